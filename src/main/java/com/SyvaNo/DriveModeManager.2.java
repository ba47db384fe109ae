package com.SyvaNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.common.collect.EvictingQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import me.drakeet.support.toast.ToastCompat;

/**
 * Listens for location broadcasts and snaps each fix to the route or road depending on the drive
 * mode. It then updates the marker, camera and info display, and wires up the preview buttons that
 * feed simulated locations.
 */
public class DriveModeManager {

    protected Toast mToast;
    private Activity mActivity;
    private Context mContext;

    private DriveModeManager mThis;
    private double mAppliedAcceleration, mCurrentAcceleration;
    private float mInTunnelSensorSpeed;
    private long mCurrUpdateTime, mLastUpdateTime;

    // 協助開車資訊顯示語音 物件
    protected DriveInfoDisplaySpeechManager ddMan;

    protected GoogleMap mGoogleMap;
    private RouteLocationManager mRouteLocationManager;
    private GoogleMapDirectionUrlManager mRouteParser;

    private SystemAudioManager mSysAudioManager;

    protected PlaceRouteDriveManager mPRDManager;

    /**
     * Static, so all instances share one mode; the constructor resets it to FREE_RUN_MODE.
     */
    protected static CURR_DRIVE_MODE mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;

    protected static float[] GMAP_ZOOM_FACTOR;
    private final int OSRM_QUERY_MODULAR_NUMBER = 16;
    private final int OSRM_QUERY_MODULAR_NUMBER_FREE_RUN = 7;
    private int mSamplingCounter = 0;
    /**
     * 2.14 m/s is about 7.7 km/h. Below it, the receiver treats the car as stopped.
     */
    protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
    protected static int clickCount_driveModeMapZoomRange;

    /* Animate Marker */
    private volatile static Boolean mNewLocationFlag = false;
    private volatile static Boolean mHandlerRunFlag = false;
    protected static Marker mCurrDriveMarker = null;
    protected static Marker mCurrDriveComMarker = null;
    protected static Handler mMarkerHandler = null;
    protected static Runnable mMarkerRunnable = null;
    protected static MarkerOptions mCurrDriveMarkerOption;
    protected static Marker mCurrStepMarker = null;
    protected static Marker mCompassMarker = null;
    protected static Marker mCompassMarkerBar = null;
    protected static Marker mCompassTiltMoveDirMarker = null;

    // 預覽自動行駛速度 (m/s)
    protected static float mAutoDrivingSpeed;

    // 是否真的在開車中
    protected boolean mIsRealDrivingStarted;

    protected static boolean mIsTrekking = false;

    // GPS 第一次有效定位後為 true
    protected static boolean first_fix_flag;

    private Handler mPosGenHandler;
    private Runnable mPosGenRunnable;
    private List<Polyline> mCurrentDrivePolylines;
    protected List<Circle> mCurrentDriveCircles;
    private WeatherInfoManager mWeatherInfoManager;
    protected LatLng mBeforeWeatherCurrDriveMarkerLatLng;
    protected float mBeforeWeatherCurrDriveMarkerBearing;
    private int mTestingCounter = 0;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mArcPaint;
    private Paint mDirectionTextPaint;
    private Paint mMagFieldTextPaint;
    private Path mArcDirectionTextPath, mArcSensorTextMagFieldPath, mArcSensorTextPitchRollPath;
    private Paint mDirTextStrokePaint;
    private Paint mMagFieldStrokePaint;
    private Paint mPitchRollTextPaint;
    private Paint mPitchRollStrokePaint;
    private RectF mArcRect;
    private float mArcTextVoffset;
    private String[] mDirSimpleStr;
    private double mPrevMagField;

    private RelativeLayout mCompassResBlock;
    private ImageView mWalkModeInfoWidgetImageView;
    private ImageView mWalkModeDirArrowImageView;
    protected CircleOptions mDriveCircleOption;

    // Bubble Level 相關變數
    private ImageView mBubbleLevelMeterContainer;
    private ImageView mBubbleLevelCenterBubble;
    private ImageView mBubbleLevelRulers;
    private static float MOVING_PIXELS_PER_PITCH_ROLL = 5;

    private Handler mZeroSpeedHandler;
    private Runnable mZeroSpeedRunnable;
    private float mCurrZoom, mPrevZoom;
    private static volatile Queue<Float> mLastSpeedQueueForTunnel;
    protected boolean mInTunnelFlag;

    // Thresholds for snapping the location onto the road / route.
    private static float FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 15f;
    private static float FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 11.1f;
    protected float PATH_DEVIATION_DISTANCE;
    protected float SHORT_CURR_DEVIATION_DISTANCE;
    protected final float SHORT_NEXT_DEVIATION_DISTANCE = 48.0f;
    protected final float ON_DRIVING_PATH_DEVIATION_DISTANCE = 67.0f;
    protected final float ON_DRIVING_SHORT_DEVIATION_DISTANCE = 43.0f;
    protected final float ON_START_SHORT_DEVIATION_DISTANCE = 83.0f;
    private final float PREVIEW_START_BUTTIN_SHOW_DISTANCE = 3000.0f;
    private final float POLYLINE_SEGMENT_CLEAR_VALID_ANGLE = 38.0f;
    private final float FREE_MARKER_BEARING_FROM_SNAP_ROAD = 40.0f;
    private final float FREE_MARKER_DISTANCE_FROM_SNAP_ROAD = 38.0f;
    private final int NUM_LEFT_BEHIND_POLY_AFTER_SNAP = 0;
    /**
     * Size of the nearest-point search window, in route points; reset to 8 after each snap.
     */
    private int NUM_COMPARE_FIND_NEAREST = 8;


    /**
     * 接收位置改變的廣播物件
     * **/
    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("message");
            // Both are copies of the shared client location. Snapping and bearing edits below
            // change only these copies. currLocation goes to setCurrLoc; subLocation goes to
            // ddMan.
            Location currLocation = new Location(GoogleMapClient.getLocation());
            Location subLocation = new Location(GoogleMapClient.getLocation());
            float currAccuracy = currLocation.getAccuracy();
            float currSpeed = currLocation.getSpeed();
            float bearing_common = currLocation.getBearing();

            // Switching on a String throws NullPointerException when msg is null, so every
            // broadcast must carry a "message" extra.
            switch (msg) {
                case "path_review_location":
                    if (mCurrentDriveMode != CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE) {
                        return;
                    }
                    break;

                // Returns at the end of the case, so the shared update after the switch never runs
                // for a first fix.
                case "first_fix": {
                    //當gps第一次有效時, 做的動作
                    LatLng startLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
                    if (!ImageButtonClickListener.exitButtonClickedFlag && !mActivity.isFinishing()) {
                        // Weather info for the start location.
                        new WeatherInfoManager(
                                mActivity, mContext, startLatLng, mGoogleMap,
                                mPRDManager, mRouteLocationManager, mThis, null,
                                "query_semi", "my_place"
                        );
                    }
                    first_fix_flag = true;

                    GoogleMapClient.mMessageBox = "new_location";
                    // Previous and current are set to the same fix, so the first animation has no
                    // earlier point to move from.
                    setPrevLoc(currLocation);
                    setCurrLoc(currLocation);
                    ddMan.firstFixConfig(currLocation);
                    mRouteLocationManager.mStart.setRouteLocation(startLatLng, "First Fix", R.mipmap.gmap_location_start, 10.0f);
                    mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mStart, mRouteLocationManager.mCLEngagedPosition);
                    // Check whether the device is in Korea
                    ImageButtonClickListener.clickCount_deviceInKorea = PolyUtil.containsLocation(
                            mRouteLocationManager.mStart.mLatLng,
                            mPRDManager.KOREA_AREA_POLYGON, true);
                    SharedPreference.write(SharedPreference.DEVICE_IN_KOREA, ImageButtonClickListener.clickCount_deviceInKorea, 3);
                    // In live-share and path-review modes no markers are created here.
                    if (mCurrentDriveMode != CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE && mCurrentDriveMode != CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE) {
                        mCurrDriveMarkerOption = new MarkerOptions().position(startLatLng).draggable(false);
                        // Old markers are removed before new ones are added, so a repeated first
                        // fix leaves no duplicates on the map.
                        if (mCurrDriveMarker != null)
                            mCurrDriveMarker.remove();
                        mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                        configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), startLatLng, 88f, 88f, 0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Marker");
                        if (mCurrDriveComMarker != null)
                            mCurrDriveComMarker.remove();
                        mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                        configMarker(mCurrDriveComMarker, R.mipmap.driving_marker_compass,
                                startLatLng, 88f, 88f, 0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Compass Marker");
                        // Compass markers, hidden until walk mode
                        if (mCompassMarker != null)
                            mCompassMarker.remove();
                        if (mCompassMarkerBar != null)
                            mCompassMarkerBar.remove();
                        if (mCompassTiltMoveDirMarker != null)
                            mCompassTiltMoveDirMarker.remove();
                        // The three compass markers start hidden. Their visibility is switched
                        // later by the flat flag in sensor_mode_location.
                        mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                        mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                        mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
                        mCompassMarker.setVisible(false);
                        mCompassMarkerBar.setVisible(false);
                        mCompassTiltMoveDirMarker.setVisible(false);
                        configMarker(mCompassMarker, R.mipmap.compass_map_marker, startLatLng,
                                350f, 350f, 0.5f, 0.5f, 8.3f, 1.0f, true, "");
                        configMarker(mCompassMarkerBar, R.mipmap.compass_map_marker_bar, startLatLng,
                                350f, 350f, 0.5f, 0.5f, 8.5f, 1.0f, true, "");
                        configMarker(mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow,
                                startLatLng, 350f, 350f, 0.5f, 0.5f, 8.3f, 1.0f, true, "");

                        // ZOOM and TILT
                        mCurrZoom = 17;
                        CameraPosition cmPosition = new CameraPosition.Builder()
                                .target(startLatLng)
                                .bearing(currLocation.getBearing())
                                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                                .zoom(mCurrZoom).build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cmPosition));
                        // Kept equal to mCurrZoom so the next update starts from this zoom.
                        mPrevZoom = mCurrZoom;

                        // Cleared so the next moving fix starts a new marker animation; the tail
                        // starts one only when this flag is false.
                        resetHandlerRunFlag();

                        if (MainActivity.mFirebaseDBHostService != null)
                            if (mPRDManager.mLiveShareMService.getTag().equals(R.drawable.live_share_on))
                                MainActivity.mFirebaseDBHostService.setHostLocation(new FirebaseDBHostService.HostLocation(currLocation, 0));
                        if (MainActivity.mFBUserProfileMan != null)
                            MainActivity.mFBUserProfileMan.ShoutWordOfTheDay(true, ImageButtonClickListener.clickCount_loginGreetings, null, "greeting", "greet", null);
                    }
                    return;
                }

                case "new_location": {
                    // Fixes with accuracy worse than 24 m, or with fix quality 0, are dropped and
                    // never reach the shared update.
                    if (currAccuracy > 24) {
                        return;
                    }
                    if (GoogleMapClient.mFixQuality == 0) {
                        return;
                    }

                    LatLng currLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());

                    if (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) {
                        List<LatLng> currPointsSeg;
                        List<LatLng> nextPointsSeg;

                        // 路線線段更新中時不做修正
                        if (ddMan.mPolySegUpdating == true) {
                            return;
                        }

                        double[] nearestDCurr = new double[2];
                        // Only the first NUM_COMPARE_FIND_NEAREST points are searched. In the
                        // result array, element 0 is used as the matched index and element 1 as
                        // the distance in metres.
                        currPointsSeg = ddMan.mCurrPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mCurrPolylineSegSize));
                        LatLng nearestPointCurr = PolyUtil.newFindNearestPoint(currLatLng, currPointsSeg, nearestDCurr);

                        int currPointIndex = (int) nearestDCurr[0];
                        // Too far from the current segments. The next segments are tried before
                        // giving up; if they are also too far, the route is re-planned in
                        // GUIDE_PATH_RESETUP_MODE.
                        if (nearestDCurr[1] > PATH_DEVIATION_DISTANCE) {
                            // Off the current segments: try the next ones.
                            double[] nearestDNext = new double[2];
                            nextPointsSeg = ddMan.mNextPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mNextPolylineSegSize));
                            LatLng nearestPointNext = PolyUtil.newFindNearestPoint(currLatLng, nextPointsSeg, nearestDNext);
                            int nextPointIndex = (int) nearestDNext[0];
                            if (nearestDNext[1] > PATH_DEVIATION_DISTANCE) {
                                reSetupGuideRoute(currLatLng, currLocation.getBearing(), CURR_DRIVE_MODE.GUIDE_PATH_RESETUP_MODE);
                            } else {
                                LatLng pointA = ddMan.mNextPolylineSegments.get(nextPointIndex);
                                // The index is capped at the last point, so at the end of the list
                                // the bearing is taken from a point to itself.
                                LatLng pointB = ddMan.mNextPolylineSegments.get(Math.min(nextPointIndex + 1, ddMan.mNextPolylineSegSize - 1));
                                mSnapBartonBearing = (float) bearingCalculator.getBearing(pointA, pointB);
                                // Folds the raw bearing difference into 0..180 so headings either
                                // side of north compare correctly: route 350 and fix 10 give an
                                // absolute difference of 340, which becomes 360 - 340 = 20.
                                float deviationBearing = Math.abs(mSnapBartonBearing - currLocation.getBearing());
                                deviationBearing = deviationBearing < 180 ? deviationBearing : 360 - deviationBearing;

                                subLocation.setLatitude(nearestPointNext.latitude);
                                subLocation.setLongitude(nearestPointNext.longitude);
                                subLocation.setBearing(mSnapBartonBearing);
                                // The snapped position replaces the fix only when it is within 40
                                // degrees and 38 m of the road. A match also resets the on-route
                                // thresholds to 67 m and 43 m and the search window to 8 points.
                                if (!(deviationBearing > FREE_MARKER_BEARING_FROM_SNAP_ROAD || nearestDNext[1] > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD)) {
                                    // Close enough: use the snapped location.
                                    currLocation = new Location(subLocation);
                                    PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                    SHORT_CURR_DEVIATION_DISTANCE = ON_DRIVING_SHORT_DEVIATION_DISTANCE;
                                    NUM_COMPARE_FIND_NEAREST = 8;
                                }

                                // After a tunnel, a match on the next segments moves guidance on
                                // by one step. The flag is cleared at the end so this runs once
                                // per tunnel exit.
                                if (mInTunnelFlag == true) {
                                    // Move on to the next step after leaving a tunnel.
                                    int currStepIndex = ddMan.getBoundCheckedStepIndex(1);
                                    ddMan.initNewStepInfo(currStepIndex, true);
                                    ddMan.setAndGetBoundCheckedRealPointIndex(nextPointIndex);
                                    // subList(0, k).clear() removes the first k points from the
                                    // backing list in place. Math.max keeps k non-negative. The
                                    // size field has to be re-read straight after, because every
                                    // later window bound uses mCurrPolylineSegSize.
                                    ddMan.mCurrPolylineSegments.subList(0, Math.max(0, nextPointIndex)).clear();
                                    ddMan.mCurrPolylineSegSize = ddMan.mCurrPolylineSegments.size();
                                    ddMan.correctLocAndDistInfoFromTunnelOut(subLocation, true);
                                    mInTunnelFlag = false;
                                }
                            }
                        } else {
                            // 將位置修正到目前路段上最近的點
                            LatLng pointA = ddMan.mCurrPolylineSegments.get(currPointIndex);
                            LatLng pointB = ddMan.mCurrPolylineSegments.get(Math.min(currPointIndex + 1, ddMan.mCurrPolylineSegSize - 1));
                            mSnapBartonBearing = (float) bearingCalculator.getBearing(pointA, pointB);
                            float deviationBearing = Math.abs(mSnapBartonBearing - currLocation.getBearing());
                            deviationBearing = deviationBearing < 180 ? deviationBearing : 360 - deviationBearing;

                            subLocation.setLatitude(nearestPointCurr.latitude);
                            subLocation.setLongitude(nearestPointCurr.longitude);
                            subLocation.setBearing(mSnapBartonBearing);

                            ddMan.setAndGetBoundCheckedRealPointIndex(currPointIndex);
                            // Drops the points already passed so the 8-point search window slides
                            // forward. If the nearest point was index 3, points 0 to 2 go and that
                            // point becomes index 0.
                            ddMan.mCurrPolylineSegments.subList(0, Math.max(0, currPointIndex)).clear();
                            ddMan.mCurrPolylineSegSize = ddMan.mCurrPolylineSegments.size();

                            int currStepIndex = ddMan.mCurrentStepIndex;
                            int currRealPointIndex = ddMan.mCurrRealPointIndex;
                            int currTestPointIndex = ddMan.mCurrTestPointIndex;

                            // The raw fix is kept when bearing or distance is off. A re-plan needs
                            // all of the following: bearing over 40 degrees, current-segment
                            // distance over SHORT_CURR_DEVIATION_DISTANCE, next-segment distance
                            // over 48 m, and not being in a tunnel.
                            if (deviationBearing > FREE_MARKER_BEARING_FROM_SNAP_ROAD || nearestDCurr[1] > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD) {
                                // Check the next segments before re-routing.
                                if (deviationBearing > FREE_MARKER_BEARING_FROM_SNAP_ROAD && nearestDCurr[1] > SHORT_CURR_DEVIATION_DISTANCE) {
                                    double[] nearestDNext = new double[2];
                                    nextPointsSeg = ddMan.mNextPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mNextPolylineSegSize));
                                    PolyUtil.newFindNearestPoint(currLatLng, nextPointsSeg, nearestDNext);
                                    if (!mInTunnelFlag && nearestDNext[1] > SHORT_NEXT_DEVIATION_DISTANCE) {
                                        reSetupGuideRoute(currLatLng, currLocation.getBearing(), CURR_DRIVE_MODE.GUIDE_PATH_RESETUP_MODE);
                                    }
                                }
                            } else {
                                currLocation = new Location(subLocation);
                                PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                SHORT_CURR_DEVIATION_DISTANCE = ON_DRIVING_SHORT_DEVIATION_DISTANCE;
                                NUM_COMPARE_FIND_NEAREST = 8;
                            }

                            // The tunnel exit is matched on the current segments, so the step is
                            // not advanced here (the second argument is false).
                            if (mInTunnelFlag == true) {
                                ddMan.correctLocAndDistInfoFromTunnelOut(subLocation, false);
                                mInTunnelFlag = false;
                            }
                        }

                        // The OSRM road query is throttled. It runs only above 7 m/s (25.2 km/h),
                        // and then only once per 16 such fixes, because the counter advances only
                        // while that speed holds.
                        if (currSpeed > 7.0f) {
                            if (mSamplingCounter == 0) {
                                /* osrm */
                                roadMan.getRoadSnappedPoints(
                                        new LatLng(currLocation.getLatitude(), currLocation.getLongitude()),
                                        currLocation.getBearing(),
                                        15, 200, 1);
                            }
                            mSamplingCounter = (mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER;
                        }
                    } else if (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_PATH_RESETUP_MODE) {
                        if (currSpeed > 7.0f) {
                            if (mSamplingCounter == 0) {
                                /* osrm */
                                roadMan.getRoadSnappedPoints(
                                        new LatLng(currLocation.getLatitude(), currLocation.getLongitude()),
                                        currLocation.getBearing(),
                                        15, 200, 1);
                            }
                            mSamplingCounter = (mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER;
                        }
                    } else if (mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE) {
                        // Snap the location onto a short bar laid along the road.
                        if (currSpeed > 2.14f) {
                            float[] deviationDist = new float[1];
                            LatLng pointN = PolyUtil.findNearestPointAndDistance(currLatLng, mSnapBarton, deviationDist);
                            float deviationBearing = Math.abs(mSnapBartonBearing - currLocation.getBearing());
                            deviationBearing = deviationBearing < 180 ? deviationBearing : 360 - deviationBearing;
                            // The fix is off the two-point bar. Above 7 m/s a new 111 m bar is
                            // laid along the current heading. Below that, a shorter 38 m bar is
                            // laid only past 20 degrees or 15 m; otherwise the fix is still pulled
                            // onto the old bar.
                            if (deviationDist[0] > FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE || deviationBearing > FREE_RUN_SNAP_ROAD_DEVIATION_BEARING) {
                                if (currSpeed > 7.0f) {
                                    // Lay a new bar along the current heading.
                                    mSnapBarton = new ArrayList<>();
                                    mSnapBartonBearing = currLocation.getBearing();
                                    LatLng pointTmp = SphericalUtil.computeOffset(currLatLng, 111.0, mSnapBartonBearing);
                                    mSnapBarton.add(currLatLng);
                                    mSnapBarton.add(pointTmp);

                                    // Once a bar exists, the thresholds tighten to 8 degrees and
                                    // 10 m, away from their 15 degree / 11.1 m starting values.
                                    FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 8.0f;
                                    FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 10f;

                                    currLocation.setLatitude(currLatLng.latitude);
                                    currLocation.setLongitude(currLatLng.longitude);
                                    currLocation.setBearing(mSnapBartonBearing);
                                } else {
                                    if (deviationBearing > 20f || deviationDist[0] > 15) {
                                        mSnapBarton = new ArrayList<>();
                                        mSnapBartonBearing = currLocation.getBearing();
                                        LatLng pointTmp = SphericalUtil.computeOffset(currLatLng, 38.0, mSnapBartonBearing);
                                        mSnapBarton.add(currLatLng);
                                        mSnapBarton.add(pointTmp);

                                        FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 8.0f;
                                        FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 10;

                                        currLocation.setLatitude(currLatLng.latitude);
                                        currLocation.setLongitude(currLatLng.longitude);
                                        currLocation.setBearing(mSnapBartonBearing);
                                    } else {
                                        currLocation.setLatitude(pointN.latitude);
                                        currLocation.setLongitude(pointN.longitude);
                                        currLocation.setBearing(mSnapBartonBearing);
                                    }
                                }
                            } else {
                                currLocation.setLatitude(pointN.latitude);
                                currLocation.setLongitude(pointN.longitude);
                                currLocation.setBearing(mSnapBartonBearing);

                                // Realign the bar to the searched road points lying close to it.
                                mBarMagnet = new ArrayList<>();
                                for (LatLng roadPoint : roadMan.mSearchedRoadPointsBuffer) {
                                    // Reads both ends of mSnapBarton, so the bar must hold two
                                    // points at this point.
                                    if (PolyUtil.distanceToLine(roadPoint, mSnapBarton.get(0), mSnapBarton.get(1)) < 33.0) {
                                        mBarMagnet.add(roadPoint);
                                    }
                                }
                                if (mBarMagnet.size() > 1) {
                                    mSnapBarton = new ArrayList<>();
                                    mSnapBartonBearing = (float) bearingCalculator.getBearing(mBarMagnet.get(0), mBarMagnet.get(1));
                                    LatLng pointTmp = SphericalUtil.computeOffset(mBarMagnet.get(0), 177.0, mSnapBartonBearing);
                                    mSnapBarton.add(mBarMagnet.get(0));
                                    mSnapBarton.add(pointTmp);
                                    FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 8.0f;
                                    FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 20.0f;
                                }
                            }
                        }

                        // subLocation follows the snapped position in free run, so the info
                        // display and the marker get the same point.
                        subLocation = new Location(currLocation);
                        if (currSpeed > 7.0f) {
                            if (mSamplingCounter == 0) {
                                /* osrm */
                                roadMan.getRoadSnappedPoints(
                                        new LatLng(currLocation.getLatitude(), currLocation.getLongitude()),
                                        currLocation.getBearing(),
                                        15, 200, 1);
                            }
                            // Free run queries OSRM more often: every 7th qualifying fix instead
                            // of every 16th.
                            mSamplingCounter = (mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER_FREE_RUN;
                        }
                    } else {
                        return;
                    }
                    break;
                }

                // Both locations are replaced by the proxy location, which then goes through the
                // shared update without snapping.
                case "proxy_location":
                    currLocation = new Location(GoogleMapClient.getProxyLocation());
                    subLocation = new Location(GoogleMapClient.getProxyLocation());
                    currAccuracy = currLocation.getAccuracy();
                    currSpeed = currLocation.getSpeed();
                    bearing_common = currLocation.getBearing();

                    long CPUTimeElapsedNanos = currLocation.getElapsedRealtimeNanos();
                    break;

                // Live share uses the raw fix, throttled on OSRM the same way as guide mode.
                case "live_share_location":
                    if (mCurrentDriveMode != CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE) {
                        return;
                    }
                    if (currSpeed > 7.0f) {
                        if (mSamplingCounter == 0) {
                            /* osrm */
                            roadMan.getRoadSnappedPoints(
                                    new LatLng(currLocation.getLatitude(), currLocation.getLongitude()),
                                    currLocation.getBearing(),
                                    15, 200, 1);
                        }
                        mSamplingCounter = (mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER;
                    }
                    break;

                // Mirrors the guide-mode snapping, but re-plans into PREVIEW_PATH_RESETUP_MODE.
                // Unlike new_location, mFixQuality is not checked.
                case "preview_test_location": {
                    if (currAccuracy > 24) {
                        return;
                    }

                    LatLng currLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());

                    if (mCurrentDriveMode == CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) {
                        List<LatLng> currPointsSeg;
                        List<LatLng> nextPointsSeg;

                        // 路線線段更新中時不做修正
                        if (ddMan.mPolySegUpdating == true) {
                            return;
                        }

                        double[] nearestDCurr = new double[2];
                        currPointsSeg = ddMan.mCurrPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mCurrPolylineSegSize));
                        LatLng nearestPointCurr = PolyUtil.newFindNearestPoint(currLatLng, currPointsSeg, nearestDCurr);

                        int currPointIndex = (int) nearestDCurr[0];
                        if (nearestDCurr[1] > PATH_DEVIATION_DISTANCE) {
                            // Off the current segments: try the next ones.
                            double[] nearestDNext = new double[2];
                            nextPointsSeg = ddMan.mNextPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mNextPolylineSegSize));
                            LatLng nearestPointNext = PolyUtil.newFindNearestPoint(currLatLng, nextPointsSeg, nearestDNext);
                            int nextPointIndex = (int) nearestDNext[0];
                            if (nearestDNext[1] > PATH_DEVIATION_DISTANCE) {
                                reSetupGuideRoute(currLatLng, currLocation.getBearing(), CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE);
                            } else {
                                // Debug circles: red for the raw position, green for the used one.
                                if (!mAutoDrivingPlayPauseButton.getTag().equals("pause")) {
                                    if (mCurrentDriveCircles != null) {
                                        for (Circle eCircle : mCurrentDriveCircles) {
                                            eCircle.remove();
                                        }
                                        mCurrentDriveCircles.clear();
                                    }
                                    mDriveCircleOption.center(new LatLng(currLatLng.latitude, currLatLng.longitude)).radius(7.7f).fillColor(Color.RED).zIndex(8.3f);
                                    mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                }

                                LatLng pointA = ddMan.mNextPolylineSegments.get(nextPointIndex);
                                LatLng pointB = ddMan.mNextPolylineSegments.get(Math.min(nextPointIndex + 1, ddMan.mNextPolylineSegSize - 1));
                                mSnapBartonBearing = (float) bearingCalculator.getBearing(pointA, pointB);
                                float deviationBearing = Math.abs(mSnapBartonBearing - currLocation.getBearing());
                                deviationBearing = deviationBearing < 180 ? deviationBearing : 360 - deviationBearing;

                                subLocation.setLatitude(nearestPointNext.latitude);
                                subLocation.setLongitude(nearestPointNext.longitude);
                                subLocation.setBearing(mSnapBartonBearing);

                                if (!(deviationBearing > FREE_MARKER_BEARING_FROM_SNAP_ROAD || nearestDNext[1] > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD)) {
                                    if (!mAutoDrivingPlayPauseButton.getTag().equals("pause")) {
                                        mDriveCircleOption.center(new LatLng(nearestPointNext.latitude, nearestPointNext.longitude)).radius(5.7f).fillColor(Color.GREEN).zIndex(8.3f);
                                        mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                    }
                                    currLocation = new Location(subLocation);
                                    PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                    SHORT_CURR_DEVIATION_DISTANCE = ON_DRIVING_SHORT_DEVIATION_DISTANCE;
                                    NUM_COMPARE_FIND_NEAREST = 8;
                                } else {
                                    if (!mAutoDrivingPlayPauseButton.getTag().equals("pause")) {
                                        mDriveCircleOption.center(new LatLng(currLatLng.latitude, currLatLng.longitude)).radius(5.7f).fillColor(Color.GREEN).zIndex(8.3f);
                                        mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                    }
                                }
                            }
                        } else {
                            if (!mAutoDrivingPlayPauseButton.getTag().equals("pause")) {
                                if (mCurrentDriveCircles != null) {
                                    for (Circle eCircle : mCurrentDriveCircles) {
                                        eCircle.remove();
                                    }
                                    mCurrentDriveCircles.clear();
                                }
                                mDriveCircleOption.center(new LatLng(currLatLng.latitude, currLatLng.longitude)).radius(7.7f).fillColor(Color.RED).zIndex(8.3f);
                                mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                            }
                            // 將位置修正到目前路段上最近的點
                            LatLng pointA = ddMan.mCurrPolylineSegments.get(currPointIndex);
                            LatLng pointB = ddMan.mCurrPolylineSegments.get(Math.min(currPointIndex + 1, ddMan.mCurrPolylineSegSize - 1));
                            mSnapBartonBearing = (float) bearingCalculator.getBearing(pointA, pointB);
                            float deviationBearing = Math.abs(mSnapBartonBearing - currLocation.getBearing());
                            deviationBearing = deviationBearing < 180 ? deviationBearing : 360 - deviationBearing;

                            subLocation.setLatitude(nearestPointCurr.latitude);
                            subLocation.setLongitude(nearestPointCurr.longitude);
                            subLocation.setBearing(mSnapBartonBearing);

                            ddMan.setAndGetBoundCheckedRealPointIndex(currPointIndex);
                            ddMan.mCurrPolylineSegments.subList(0, Math.max(0, currPointIndex)).clear();
                            ddMan.mCurrPolylineSegSize = ddMan.mCurrPolylineSegments.size();

                            int currStepIndex = ddMan.mCurrentStepIndex;
                            int currRealPointIndex = ddMan.mCurrRealPointIndex;
                            int currTestPointIndex = ddMan.mCurrTestPointIndex;

                            if (deviationBearing > FREE_MARKER_BEARING_FROM_SNAP_ROAD || nearestDCurr[1] > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD) {
                                if (!mAutoDrivingPlayPauseButton.getTag().equals("pause")) {
                                    mDriveCircleOption.center(new LatLng(currLatLng.latitude, currLatLng.longitude)).radius(5.7f).fillColor(Color.GREEN).zIndex(8.3f);
                                    mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                }
                                // Check the next segments before re-routing.
                                if (deviationBearing > FREE_MARKER_BEARING_FROM_SNAP_ROAD && nearestDCurr[1] > SHORT_CURR_DEVIATION_DISTANCE) {
                                    double[] nearestDNext = new double[2];
                                    nextPointsSeg = ddMan.mNextPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mNextPolylineSegSize));
                                    PolyUtil.newFindNearestPoint(currLatLng, nextPointsSeg, nearestDNext);
                                    if (!mInTunnelFlag && nearestDNext[1] > SHORT_NEXT_DEVIATION_DISTANCE) {
                                        reSetupGuideRoute(currLatLng, currLocation.getBearing(), CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE);
                                    }
                                }
                            } else {
                                if (!mAutoDrivingPlayPauseButton.getTag().equals("pause")) {
                                    mDriveCircleOption.center(new LatLng(nearestPointCurr.latitude, nearestPointCurr.longitude)).radius(5.7f).fillColor(Color.GREEN).zIndex(8.3f);
                                    mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));
                                }
                                currLocation = new Location(subLocation);
                                PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                SHORT_CURR_DEVIATION_DISTANCE = ON_DRIVING_SHORT_DEVIATION_DISTANCE;
                                NUM_COMPARE_FIND_NEAREST = 8;
                            }
                        }
                    } else if (mCurrentDriveMode != CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE) {
                        return;
                    }
                    break;
                }

                case "sensor_mode_location":
                    if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
                        // Handle gps
                        double gpsAlt = currLocation.getAltitude();
                        // clickCount_metric 1 shows feet: 100 m × 3.28084 = 328.08 Feet.
                        String gpsAltStr = (ImageButtonClickListener.clickCount_metric == 1) ?
                                String.format("%.2f Feet", gpsAlt * 3.28084) : String.format("%.2f Meters", gpsAlt);
                        ddMan.mGPSAltTV.setText(gpsAltStr);
                        String locationStr = String.format("Lat %.8f", currLocation.getLatitude()) + "   " +
                                String.format("Lon %.8f", currLocation.getLongitude());
                        ddMan.mGPSLocationTV.setText(locationStr);

                        // Handle Compass related info
                        double magFieldMicroT = GoogleMapClient.mSensorCompass.getMagFiledStrength();
                        double pitch = GoogleMapClient.mSensorCompass.getPitch();
                        double roll = GoogleMapClient.mSensorCompass.getRoll();
                        double devOrietationAzimuth = GoogleMapClient.mSensorCompass.getDevOrientCompValue();
                        // Check if in 2D mode
                        boolean isTwoD = ((int) (GoogleMapClient.mMapTiltButton.getTag()) == R.drawable.tilt_2d);
                        boolean isFlat = GoogleMapClient.mSensorCompass.getFlatFlag();
                        // Exactly one of the compass marker and its bar is shown, chosen by the
                        // flat flag.
                        mCompassMarker.setVisible(!isFlat);
                        mCompassMarkerBar.setVisible(isFlat);
                        if (isFlat && isTwoD && GoogleMapClient.clickCount_bubbleLevel) {
                            bubbleLevelVisibility(View.VISIBLE);
                            // Move the Bubble's position according to sensor orientation reading
                            animateHelper.MoveViewTranslationX(mBubbleLevelCenterBubble, 555, (float) (MOVING_PIXELS_PER_PITCH_ROLL * (-roll)), new LinearInterpolator());
                            animateHelper.MoveViewTranslationY(mBubbleLevelCenterBubble, 555, (float) (MOVING_PIXELS_PER_PITCH_ROLL * (pitch)), new LinearInterpolator());
                        }
                        else
                            bubbleLevelVisibility(View.INVISIBLE);

                        // Clear mCanvas
                        if (mCanvas != null) {
                            // CLEAR wipes the whole bitmap each update; without it the arcs and
                            // texts pile up.
                            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            if (isTwoD) {
                                mWalkModeDirArrowImageView.setVisibility(View.VISIBLE);
                                // Map the bearing onto one of the 8 direction texts
                                float adjustedKeyDegree = (bearing_common - 45f / 2 + 360) % 360;
                                int dirKey = (int) (adjustedKeyDegree / 45);
                                String dirDrawStr = mDirSimpleStr[dirKey];
                                // The sweep is the current field strength plus 7 times its change
                                // since the last update, which exaggerates movement. For 45 uT
                                // after 43 uT the arc sweeps 45 + 14 = 59 degrees from its 108
                                // degree start.
                                float magFieldSweep = (float) ((magFieldMicroT + 7 * (magFieldMicroT - mPrevMagField)));
                                mCanvas.drawArc(mArcRect, 108, magFieldSweep, false, mArcPaint);
                                // Updated only after the sweep is computed, because the sweep
                                // needs the previous reading.
                                mPrevMagField = magFieldMicroT;
                                // Draw mag field strength text
                                mCanvas.drawTextOnPath(String.format("%.2f\u00b5T" + "  Mag. Field Strength", magFieldMicroT),
                                        mArcSensorTextMagFieldPath, 0, mArcTextVoffset, mMagFieldStrokePaint);
                                mCanvas.drawTextOnPath(String.format("%.2f\u00b5T" + "  Mag. Field Strength", magFieldMicroT),
                                        mArcSensorTextMagFieldPath, 0, mArcTextVoffset, mMagFieldTextPaint);
                                // Draw pitch and roll text
                                mCanvas.drawTextOnPath(String.format("Pitch  %.2f \u00b0" + "   Roll  %.2f \u00b0", pitch, roll),
                                        mArcSensorTextPitchRollPath, 0, mArcTextVoffset, mPitchRollStrokePaint);
                                mCanvas.drawTextOnPath(String.format("Pitch  %.2f \u00b0" + "   Roll  %.2f \u00b0", pitch, roll),
                                        mArcSensorTextPitchRollPath, 0, mArcTextVoffset, mPitchRollTextPaint);
                                // Draw direction text
                                mCanvas.drawTextOnPath(String.format("%.1f\u00b0 " + dirDrawStr, currLocation.getBearing()),
                                        mArcDirectionTextPath, 0, mArcTextVoffset, mDirTextStrokePaint);
                                mCanvas.drawTextOnPath(String.format("%.1f\u00b0 " + dirDrawStr, currLocation.getBearing()),
                                        mArcDirectionTextPath, 0, mArcTextVoffset, mDirectionTextPaint);

                                // Update the mCanvas Bitmap into Image view
                                if (mBitmap != null && !mBitmap.isRecycled())
                                    mWalkModeInfoWidgetImageView.setImageBitmap(mBitmap);

                                // Rotate moving direction indicator arrow
                                double modDev = 360 - devOrietationAzimuth;
                                double modStart = mWalkModeInfoWidgetImageView.getRotation();
                                double modDiff = modDev - modStart;
                                double absDiff = Math.abs(modDiff);
                                // Rotate the shorter way round
                                float deviatedCompassAngle;
                                if (absDiff < 180.0)
                                    deviatedCompassAngle = (float) (modStart + modDiff);
                                else {
                                    double modDirection = (modDev < modStart) ? 1.0 : -1.0;
                                    deviatedCompassAngle = (float) (modStart + modDirection * (360 - absDiff));
                                }
                                animateHelper.RotateAnim(mWalkModeInfoWidgetImageView, deviatedCompassAngle, 300, new LinearInterpolator());
                                // Both views turn to the same angle, the arrow more slowly (800 ms
                                // against 300 ms).
                                animateHelper.RotateAnim(mWalkModeDirArrowImageView, deviatedCompassAngle, 800, new LinearInterpolator());

                                // Add the device orientation to the location bearing
                                currLocation.setBearing((float) (bearing_common + devOrietationAzimuth));
                            }
                            else
                                mWalkModeDirArrowImageView.setVisibility(View.INVISIBLE);
                        }  // mCanvas != null
                    }
                    else
                        return;
                    break;

                // Unknown messages return before touching any location state.
                default:
                    return;
            }  // switch (msg)

            // The old current location becomes the previous one before the new one is stored. The
            // speed goes into the 5-entry tunnel queue, where the oldest entry is dropped.
            setPrevLoc(getCurrLoc());
            setCurrLoc(currLocation);
            setSpeedQueueForTunnel(currSpeed);
            ddMan.updateLocationAndInfo(subLocation);

            // With auto zoom on, ddMan.mZoomIndex must be a valid index into GMAP_ZOOM_FACTOR.
            mCurrZoom = (GoogleMapClient.clickCount_mapAutoZoom) ?
                    GMAP_ZOOM_FACTOR[ddMan.mZoomIndex] :
                    mGoogleMap.getCameraPosition().zoom;

            // Written as !(speed >= min) so that a NaN speed also counts as stopped. Trekking
            // always takes the moving branch.
            if (!(currLocation.getSpeed() >= MIN_SPEED_FOR_CAMERA_ACTION) && !mIsTrekking) {
                if (msg.equals("new_location") && GoogleMapClient.clickCount_mapZeroSpeedZoomOut != 0.0f && mPRDManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE) {
                    if (MIN_SPEED_FOR_CAMERA_ACTION == 180.0f) {
                        return;
                    }
                    // Avoid multiple setup for holding zoom-out state while stopping drive.
                    if (mZeroSpeedHandler == null && ddMan.getSpeedMetric() * 3.6f < 1) {
                        if (ddMan.mGuideFinishDialog == null) {
                            mZeroSpeedHandler = new Handler(Looper.getMainLooper());
                            mZeroSpeedHandler.postDelayed(mZeroSpeedRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (mCurrDriveMarker != null) {
                                        Location currDriveComLoc = new Location("");
                                        currDriveComLoc.setLatitude(mCurrDriveMarker.getPosition().latitude);
                                        currDriveComLoc.setLongitude(mCurrDriveMarker.getPosition().longitude);
                                        currDriveComLoc.setBearing(mCurrDriveMarker.getRotation());
                                        currDriveComLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

                                        setPrevLoc(currDriveComLoc);
                                        // Copied so the previous and current locations are
                                        // separate objects before the second timestamp is set.
                                        currDriveComLoc = new Location(currDriveComLoc);
                                        // The current location is the same point as the previous
                                        // one but 1.2 s (1200000000 ns) later. The marker
                                        // animation therefore runs for 1.2 s in place while the
                                        // zoom moves to the stopped-zoom value.
                                        currDriveComLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + 1200000000L);
                                        setCurrLoc(currDriveComLoc);
                                        mCurrZoom = GoogleMapClient.clickCount_mapZeroSpeedZoomOut;
                                        mPrevZoom = mCurrZoom;

                                        // Flag updating check.
                                        setValidNewLocFlag();
                                        if (getHandlerRunFlag() == false) {
                                            newAnimateMarkerAndCamera();
                                        }
                                        if (ddMan.isTimeToWeatherNoti()) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Destination in guide mode, else the current location.
                                                    LatLng currLatLngX = (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) ? mRouteLocationManager.mDestination.getLatLng() : new LatLng(getCurrLoc().getLatitude(), getCurrLoc().getLongitude());
                                                    if (!ImageButtonClickListener.exitButtonClickedFlag && !mActivity.isFinishing()) {
                                                        mWeatherInfoManager = new WeatherInfoManager(
                                                                mActivity, mContext, currLatLngX, mGoogleMap,
                                                                mPRDManager, mRouteLocationManager, mThis, null,
                                                                "query_drive", "my_place"
                                                        );
                                                    }
                                                }
                                            }, 500);
                                            // Returns so a weather notice and the ad branch below
                                            // never run on the same stop.
                                            return;
                                        }
                                        else if (ddMan.isTimeToShowVideoAd() &&
                                                (ImageButtonClickListener.AD_POPUP_NUMBER == 777 || ImageButtonClickListener.AD_POPUP_NUMBER == 888)
                                        ) {
                                            cwoodGlobalMethod.destroyMediumRectBannerAD();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    cwoodGlobalMethod.transparentMediumRectAd(mActivity, "show_ad");
                                                }
                                            }, 30);
                                        }
                                    }  // if (mCurrDriveMarker != null)
                                }
                            }, 2000);
                        }
                    }
                }
            } else {
                stopZeroSpeedWeatherHandler();
                // Flag updating check.
                setValidNewLocFlag();
                if (getHandlerRunFlag() == false) {
                    newAnimateMarkerAndCamera();
                }
                if (MainActivity.mFirebaseDBHostService != null)
                    if (mPRDManager.mLiveShareMService.getTag().equals(R.drawable.live_share_on))
                        MainActivity.mFirebaseDBHostService.setHostLocation(new FirebaseDBHostService.HostLocation(currLocation, ddMan.getAccumDistance()));
            }
            // Early returns above skip this, leaving mPrevZoom at its older value.
            mPrevZoom = mCurrZoom;
        }
    };


    /** Constructor **/
    public DriveModeManager(Activity activity,
                            Context context,
                            GoogleMap googleMap,
                            RouteLocationManager routeLocMan,
                            GoogleMapDirectionUrlManager routeParser,
                            SystemAudioManager sysAudioMan,
                            PlaceRouteDriveManager pRDManager) {

        // The outer reference handed to WeatherInfoManager from the anonymous classes.
        mThis = this;
        mAppliedAcceleration = mCurrentAcceleration = 0;
        mInTunnelSensorSpeed = 0;
        mCurrUpdateTime = mLastUpdateTime = 0;
        mCurrentDrivePolylines = null;
        mCurrentDriveCircles = null;
        mWeatherInfoManager = null;

        mActivity = activity;
        mContext = context;
        // Keeps only the last 5 speeds; adding a sixth evicts the oldest. The queue is static, so
        // each new instance replaces it.
        mLastSpeedQueueForTunnel = EvictingQueue.create(5);
        // mToast stays null when the activity is already finishing, so uses of it check for null
        // first.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }

        // These flags are static and outlive earlier instances, so they are reset here.
        mHandlerRunFlag = mNewLocationFlag = false;

        mGoogleMap = googleMap;
        mRouteLocationManager = routeLocMan;
        mRouteParser = routeParser;

        mSysAudioManager = sysAudioMan;

        mPRDManager = pRDManager;

        first_fix_flag = false;
        mIsRealDrivingStarted = false;
        mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;

        mPosGenHandler = null;
        mPosGenRunnable = null;
        mBeforeWeatherCurrDriveMarkerLatLng = null;
        mBeforeWeatherCurrDriveMarkerBearing = -1.0f;

        // Zoom range 0 is narrow, 1 is default (also the value read when unset), and anything else
        // is wide. The arrays are copied so that changes to GMAP_ZOOM_FACTOR leave the sources
        // intact.
        clickCount_driveModeMapZoomRange = SharedPreference.read(SharedPreference.MAP_ZOOM_RANGE, 1);
        if (clickCount_driveModeMapZoomRange == 0)
            GMAP_ZOOM_FACTOR = Arrays.copyOf(NARROW_ZOOM_FACTOR, NARROW_ZOOM_FACTOR.length);
        else if (clickCount_driveModeMapZoomRange == 1)
            GMAP_ZOOM_FACTOR = Arrays.copyOf(DEFAULT_ZOOM_FACTOR, DEFAULT_ZOOM_FACTOR.length);
        else
            GMAP_ZOOM_FACTOR = Arrays.copyOf(WIDE_ZOOM_FACTOR, WIDE_ZOOM_FACTOR.length);


        // Walk Mode Info window object initialization (NULLs)
        mCanvas = null;
        mBitmap = null;
        mArcPaint = null;
        mDirectionTextPaint = null;
        mMagFieldTextPaint = null;
        mDirSimpleStr = mContext.getResources().getStringArray(R.array.direction_simple_array);

        // Get resource layout
        mCompassResBlock = (RelativeLayout) mActivity.findViewById(R.id.compass_resource_block);
        mWalkModeInfoWidgetImageView = (ImageView) mCompassResBlock.findViewById(R.id.walk_mode_info_widget);
        mWalkModeDirArrowImageView = (ImageView) mCompassResBlock.findViewById(R.id.walk_mode_dir_arrow);
        mBubbleLevelMeterContainer = (ImageView) mCompassResBlock.findViewById(R.id.water_level_meter_container);
        mBubbleLevelCenterBubble = (ImageView) mCompassResBlock.findViewById(R.id.water_level_meter_center_bubble);
        mBubbleLevelRulers = (ImageView) mCompassResBlock.findViewById(R.id.water_level_meter_ruler);
        // Replaces the static starting value of 5 with the pixel value computed for 4 dp.
        MOVING_PIXELS_PER_PITCH_ROLL = cwoodGlobalMethod.convertDpToPixel(4, mContext);

        // Empty locations give the first setPrevLoc(getCurrLoc()) in the receiver a value to copy.
        setCurrLoc(new Location(""));
        setPrevLoc(new Location(""));

        // ddMan must exist before setPadPoints and before the receiver is registered.
        ddMan = new DriveInfoDisplaySpeechManager(mActivity, mContext, mRouteLocationManager, mSysAudioManager, this);
        setPadPoints(mContext);

        // 路面導向
        roadMan = new OsrmUrlManager(mActivity, mContext, mGoogleMap);
        mSnapBarton = new ArrayList<>();
        mSnapBartonBearing = 0;
        mBarMagnet = new ArrayList<>();
        mBarMagnetBearing = 0;

        mSamplingCounter = 0;

        // Location Change Message Receiver
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocationReceiver, new IntentFilter("com.SyvaNo.NEW_LOCATION"));

        // 預覽按鈕列
        mPreviewButtonBlock = (GridLayout) mActivity.findViewById(R.id.preview_button_block);
        mPrevTurnButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_prev_turn_button);
        mNextTurnButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_next_turn_button);
        mTestResetButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_reset_button);
        mNextPositionButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_next_position_button);
        mNextErrPositionButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_next_error_position_button);
        mAutoDrivingPlayPauseButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_auto_button);
        mAutoDrivingPlayPauseButton.setTag("play");
        mAutoDrivingSpeedButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_drive_speed_button);
        mAutoDrivingSpeedButton.setTag("x1");
        // 16.667 m/s × 3.6 = 60 km/h.
        mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 17.778f : 16.667f; // meter_per_second;
        mStartDrivingInPreviewButton = (Button) mPreviewButtonBlock.findViewById(R.id.drive_test_start_drive_button);

        // 上一轉
        mPrevTurnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mPrevTurnButton, 0.88f, 1.0f, 10, 80);

                mPrevTurnButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Every preview button first stops auto drive and removes the pending
                        // marker runnable. Resetting both flags lets the next location start a new
                        // animation.
                        previewAutoDriveOnPathHandlerStop(true, false);
                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        // Pending OSRM and Nominatim tasks are cancelled so late results do not
                        // land on the new step.
                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();
                        // The target step is fixed before the 500 ms delay and captured as final.
                        final int testPrevStepIndex = ddMan.getBoundCheckedStepIndex(-1);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The route can be cleared during the delay, so it is checked
                                // again before use.
                                if (ddMan.mRouteCardToGo == null)
                                    return;
                                ddMan.initNewStepInfo(testPrevStepIndex, false);
                                ddMan.updateStepInfoWindow(testPrevStepIndex, new DriveInfoDisplaySpeechManager.stepInfoWinListener() {
                                    @Override
                                    public void finishUpdateStepInfoWin() {
                                        previewStepMoveSetup(testPrevStepIndex);
                                    }
                                });
                                // Reload speed cameras around the new step.
                                ddMan.loadSpeedCamIn30KmRadius(30000);
                                ddMan.loadSpeedCamIn7KmRadius(7000, false);
                            }
                        }, 500);
                    }
                }, 200);
            }
        });

        // 下一轉
        mNextTurnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mNextTurnButton, 0.88f, 1.0f, 10, 80);
                mNextTurnButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        previewAutoDriveOnPathHandlerStop(true, false);
                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();
                        final int testNextStepIndex = ddMan.getBoundCheckedStepIndex(1);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ddMan.mRouteCardToGo == null)
                                    return;
                                ddMan.initNewStepInfo(testNextStepIndex, false);
                                ddMan.updateStepInfoWindow(testNextStepIndex, new DriveInfoDisplaySpeechManager.stepInfoWinListener() {
                                    @Override
                                    public void finishUpdateStepInfoWin() {
                                        previewStepMoveSetup(testNextStepIndex);
                                    }
                                });
                                // Reload speed cameras around the new step.
                                ddMan.loadSpeedCamIn30KmRadius(30000);
                                ddMan.loadSpeedCamIn7KmRadius(7000, false);
                            }
                        }, 500);
                    }
                }, 200);
            }
        });

        // 重設預覽. preview reset.
        mTestResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mTestResetButton, 0.88f, 1.0f, 10, 80);

                mTestResetButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewAutoDriveOnPathHandlerStop(true, false);
                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stays in PREVIEW_PATH_RESETUP_MODE until initDriveInfo finishes.
                                // Until then, preview fixes skip snapping.
                                mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE;
                                ddMan.mTTS.stop();
                                if (ddMan.mRouteCardToGo == null)
                                    return;
                                ddMan.initDriveInfo(ddMan.mRouteCardToGo, "normal_start", new DriveInfoDisplaySpeechManager.initDriveInfoFinishListener(){

                                    @Override
                                    public void initDriveInfoFinished(int lowestIndex) {
                                        mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE;
                                        mRouteLocationManager.previewDrivingWaypointResetup();
                                    }
                                });
                                ddMan.updateStepInfoWindow(0, new DriveInfoDisplaySpeechManager.stepInfoWinListener() {
                                    @Override
                                    public void finishUpdateStepInfoWin() {
                                        previewStepMoveSetup(0);
                                    }
                                });
                            }
                        }, 500);
                        // 移除舊有線段及圓圈.
                        if (mCurrentDrivePolylines != null) {
                            for (Polyline iPolyline : mCurrentDrivePolylines) {
                                iPolyline.remove();
                            }
                            mCurrentDrivePolylines.clear();
                        }
                        if (mCurrentDriveCircles != null) {
                            for (Circle iCircle : mCurrentDriveCircles) {
                                iCircle.remove();
                            }
                            mCurrentDriveCircles.clear();
                        }
                    }  // Test Reset Button
                }, 200);
            }
        });

        // Move the marker to the next test point.
        mNextPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mNextPositionButton, 0.88f, 1.0f, 10, 80);
                mNextPositionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewAutoDriveOnPathHandlerStop(true, false);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        if (mCurrStepMarker != null) {
                            // Close the info window when user pressed next postion button.
                            mCurrStepMarker.hideInfoWindow();
                            mCurrStepMarker.setVisible(false);
                        }
                        if (ddMan.mRouteCardToGo == null)
                            return;

                        // mSensorCurrLoc holds the marker position and mSensorPrevLoc the route
                        // point being fed. The current test point is sent first, but only if the
                        // marker is more than 1 m from it. After 350 ms the test point index moves
                        // on by 1.
                        Location mSensorCurrLoc = new Location("");
                        Location mSensorPrevLoc = new Location("");

                        int currStep = ddMan.mCurrentStepIndex;
                        int currPoint = ddMan.mCurrTestPointIndex;
                        long CPUTimeElapsedNanos = SystemClock.elapsedRealtimeNanos();

                        // mCurrDriveMarker must exist; it is created on the first fix.
                        mSensorCurrLoc.setLatitude(mCurrDriveMarker.getPosition().latitude);
                        mSensorCurrLoc.setLongitude(mCurrDriveMarker.getPosition().longitude);
                        mSensorCurrLoc.setElapsedRealtimeNanos(CPUTimeElapsedNanos);
                        setCurrLoc(mSensorCurrLoc);

                        mSensorPrevLoc.setLatitude(ddMan.mRouteCardToGo.routePoints.get(currStep).get(currPoint).latitude);
                        mSensorPrevLoc.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currStep).get(currPoint).longitude);
                        float speed = (ImageButtonClickListener.clickCount_metric == 1) ? 17.882f : 16.668f;

                        if (mSensorCurrLoc.distanceTo(mSensorPrevLoc) > 1.0f) {
                            // Set virtual GPS accuracy, speed, bearing, and time.
                            mSensorPrevLoc.setAccuracy(11.0f);
                            mSensorPrevLoc.setSpeed(speed);
                            mSensorPrevLoc.setBearing(mSensorCurrLoc.bearingTo(mSensorPrevLoc));
                            mSensorPrevLoc.setElapsedRealtimeNanos(CPUTimeElapsedNanos);

                            mPRDManager.mGMClient.onLocationChangedPreviewDriving(mSensorPrevLoc);
                        }

                        mNextPositionButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long CPUTimeElapsedNanos1 = SystemClock.elapsedRealtimeNanos();
                                mSensorCurrLoc.setLatitude(mCurrDriveMarker.getPosition().latitude);
                                mSensorCurrLoc.setLongitude(mCurrDriveMarker.getPosition().longitude);
                                mSensorCurrLoc.setElapsedRealtimeNanos(CPUTimeElapsedNanos1);
                                setCurrLoc(mSensorCurrLoc);

                                int currStep1 = ddMan.mCurrentStepIndex;
                                int testPointIndex = ddMan.setAndGetBoundCheckedTestPointIndex(1);

                                if (ddMan.mRouteCardToGo != null) {
                                    mSensorPrevLoc.setLatitude(ddMan.mRouteCardToGo.routePoints.get(currStep1).get(testPointIndex).latitude);
                                    mSensorPrevLoc.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currStep1).get(testPointIndex).longitude);
                                }
                                // Prepare movements.
                                float bearing = mSensorCurrLoc.bearingTo(mSensorPrevLoc);
                                // Travel time to the next point in seconds.
                                float duration = mSensorCurrLoc.distanceTo(mSensorPrevLoc)
                                        / speed;

                                // Set virtual GPS accuracy, speed, update-time.
                                mSensorPrevLoc.setAccuracy(11.0f);
                                mSensorPrevLoc.setSpeed(speed);
                                mSensorPrevLoc.setBearing(bearing);
                                mSensorPrevLoc.setElapsedRealtimeNanos(CPUTimeElapsedNanos1 + (long) (duration * 1E9f));
                                mPRDManager.mGMClient.onLocationChangedPreviewDriving(mSensorPrevLoc);
                            }
                        }, 350);
                    }
                }, 200);
            }
        });

        // Feed a position offset from the next test point.
        mNextErrPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mNextErrPositionButton, 0.88f, 1.0f, 10, 80);
                mNextErrPositionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewAutoDriveOnPathHandlerStop(true, false);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        if (mCurrStepMarker != null) {
                            // Close the info window when user pressed next postion button.
                            mCurrStepMarker.hideInfoWindow();
                            mCurrStepMarker.setVisible(false);
                        }
                        if (ddMan.mRouteCardToGo == null)
                            return;

                        int testPointIndex;
                        Location mSensorPrevLoc = new Location("");

                        int currStep = ddMan.mCurrentStepIndex;

                        // The point is offset 0.0003 degrees in both latitude and longitude. In
                        // latitude that is about 33 m; in longitude it shrinks with the cosine of
                        // the latitude. No bearing or timestamp is set.
                        testPointIndex = ddMan.setAndGetBoundCheckedTestPointIndex(1);

                        // Prepare simulation.
                        if (ddMan.mRouteCardToGo != null) {
                            mSensorPrevLoc.setLatitude(ddMan.mRouteCardToGo.routePoints.get(currStep).get(testPointIndex).latitude + 0.0003f);
                            mSensorPrevLoc.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currStep).get(testPointIndex).longitude + 0.0003f);
                        }

                        // Set virtual GPS speed and accuracy.
                        mSensorPrevLoc.setSpeed(3.8f);
                        mSensorPrevLoc.setAccuracy(11.0f);
                        mPRDManager.mGMClient.onLocationChangedPreviewDriving(mSensorPrevLoc);
                    }  // error position preview button
                }, 200);
            }
        });

        // Auto play / pause the drive simulation
        mAutoDrivingPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mAutoDrivingPlayPauseButton, 0.88f, 1.0f, 10, 80);
                mAutoDrivingPlayPauseButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The stop call with true, true also pauses a playing drive.
                        boolean lastStopFlag = previewAutoDriveOnPathHandlerStop(true, true);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        // Start only when no auto drive was running (a running one is paused above).
                        if (!lastStopFlag) {
                            mAutoDrivingPlayPauseButton.setTag("pause");
                            mAutoDrivingPlayPauseButton.setImageResource(R.drawable.pause);
                            // Close the info window when user pressed auto play button.
                            if (mCurrStepMarker != null) {
                                mCurrStepMarker.hideInfoWindow();
                                mCurrStepMarker.setVisible(false);
                            }
                            previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);
                        }
                    }
                }, 200);
            }
        });

        // Cycle the auto driving speed x1 -> x2 -> x4 -> x8 -> x1.
        mAutoDrivingSpeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mAutoDrivingSpeedButton, 0.88f, 1.0f, 10, 80);
                mAutoDrivingSpeedButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Update marker speed used in animated iteration; restart if it was running.
                        Object objMarkerSpeedTag = mAutoDrivingSpeedButton.getTag();

                        // Cycles x1, x2, x4, x8 and back to x1. Any other tag resets to x1. A
                        // running drive is stopped and restarted at the new speed only if it was
                        // playing.
                        if ("x1".equals(objMarkerSpeedTag)) {
                            boolean lastStopFlag = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x2");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x2);
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 44.705f : 44.446f;

                            if (lastStopFlag) {
                                previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);
                                return;
                            }
                        } else if ("x2".equals(objMarkerSpeedTag)) {
                            boolean lastStopFlag = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x4");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x4);
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 89.409f : 88.89f;

                            if (lastStopFlag) {
                                previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);
                                return;
                            }
                        } else if ("x4".equals(objMarkerSpeedTag)) {
                            boolean lastStopFlag = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x8");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x8);
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 178.817f : 177.779f;

                            if (lastStopFlag) {
                                previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);
                                return;
                            }
                        } else if ("x8".equals(objMarkerSpeedTag)){
                            boolean lastStopFlag = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x1");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x1);
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 17.778f : 16.667f;

                            if (lastStopFlag) {
                                previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);
                                return;
                            }
                        }  else {
                            boolean lastStopFlag = previewAutoDriveOnPathHandlerStop(false, true);

                            mAutoDrivingSpeedButton.setTag("x1");
                            mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x1);
                            mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 17.778f : 16.667f;

                            if (lastStopFlag) {
                                previewAutoDriveOnPathHandlerStart(mAutoDrivingSpeed);
                            }
                        }
                    }
                }, 200);
            }
        });

        // Start driving in preview mode
        mStartDrivingInPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mStartDrivingInPreviewButton, 0.88f, 1.0f, 10, 80);
                mStartDrivingInPreviewButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Ends preview auto drive before switching to real driving.
                        stopPreviewAutoDrive();
                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();

                        if (ddMan.mRouteCardToGo != null) {
                            if (ddMan.mTTS != null)
                                ddMan.mTTS.speak(mContext.getResources().getString(R.string.preview_route_select_speech), TextToSpeech.QUEUE_FLUSH, null);
                            // Starting needs a first fix; without one, only an info dialog is
                            // shown.
                            if (first_fix_flag) {
                                // Re-plan the route from here if the start point is too far away.
                                Location currLoc = GoogleMapClient.getCurrLocation();
                                LatLng currLatLng = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                                // The driving mode is set to "go" before either branch.
                                mPRDManager.mDrivingMode = "go";
                                // Within 140 m of the planned start, the previewed route is used
                                // as is. Farther away, the start moves to the current position and
                                // the route is re-planned.
                                if (SphericalUtil.computeDistanceBetween(currLatLng, mRouteLocationManager.mStart.getLatLng()) < 140) {
                                    startDriving(ddMan.mRouteCardToGo, mPRDManager.mDrivingMode);
                                } else {
                                    mRouteLocationManager.mStart.setRouteLocation(currLatLng, "Start", R.mipmap.gmap_location_start, 12.0f);
                                    mRouteParser.getOverviewRoutes(
                                            mRouteLocationManager.mStart.mLatLng,
                                            mRouteLocationManager.mWayPoint_1.mLatLng,
                                            mRouteLocationManager.mWayPoint_2.mLatLng,
                                            mRouteLocationManager.mDestination.mLatLng,
                                            null, "breakedRouteSetup"
                                    );
                                    if (!mActivity.isFinishing()) {
                                        if (mToast != null) {
                                            mToast.setText(R.string.start_location_too_far);
                                            mToast.show();
                                        }
                                    }
                                }
                            } else {
                                if (!mActivity.isFinishing()) {
                                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
                                }
                            }
                        }
                    }
                }, 200);
            }
        });
    }  // DriveModeManager(
}
