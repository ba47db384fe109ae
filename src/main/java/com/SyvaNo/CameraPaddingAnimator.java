/*
 * Runs on the UI thread to reserve map padding below the place search bar and then animate the
 * camera to fit the bounds gathered by a PinDropBoundsRunnable. The map, context and views are all
 * reached through that runnable's manager. The animator passes itself to a PinDropCameraCallback,
 * so the step that runs after the 880 ms animation can reach the same shared state.
 */
package com.SyvaNo;

import android.graphics.Rect;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

class CameraPaddingAnimator implements Runnable{
    final PinDropBoundsRunnable boundsRunnable;
    final Rect topBlockRect;

    CameraPaddingAnimator(PinDropBoundsRunnable boundsRunnable, Rect topBlockRect){
        this.boundsRunnable = boundsRunnable;
        this.topBlockRect = topBlockRect;
    }

    @Override
    public void run() {

        Rect mBottomBarRect = new Rect(0,0,0,0);
        if (boundsRunnable.manager.mPlaceBottomBar.isShown()){
            // adjust for bottom bar
            boundsRunnable.manager.mPlaceBottomBar.getGlobalVisibleRect(mBottomBarRect);
        }

        int mPaddingL = topBlockRect.left;
        int mPaddingT = topBlockRect.top;
        int mPaddingR = topBlockRect.right;
        int mPaddingB = topBlockRect.bottom;

        // Only the top padding is non-zero. topBlockRect is in window coordinates, so its bottom
        // edge is the first pixel row below the search bar. For example, a bar ending at y=150
        // plus 43 dp converted to 86 px gives a top padding of 236 px.
        int mPadL = (int) cwoodGlobalMethod.convertDpToPixel(0, boundsRunnable.manager.mContext);
        // top padding: below the search bar plus a fixed 43dp
        int mPadT = (int) cwoodGlobalMethod.convertDpToPixel(43, boundsRunnable.manager.mContext)
                + mPaddingB;
        int mPadR = (int) cwoodGlobalMethod.convertDpToPixel(0,boundsRunnable.manager.mContext);
        int mPadB = (int) cwoodGlobalMethod.convertDpToPixel(0,boundsRunnable.manager.mContext);
        boundsRunnable.manager.mGoogleMap.setPadding(mPadL, mPadT, mPadR, mPadB);

        try {
            // LatLngBounds.Builder.build throws IllegalStateException when no point was included.
            // In that case the camera does not move and no callback is attached.
            LatLngBounds mBounds = boundsRunnable.bounder.build();

            // padding in px
            boundsRunnable.manager.mGoogleMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(mBounds, 0), 880,
                    new PinDropCameraCallback(this));
        }catch (java.lang.IllegalStateException e){
        }
    }
}
