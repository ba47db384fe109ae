/*
 * Starts the description fetch for the holder's video; its FullTextFetchListener reaches the
 * adapter, holder and position back through this runnable.
 */
package com.SyvaNo;

class YoutubePlayDelayedRunnable implements Runnable {

    final YoutubePlayClickListener clickListener;

    YoutubePlayDelayedRunnable(YoutubePlayClickListener playClickListener) {
        this.clickListener = playClickListener;
    }

    @Override
    public void run() {
        this.clickListener.adapter.mYoutubeSearchUrlManager.getYoutubeFullDescription(clickListener.holder.shoutVideoID, new FullTextFetchListener(this));
    }
}
