/*
 * Listens to one YouTube player and keeps the map in step with its playback. trackTimeLocTreeMap
 * maps whole seconds of video to a map whose first entry gives a place and its comment. The cursor
 * over those keys (mPrevTreeMapKey, mNextTreeMapKey, mLastTreeMapKey and mCurrVideoRunTime) lives
 * in the search manager and is shared with YoutubeSearchActionHandler and SeekBarTrackListener. On
 * PLAYING it re-syncs that cursor through the action handler. On each new whole second it checks
 * whether the next key has been reached and, if so, starts the camera sequence through
 * CameraIdleMarkerListener.
 */
package com.SyvaNo;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import java.util.Map;
import java.util.TreeMap;

class PlayerStateListener implements YouTubePlayerListener {
    final YoutubeSearchActionHandler actionHandler;
    final View youtubeTopBlock;
    /**
     * The card's adapter position, which ScrollToTopRunnable scrolls to.
     */
    final int position;
    /**
     * Raw TreeMap that may be null when the video has no track data. Each use checks for null
     * before reading it.
     */
    final TreeMap trackTimeLocTreeMap;
    final Drawable userPhoto;

    PlayerStateListener(YoutubeSearchActionHandler actionHandler,
                        View youtubeTopBlock,
                        int position,
                        TreeMap trackTimeLocTreeMap,
                        Drawable userPhoto) {
        this.actionHandler = actionHandler;
        this.youtubeTopBlock = youtubeTopBlock;
        this.position = position;
        this.trackTimeLocTreeMap = trackTimeLocTreeMap;
        this.userPhoto = userPhoto;

    }

    @Override
    public void onReady(@NonNull YouTubePlayer youTubePlayer) {

    }

    @Override
    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {
        switch (playerState) {
            // PLAYING is reported at the start and again on every resume, so each resume re-syncs
            // the cursor from the current run time.
            case PLAYING:
                // Scroll the playing card to the top
                actionHandler.searchManager.mYoutubeSearchRV.postDelayed(new ScrollToTopRunnable(this), 200);

                // Slide-in map zoom control buttons only when track locations exist
                if (trackTimeLocTreeMap != null) {
                    // With track data the three zoom buttons slide in; without it they slide out.
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton,
                            true, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton,
                            true, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton,
                            true, 1, 800);
                } else {
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton,
                            false, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton,
                            false, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton,
                            false, 1, 800);
                }

                // Re-derives the previous and next keys from mCurrVideoRunTime with floorKey and
                // refocuses the camera on the place for that time.
                actionHandler.mapCameraActionForNewTimePlaying(
                        userPhoto,
                        trackTimeLocTreeMap
                );
                break;

            case BUFFERING:
            case PAUSED:
                break;

            case ENDED:
                // Resets the stored second to 0, so the next PLAYING state re-syncs the cursor
                // from the start of the track.
                actionHandler.searchManager.mCurrVideoRunTime = 0;
                break;

            default:
                playerState.toString();
                break;
        }
    }

    @Override
    public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {

    }

    @Override
    public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {

    }

    @Override
    public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError playerError) {

    }

    @Override
    public void onApiChange(@NonNull YouTubePlayer youTubePlayer) {

    }

    @Override
    public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer,
                                float second) {
        // The cast truncates, so 12.9 s becomes 12 and the body below runs at most once per whole
        // second.
        int currVideoIntSec = (int) second;

        // A seek has already written its second into mCurrVideoRunTime, so the first report of
        // that second is skipped here.
        if (actionHandler.searchManager.mCurrVideoRunTime != currVideoIntSec) {
            if (trackTimeLocTreeMap != null) {
                // Stored only when track data exists. Without it the field keeps its old value,
                // and the comparison above passes on each new second.
                actionHandler.searchManager.mCurrVideoRunTime = currVideoIntSec;

                // Failed casts, an empty inner map, where iterator().next() throws, and unboxing a
                // null key all fall into the catch. The catch shows a fixed toast instead of
                // letting the exception leave the player callback.
                try {
                    // If the current time reached the next tree map key,
                    // move the map camera to the location of that key.
                    if (actionHandler.searchManager.mCurrVideoRunTime >= actionHandler.searchManager.mNextTreeMapKey) {
                        // Bring the next
                        String currLocComment = "";
                        // Stay null and empty when the key has no value. The camera then keeps its
                        // center, and the marker step shows no info window.
                        LatLng targetLatLng = null;
                        Map.Entry<LatLng, String> currEntry = null;
                        if (trackTimeLocTreeMap.get(actionHandler.searchManager.mNextTreeMapKey) == null) {
                        } else {
                            // Only the first entry of the inner map is used; when it holds
                            // several, its iteration order decides which one.
                            currEntry = (Map.Entry<LatLng, String>) ((Map<LatLng, String>) trackTimeLocTreeMap
                                    .get(actionHandler.searchManager.mNextTreeMapKey)).entrySet().iterator().next();
                            targetLatLng = currEntry.getKey();
                            currLocComment = currEntry.getValue();

                            // Comment toast
                            if (!actionHandler.searchManager.mActivity.isFinishing() && actionHandler.searchManager.mToast != null) {
                                // Cancelled first so the previous comment is replaced at once
                                // rather than queued behind it. The toast is null if the activity
                                // was finishing when the manager was built.
                                actionHandler.searchManager.mToast.cancel();
                                actionHandler.searchManager.mToast.setText(currLocComment);
                                actionHandler.searchManager.mToast.show();
                            }
                        }

                        // Now do camera action based on next TreeMap
                        GoogleMapClient.camPosition = new CameraPosition.Builder()
                                .target(actionHandler.searchManager.mGoogleMap.getCameraPosition().target)
                                .bearing(0f)
                                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                                .zoom(9f)
                                .build();

                        // Zooms out to 9 around the current center over 700 ms. The idle listener
                        // set right after picks up when this settles and pans to the target.
                        actionHandler.searchManager.mGoogleMap.animateCamera(CameraUpdateFactory
                                        .newCameraPosition(GoogleMapClient.camPosition),
                                700,
                                null);
                        // The idle listener clears itself before animating again.
                        actionHandler.searchManager.mGoogleMap
                                .setOnCameraIdleListener(new CameraIdleMarkerListener(this, targetLatLng, currLocComment));

                        // Advances the cursor. With keys {0, 30, 75}, reaching second 30 sets prev
                        // to 30 and next to 75. Reaching 75 sets prev to 75, which is not below
                        // last, so next becomes Integer.MAX_VALUE and nothing more triggers until
                        // the cursor is re-synced.
                        actionHandler.searchManager.mPrevTreeMapKey = actionHandler.searchManager.mNextTreeMapKey;
                        if (actionHandler.searchManager.mPrevTreeMapKey < actionHandler.searchManager.mLastTreeMapKey) {
                            // higherKey cannot return null here, because prev is below the map's
                            // last key.
                            actionHandler.searchManager.mNextTreeMapKey = (Integer)trackTimeLocTreeMap.higherKey(actionHandler.searchManager.mPrevTreeMapKey);
                        } else
                            actionHandler.searchManager.mNextTreeMapKey = Integer.MAX_VALUE; // Far from now
                    }
                } catch (Exception e) {
                    // The same fixed message is shown for any failure in the block above.
                    if (!actionHandler.searchManager.mActivity.isFinishing() && actionHandler.searchManager.mToast != null) {
                        actionHandler.searchManager.mToast.setText("GRNavi Loc data.");
                        actionHandler.searchManager.mToast.show();
                    }
                }
            }

            int currVideoTime = actionHandler.searchManager.mCurrVideoRunTime;
        }
    }

    @Override
    public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String s) {

    }
}
