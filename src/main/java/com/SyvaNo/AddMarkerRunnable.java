/*
 * Places the marker at the end of the camera sequence that PlayerStateListener starts when
 * playback reaches a new tracked second. It runs on a handler once CameraAnimationCallback reports
 * that the final zoom has finished. It reads the target and comment stored on the
 * CameraIdleMarkerListener reached through that callback. It writes the search manager's shared
 * marker options, marker and info-window fields.
 */
package com.SyvaNo;

class AddMarkerRunnable
        implements Runnable {
    final CameraAnimationCallback callback;

    AddMarkerRunnable(CameraAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // One MarkerOptions object is reused for every marker, so only its position is overwritten
        // here. A null target falls back to the current camera center, the same fallback the
        // camera steps used, so the pin lands where the camera ended.
        callback.zoomListener.markerListener.playerState.actionHandler.searchManager.mShoutWordPlaceMarkerOptions.position(
                callback.zoomListener.markerListener.targetLatLng == null
                        ? callback.zoomListener.markerListener.playerState.actionHandler.searchManager.mGoogleMap.getCameraPosition().target
                        : callback.zoomListener.markerListener.targetLatLng
        );

        // The new marker replaces the reference in mCamActionMarker, which is how the next
        // CameraIdleMarkerListener finds it and removes it before moving on.
        callback.zoomListener.markerListener.playerState.actionHandler.searchManager.mCamActionMarker
                = callback.zoomListener.markerListener.playerState.actionHandler.searchManager.mGoogleMap
                .addMarker(callback.zoomListener.markerListener.playerState.actionHandler.searchManager.mShoutWordPlaceMarkerOptions);

        // A null or empty comment still gets a marker, but it gets no tag and no info window.
        if (callback.zoomListener.markerListener.placeComment != null
                && !callback.zoomListener.markerListener.placeComment.isEmpty()) {
            // If place comment is listed
            callback.zoomListener.markerListener.playerState.actionHandler.searchManager.mYoutubeWinInfoData
                    = new YoutubeSearchManager.youtubeWinInfoData(
                    callback.zoomListener.markerListener.playerState.userPhoto,
                    callback.zoomListener.markerListener.placeComment
            );
            // The tag is the same object just stored in mYoutubeWinInfoData, so the marker and the
            // manager field share the photo and comment.
            callback.zoomListener.markerListener.playerState.actionHandler.searchManager.mCamActionMarker
                    .setTag(callback.zoomListener.markerListener.playerState.actionHandler.searchManager.mYoutubeWinInfoData);
            callback.zoomListener.markerListener.playerState.actionHandler.searchManager.mCamActionMarker
                    .showInfoWindow();
        }
    }
}
