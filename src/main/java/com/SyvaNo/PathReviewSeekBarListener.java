/*
 * Lets the user scrub a drive path review video with a seek bar. Touching the bar pauses the
 * player. Releasing it stores the bar position as the current run time, seeks the player there and
 * moves the map camera using the user photo and time-to-location map held by this listener.
 */
package com.SyvaNo;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import java.util.TreeMap;

class PathReviewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
final Drawable userPhoto;
final ShoutPostPageHandler shoutPostPageHandler;
final TreeMap trackTimeLocTreeMap;

PathReviewSeekBarListener(ShoutPostPageHandler shoutPostPageHandler, Drawable userPhoto, TreeMap trackTimeLocTreeMap) {

    this.shoutPostPageHandler = shoutPostPageHandler;
    this.userPhoto = userPhoto;
    this.trackTimeLocTreeMap = trackTimeLocTreeMap;
}


    /**
     * Nothing happens while dragging; the seek is applied only when the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        shoutPostPageHandler.usersShoutManager.mYoutubeNewPlayer.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The bar's progress is used directly as the run time and seek target, so the bar's range
        // must match the player's time units.
        shoutPostPageHandler.usersShoutManager.mCurrVideoRunTime = seekBar.getProgress();
        shoutPostPageHandler.usersShoutManager.mYoutubeNewPlayer.seekTo(shoutPostPageHandler.usersShoutManager.mCurrVideoRunTime);

        shoutPostPageHandler.mapCameraActionForNewTimePlaying(userPhoto, trackTimeLocTreeMap);

        int nn = shoutPostPageHandler.usersShoutManager.mCurrVideoRunTime;
    }
}
