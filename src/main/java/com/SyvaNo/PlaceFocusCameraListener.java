/*
 * Second step of the sequence that YoutubeSearchActionHandler.mapCameraActionForNewTimePlaying
 * starts on play and after a seek. When the 700 ms zoom-out settles, it removes the previous
 * marker, pans to the target at zoom 9 over 600 ms, and registers PlaceFocusZoomListener for the
 * next idle. It carries the action handler, target, comment and user photo that the later steps
 * read through its fields.
 */
package com.SyvaNo;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class PlaceFocusCameraListener
        implements GoogleMap.OnCameraIdleListener {
    final YoutubeSearchActionHandler actionHandler;
    final Drawable userPhoto;
    /**
     * Null when the floor key has no place, for example before the first tracked second. The
     * camera then keeps its center.
     */
    final LatLng targetLatLng;
    final String placeComment;

    PlaceFocusCameraListener(YoutubeSearchActionHandler actionHandler,
                             LatLng targetLatLng,
                             String placeComment,
                             Drawable userPhoto) {
        this.actionHandler = actionHandler;
        this.targetLatLng = targetLatLng;
        this.placeComment = placeComment;
        this.userPhoto = userPhoto;
    }

    @Override
    public void onCameraIdle() {
        // Cleared before animating, otherwise the idle event after the pan would run this step
        // again.
        actionHandler.searchManager.mGoogleMap
                .setOnCameraIdleListener(null);

        // Drops whichever marker the last sequence placed, from either the playback or the seek
        // path.
        if (actionHandler.searchManager.mCamActionMarker != null)
            actionHandler.searchManager.mCamActionMarker.remove();
        // Overwrites the shared GoogleMapClient.camPosition with the pan position.
        GoogleMapClient.camPosition = new CameraPosition.Builder()
                .target(targetLatLng == null
                        ? actionHandler.searchManager.mGoogleMap.getCameraPosition().target
                        : targetLatLng)
                .bearing(0f)
                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                .zoom(9f)
                .build();

        actionHandler.searchManager.mGoogleMap
                .animateCamera(CameraUpdateFactory
                                .newCameraPosition(GoogleMapClient.camPosition),
                        600,
                        null);
        // Set after the animation is started, so it reacts to the idle event at the end of this
        // pan.
        actionHandler.searchManager.mGoogleMap
                .setOnCameraIdleListener(new PlaceFocusZoomListener(this));
    }
}
