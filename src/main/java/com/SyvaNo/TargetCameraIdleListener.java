/*
 * Second stage of the video track chain after MarkerResetCameraListener: once the zoom-9 move
 * settles, it zooms to mMapMaxZoomLevelForVOM over 900 ms and hands off to CameraFinishCallback,
 * which adds the marker after the animation.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class TargetCameraIdleListener implements GoogleMap.OnCameraIdleListener {

    final MarkerResetCameraListener resetListener;

    TargetCameraIdleListener(MarkerResetCameraListener resetListener) { this.resetListener = resetListener; }

    @Override
    public void onCameraIdle() {

        //only be used for one time.
        resetListener.trackListener.pageHandler.shoutManager.mGoogleMap.setOnCameraIdleListener(null);

        GoogleMapClient.camPosition = new CameraPosition.Builder().target(resetListener.targetLatLng == null ? resetListener.trackListener.pageHandler.shoutManager.mGoogleMap.getCameraPosition().target : resetListener.targetLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(GoogleMapClient.mMapMaxZoomLevelForVOM).build();
        // A cancelled animation leaves no marker, since CameraFinishCallback.onCancel does
        // nothing.
        resetListener.trackListener.pageHandler.shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 900, new CameraFinishCallback(this));
    }
}
