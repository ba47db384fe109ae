/*
 * Handles a tap on a post's play button by animating the icon and, 250 ms later, handing the
 * holder and bound position to PlayDelayedRunnable, which starts the video.
 */
package com.SyvaNo;

import android.view.View;

class PlayButtonClickListener implements View.OnClickListener {
    final YoutubeSearchPageAdapter adapter;
    final YoutubeSearchPageAdapter.YoutubeSearchViewHolder holder;
    final int position;

    PlayButtonClickListener(YoutubeSearchPageAdapter adapter, YoutubeSearchPageAdapter.YoutubeSearchViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(holder.youtubePlayButton, 2.3f,1f,20, 100);
        holder.youtubePlayButton.postDelayed(new PlayDelayedRunnable(this), 250L);

    }
}
