/*
 * Same marker step as AddMarkerRunnable, but for the sequence started by
 * YoutubeSearchActionHandler.mapCameraActionForNewTimePlaying, on play and after a seek. It runs
 * once PlaceFocusCallback sees the final zoom finish. Target, comment and user photo come from the
 * PlaceFocusCameraListener reached through that callback, which holds the photo itself rather than
 * reaching it through a player listener.
 */
package com.SyvaNo;

class AddPlaceMarkerRunnable
        implements Runnable {
    final PlaceFocusCallback callback;

    AddPlaceMarkerRunnable(PlaceFocusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The shared options keep their icon and anchor and only take a new position. A null
        // target, meaning no place at the current key, uses the camera center.
        callback.zoomListener.focusListener.actionHandler.searchManager.mShoutWordPlaceMarkerOptions.position(
            callback.zoomListener.focusListener.targetLatLng == null
                    ? callback.zoomListener.focusListener.actionHandler.searchManager.mGoogleMap.getCameraPosition().target
                    : callback.zoomListener.focusListener.targetLatLng
            );

        // Stored so that the next PlaceFocusCameraListener or CameraIdleMarkerListener, or
        // FinishYoutubeSearchService, can remove it.
        callback.zoomListener.focusListener.actionHandler.searchManager.mCamActionMarker
                = callback.zoomListener.focusListener.actionHandler.searchManager.mGoogleMap
                .addMarker(callback.zoomListener.focusListener.actionHandler.searchManager.mShoutWordPlaceMarkerOptions);

        // Without a comment the pin is shown bare, with no tag or info window.
        if (callback.zoomListener.focusListener.placeComment != null
                && !callback.zoomListener.focusListener.placeComment.isEmpty()) {
            // If place comment is listed
            callback.zoomListener.focusListener.actionHandler.searchManager.mYoutubeWinInfoData = new YoutubeSearchManager.youtubeWinInfoData(
                    callback.zoomListener.focusListener.userPhoto,
                    callback.zoomListener.focusListener.placeComment
            );
            // Ties the info data object to this marker before the window is opened.
            callback.zoomListener.focusListener.actionHandler.searchManager.mCamActionMarker
                    .setTag(callback.zoomListener.focusListener.actionHandler.searchManager.mYoutubeWinInfoData);
            callback.zoomListener.focusListener.actionHandler.searchManager.mCamActionMarker
                    .showInfoWindow();
        }
    }
}
