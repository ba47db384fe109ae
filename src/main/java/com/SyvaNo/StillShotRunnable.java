/*
 * Hides the report camera button, marks a still shot as in progress and asks
 * DisplayResourceControlManager to prepare the main camera, which reports back through a new
 * StillShotFinishListener.
 */
package com.SyvaNo;

import android.view.View;

class StillShotRunnable implements Runnable {
    final StillShotClickListener clickListener;

    StillShotRunnable(StillShotClickListener stillShotClkLstnr) {
        clickListener = stillShotClkLstnr;
    }

    @Override
    public void run() {
        // Hide the button while the still shot is being taken
        clickListener.manager.mShoutReportCamButton.setVisibility(View.INVISIBLE);

        // StillShotFinishListener clears this flag when preparation fails.
        DisplayResourceControlManager.mStillShotOnProcessing = true;

        DisplayResourceControlManager.startMainCamStillShot(new StillShotFinishListener(StillShotRunnable.this));
    }
}
