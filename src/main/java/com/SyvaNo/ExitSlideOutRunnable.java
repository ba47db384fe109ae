/*
 * Cancels pending photo and review-icon downloads, starts the 500 ms slide-out of the sheet frame,
 * and schedules ExitCleanupRunnable just after that animation ends.
 */
package com.SyvaNo;

class ExitSlideOutRunnable implements Runnable {
    final ExitButtonClickListener exitClick;

    ExitSlideOutRunnable(ExitButtonClickListener mExitClick) {
        this.exitClick = mExitClick;
    }

    @Override
    public void run() {
        exitClick.detailManager.PhotoAndIconDownloadCancel();
        animateHelper.SlideInOut(exitClick.detailManager.mNearbyPlaceDetailFrame, false, 0, 500L);
        exitClick.detailManager.mNearbyPlaceDetailFrame.postDelayed(new ExitCleanupRunnable(this), 510L);
    }
}
