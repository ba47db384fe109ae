/* Stand-in for Mobile Vision's Landmark (com.google.android.gms.vision.face), written for this app:
   a point of interest on a face (such as an eye) and its position. */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public final class Landmark {

    /**
     * Only some of Mobile Vision's landmark types are defined here; its cheek and ear types are
     * missing.
     */
    public static final int BOTTOM_MOUTH = 0;
    public static final int LEFT_EYE = 4;
    public static final int LEFT_MOUTH = 5;
    public static final int NOSE_BASE = 6;
    public static final int RIGHT_EYE = 10;
    public static final int RIGHT_MOUTH = 11;

    private final PointF position;
    private final int type;

    public Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
