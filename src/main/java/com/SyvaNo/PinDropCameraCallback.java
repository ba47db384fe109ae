/*
 * Continues the pin-drop flow after the camera animation completes. It places a shadow pin over
 * the engaged marker's screen position, shows it with a scale animation, and 250 ms later posts a
 * PinDropResetTask. That task switches the pin button to its "open" state.
 */
package com.SyvaNo;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class PinDropCameraCallback implements GoogleMap.CancelableCallback {

    final CameraPaddingAnimator animator;

    PinDropCameraCallback(CameraPaddingAnimator animator){
        this.animator = animator;
    }

    @Override
    public void onFinish() {
        // Acts only for pin-drop requests, and only while the button tag still reads
        // drop_pin_close. A plain place selection passes false and gets no shadow pin.
        if (animator.boundsRunnable.markerDropAction && animator.boundsRunnable.manager.mPinDropButton.getTag().equals(R.drawable.drop_pin_close)){
            LatLng mLocation = animator.boundsRunnable.manager.mLastEngagedMarker.getPosition();
            Point mStartingShadowPoint = animator.boundsRunnable.manager.mGoogleMap.getProjection().toScreenLocation(mLocation);
            // The pin's bottom centre is aligned on the marker. For a marker at (540, 900) and a
            // pin measured 60×80, X = 510 and Y = 820.
            animator.boundsRunnable.manager.mPositionAdjustShadowPin.setX(mStartingShadowPoint.x - (animator.boundsRunnable.manager.mPositionAdjustShadowPin.getMeasuredWidth() / 2));
            animator.boundsRunnable.manager.mPositionAdjustShadowPin.setY(mStartingShadowPoint.y - (animator.boundsRunnable.manager.mPositionAdjustShadowPin.getMeasuredHeight()));
            animator.boundsRunnable.manager.mPositionAdjustShadowPin.setVisibility(View.VISIBLE);
            animateHelper.ClickIconScaleUpDownAlpha(animator.boundsRunnable.manager.mPositionAdjustShadowPin,0.5f, 1.0f, 30, 100);
            animator.boundsRunnable.manager.mPositionAdjustShadowPin.postDelayed(new PinDropResetTask(this), 250);
        }
    }

    /**
     * If the animation is cancelled, no shadow pin is shown and the button tag stays
     * drop_pin_close.
     */
    @Override
    public void onCancel() {

    }
}
