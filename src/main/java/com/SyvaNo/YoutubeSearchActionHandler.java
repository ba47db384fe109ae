/*
 * Receives the result cards' actions through YoutubePlaceActionListener and, during playback,
 * keeps the map in step with the video. Starting a video resets the time cursor in the search
 * manager and moves the camera to the first tracked place. It then attaches a PlayerStateListener
 * and a SeekBarTrackListener, both of which call back into mapCameraActionForNewTimePlaying. The
 * other card actions open the video outside the app, share a text message, or show short toasts.
 * All shared state lives in the YoutubeSearchManager passed in.
 */
package com.SyvaNo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Map;
import java.util.TreeMap;

class YoutubeSearchActionHandler implements
        YoutubeSearchPageAdapter.YoutubePlaceActionListener {

    final YoutubeSearchManager searchManager;

    YoutubeSearchActionHandler(YoutubeSearchManager searchManager) {
        this.searchManager = searchManager;
    }

    /**
     * Swaps which player is listened to: it detaches both listeners from any previous player, then
     * attaches a new tracker and PlayerStateListener to the given one. youtubeNewPlayButtonClicked
     * calls it after setting the key cursor, because PlayerStateListener reads that cursor from
     * the first reported second.
     */
    public void setupPlayerTrackListener(
            int position,
            Drawable userPhoto,
            View youtubeTopBlock,
            YouTubePlayer youtubePlayer,
            final TreeMap<Integer, Map<LatLng, String>> trackTimeLocTreeMap) {
        // Without this step, a card that played earlier would keep moving the map as its player
        // reports time.
        if (searchManager.mYoutubeNewPlayer != null) {
            if (searchManager.mYoutubePlayerTracker != null)
                searchManager.mYoutubeNewPlayer.removeListener(searchManager.mYoutubePlayerTracker);
            if (searchManager.mYoutubePlayerListener != null)
                searchManager.mYoutubeNewPlayer.removeListener(searchManager.mYoutubePlayerListener);
            searchManager.mYoutubePlayerTracker = null;
            searchManager.mYoutubePlayerListener = null;
            searchManager.mYoutubeNewPlayer = null;
        }

        // Reset run time for the new player
        searchManager.mCurrVideoRunTime = 0;

        // Currently setting on new player
        searchManager.mYoutubeNewPlayer = youtubePlayer;
        // The tracker records the current second that youtubeNewFullScreenButtonClicked reads.
        searchManager.mYoutubePlayerTracker = new YouTubePlayerTracker();
        searchManager.mYoutubeNewPlayer.addListener(searchManager.mYoutubePlayerTracker);
        // Track time and location changes of the new player
        searchManager.mYoutubePlayerListener = new PlayerStateListener(
                this,
                youtubeTopBlock,
                position,
                trackTimeLocTreeMap,
                userPhoto
        );

        // Added after the tracker; both are removed together by this method or by
        // FinishYoutubeSearchService.
        searchManager.mYoutubeNewPlayer.addListener(searchManager.mYoutubePlayerListener);
    }

    /**
     * Entry point when a card starts playing. It initialises the cursor from the track map, jumps
     * the camera to the place at key 0 or to the device location, attaches the player listeners,
     * and hooks the seek bar found inside the given player view.
     */
    @Override
    public void youtubeNewPlayButtonClicked(
            int position,
            Drawable userPhoto,
            View youtubeTopBlock,
            YouTubePlayer youtubePlayer,
            final YouTubePlayerView mYouTubePlayerView,
            final TreeMap<Integer, Map<LatLng, String>> trackTimeLocTreeMap
    ) {
        // Init times
        searchManager.mPrevTreeMapKey = searchManager.mNextTreeMapKey = searchManager.mLastTreeMapKey = 0;

        // With no track map the keys stay at 0 and the camera does not move, but the listeners are
        // still attached.
        if (trackTimeLocTreeMap != null) {
            try {
                // An empty map makes lastKey throw, which the catch turns into a toast. With keys
                // {0, 30, 75}, last becomes 75 and next becomes higherKey(0) = 30. If 0 is the
                // only key, next is Integer.MAX_VALUE and playback never advances the camera.
                searchManager.mLastTreeMapKey = (int)trackTimeLocTreeMap.lastKey();
                if (searchManager.mPrevTreeMapKey < searchManager.mLastTreeMapKey)
                    searchManager.mNextTreeMapKey = (int)trackTimeLocTreeMap.higherKey(searchManager.mPrevTreeMapKey);
                else
                    searchManager.mNextTreeMapKey = Integer.MAX_VALUE; // Far from now

                LatLng firstEntryLatLng;
                // No entry at key 0 means no comment toast; the camera starts at the device
                // location instead.
                if (trackTimeLocTreeMap.get(searchManager.mPrevTreeMapKey) == null) {
                    // No entry at this key: start from my current location.
                    firstEntryLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                            GoogleMapClient.getCurrLocation().getLongitude());
                } else {
                    // Only the first entry of the inner map supplies the starting place and
                    // comment.
                    Map.Entry<LatLng, String> firstEntry = (Map.Entry<LatLng, String>) ((Map<LatLng, String>) trackTimeLocTreeMap
                            .get(searchManager.mPrevTreeMapKey)).entrySet().iterator().next();

                    firstEntryLatLng = firstEntry.getKey();
                    String firstEntryStr = firstEntry.getValue();
                    if (!searchManager.mActivity.isFinishing() && searchManager.mToast != null) {
                        searchManager.mToast.cancel();
                        searchManager.mToast.setText(firstEntryStr);
                        searchManager.mToast.show();
                    }
                }

                // moveCamera jumps without animation and also stores the position in
                // GoogleMapClient.camPosition. The first place is already in view at zoom 9 when
                // playback starts.
                searchManager.mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        GoogleMapClient.camPosition = new CameraPosition.Builder()
                                .target(firstEntryLatLng == null
                                        ? searchManager.mGoogleMap.getCameraPosition().target
                                        : firstEntryLatLng)
                                .bearing(0f)
                                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                                .zoom(9f)
                                .build()));
            } catch (Exception e) {
                if (!searchManager.mActivity.isFinishing() && searchManager.mToast != null) {
                    searchManager.mToast.setText("GRNavi Loc data.");
                    searchManager.mToast.show();
                }
            }
        }

        // Runs after the cursor is set, whether or not the block above threw.
        setupPlayerTrackListener(
                position,
                userPhoto,
                youtubeTopBlock,
                youtubePlayer,
                trackTimeLocTreeMap
                );
        searchManager.mYouTubePlayerView = mYouTubePlayerView;
        // The seek bar is looked up by id inside the given player view, so that view must contain
        // it.
        searchManager.mYoutubePlayerSeekBar = (YouTubePlayerSeekBar)
                searchManager.mYouTubePlayerView.findViewById(R.id.youtube_player_seekbar);

        // A new listener per play, carrying this card's photo and track map.
        searchManager.mYoutubePlayerSeekBar.getSeekBar()
                .setOnSeekBarChangeListener(
                        new SeekBarTrackListener(
                                this,
                                userPhoto,
                                trackTimeLocTreeMap
                        ));
    }

    /**
     * Re-syncs the cursor to mCurrVideoRunTime and starts the play-and-seek camera sequence
     * through PlaceFocusCameraListener. With keys {0, 30, 75}, a time of 50 gives prev 30 and next
     * 75, and a time of 80 gives prev 75 and next Integer.MAX_VALUE. mLastTreeMapKey must already
     * be set by youtubeNewPlayButtonClicked.
     */
    final void mapCameraActionForNewTimePlaying(Drawable userPhoto,
                                                final TreeMap<Integer, Map<LatLng, String>> trackTimeLocTreeMap) {
        if (trackTimeLocTreeMap != null) {
            try {
                // mCurrVideoRunTime is slided current time
                Integer prevTreeMapKey = (Integer) trackTimeLocTreeMap.floorKey(searchManager.mCurrVideoRunTime);
                // floorKey is null when the time is below the first key, for example 5 with a
                // first key of 10. Prev then falls back to 0, and if key 0 is absent the target
                // stays null.
                searchManager.mPrevTreeMapKey = prevTreeMapKey == null ? 0 : (int)prevTreeMapKey;
                // Prev below last guarantees that higherKey finds a key, so the cast value is
                // never null.
                if (searchManager.mPrevTreeMapKey < searchManager.mLastTreeMapKey)
                    searchManager.mNextTreeMapKey =
                            ((Integer) trackTimeLocTreeMap.higherKey((int) searchManager.mPrevTreeMapKey)).intValue();
                else
                    searchManager.mNextTreeMapKey = Integer.MAX_VALUE; // Far from now

                // LatLng info is used for map move camera
                String commentStr = "";
                Map.Entry<LatLng, String> firstEntry = null;
                // Current location
                LatLng targetLatLng = null;
                // A missing value leaves the target null and the comment empty, so the camera
                // keeps its center and the marker gets no info window.
                if (trackTimeLocTreeMap.get(searchManager.mPrevTreeMapKey) == null) {
                } else {
                    firstEntry = (Map.Entry<LatLng, String>) ((Map<LatLng, String>) trackTimeLocTreeMap
                            .get(searchManager.mPrevTreeMapKey)).entrySet().iterator().next();
                    targetLatLng = firstEntry.getKey();
                    commentStr = firstEntry.getValue();

                    // Comment toast
                    if (!searchManager.mActivity.isFinishing() && searchManager.mToast != null) {
                        // Cancelled first so the new comment replaces the old one immediately.
                        searchManager.mToast.cancel();
                        searchManager.mToast.setText(commentStr);
                        searchManager.mToast.show();
                    }
                }

                // Set zoom level large enough to see Marker Icon.
                GoogleMapClient.camPosition = new CameraPosition.Builder()
                        .target(searchManager.mGoogleMap.getCameraPosition().target)
                        .bearing(0f)
                        .tilt(GoogleMapClient.clickCount_mapTiltValue)
                        .zoom(9f)
                        .build();

                // A 700 ms zoom-out around the current center. The listener registered next
                // carries on to the target when it settles.
                searchManager.mGoogleMap.animateCamera(CameraUpdateFactory
                                .newCameraPosition(GoogleMapClient.camPosition),
                        700,
                        null);
                // The idle listener clears itself before animating again.
                searchManager.mGoogleMap.setOnCameraIdleListener(
                        new PlaceFocusCameraListener(
                                this,
                                targetLatLng,
                                commentStr,
                                userPhoto
                        ));
            } catch (Exception e) {
                // Any failure above ends in this fixed toast, and no camera listener is set.
                if (!searchManager.mActivity.isFinishing() && searchManager.mToast != null) {
                    searchManager.mToast.setText("GRNavi Loc data.");
                    searchManager.mToast.show();
                }
            }
        }
    }

    @Override
    public void postTextBlockClicked(int position) {
        // The same fixed message is shown for any position.
        if (!searchManager.mActivity.isFinishing() && searchManager.mToast != null) {
            searchManager.mToast.setText("Location is not prepared.");
            searchManager.mToast.show();
        }
    }

    @Override
    public void authorPhotoClicked(String postId, UsersShoutPostPageAdapter.Author authorInfo, UsersShoutPostPageAdapter.SinglePost singlePostInfo) {

    }

    @Override
    public void youtubeNewFullScreenButtonClicked(int position, String videoId) {
        // Truncated to whole seconds and split into hours, minutes and seconds. 3725 s gives 1 h,
        // then 125 s gives 2 m, leaving 5 s.
        int currSecsConv = (int)searchManager.mYoutubePlayerTracker.getCurrentSecond();
        int hourSec = 3600;
        int hours = currSecsConv / hourSec;
        currSecsConv -= (hours * hourSec);
        int minute = 60;
        int minutes = currSecsConv / minute;
        currSecsConv -= (minutes * minute);
        int seconds = currSecsConv;

        // With the numbers above this yields "&t=1h2m5s", appended after the video id.
        String secondStr = "&t=" + hours + "h" + minutes + "m" + seconds + "s";
        String mVideoId = videoId;

        String videoUrl = "https://www.youtube.com/watch?v=";
        videoUrl = videoUrl + mVideoId + secondStr;
        String fullscreenVolStr = "&fs=1";
        videoUrl = videoUrl + fullscreenVolStr;

        // ACTION_VIEW hands the link to whatever app on the device handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
        searchManager.mActivity.startActivity(intent);
    }

    @Override
    public void shareButtonClicked(int position, TextView titleTextView, TextView descTextView, String videoInfo, String url) {
        ((MainActivity) searchManager.mActivity).loadModeChangeAD();

        // The title and description are taken from the card's text views as currently displayed.
        final String videoTitleStr = titleTextView.getText().toString();
        final String videoDescStr = descTextView.getText().toString();
        final String videoIdStr = videoInfo;
        final String youtubeUrl = "https://www.youtube.com/watch?v=";
        String sharingUrl = youtubeUrl + videoIdStr;
        String shareVideoTitle = videoTitleStr + "\n\n";
        String shareVideoMessage = videoDescStr + "\n" + sharingUrl;

        // The closing block is a resource string, then a store listing link built from this app's
        // package name.
        String staticEndString = searchManager.mContext.getResources().getString(R.string.share_video_link_sender)
                + "\n" + "https://play.google.com/store/apps/details?id=" + searchManager.mContext.getPackageName();
        // Message layout: title, a blank line, description, the video link, a blank line, then the
        // closing block.
        String message =shareVideoTitle + shareVideoMessage + "\n\n"
                + staticEndString;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The global share progress bar is shown and the finish flag cleared before the chooser
        // opens. The activity receives the result with request code 777.
        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
        MainActivity.mShareIntentConfigActivityFinishFlag = false;
        searchManager.mActivity.startActivityForResult(
                Intent.createChooser(sendIntent,
                        searchManager.mContext.getResources().getString(R.string.share_win_title)),
                777);
    }

    @Override
    public void moreButtonClicked(int position, String videoId, String message) {
        String infoString = "";
        // Only "no-data" produces text. Any other message shows the toast with empty text.
        if (message.equals("no-data"))
            infoString = "Failed get description\ndue to no video ID.";

        if (!searchManager.mActivity.isFinishing() && searchManager.mToast != null) {
            searchManager.mToast.setText(infoString);
            searchManager.mToast.show();
        }
    }

    @Override
    public void translateClicked(int position, TextView youtubeTitle, String message) {
        // Only "trans_already" and "trans_failed" map to text; anything else leaves it empty.
        String infoString = "";
        if (message.equals("trans_already"))
            infoString = "Translated Already.";
        else if (message.equals("trans_failed"))
            infoString = "Translation Failure.";

        if (!searchManager.mActivity.isFinishing() && searchManager.mToast != null) {
            searchManager.mToast.setText(infoString);
            searchManager.mToast.show();
        }
    }

    /**
     * Called once the adapter has bound its page. It hides the progress bar that the manager's
     * constructor showed, then posts the sheet slide-in unless the list view is gone.
     */
    @Override
    public void onPageBindJobFinished() {
        // Make nearby progress bar gone
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);

        // Check service is still alive or already closed before displaying response details
        if (searchManager.mYoutubeSearchRV == null)
            return;

        // Slide in the result sheet
        searchManager.mYoutubeSearchRV.post(new YoutubeSearchSheetSlideInRunnable(this));
    }
}
