/*
 * Second stage of the place chain started by ShoutPlaceCameraListener: after the zoom-9 move
 * settles, it zooms to GoogleMapClient.mMapMaxZoomLevelForVOM over 900 ms and passes
 * PlaceMarkerCallback to place the marker.
 */
package com.SyvaNo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class PlaceCameraIdleListener implements GoogleMap.OnCameraIdleListener {

    final ShoutPlaceCameraListener cameraListener;

    PlaceCameraIdleListener(ShoutPlaceCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    @Override
    public void onCameraIdle() {

        //only be used for one time.
        cameraListener.pageHandler.shoutManager.mGoogleMap.setOnCameraIdleListener(null);

        GoogleMapClient.camPosition = new CameraPosition.Builder().target(cameraListener.targetLatLng == null ? cameraListener.pageHandler.shoutManager.mGoogleMap.getCameraPosition().target : cameraListener.targetLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(GoogleMapClient.mMapMaxZoomLevelForVOM).build();
        // The next step hangs on this animation's finish callback rather than an idle listener, so
        // a cancelled animation ends the chain here.
        cameraListener.pageHandler.shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 900, new PlaceMarkerCallback(this));
    }
}
