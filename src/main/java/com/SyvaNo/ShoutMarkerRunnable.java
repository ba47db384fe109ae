/*
 * Final step of the video track chain, run 610 ms after the max-zoom animation ends. It places the
 * shared marker options at the track point, or at the camera's target when the point is null. It
 * then adds the marker and keeps it as mCamActionMarker, which MarkerResetCameraListener removes
 * at the next track point.
 */
package com.SyvaNo;

class ShoutMarkerRunnable implements Runnable {

    private final CameraFinishCallback finishCallback;

    ShoutMarkerRunnable(CameraFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    @Override
    public void run() {
        finishCallback.idleListener.resetListener.trackListener.pageHandler.shoutManager.mShoutWordPlaceMarkerOptions.position(finishCallback.idleListener.resetListener.targetLatLng == null ? finishCallback.idleListener.resetListener.trackListener.pageHandler.shoutManager.mGoogleMap.getCameraPosition().target : finishCallback.idleListener.resetListener.targetLatLng);
        finishCallback.idleListener.resetListener.trackListener.pageHandler.shoutManager.mCamActionMarker = finishCallback.idleListener.resetListener.trackListener.pageHandler.shoutManager.mGoogleMap.addMarker(finishCallback.idleListener.resetListener.trackListener.pageHandler.shoutManager.mShoutWordPlaceMarkerOptions);
        // An empty comment leaves the marker without tag or info window. The photo comes from the
        // YoutubePlayerTrackListener and the comment from the reset listener.
        if (finishCallback.idleListener.resetListener.placeComment != null && !finishCallback.idleListener.resetListener.placeComment.isEmpty()) {
            finishCallback.idleListener.resetListener.trackListener.pageHandler.shoutManager.mYoutubeWinInfoData = new YoutubeSearchManager.youtubeWinInfoData(finishCallback.idleListener.resetListener.trackListener.userPhoto, finishCallback.idleListener.resetListener.placeComment);
            finishCallback.idleListener.resetListener.trackListener.pageHandler.shoutManager.mCamActionMarker.setTag(finishCallback.idleListener.resetListener.trackListener.pageHandler.shoutManager.mYoutubeWinInfoData);
            finishCallback.idleListener.resetListener.trackListener.pageHandler.shoutManager.mCamActionMarker.showInfoWindow();
        }
    }
}
