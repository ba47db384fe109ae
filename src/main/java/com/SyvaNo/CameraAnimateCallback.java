/*
 * When the camera animation to the target bounds finishes, places a shadow pin over the last
 * engaged marker and schedules the drop-pin button's switch to its open icon.
 * TopBlockPaddingRunnable creates this callback. It reaches the shared manager state through
 * paddingRunnable.cameraFitRunnable.manager, and PinDropSettleRunnable reads the same chain back
 * through it.
 */
package com.SyvaNo;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class CameraAnimateCallback implements GoogleMap.CancelableCallback {

    final TopBlockPaddingRunnable paddingRunnable;

    CameraAnimateCallback(TopBlockPaddingRunnable paddingRunnable) {
        this.paddingRunnable = paddingRunnable;
    }

    @Override
    public void onFinish() {
        // Runs only for a pin-drop fit while the button's tag still marks the close icon; the tag,
        // not the image, is the state tested here.
        if (paddingRunnable.cameraFitRunnable.pindrop_action && paddingRunnable.cameraFitRunnable.manager.mPinDropButton.getTag().equals(R.drawable.drop_pin_close)) {

            Marker mDropPinEngageMarker = paddingRunnable.cameraFitRunnable.manager.mRouteLocationManager.mLastEngagedMarker;
            LatLng lastEngage_pin_latlng = mDropPinEngageMarker.getPosition();
            Point engage_pin_point = paddingRunnable.cameraFitRunnable.manager.mGoogleMap.getProjection().toScreenLocation(lastEngage_pin_latlng);
            // Centres the pin horizontally and puts its bottom edge on the marker: a 40 by 60 px
            // pin at screen point (300, 500) gets X 280 and Y 440.
            paddingRunnable.cameraFitRunnable.manager.mPositionAdjustShadowPin.setX(engage_pin_point.x - paddingRunnable.cameraFitRunnable.manager.mPositionAdjustShadowPin.getMeasuredWidth() / 2);
            paddingRunnable.cameraFitRunnable.manager.mPositionAdjustShadowPin.setY(engage_pin_point.y - paddingRunnable.cameraFitRunnable.manager.mPositionAdjustShadowPin.getMeasuredHeight());

            paddingRunnable.cameraFitRunnable.manager.mPositionAdjustShadowPin.setVisibility(View.VISIBLE);

            animateHelper.ClickIconScaleUpDownAlpha(paddingRunnable.cameraFitRunnable.manager.mPositionAdjustShadowPin, 0.5f, 1.0f, 30L, 100L);

            /** wait animation over and then set 目標圖示 to drop_pin_open */
            paddingRunnable.cameraFitRunnable.manager.mPositionAdjustShadowPin.postDelayed(new PinDropSettleRunnable(this), 250L);
        }
    }

    @Override
    public void onCancel() {

    }
}
