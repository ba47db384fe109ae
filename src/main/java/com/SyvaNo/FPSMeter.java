/*
 * Holds only a log tag and an empty constructor, and keeps no frame state.
 */
package com.SyvaNo;

/**
 * Frame-rate meter of the camera preview. MainActivity keeps one; it counts nothing yet.
 */
public class FPSMeter {
    private static final String TAG = "FPSMeter";

    public FPSMeter() {
    }
}
