/* Stand-in for Mobile Vision's FaceDetector (com.google.android.gms.vision.face), written for this app: there is no
   face model here, so a frame shows only the faces a test handed in with setDetectedFaces (none until then). The
   builder's settings are applied to them: landmarks and classifications only when asked for, faces smaller than the
   minimum size dropped, and only the largest face kept when prominentFaceOnly is set. */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FaceDetector extends Detector<Face> {

    public static final int ALL_LANDMARKS = 1;
    public static final int ALL_CLASSIFICATIONS = 1;

    private static final List<Face> SEEN = new ArrayList<>();

    private final int landmarkType;
    private final int classificationType;
    private final float minFaceSize;
    private final boolean prominentFaceOnly;
    private final boolean trackingEnabled;
    private volatile boolean released;

    private FaceDetector(Builder builder) {
        this.landmarkType = builder.landmarkType;
        this.classificationType = builder.classificationType;
        this.minFaceSize = builder.minFaceSize;
        this.prominentFaceOnly = builder.prominentFaceOnly;
        this.trackingEnabled = builder.trackingEnabled;
    }

    /** Sets the faces every face detector finds in the frames it gets from now on (none to clear). */
    public static void setDetectedFaces(Face... faces) {
        synchronized (SEEN) {
            SEEN.clear();
            if (faces != null) {
                SEEN.addAll(Arrays.asList(faces));
            }
        }
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }
        SparseArray<Face> result = new SparseArray<>();
        if (released) {
            return result;
        }
        List<Face> faces;
        synchronized (SEEN) {
            faces = new ArrayList<>(SEEN);
        }
        int frameWidth = frame.getMetadata().getWidth();
        Face largest = null;
        int next = 0;
        for (Face face : faces) {
            if (frameWidth > 0 && face.getWidth() < minFaceSize * frameWidth) {
                continue;
            }
            Face shown = applySettings(face);
            if (prominentFaceOnly) {
                if (largest == null || face.getWidth() * face.getHeight() > largest.getWidth() * largest.getHeight()) {
                    largest = shown;
                }
            } else {
                result.put(trackingEnabled ? shown.getId() : next++, shown);
            }
        }
        if (largest != null) {
            result.put(trackingEnabled ? largest.getId() : 0, largest);
        }
        return result;
    }

    private Face applySettings(Face face) {
        boolean landmarks = landmarkType == ALL_LANDMARKS;
        boolean classifications = classificationType == ALL_CLASSIFICATIONS;
        if (landmarks && classifications) {
            return face;
        }
        return new Face(face.getId(), face.getPosition(), face.getWidth(), face.getHeight(),
                face.getEulerY(), face.getEulerZ(),
                landmarks ? face.getLandmarks().toArray(new Landmark[0]) : new Landmark[0],
                classifications ? face.getIsLeftEyeOpenProbability() : Face.UNCOMPUTED_PROBABILITY,
                classifications ? face.getIsRightEyeOpenProbability() : Face.UNCOMPUTED_PROBABILITY,
                classifications ? face.getIsSmilingProbability() : Face.UNCOMPUTED_PROBABILITY);
    }

    @Override
    public boolean isOperational() {
        // Only release makes this false here, whereas the Mobile Vision face detector can also
        // report false while the native face code it needs is not yet available on the device.
        return !released;
    }

    @Override
    public void release() {
        super.release();
        released = true;
    }

    public static class Builder {
        private int landmarkType;
        private int classificationType;
        private float minFaceSize = 0.1f;
        private boolean prominentFaceOnly;
        private boolean trackingEnabled = true;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
        }

        public Builder setLandmarkType(int landmarkType) {
            this.landmarkType = landmarkType;
            return this;
        }

        public Builder setClassificationType(int classificationType) {
            this.classificationType = classificationType;
            return this;
        }

        /** Smallest face to report, as a proportion of the frame width. */
        public Builder setMinFaceSize(float proportionalMinFaceSize) {
            if (proportionalMinFaceSize < 0f || proportionalMinFaceSize > 1f) {
                throw new IllegalArgumentException("Invalid proportional face size: " + proportionalMinFaceSize);
            }
            this.minFaceSize = proportionalMinFaceSize;
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            this.prominentFaceOnly = prominentFaceOnly;
            return this;
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            this.trackingEnabled = trackingEnabled;
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(this);
        }
    }
}
