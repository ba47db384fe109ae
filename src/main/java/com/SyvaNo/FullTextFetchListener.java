/*
 * Receives the full description fetched for a video-only post and starts the inline player for
 * that row. It reaches the adapter, the holder and the bind position through the delayed runnable
 * and its click listener. The description is parsed by extractTrackLocList, and the result, which
 * may be null, goes to the three-argument setupYoutubeNewApiPlayer. Player setup starts in both
 * branches; they differ only in whether the empty-track-list toast appears.
 */
package com.SyvaNo;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;
import java.util.TreeMap;

class FullTextFetchListener implements YoutubeSearchUrlManager.YoutubeFullTextUrlTaskFinishListener {

    final YoutubePlayDelayedRunnable delayedRunnable;

    FullTextFetchListener(YoutubePlayDelayedRunnable delayedRunnable) {
        this.delayedRunnable = delayedRunnable;
    }

    @Override
    public void YoutubeFullTextUrlTaskFinishCallback(String videoFullDesc) {
        // A failed fetch delivers this sentinel instead of a description; the video still plays,
        // but without a track list.
        if (videoFullDesc.equals("desc_full_text_err")) {
            delayedRunnable.clickListener.adapter.setupYoutubeNewApiPlayer(delayedRunnable.clickListener.holder, delayedRunnable.clickListener.position, null);
            if (!delayedRunnable.clickListener.adapter.mActivity.isFinishing() &&
                    delayedRunnable.clickListener.adapter.mToast != null) {
                delayedRunnable.clickListener.adapter.mToast.setText(R.string.youtube_loc_tracklist_empty);
                delayedRunnable.clickListener.adapter.mToast.show();
            }
        } else {
            final TreeMap<Integer, Map<LatLng, String>> trackTimeLocHashMap =
                    delayedRunnable.clickListener.adapter.extractTrackLocList(videoFullDesc);

            delayedRunnable.clickListener.adapter.setupYoutubeNewApiPlayer(delayedRunnable.clickListener.holder, delayedRunnable.clickListener.position, trackTimeLocHashMap);

            // Same toast as the error branch, for a description with no readable location block;
            // player setup has already been started above.
            if (trackTimeLocHashMap == null && !delayedRunnable.clickListener.adapter.mActivity.isFinishing() && delayedRunnable.clickListener.adapter.mToast != null) {
                delayedRunnable.clickListener.adapter.mToast.setText(R.string.youtube_loc_tracklist_empty);
                delayedRunnable.clickListener.adapter.mToast.show();
            }
        }
    }
}
