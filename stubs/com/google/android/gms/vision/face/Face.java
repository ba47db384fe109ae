/* Stand-in for Mobile Vision's Face (com.google.android.gms.vision.face), written for this app: one detected face with
   its box, head angles, landmarks and eye-open / smiling probabilities (-1 when not computed). */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Face {

    static final float UNCOMPUTED_PROBABILITY = -1.0f;

    private final int id;
    private final PointF position;
    private final float width;
    private final float height;
    private final float eulerY;
    private final float eulerZ;
    private final List<Landmark> landmarks;
    private final float isLeftEyeOpenProbability;
    private final float isRightEyeOpenProbability;
    private final float isSmilingProbability;

    /** A face with the given tracking id, top-left position and size in frame pixels. */
    public Face(int id, PointF position, float width, float height, float eulerY, float eulerZ,
                Landmark[] landmarks, float isLeftEyeOpenProbability, float isRightEyeOpenProbability,
                float isSmilingProbability) {
        this.id = id;
        this.position = position;
        this.width = width;
        this.height = height;
        this.eulerY = eulerY;
        this.eulerZ = eulerZ;
        this.landmarks = landmarks == null
                ? Collections.<Landmark>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(Arrays.asList(landmarks)));
        this.isLeftEyeOpenProbability = isLeftEyeOpenProbability;
        this.isRightEyeOpenProbability = isRightEyeOpenProbability;
        this.isSmilingProbability = isSmilingProbability;
    }

    public int getId() {
        return id;
    }

    /** Top-left corner of the face box. */
    public PointF getPosition() {
        return new PointF(position.x, position.y);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEulerY() {
        return eulerY;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }

    public float getIsLeftEyeOpenProbability() {
        return isLeftEyeOpenProbability;
    }

    public float getIsRightEyeOpenProbability() {
        return isRightEyeOpenProbability;
    }

    public float getIsSmilingProbability() {
        return isSmilingProbability;
    }
}
