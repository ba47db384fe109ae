/*
 * Ties the player's seek bar to the map. Touching the bar pauses playback. Releasing it seeks the
 * player to the chosen second and refocuses the map through
 * YoutubeSearchActionHandler.mapCameraActionForNewTimePlaying.
 */
package com.SyvaNo;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import java.util.TreeMap;

class SeekBarTrackListener
        implements SeekBar.OnSeekBarChangeListener {

    final YoutubeSearchActionHandler actionHandler;
    final Drawable userPhoto;
    /**
     * Raw map of the card being played; may be null, which mapCameraActionForNewTimePlaying
     * checks.
     */
    final TreeMap trackTimeLocTreeMap;

    SeekBarTrackListener(YoutubeSearchActionHandler handler,
                         Drawable userPhoto,
                         TreeMap trackTimeLocTreeMap) {
        this.actionHandler = handler;
        this.userPhoto = userPhoto;
        this.trackTimeLocTreeMap = trackTimeLocTreeMap;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback stays paused for the whole drag, and nothing in this class resumes it.
        actionHandler.searchManager.mYoutubeNewPlayer.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Local variable
        int currProgress = 0;

        // Obtain current progress from event listener
        currProgress = seekBar.getProgress();

        // Set mCurrVideoRunTime as the current progress which is selected.
        actionHandler.searchManager.mCurrVideoRunTime = currProgress;

        // The progress value is used as seconds. Storing it in mCurrVideoRunTime first gives the
        // floorKey lookup the new time, and makes PlayerStateListener skip the first report of
        // that same second.
        actionHandler.searchManager.mYoutubeNewPlayer.seekTo(actionHandler.searchManager.mCurrVideoRunTime);

        // Move the map to the location for the new run time
        actionHandler.mapCameraActionForNewTimePlaying(
                userPhoto,
                trackTimeLocTreeMap
                );

        int currVideoIntSec = actionHandler.searchManager.mCurrVideoRunTime;
    }
}
