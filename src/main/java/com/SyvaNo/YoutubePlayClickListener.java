/*
 * Handles the play tap on a video-only row: the play button pulses, and 250 ms later a
 * YoutubePlayDelayedRunnable starts the description fetch that leads, through
 * FullTextFetchListener, to the player setup.
 */
package com.SyvaNo;

import android.view.View;

class YoutubePlayClickListener implements View.OnClickListener {

    final UsersShoutPostPageAdapter adapter;
    final UsersShoutPostPageAdapter.ShoutViewHolder holder;
    final int position;

    YoutubePlayClickListener(UsersShoutPostPageAdapter adapter, UsersShoutPostPageAdapter.ShoutViewHolder holder, int position) {

        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(holder.shoutYoutubePlayButton, 2.3F, 1F, 20L, 100L);
        holder.shoutYoutubePlayButton.postDelayed(new YoutubePlayDelayedRunnable(this), 250L);
    }
}
