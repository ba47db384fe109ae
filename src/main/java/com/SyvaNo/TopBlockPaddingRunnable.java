/*
 * Sets map padding so that the camera fit avoids both the top block measured by CameraFitRunnable
 * and the visible bottom sheet. It then animates the camera to the builder's bounds over 800 ms.
 * CameraAnimateCallback receives this runnable so the pin-drop step can reach the same manager.
 */
package com.SyvaNo;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

class TopBlockPaddingRunnable implements Runnable {

    final CameraFitRunnable cameraFitRunnable;
    final Rect topBlockRect;

    TopBlockPaddingRunnable(CameraFitRunnable cameraFitRunnable, Rect topBlockRect) {
        this.cameraFitRunnable = cameraFitRunnable;
        this.topBlockRect = topBlockRect;
    }

    @Override
    public void run() {

        // Stays zero when the sheet is hidden, giving no bottom padding; a sheet spanning y 1400
        // to 2000 gives padding_bottom 600.
        Rect ugoBottomBlock = new Rect(0, 0, 0, 0);
        if (cameraFitRunnable.manager.mPlaceBottomSheet.isShown()) {
            cameraFitRunnable.manager.mPlaceBottomSheet.getGlobalVisibleRect(ugoBottomBlock);
        }

        int left = topBlockRect.left;
        int top = topBlockRect.top;
        int right = topBlockRect.right;
        int bottom = topBlockRect.bottom;

        int padding_bottom = ugoBottomBlock.bottom - ugoBottomBlock.top;
        int padding_left;
        int padding_top;

        final int freeSpace = (int) cwoodGlobalMethod.convertDpToPixel(43.0f, cameraFitRunnable.manager.mContext);

        // In landscape with the route card shown, the map is padded to the right of the top block;
        // otherwise it is padded below it, e.g. freeSpace 86 px plus a block bottom of 200 gives
        // top padding 286.
        if (cameraFitRunnable.manager.mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT &&
                cameraFitRunnable.manager.mRouteLocationManager.mRouteSearchCardView.isShown()) {
            padding_left = topBlockRect.right;
            padding_top = freeSpace;
        } else {
            padding_top = freeSpace + topBlockRect.bottom;
            padding_left = 0;
        }

        // keep the camera clear of the top block and the bottom sheet
        cameraFitRunnable.manager.mGoogleMap.setPadding(padding_left, padding_top, 0, padding_bottom);

        /* get bounds if no exception */
        try {
            // build throws IllegalStateException when no point was included, and animateCamera
            // with bounds throws it when the map has no size yet; in either case the camera stays
            // where it is.
            LatLngBounds bounds = cameraFitRunnable.bounder.build();
            /* new camera view that includes the 目標 locations */
            cameraFitRunnable.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 800, new CameraAnimateCallback(this));
        } catch (IllegalStateException e) {
        }
    }
}
