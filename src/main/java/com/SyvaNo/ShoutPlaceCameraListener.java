/*
 * Entry point of a one-shot camera chain that shows a place. On the next camera idle, it removes
 * any earlier action marker and animates to the target at zoom 9 over 600 ms. It then registers
 * PlaceCameraIdleListener, which zooms further in before PlaceMarkerRunnable adds the marker.
 */
package com.SyvaNo;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class ShoutPlaceCameraListener implements GoogleMap.OnCameraIdleListener {

    /**
     * Null means the camera's current target is used; placeComment and userPhoto feed the marker's
     * info window.
     */
    final LatLng targetLatLng;
    final String placeComment;
    final Drawable userPhoto;
    final ShoutPostPageHandler pageHandler;

    ShoutPlaceCameraListener(ShoutPostPageHandler pageHandler, LatLng targetLatLng, String placeComment, Drawable userPhoto) {
        this.pageHandler = pageHandler;
        this.targetLatLng = targetLatLng;
        this.placeComment = placeComment;
        this.userPhoto = userPhoto;
    }

    @Override
    public void onCameraIdle() {

        //only be used for one time.
        pageHandler.shoutManager.mGoogleMap.setOnCameraIdleListener(null);

        if (pageHandler.shoutManager.mCamActionMarker != null)
            pageHandler.shoutManager.mCamActionMarker.remove();

        GoogleMapClient.camPosition = new CameraPosition.Builder().target(targetLatLng == null ? pageHandler.shoutManager.mGoogleMap.getCameraPosition().target : targetLatLng).bearing(0).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(9).build();
        pageHandler.shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 600, null);
        // Set just after the animation starts, so that animation's idle event triggers the next
        // stage.
        pageHandler.shoutManager.mGoogleMap.setOnCameraIdleListener(new PlaceCameraIdleListener(this));
    }
}
