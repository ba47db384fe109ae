/*
 * One-shot camera-idle step of the video track chain: once the map settles, it removes the
 * previous action marker, animates to the track point at zoom 9 over 600 ms, and hands idle
 * handling to TargetCameraIdleListener for the next zoom-in.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class MarkerResetCameraListener implements GoogleMap.OnCameraIdleListener {

    final YoutubePlayerTrackListener trackListener;
    /**
     * May be null; each later step then falls back to wherever the camera currently points.
     */
    final LatLng targetLatLng;
    final String placeComment;

    MarkerResetCameraListener(YoutubePlayerTrackListener trackListener, LatLng targetLatLng, String placeComment) {
        this.trackListener = trackListener;
        this.targetLatLng = targetLatLng;
        this.placeComment = placeComment;
    }

    @Override
    public void onCameraIdle() {

        //only be used for one time.
        trackListener.pageHandler.shoutManager.mGoogleMap.setOnCameraIdleListener(null);

        if (trackListener.pageHandler.shoutManager.mCamActionMarker != null) {
            trackListener.pageHandler.shoutManager.mCamActionMarker.remove();
        }

        // Overwrites the shared GoogleMapClient.camPosition, resets bearing to 0 and takes tilt
        // from the global tilt value.
        GoogleMapClient.camPosition = new CameraPosition.Builder().target(targetLatLng == null ? trackListener.pageHandler.shoutManager.mGoogleMap.getCameraPosition().target : targetLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(9).build();
        trackListener.pageHandler.shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 600, null);
        // Registered right after the animation starts, so the idle event that ends this 600 ms
        // move drives the next stage.
        trackListener.pageHandler.shoutManager.mGoogleMap.setOnCameraIdleListener(new TargetCameraIdleListener(this));

    }
}
