/*
 * Runnable whose run() slides the handler's search sheet in and then queues
 * SheetCameraResetRunnable on that sheet, passing this runnable so its actionHandler stays
 * reachable.
 */
package com.SyvaNo;

/**
 * Slides the result sheet in over 500 ms. The camera reset is posted 510 ms later, after the slide
 * has ended.
 */
class YoutubeSearchSheetSlideInRunnable implements Runnable {
    final YoutubeSearchActionHandler actionHandler;

    YoutubeSearchSheetSlideInRunnable(YoutubeSearchActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public void run() {
        animateHelper.SlideInOut(
                actionHandler.searchManager.mYoutubePlacePostSheet,
                true,
                0,
                500);

        // Posted on the sheet itself, so it runs on the UI thread after the slide's duration.
        actionHandler.searchManager.mYoutubePlacePostSheet.postDelayed(new SheetCameraResetRunnable(this), 510);
    }
}
