/* Stand-in for MPAndroidChart's ChartTouchListener (com.github.mikephil.charting.listener), written for this app: holds
 * the kinds of touch gesture reported to an OnChartGestureListener. */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
