/*
 * Slides the post sheet in over 500 ms, then posts ShoutPostRefreshRunnable on that sheet 510 ms
 * later, just after the slide ends.
 */
package com.SyvaNo;

 class SheetSlideInRunnable implements Runnable {
    final ShoutPostPageHandler pageHandler;

    SheetSlideInRunnable(ShoutPostPageHandler pageHandler) { this.pageHandler = pageHandler; }

    @Override
    public void run() {
        animateHelper.SlideInOut(pageHandler.shoutManager.mShoutServicePostSheet, true, 0, 500);
        pageHandler.shoutManager.mShoutServicePostSheet.postDelayed(new ShoutPostRefreshRunnable(SheetSlideInRunnable.this), 510);
    }
};
