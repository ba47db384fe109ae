/* Stand-in for Mobile Vision's Detector (com.google.android.gms.vision), written for this app: detects items in
   camera frames; receiveFrame runs detect and hands the result to the processor that was set. */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public Detector() {
    }

    /** The items found in the frame, keyed by item id. */
    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (this) {
            this.processor = processor;
        }
    }

    /** Detects the items in the frame and passes them to the processor, if one is set. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        Processor<T> current;
        synchronized (this) {
            current = processor;
        }
        // With no processor set, the detections are silently dropped here, whereas the Mobile
        // Vision Detector throws IllegalStateException asking for setProcessor to be called first.
        if (current != null) {
            current.receiveDetections(new Detections<>(items, frame.getMetadata(), isOperational()));
        }
    }

    /** Releases the processor; the detector should not be used afterwards. */
    public void release() {
        Processor<T> current;
        synchronized (this) {
            current = processor;
            processor = null;
        }
        if (current != null) {
            current.release();
        }
    }

    /** Receives the detections of each frame. */
    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    /** The items detected in one frame. */
    public static class Detections<T> {
        private final SparseArray<T> detectedItems;
        private final Frame.Metadata frameMetadata;
        private final boolean detectorIsOperational;

        public Detections(SparseArray<T> detectedItems, Frame.Metadata frameMetadata, boolean detectorIsOperational) {
            this.detectedItems = detectedItems;
            this.frameMetadata = frameMetadata;
            this.detectorIsOperational = detectorIsOperational;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }

        public Frame.Metadata getFrameMetadata() {
            return frameMetadata;
        }

        public boolean detectorIsOperational() {
            return detectorIsOperational;
        }
    }
}
