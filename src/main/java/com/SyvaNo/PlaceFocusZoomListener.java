/*
 * Third step of the play and seek camera sequence: when the pan settles, it zooms to
 * GoogleMapClient.mMapMaxZoomLevelForVOM over 900 ms. It passes PlaceFocusCallback, which
 * schedules the marker once the zoom completes.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class PlaceFocusZoomListener
        implements GoogleMap.OnCameraIdleListener {
    final PlaceFocusCameraListener focusListener;

    PlaceFocusZoomListener(PlaceFocusCameraListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onCameraIdle() {
        // Removed first so this one-shot step does not respond to the zoom's own idle event.
        focusListener.actionHandler.searchManager.mGoogleMap
                .setOnCameraIdleListener(null);

        // Same target rule as the pan step: the stored place, or the current center when there is
        // none.
        GoogleMapClient.camPosition = new CameraPosition.Builder()
                .target(focusListener.targetLatLng == null
                        ? focusListener.actionHandler.searchManager.mGoogleMap.getCameraPosition().target
                        : focusListener.targetLatLng)
                .bearing(0f)
                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                .zoom(GoogleMapClient.mMapMaxZoomLevelForVOM)
                .build();
        // Continues through a completion callback, so an interrupted zoom ends the sequence with
        // no marker.
        focusListener.actionHandler.searchManager.mGoogleMap
                .animateCamera(CameraUpdateFactory
                                .newCameraPosition(GoogleMapClient.camPosition),
                        900,
                        new PlaceFocusCallback(this));
    }
}
