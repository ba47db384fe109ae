/*
 * An overlay graphic whose doAction draws nothing on the canvas it is given, so adding it to a
 * CameraOverlay changes no pixel.
 */
package com.SyvaNo;

import android.graphics.Canvas;

/**
 * Info graphic of the camera overlay. MainActivity makes one but never adds it to the overlay, and
 * the face values are shown by the info icons, so it draws nothing.
 */
class InfoDisplayOverlay extends CameraOverlay.OverlayGraphic {
    private static final String TAG = "InfoDisplayOverlay";

    InfoDisplayOverlay(CameraOverlay overlay) {
        super(overlay);
    }

    @Override
    public void doAction(Canvas canvas) {
    }
}
