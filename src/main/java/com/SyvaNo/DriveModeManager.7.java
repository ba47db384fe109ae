package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class DriveModeManager {
    //region static 變數
    protected static CURR_DRIVE_MODE mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;
    protected static Marker mCurrDriveMarker, mCurrDriveComMarker, mCurrStepMarker, mCompassMarker, mCompassMarkerBar, mCompassTiltMoveDirMarker;
    protected static MarkerOptions mCurrDriveMarkerOption, mCurrStepMarkerOption;
    protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
    protected static float mAutoDrivingSpeed;
    protected static Handler mMarkerHandler;
    protected static Runnable mMarkerRunnable;
    //endregion
    //region object 變數
    protected CircleOptions mDriveCircleOption;
    protected PlaceRouteDriveManager mPRDManager;
    //endregion
    //region List 變數
    protected List<Circle> mCurrentDriveCircles;
    //endregion
    //region boolean 變數
    protected boolean mInTunnelFlag, mIsRealDrivingStarted;
    //endregion
    //region float 變數
    protected float SHORT_CURR_DEVIATION_DISTANCE, PATH_DEVIATION_DISTANCE;
    //endregion
    //region int 變數
    private int NUM_COMPARE_FIND_NEAREST;
    //endregion
    protected DriveInfoDisplaySpeechManager ddMan;
    protected GoogleMap mGoogleMap;
    protected Toast mToast;
    protected GridLayout mPreviewButtonBlock;
    private Context mContext;
    private Activity mActivity;

    protected enum UPDATEMODE {INTER_STEP, INTRA_STEP, ETC}
    protected enum CURR_DRIVE_MODE {WALK_MODE, FREE_RUN_MODE, GUIDE_DRIVING_MODE, PREVIEW_DRIVING_MODE, GUIDE_PATH_RESETUP_MODE, PREVIEW_PATH_RESETUP_MODE, LIVE_SHARE_DRIVING_MODE, PATH_REVIEW_DRIVING_MODE, ETC}

    private RouteLocationManager mRouteLocationManager;
    private Button mStartDrivingInPreviewButton;
    private ImageButton mAutoDrivingSpeedButton;
    private List<Polyline> mCurrentDrivePolylines; //折線陣列
    private PolylineOptions mDrivePolylineOption;
    private com.SyvaNo.WeatherInfoManager mWeatherInfoManager;
    private Handler mZeroSpeedHandler;
    private Runnable mZeroSpeedRunnable;

    public void startDriving(GoogleDirectionsJSONParser.ResultRouteRecord record, final String driving_mode) {
        this.mInTunnelFlag = false;
        // Reset to 8 at every drive start.
        this.NUM_COMPARE_FIND_NEAREST = 8; //重設 num compare find nearest point
        stopProxyLocAndMarkerHandler();
        this.mRouteLocationManager.clearMarkerInfoWinAndRouteLocationManagerNearbyMarkers(); /* 清除 [點選的 marker 訊息窗] 與附近 markers */
            /* 圖示標籤背景 for 開車底色 */
        this.ddMan.mCurrSpeed_Text.setBackgroundResource(R.drawable.circle_for_navi_speed_info_blue);
        this.ddMan.mNaviInfoLinearFirstBlock.setBackgroundResource(R.drawable.round_rec_for_navi_avg_speed_roadname_blue);
        this.ddMan.mNaviInfoLinearSecondBlock.setBackgroundResource(R.drawable.round_rec_for_navi_curtime_time_distance_blue);
        this.ddMan.mNaviInfoLinearBlock.setTag("ArriveMode");
        // These are static, so each drive resets them in case an earlier mode changed them.
        MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
        // 14 × 10 = 140.
        this.PATH_DEVIATION_DISTANCE = 14.0f * 10.0f;
        this.SHORT_CURR_DEVIATION_DISTANCE = 83.0f;
            /* check start CurrentDriveMode */
        this.ddMan.initDriveInfo(record, "normal_start", new DriveInfoDisplaySpeechManager.initDriveInfoFinishListener() {
            @Override
            public void initDriveInfoFinished(int yesORno) {
                // The drive mode is set only from this completion callback, whatever yesORno
                // reports. driving_mode must be non-null because equals is called on it here.
                if (driving_mode.equals("preview")) mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE; //Drive Preview
                else mCurrentDriveMode = CURR_DRIVE_MODE.GUIDE_DRIVING_MODE;
                /* 隱藏的路點不保留座標 */
                if (mRouteLocationManager.mWayPoint_1.elementTopLayout.getVisibility() == View.GONE) mRouteLocationManager.waypoint_1_latlng = null;
                if (mRouteLocationManager.mWayPoint_2.elementTopLayout.getVisibility() == View.GONE) mRouteLocationManager.waypoint_2_latlng = null;
            }
        });
        driveIconSlideInOut(true, false, false, false, false);
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, true, 2, 500l); //GPS收星圖示
        // Showing a dialog on a finishing Activity can fail, so the dialog is skipped in that
        // case.
        if (!this.mActivity.isFinishing())
            cwoodGlobalMethod.infoDialogWithCheckbox(this.mActivity, this.mContext,
                R.string.drive_mode_onmap_click_title,
                R.string.drive_mode_onmap_click_content, null); //drive mode OnMap Click Message
        /*[1.clean current route paths] */
        if (this.mCurrentDrivePolylines != null) {
            // Each polyline is removed from the map before the list is cleared. Otherwise it stays
            // drawn with no reference left to remove it.
            for (Polyline i : this.mCurrentDrivePolylines) i.remove(); //for Removing Polylines
            this.mCurrentDrivePolylines.clear();
        }
        if (this.mCurrentDriveCircles != null) {
            for (Circle i : this.mCurrentDriveCircles) i.remove();
            this.mCurrentDriveCircles.clear();
        }
        // The step marker is removed but its reference is kept. Preview creates a new one below.
        if (mCurrStepMarker != null) mCurrStepMarker.remove();
        if ("preview".equals(driving_mode)) {
            // The first route leg must hold at least one point, or get(0) throws.
            LatLng onRoutePoint = this.ddMan.mRouteCardToGo.routePoints.get(0).get(0);
            Location previewLoc = new Location("");
            previewLoc.setLatitude(onRoutePoint.latitude);
            previewLoc.setLongitude(onRoutePoint.longitude);
            GoogleMapClient.setPreviewLocation(new Location(previewLoc));
            /* 2.1 initialize mDrivePolylineOption */
            mCurrentDrivePolylines = new ArrayList<>();
            mDrivePolylineOption = new PolylineOptions().width(11).color(Color.GREEN)
                .zIndex(7.0f).visible(true).geodesic(true);
            mDrivePolylineOption.add(onRoutePoint);
            mCurrentDrivePolylines.add(mGoogleMap.addPolyline(mDrivePolylineOption)); //將折線集合加入到GoogleMap中
            /* 2.2 initialize mDriveCircleOption & the 1st debug mark */
            mCurrentDriveCircles = new ArrayList<>();
            mDriveCircleOption = new CircleOptions().center(this.ddMan.mRouteCardToGo.routePoints.get(0).get(0))
                .radius(3.0).strokeWidth(2).strokeColor(Color.BLACK)
                .fillColor(Color.RED).zIndex(7.7f); //add Google Map Drive Circle Point
            mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
            // Anchor height in units of the marker image: info-window height divided by the 68.5
            // dp marker height, plus 1. A window as tall as the marker gives 1 + 1 = 2, which sets
            // the window one marker-height above the marker's top.
            float deltaH = mContext.getResources().getDimension(R.dimen.GmapInfoWindowHeight) / cwoodGlobalMethod.convertDpToPixel(68.5f, mContext) + 1f;
            mCurrStepMarkerOption = new MarkerOptions().position(onRoutePoint).draggable(false).infoWindowAnchor(0.5f, deltaH);
            configMarker(mCurrStepMarker = mGoogleMap.addMarker(mCurrStepMarkerOption), R.mipmap.gmap_location_step, onRoutePoint, 55f, 68.5f, 0.5f, 1f, 13f, 1f, false, "I'm Golden Rooster.");
            mCurrStepMarker.setVisible(false);
            /* 3. check if current GPS location is far away from start point */
            Location mCurrLoc = GoogleMapClient.getCurrLocation();
            double CurrLat = mCurrLoc.getLatitude(), CurrLng = mCurrLoc.getLongitude();
            LatLng CurrLatLng = new LatLng(CurrLat, CurrLng);
            double distanceCurrLoc2Start = SphericalUtil.computeDistanceBetween(CurrLatLng, this.mRouteLocationManager.mStart.getLatLng());
            // computeDistanceBetween returns metres, so the start-driving button is hidden when
            // the user is more than 3 km from the route start.
            if (distanceCurrLoc2Start > 3000) this.mStartDrivingInPreviewButton.setVisibility(View.GONE);
            else this.mStartDrivingInPreviewButton.setVisibility(View.VISIBLE);
            /* 4. 顯示控制項 */
            animateHelper.SlideInOut(this.mPreviewButtonBlock, true, 1, 500l);
        } else { //--- [Starts to Go] & [not Preview Drive mode] ---
            // Only a real drive sets this flag, and nothing here clears it.
            mIsRealDrivingStarted = true;
            animateHelper.SlideInOut(this.mPreviewButtonBlock, false, 1, 500l);
        }
        this.mPRDManager.setupDriveMode(true);
        /* 建立 DrivePathRecorder */
        if (PlaceRouteDriveManager.mDrivePathRecorder == null)
            PlaceRouteDriveManager.mDrivePathRecorder = new DrivePathRecorder(this.mActivity, this.mContext, this.ddMan, this.mPRDManager, false);
        double fixAngle = 0, fixLat, fixLng;
        LatLng p1, p2;
        // The initial bearing needs two distinct points. With one route point, the first
        // instruction's start and end are used instead, and requireNonNull throws if any of those
        // keys is missing.
        if (this.ddMan.mRouteCardToGo.routePoints.get(0).size() > 1) {
            fixLat = this.ddMan.mRouteCardToGo.routePoints.get(0).get(0).latitude;
            fixLng = this.ddMan.mRouteCardToGo.routePoints.get(0).get(0).longitude;
            p1 = new LatLng(fixLat, fixLng);
            fixLat = this.ddMan.mRouteCardToGo.routePoints.get(0).get(1).latitude;
            fixLng = this.ddMan.mRouteCardToGo.routePoints.get(0).get(1).longitude;
            p2 = new LatLng(fixLat, fixLng);
        } else { //只有一個路線點時改用第一段指示的起點與終點
            fixLat = Double.parseDouble(Objects.requireNonNull(this.ddMan.mRouteCardToGo.routeDriveInstruction.get(0).get("s_lat")));
            fixLng = Double.parseDouble(Objects.requireNonNull(this.ddMan.mRouteCardToGo.routeDriveInstruction.get(0).get("s_lon")));
            p1 = new LatLng(fixLat, fixLng);
            fixLat = Double.parseDouble(Objects.requireNonNull(this.ddMan.mRouteCardToGo.routeDriveInstruction.get(0).get("e_lat")));
            fixLng = Double.parseDouble(Objects.requireNonNull(this.ddMan.mRouteCardToGo.routeDriveInstruction.get(0).get("e_lon")));
            p2 = new LatLng(fixLat, fixLng);
        }
        fixAngle = bearingCalculator.getBearing(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
        // Both the previous and the current location start as one point at the route start,
        // stamped with the current elapsed-realtime clock.
        Location FakeMoveLoc = new Location("");
        FakeMoveLoc.setLatitude(p1.latitude);
        FakeMoveLoc.setLongitude(p1.longitude);
        FakeMoveLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        setPrevLoc(FakeMoveLoc);
        setCurrLoc(FakeMoveLoc);
        // The markers are static and outlive this instance. They are created on the first drive
        // only and repositioned on later starts.
        if (mCurrDriveMarker != null) {
            configMarker(mCurrDriveMarker, this.ddMan.getSelectedMarker(), p1, 88f, 88f,
                0.5f, 0.5f, 7.8f, 1f, true, "Driving Marker");
            mCurrDriveMarker.setRotation((float) fixAngle);
            if (mCurrDriveComMarker != null) {
                mCurrDriveComMarker.setPosition(p1);
                mCurrDriveComMarker.setVisible(true);
            }
        } else {
            mCurrDriveMarkerOption = new MarkerOptions().position(p1).draggable(false);
            configMarker(mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption), this.ddMan.getSelectedMarker(), p1, 88f, 88f,
                0.5f, 0.5f, 7.8f, 1f, true, "Driving Marker");
            mCurrDriveMarker.setRotation((float) fixAngle);
            // The compass overlay reuses the driving marker's options, so both begin at p1. Only
            // the overlay keeps rotation 0.
            configMarker(mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption), R.mipmap.driving_marker_compass, p1, 88f, 88f,
                0.5f, 0.5f, 7.8f, 1f, true, "Driving Compass Marker");
            mCurrDriveComMarker.setRotation(0f);
        }
        // The compass markers are created once and kept hidden. Each one still gets the route
        // bearing on creation.
        if (mCompassMarker == null) {
            mCurrDriveMarkerOption = new MarkerOptions().position(p1).draggable(false);
            mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
            mCompassMarker.setVisible(false);
            mCompassMarkerBar.setVisible(false);
            mCompassTiltMoveDirMarker.setVisible(false);
            configMarker(mCompassMarker, R.mipmap.compass_map_marker, p1, 350f,
                350f, 0.5f,
                0.5f,
                8.3f, 1f, true, "");
            configMarker(mCompassMarkerBar, R.mipmap.compass_map_marker_bar, p1, 350f,
                350f, 0.5f,
                0.5f,
                8.5f, 1f, true, "");
            configMarker(mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow, p1, 350f,
                350f, 0.5f,
                0.5f,
                8.3f, 1f, true, "");
            mCompassMarker.setRotation((float) fixAngle);
            mCompassMarkerBar.setRotation((float) fixAngle);
            mCompassTiltMoveDirMarker.setRotation((float) fixAngle);
        }
        // Tilt follows the user's current tilt setting and zoom is fixed at 17. The 1200 ms
        // animation is followed by the idle listener below.
        CameraPosition currCamPosition = new CameraPosition.Builder().target(p1).bearing((float) fixAngle).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(17f).build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currCamPosition), 1200, null);
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() { //we need to wait for remaining camera bearing finished
                // Detach first so that later idle events never rerun this block, including the one
                // after driveModeCamSetup's own camera move. It runs once per start.
                mGoogleMap.setOnCameraIdleListener(null); //remove listener here
                driveModeCamSetup(true, 1000);
                // With no points left and medal use enabled, the user is only told the report
                // failed, and no shout-report setup happens.
                if (MainActivity.mFBUserCurrPoint <= 0 && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport != 0) {
                    if (!mActivity.isFinishing()) if (mToast != null) { // -> 回報徽章不足
                        mToast.setText(mContext.getResources().getString(R.string.shout_live_report_fail_due_to_lack_of_medal));
                        mToast.show();
                    }
                } else if (MainActivity.mFBUserProfileMan != null && ImageButtonClickListener.clickCount_shoutReportReceiveScope != 0) {
                    // This Handler binds to the calling thread's looper, and the checks run 2 s
                    // after the camera settles.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Any value other than 777 is treated as reporting being turned off.
                            if (ImageButtonClickListener.clickCount_reportMarkerEnableMagicNumber != 777) { // -> 關閉[報點]
                                if (!mActivity.isFinishing()) if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.report_noti_inspection));
                                    mToast.show();
                                }
                            } else if (!mPRDManager.mNetworkManager.haveNetworkConnection()) {
                                if (!mActivity.isFinishing()) if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.check_network_status));
                                    mToast.show();
                                }
                            } else if (MainActivity.mGrShoutMarkMan == null) {
                                MainActivity.mGrShoutMarkMan = new UsersShoutReportMarkerMan(mActivity, mContext, mGoogleMap, mPRDManager);
                            }
                        }
                    }, 2000L);
                }
            }
        });
    }

    protected void stopPreviewAutoDrive() { //-- Auto Driving Preview Function 自動導航模擬 --
        previewAutoDriveOnPathHandlerStop(true, false);
        mAutoDrivingSpeedButton.setTag("x1");
        mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x1);
        // The default speed depends on the metric setting and resets together with the x1 tag and
        // icon.
        mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 17.778f : 16.667f;
    }

    //--- 停止 proxy 位置與 marker handler ---
    protected void stopProxyLocAndMarkerHandler() {
        proxyAutoDriveOnPathHandlerStop();
        // The flags are reset only when a marker runnable was pending. mMarkerHandler must be
        // non-null whenever mMarkerRunnable is.
        if (mMarkerRunnable != null) {
            mMarkerHandler.removeCallbacks(mMarkerRunnable);
            mMarkerRunnable = null;
            resetHandlerRunFlag();
            resetValidNewLocFlag();
        }
    }

    //--- 停止零速天氣 handler ---
    protected void stopZeroSpeedWeatherHandler() {
        // Both fields are nulled after removal, so a second call does nothing, and the weather
        // sheet and banner are torn down only once.
        if (mZeroSpeedHandler != null && mZeroSpeedRunnable != null) {
            mZeroSpeedHandler.removeCallbacks(mZeroSpeedRunnable);
            mZeroSpeedRunnable = null;
            mZeroSpeedHandler = null;
            if (mWeatherInfoManager != null) {
                mWeatherInfoManager.dismissDriveWeatherInfoSheet();
                mWeatherInfoManager = null;
            }
            cwoodGlobalMethod.destroyMediumRectBannerAD();
        }
    }

    /**
     * Always returns false.
     */
    private boolean checkAndSetVirtualCompassMode() {
        return false;
    }

}
