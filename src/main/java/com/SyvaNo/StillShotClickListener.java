/*
 * Starts a still shot from the report camera button by animating it and running StillShotRunnable
 * 200 ms later. The manager and the shutter and picture callbacks kept here are what
 * StillShotFinishListener passes to takePicture once the camera is prepared.
 */
package com.SyvaNo;

import android.view.View;

class StillShotClickListener implements View.OnClickListener {
    final DriveInfoDisplaySpeechManager manager;
    final Camera2Source.ShutterCallback cam2ShutterCallback;
    final Camera2Source.PictureCallback cam2PictureCallback;

    StillShotClickListener(DriveInfoDisplaySpeechManager stillShotMng,
                           Camera2Source.ShutterCallback stillCamShuttrCbk,
                           Camera2Source.PictureCallback stillCamPicCbk) {
        manager = stillShotMng;
        cam2ShutterCallback = stillCamShuttrCbk;
        cam2PictureCallback = stillCamPicCbk;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(manager.mShoutReportCamButton, 0.7f, 1.0f, 30, 70);
        manager.mShoutReportCamButton.postDelayed(new StillShotRunnable(StillShotClickListener.this), 200);
    }
}
