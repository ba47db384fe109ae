/*
 * Captures the search bar's on-screen rectangle and then queues a CameraPaddingAnimator on the
 * bottom bar's message queue. Measurement happens only after the post from
 * placeBottomBarAdjustCamAction reaches the front of the queue.
 */
package com.SyvaNo;

import android.graphics.Rect;

import com.google.android.gms.maps.model.LatLngBounds;

class PinDropBoundsRunnable implements Runnable{
    /**
     * Bounds, drop flag and manager are shared with CameraPaddingAnimator and the later callbacks
     * through this object.
     */
    final LatLngBounds.Builder bounder;
    final boolean markerDropAction;
    final PlaceBottomBarManager manager;

    PinDropBoundsRunnable(PlaceBottomBarManager manager, LatLngBounds.Builder boundsBuilder, boolean dropPinAction){
        this.manager = manager;
        bounder = boundsBuilder;
        markerDropAction = dropPinAction;
    }

    @Override
    public void run() {
        Rect topBlockRect = new Rect(0,0,0,0);
        manager.mGlPlaceSearchBar.getGlobalVisibleRect(topBlockRect);
        manager.mPlaceBottomBar.post(new CameraPaddingAnimator(this, topBlockRect));
    }
}
