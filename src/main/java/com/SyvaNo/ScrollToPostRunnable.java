package com.SyvaNo;

import android.view.View;

class ScrollToPostRunnable implements Runnable {
    final YoutubePlayerTrackListener listener;

    ScrollToPostRunnable(YoutubePlayerTrackListener l) { this.listener = l; }

    @Override
    public void run() {
        // scroll so the parent of the video block ends up at the top of the list
        int offset = ((View) listener.youtubeTopBlock.getParent()).getTop() - 10;
        // The offset is negated to pull the row up, and the 10 leaves a small gap above it. A
        // parent top of 250 gives offset 240, passed as -240.
        listener.handler.outer.mShoutPostLinearLM.scrollToPositionWithOffset(listener.position,-offset);
    }
}
