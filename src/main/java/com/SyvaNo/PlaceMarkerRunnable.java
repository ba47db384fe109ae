/*
 * Last step of the place chain: positions the shared marker options at the target, or at the
 * camera's current target when none was given. It then adds the marker and stores it as
 * mCamActionMarker so the next chain can remove it.
 */
package com.SyvaNo;

class PlaceMarkerRunnable implements Runnable {

    private final PlaceMarkerCallback callback;

    PlaceMarkerRunnable(PlaceMarkerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.idleListener.cameraListener.pageHandler.shoutManager.mShoutWordPlaceMarkerOptions.position(callback.idleListener.cameraListener.targetLatLng == null ? callback.idleListener.cameraListener.pageHandler.shoutManager.mGoogleMap.getCameraPosition().target : callback.idleListener.cameraListener.targetLatLng);
        callback.idleListener.cameraListener.pageHandler.shoutManager.mCamActionMarker = callback.idleListener.cameraListener.pageHandler.shoutManager.mGoogleMap.addMarker(callback.idleListener.cameraListener.pageHandler.shoutManager.mShoutWordPlaceMarkerOptions);

        // A null or empty comment leaves the marker with no tag or info window. Otherwise the
        // photo and comment are wrapped in youtubeWinInfoData, set as the marker's tag and shown.
        if (callback.idleListener.cameraListener.placeComment != null && !callback.idleListener.cameraListener.placeComment.isEmpty()) {
            callback.idleListener.cameraListener.pageHandler.shoutManager.mYoutubeWinInfoData = new YoutubeSearchManager.youtubeWinInfoData(callback.idleListener.cameraListener.userPhoto, callback.idleListener.cameraListener.placeComment);
            callback.idleListener.cameraListener.pageHandler.shoutManager.mCamActionMarker.setTag(callback.idleListener.cameraListener.pageHandler.shoutManager.mYoutubeWinInfoData);
            callback.idleListener.cameraListener.pageHandler.shoutManager.mCamActionMarker.showInfoWindow();
        }
    }
}
