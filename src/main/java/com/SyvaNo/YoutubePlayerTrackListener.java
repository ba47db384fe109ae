/*
 * Listens to one post's video player and drives the map from it. When playback starts, it
 * schedules a scroll of the post list and shows or hides the half-map zoom buttons, depending on
 * whether the post has track data. It then passes the track to the page handler's camera method.
 * While playing, each new whole second is checked against the next track key stored in the shout
 * manager. When that key is reached, it toasts the place comment, starts the
 * MarkerResetCameraListener camera chain and advances the key.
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

class YoutubePlayerTrackListener implements YouTubePlayerListener {

    final ShoutPostPageHandler pageHandler;
    final ShoutPostPageHandler handler;
    final View youtubeTopBlock;
    final int position;
    /**
     * Keys are whole video seconds; each value is a Map whose first entry maps a LatLng to a place
     * comment. Null means the post has no track.
     */
    final TreeMap trackTimeLocTreeMap;
    final Drawable userPhoto;

    YoutubePlayerTrackListener(ShoutPostPageHandler pageHandler, View youtubeTopBlock, int position, TreeMap trackTimeLocTreeMap, Drawable userPhoto) {
        this.pageHandler = pageHandler;
        this.handler = pageHandler;
        this.youtubeTopBlock = youtubeTopBlock;
        this.position = position;
        this.trackTimeLocTreeMap = trackTimeLocTreeMap;
        this.userPhoto = userPhoto;
    }

    @Override
    public void onReady(@NonNull YouTubePlayer youTubePlayer) {

    }

    @Override
    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
        switch (state) {
            case ENDED:
                pageHandler.shoutManager.mCurrVideoRunTime = 0;//youtube reset time.
                break;
            case PLAYING:

                pageHandler.shoutManager.mShoutPostLinearRV.postDelayed(new ScrollToPostRunnable(this), 200);

                if (trackTimeLocTreeMap != null) { // Current page has user track data.
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton, true, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton, true, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton, true, 1, 800);
                } else {//Current page has no user uploaded track data.
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton, false, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton, false, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton, false, 1, 800);
                }

                pageHandler.mapCameraActionForNewTimePlaying(userPhoto, trackTimeLocTreeMap);

                break;
            case PAUSED:
                break;
            case BUFFERING:
                break;
            default: //UNKNOWN, VIDEO_CUED, UNSTARTED
                state.toString();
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
    public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {

        // Truncates toward zero, so 4.0 through 4.99 all count as second 4.
        int current_run_time = (int)second;

        // Repeated reports of the same whole second are skipped, and posts without track data
        // never get past this test.
        if(pageHandler.shoutManager.mCurrVideoRunTime != current_run_time && trackTimeLocTreeMap != null) { //抓影片每播放１秒時的秒數（是幾點幾點）

            pageHandler.shoutManager.mCurrVideoRunTime = current_run_time;

            // Example with keys 5, 12, 30 and next key 12: seconds 6–11 do nothing, and second 12
            // handles key 12 and sets the next key to 30. After a jump to second 40, key 12 is
            // handled at 40 and key 30 at 41.
            if (pageHandler.shoutManager.mCurrVideoRunTime >= pageHandler.shoutManager.mNextTreeMapKey){//取下一個比較高的秒數

                try{
                    LatLng targetPostLatLng = null;
                    String placeCmt = "";
                    // A null value leaves the target null and the comment empty, so the chain uses
                    // the camera's current target and shows no info window. An empty inner map
                    // makes iterator().next() throw, which lands in the catch below.
                    if(trackTimeLocTreeMap.get(pageHandler.shoutManager.mNextTreeMapKey) == null) {//有些時間點的座標是空值
                    }else {
                        // take the first (location, comment) pair.
                        Map.Entry mapEntry = (Map.Entry) ((Map) trackTimeLocTreeMap.get(pageHandler.shoutManager.mNextTreeMapKey)).entrySet().iterator().next();
                        targetPostLatLng = (LatLng) mapEntry.getKey(); //保管大頭針號誌用
                        placeCmt = (String) mapEntry.getValue(); // ditto.
                        //Toast the place comment.
                        if (!pageHandler.shoutManager.mActivity.isFinishing() &&  pageHandler.shoutManager.mToast != null) {
                            // Cancelling first replaces any toast still on screen with the new
                            // comment.
                            pageHandler.shoutManager.mToast.cancel();
                            pageHandler.shoutManager.mToast.setText(placeCmt);
                            pageHandler.shoutManager.mToast.show();
                        }
                    }
                    // Zooms out to 9 around the current camera target, not the track point; the
                    // move to the point happens when this 700 ms animation goes idle.
                    GoogleMapClient.camPosition = new CameraPosition.Builder()
                            .target(pageHandler.shoutManager.mGoogleMap.getCameraPosition().target)
                            .bearing(0)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue)
                            .zoom(9)
                            .build();
                    pageHandler.shoutManager.mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(GoogleMapClient.camPosition), 700, null);

                    pageHandler.shoutManager.mGoogleMap.setOnCameraIdleListener(new MarkerResetCameraListener(this, targetPostLatLng, placeCmt));

                    // higherKey gives the next larger second. After the last key, MAX_VALUE keeps
                    // the ≥ test false for the rest of playback.
                    pageHandler.shoutManager.mPrevTreeMapKey = pageHandler.shoutManager.mNextTreeMapKey; //更新上一個的key.
                    if (pageHandler.shoutManager.mPrevTreeMapKey < pageHandler.shoutManager.mLastTreeMapKey)
                        pageHandler.shoutManager.mNextTreeMapKey = (int) trackTimeLocTreeMap.higherKey(pageHandler.shoutManager.mPrevTreeMapKey);
                    else
                        //使用Integer MAX value避免陷入下面的ifelse叫Camera再次移動.
                        pageHandler.shoutManager.mNextTreeMapKey = Integer.MAX_VALUE;//already reached the end.

                }catch (Exception e){
                    // A failure before the key update leaves mNextTreeMapKey unchanged, so the
                    // same key is retried on the next new second.
                    if (!pageHandler.shoutManager.mActivity.isFinishing() &&  pageHandler.shoutManager.mToast != null) {
                        pageHandler.shoutManager.mToast.setText("GRNavi Loc data.");
                        pageHandler.shoutManager.mToast.show();
                    }
                }
            }
            int temp = pageHandler.shoutManager.mCurrVideoRunTime;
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

    @Override
    public void onApiChange(@NonNull YouTubePlayer youTubePlayer) {

    }
}
