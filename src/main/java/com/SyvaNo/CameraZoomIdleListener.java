/*
 * Third step of the playback camera sequence: when the pan to the target settles, it zooms to
 * GoogleMapClient.mMapMaxZoomLevelForVOM over 900 ms. It hands CameraAnimationCallback the job of
 * placing the marker once that zoom completes.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class CameraZoomIdleListener
        implements GoogleMap.OnCameraIdleListener {
    final CameraIdleMarkerListener markerListener;

    CameraZoomIdleListener(CameraIdleMarkerListener listener) {
        this.markerListener = listener;
    }

    @Override
    public void onCameraIdle() {
        // One-shot: removed so that neither this zoom nor later camera moves call it again.
        markerListener.playerState.actionHandler.searchManager.mGoogleMap
                .setOnCameraIdleListener(null);

        // Uses the same null-target fallback as the pan step, so the zoom stays on the point the
        // pan reached.
        GoogleMapClient.camPosition = new CameraPosition.Builder()
                .target(markerListener.targetLatLng == null
                        ? markerListener.playerState.actionHandler.searchManager.mGoogleMap.getCameraPosition().target
                        : markerListener.targetLatLng)
                .bearing(0f)
                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                .zoom(GoogleMapClient.mMapMaxZoomLevelForVOM)
                .build();
        // The callback, not an idle listener, carries on from here, so only a finished animation
        // leads to a marker.
        markerListener.playerState.actionHandler.searchManager.mGoogleMap
                .animateCamera(CameraUpdateFactory
                                .newCameraPosition(GoogleMapClient.camPosition),
                        900,
                        new CameraAnimationCallback(this));
    }
}
