/*
 * Handles the click and bind callbacks of the shout post page adapter and turns them into map,
 * video and screen actions. Most state it reads and writes lives on the shared UsersShoutManager,
 * with further shared statics on DriveModeManager, GoogleMapClient and MainActivity. Post clicks
 * put a red marker on the post's place and fly the camera there, after pausing drive-mode marker
 * updates and hiding route overlays. The tree-map overload of the YouTube play click must run
 * first: it sets the last tree-map key, the player tracker and the listeners, which
 * mapCameraActionForNewTimePlaying, the seek bar listener and the full-screen button read later.
 * Edit, comment and reaction clicks check the signed-in user or first fix, then open an editor
 * activity or dialog.
 */
package com.SyvaNo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.firestore.GeoPoint;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Callback target for UsersShoutPostPageAdapter; holds no state of its own beyond the manager
 * reference, so every change lands on the shared UsersShoutManager or on static fields.
 */
class ShoutPostPageHandler implements UsersShoutPostPageAdapter.ShoutPostPageListener
{
    /**
     * Shared manager whose views, map, markers, player objects and tree-map keys every callback
     * reads and updates.
     */
    final UsersShoutManager shoutManager;
    /**
     * Aliases of shoutManager; the constructor points all three at the same instance, so they can
     * be used interchangeably.
     */
    final UsersShoutManager manager, usersShoutManager, outer;

    ShoutPostPageHandler(UsersShoutManager shoutManager){
        this.shoutManager=shoutManager;
        manager = usersShoutManager = outer = shoutManager;
    }

    /**
     * Takes the map from path playback to showing one post: stops the drive-mode marker loop,
     * hides route overlays and the chart, pauses both players, then, when the post has a position,
     * marks it and animates the camera there.
     */
    @Override
    public void postTextBlockClicked(int newPosition, UsersShoutPostPageAdapter.PostLocation postPlaceLocation)
    {
        /* step 1: reset the run flag of handler and runnable to make the path handler pause.*/
        DriveModeManager.resetHandlerRunFlag();
        // Removing the pending runnable as well as resetting the flag keeps an already queued
        // marker update from running after the post takes over the map.
        if (DriveModeManager.mMarkerRunnable != null) {
            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
        }

        /* step 2: hide all markers of deviceLocation, routeLine, gpsPosition and driveChart.*/
        if (shoutManager.mChartView != null)
            shoutManager.mChartView.setVisibility(View.INVISIBLE);

        // Accessed without a null check, so the drive marker must already exist when a post text
        // block is clicked.
        DriveModeManager.mCurrDriveMarker.setVisible(false);

        // Start and destination markers of the route manager are hidden, not removed, so a later
        // route display can show them again.
        shoutManager.mRouteLocationManager.mStart.mMarker.setVisible(false);
        shoutManager.mRouteLocationManager.mDestination.mMarker.setVisible(false);
        // mPolylines may be null when no route was drawn; each line is only made invisible.
        if (shoutManager.mPolylines != null){
            for (Polyline line: shoutManager.mPolylines) {
                line.setVisible(false);
            }
        }

        /* step 3: hide maxzoom and zoomin button, but show the zoomout one.*/
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton,true, 1, 800L);
        // Passing true for the zoom-out button and false for the other two slides only zoom-out
        // into view, as the step comment states.
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton,false, 1, 800L);
        animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton,false, 1, 800L);

        /* step 4: stop any video play in case of multiple voice.*/
        if (shoutManager.mYoutubeNewPlayer != null){
            shoutManager.mYoutubeNewPlayer.pause();
        }

        if (shoutManager.mYoutubePlayer != null){
            shoutManager.mYoutubePlayer.pause();
        }

        /* step 5: make the chart button block gone, then display it after a short delay.*/
        shoutManager.mChartShowButtonBlock.setVisibility(View.GONE);
        // The block is hidden at once and made visible again 138 ms later on the view's own
        // message queue, so the hide and show run in order on the UI thread.
        shoutManager.mChartShowButtonBlock.postDelayed(new Runnable() {
            @Override
            public void run() {
                shoutManager.mChartShowButtonBlock.setVisibility(View.VISIBLE);
            }
        }, (long)(138));

        /* step 6: zoom camera to the post displaying.*/
        if (postPlaceLocation != null) {
            // countryCode is read but not used further in this method.
            String countryCode = postPlaceLocation.getCountryCode();
            GeoPoint gpCameraPosition = postPlaceLocation.getPosition();
            // The stored zoom level is ten times the map zoom; for example, a level of 150 gives a
            // camera zoom of 15.
            float fZoom = postPlaceLocation.getZoomLevel() / 10;

            if(gpCameraPosition != null){
                double UseLat = gpCameraPosition.getLatitude();
                double UseLon = gpCameraPosition.getLongitude();
                // Any earlier selection marker and camera action marker are removed first, so only
                // one red marker marks the selected post.
                if (shoutManager.mCurrSelMarker != null) shoutManager.mCurrSelMarker.remove();
                if (shoutManager.mCamActionMarker != null) shoutManager.mCamActionMarker.remove();
                shoutManager.selLatLng = new LatLng(UseLat, UseLon);
                shoutManager.mRedMarkerOptions.position(shoutManager.selLatLng);
                // The returned marker is kept in mCurrSelMarker so the next post click or
                // translate click can remove it.
                shoutManager.mCurrSelMarker = shoutManager.mGoogleMap.addMarker(shoutManager.mRedMarkerOptions);
                final CameraPosition postCameraPosition = new CameraPosition.Builder()
                        .target(shoutManager.selLatLng)
                        .bearing(0)  // Sets the orientation of the camera to north
                        .tilt(GoogleMapClient.clickCount_mapTiltValue)  // Sets the tilt of the camera
                        .zoom(fZoom)  // Sets the zoom
                        .build();  // Creates a CameraPosition from the builder
                // Bearing 0 and the shared tilt value keep the camera north-up with the same tilt
                // the zoom buttons use; the animation takes 800 ms.
                shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(postCameraPosition), 800, null);

                /* When the camera settles on the post, remember its position.*/
                shoutManager.mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // Storing the position only once the camera is idle means
                        // GoogleMapClient.camPosition reflects where the animation ended, and this
                        // listener replaces any idle listener set earlier on the map.
                        GoogleMapClient.camPosition = postCameraPosition;
                    }
                });
            }
        }
    }

    /**
     * Re-syncs the path-review camera with the video when playback jumps to another time;
     * mPathCamLocationMap maps a video time key to a one-entry map of camera location and caption.
     * It reads mLastTreeMapKey, so the tree-map play overload must have run for this map first.
     */
    final void mapCameraActionForNewTimePlaying(Drawable thumbnailDrawable,
                                                  TreeMap<Integer, Map<LatLng, String>> mPathCamLocationMap) {
        if (mPathCamLocationMap == null) {
            return;
        }

        /* If user manually slide the seekbar icon to different time frame, the tree map will be not null.
         * we need to go to the correct camera position from there to start.*/
        try {
            // floorKey returns the greatest key not above the current run time, or null if the
            // time is before the first key, which is then treated as key 0.
            Integer l_PrevTreeMapKey = mPathCamLocationMap.floorKey(shoutManager.mCurrVideoRunTime);
            shoutManager.mPrevTreeMapKey = (l_PrevTreeMapKey == null) ? 0 : l_PrevTreeMapKey;
            // With keys {0, 10, 25} and a run time of 17, prev is 10 and next is 25; at a run time
            // of 30, prev is 25, which equals the last key, so next becomes Integer.MAX_VALUE and
            // no further key is awaited.
            if (shoutManager.mPrevTreeMapKey < shoutManager.mLastTreeMapKey){
                shoutManager.mNextTreeMapKey = mPathCamLocationMap.higherKey(shoutManager.mPrevTreeMapKey);
            } else {
                shoutManager.mNextTreeMapKey = Integer.MAX_VALUE;
            }

            // displays toast text.
            LatLng l_CameraLocation;
            String s_CamSeconds;
            // When the map has no entry at the chosen key (for example key 0 from an early run
            // time when 0 is not a key), no location is passed on and the caption is empty.
            if (mPathCamLocationMap.get(shoutManager.mPrevTreeMapKey) == null) {
                l_CameraLocation = null;
                s_CamSeconds = "";
            } else {
                Iterator<Map.Entry<LatLng, String>> l_Iterator = mPathCamLocationMap.get(shoutManager.mPrevTreeMapKey).entrySet().iterator();
                // Only the first entry the inner map's iterator returns is used; each time key is
                // expected to carry one location and caption.
                Map.Entry<LatLng, String> l_CameraEntry = l_Iterator.next();
                l_CameraLocation = l_CameraEntry.getKey();
                s_CamSeconds = l_CameraEntry.getValue();
                if (!shoutManager.mActivity.isFinishing()) {
                    if (shoutManager.mToast != null) {
                        // Cancelling before setting new text makes the toast show the new caption
                        // right away instead of waiting for the earlier one.
                        shoutManager.mToast.cancel();
                        shoutManager.mToast.setText(s_CamSeconds);
                        shoutManager.mToast.show();
                    }
                }
            }

            // reset all parameters for mapZoom.
            GoogleMapClient.camPosition = new CameraPosition.Builder()
                    .target(shoutManager.mGoogleMap.getCameraPosition().target)
                    .bearing(0)  // Sets the orientation of the camera to north
                    .tilt(GoogleMapClient.clickCount_mapTiltValue)  // Sets the tilt of the camera
                    .zoom(9)  // Sets the zoom
                    .build();  // Creates a CameraPosition from the builder
            // The camera is reset to zoom 9 around its current target over 700 ms; the idle
            // listener set next then hands the chosen location, caption and thumbnail to
            // ShoutPlaceCameraListener once that animation stops.
            shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 700, null);

            // pass the location to processor.
            shoutManager.mGoogleMap.setOnCameraIdleListener(new ShoutPlaceCameraListener(this,l_CameraLocation,s_CamSeconds,thumbnailDrawable));
        } catch (Exception e)
        {
            // Any exception from the tree-map lookups, such as from an empty or unexpected map,
            // ends here and only shows a short toast; the key fields keep whatever values were set
            // before the failure.
            if (!shoutManager.mActivity.isFinishing()) {
                if (shoutManager.mToast != null) {
                    shoutManager.mToast.setText("GRNavi Loc data.");
                    shoutManager.mToast.show();
                }
            }
        }

    }


    // widget in feed page adapters.
    @Override
    public void authorPhotoClicked(String docID, final UsersShoutPostPageAdapter.Author authorClicked, final UsersShoutPostPageAdapter.SinglePost postSend) {
        // Gifting needs both a signed-in user and a document id; otherwise the user only sees a
        // not-allowed toast.
        if ((MainActivity.mUser != null) && (docID != null)){
            String sNickName = "GLIFE";
            // The sender info joins the prefix, a name, a ### marker and the user photo URI with
            // underscores, for example GLIFE_Alex_###_<photoURI> when the display name is Alex.
            String fromNicknameInfo = sNickName+"_"+ MainActivity.mUser.getDisplayName() + "_"+"###"+"_" +ImageButtonClickListener.clickCount_shoutUserPhotoURI;
            String nickNameStr = ImageButtonClickListener.clickCount_shoutUserNickName;
            String nicknameContent = shoutManager.mContext.getResources().getString(R.string.nickname_hint);
            // If the saved nickname is still the hint text, no nickname was set and the display
            // name stays; otherwise the nickname replaces it. nickNameStr must not be null here.
            if (!nickNameStr.equals(nicknameContent)){
                fromNicknameInfo = sNickName+"_"+ nickNameStr + "_"+"###"+"_" +ImageButtonClickListener.clickCount_shoutUserPhotoURI;
            }
            String toUserID = authorClicked.getUserID();
            // The gift dialog receives both Firestore collection references, the recipient's user
            // id, the post's gift-sent flag and a GiftSentCallback bound to this post and document
            // id.
            cwoodGlobalMethod.infoFullScreenGiftSendDialog(shoutManager.mActivity,shoutManager.mContext,
                    shoutManager.mToast, shoutManager.fbUsersCollectionRef, toUserID,
                    shoutManager.fbPostsCollectionRef,docID,fromNicknameInfo,
                    MainActivity.mUser.getUid(),postSend.getGiftSentFlag(),sNickName,
                    new GiftSentCallback(this, postSend, docID));

        } else  {
            if (!shoutManager.mActivity.isFinishing()) {
                if (shoutManager.mToast != null) {
                    shoutManager.mToast.setText("Not Allowed.");
                    shoutManager.mToast.show();
                }
            }
        }
    }

    /**
     * Saves a promoted post's place as a bookmark, but only when the post carries a location with
     * a zoom level of at least 100; otherwise a not-allowed toast appears.
     */
    @Override
    public void promoteSaveBlockClicked(final String url, String dest_ubication, UsersShoutPostPageAdapter.PostLocation promoteSaveLocation) {
        // A null location or a zoom level under 100 both fall through to the toast branch.
        if (promoteSaveLocation != null && promoteSaveLocation.getZoomLevel() >= 100) {
            GeoPoint gpCameraPosition = promoteSaveLocation.getPosition();
            LatLng promoteLatLng = null;
            if (gpCameraPosition != null){
                double x = gpCameraPosition.getLatitude();
                double y = gpCameraPosition.getLongitude();
                promoteLatLng = new LatLng(x, y);
            }

            // Missing values get defaults before the bookmark is built: position (0, 0), the title
            // text "No title" and a fixed address message; the url argument is used as the
            // bookmark title.
            PlaceBookmarkedAdapter.PlaceBookmarked promotePlace = new PlaceBookmarkedAdapter.PlaceBookmarked("SYMS_USER_REPOSITION",
                    (promoteLatLng == null ? new LatLng(0,0) : promoteLatLng),
                    (url == null ? "No title" : url),
                    (dest_ubication == null ? "User do not enter the address." : dest_ubication),
                    -3);
            // The save goes through CheckAndSaveBookmarkedPlace with the same -3 value given to
            // the bookmark constructor.
            PlaceBookmarkedAdapter.CheckAndSaveBookmarkedPlace(shoutManager.mActivity, shoutManager.mContext, promotePlace, -3);
        } else  {
            if (!shoutManager.mActivity.isFinishing()) {
                if (shoutManager.mToast != null) {
                    String smsg = shoutManager.mContext.getResources().getString(R.string.not_allow_visit);
                    shoutManager.mToast.setText(smsg);
                    shoutManager.mToast.show();
                }
            }
        }
    }

    /**
     * Moves the map to the translated post's place the same way a text block click does, but
     * without stopping drive mode or hiding overlays; originalView and thumbnailDrawable are not
     * used here.
     */
    @Override
    public void translateClicked(int newPosition, final TextView originalView, Drawable thumbnailDrawable, UsersShoutPostPageAdapter.PostLocation translatePlaceLocation) {
        if (translatePlaceLocation != null) {
            String countryCode = translatePlaceLocation.getCountryCode();
            GeoPoint gpCameraPosition = translatePlaceLocation.getPosition();
            // Same scaling as for text block clicks: a stored level of 120 gives camera zoom 12.
            float fZoom = translatePlaceLocation.getZoomLevel() / 10;

            if (gpCameraPosition != null){
                double UseLat = gpCameraPosition.getLatitude();
                double UseLon = gpCameraPosition.getLongitude();
                if (shoutManager.mCurrSelMarker != null) shoutManager.mCurrSelMarker.remove();
                if (shoutManager.mCamActionMarker != null) shoutManager.mCamActionMarker.remove();
                shoutManager.selLatLng = new LatLng(UseLat, UseLon);
                shoutManager.mRedMarkerOptions.position(shoutManager.selLatLng);
                shoutManager.mCurrSelMarker = shoutManager.mGoogleMap.addMarker(shoutManager.mRedMarkerOptions);
                final CameraPosition translateCameraPosition = new CameraPosition.Builder()
                        .target(shoutManager.selLatLng)
                        .bearing(0)  // Sets the orientation of the camera to north
                        .tilt(GoogleMapClient.clickCount_mapTiltValue)  // Sets the tilt of the camera
                        .zoom(fZoom)  // Sets the zoom
                        .build();  // Creates a CameraPosition from the builder
                shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(translateCameraPosition), 800, null);
                // This listener replaces any idle listener set before on the map, including a
                // path-review one.
                shoutManager.mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // The check skips storing the camera position once the activity is
                        // finishing.
                        if (shoutManager.mActivity.isFinishing()) {
                            return;
                        }
                        // keep the settled camera for the translated post.
                        GoogleMapClient.camPosition = translateCameraPosition;
                    }
                });
            }
        }
    }

    /**
     * Opens the video in an external viewer at the second the in-app player has reached;
     * mYoutubePlayerTracker must already have been set by one of the play overloads.
     */
    @Override
    public void youtubeNewFullScreenButtonClicked(int newPosition, String youtubeUrl) {
        // The tracker's fractional second is cut down to a whole number before being split into
        // hours, minutes and seconds.
        int seconds = (int) shoutManager.mYoutubePlayerTracker.getCurrentSecond();
        int second = seconds;
        int hour = second / 3600;
        second -= hour*3600;
        int minute = second / 60;
        second -= minute*60;

        // For 3725 seconds, the hour is 1, leaving 125, the minute is 2, leaving 5, so the suffix
        // is &t=1h2m5s.
        String youtubeWithTime= "&t="+String.valueOf(hour)+"h"+String.valueOf(minute)+"m"+String.valueOf(second)+"s";
        // ACTION_VIEW on the watch URL lets the system choose an app or browser; the id parameter
        // is appended directly after v=.
        Intent webIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + youtubeUrl + youtubeWithTime+ "&fs=1"));
        shoutManager.mActivity.startActivity(webIntent);
    }

    /**
     * Starts path review for a video that has a time-to-camera tree map: stops drive mode, resets
     * the review icons and keys, places the camera at the first entry, and then wires the player
     * and seek bar listeners.
     */
    @Override
    public void youtubeNewPlayButtonClicked(int newPosition, final Drawable thumbnailDrawable, View containerView, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, final YouTubePlayerView youTubePlayerView, TreeMap<Integer, Map<LatLng, String>> mPathCamLocationMap) {
        /* as the yputube of shout post page was clicked, so set the drive path flag to false.*/
        DriveModeManager.resetHandlerRunFlag();
        // As in text block clicks, the queued marker runnable is removed so drive-mode updates
        // don't move the camera during playback.
        if (DriveModeManager.mMarkerRunnable != null) {
            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
        }

        // make the new clicked flag to true, and reset the ic_drive_on/ic_map_on layout.
        shoutManager.mNewVideoClickedFlag = true;
        // Each icon's drawable id is also stored as its block's tag, so the current state can be
        // read back from the tag later.
        shoutManager.mChartShowIcon.setImageResource(R.drawable.shout_path_review_chart_on);
        shoutManager.mChartShowButtonBlock.setTag(R.drawable.shout_path_review_chart_on);
        shoutManager.mMovingMapSelIcon.setImageResource(R.drawable.shout_path_review_map_bound);
        shoutManager.mMovingMapSelButtonBlock.setTag(R.drawable.shout_path_review_map_bound);

        // clear the previous path review and start from the first key of the tree map.
        shoutManager.clearPathReviewRes();
        // All three keys start at 0 so that a missing map, or a failure below, leaves the review
        // at its beginning.
        shoutManager.mPrevTreeMapKey = 0;
        shoutManager.mNextTreeMapKey = 0;
        shoutManager.mLastTreeMapKey = 0;
        if (mPathCamLocationMap != null) {
            try {
                // lastKey throws on an empty map, which the catch below turns into a toast,
                // leaving the keys at 0.
                shoutManager.mLastTreeMapKey = mPathCamLocationMap.lastKey();
                // With keys {0, 12, 40}, prev 0 is below last 40, so next becomes 12; a map whose
                // only key is 0 sets next to Integer.MAX_VALUE.
                if (shoutManager.mPrevTreeMapKey < shoutManager.mLastTreeMapKey){
                    shoutManager.mNextTreeMapKey = mPathCamLocationMap.higherKey(shoutManager.mPrevTreeMapKey);
                } else {
                    shoutManager.mNextTreeMapKey = Integer.MAX_VALUE;
                }

                // without a first entry, start from the current location.
                LatLng l_CameraLocation;
                // If the map has no key 0, the camera starts from the device's current location as
                // reported by GoogleMapClient.
                if (mPathCamLocationMap.get(shoutManager.mPrevTreeMapKey) == null) {
                    l_CameraLocation = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                            GoogleMapClient.getCurrLocation().getLongitude());
                } else {
                    Map.Entry<LatLng, String> l_CameraEntry = mPathCamLocationMap.get(shoutManager.mPrevTreeMapKey).entrySet().iterator().next();
                    l_CameraLocation = l_CameraEntry.getKey();
                    String s_CamSeconds = l_CameraEntry.getValue();
                    if (!shoutManager.mActivity.isFinishing()) {
                        if (shoutManager.mToast != null) {
                            shoutManager.mToast.cancel();
                            shoutManager.mToast.setText(s_CamSeconds);
                            shoutManager.mToast.show();
                        }
                    }
                }

                // The camera target falls back to the map's present target when no location was
                // found, at zoom 9 with the shared tilt and a north-up bearing.
                GoogleMapClient.camPosition = new CameraPosition.Builder()
                        .target(l_CameraLocation == null ? shoutManager.mGoogleMap.getCameraPosition().target : l_CameraLocation)
                        .bearing(0)  // Sets the orientation of the camera to north
                        .tilt(GoogleMapClient.clickCount_mapTiltValue)  // Sets the tilt of the camera
                        .zoom(9)  // Sets the zoom
                        .build();  // Creates a CameraPosition from the builder
                // moveCamera jumps without animation, so the review starts at once from the first
                // location.
                shoutManager.mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition));
            } catch (Exception e)
            {
                // Map failures stop only the camera set-up; player and seek bar listeners below
                // are still set.
                if (!shoutManager.mActivity.isFinishing()) {
                    if (shoutManager.mToast != null) {
                        shoutManager.mToast.setText("GRNavi Loc data.");
                        shoutManager.mToast.show();
                    }
                }
            }
        }

        // set the youtube player view and listener.
        setupPlayerTrackListener(newPosition, thumbnailDrawable, containerView, youTubePlayer, mPathCamLocationMap);

        // this is for the seek bar.
        shoutManager.mYouTubePlayerView = youTubePlayerView;
        // The seek bar is looked up inside the player view passed in, so that view's layout must
        // contain youtube_player_seekbar.
        shoutManager.mYoutubePlayerSeekBar = youTubePlayerView.findViewById(R.id.youtube_player_seekbar);
        // Dragging the seek bar hands the same tree map and thumbnail to
        // PathReviewSeekBarListener, which is how a jump to another time reaches the camera code.
        shoutManager.mYoutubePlayerSeekBar.getSeekBar().setOnSeekBarChangeListener(new PathReviewSeekBarListener(this,thumbnailDrawable,mPathCamLocationMap));
    }

    /* Replaces the listeners of any previous player with a tracker and a path-review listener on the new player.*/
    public void setupPlayerTrackListener(int newPosition, final Drawable thumbnailDrawable, View containerView, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, final TreeMap<Integer, Map<LatLng, String>> mPathCamLocationMap){
        // Old listeners are removed from the previous player before the references are cleared, so
        // it no longer feeds time updates into the shared fields.
        if (shoutManager.mYoutubeNewPlayer != null){
            if (shoutManager.mYoutubePlayerTracker != null) shoutManager.mYoutubeNewPlayer.removeListener(shoutManager.mYoutubePlayerTracker);
            if (shoutManager.mYoutubePlayerListener != null) shoutManager.mYoutubeNewPlayer.removeListener(shoutManager.mYoutubePlayerListener);
            shoutManager.mYoutubePlayerTracker = null;
            shoutManager.mYoutubePlayerListener = null;
            shoutManager.mYoutubeNewPlayer = null;
        }

        // reset the video run time.
        shoutManager.mCurrVideoRunTime = 0;

        // Bring it to start.
        shoutManager.mYoutubeNewPlayer = youTubePlayer;
        // A fresh tracker per player keeps getCurrentSecond tied to the video now playing, which
        // the full-screen button reads.
        shoutManager.mYoutubePlayerTracker = new YouTubePlayerTracker();
        shoutManager.mYoutubeNewPlayer.addListener(shoutManager.mYoutubePlayerTracker);
        // YoutubePlayerTrackListener receives the container view, list position, tree map and
        // thumbnail, so it can drive the camera along the path as playback proceeds.
        shoutManager.mYoutubePlayerListener = new YoutubePlayerTrackListener(this,containerView,newPosition,mPathCamLocationMap,thumbnailDrawable);
        shoutManager.mYoutubeNewPlayer.addListener(shoutManager.mYoutubePlayerListener);
    }

    /**
     * Play handler for a video without a tree map: it loads the drive-path element for the id and
     * swaps in a tracker and a PathReviewPlayerListener, but leaves the tree-map keys and the run
     * time as they were.
     */
    @Override
    public void youtubeNewPlayButtonClicked(int newPosition, String id, View containerView, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
        /* as the yputube of shout post page was clicked, so set the drive path flag to false.*/
        DriveModeManager.resetHandlerRunFlag();
        if (DriveModeManager.mMarkerRunnable != null) {
            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
        }

        // get the file path in the global structure for comment.
        if (id==null || (id.equals(""))){
            // A null or empty id clears the path element instead of reading from a file.
            shoutManager.mDrivePathElement = null;
        } else {
            // The path element is read from a file by the id, so later review code can use the
            // matching drive path.
            shoutManager.mDrivePathElement = shoutManager.getPathElementFromFile(id);
        }

        // make the new clicked flag to true, and reset the ic_drive_on/map_on layout.
        shoutManager.mNewVideoClickedFlag = true;
        shoutManager.mChartShowIcon.setImageResource(R.drawable.shout_path_review_chart_on);
        shoutManager.mChartShowButtonBlock.setTag(R.drawable.shout_path_review_chart_on);
        shoutManager.mMovingMapSelIcon.setImageResource(R.drawable.shout_path_review_map_bound);
        shoutManager.mMovingMapSelButtonBlock.setTag(R.drawable.shout_path_review_map_bound);

        // set the youtube player view and listener.
        if (shoutManager.mYoutubeNewPlayer != null){
            if (shoutManager.mYoutubePlayerTracker != null) shoutManager.mYoutubeNewPlayer.removeListener(shoutManager.mYoutubePlayerTracker);
            if (shoutManager.mYoutubePlayerListener != null) shoutManager.mYoutubeNewPlayer.removeListener(shoutManager.mYoutubePlayerListener);
        }
        // Unlike setupPlayerTrackListener, the old fields are not set to null first; they are
        // overwritten right here.
        shoutManager.mYoutubeNewPlayer = youTubePlayer;
        shoutManager.mYoutubePlayerTracker = new YouTubePlayerTracker();
        shoutManager.mYoutubeNewPlayer.addListener(shoutManager.mYoutubePlayerTracker);
        // This overload adds its listeners after those of an earlier player are removed.
        shoutManager.mYoutubePlayerListener = new PathReviewPlayerListener(this,containerView,newPosition);
        shoutManager.mYoutubeNewPlayer.addListener(shoutManager.mYoutubePlayerListener);
    }

    /**
     * Called when the first page of posts has been bound: it hides the nearby progress bar and
     * slides the post sheet in if the list view exists.
     */
    @Override
    public void onFirstPageBindJobFinished() {
        // "Finished loading" - hide the loading indicator, then slide the post sheet in.
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
        // Without the list view there is nothing to slide in, so the slide-in flag is cleared and
        // the method returns.
        if (shoutManager.mShoutPostLinearRV == null) {
            MainActivity.nowSlideInFlag = false;
            return;
        }

        // The flag is set true only when the slide-in actually runs, and false in every other
        // case.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The activity and the map are checked inside the runnable, since either may
                // change between posting and running.
                if (!shoutManager.mActivity.isFinishing() && GoogleMapClient.isGoogleMapReady()) {
                    MainActivity.nowSlideInFlag = true;
                    new SheetSlideInRunnable(ShoutPostPageHandler.this).run();
                } else {
                    MainActivity.nowSlideInFlag = false;
                }
            }
        };
        // Posting to the list view runs the slide-in on the UI thread after the work already
        // queued there.
        shoutManager.mShoutPostLinearRV.post(r);
    }

    /**
     * Opens the editor for a post; a post whose type contains "Promote" goes to the promote editor
     * and any other post to the normal editor.
     */
    @Override
    public void reviseClicked(String docID, UsersShoutPostPageAdapter.SinglePost singlePost) {
        // Step 1: Check post type.
        String postString = new Gson().toJson(singlePost);
        // A null post type becomes an empty string, so contains returns false and the normal
        // editor is chosen.
        String postTypeString = (singlePost.getPostType() != null?singlePost.getPostType() : "");
        // The check is a substring match, so any type containing "Promote" takes the promote path.
        boolean isPromoteFlag = postTypeString.contains("Promote");

        // 1. make sure the first position is detected.
        if (!DriveModeManager.first_fix_flag) {
            if (!shoutManager.mActivity.isFinishing()) {
                if (shoutManager.mToast != null) {
                    String smsg = shoutManager.mContext.getResources().getString(R.string.first_fix_content);
                    shoutManager.mToast.setText(smsg);
                    shoutManager.mToast.show();
                }
            }
            // Without the first position fix the user only gets a toast and no editor opens.
            return;
        }

        // step : switch to each sub-activity.
        if (isPromoteFlag) {
            // The post travels as a Gson JSON string with the document id, with "Edit" marking it
            // as an edit rather than a new post.
            Intent intent = new Intent(shoutManager.mActivity, UserShoutPromoteEditActivity.class);
            intent.putExtra("NewOrEdit", "Edit");
            intent.putExtra("SinglePost", postString);
            intent.putExtra("DocumentID", docID);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 432 lets the activity's result handling tell promote edits apart from
            // normal edits, which use 123.
            shoutManager.mActivity.startActivityForResult(intent, 432);
        } else {
            Intent intent = new Intent(shoutManager.mActivity, UserShoutPostEditActivity.class);
            intent.putExtra("NewOrEdit", "Edit");
            intent.putExtra("SinglePost", postString);
            intent.putExtra("DocumentID", docID);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            shoutManager.mActivity.startActivityForResult(intent, 123);
        }

    }

    /**
     * Opens the comment editor for a post, but only for a signed-in user; others get a sign-in
     * dialog.
     */
    @Override
    public void commentClicked(String docID, UsersShoutPostPageAdapter.SinglePost singlePost) {
        // Step 1: check user login status.
        String postString = new Gson().toJson(singlePost);
        // The dialog here uses DismissDialogClickListener, while reactionClicked uses
        // EmptyDialogClickListener for the same message.
        if (MainActivity.mUser == null){
            if (!shoutManager.mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialogIndex(shoutManager.mActivity,shoutManager.mContext,
                        R.string.gr_auth_title,R.string.gr_auth_need,new DismissDialogClickListener(this));
            }
            return;
        } else {
            // The post is sent as a Gson JSON string together with its document id.
            Intent intent = new Intent(shoutManager.mActivity, UserShoutCommentEditActivity.class);
            intent.putExtra("SinglePost", postString);
            intent.putExtra("DocumentID", docID);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 456 marks the result as coming from the comment editor.
            shoutManager.mActivity.startActivityForResult(intent, 456);
        }
    }

    /**
     * Shows the reaction picker for a post, prefilled with the user's current reaction, for
     * signed-in users only.
     */
    @Override
    public void reactionClicked(int reactEntryPos, String docID,
                                UsersShoutPostPageAdapter.SinglePost reactPost,
                                UsersShoutPostPageAdapter.ShoutViewHolder reactViewHolder) {
        if (MainActivity.mUser == null){
            if (!shoutManager.mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialogIndex(shoutManager.mActivity,shoutManager.mContext,
                        R.string.gr_auth_title,R.string.gr_auth_need,new EmptyDialogClickListener(this));
            }
            return;
        }

        // post reaction need the following steps.
        Map<String, String> reactionsMap = reactPost.getReactions();
        // Reactions are keyed by user id, so the lookup returns this user's reaction or null if
        // they have none yet; getReactions must not return null here.
        String preReactString = reactionsMap.get(MainActivity.mUser.getUid());            //nullable type.
        String postReactString = preReactString;
        // The dialog shows the current choice, and the click listener receives that previous
        // reaction, the document id, the view holder and the reactions map.
        cwoodGlobalMethod.reactionDialog(shoutManager.mActivity,shoutManager.mContext,postReactString,
                new ShoutPostReactionClickListener(this,preReactString,docID,reactViewHolder,reactionsMap));

    }

    @Override
    public void reactionCountClicked(int reactUserPos) {
        ArrayList<Bitmap> photoList = MainActivity.mStaticGlobalPhotoList;
    }
}
