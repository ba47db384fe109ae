/*
 * Second step of the camera sequence PlayerStateListener starts when a tracked second is reached.
 * When the 700 ms zoom-out settles, it removes the previous marker, pans to the target at zoom 9
 * over 600 ms, and hands the next idle event to CameraZoomIdleListener. The player listener,
 * target and comment it holds are read back by the later steps through its fields.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class CameraIdleMarkerListener
        implements GoogleMap.OnCameraIdleListener {
    final PlayerStateListener playerState;
    /**
     * Null when the time key had no place, in which case every later step keeps the current camera
     * center.
     */
    final LatLng targetLatLng;
    final String placeComment;

    CameraIdleMarkerListener(PlayerStateListener listener,
                             LatLng targetLatLng,
                             String comment) {
        this.playerState = listener;
        this.targetLatLng = targetLatLng;
        this.placeComment = comment;

    }

    @Override
    public void onCameraIdle() {
        // Cleared first so that the idle event at the end of the pan below does not run this step
        // a second time.
        playerState.actionHandler.searchManager.mGoogleMap
                .setOnCameraIdleListener(null);

        // Removes the pin left by the previous tracked point before the camera leaves it.
        if (playerState.actionHandler.searchManager.mCamActionMarker != null)
            playerState.actionHandler.searchManager.mCamActionMarker.remove();
        // GoogleMapClient.camPosition is a shared static that every step overwrites. A null target
        // gives a zoom and tilt change with no pan.
        GoogleMapClient.camPosition = new CameraPosition.Builder()
                .target(targetLatLng == null
                        ? playerState.actionHandler.searchManager.mGoogleMap.getCameraPosition().target
                        : targetLatLng)
                .bearing(0f)
                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                .zoom(9f)
                .build();

        playerState.actionHandler.searchManager.mGoogleMap
                .animateCamera(CameraUpdateFactory
                                .newCameraPosition(GoogleMapClient.camPosition),
                        600,
                        null);
        // Registered right after animateCamera, so the idle event when this 600 ms pan ends
        // triggers the zoom-in step.
        playerState.actionHandler.searchManager.mGoogleMap
                .setOnCameraIdleListener(new CameraZoomIdleListener(this));
    }
}
