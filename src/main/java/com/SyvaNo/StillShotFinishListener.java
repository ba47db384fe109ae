/*
 * Receives the outcome of preparing the main camera for a still shot. On success it takes the
 * picture with the click listener's callbacks, if a main camera source exists; on failure it stops
 * the camera, clears the processing flag and posts a failure toast to the UI thread.
 */
package com.SyvaNo;

class StillShotFinishListener implements Camera2Source.StillShotPrepareFinishListener{
    final StillShotRunnable stillShotRunnable;

    StillShotFinishListener(StillShotRunnable stillShotRnbl) {
        stillShotRunnable = stillShotRnbl;
    }

    @Override
    public void StillShotPrepareFinished() {
        if(DisplayResourceControlManager.mMainCamSource != null)
            DisplayResourceControlManager.mMainCamSource.takePicture(stillShotRunnable.clickListener.cam2ShutterCallback, stillShotRunnable.clickListener.cam2PictureCallback);
    }

    @Override
    public void StillShotPrepareFail() {
        DisplayResourceControlManager.stopCameraSource();

        DisplayResourceControlManager.mStillShotOnProcessing = false;
        stillShotRunnable.clickListener.manager.mActivity.runOnUiThread(new FailToastRunnable(StillShotFinishListener.this));
    }
}
