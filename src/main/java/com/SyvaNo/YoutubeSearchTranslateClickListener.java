/*
 * Click listener for a search result's translate button: it plays a scale-and-fade pulse on the
 * button, then posts TranslateDelayedRunnable on the same button, passing itself so the runnable
 * can reach the adapter, holder, element and position captured here.
 */
package com.SyvaNo;

import android.view.View;

/**
 * Animates the translate icon, then translates 250 ms later.
 */
class YoutubeSearchTranslateClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; position is not re-read when the click arrives.
     */
    final YoutubeSearchPageAdapter adapter;
    final YoutubeSearchPageAdapter.YoutubeSearchViewHolder holder;
    final YoutubeSearchPageAdapter.YoutubeSearchElement element;
    final int position;

    YoutubeSearchTranslateClickListener(YoutubeSearchPageAdapter adapter, YoutubeSearchPageAdapter.YoutubeSearchViewHolder holder, YoutubeSearchPageAdapter.YoutubeSearchElement element, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.element = element;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(holder.youtubeTranslationButton, 1.38f, 1f, 20, 100);
        // The delay lets the animation finish before the request starts.
        holder.youtubeTranslationButton.postDelayed(new TranslateDelayedRunnable(this), 250L);




    }
}
