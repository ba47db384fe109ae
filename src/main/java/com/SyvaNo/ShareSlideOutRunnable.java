/*
 * Middle step of sharing: starts SlideInOut on the shared dialog view, then posts a
 * ShareIntentRunnable 400 ms later, past the 380 given to SlideInOut.
 */
package com.SyvaNo;

import android.os.Handler;

class ShareSlideOutRunnable implements Runnable {
    final ShareClickListener shareClickListener;

    ShareSlideOutRunnable(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    @Override
    public void run() {
        animateHelper.SlideInOut(cwoodGlobalMethod.mDialogView, false, 0, 380);
        Handler pHandler = new Handler();
        Runnable pRunnable = new ShareIntentRunnable(this);
        pHandler.postDelayed(pRunnable, 400);
    }
}
