package com.SyvaNo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

import java.util.Objects;
import java.util.ArrayList;
import java.util.List;

/**
 * Click listener that drives shout markers and their info window, keeps the chart in step with the
 * YouTube player, uploads shout photos and tears all of it down in FinishShoutService.
 */
public class UsersShoutManager implements View.OnClickListener {

    //= Global variables ========================================================================================
    protected final PlaceRouteDriveManager mPRDMan;

    protected UsersShoutPostListAdapter mShoutPostListAdapter;
    protected UsersShoutPostPageAdapter mShoutPostPageAdapter;
    protected UsersShoutWordListAdapter mShoutWordListAdapter;
    protected UserShoutWordDictationMan mShoutWordDicMan;

    final GoogleMap mGoogleMap;
    private RelativeLayout mShoutNoPostBlock;
    protected FloatingActionButton mShoutFAB;
    protected LineChart mLineChart;

    //-- Selected shout marker ---------------------------------
    Marker mCurrSelMarker;

    //-- media player manager communication --------------------
    protected boolean mMediaManHandlerSentFlag;

    //-- Shout info window UI ----------------------------------
    public class shoutWinInfoData {
        /**
         * Holder read back from the marker tag. By default it has no photo and an empty message.
         */
        private Drawable userPhoto = null;
        private String userPostMessage = "";
        public shoutWinInfoData(){}
        public Drawable getUserPhotoDrawble(){ return userPhoto;}
        public String getUserPostMessage(){return  userPostMessage;}
        public void setUserPhotoDrawable(Drawable photo) { userPhoto = photo; }
        public void setUserPostMessage(String message){ userPostMessage = message; }
        public shoutWinInfoData(Drawable photo, String message) {
            userPhoto = photo; userPostMessage = message;
        }
    }

    /**
     * Callback for when a shout layout change and its camera move have finished.
     */
    interface ShoutLayoutCamActionListener {
        void shoutLayoutAndCamActionFinished();
    }

    protected shoutWinInfoData mShoutWinInfoData;
    Handler mInfoWinHandler;
    Runnable mInfoWinRunnable;

    /**
     * Shows the selected marker's info window for 7 s and moves the camera so marker and window
     * sit centred at the given zoom. mCurrSelMarker must be set before the call.
     */
    final void shoutWordWinInfoCamAnimation(ImageView shoutPhoto, TextView shoutPostMessage, float placePlaceMoveZoom) {

        mShoutWinInfoData = new UsersShoutManager.shoutWinInfoData(shoutPhoto.getDrawable(), shoutPostMessage.getText().toString());

        // The tag is set before showInfoWindow so the data is in place when the window is built.
        mCurrSelMarker.setTag(mShoutWinInfoData);
        mCurrSelMarker.showInfoWindow();

        // Cancel the hide timer from an earlier selection. Otherwise that older 7 s timer could
        // close the newly shown window early.
        if (mInfoWinHandler != null && mInfoWinRunnable != null) {

            mInfoWinHandler.removeCallbacks(mInfoWinRunnable); mInfoWinHandler = null; mInfoWinRunnable = null;
        }
        mInfoWinHandler = new Handler();
        // The runnable reads mCurrSelMarker when it fires, so it hides whichever marker is
        // selected at that moment.
        mInfoWinHandler.postDelayed(mInfoWinRunnable = new Runnable() {
            @Override
            public void run() {
                mCurrSelMarker.hideInfoWindow();
            }
        }, 7000);

        // If no view has been inflated yet, the window still shows but the camera does not move.
        View info_win = mPRDMan.mGoogleMapUnifiedInfoWinAdatper.getInflatedView();

        // Move mapView camera after inflating info window view.
        if (info_win != null) {

            int infoWinReverseDiff = info_win.getMeasuredWidth()/2;
            int infoWinAdjustHalf  = info_win.getMeasuredHeight()/2;

            Point mapInfoWinPoint = mGoogleMap.getProjection().toScreenLocation(mCurrSelMarker.getPosition());

            // Lift the target by half the window height in screen pixels so the marker and the
            // window above it share the centre. For example, a marker at (540, 1200) with a 300 px
            // tall window gives a target of (540, 1050).
            final Point mapShiftAdjustTarget = new Point(mapInfoWinPoint.x, mapInfoWinPoint.y - infoWinAdjustHalf);

            LatLng mapShiftLatLngTarget = mGoogleMap.getProjection().fromScreenLocation(mapShiftAdjustTarget);
            // And then slightly move the mapView to center the poi marker and the info window.
            final CameraPosition newCamPos = new CameraPosition.Builder()
                    .target(mapShiftLatLngTarget)
                    .bearing(0.0f)
                    .tilt(GoogleMapClient.clickCount_mapTiltValue)
                    .zoom(placePlaceMoveZoom)
                    .build();

            // The 800 ms move is followed by a 400 ms move to the same position once the camera
            // goes idle.
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos), 800, null);

            // This replaces any idle listener already set on the map, and that listener is not
            // restored afterwards. It clears itself first so that the idle event after the second
            // animation does not start a third.
            mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {

                    //= Remove temp camera idle listener, not needed anymore. =========
                    mGoogleMap.setOnCameraIdleListener(null);
                    //==================================================================
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos), 400, null);
                }
            });
        }

    }

    //= Firebase database specific ===========================================================================================================

    private static List<String> mSavedPushList;

    private static ImageView mShoutBellIcon;

    final private StorageReference fbStorageShoutPhotoRef;  // To upload user's new profile photos.

    RecyclerView mShoutPostLinearRV;
    RelativeLayout mShoutReportListButton;

    //==============================================================================================================
    protected com.google.android.youtube.player.YouTubePlayer mYoutubePlayer;            //= Youtube player.
    protected YouTubePlayer mYoutubeNewPlayer;
    protected YouTubePlayerTracker mYoutubePlayerTracker;
    protected YouTubePlayerListener mYoutubePlayerListener;
    private android.os.Handler mPlayerPosHandler;
    private Runnable mPlayerPosRunnable;
    //==============================================================================================================

    private Bitmap mBluePinBitmap, mRedPinBitmap;
    private Bitmap mCamActionPinBitmap, mCamActionShoutReportPinBitmap;
    private Bitmap mHazardPinBitmap, mHazardConstructionPinBitmap, mHazardSlipperyPinBitmap, mHazardRockfallPinBitmap,
            mHazardPotholePinBitmap, mHazardWeatherPinBitmap, mHazardFloodPinBitmap, mHazardObjectPinBitmap,
            mHazardFogPinBitmap, mHazardRainPinBitmap, mHazardSnowPinBitmap, mHazardRoadClosedPinBitmap;
    private Bitmap mAccidentPinBitmap, mAccidentTowTruckPinBitmap, mAccidentAmbulancePinBitmap, mAccidentBothPinBitmap;
    private Bitmap mBreakdownPinBitmap, mBreakdownTowTruckPinBitmap;
    private Bitmap mPolicePinBitmap, mPoliceDrunkPinBitmap, mPoliceSpeedPinBitmap, mPoliceParkingPinBitmap;
    private Bitmap mTrafficSmoothPinBitmap, mTrafficSlowPinBitmap, mTrafficHeavyPinBitmap, mTrafficJamPinBitmap;
    private Bitmap mShoutWordPlacePinBitmap;

    /**
     * First tick runs after 1000 ms, then every 500 ms. Ticks are rescheduled only while
     * mPlayerPosHandler is non-null, so nulling it ends the loop after the current tick.
     */
    final void startPlayerToChartHandler() {

        mPlayerPosHandler = new Handler();
        mPlayerPosHandler.postDelayed(mPlayerPosRunnable = new Runnable() {
            @Override
            public void run() {

                // The reschedule is inside this try. An exception thrown before it stops the
                // polling for good.
                try {

                    // Set flag signaling it's our handler that runs an action into mediaPlayerManager message receiver,
                    // not other module related(like user uploads a photo), if so,
                    // UsersShoutManager message handler could misinterpret it as mediaplayer manager sent.
                    // And doing an error like cutting the photo draw different proportion like width: height - 16: 9 ...
                    mMediaManHandlerSentFlag = true;

                    // Stays at 0 when there is no tracker, so the chart highlights the start.
                    float currPlayerSec=0F;

                    if (mYoutubePlayerTracker!=null) {

                        currPlayerSec = mYoutubePlayerTracker.getCurrentSecond();

                    }
                    mLineChart.highlightValue(currPlayerSec, 1, true);  //= I, just need the second of dataset,
                    // that's why I put only 1 as dataSetIndex.
                    mLineChart.moveViewToX(currPlayerSec - (mLineChart.getVisibleXRange() / 2));

                    if (mPlayerPosHandler != null) {

                        mPlayerPosHandler.postDelayed(this, 500);   //= Every 0.5 sec.
                    }
                } catch (Exception e) {

                    Objects.toString(e.getCause());
                }
            }
        }, 1000);
    }

    /**
     * Success list holds download URLs. Failed list holds the local Uris that were passed in.
     */
    private interface PhotoUploadListener {

        void photoUploadFinished(List<Uri> uploadedSuccessImgUrlList, List<Uri> uploadFailedImgUrlList);
    }

    /**
     * Uploads each Uri under a folder named by the user's uid and reports both lists once every
     * upload has finished. An empty input list yields two empty lists.
     */
    private void uploadUserProfilePhotoAndGetUrl(final List<Uri> uploadImgList, final PhotoUploadListener photoUploadListener) {

        // MainActivity.mUser must be signed in, since its uid names the folder.
        StorageReference photoRef = fbStorageShoutPhotoRef.child(MainActivity.mUser.getUid());
        List<Task<Uri>> taskList = new ArrayList<>(uploadImgList.size());
        for (final Uri photo : uploadImgList) {

            // Get a URI reference.
            String photoPathUri = photo.getLastPathSegment();
            // First, cut ext string(png) and the dot(.) to put different photo filename("_nth_number") for differentiation.
            photoPathUri = photoPathUri.substring(0, photoPathUri.length() - 4);

            // For example, "IMG_01.jpg" with count 3 becomes "IMG_01_3.png". Every file in one
            // call gets the same count.
            photoPathUri += ("_" + String.valueOf(ImageButtonClickListener.clickCount_shoutUserPhotoUpdateCount) + ".png");
            final StorageReference uploadImageRef = photoRef.child(photoPathUri);

            final Task<Uri> task  = uploadImageRef.putFile(photo).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                    // Rethrow so the chained task fails and is counted as a failure, instead of
                    // asking for a URL that does not exist.
                    if (!task.isSuccessful()) {

                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return uploadImageRef.getDownloadUrl();
                }
            });
            taskList.add(task);
        }
        // whenAllComplete succeeds even when single uploads fail, so getResult here does not
        // throw. The results keep the order of taskList.
        Tasks.whenAllComplete(taskList).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
            @Override
            public void onComplete(@NonNull Task<List<Task<?>>> task) {

                List<Task<?>> resultList = task.getResult();

                List<Uri> uploadFailureUriList = new ArrayList<>();
                List<Uri> uploadSuccessUriList = new ArrayList<>();
                for (Task t : resultList) {

                    if (t.isSuccessful()) {

                        Uri url = (Uri) t.getResult();
                        uploadSuccessUriList.add(url);

                        Objects.toString(url);
                    } else {

                        // taskList was built in the same order as uploadImgList, so this index
                        // maps a failed task back to its local Uri.
                        int position = resultList.indexOf(t);
                        uploadFailureUriList.add(uploadImgList.get(position));

                        Objects.toString(uploadImgList.get(position));
                    }
                }

                //=====================================================================================
                // Callback.
                //=====================================================================================
                photoUploadListener.photoUploadFinished(uploadSuccessUriList, uploadFailureUriList);
                //=====================================================================================
            }
        });
    }

    /**
     * Tears down the shout mode and returns the map layout to driving mode. The player polling
     * stops first so no tick touches the chart or player while they are released.
     */
    public void FinishShoutService(final LatLng camLatlng) {

        stopPlayerToChartHandler();

        //-- Notification manager -------------------------------
        if (mShoutBellIcon.getAnimation() != null) {

            mShoutBellIcon.setImageResource(R.drawable.notification_push_bell_empty);
            mShoutBellIcon.getAnimation().cancel();
            mShoutBellIcon.clearAnimation();
        }
        // The tag is set whether or not an animation was running. The static icon is nulled here,
        // so it must be assigned again before this method runs again.
        mShoutBellIcon.setTag("NoSwing");
        mShoutBellIcon = null;

        if (mSavedPushList!=null) {

            mSavedPushList.clear(); mSavedPushList = null;
        }
        //-- Youtube manager --------------------------------------------------
        if (mYoutubeNewPlayer!=null) {

            // Listeners are removed while the player reference is still held. After nulling it
            // they could not be detached.
            if (mYoutubePlayerTracker!=null) {

                mYoutubeNewPlayer.removeListener(mYoutubePlayerTracker);
            }
            if (mYoutubePlayerListener!=null) {

                mYoutubeNewPlayer.removeListener(mYoutubePlayerListener);
            }
            mYoutubePlayerTracker = null;
            mYoutubePlayerListener = null;
            mYoutubeNewPlayer = null;
        }

        if (mYoutubePlayer!=null) {

            mYoutubePlayer.release();
            mYoutubePlayer = null;
        }

        //--Notification service manager --------------------------------------
        if (mShoutWordDicMan!=null) {

            mShoutWordDicMan.finishShoutWordSendingService();
        }

        //-- Adapters -----------------------------------------------------------------------------------
        if (mShoutPostListAdapter!=null) {

            mShoutPostListAdapter.stopListening();
        }
        if (mShoutPostPageAdapter!=null) {

            mShoutPostPageAdapter.stopListening();
            mShoutPostPageAdapter.clearYoutubeVideoResources();
        }
        if (mShoutWordListAdapter != null) {

            // Save the word list before stopListening.
            mShoutWordListAdapter.saveShoutWordList();
            mShoutWordListAdapter.stopListening();

            // Set visibility toggle button for shout word list to gone.
            mShoutReportListButton.setVisibility(View.GONE);
        }

        //-- Recycler view ------------------------------------------------------------------------------
        if (mShoutPostLinearRV!=null) {

            mShoutPostLinearRV.clearOnScrollListeners();
            mShoutPostLinearRV.getRecycledViewPool().clear();
            mShoutPostLinearRV.removeAllViewsInLayout();
            // The adapter is detached here, before the adapter fields are nulled below.
            mShoutPostLinearRV.setAdapter(null);
            mShoutPostLinearRV.setLayoutManager(null);
            mShoutPostLinearRV = null;
        }

        mShoutWordListAdapter = null;
        mShoutPostListAdapter = null;
        mShoutPostPageAdapter = null;

        //-- Pin bitmaps --------------------------------------------------------------------------------
        if (mBluePinBitmap!=null) { mBluePinBitmap.recycle(); mBluePinBitmap = null; }
        if (mRedPinBitmap!=null) { mRedPinBitmap.recycle(); mRedPinBitmap = null; }

        if (mCamActionPinBitmap!=null) { mCamActionPinBitmap.recycle(); mCamActionPinBitmap = null; }
        if (mHazardPinBitmap!=null) { mHazardPinBitmap.recycle(); mHazardPinBitmap = null; }
        if (mHazardConstructionPinBitmap != null) { mHazardConstructionPinBitmap.recycle(); mHazardConstructionPinBitmap = null;}
        if (mHazardSlipperyPinBitmap != null) { mHazardSlipperyPinBitmap.recycle(); mHazardSlipperyPinBitmap = null;}
        if (mHazardRockfallPinBitmap != null) { mHazardRockfallPinBitmap.recycle(); mHazardRockfallPinBitmap = null;}
        if (mHazardPotholePinBitmap != null) { mHazardPotholePinBitmap.recycle(); mHazardPotholePinBitmap = null;}
        if (mHazardWeatherPinBitmap != null) { mHazardWeatherPinBitmap.recycle(); mHazardWeatherPinBitmap = null;}
        if (mHazardFloodPinBitmap != null) { mHazardFloodPinBitmap.recycle(); mHazardFloodPinBitmap = null;}
        if (mHazardObjectPinBitmap != null) { mHazardObjectPinBitmap.recycle(); mHazardObjectPinBitmap = null;}
        if (mHazardFogPinBitmap != null) { mHazardFogPinBitmap.recycle(); mHazardFogPinBitmap = null;}
        if (mHazardRainPinBitmap!=null) { mHazardRainPinBitmap.recycle(); mHazardRainPinBitmap = null; }
        if (mHazardSnowPinBitmap!=null) { mHazardSnowPinBitmap.recycle(); mHazardSnowPinBitmap = null; }
        if (mHazardRoadClosedPinBitmap!=null) { mHazardRoadClosedPinBitmap.recycle(); mHazardRoadClosedPinBitmap = null; }

        if (mAccidentPinBitmap!=null) { mAccidentPinBitmap.recycle(); mAccidentPinBitmap = null; }
        if (mAccidentTowTruckPinBitmap!=null) { mAccidentTowTruckPinBitmap.recycle(); mAccidentTowTruckPinBitmap = null; }
        if (mAccidentAmbulancePinBitmap!=null) { mAccidentAmbulancePinBitmap.recycle(); mAccidentAmbulancePinBitmap = null; }
        if (mAccidentBothPinBitmap!=null) { mAccidentBothPinBitmap.recycle(); mAccidentBothPinBitmap = null; }

        if (mBreakdownPinBitmap!=null) { mBreakdownPinBitmap.recycle(); mBreakdownPinBitmap = null; }
        if (mBreakdownTowTruckPinBitmap!=null) { mBreakdownTowTruckPinBitmap.recycle(); mBreakdownTowTruckPinBitmap = null; }

        if (mPolicePinBitmap!=null) { mPolicePinBitmap.recycle(); mPolicePinBitmap = null; }
        if (mPoliceDrunkPinBitmap!=null) { mPoliceDrunkPinBitmap.recycle(); mPoliceDrunkPinBitmap = null; }
        if (mPoliceSpeedPinBitmap!=null) { mPoliceSpeedPinBitmap.recycle(); mPoliceSpeedPinBitmap = null; }
        if (mPoliceParkingPinBitmap!=null) { mPoliceParkingPinBitmap.recycle(); mPoliceParkingPinBitmap = null; }

        if (mTrafficSmoothPinBitmap!=null) { mTrafficSmoothPinBitmap.recycle(); mTrafficSmoothPinBitmap = null; }
        if (mTrafficSlowPinBitmap!=null) { mTrafficSlowPinBitmap.recycle(); mTrafficSlowPinBitmap = null; }
        if (mTrafficHeavyPinBitmap!=null) { mTrafficHeavyPinBitmap.recycle(); mTrafficHeavyPinBitmap = null; }
        if (mTrafficJamPinBitmap!=null) { mTrafficJamPinBitmap.recycle(); mTrafficJamPinBitmap = null; }

        if (mCamActionShoutReportPinBitmap!=null) { mCamActionShoutReportPinBitmap.recycle(); mCamActionShoutReportPinBitmap = null; }
        if (mShoutWordPlacePinBitmap!=null) { mShoutWordPlacePinBitmap.recycle(); mShoutWordPlacePinBitmap = null; }

        //-- Marker list in loop ---------------------------------------------------------------------
        clearShoutMarkers();

        //-- Path review resources ---------------------------------------------------------------------
        clearPathReviewRes();

        //-- MapFragment layout ---------------------------------------------------------------------
        if (mShoutNoPostBlock!=null) {

            mShoutNoPostBlock.setVisibility(View.INVISIBLE);
        }
        if (mShoutFAB!=null) {

            mShoutFAB.setVisibility(View.GONE);
        }

        DriveInfoDisplaySpeechManager.mDrivingLayout.setVisibility(View.VISIBLE);

        //= Finally, init layout for drowsysleep alert ==============
        DisplayResourceControlManager.mAlertIcons.setVisibility(View.VISIBLE);
        //==================================================================
        //================================================================================================
        //-- Map style --------------------------------------
        mPRDMan.mGMClient.checkAndSetMapStyle();

        // The route search runs only when a camera position is given.
        if (camLatlng!=null) {

            mPRDMan.onShoutReportRouteSearch(camLatlng);
        }
        //-------------------------------------------------------------------

        //================================================================================================

        MainActivity.mGrShoutManager = null;
    }
}
