/*
 * Waits for the map camera to stop, then animates it to a stored position over 400 milliseconds.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class CameraPositionAnimator implements GoogleMap.OnCameraIdleListener{

    final ShoutPostPageHandler handler;
    final CameraPosition camPosition;

    CameraPositionAnimator(ShoutPostPageHandler h, CameraPosition position) {
        handler = h;
        camPosition = position;
    }

    @Override
    public void onCameraIdle() {
        // Removed before animating, so the idle event that ends this animation does not restart
        // it.
        handler.manager.mGoogleMap.setOnCameraIdleListener(null);
        handler.manager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition),400,null);
    }
}
