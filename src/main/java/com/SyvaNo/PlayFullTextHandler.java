/*
 * Receives a video's full description and starts the inline player in every case, attaching a
 * track-location list only when one can be parsed from the text. When the fetch fails, or no
 * usable list is found, a toast tells the user the track list is empty.
 */
package com.SyvaNo;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;
import java.util.TreeMap;

class PlayFullTextHandler implements YoutubeSearchUrlManager.YoutubeFullTextUrlTaskFinishListener {
    final PlayDelayedRunnable delayedRunnable;

    PlayFullTextHandler(PlayDelayedRunnable delayedRunnable) {
        this.delayedRunnable = delayedRunnable;
    }

    @Override
    public void YoutubeFullTextUrlTaskFinishCallback(String fullTextDescription) {
        // "desc_full_text_err" marks a failed fetch; the video still plays, just with a null track
        // list.
        if (fullTextDescription.equals("desc_full_text_err")) {
            delayedRunnable.playListener.adapter.setupYoutubeNewApiPlayer(delayedRunnable.playListener.holder, delayedRunnable.playListener.position, null);
            // mToast is created only if the activity was alive when the adapter was built, so it
            // can be null here.
            if (!delayedRunnable.playListener.adapter.mActivity.isFinishing() && delayedRunnable.playListener.adapter.mToast != null) {
                delayedRunnable.playListener.adapter.mToast.setText(R.string.youtube_loc_tracklist_empty);
                delayedRunnable.playListener.adapter.mToast.show();
            }
        } else {
            // this is to extract the entire description for searching location tracklist under it
            TreeMap<Integer, Map<LatLng, String>> timeLocHashMap = delayedRunnable.playListener.adapter.extractTrackLocList(fullTextDescription);
            delayedRunnable.playListener.adapter.setupYoutubeNewApiPlayer(delayedRunnable.playListener.holder, delayedRunnable.playListener.position, timeLocHashMap);
            // A null map means no usable list block was found; playback has already been set up
            // above regardless.
            if (timeLocHashMap == null && !delayedRunnable.playListener.adapter.mActivity.isFinishing() && delayedRunnable.playListener.adapter.mToast != null) {
                delayedRunnable.playListener.adapter.mToast.setText(R.string.youtube_loc_tracklist_empty);
                delayedRunnable.playListener.adapter.mToast.show();
            }
        }
    }
}
