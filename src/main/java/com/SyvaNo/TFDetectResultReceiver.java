/*
 * Connects object-detection results to a camera overlay. The overlay constructor builds a drawing
 * helper and a listener; on each result list, the listener adds the helper to the overlay and
 * passes it the detections. release clears the overlay and drops all three references, so a
 * listener still held elsewhere then does nothing.
 */
package com.SyvaNo;

import java.util.List;

import org.tensorflow.lite.task.vision.detector.Detection;

public class TFDetectResultReceiver {
    private static final String TAG = "TFDetectResults";

    private TFObjectOverlayDraw mTFObjectOverlayDraw;
    private CameraOverlay mOverlay;

    public Camera2Source.TFObjectDetectListener mTFDetectListener;

    /**
     * Leaves every field null, including mTFDetectListener, so this instance provides no listener.
     */
    public TFDetectResultReceiver() {
    }

    public void release() {
        if (this.mOverlay != null) {
            this.mOverlay.clear();
        }
        this.mOverlay = null;
        this.mTFObjectOverlayDraw = null;
        this.mTFDetectListener = null;
    }

    public TFDetectResultReceiver(CameraOverlay overlay) {
        this.mOverlay = overlay;

        // create a instance for draw detect bounding
        this.mTFObjectOverlayDraw = new TFObjectOverlayDraw(this.mOverlay);

        // create a callback function for get detected result
        this.mTFDetectListener = new Camera2Source.TFObjectDetectListener() {
            @Override
            public void onTFDetectResult(List<Detection> results) {
                // Becomes false after release, which turns late detection callbacks into no-ops.
                if (mOverlay != null ) {
                    mOverlay.add(mTFObjectOverlayDraw);
                    mTFObjectOverlayDraw.updateObjects(results);
                }
            }
        };
    }
}
