package com.SyvaNo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.Objects;
import java.util.List;

public class DriveModeManager {
    protected enum CURR_DRIVE_MODE {
        WALK_MODE
        , FREE_RUN_MODE
        , GUIDE_DRIVING_MODE
        , PREVIEW_DRIVING_MODE
        , GUIDE_PATH_RESETUP_MODE
        , PREVIEW_PATH_RESETUP_MODE
        , LIVE_SHARE_DRIVING_MODE
        , PATH_REVIEW_DRIVING_MODE
        , ETC
    }
    /**
     * Shared by all instances. guideFinish always returns it to FREE_RUN_MODE.
     */
    protected static CURR_DRIVE_MODE mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;

    protected static Marker mCurrDriveMarker;
    protected static Marker mCurrStepMarker;

    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;

    /**
     * Screen point where the drive marker should appear. It is set on every driveModeCamSetup
     * call.
     */
    protected static Point mPadPoint;
    protected static Point mLandscapePadPoint;
    protected static Point mPortraitPadPoint;
    protected static Point mCenterPoint;

    private Context mContext; //for doing local broadcast
    /**
     * While false, camera setup falls back to the route start or the saved location.
     */
    protected static boolean first_fix_flag;
    protected PlaceRouteDriveManager mPRDManager;
    protected GoogleMap mGoogleMap;
    private SystemAudioManager mSysAudioManager;
    protected boolean mIsRealDrivingStarted; // this flag represent real start of guide route, not just simulation or preview..

    protected DriveInfoDisplaySpeechManager ddMan;
    private List<Polyline> mCurrentDrivePolylines;
    protected List<Circle> mCurrentDriveCircles;
    protected boolean mInTunnelFlag;


    private ImageView mWalkModeInfoWidgetImageView;
    private ImageView mWalkModeDirArrowImageView;

    // deviation limits used while matching the current location against the path line
    protected float PATH_DEVIATION_DISTANCE;
    protected float SHORT_CURR_DEVIATION_DISTANCE;
    private int NUM_COMPARE_FIND_NEAREST;
    protected GridLayout mPreviewButtonBlock;
    private GoogleMapDirectionUrlManager mRouteParser;
    private RouteLocationManager mRouteLocationManager;
    private float mInTunnelSensorSpeed;

    private BroadcastReceiver mLocationReceiver;

    /**
     * Slides the drive mode info widgets (speed, turn by turn, info block...) in or out over the map.
     */
    public void driveIconSlideInOut(Boolean ENABLE_SLIDE, Boolean HIDE_DRIVEMODE_WIDGET_BLOCK, Boolean SHOW_GPS_AND_COMPASS, Boolean DRIVEMODE_VOLUME_CONTROL_VISIBLE, Boolean DRIVEMODE_INFAREA_WIDGET_INVISIBLE){

        // A null ENABLE_SLIDE toggles: it slides out when the info block is shown and slides in
        // when it is hidden. The other Boolean arguments are unboxed by == and must not be null.
        if (ENABLE_SLIDE == null){
            ENABLE_SLIDE=!ddMan.mNaviInfoLinearBlock.isShown();
        }

        if (HIDE_DRIVEMODE_WIDGET_BLOCK ==true) {
            DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now.setVisibility(View.GONE);
            DriveInfoDisplaySpeechManager.mTurnByTurnCard_Next.setVisibility(View.GONE);
            ddMan.mNaviInfoMenuButton.setVisibility(View.GONE);
            if (DRIVEMODE_INFAREA_WIDGET_INVISIBLE == false) {
                animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mNaviSpeedMeterBlock, ENABLE_SLIDE, 0, 500L);
                animateHelper.SlideInOut(ddMan.mNaviInfoLinearBlock, ENABLE_SLIDE, 3, 500L);
            }

            boolean SLIDE_VOLUME_BRIGHTNESS_BAR = false;
            if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE) {
                // The volume/brightness bar is only slid in the one case where the widgets are
                // sliding out, volume control is not forced visible and the info area stays
                // visible. In every other case it gets false.
                if (DRIVEMODE_VOLUME_CONTROL_VISIBLE== false && DRIVEMODE_INFAREA_WIDGET_INVISIBLE== false && ENABLE_SLIDE == false) { //slide volume out
                    SLIDE_VOLUME_BRIGHTNESS_BAR = true;
                }
                animateHelper.SlideInOut(SystemAudioManager.mNaviVolBriAdjustBlock, SLIDE_VOLUME_BRIGHTNESS_BAR, 3, 500L);

            }

            // The speed limit block is animated only when a speed limit value is known.
            if(!Objects.equals(DriveInfoDisplaySpeechManager.mOverpassStrSpeedLimit, "no_data")) {
                animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, ENABLE_SLIDE, 0, 500L);
            }

        } else {
            ddMan.mNaviInfoMenuButton.setVisibility(View.VISIBLE);
            animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now, ENABLE_SLIDE, 2, 500L);
            animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mTurnByTurnCard_Next, ENABLE_SLIDE, 2, 500L);

            animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mNaviSpeedMeterBlock, ENABLE_SLIDE, 0, 500L);
            animateHelper.SlideInOut(ddMan.mNaviInfoLinearBlock, ENABLE_SLIDE, 3, 500L);
            if(mCurrentDriveMode == CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) {
                animateHelper.SlideInOut(mPreviewButtonBlock, ENABLE_SLIDE, 1, 500L);
            }
            boolean SLIDE_VOLUME_BRIGHTNESS_BAR = false;
            if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) {
                if (DRIVEMODE_VOLUME_CONTROL_VISIBLE== false && DRIVEMODE_INFAREA_WIDGET_INVISIBLE== false && ENABLE_SLIDE == false) { //slide volume out
                    SLIDE_VOLUME_BRIGHTNESS_BAR = true;
                }
                animateHelper.SlideInOut(SystemAudioManager.mNaviVolBriAdjustBlock, SLIDE_VOLUME_BRIGHTNESS_BAR, 3, 500L);

            }
            if(!Objects.equals(DriveInfoDisplaySpeechManager.mOverpassStrSpeedLimit, "no_data")) {
                animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, ENABLE_SLIDE, 0, 500L);
            }
        }

        // The GPS and compass widgets are animated only when mPlaceAreaCalMan is null.
        if(mPRDManager.mPlaceAreaCalMan == null) {
            animateHelper.SlideInOut(ddMan.mGPSLocationValueTVBlock, SHOW_GPS_AND_COMPASS, 1, 800L);
            animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton, SHOW_GPS_AND_COMPASS, 0, 800L);
            animateHelper.SlideInOut(DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton, SHOW_GPS_AND_COMPASS, 0, 800L);
        }

        ddMan.mNaviInfoLinearBlock.getHeight();
        // pad the map bottom by the info block height once its layout is done
        ddMan.mNaviInfoLinearBlock.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, so the height is real. The padding drops to 0 when the block
                // is hidden, so the map uses the full height.
                if (ddMan.mNaviInfoLinearBlock.isShown()) {
                    mGoogleMap.setPadding(0, 0, 0, ddMan.mNaviInfoLinearBlock.getHeight());
                } else {
                    mGoogleMap.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Places the camera on the drive marker with the chosen tilt and bearing, then shifts it so
     * the marker sits on mPadPoint. A null argument follows whether the info block is currently
     * shown.
     */
    public void driveModeCamSetup(Boolean ADJUST_GOOGLE_MAP_FOR_BOTTOM_INFO_UI_BLOCK, int camAnimTime) {

        // Stop any pending marker runnable so it cannot move the camera while this sequence runs.
        resetHandlerRunFlag();
        if (mMarkerRunnable != null) {
            mMarkerHandler.removeCallbacks(mMarkerRunnable);
        }

        if(ADJUST_GOOGLE_MAP_FOR_BOTTOM_INFO_UI_BLOCK == null){
            ADJUST_GOOGLE_MAP_FOR_BOTTOM_INFO_UI_BLOCK = ddMan.mNaviInfoLinearBlock.isShown();
        }

        // The 3D look (63.8 tilt with buildings) applies only when the bottom block is adjusted
        // for and drive-mode tilt is on. Every other case resets to a flat 0 tilt.
        if (ADJUST_GOOGLE_MAP_FOR_BOTTOM_INFO_UI_BLOCK == true && GoogleMapClient.clickCount_mapTiltAtDriveMode) {
            GoogleMapClient.mMapTiltButton.setImageResource(R.drawable.tilt_3d);
            GoogleMapClient.mMapTiltButton.setTag(R.drawable.tilt_3d);
            mGoogleMap.setBuildingsEnabled(true);
            GoogleMapClient.clickCount_mapTiltValue = 63.8F;
        } else {
            GoogleMapClient.mMapTiltButton.setImageResource(R.drawable.tilt_2d);
            GoogleMapClient.mMapTiltButton.setTag(R.drawable.tilt_2d);
            mGoogleMap.setBuildingsEnabled(false);
            GoogleMapClient.clickCount_mapTiltValue = 0;
        }

        float currCamDistanceFromTarget;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. The portrait or landscape pad point
        // is chosen only when mapRotation is 1, otherwise the centre point is used.
        if(ADJUST_GOOGLE_MAP_FOR_BOTTOM_INFO_UI_BLOCK == true && GoogleMapClient.clickCount_mapRotation == 1) {
            mPadPoint = (mContext.getResources().getConfiguration().orientation == 1) ?
                    mPortraitPadPoint: mLandscapePadPoint;
            // Auto zoom forces a fixed zoom level. Otherwise the user's current zoom is kept.
            if (GoogleMapClient.clickCount_mapAutoZoom == true) {
                currCamDistanceFromTarget = 17F;
            } else {
                currCamDistanceFromTarget = mGoogleMap.getCameraPosition().zoom;
            }
        } else {
            mPadPoint = mCenterPoint;

            if(mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
                currCamDistanceFromTarget = 18.7F;
            } else if (GoogleMapClient.clickCount_mapAutoZoom == true) {
                currCamDistanceFromTarget = 17.101F;
            } else {
                currCamDistanceFromTarget = mGoogleMap.getCameraPosition().zoom;
            }
        }
        float currentBearing;
        LatLng targetCoordinate;
        if (mCurrDriveMarker != null) {
            currentBearing = mCurrDriveMarker.getRotation();
            targetCoordinate = mCurrDriveMarker.getPosition();
        } else {
            // Without a marker and before the first fix, the camera goes to the route start if one
            // is set, otherwise to the last saved location, or to the stored defaults when nothing
            // was saved. Once a fix exists, the current camera target and bearing are kept.
            if (first_fix_flag == false) {
                currentBearing = mGoogleMap.getCameraPosition().bearing;
                Double latitude = SharedPreference.readDouble(SharedPreference.LAST_LOCATION_LAT, 21.507);
                Double longitude = SharedPreference.readDouble(SharedPreference.LAST_LOCATION_LON, 18.053691);

                if (mRouteLocationManager.mStart.mLatLng == null) {
                    targetCoordinate = new LatLng(latitude, longitude);
                } else {
                    targetCoordinate = new LatLng(mRouteLocationManager.mStart.mLatLng.latitude, mRouteLocationManager.mStart.mLatLng.longitude);
                }
                // no fix yet: camera is moved at zoom 0
                currCamDistanceFromTarget = 0F;
            } else {
                currentBearing = mGoogleMap.getCameraPosition().bearing;
                targetCoordinate = mGoogleMap.getCameraPosition().target;
            }
        }


        // Copy of the marker position taken before the camera moves. The later offset is measured
        // from here, not from wherever the animations leave the camera target.
        LatLng initCamPosition = new LatLng(targetCoordinate.latitude, targetCoordinate.longitude);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetCoordinate, currCamDistanceFromTarget));
        // Effectively final copy so the anonymous callbacks can read it.
        float finalCurrentBearing = currentBearing;

        // once the camera settles, apply bearing/tilt, then shift the target so the marker sits on the pad point
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
           @Override
           public void onCameraIdle() {
               // Clear the listener first so it runs once. Without this, the idle events from the
               // animations below would start this chain again.
               mGoogleMap.setOnCameraIdleListener(null);
               CameraPosition updatedCamPos = new CameraPosition.Builder()
                       .target(mGoogleMap.getCameraPosition().target)
                       .bearing(finalCurrentBearing)
                       .tilt(GoogleMapClient.clickCount_mapTiltValue)
                       .zoom(mGoogleMap.getCameraPosition().zoom)
                       .build();
               mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(updatedCamPos), camAnimTime, new GoogleMap.CancelableCallback() {
                   @Override
                   public void onFinish() {
                       // With no pad point the second animation is skipped, and the drag listener
                       // is not set again on this path.
                       if (mPadPoint != null) {
                           // Ground distance from the pad point's map position to the camera
                           // centre. The new centre is moved that far from the marker along the
                           // bearing. For example, 120 m at bearing 90 puts the centre 120 m east
                           // of the marker, so the marker shows up at the pad point instead of the
                           // centre.
                           double distance = SphericalUtil.computeDistanceBetween(mGoogleMap.getProjection().fromScreenLocation(mPadPoint),
                                   mGoogleMap.getCameraPosition().target);

                           LatLng offsetCenter = SphericalUtil.computeOffset(initCamPosition, distance,finalCurrentBearing);
                           CameraPosition updatedCamPos2 = new CameraPosition.Builder()
                                   .target(offsetCenter)
                                   .bearing(mGoogleMap.getCameraPosition().bearing)
                                   .tilt(mGoogleMap.getCameraPosition().tilt)
                                   .zoom(mGoogleMap.getCameraPosition().zoom)
                                   .build();
                           // The drag listener is set again whether this animation finishes or is
                           // cancelled.
                           mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(updatedCamPos2), 888, new GoogleMap.CancelableCallback() {
                               @Override
                               public void onFinish() {
                                   mPRDManager.setMapDragListenerForReposition();
                               }
                               @Override
                               public void onCancel() {
                                   mPRDManager.setMapDragListenerForReposition();
                               }
                           });
                       }
                   }

                   @Override
                   public void onCancel() {
                       mPRDManager.setMapDragListenerForReposition();
                   }
               });

           }
       });
    }

    /**
     * Only acts in guide driving mode. It replaces lost GPS with locations generated along the
     * path.
     */
    protected void gpsLostStartProxyLocationGen(){
        if(!mCurrentDriveMode.equals(CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)){
            return;
        }
        // capture speed first
        mInTunnelSensorSpeed = getLastSpeedAvgForTunnel();
        // The generator is stopped before its search limits and start index change, and restarted
        // only after both are set.
        proxyAutoDriveOnPathHandlerStop();
        mInTunnelFlag=true;
        // The total is computed here so the nearest-point search below covers the current and next
        // segments together.
        ddMan.mTotalPolylineSegSize = ddMan.mCurrPolylineSegSize + ddMan.mNextPolylineSegSize;

        // widen the search area while in a tunnel
        PATH_DEVIATION_DISTANCE = 140F;
        SHORT_CURR_DEVIATION_DISTANCE = 83F;
        NUM_COMPARE_FIND_NEAREST = ddMan.mTotalPolylineSegSize;

        ddMan.mCurrTestPointIndex = ddMan.getOnlyBoundCheckedRealPointIndex(1);
        proxyAutoDriveOnPathHandlerStart();
    }


    protected void gpsReceivedStopProxyLocationGen(Location location){
        if(!mCurrentDriveMode.equals(CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)){
            return;
        }
        proxyAutoDriveOnPathHandlerStop();
        setCurrLoc(location);
        Objects.toString(location);
    }


    /**
     * Returns to free-run mode and removes every route overlay from the map.
     */
    protected void guideFinish(){ //This can be called when AutoGuidMode or routeReseting mode


        mIsRealDrivingStarted=false;
        stopPreviewAutoDrive();

        if(PlaceRouteDriveManager.mDrivePathRecorder!=null){
            // The recorder reference is cleared only when the recorder reports that recording has
            // finished.
            PlaceRouteDriveManager.mDrivePathRecorder.finishPathRecording(new DrivePathRecorder.pathRecordingEndListener() {
                @Override
                public void recordingJobFinished(){
                    PlaceRouteDriveManager.mDrivePathRecorder = null;
                }
            });
        }
        if(MainActivity.mGrShoutMarkMan!=null) {
            MainActivity.mGrShoutMarkMan.finishShoutReportMarkerService(null);
        }
        if(mPreviewButtonBlock.isShown()){
            mPreviewButtonBlock.setVisibility(View.GONE);
        }

        // The mode must be FREE_RUN_MODE before the next call, which configures the camera and
        // widgets for the current mode.
        mCurrentDriveMode=CURR_DRIVE_MODE.FREE_RUN_MODE;
        confDriveWalkModeAndCamPosition(false, false, false, true);

        if(mCurrentDrivePolylines!=null){
            // Overlays are removed from the map, then the lists are emptied but kept for reuse.
            for (Polyline polylines:mCurrentDrivePolylines){
                polylines.remove();
            }
            mCurrentDrivePolylines.clear();
        }
        if(mCurrentDriveCircles!=null){
            for (Circle circles:mCurrentDriveCircles){
                circles.remove();
            }
            mCurrentDriveCircles.clear();
        }
        if(mCurrStepMarker!=null){
            mCurrStepMarker.remove();
        }

        mRouteParser.clearPrevPolylines();
        mPRDManager.guideFinish();
    }

    protected void hideCompassInfoWidget (){
        mWalkModeInfoWidgetImageView.setVisibility(View.INVISIBLE);
        mWalkModeDirArrowImageView.setVisibility(View.INVISIBLE);
    }

    protected void onConfigurationChanged(){

        if(ddMan!=null) {
            ddMan.onConfigurationChanged();
        }
        if(PlaceRouteDriveManager.mDrivePathRecorder!=null) {
            PlaceRouteDriveManager.mDrivePathRecorder.onConfigurationChanged();
        }
        if(MainActivity.mGrShoutMarkMan!=null) {
            MainActivity.mGrShoutMarkMan.onConfigurationChanged();
        }
        if(PlaceRouteDriveManager.mCurrentGoldenRoosterMode==PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE){
            // The pad point depends on orientation, so the camera is placed again after a
            // rotation, only in place drive mode.
            driveModeCamSetup(true, 100);
        }
    }


    public void onDestroy()
    {
        if (mLocationReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);
        }

        mSysAudioManager.ttsShutdown();

        if(ddMan!=null) {

            if(ddMan.mCamBitmapDescriptorList!=null) {
                ddMan.mCamBitmapDescriptorList.clear();
            }
            if(ddMan.mSpeedCamListIn7KmRadius!=null){
                ddMan.mSpeedCamListIn7KmRadius.clear();
            }
            if(ddMan.mSpeedCamListIn30KmRadius!=null){
                ddMan.mSpeedCamListIn30KmRadius.clear();
            }
            if(ddMan.mSpeedCamListAll!=null){
                ddMan.mSpeedCamListAll.clear();
            }

            if(ddMan.mChargerBitmapDescriptorList!=null) {
                ddMan.mChargerBitmapDescriptorList.clear();
            }
            if(ddMan.mElectricChargerListIn7KmRadius!=null){
                ddMan.mElectricChargerListIn7KmRadius.clear();
            }
            if(ddMan.mElectricChargerListIn30KmRadius!=null){
                ddMan.mElectricChargerListIn30KmRadius.clear();
            }
            if(ddMan.mElectricChargerListAll!=null){
                ddMan.mElectricChargerListAll.clear();
            }

            ddMan.hideOverlayInfoWin();
        }
    }

    public void onPause()
    {
        //Broadcast Receiver Off during Background
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);

        resetHandlerRunFlag();
        if (mMarkerRunnable != null) {
            mMarkerHandler.removeCallbacks(mMarkerRunnable);
        }
        stopPreviewAutoDrive();
    }

    public void onResume(){

        // Unregistering first means repeated resumes never leave the receiver registered twice,
        // which would deliver each location more than once.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocationReceiver, new IntentFilter("com.SyvaNo.NEW_LOCATION"));

        if(PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_MAP_MODE ||
                PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE ||
                PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.ROUTE_FINDING_MODE) {
            checkAndChangeDrivingMarkerIcon();
        }
        // The sensor location broadcast is restarted for walk mode, with the virtual or the real
        // compass.
        if(mCurrentDriveMode==CURR_DRIVE_MODE.WALK_MODE){
            if(GoogleMapClient.mIsVitualCompassMode){
                mPRDManager.mGMClient.activateVirtualSensorModeLocationBroadcast();
            } else {
                mPRDManager.mGMClient.activateSensorModeLocationBroadcast();
            }
        }
        if(MainActivity.mMapTiltChangeFlag==true){
            // The camera is set up again once after a tilt change, then the flag is cleared.
            driveModeCamSetup(true, 1000);
            MainActivity.mMapTiltChangeFlag=false;
        }
        ddMan.hideOverlayInfoWin();
    }

}
