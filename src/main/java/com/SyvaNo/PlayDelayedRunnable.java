/*
 * Runs once the play animation delay ends and requests the video's full description by ID, with
 * PlayFullTextHandler receiving the result.
 */
package com.SyvaNo;

class PlayDelayedRunnable implements Runnable {
    final PlayButtonClickListener playListener;

    PlayDelayedRunnable(PlayButtonClickListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public void run() {
        playListener.adapter.mYoutubeSearchUrlManager.getYoutubeFullDescription(playListener.holder.youtubeVideoID, new PlayFullTextHandler(this));
    }
}
