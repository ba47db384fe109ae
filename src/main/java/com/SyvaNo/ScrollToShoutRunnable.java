/*
 * Scrolls the shout post list to the listener's position so the video's parent view lands near the
 * list top.
 */
package com.SyvaNo;

import android.view.View;

class ScrollToShoutRunnable implements Runnable{

    final PathReviewPlayerListener pathReviewPlayerListener;

    ScrollToShoutRunnable(PathReviewPlayerListener pathReviewPlayerListener) {
        this.pathReviewPlayerListener = pathReviewPlayerListener;
    }

    @Override
    public void run() {
        int horizontalTopRequired = ((View)pathReviewPlayerListener.youtubeFragView.getParent()).getTop();
        // A parent top of 50 becomes 40, so the item's top is placed 40 pixels above the list's
        // top.
        horizontalTopRequired -=10;
        pathReviewPlayerListener.handler.manager.mShoutPostLinearLM.scrollToPositionWithOffset(pathReviewPlayerListener.position,-horizontalTopRequired);
    }
}
