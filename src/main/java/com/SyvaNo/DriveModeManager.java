/*
 * Takes location broadcasts, matches each fix to the active route or to a short road-aligned line,
 * and animates the driving marker and map camera toward the result. It also switches the screen
 * between free-run, guide, preview, walk (compass) and live-share presentation. The broadcast
 * receiver is the hub. Each message type picks or corrects a Location, then the shared tail stores
 * it as current, feeds ddMan, and either starts newAnimateMarkerAndCamera or schedules the
 * standstill zoom-out. The animation runnable and the receiver share the static current and
 * previous locations and two flags: a new-location flag the runnable polls so it can restart
 * mid-move, and a run flag that keeps a second runnable from starting. Preview and tunnel loops
 * build synthetic fixes on a main-looper handler and hand them to GoogleMapClient. The markers
 * must exist, from the first fix or startDriving, before any animation or walk-mode code touches
 * them.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.common.collect.EvictingQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import me.drakeet.support.toast.ToastCompat;
import com.google.maps.android.SphericalUtil;

/**
 * Drive state, markers and handlers are static, so they are shared by every instance. Marker and
 * camera updates are posted to the main looper.
 */
// Manages the drive, walk and camera modes, their map markers, and the compass overlay.
public class DriveModeManager {
	private static final String TAG = "CWoodDriveService";

	protected Toast mToast;
	protected GoogleMap mGoogleMap;
	protected PlaceRouteDriveManager mPRDManager;
	// 協助開車資訊顯示語音 物件
	protected DriveInfoDisplaySpeechManager ddMan;
	protected OsrmUrlManager roadMan;

	private Activity mActivity;
	private Context mContext; //for doing local broadcast
	private SystemAudioManager mSysAudioManager;

	/**
	 * Working copy of one zoom table, chosen in the constructor from the saved zoom-range setting.
	 * When auto zoom is on, the receiver indexes it with ddMan.mZoomIndex. It has 23 entries,
	 * indexes 0 to 22.
	 */
	protected static float[] GMAP_ZOOM_FACTOR;
	protected static final float ON_MAP_INIT_ZOOM = 0;

	// Zoom factor tables
	protected static final float[] NARROW_ZOOM_FACTOR = {17.08333f, 16.88888f, 16.78333f, 16.58333f, 16.48333f,
			16.38333f, 16.18333f, 16.08333f, 15.76666f, 15.73332f, 15.69999f, 15.66666f, 15.63333f, 15.59999f,
			15.56666f, 15.53333f, 15.5f, 15.36f, 15.22f, 15.08f, 14.94f, 14.8f, 14.5f};
	/**
	 * Each of the three tables holds 23 zoom levels that fall as the index rises, so a higher
	 * index shows more of the map. This table runs from 18.03 down to 14.0, the narrow one from
	 * 17.08 to 14.5.
	 */
	protected static final float[] DEFAULT_ZOOM_FACTOR = {18.03333f, 17.83888f, 17.73333f, 17.53333f, 17.43333f,
			17.33333f, 17.13333f, 17.03333f, 16.71666f, 16.50832f, 16.29999f, 16.09166f, 15.88333f, 15.67499f,
			15.46666f, 15.25833f, 15.05f, 14.92f, 14.79f, 14.66f, 14.53f, 14.4f, 14.0f};
	/**
	 * Widest spread, from 18.22 down to 13.5, so moving one index changes the zoom more here than
	 * in the other two tables.
	 */
	protected static final float[] WIDE_ZOOM_FACTOR = {18.21816f, 17.88331f, 17.54846f, 17.21136f, 16.87876f, 16.54392f,
			16.20907f, 15.87422f, 15.53937f, 15.42194f, 15.30452f, 15.1871f, 15.06968f, 14.95226f, 14.83484f, 14.71742f,
			14.6f, 14.48f, 14.36f, 14.24f, 14.12f, 14.0f, 13.5f};

	protected static final float DRIVE_MODE_MARKER_PADDING_LANDSCAPE = 120;
	protected static final float DRIVE_MODE_MARKER_PADDING_POTRAIT = 180;

	// Zoom for use in place search
	protected static final float DRIVE_PLACE_SEARCH_ZOOM = 17.101f;

	protected static final float DRIVE_MODE_START_ZOOM = 17.0f;
	protected static final float WALK_MODE_START_ZOOM = 18.7f;

	// Zoom out sizes at zero speed
	protected static final float ZERO_SPEED_ZOOM_OUT_HIGH = 17.0f;
	protected static final float ZERO_SPEED_ZOOM_OUT_LOW = 17.333f;

	private static final long CAM_ACTION_HANDLER_POST_DELAY = 10;
	private static final float CAM_STEP_MOVE_ZOOM_VALUE = 15.7f;

	private static final double CAM_ZOOM_SPEED_WEIGHT = 1.0f;
	private static final double CAM_ROTATE_SPEED_WEIGHT = 2.0f;

	private static final long CAM_ACTION_NEW_LOCATION_DELAY = 4;

	/**
	 * Milliseconds by which each proxy fix is sent ahead of the end of its leg.
	 */
	// driving parameters
	protected static double SEAMLESS_TUNNEL_LOC_SEND_DURATION = 380.0f;
	/**
	 * Milliseconds added to the gap between the previous and current fix timestamps to give the
	 * marker animation length. Walk mode and a walking live-share host raise it to 1800; free run
	 * and driving restore 200.
	 */
	protected static double CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200.0f;  
	protected static double CAM_MOVE_INTERPOLATION_DURATION = 1500.0f;  

	// Orientation: Number of pixels to move per pitch, roll.
	private static float MOVING_PIXELS_PER_PITCH_ROLL = 5;

	/**
	 * Last valid index of the 23-entry zoom tables, not their length.
	 */
	protected static final int TOTAL_INDEX_OF_ZOOM_TABLE = 22;

	private RouteLocationManager mRouteLocationManager; // for calculating distance from start point

	private ImageButton mPrevTurnButton;
	private ImageButton mNextTurnButton;
	private ImageButton mTestResetButton;
	private ImageButton mNextPositionButton;
	private ImageButton mNextErrPositionButton;
	/* Preview (Review) Driving Mode Variables */
	private ImageButton mAutoDrivingPlayPauseButton;
	private ImageButton mAutoDrivingSpeedButton;
	private Button mStartDrivingInPreviewButton;
	protected GridLayout mPreviewButtonBlock;

	private static final double NS2S = 1.0 / 1000000000.0; // nanosecond to second
	private SensorManager mSensorManager;
	private RelativeLayout mCompassResBlock;
	// Walk mode
	private ImageView mWalkModeInfoWidgetImageView;
	//UI members
	private ImageView mWalkModeDirArrowImageView;
	// Bubble Level 相關變數
	private ImageView mBubbleLevelMeterContainer;
	private ImageView mBubbleLevelCenterBubble;
	private ImageView mBubbleLevelRulers;

	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Paint mArcPaint;
	private Paint mDirectionTextPaint;
	private Paint mMagFieldTextPaint;
	private Paint mPitchRollTextPaint;
	private Path mArcDirectionTextPath;
	private Path mArcSensorTextMagFieldPath;
	private Path mArcSensorTextPitchRollPath;
	private RectF mArcRect;

	private Paint mMagFieldStrokePaint;
	private Paint mPitchRollStrokePaint;
	private Paint mDirTextStrokePaint;
	// vertical offset
	private float mArcTextVoffset;  // Y offset correction for text drawn along the arc path

	/*            ***   For Preview (path review) Driving Mode   ***     */
	protected CircleOptions mDriveCircleOption;
	private SensorEventListener mSensorEventListener;
	private List<Polyline> mCurrentDrivePolylines; //折線陣列
	//lists
	protected List<Circle> mCurrentDriveCircles;
	private PolylineOptions mDrivePolylineOption;
	/**
	 * Nanosecond timestamps of the newest and the previous accelerometer sample. Their difference
	 * is the integration step in startSpeedCalcWithAccelerometer.
	 */
	private long mCurrUpdateTime;
	private long mLastUpdateTime;
	/**
	 * Acceleration of the newest sample, and the value applied over the next interval. Each sample
	 * integrates the previous sample's value and then replaces it with its own.
	 */
	private double mCurrentAcceleration;
	private double mAppliedAcceleration;
	/**
	 * Speed estimated from the accelerometer, clamped so it never drops below zero.
	 * gpsLostStartProxyLocationGen also seeds it from the recent GPS speed average.
	 */
	private float mInTunnelSensorSpeed;
	//inTunnel ints
	protected boolean mInTunnelFlag;

	private WeatherInfoManager mWeatherInfoManager;

	// handle orientation sensors
	private String[] mDirSimpleStr;

	/**
	 * Saved zoom-range choice: 0 picks the narrow table, 1 the default table, any other value the
	 * wide table.
	 */
	protected static int clickCount_driveModeMapZoomRange = 0;

	//Drive compass marker
	protected static Marker mCurrDriveComMarker;

	protected static final float AREA_PIN_MARKER_HEIGHT = 44;
	protected static final float AREA_PIN_MARKER_WIDTH = 26;
	protected static final float FOOT_MARKER_HEIGHT = 35;
	protected static final float FOOT_MARKER_WIDTH = 26;
	protected static final float PATH_REVIEW_MARKER_HEIGHT = 30;
	protected static final float PATH_REVIEW_MARKER_WIDTH = 30;
	protected static final float AREA_FOOT_MARKER_HEIGHT = 35;
	protected static final float AREA_FOOT_MARKER_WIDTH = 26;
	protected static final float SPEED_CAM_MARKER_HEIGHT = 38;
	protected static final float SPEED_CAM_MARKER_WIDTH = 23;
	protected static final float ELECTRIC_CHARGER_MARKER_HEIGHT = 25;
	protected static final float ELECTRIC_CHARGER_MARKER_WIDTH = 25;
	protected static final float SHOUT_MARKER_REPORT_HEIGHT = 58;
	protected static final float SHOUT_MARKER_REPORT_WIDTH= 35;
	protected static final float SHOUT_MARKER_HI_HEIGHT = 22;
	protected static final float SHOUT_MARKER_HI_WIDTH = 22;
	protected static final float SHOUT_MARKER_HEIGHT = 22;
	protected static final float SHOUT_MARKER_WIDTH = 13;
	protected static final float GR_MARKER_HEIGHT = 38;
	protected static final float GR_MARKER_WIDTH = 38;
	protected static final float DRIVE_MARKER_HEIGHT = 88;
	protected static final float DRIVE_MARKER_WIDTH = 88;
	protected static final float GR_STEP_MARKER_HEIGHT = 68.5f;             // current step marker
	protected static final float GR_STEP_MARKER_WIDTH = 55;                 // current step marker
	protected static final float COMPASS_MARKER_HEIGHT = 350;
	protected static final float COMPASS_MARKER_WIDTH = 350;
	protected static final float COMPASS_MARKER_ARC_PATH_PADDING = 12;

	protected static final float Z_SHOUT_MARKER = 15.0f;
	protected static final float Z_ROUTE_STEP_MARKER = 13.0f;
	protected static final float Z_ROUTE_PIN_MARKER = 12.0f;
	protected static final float Z_ROUTE_PATH_REVIEW_MARKER = 11.0f;
	protected static final float Z_AREA_CALC_MARKER = 14.0f;
	protected static final float Z_GR_MARKER = 11.0f;
	protected static final float Z_AREA_CALC_FOOT_MARKER = 14.3f;
	protected static final float Z_NEARBY_PIN_MARKER = 10.0f;
	protected static final float Z_DRIVE_MARKER = 7.8f;
	protected static final float Z_DRIVE_COM_MARKER = 7.8f;
	protected static final float Z_FOOT_MARKER = 8.0f;
	protected static final float Z_COMPASS = 8.3f;
	protected static final float Z_COMPASS_BAR = 8.5f;


	// Drive mode of the map screen
	protected enum CURR_DRIVE_MODE
	{ WALK_MODE, FREE_RUN_MODE, GUIDE_DRIVING_MODE, PREVIEW_DRIVING_MODE, GUIDE_PATH_RESETUP_MODE, PREVIEW_PATH_RESETUP_MODE, LIVE_SHARE_DRIVING_MODE, PATH_REVIEW_DRIVING_MODE, ETC }
	protected enum UPDATEMODE {INTER_STEP, INTRA_STEP, ETC}
	protected static CURR_DRIVE_MODE mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;

	// 預覽自動行駛速度 (m/s)
	protected static float mAutoDrivingSpeed;                                   // auto driving speed for Preview mode
	
	private GoogleMapDirectionUrlManager mRouteParser;

	/**
	 * Latest and previous fixes handed to the animation. Their timestamp gap sets the animation
	 * length, so both must carry elapsed-realtime nanos, synthetic fixes included.
	 */
	private static volatile Location mCurrLocation;
	private static volatile Location mLastSnappedLocation;
	private static volatile Location mPrevLocation;
	/**
	 * The last five speeds. An EvictingQueue of capacity 5 drops the oldest when a sixth is added.
	 * They are averaged to pace the tunnel proxy fixes.
	 */
	private static volatile Queue<Float> mLastSpeedQueueForTunnel;
	/* Animate Marker */
	private static volatile Boolean mNewLocationFlag = Boolean.FALSE;
	/**
	 * Main-looper handler and runnable of the marker/camera animation. Many callers cancel the
	 * runnable through these fields before they move the marker themselves.
	 */
	protected static Handler mMarkerHandler;
	protected static Runnable mMarkerRunnable;
	/**
	 * True while an animation runnable is scheduled. The receiver posts a new runnable only when
	 * this is false; otherwise the running one adopts the fix through the new-location flag.
	 */
	private static volatile Boolean mHandlerRunFlag = Boolean.FALSE;

	// GPS 第一次有效定位後為 true
	protected static boolean first_fix_flag;
	/**
	 * When true, the camera follows fixes even below the camera speed threshold and the pad point
	 * is the screen center, as in walk mode.
	 */
	protected static boolean mIsTrekking;
	protected static Point mCenterPoint;

	protected static double U_TURN_ANGLE = 180;
	// Thresholds for snapping the location onto the road / route.
	private static float FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 15;
	/**
	 * Free-run limits, in metres and degrees, for keeping a fix on the snap bar. They start at
	 * 11.1 and 15. Each newly laid bar tightens them to 10 and 8, and a road-point realignment
	 * sets 20 and 8.
	 */
	private static float FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 11.1f;
	
	/**
	 * Screen point where the driving marker is held. It is the center in walk or trekking mode,
	 * otherwise a point near the bottom. newAnimateMarkerAndCamera and driveModeCamSetup offset
	 * the camera so the marker lands here.
	 */
	protected static Point mPadPoint;
	protected static Point mLandscapePadPoint;
	protected static Point mPortraitPadPoint;
	
	protected static final float MIN_SPEED_FOR_BEARING_FETCH = 2.14f;  // 2.14 m/s
	/**
	 * Speed in m/s at or above which a fix animates the marker and camera. Walk mode sets 0 so
	 * every fix animates. The receiver's tail returns early when this is exactly 180.
	 */
	protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
	// deviation limits used while matching the current location against the path line
	protected float PATH_DEVIATION_DISTANCE;
	/**
	 * Current deviation limits for guide and preview snapping. startDriving, reSetupGuideRoute and
	 * tunnel entry set the wide values 140 and 83; the first accepted snap narrows them to 67 and
	 * 43.
	 */
	protected float SHORT_CURR_DEVIATION_DISTANCE;
	
	protected static final float MIN_SPEED_FOR_MOVING_DISTANCE = 0.55f;
	
	protected static final float ON_START_PATH_DEVIATION_DISTANCE = 140;

	protected static final float LOCATION_ACCEPTABLE_ACCURACY = 24.0f;
	protected static final float LOCATION_GOOD_BEARING_ACCURACY = 12.3f;

	// Nearest road search parameters
	private static final int C_NEAREST_ROAD_SEARCH_RADIUS = 200;
	private static final int C_NEAREST_ROAD_SEARCH_NUMBER = 1;
	private static final int C_NEAREST_ROAD_SEARCH_ANGLE = 15;

	private static final float RESETUP_NAVER_START_LATLNG_DIAG_DISTANCE = 1.0f;
	private static final float RESETUP_NAVER_START_LATLNG_DIAG_ANGLE = 55.0f;
	private static final float RESETUP_NAVER_DUMMY_LATLNG_DISTANCE = 3.0f;
	private static final float RESETUP_GOOGLE_DUMMY_LATLNG_DISTANCE = 1.0f;
	private static final float RESETUP_DUMMY_LATLNG_DISTANCE_LS = 5.0f;
	private static final float RESETUP_DUMMY_LATLNG_DISTANCE_HS = 5f;
	
	/**
	 * Two-point line, a start and a point ahead of it, that free-run fixes are projected onto.
	 * mSnapBartonBearing is its direction.
	 */
	protected List<LatLng> mSnapBarton;
	/**
	 * Searched road points lying within 33 of the snap bar. Rebuilt each time a free-run fix stays
	 * on the bar, and used to realign the bar.
	 */
	protected List<LatLng> mBarMagnet;
	private static final float BAR_MAGNET_EFFECT_DISTANCE = 33.0f;

	/**
	 * Route-following thresholds, fixed for the class's life.
	 */
	private final float POLYLINE_SEGMENT_CLEAR_VALID_ANGLE = 38.0f;

	/**
	 * A snapped route point replaces the raw fix only when the fix heading is within 40 degrees of
	 * the segment and the fix is within 38 of it. Beyond either limit the raw fix is shown.
	 */
	private final float FREE_MARKER_BEARING_FROM_SNAP_ROAD = 40.0f;
	private final float FREE_MARKER_DISTANCE_FROM_SNAP_ROAD = 38.0f;
	
	private final int NUM_LEFT_BEHIND_POLY_AFTER_SNAP = 0;
	
	/**
	 * How many leading points of the current and next segment lists the nearest-point search
	 * examines. Normally 8; in a tunnel it is raised to the combined segment size so both lists
	 * are searched whole.
	 */
	private int NUM_COMPARE_FIND_NEAREST = 8;

	/**
	 * A nearest-road query goes out on one fix in every 16 above 7 m/s in guide, resetup and
	 * live-share modes, and on one in every 7 in free run.
	 */
	private final int OSRM_QUERY_MODULAR_NUMBER = 16;
	private final int OSRM_QUERY_MODULAR_NUMBER_FREE_RUN = 7;

	private final float PREVIEW_START_BUTTIN_SHOW_DISTANCE = 3000.0f;

	/**
	 * Limits used once a snap has succeeded. SHORT_NEXT_DEVIATION_DISTANCE is the distance to the
	 * next segments beyond which a fix that has turned away triggers rerouting.
	 */
	protected final float ON_DRIVING_PATH_DEVIATION_DISTANCE = 67.0f;
	protected final float SHORT_NEXT_DEVIATION_DISTANCE = 48.0f;
	
	protected final float ON_START_SHORT_DEVIATION_DISTANCE = 83.0f;
	protected final float ON_DRIVING_SHORT_DEVIATION_DISTANCE = 43.0f;
	protected static final float MIN_SPEED_FOR_SNAP_POSITION = 2.14f;

	protected static final float MAX_SPEED_SNAP_BARTON_SETUP = 20;
	protected static final float MIN_SPEED_SNAP_BARTON_SETUP = 7;
	
	/**
	 * Target zoom of the next animation, from the zoom table or the current camera. mPrevZoom
	 * keeps the previous target.
	 */
	private float mCurrZoom;
	private float mPrevZoom;
	private double mPrevMagField; // previous magnetic field strength value
	// 是否真的在開車中
	protected boolean mIsRealDrivingStarted; // this flag represent real start of guide route, not just simulation or preview..
	/**
	 * Marker position and bearing saved before the weather view. resumeDriving puts them back and
	 * resets the bearing to -1, which marks the slot as empty.
	 */
	protected LatLng mBeforeWeatherCurrDriveMarkerLatLng;
	protected float mBeforeWeatherCurrDriveMarkerBearing;
	// Drive marker
	protected static Marker mCurrDriveMarker;
	protected static MarkerOptions mCurrDriveMarkerOption;
	/**
	 * Non-null from the moment a standstill zoom-out is scheduled until
	 * stopZeroSpeedWeatherHandler clears it. Its presence stops the receiver from scheduling
	 * another during the same stop.
	 */
	private Handler mZeroSpeedHandler;
	private Runnable mZeroSpeedRunnable;
	/**
	 * Counts fixes above 7 m/s modulo the query interval. A road query is sent when it is 0, so
	 * the very first fast fix always queries.
	 */
	private int mSamplingCounter;
	private int mTestingCounter;
	// UI
	protected static Marker mCurrStepMarker;
	protected static MarkerOptions mCurrStepMarkerOption;
	protected static Marker mCompassMarker, mCompassMarkerBar;
	protected static Marker mCompassTiltMoveDirMarker;
	protected float mSnapBartonBearing;
	protected float mBarMagnetBearing; 
	private Handler mPosGenHandler;
	private Runnable mPosGenRunnable;
	//handler & runnable
	private Handler mAutoDriveOnPathHandler;
	/**
	 * Runnable of the auto-drive loop, shared by preview and tunnel proxy driving. It is null when
	 * no loop is scheduled, and that is how the stop methods report whether one was running.
	 */
	private Runnable mAutoDriveOnPathRunnable;

	/**
	 * Reference to this manager for the anonymous classes that pass it to WeatherInfoManager.
	 */
	private DriveModeManager mThis;

	private int toggle_test = 0;

    /**
     * 接收位置改變的廣播物件
     * **/
    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra selects the source of the fix. currLocation is what the marker
            // will show; subLocation is what ddMan.updateLocationAndInfo receives. The guide
            // branches set subLocation to the snapped point even when the raw fix is kept for the
            // marker.
            String msg = intent.getStringExtra("message");
            // Two separate copies, so snapping can change one without touching the other or the
            // location GoogleMapClient keeps.
            Location currLocation = new Location(GoogleMapClient.getLocation());
            Location subLocation = new Location(GoogleMapClient.getLocation());
            float currAccuracy = currLocation.getAccuracy();
            float currSpeed = currLocation.getSpeed();
            float bearing_common = currLocation.getBearing();

            // Cases that break continue to the shared tail after the switch. Cases that return
            // skip the tail, so the marker does not move for them.
            switch (msg) {
                // Path-review fixes pass through unchanged, and only in path-review mode.
                case "path_review_location":
                    if (mCurrentDriveMode != CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE) {
                        return;
                    }
                    break;

                case "first_fix": {
                    //當gps第一次有效時, 做的動作
                    LatLng startLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
                    // Skipped once exit was pressed or the activity is finishing, since
                    // WeatherInfoManager is built on the activity.
                    if (!ImageButtonClickListener.exitButtonClickedFlag && !mActivity.isFinishing()) {
                        // Weather info for the start location.
                        new WeatherInfoManager(
                                mActivity, mContext, startLatLng, mGoogleMap,
                                mPRDManager, mRouteLocationManager, mThis, null,
                                "query_semi", "my_place"
                        );
                    }
                    // Set before the markers are made. confDriveWalkModeAndCamPosition and the
                    // preview start button refuse to proceed while it is false.
                    first_fix_flag = true;

                    GoogleMapClient.mMessageBox = "new_location";
                    // Previous and current become the same fix, so the first later animation
                    // measures its time gap from this moment.
                    setPrevLoc(currLocation);
                    setCurrLoc(currLocation);
                    ddMan.firstFixConfig(currLocation);
                    // The first fix becomes the route start and is copied into the engaged
                    // position.
                    mRouteLocationManager.mStart.setRouteLocation(startLatLng, "First Fix", R.mipmap.gmap_location_start, 10.0f);
                    mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mStart, mRouteLocationManager.mCLEngagedPosition);
                    // Check whether the device is in Korea
                    ImageButtonClickListener.clickCount_deviceInKorea = PolyUtil.containsLocation(
                            mRouteLocationManager.mStart.mLatLng,
                            mPRDManager.KOREA_AREA_POLYGON, true);
                    SharedPreference.write(SharedPreference.DEVICE_IN_KOREA, ImageButtonClickListener.clickCount_deviceInKorea, 3);
                    // In live-share and path-review modes the markers are left as they are. In
                    // every other mode each marker is removed if present and added again, so a
                    // repeated first_fix leaves no duplicate on the map.
                    if (mCurrentDriveMode != CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE && mCurrentDriveMode != CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE) {
                        mCurrDriveMarkerOption = new MarkerOptions().position(startLatLng).draggable(false);
                        if (mCurrDriveMarker != null)
                            mCurrDriveMarker.remove();
                        // All five markers are added from the same options at the start point;
                        // configMarker then gives each its own icon, size in dp, anchor and
                        // z-index.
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
                        // The three compass markers are added hidden; walk mode shows them.
                        // newAnimateMarkerAndCamera moves them without null checks, so they must
                        // exist before any animation runs.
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
                        // First camera placement: zoom 17, the fix's bearing and the user's tilt,
                        // animated with the default duration.
                        CameraPosition cmPosition = new CameraPosition.Builder()
                                .target(startLatLng)
                                .bearing(currLocation.getBearing())
                                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                                .zoom(mCurrZoom).build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cmPosition));
                        mPrevZoom = mCurrZoom;

                        // Clears the run flag so the next fix starts a fresh animation.
                        resetHandlerRunFlag();

                        // Publishes the host location, with zero distance, only while live share
                        // is switched on.
                        if (MainActivity.mFirebaseDBHostService != null)
                            if (mPRDManager.mLiveShareMService.getTag().equals(R.drawable.live_share_on))
                                MainActivity.mFirebaseDBHostService.setHostLocation(new FirebaseDBHostService.HostLocation(currLocation, 0));
                        if (MainActivity.mFBUserProfileMan != null)
                            MainActivity.mFBUserProfileMan.ShoutWordOfTheDay(true, ImageButtonClickListener.clickCount_loginGreetings, null, "greeting", "greet", null);
                    }
                    // Returns so the shared tail does not animate the first fix.
                    return;
                }

                case "new_location": {
                    // Fixes with accuracy worse than 24 or with fix quality 0 are dropped before
                    // any snapping.
                    if (currAccuracy > 24) {
                        return;
                    }
                    if (GoogleMapClient.mFixQuality == 0) {
                        return;
                    }

                    LatLng currLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());

                    // Guide driving: the fix is matched against the first points of the current
                    // segment list, then of the next one. It is snapped, kept raw, or triggers a
                    // new route.
                    if (mCurrentDriveMode == CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) {
                        List<LatLng> currPointsSeg;
                        List<LatLng> nextPointsSeg;

                        // 路線線段更新中時不做修正
                        if (ddMan.mPolySegUpdating == true) {
                            return;
                        }

                        // newFindNearestPoint fills [0] with the index of the nearest point in the
                        // searched prefix and [1] with its distance. Only the first
                        // NUM_COMPARE_FIND_NEAREST points are searched, 8 by default, so a point
                        // far behind or far ahead cannot win.
                        double[] nearestDCurr = new double[2];
                        currPointsSeg = ddMan.mCurrPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mCurrPolylineSegSize));
                        LatLng nearestPointCurr = PolyUtil.newFindNearestPoint(currLatLng, currPointsSeg, nearestDCurr);

                        int currPointIndex = (int) nearestDCurr[0];
                        // Example: with the limit at 67, a fix 80 from the current segments falls
                        // through to the next segments; if it is also more than 67 from those, the
                        // route is rebuilt from here.
                        if (nearestDCurr[1] > PATH_DEVIATION_DISTANCE) {
                            // Off the current segments: try the next ones.
                            double[] nearestDNext = new double[2];
                            nextPointsSeg = ddMan.mNextPolylineSegments.subList(0, Math.min(NUM_COMPARE_FIND_NEAREST, ddMan.mNextPolylineSegSize));
                            LatLng nearestPointNext = PolyUtil.newFindNearestPoint(currLatLng, nextPointsSeg, nearestDNext);
                            int nextPointIndex = (int) nearestDNext[0];
                            if (nearestDNext[1] > PATH_DEVIATION_DISTANCE) {
                                // Rebuilding nulls the route card and switches to
                                // GUIDE_PATH_RESETUP_MODE, so later fixes skip this snapping until
                                // a new route sets the mode again.
                                reSetupGuideRoute(currLatLng, currLocation.getBearing(), CURR_DRIVE_MODE.GUIDE_PATH_RESETUP_MODE);
                            } else {
                                LatLng pointA = ddMan.mNextPolylineSegments.get(nextPointIndex);
                                LatLng pointB = ddMan.mNextPolylineSegments.get(Math.min(nextPointIndex + 1, ddMan.mNextPolylineSegSize - 1));
                                // Bearing of the segment piece that starts at the nearest point.
                                // The second index is capped at the last point, so a match on the
                                // last point pairs it with itself.
                                mSnapBartonBearing = (float) bearingCalculator.getBearing(pointA, pointB);
                                float deviationBearing = Math.abs(mSnapBartonBearing - currLocation.getBearing());
                                // Folds the difference into 0 to 180: snap bearing 350 and fix
                                // bearing 10 give 340, folded to 20.
                                deviationBearing = deviationBearing < 180 ? deviationBearing : 360 - deviationBearing;

                                subLocation.setLatitude(nearestPointNext.latitude);
                                subLocation.setLongitude(nearestPointNext.longitude);
                                subLocation.setBearing(mSnapBartonBearing);
                                // The snapped next-segment point replaces the fix only when the
                                // heading difference is at most 40 and the distance at most 38;
                                // the limits then narrow to the on-driving values.
                                if (!(deviationBearing > FREE_MARKER_BEARING_FROM_SNAP_ROAD || nearestDNext[1] > FREE_MARKER_DISTANCE_FROM_SNAP_ROAD)) {
                                    // Close enough: use the snapped location.
                                    currLocation = new Location(subLocation);
                                    PATH_DEVIATION_DISTANCE = ON_DRIVING_PATH_DEVIATION_DISTANCE;
                                    SHORT_CURR_DEVIATION_DISTANCE = ON_DRIVING_SHORT_DEVIATION_DISTANCE;
                                    NUM_COMPARE_FIND_NEAREST = 8;
                                }

                                // First fix after a tunnel that matches the next segments: move to
                                // the next step, set the real point index from the match, and trim
                                // the passed points before correcting the location and distance
                                // info.
                                if (mInTunnelFlag == true) {
                                    // Move on to the next step after leaving a tunnel.
                                    int currStepIndex = ddMan.getBoundCheckedStepIndex(1);
                                    ddMan.initNewStepInfo(currStepIndex, true);
                                    ddMan.setAndGetBoundCheckedRealPointIndex(nextPointIndex);
                                    // subList(...).clear() removes from the backing list itself:
                                    // nextPointIndex 3 removes entries 0 to 2, so the matched
                                    // point becomes index 0. The size field is refreshed because
                                    // the search prefix uses it.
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

                            // Drops every point before the match, e.g. a match at index 3 removes
                            // entries 0 to 2, so the next search starts at the car. This runs
                            // whether or not the snapped point is shown.
                            ddMan.setAndGetBoundCheckedRealPointIndex(currPointIndex);
                            ddMan.mCurrPolylineSegments.subList(0, Math.max(0, currPointIndex)).clear();
                            ddMan.mCurrPolylineSegSize = ddMan.mCurrPolylineSegments.size();

                            int currStepIndex = ddMan.mCurrentStepIndex;
                            int currRealPointIndex = ddMan.mCurrRealPointIndex;
                            int currTestPointIndex = ddMan.mCurrTestPointIndex;

                            // The raw fix is kept when the heading differs by more than 40 or the
                            // distance exceeds 38. Rerouting needs more: heading over 40 and
                            // distance over the short limit (43, or 83 at the start), and more
                            // than 48 from the next segments, outside a tunnel.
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

                            // The first good fix after a tunnel corrects the distance info from
                            // the snapped point and ends the tunnel state.
                            if (mInTunnelFlag == true) {
                                ddMan.correctLocAndDistInfoFromTunnelOut(subLocation, false);
                                mInTunnelFlag = false;
                            }
                        }

                        // Above 7 m/s, one nearest-road query per 16 fixes: counter 0 queries, 1
                        // to 15 skip, and the modulo brings it back to 0.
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
                        // While a new route is being built there is no snapping; only the
                        // road-query sampling continues.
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
                            // Below 2.14 m/s the raw fix passes through unchanged and the bar is
                            // left alone.
                            float[] deviationDist = new float[1];
                            // deviationDist[0] receives the distance from the fix to the bar;
                            // pointN is the nearest point on it.
                            LatLng pointN = PolyUtil.findNearestPointAndDistance(currLatLng, mSnapBarton, deviationDist);
                            float deviationBearing = Math.abs(mSnapBartonBearing - currLocation.getBearing());
                            deviationBearing = deviationBearing < 180 ? deviationBearing : 360 - deviationBearing;
                            // Off the bar, by distance or heading over the current limits. A fast
                            // car always lays a new bar; a slower one lays one only when more than
                            // 20 degrees or 15 off.
                            if (deviationDist[0] > FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE || deviationBearing > FREE_RUN_SNAP_ROAD_DEVIATION_BEARING) {
                                if (currSpeed > 7.0f) {
                                    // Lay a new bar along the current heading.
                                    mSnapBarton = new ArrayList<>();
                                    // New 111 m bar from the raw fix along its heading. The fix
                                    // keeps its position, takes the bar's bearing, and the limits
                                    // tighten to 10 and 8.
                                    mSnapBartonBearing = currLocation.getBearing();
                                    LatLng pointTmp = SphericalUtil.computeOffset(currLatLng, 111.0, mSnapBartonBearing);
                                    mSnapBarton.add(currLatLng);
                                    mSnapBarton.add(pointTmp);

                                    FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 8.0f;
                                    FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 10f;

                                    currLocation.setLatitude(currLatLng.latitude);
                                    currLocation.setLongitude(currLatLng.longitude);
                                    currLocation.setBearing(mSnapBartonBearing);
                                } else {
                                    // Example at 5 m/s: 12 off and 10 degrees off exceeds the 10
                                    // limit but neither 15 nor 20, so the fix is projected onto
                                    // the old bar.
                                    if (deviationBearing > 20f || deviationDist[0] > 15) {
                                        mSnapBarton = new ArrayList<>();
                                        mSnapBartonBearing = currLocation.getBearing();
                                        // Slow-speed bars are 38 m long instead of 111.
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
                                // On the bar: the fix is projected onto it and takes its bearing.
                                currLocation.setLatitude(pointN.latitude);
                                currLocation.setLongitude(pointN.longitude);
                                currLocation.setBearing(mSnapBartonBearing);

                                // Realign the bar to the searched road points lying close to it.
                                mBarMagnet = new ArrayList<>();
                                // Realigns the bar to the road. Searched road points within 33 of
                                // the bar line are collected; with two or more, a new 177 m bar
                                // runs from the first of them along the bearing from the first to
                                // the second, with a 20 distance limit.
                                for (LatLng roadPoint : roadMan.mSearchedRoadPointsBuffer) {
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

                        // subLocation becomes a copy of the possibly snapped fix, so ddMan sees
                        // what the marker shows in free run.
                        subLocation = new Location(currLocation);
                        if (currSpeed > 7.0f) {
                            if (mSamplingCounter == 0) {
                                /* osrm */
                                roadMan.getRoadSnappedPoints(
                                        new LatLng(currLocation.getLatitude(), currLocation.getLongitude()),
                                        currLocation.getBearing(),
                                        15, 200, 1);
                            }
                            // Free run queries every 7th fast fix, more often than guide mode's
                            // 16.
                            mSamplingCounter = (mSamplingCounter + 1) % OSRM_QUERY_MODULAR_NUMBER_FREE_RUN;
                        }
                    } else {
                        // Other modes ignore new_location fixes.
                        return;
                    }
                    break;
                }

                // Synthetic fix from GoogleMapClient's proxy location. It replaces both copies and
                // every value read above, so the shared tail uses it without snapping.
                case "proxy_location":
                    currLocation = new Location(GoogleMapClient.getProxyLocation());
                    subLocation = new Location(GoogleMapClient.getProxyLocation());
                    currAccuracy = currLocation.getAccuracy();
                    currSpeed = currLocation.getSpeed();
                    bearing_common = currLocation.getBearing();

                    long CPUTimeElapsedNanos = currLocation.getElapsedRealtimeNanos();
                    break;

                case "live_share_location":
                    // Live-share fixes are used only in live-share mode; there is no snapping,
                    // only road-query sampling.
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

                // Mirrors the guide-mode snapping for simulated fixes, with debug circles and
                // PREVIEW_PATH_RESETUP_MODE as the resetup mode. In PREVIEW_PATH_RESETUP_MODE
                // itself the fix passes through unsnapped; other modes drop it.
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
                                    // The previous marks are removed first so only the latest
                                    // fix's pair shows. Circles are drawn only while the
                                    // play/pause tag is not "pause", and auto drive sets that tag
                                    // while it runs.
                                    if (mCurrentDriveCircles != null) {
                                        for (Circle eCircle : mCurrentDriveCircles) {
                                            eCircle.remove();
                                        }
                                        mCurrentDriveCircles.clear();
                                    }
                                    // Red 7.7 m circle at the raw fix; a 5.7 m green one, added
                                    // below, marks the position finally used.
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
                                        // Green mark on the snapped point when the snap is
                                        // accepted; the else branch puts it on the raw fix.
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
                            // Same red raw-fix mark as above, for a fix that matched the current
                            // segments.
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

                            // Same rule as guide mode: the raw fix is shown beyond 40 degrees or
                            // 38. Rerouting needs the heading, short-distance and next-segment
                            // checks below.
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
                    // Walk mode fills the compass widget from the fix and the sensor compass;
                    // other modes drop sensor fixes.
                    if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
                        // Handle gps
                        double gpsAlt = currLocation.getAltitude();
                        // With setting 1 the altitude is shown in feet (metres × 3.28084), so 100
                        // m prints "328.08 Feet"; otherwise in metres.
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
                        // A flat device shows the bar marker instead of the compass marker.
                        boolean isFlat = GoogleMapClient.mSensorCompass.getFlatFlag();
                        mCompassMarker.setVisible(!isFlat);
                        mCompassMarkerBar.setVisible(isFlat);
                        // The bubble level shows only when the device is flat, the map is 2D and
                        // the level is enabled.
                        if (isFlat && isTwoD && GoogleMapClient.clickCount_bubbleLevel) {
                            bubbleLevelVisibility(View.VISIBLE);
                            // Move the Bubble's position according to sensor orientation reading
                            animateHelper.MoveViewTranslationX(mBubbleLevelCenterBubble, 555, (float) (MOVING_PIXELS_PER_PITCH_ROLL * (-roll)), new LinearInterpolator());
                            // Each degree moves the bubble MOVING_PIXELS_PER_PITCH_ROLL pixels (4
                            // dp, set in the constructor). At 4 px per degree a roll of 2 moves it
                            // 8 px left, and a pitch of 3 moves it 12 px down, over 555 ms.
                            animateHelper.MoveViewTranslationY(mBubbleLevelCenterBubble, 555, (float) (MOVING_PIXELS_PER_PITCH_ROLL * (pitch)), new LinearInterpolator());
                        }
                        else
                            bubbleLevelVisibility(View.INVISIBLE);

                        // Clear mCanvas
                        if (mCanvas != null) {
                            // The canvas exists only between walk mode on and off, which create
                            // and recycle it; it is cleared every fix before redrawing.
                            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            if (isTwoD) {
                                mWalkModeDirArrowImageView.setVisibility(View.VISIBLE);
                                // Map the bearing onto one of the 8 direction texts
                                float adjustedKeyDegree = (bearing_common - 45f / 2 + 360) % 360;
                                // Shifts by half a 45-degree sector so each of the eight texts
                                // covers 45 degrees. Bearing 30 gives (30 − 22.5 + 360) % 360 =
                                // 7.5, index 0; bearing 10 gives 347.5, index 7. mDirSimpleStr
                                // must hold at least eight entries.
                                int dirKey = (int) (adjustedKeyDegree / 45);
                                String dirDrawStr = mDirSimpleStr[dirKey];
                                // The sweep exaggerates change. Previous 40 and current 42 give 42
                                // + 7 × 2 = 56 degrees, drawn from 108 degrees; a falling field
                                // gives a shorter arc and can go negative.
                                float magFieldSweep = (float) ((magFieldMicroT + 7 * (magFieldMicroT - mPrevMagField)));
                                mCanvas.drawArc(mArcRect, 108, magFieldSweep, false, mArcPaint);
                                mPrevMagField = magFieldMicroT;
                                // Draw mag field strength text
                                mCanvas.drawTextOnPath(String.format("%.2f\u00b5T" + "  Mag. Field Strength", magFieldMicroT),
                                        mArcSensorTextMagFieldPath, 0, mArcTextVoffset, mMagFieldStrokePaint);
                                // Each text is drawn twice: the white 4 px stroke first, then this
                                // grey fill over it, which gives an outlined label.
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
                                // Target rotation is 360 minus the device azimuth; the start is
                                // the widget's current rotation.
                                double modStart = mWalkModeInfoWidgetImageView.getRotation();
                                double modDiff = modDev - modStart;
                                double absDiff = Math.abs(modDiff);
                                // Rotate the shorter way round
                                float deviatedCompassAngle;
                                // Turns the short way. Start 350 and target 10 differ by −340, so
                                // it turns +20 to 370 instead of back through 180; the rotation
                                // value can therefore grow past 360.
                                if (absDiff < 180.0)
                                    deviatedCompassAngle = (float) (modStart + modDiff);
                                else {
                                    double modDirection = (modDev < modStart) ? 1.0 : -1.0;
                                    deviatedCompassAngle = (float) (modStart + modDirection * (360 - absDiff));
                                }
                                // The widget reaches the angle in 300 ms and the arrow in 800 ms.
                                animateHelper.RotateAnim(mWalkModeInfoWidgetImageView, deviatedCompassAngle, 300, new LinearInterpolator());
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

                default:
                    // Unknown messages are ignored.
                    return;
            }  // switch (msg)

            // Shared tail: the previously current fix becomes the previous one, so the animation
            // length is the gap between their timestamps.
            setPrevLoc(getCurrLoc());
            setCurrLoc(currLocation);
            setSpeedQueueForTunnel(currSpeed);
            // ddMan receives subLocation, which is the snapped point where one was found.
            ddMan.updateLocationAndInfo(subLocation);

            // Auto zoom takes the table level at ddMan.mZoomIndex; otherwise the user's current
            // zoom is kept.
            mCurrZoom = (GoogleMapClient.clickCount_mapAutoZoom) ?
                    GMAP_ZOOM_FACTOR[ddMan.mZoomIndex] :
                    mGoogleMap.getCameraPosition().zoom;

            // Below the camera speed threshold, unless trekking, the marker does not animate. The
            // only action is the standstill zoom-out, and only for new_location fixes with a
            // non-zero zoom-out setting in place-drive mode.
            if (!(currLocation.getSpeed() >= MIN_SPEED_FOR_CAMERA_ACTION) && !mIsTrekking) {
                if (msg.equals("new_location") && GoogleMapClient.clickCount_mapZeroSpeedZoomOut != 0.0f && mPRDManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE) {
                    // A threshold of exactly 180 returns here before any standstill handling.
                    if (MIN_SPEED_FOR_CAMERA_ACTION == 180.0f) {
                        return;
                    }
                    // Avoid multiple setup for holding zoom-out state while stopping drive.
                    if (mZeroSpeedHandler == null && ddMan.getSpeedMetric() * 3.6f < 1) {
                        // Scheduled only when no standstill handler exists, ddMan.getSpeedMetric()
                        // × 3.6 is below 1 (e.g. 0.2 gives 0.72), and no guide-finish dialog is
                        // open.
                        if (ddMan.mGuideFinishDialog == null) {
                            // The handler stays set after its runnable fires and is cleared only
                            // by stopZeroSpeedWeatherHandler once the speed rises. So each stop
                            // schedules at most one zoom-out.
                            mZeroSpeedHandler = new Handler(Looper.getMainLooper());
                            mZeroSpeedHandler.postDelayed(mZeroSpeedRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // After 2 s, a synthetic fix at the marker's own position and
                                    // rotation gives a zero-distance animation whose only change
                                    // is the zoom to the zoom-out setting.
                                    if (mCurrDriveMarker != null) {
                                        Location currDriveComLoc = new Location("");
                                        currDriveComLoc.setLatitude(mCurrDriveMarker.getPosition().latitude);
                                        currDriveComLoc.setLongitude(mCurrDriveMarker.getPosition().longitude);
                                        currDriveComLoc.setBearing(mCurrDriveMarker.getRotation());
                                        currDriveComLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

                                        setPrevLoc(currDriveComLoc);
                                        currDriveComLoc = new Location(currDriveComLoc);
                                        // The current timestamp is 1.2 s after the previous one,
                                        // so the animation runs about 1200 ms plus
                                        // CAM_ANIM_EFFECT_PLUS_MODE_TIME, about 1400 ms in drive
                                        // mode.
                                        currDriveComLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + 1200000000L);
                                        setCurrLoc(currDriveComLoc);
                                        mCurrZoom = GoogleMapClient.clickCount_mapZeroSpeedZoomOut;
                                        mPrevZoom = mCurrZoom;

                                        // Flag updating check.
                                        setValidNewLocFlag();
                                        // Same start rule as the moving branch: mark the fix as
                                        // new, and post a runnable only if none is running.
                                        if (getHandlerRunFlag() == false) {
                                            newAnimateMarkerAndCamera();
                                        }
                                        // Weather comes first. When due, the sheet opens 500 ms
                                        // later for the destination in guide mode or the current
                                        // fix otherwise, and the ad check is skipped.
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
                                            return;
                                        }
                                        else if (ddMan.isTimeToShowVideoAd() &&
                                                (ImageButtonClickListener.AD_POPUP_NUMBER == 777 || ImageButtonClickListener.AD_POPUP_NUMBER == 888)
                                        ) {
                                            // The ad runs only when due and AD_POPUP_NUMBER is 777
                                            // or 888. The medium banner is destroyed before the
                                            // transparent one is shown 30 ms later.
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
                // Moving: cancels any pending standstill zoom-out together with its weather sheet
                // and ad before animating.
                stopZeroSpeedWeatherHandler();
                // Flag updating check.
                setValidNewLocFlag();
                // A running animation picks the fix up through the flag set above; only when none
                // runs is a new one posted.
                if (getHandlerRunFlag() == false) {
                    newAnimateMarkerAndCamera();
                }
                // Live-share host location now carries the accumulated distance from ddMan.
                if (MainActivity.mFirebaseDBHostService != null)
                    if (mPRDManager.mLiveShareMService.getTag().equals(R.drawable.live_share_on))
                        MainActivity.mFirebaseDBHostService.setHostLocation(new FirebaseDBHostService.HostLocation(currLocation, ddMan.getAccumDistance()));
            }
            // Kept for the next fix whichever branch ran.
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

        // Fields are set before any view or listener that reads them. The receiver is registered
        // only after ddMan and roadMan exist, since every broadcast uses both.
        mThis = this;
        mAppliedAcceleration = mCurrentAcceleration = 0;
        mInTunnelSensorSpeed = 0;
        mCurrUpdateTime = mLastUpdateTime = 0;
        mCurrentDrivePolylines = null;
        mCurrentDriveCircles = null;
        mWeatherInfoManager = null;

        mActivity = activity;
        mContext = context;
        // Five-slot speed history; the oldest value is dropped first.
        mLastSpeedQueueForTunnel = EvictingQueue.create(5);
        if (!mActivity.isFinishing()) {
            // One toast, made once and reused with setText. It stays null when the activity was
            // already finishing, which is why later uses check it.
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }

        // Both flags cleared so the first moving fix starts an animation.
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

        // Picks the zoom table from the saved range setting; each branch copies the table so the
        // shared constant stays unchanged.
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
        // Direction texts used by the walk-mode compass, indexed 0 to 7 in the receiver.
        mDirSimpleStr = mContext.getResources().getStringArray(R.array.direction_simple_array);

        // Get resource layout
        mCompassResBlock = (RelativeLayout) mActivity.findViewById(R.id.compass_resource_block);
        // Compass widget, arrow and bubble-level views are looked up once under the compass block.
        mWalkModeInfoWidgetImageView = (ImageView) mCompassResBlock.findViewById(R.id.walk_mode_info_widget);
        mWalkModeDirArrowImageView = (ImageView) mCompassResBlock.findViewById(R.id.walk_mode_dir_arrow);
        mBubbleLevelMeterContainer = (ImageView) mCompassResBlock.findViewById(R.id.water_level_meter_container);
        mBubbleLevelCenterBubble = (ImageView) mCompassResBlock.findViewById(R.id.water_level_meter_center_bubble);
        mBubbleLevelRulers = (ImageView) mCompassResBlock.findViewById(R.id.water_level_meter_ruler);
        // Converts 4 dp to pixels, replacing the initial 5.
        MOVING_PIXELS_PER_PITCH_ROLL = cwoodGlobalMethod.convertDpToPixel(4, mContext);

        // Empty locations so the getters never return null before the first fix.
        setCurrLoc(new Location(""));
        setPrevLoc(new Location(""));

        // ddMan receives this manager, so the two call each other.
        ddMan = new DriveInfoDisplaySpeechManager(mActivity, mContext, mRouteLocationManager, mSysAudioManager, this);
        // Computes the center and pad points before any camera work reads mPadPoint.
        setPadPoints(mContext);

        // 路面導向
        roadMan = new OsrmUrlManager(mActivity, mContext, mGoogleMap);
        // The bar starts empty with bearing 0; the first free-run fix off it lays a new one.
        mSnapBarton = new ArrayList<>();
        mSnapBartonBearing = 0;
        mBarMagnet = new ArrayList<>();
        mBarMagnetBearing = 0;

        // Counter at 0 makes the first fast fix send a road query.
        mSamplingCounter = 0;

        // Location Change Message Receiver
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocationReceiver, new IntentFilter("com.SyvaNo.NEW_LOCATION"));

        // 預覽按鈕列
        mPreviewButtonBlock = (GridLayout) mActivity.findViewById(R.id.preview_button_block);
        // Preview buttons live in mPreviewButtonBlock, which slides in only in preview driving.
        mPrevTurnButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_prev_turn_button);
        mNextTurnButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_next_turn_button);
        mTestResetButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_reset_button);
        mNextPositionButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_next_position_button);
        mNextErrPositionButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_next_error_position_button);
        mAutoDrivingPlayPauseButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_auto_button);
        // Play/pause state lives in the view tag: "play" when idle, "pause" while auto drive runs.
        // The receiver reads it to decide whether to draw debug circles.
        mAutoDrivingPlayPauseButton.setTag("play");
        mAutoDrivingSpeedButton = (ImageButton) mPreviewButtonBlock.findViewById(R.id.drive_test_drive_speed_button);
        // Speed tag cycles x1, x2, x4, x8 and back to x1.
        mAutoDrivingSpeedButton.setTag("x1");
        // Base auto-drive speed in m/s: 17.778 with setting 1, 16.667 otherwise. The x2, x4 and x8
        // steps set 44.705, 89.409 and 178.817, or 44.446, 88.89 and 177.779.
        mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 17.778f : 16.667f; // meter_per_second;
        mStartDrivingInPreviewButton = (Button) mPreviewButtonBlock.findViewById(R.id.drive_test_start_drive_button);

        // 上一轉
        mPrevTurnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Press animation first. Every preview button then runs its action 200 ms later
                // through postDelayed.
                animateHelper.ClickIconScaleUpDownAlpha(mPrevTurnButton, 0.88f, 1.0f, 10, 80);

                mPrevTurnButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops everything that could move the marker while the step changes: the
                        // auto-drive loop, the marker animation with its flags, and pending road
                        // and address queries.
                        previewAutoDriveOnPathHandlerStop(true, false);
                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();
                        // Bound-checked index one step back, taken now so the delayed runnable
                        // uses the value from the click.
                        final int testPrevStepIndex = ddMan.getBoundCheckedStepIndex(-1);

                        // 500 ms later, and only if a route is still set, the step info is
                        // rebuilt. The camera moves to the step only once the info window has been
                        // updated.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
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
                                // Speed cameras are reloaded for 30 km and 7 km around the new
                                // step.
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
                        // Same as the previous-turn button, one step forward.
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
                        // Reset: stops movement and queries, then rebuilds the preview from step
                        // 0.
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
                                // Resetup mode during the rebuild lets preview test fixes pass
                                // through unsnapped; the finish listener returns to
                                // PREVIEW_DRIVING_MODE and resets the waypoints.
                                mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE;
                                // Cuts off any speech still playing from the previous run.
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
                                // Camera moves to step 0 after its info window is updated.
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
                            // Old preview lines and circles are removed at once, before the 500 ms
                            // runnable rebuilds the drive info.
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
                        // Manual step along the route: stops auto drive and the animation, hides
                        // the step info window, then moves in two stages.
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

                        // Stage one makes the marker's position the current fix. If it is more
                        // than 1 m from the current test point, that point is fed as a preview fix
                        // stamped now, pulling the marker back onto the route.
                        Location mSensorCurrLoc = new Location("");
                        Location mSensorPrevLoc = new Location("");

                        int currStep = ddMan.mCurrentStepIndex;
                        int currPoint = ddMan.mCurrTestPointIndex;
                        long CPUTimeElapsedNanos = SystemClock.elapsedRealtimeNanos();

                        mSensorCurrLoc.setLatitude(mCurrDriveMarker.getPosition().latitude);
                        mSensorCurrLoc.setLongitude(mCurrDriveMarker.getPosition().longitude);
                        mSensorCurrLoc.setElapsedRealtimeNanos(CPUTimeElapsedNanos);
                        setCurrLoc(mSensorCurrLoc);

                        // routePoints is indexed by step, then by point within the step.
                        mSensorPrevLoc.setLatitude(ddMan.mRouteCardToGo.routePoints.get(currStep).get(currPoint).latitude);
                        mSensorPrevLoc.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currStep).get(currPoint).longitude);
                        // Simulated speed in m/s: 17.882 with setting 1, 16.668 otherwise.
                        float speed = (ImageButtonClickListener.clickCount_metric == 1) ? 17.882f : 16.668f;

                        if (mSensorCurrLoc.distanceTo(mSensorPrevLoc) > 1.0f) {
                            // Set virtual GPS accuracy, speed, bearing, and time.
                            mSensorPrevLoc.setAccuracy(11.0f);
                            mSensorPrevLoc.setSpeed(speed);
                            mSensorPrevLoc.setBearing(mSensorCurrLoc.bearingTo(mSensorPrevLoc));
                            mSensorPrevLoc.setElapsedRealtimeNanos(CPUTimeElapsedNanos);

                            mPRDManager.mGMClient.onLocationChangedPreviewDriving(mSensorPrevLoc);
                        }

                        // Stage two, 350 ms later: advance the test point and feed it stamped one
                        // travel time ahead. 100 m at 16.668 m/s is about 6.0 s.
                        mNextPositionButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long CPUTimeElapsedNanos1 = SystemClock.elapsedRealtimeNanos();
                                mSensorCurrLoc.setLatitude(mCurrDriveMarker.getPosition().latitude);
                                mSensorCurrLoc.setLongitude(mCurrDriveMarker.getPosition().longitude);
                                mSensorCurrLoc.setElapsedRealtimeNanos(CPUTimeElapsedNanos1);
                                setCurrLoc(mSensorCurrLoc);

                                int currStep1 = ddMan.mCurrentStepIndex;
                                // Advances the test point by one; the returned value is
                                // bound-checked to the step.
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
                                // Travel time in seconds, converted to nanoseconds and added to
                                // now, so the animation spans the trip.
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
                        // Feeds an off-route point to exercise the deviation handling; it stops
                        // movement the same way as the next-position button.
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

                        // Advances the test point by one within the current step.
                        testPointIndex = ddMan.setAndGetBoundCheckedTestPointIndex(1);

                        // Prepare simulation.
                        if (ddMan.mRouteCardToGo != null) {
                            // Shifts the next test point by 0.0003 degrees in both latitude and
                            // longitude. The fix gets speed 3.8 and accuracy 11 but no bearing or
                            // timestamp.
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
                        // Returns true when a loop was running. With both flags it also resets the
                        // button to play and steps the test point back one, so a later start heads
                        // for the same point again.
                        boolean lastStopFlag = previewAutoDriveOnPathHandlerStop(true, true);

                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        // Start only when no auto drive was running (a running one is paused above).
                        if (!lastStopFlag) {
                            // Only starts when nothing was stopped, so one click pauses and the
                            // next resumes.
                            mAutoDrivingPlayPauseButton.setTag("pause");
                            mAutoDrivingPlayPauseButton.setImageResource(R.drawable.pause);
                            // Close the info window when user pressed auto play button.
                            if (mCurrStepMarker != null) {
                                mCurrStepMarker.hideInfoWindow();
                                mCurrStepMarker.setVisible(false);
                            }
                            // Starts at the speed chosen with the speed button.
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

                        // Each branch stops a running loop, leaving the button alone but stepping
                        // back one point, sets the next speed, and restarts at once only if a loop
                        // had been running.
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
                            // An unknown tag falls back to x1.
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
                        // Resets auto drive to x1 and stops it before real driving begins.
                        stopPreviewAutoDrive();
                        if (mMarkerRunnable != null) {
                            mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            mMarkerRunnable = null;
                            resetHandlerRunFlag();
                            resetValidNewLocFlag();
                        }
                        roadMan.cancelOsrmTask();
                        ddMan.cancelNominatimTaskFamily();

                        // Nothing happens without a route; with one, a spoken prompt is queued,
                        // replacing any pending speech.
                        if (ddMan.mRouteCardToGo != null) {
                            if (ddMan.mTTS != null)
                                ddMan.mTTS.speak(mContext.getResources().getString(R.string.preview_route_select_speech), TextToSpeech.QUEUE_FLUSH, null);
                            // Needs a first fix; otherwise a dialog explains that.
                            if (first_fix_flag) {
                                // Re-plan the route from here if the start point is too far away.
                                Location currLoc = GoogleMapClient.getCurrLocation();
                                LatLng currLatLng = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                                mPRDManager.mDrivingMode = "go";
                                // Within 140 m of the route start, the preview route is used as it
                                // is. Farther away, the start moves to the current location and
                                // routes are requested again as a broken-route setup.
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

    /**
     * The new-location flag is set by the receiver and by the standstill runnable, and cleared by
     * the animation once it adopts the fix.
     */
    private synchronized void setValidNewLocFlag() {mNewLocationFlag = true;}
    protected static synchronized void resetValidNewLocFlag () {mNewLocationFlag = false;}
    private synchronized boolean getValidNewLocFlag() { return mNewLocationFlag; }
    /**
     * The run flag is set when an animation starts and cleared when it finishes, fails to be
     * created, or is cancelled by a caller.
     */
    private synchronized void setHandlerRunFlag() {mHandlerRunFlag = true;}
    protected static synchronized void resetHandlerRunFlag () {mHandlerRunFlag = false;}
    private synchronized boolean getHandlerRunFlag() { return mHandlerRunFlag; }
    /**
     * Stores the reference, not a copy. The animation copies both locations when it adopts them.
     */
    private synchronized void setCurrLoc(Location location) {mCurrLocation = location;}
    private synchronized Location getCurrLoc() {return mCurrLocation;}
    private synchronized void setLastSnappedLoc(Location location) {mLastSnappedLocation = location;}
    private synchronized Location getLastSnappedLoc() {return mLastSnappedLocation;}
    private synchronized void setPrevLoc(Location location) {mPrevLocation = location;}
    private synchronized Location getPrevLoc() {return mPrevLocation;}

    /**
     * Averages the up to five stored speeds: 10, 12 and 14 give 12. Returns 0.01 when the queue is
     * missing or empty, so an empty history never gives zero.
     */
    private synchronized float getLastSpeedAvgForTunnel() {
        float totalSpeedSum = 0.0f;

        if(mLastSpeedQueueForTunnel == null) {
            return 0.01f;
        }

        for(Float speed : mLastSpeedQueueForTunnel) {
            totalSpeedSum += speed.floatValue();
        }

        if(mLastSpeedQueueForTunnel.size() > 0)
            return totalSpeedSum / (float)mLastSpeedQueueForTunnel.size();
        else
            return (float)0.01;
    }

    protected static Marker getMarker() {
        return mCurrDriveMarker;
    }

    protected static MarkerOptions getMarkerOption() {
        return mCurrDriveMarkerOption;
    }

    /**
     * A sixth speed pushes out the oldest one.
     */
    private synchronized void setSpeedQueueForTunnel(Float speed) {
        mLastSpeedQueueForTunnel.add(speed);
    }

    /**
     * Starts the per-frame marker and camera animation toward the stored current fix. The flags
     * are set first so the receiver posts no second runnable and this fix is not adopted a second
     * time.
     */
    private void newAnimateMarkerAndCamera() {
        setHandlerRunFlag();
        resetValidNewLocFlag();
        try {
            mMarkerHandler = new Handler(Looper.getMainLooper());
            final Location orgPrevLoc = getPrevLoc();
            final Location orgCurrLoc = getCurrLoc();

            // The field initializers run once, when the runnable is built; run() interpolates from
            // these start values.
            mMarkerHandler.post(mMarkerRunnable = new Runnable() {
                Location prevLoc = new Location(orgPrevLoc);
                Location currLoc = new Location(orgCurrLoc);
                double startTime = SystemClock.uptimeMillis();
                // Start values come from the marker and camera, not from the previous fix, so an
                // interrupted move continues from where it was drawn.
                LatLng fromLocation = new LatLng(mCurrDriveMarker.getPosition().latitude, mCurrDriveMarker.getPosition().longitude);
                double fromBearing = mCurrDriveMarker.getRotation();
                double fromZoom = mGoogleMap.getCameraPosition().zoom;
                LatLng toLocation = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                double toBearing = currLoc.getBearing();
                LatLng targetPosition;
                double targetBearing;
                double targetZoom;
                LatLng padLatLng;
                LatLng targetCamPos;
                CameraPosition camPosition;
                double padCamDistance;
                double elapsed;
                double positionFraction;
                double bearingFraction;
                double zoomFraction;
                double timeFraction;

                double toZoom = mCurrZoom;
                // Length in ms is the gap between the fix timestamps plus
                // CAM_ANIM_EFFECT_PLUS_MODE_TIME. Fixes 1000 ms apart in drive mode give 1200 ms,
                // so a move usually outlasts the gap and is restarted by the next fix.
                double animDuration = (((currLoc.getElapsedRealtimeNanos() - prevLoc.getElapsedRealtimeNanos()) / 1e6) + CAM_ANIM_EFFECT_PLUS_MODE_TIME);

                // Signed shortest turn in −180 to 180: from 350 to 10 gives ((10 − 350 + 540) %
                // 360) − 180 = 20, a right turn of 20 instead of a left turn of 340. The +540
                // keeps the operand positive for bearings in 0 to 360.
                double deltaRotation = (((toBearing - fromBearing + 540) % 360) - 180);
                final LinearInterpolator interpolator = new LinearInterpolator();

                @Override
                public void run() {
                    elapsed = SystemClock.uptimeMillis() - startTime;
                    timeFraction = elapsed / animDuration;
                    positionFraction = Math.min(interpolator.getInterpolation((float) timeFraction), 1.0);
                    // Bearing completes at half the time; position and zoom complete at the end.
                    bearingFraction = Math.min(positionFraction * 2, 1.0);
                    zoomFraction = Math.min(positionFraction * 1, 1.0);
                    // Latitude and longitude are interpolated linearly between the start and the
                    // fix.
                    targetPosition = new LatLng((fromLocation.latitude * (1 - positionFraction)) + (toLocation.latitude * positionFraction),
                            (fromLocation.longitude * (1 - positionFraction)) + (toLocation.longitude * positionFraction));
                    targetBearing = (fromBearing + deltaRotation * bearingFraction + 360f) % 360f;
                    targetZoom = (fromZoom * (1 - zoomFraction)) + (toZoom * zoomFraction);
                    mCurrDriveMarker.setPosition(targetPosition);
                    mCurrDriveMarker.setRotation((float) targetBearing);
                    mCurrDriveComMarker.setPosition(targetPosition);
                    mCompassMarker.setPosition(targetPosition);
                    mCompassMarkerBar.setPosition(targetPosition);
                    mCompassTiltMoveDirMarker.setPosition(targetPosition);

                    // Holds the marker at the pad point. The ground distance between the point
                    // under mPadPoint and the camera target is measured, and the new target is
                    // placed that far ahead of the marker along its bearing.
                    padLatLng = mGoogleMap.getProjection().fromScreenLocation(mPadPoint);
                    padCamDistance = SphericalUtil.computeDistanceBetween(padLatLng, mGoogleMap.getCameraPosition().target);
                    targetCamPos = SphericalUtil.computeOffset(targetPosition, padCamDistance, targetBearing);
                    camPosition = new CameraPosition.Builder()
                            .target(targetCamPos)
                            .tilt(GoogleMapClient.clickCount_mapTiltValue)
                            .bearing((float)(targetBearing * GoogleMapClient.clickCount_mapRotation))
                            .zoom((float) targetZoom)
                            .build();
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPosition));
                    // Until the end, the runnable reposts every 10 ms. If a newer fix has arrived
                    // it restarts from the current marker and camera state, with a fresh duration
                    // and turn.
                    if (timeFraction < 1.0) {
                        if(getValidNewLocFlag()) {
                            //set new parameters for the new run map anim with new values.
                            prevLoc = new Location(getPrevLoc());
                            currLoc = new Location(getCurrLoc());
                            resetValidNewLocFlag();
                            startTime = SystemClock.uptimeMillis();
                            fromLocation = new LatLng(mCurrDriveMarker.getPosition().latitude, mCurrDriveMarker.getPosition().longitude);
                            fromBearing = mCurrDriveMarker.getRotation();
                            fromZoom = mGoogleMap.getCameraPosition().zoom;
                            toLocation = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                            toBearing = currLoc.getBearing();
                            toZoom = mCurrZoom;
                            animDuration = (((currLoc.getElapsedRealtimeNanos() - prevLoc.getElapsedRealtimeNanos()) / 1e6) + CAM_ANIM_EFFECT_PLUS_MODE_TIME);

                            deltaRotation = (((toBearing - fromBearing + 540) % 360) - 180);
                        }
                        mMarkerHandler.postDelayed(this, 10);
                    }
                    else {
                        // Done: clears the run flag so the next fix posts a new runnable.
                        resetHandlerRunFlag();
                        if(mMarkerHandler != null) {
                            if(mMarkerRunnable != null) {
                                mMarkerHandler.removeCallbacks(mMarkerRunnable);
                            }
                        }
                    }
                }
            });
        }
        catch (NullPointerException nul_pointer) {
            // Only the runnable's creation is inside the try. A null marker hit by the field
            // initializers lands here and clears the run flag so a later fix can retry; other
            // errors are only printed.
            nul_pointer.printStackTrace();
            resetHandlerRunFlag();
        }
        catch (OutOfMemoryError om) {
            om.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tunnel proxy loop: while GPS is lost, walks the marker along the route points at the recent
     * average speed and hands each point to GoogleMapClient as a proxy fix.
     */
    private void proxyAutoDriveOnPathHandlerStart() {
        if(ddMan.mRouteCardToGo == null) return;

        final Location locInputCurr = new Location("");
        final Location locInputNext = new Location("");
        locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
        locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
        locInputCurr.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The current fix becomes the marker position stamped now, so the first animation measures
        // from here.
        setCurrLoc(locInputCurr);

        mAutoDriveOnPathHandler = new Handler(Looper.getMainLooper());

        mAutoDriveOnPathHandler.post(mAutoDriveOnPathRunnable = new Runnable() {
            @Override
            public void run() {
                locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
                locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
                int currStIdx = ddMan.mCurrentStepIndex;
                // Advances the test point before reading it, so each tick targets the next point.
                int currTPIdx = ddMan.setAndGetBoundCheckedTestPointIndex(1);
                GoogleDirectionsJSONParser.ResultRouteRecord routeToGo = ddMan.mRouteCardToGo;
                if(routeToGo != null) {
                    locInputNext.setLatitude(routeToGo.routePoints.get(currStIdx).get(currTPIdx).latitude);
                    locInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(currStIdx).get(currTPIdx).longitude);
                }
                //without considering real speed, assign speed
                float distToNext = locInputCurr.distanceTo(locInputNext);
                float bearingToNext = locInputCurr.bearingTo(locInputNext);
                if (distToNext > 1.0f) {

                    float mInTunnelSpeed = getLastSpeedAvgForTunnel();
                    // Travel time at the average speed: 60 m at 12 m/s is 5 s. The fix is stamped
                    // 5 s ahead, and the next one is sent after 5000 − 380 = 4620 ms, before the
                    // marker arrives.
                    float dTime = distToNext / mInTunnelSpeed;
                    locInputNext.setAccuracy(11.0f);
                    locInputNext.setBearing(bearingToNext);
                    locInputNext.setSpeed(mInTunnelSpeed);
                    locInputNext.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (long) (dTime * 1e9f));
                    mPRDManager.mGMClient.onLocationChangedProxyDriving(locInputNext);
                    mAutoDriveOnPathHandler.postDelayed(this, Math.max(0L, (long) ((dTime * 1000.0f) - SEAMLESS_TUNNEL_LOC_SEND_DURATION)));
                } else {
                    // Less than 1 m away: retry in 10 ms, which reads the following point.
                    mAutoDriveOnPathHandler.postDelayed(this, 10);
                }
            }
        });

    }

    /**
     * Stops the proxy location loop started by proxyAutoDriveOnPathHandlerStart. The runnable is
     * removed and then nulled, so a second call does nothing.
     */
    private void proxyAutoDriveOnPathHandlerStop() {
        if (mAutoDriveOnPathRunnable != null) {
            mAutoDriveOnPathHandler.removeCallbacks(mAutoDriveOnPathRunnable);
            mAutoDriveOnPathRunnable = null;
        }
    }

    /**
     * Rebuilds the route from the current position after leaving the path: cancels queries, moves
     * the start, keeps the original destination the first time, and requests new routes once the
     * route-break notice has played.
     */
    private void reSetupGuideRoute(LatLng startPoint, float currCompassAzimuth, CURR_DRIVE_MODE bkModeToBeSet) {
        roadMan.cancelOsrmTask();
        ddMan.cancelNominatimTaskFamily();
        LatLng dummy_latlng_deviation;
        // Google routing starts at the fix with a dummy point 1 m ahead along the heading.
        // Otherwise the start moves 1 m toward heading + 55 degrees (heading 340 gives 35), and
        // the dummy is 3 m ahead of that start.
        if(PlaceRouteDriveManager.mIsGoogle) {
            mRouteLocationManager.mStart.setRouteLocation(startPoint, "Start", R.mipmap.gmap_location_start, 10.0f);
            dummy_latlng_deviation = SphericalUtil.computeOffset(startPoint, 1.0, currCompassAzimuth);
        } else {
            LatLng newStartPoint = SphericalUtil.computeOffset(startPoint, 1.0, (55.0f + currCompassAzimuth) % 360);
            mRouteLocationManager.mStart.setRouteLocation(newStartPoint, "Start", R.mipmap.gmap_location_start, 10.0f);
            dummy_latlng_deviation = SphericalUtil.computeOffset(newStartPoint, 3.0, currCompassAzimuth);
        }

        // The destination before change is saved only once, guarded by the static first-time flag.
        if(!PlaceBottomSheetManager.mIsFirstTimeChangeDest) {
            mRouteLocationManager.copyRouteLocationElement(mRouteLocationManager.mOrgDestBeforeChange, mRouteLocationManager.mDestination);
            PlaceBottomSheetManager.mIsFirstTimeChangeDest = true;
        }

        // Final copy so the notice callback can pass the dummy point.
        final LatLng deviation_dummy_latlng = dummy_latlng_deviation;

        ddMan.routeBreakNotice(new DriveInfoDisplaySpeechManager.playingFinishListener() {
            @Override
            public void finishEffectSound() {
                mRouteParser.getOverviewRoutes(
                        mRouteLocationManager.mStart.mLatLng,
                        mRouteLocationManager.mWayPoint_1.mLatLng,
                        mRouteLocationManager.mWayPoint_2.mLatLng,
                        mRouteLocationManager.mDestination.mLatLng,
                        deviation_dummy_latlng,
                        "breakedRouteSetup");
            }
        });

        // The route card is cleared at once, before the new routes arrive; readers such as the
        // preview buttons check it for null.
        ddMan.mRouteCardToGo = null;
        ddMan.mWaypointSkipFlag = true;

        // Wide start limits for matching against the new route.
        PATH_DEVIATION_DISTANCE = 140.0f;
        SHORT_CURR_DEVIATION_DISTANCE = 83.0f;

        // A resetup mode stops snapping in the receiver until the new route sets the driving mode
        // again.
        mCurrentDriveMode = bkModeToBeSet;
    }

    /**
     * Computes the center and bottom pad points for the current orientation from the display size,
     * the decor offset and the bottom banner height, then picks the center for walk or trekking.
     */
    public static void setPadPoints(Context context) {
        // Portrait: the center is half the width and half the usable height, and the pad point
        // sits 180 dp above the usable bottom. With a usable height of 1800 px at density 3, that
        // is 540 px up, at y 1260.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCenterPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels/2,
                    (DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.mDecorViewRect.top - MainActivity.bottomBannerHeight)/2);
            mPortraitPadPoint = new Point(DisplaySetManager.mDisplayMetrics.widthPixels/2,
                    DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.mDecorViewRect.top - MainActivity.bottomBannerHeight
                            - (int)cwoodGlobalMethod.convertDpToPixel(180.0f, context));
            if((mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) || (mIsTrekking == true)) {
                mPadPoint = mCenterPoint;
            }
            else {
                mPadPoint = mPortraitPadPoint;
            }
        }
        else { //landscape
            // Landscape: x is half of mDecorViewRect.right, since width − (width − right) reduces
            // to right. The pad point sits 120 dp above the bottom, less the banner.
            mCenterPoint = new Point((DisplaySetManager.mDisplayMetrics.widthPixels-(DisplaySetManager.mDisplayMetrics.widthPixels - MainActivity.mDecorViewRect.right))/2,
                    (DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.bottomBannerHeight)/2);
            mLandscapePadPoint = new Point((DisplaySetManager.mDisplayMetrics.widthPixels-(DisplaySetManager.mDisplayMetrics.widthPixels - MainActivity.mDecorViewRect.right))/2,
                    DisplaySetManager.mDisplayMetrics.heightPixels - MainActivity.bottomBannerHeight
                            - (int)cwoodGlobalMethod.convertDpToPixel(120.0f, context));
            if((mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) || (mIsTrekking == true)) {
                mPadPoint = mCenterPoint;
            }
            else {
                mPadPoint = mLandscapePadPoint;
            }
        }

        cwoodGlobalMethod.convertDpToPixel(180.0f, context);
    }

    /**
     * Integrates linear acceleration into mInTunnelSensorSpeed and pushes each estimate into the
     * tunnel speed queue and to ddMan.
     */
    private void startSpeedCalcWithAccelerometer() {
        mCurrUpdateTime = mLastUpdateTime = System.nanoTime();
        mAppliedAcceleration = mCurrentAcceleration = 0;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        final Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

        // Without a linear-acceleration sensor only a toast is shown and nothing is registered.
        if (accelerometer == null) {
            mToast.setText("Accelerometer sensor not available.");
            mToast.show();
        }
        else {
            mSensorEventListener = new SensorEventListener() {
                boolean sensorAccuracy = true;
                double calibration = Double.NaN;

                // High or medium accuracy allows integration; low or unreliable makes the next
                // sample reset the estimate.
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    if(sensor == accelerometer) {
                        switch(accuracy) {
                            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                                sensorAccuracy = true;
                                break;
                            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                                sensorAccuracy = false;
                                break;
                            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                                sensorAccuracy = true;
                                break;
                            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                                sensorAccuracy = false;
                                break;
                        }
                    }
                }

                public void onSensorChanged(SensorEvent sensor_event) {
                    mCurrUpdateTime = sensor_event.timestamp;

                    float linear_acceleration[] = new float[3];
                    linear_acceleration[0] = sensor_event.values[0];
                    linear_acceleration[1] = sensor_event.values[1];
                    linear_acceleration[2] = sensor_event.values[2];

                    // magnitude of the acceleration, signed by its z component
                    double Axyz;
                    Axyz = Math.sqrt(Math.pow(linear_acceleration[0], 2) + Math.pow(linear_acceleration[1], 2) + Math.pow(linear_acceleration[2], 2));

                    // Magnitude signed by the z component: (3, 0, −4) gives 5, signed −5.
                    mCurrentAcceleration = Axyz * Math.signum((double)linear_acceleration[2]);

                    // The first sample only seeds calibration; integration starts with the second.
                    if (Double.isNaN(calibration)) {
                        calibration = mCurrentAcceleration;
                    } else if(sensorAccuracy == true) {
                        // dT comes from sensor timestamps in ns: samples 20,000,000 ns apart give
                        // 0.02 s. The previous sample's acceleration times dT is subtracted from
                        // the speed: 10 m/s with 2 m/s² over 0.5 s gives 9, and a result below 0
                        // becomes 0.
                        double dT = (mCurrUpdateTime - mLastUpdateTime)
                                * 1e-9; // seconds since last update
                        float ds = (float) (mAppliedAcceleration * dT);
                        mInTunnelSensorSpeed = Math.max(0.0f, mInTunnelSensorSpeed - ds); // Clamp negative speeds to zero

                        setSpeedQueueForTunnel(mInTunnelSensorSpeed);
                        ddMan.calSpeedInTunnel(mInTunnelSensorSpeed);

                        mLastUpdateTime = mCurrUpdateTime;
                        mAppliedAcceleration = mCurrentAcceleration;
                    }
                    else {
                        // Inaccurate reading: calibration and the applied acceleration are reset
                        // so the next good sample starts over.
                        calibration = Double.NaN;
                        mCurrUpdateTime = mLastUpdateTime = System.nanoTime();
                        mAppliedAcceleration = mCurrentAcceleration = 0;
                    }
                }
            };
            // Game-rate delivery gives frequent samples and short integration steps.
            mSensorManager.registerListener(mSensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

  /**
   * Unregisters and nulls both fields, so a second call does nothing.
   */
  private void stopSpeedCalcWithAccelerometer() {
    if (mSensorManager != null && mSensorEventListener != null) {
      mSensorManager.unregisterListener(mSensorEventListener);

      mSensorManager = null;
      mSensorEventListener = null;
    }
  }

  protected void bubbleLevelVisibility(int bubbleVisibility) {
    mBubbleLevelMeterContainer.setVisibility(bubbleVisibility);
    mBubbleLevelCenterBubble.setVisibility(bubbleVisibility);
    mBubbleLevelRulers.setVisibility(bubbleVisibility);
  }

  /**
   * Applies a drawable, scaled from dp to pixels, as the marker icon, along with anchor, z-index,
   * alpha, flatness and title. Rotation is reset to 0, so callers that need a heading set it
   * afterwards.
   */
  protected void configMarker(Marker marker, int res_id, LatLng latLng, float sizeW, float sizeH,
      float offsetW, float offsetH, float zIndex, float markerAlpha, boolean enableFlat,
      String title) {
    // The resource must be a BitmapDrawable for this cast to succeed.
    BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(res_id);
    int sizeWPx = (int) cwoodGlobalMethod.convertDpToPixel(sizeW, mContext);
    int sizeHPx = (int) cwoodGlobalMethod.convertDpToPixel(sizeH, mContext);
    Bitmap b = bd.getBitmap();
    Bitmap bitmapIcon = Bitmap.createScaledBitmap(b, sizeWPx, sizeHPx, true);

    if (marker != null) {
      marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
      // A null position puts the marker at 0, 0.
      marker.setPosition(latLng != null ? latLng : new LatLng(0.0, 0.0));
      marker.setAnchor(offsetW, offsetH);
      marker.setZIndex(zIndex); // On the top of path marker, default zIndex == 0
      marker.setTitle(title);
      marker.setAlpha(markerAlpha);
      marker.setFlat(enableFlat);
      // The tag keeps the resource id, so checkAndChangeDrivingMarkerIcon can tell which icon is
      // shown.
      marker.setTag(res_id);

      marker.setRotation(0);
    }
  }

  /**
   * Replaces the driving icon only when the selected one differs from the tag, and never in walk
   * or trekking mode, where the marker shows a foot icon.
   */
  protected void checkAndChangeDrivingMarkerIcon() {
    if (mCurrDriveMarker != null && mCurrentDriveMode != CURR_DRIVE_MODE.WALK_MODE
        && mIsTrekking == false) {
      int markerId = ddMan.getSelectedMarker();
      if (!Objects.equals(mCurrDriveMarker.getTag(), markerId)) {
        BitmapDrawable bitmapdraw = (BitmapDrawable) mContext.getResources().getDrawable(markerId);
        int markerWidth = (int) cwoodGlobalMethod.convertDpToPixel(88, mContext);
        int markerHeight = (int) cwoodGlobalMethod.convertDpToPixel(88, mContext);
        Bitmap b = bitmapdraw.getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, markerWidth, markerHeight, true);

        mCurrDriveMarker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));
        mCurrDriveMarker.setTag(markerId);
      }
    }
  }

  /**
   * on_off true enters walk (compass) mode; false leaves it and restores the free-run or
   * live-share marker. camFlag, slideFlag and isResetup control the camera setup and the widget
   * slides.
   */
  public void confDriveWalkModeAndCamPosition(boolean on_off, Boolean camFlag, Boolean slideFlag,
      Boolean isResetup) {
    LatLng mCurrLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
        GoogleMapClient.getCurrLocation().getLongitude());
    boolean isDriveModeOn = camFlag;

    if (on_off == true) {
      boolean activateSensorRet = false;
      // Walk mode needs a first fix; without one a dialog is shown and nothing changes.
      if (first_fix_flag == false) {
        if (mActivity.isFinishing() == false) {
          cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title,
              R.string.first_fix_content);
        }
        return;
      } else {
        Marker mCLEngagedMarker = mRouteLocationManager.getCLEngagedMarker();

        // In virtual compass mode the walk starts from the engaged marker, unless it still carries
        // the "Engaged Origin" snippet, and that point is recorded as the last traversed location.
        if (GoogleMapClient.clickCount_virtualCompass == true
            && mCLEngagedMarker.getSnippet().equals("Engaged Origin") == false) {
          mCurrLatLng = mCLEngagedMarker.getPosition();
          GoogleMapClient.mLastTravesedLocation.setLatitude(mCurrLatLng.latitude);
          GoogleMapClient.mLastTravesedLocation.setLongitude(mCurrLatLng.longitude);
          activateSensorRet = mPRDManager.mGMClient.activateVirtualSensorModeLocationBroadcast();

        } else {
          activateSensorRet = mPRDManager.mGMClient.activateSensorModeLocationBroadcast();
        }
      }

      // Walk mode starts only when the client accepted the sensor-mode broadcast.
      if (activateSensorRet == true) {
        mCurrentDriveMode = CURR_DRIVE_MODE.WALK_MODE;

        // Saves auto zoom and rotation so leaving walk mode can restore them. Rotation is forced
        // on; auto zoom is turned off when manual compass zoom is set.
        GoogleMapClient.mPrevMapAutoZoomState = GoogleMapClient.clickCount_mapAutoZoom;
        GoogleMapClient.clickCount_mapAutoZoom = !GoogleMapClient.clickCount_manualZoomCompass;
        GoogleMapClient.mPrevMapRotationState = GoogleMapClient.clickCount_mapRotation;
        GoogleMapClient.clickCount_mapRotation = 1;
        // Every fix animates, and each animation gets 1800 ms on top of the fix gap.
        MIN_SPEED_FOR_CAMERA_ACTION = 0.0F;
        CAM_ANIM_EFFECT_PLUS_MODE_TIME = 1800;

        if (mCompassMarker != null) {
          mCompassMarker.setPosition(mCurrLatLng);
          mCompassMarker.setVisible(true);
        }
        if (mCompassMarkerBar != null) {
          mCompassMarkerBar.setPosition(mCurrLatLng);
          mCompassMarkerBar.setVisible(false);
        }
        if (mCompassTiltMoveDirMarker != null) {
          mCompassTiltMoveDirMarker.setPosition(mCurrLatLng);
          mCompassTiltMoveDirMarker.setVisible(false);
        }
        if (mCurrDriveComMarker != null) {
          mCurrDriveComMarker.setVisible(false);
        }

        // The driving marker becomes a 26 × 35 dp foot marker at z-index 8.
        configMarker(mCurrDriveMarker, R.mipmap.foot_marker_gold_new, mCurrLatLng, 26, 35, 0.5f,
            0.5f, 8.0f, 1.0f, true, "Walking Marker");

        // Route markers are hidden while walking.
        mRouteLocationManager.hideMarkers();

        // The compass bitmap is 350 dp square. The arc rectangle is inset by the 12 dp edge plus
        // half the 12 dp stroke, so at density 1 it spans 18 to 332 px.
        int CIRCLE_DIAMETER = (int) cwoodGlobalMethod.convertDpToPixel(350, mContext);
        int CIRCLE_LENGTH_FROM_EDGE = (int) cwoodGlobalMethod.convertDpToPixel(12, mContext);
        int CIRCLE_STROKE_WIDTH = (int) cwoodGlobalMethod.convertDpToPixel(12, mContext);

        // Offset added to each text drawn along an arc path.
        mArcTextVoffset = cwoodGlobalMethod.convertDpToPixel(6, mContext);

        // The previous field value is seeded from the sensor, or 35 without one, so the first
        // sweep's change term starts small.
        if (GoogleMapClient.mSensorCompass != null)
          mPrevMagField = GoogleMapClient.mSensorCompass.getMagFiledStrength();
        else
          mPrevMagField = 35;

        final float SCALE = mContext.getResources().getDisplayMetrics().density;

        // Drawn into on every walk-mode fix and shown in the info widget.
        mBitmap = Bitmap.createBitmap(CIRCLE_DIAMETER, CIRCLE_DIAMETER, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.compass_map_dir_arrow);
        Bitmap b = bd.getBitmap();
        Bitmap bitmapIcon = Bitmap.createScaledBitmap(b, CIRCLE_DIAMETER, CIRCLE_DIAMETER, true);
        mWalkModeDirArrowImageView.setImageBitmap(bitmapIcon);

        mArcRect = new RectF();
        mArcRect.set(CIRCLE_LENGTH_FROM_EDGE + CIRCLE_STROKE_WIDTH / 2,
            CIRCLE_LENGTH_FROM_EDGE + CIRCLE_STROKE_WIDTH / 2,
            CIRCLE_DIAMETER - CIRCLE_LENGTH_FROM_EDGE - CIRCLE_STROKE_WIDTH / 2,
            CIRCLE_DIAMETER - CIRCLE_LENGTH_FROM_EDGE -
                CIRCLE_STROKE_WIDTH / 2);/* left, top, right, bottom */

        // Each text has a grey fill paint and a white 4 px stroke paint; the receiver draws the
        // stroke first.
        mDirectionTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDirectionTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassDirectionValue));
        mDirectionTextPaint.setColor(0xFF444444);
        mDirectionTextPaint.setStyle(Paint.Style.FILL);
        mDirectionTextPaint.setTextAlign(Paint.Align.LEFT);

        mDirTextStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDirTextStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassDirectionValue));
        mDirTextStrokePaint.setColor(Color.WHITE);
        mDirTextStrokePaint.setStyle(Paint.Style.STROKE);
        mDirTextStrokePaint.setStrokeWidth(4.0f);
        mDirTextStrokePaint.setTextAlign(Paint.Align.LEFT);

        mPitchRollTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPitchRollTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
        mPitchRollTextPaint.setColor(0xFF444444);
        mPitchRollTextPaint.setStyle(Paint.Style.FILL);
        mPitchRollTextPaint.setTextAlign(Paint.Align.LEFT);

        mPitchRollStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPitchRollStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
        mPitchRollStrokePaint.setColor(Color.WHITE);
        mPitchRollStrokePaint.setStyle(Paint.Style.STROKE);
        mPitchRollStrokePaint.setStrokeWidth(4.0f);
        mPitchRollStrokePaint.setTextAlign(Paint.Align.LEFT);

        mMagFieldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMagFieldTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
        mMagFieldTextPaint.setColor(0xFF444444);
        mMagFieldTextPaint.setStyle(Paint.Style.FILL);
        mMagFieldTextPaint.setTextAlign(Paint.Align.LEFT);

        mMagFieldStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMagFieldStrokePaint.setTextSize(mContext.getResources().getDimension(R.dimen.CompassMagFieldStrengthValue));
        mMagFieldStrokePaint.setColor(Color.WHITE);
        mMagFieldStrokePaint.setStyle(Paint.Style.STROKE);
        mMagFieldStrokePaint.setStrokeWidth(4.0f);
        mMagFieldStrokePaint.setTextAlign(Paint.Align.LEFT);

        // Text paths on the arc rectangle: direction from 205 to 295 degrees, pitch/roll from 300
        // through 30. Angles are clockwise from 3 o'clock.
        mArcDirectionTextPath = new Path();
        mArcDirectionTextPath.addArc(mArcRect, 205, 90); // add arc to path!!

        mArcSensorTextPitchRollPath = new Path();
        mArcSensorTextPitchRollPath.addArc(mArcRect, 300, 90); // add arc to path!!

        mArcSensorTextMagFieldPath = new Path();
        // The negative sweep runs the magnetic-field path from 104 back to 14 degrees,
        // counterclockwise.
        mArcSensorTextMagFieldPath.addArc(mArcRect, 104, -90); // add arc to path!!

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mArcPaint.setStrokeWidth(CIRCLE_STROKE_WIDTH);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);

        // Gradient colours sit at 0.25 to 0.75 of the sweep around the bitmap center; the field
        // arc, which starts at 108 degrees, takes the colour of wherever it lies on this sweep.
        int[] gradientColors = {0x053C3F41, 0xA0FF0808, 0xFFFF0808, 0xFFFF0808, 0xFFFF0808};

        SweepGradient mRimShader = new SweepGradient(CIRCLE_DIAMETER / 2, CIRCLE_DIAMETER / 2,
            gradientColors, new float[]{0.25f, 0.375f, 0.5f, 0.65f, 0.75f});

        mArcPaint.setShader(mRimShader);

        // Slides the drive widgets away and shows the GPS and compass widgets.
        driveIconSlideInOut(slideFlag, slideFlag, true, false, false);

        // The mode button now shows the car, for switching back.
        PlaceRouteDriveManager.mWalkModeButton.setImageResource(R.drawable.car);
        PlaceRouteDriveManager.mWalkModeButton.setTag(R.drawable.car);

        // Camera set up for walking; with camFlag false the pad point is the screen center at zoom
        // 18.7.
        driveModeCamSetup(camFlag, 700);

        // A live-share host reports walk mode.
        if (MainActivity.mFirebaseDBHostService != null &&
            PlaceRouteDriveManager.mLiveShareMService.getTag().equals(R.drawable.live_share_on)) {

          FirebaseDBHostService.HostInfo hostInfo = new FirebaseDBHostService.HostInfo("walk");
          MainActivity.mFirebaseDBHostService.setHostInfo(hostInfo);
        }

        if (mActivity.isFinishing() == false) {
          cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.walking_mode_title,
              R.string.walking_mode_content, null);
        }
      }
    } else {
      // Leaving walk mode: the animation is stopped first so no frame runs while the markers
      // change.
      resetHandlerRunFlag();
      if (mMarkerHandler != null && mMarkerRunnable != null)
        mMarkerHandler.removeCallbacks(mMarkerRunnable);  // deactivate all Runnables(mMarkerRunnable) messages

      GoogleMapClient.deactivateSensorModeLocationBroadcast();

      // Walk state is released only when walk mode was active: the canvas and bitmap are freed,
      // the image views cleared, and the saved zoom and rotation settings restored.
      if (mCurrentDriveMode == CURR_DRIVE_MODE.WALK_MODE) {
        if (mCanvas != null) {
          mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
          mCanvas.setBitmap(null);
          mCanvas = null;
          mBitmap.recycle();
          mBitmap = null;

          mWalkModeInfoWidgetImageView.setImageBitmap(null);
          mWalkModeDirArrowImageView.setImageBitmap(null);
          System.gc();

          mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;
          GoogleMapClient.clickCount_mapAutoZoom = GoogleMapClient.mPrevMapAutoZoomState;
          GoogleMapClient.clickCount_mapRotation = GoogleMapClient.mPrevMapRotationState;

          bubbleLevelVisibility(View.GONE);
        }
      }

      // Free run, either just restored or set by guideFinish before the call, gets the drive
      // thresholds and the trekking or selected driving icon.
      if (mCurrentDriveMode == CURR_DRIVE_MODE.FREE_RUN_MODE) {
        MIN_SPEED_FOR_CAMERA_ACTION = 2.14F;
        CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;

        if (mIsTrekking) {
          int cur_marker_icon_id = R.mipmap.trekking_foot_marker_gold_new;
          configMarker(mCurrDriveMarker, cur_marker_icon_id, mCurrLatLng, 88, 88, 0.5f, 0.5f, 7.8f,
              1.0f, true, "Trekking Marker");
        } else {

          int cur_marker_icon_id = ddMan.getSelectedMarker();

          // Driving marker
          configMarker(mCurrDriveMarker, cur_marker_icon_id, mCurrLatLng, 88, 88, 0.5f, 0.5f, 7.8f,
              1.0f, true, "Driving Marker");
        }
      } else if (mCurrentDriveMode == CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE) {
        // Live share: if any marker is missing, every marker is rebuilt. The host's drive mode
        // then decides; it defaults to drive when there is no guest service.
        Boolean isDrivingMode = true;
        // Create the markers again if any of them is missing
        if (mCurrDriveMarker == null || mCurrDriveComMarker == null || mCompassMarker == null ||
            mCompassMarkerBar == null || mCompassTiltMoveDirMarker == null) {

          mCurrDriveMarkerOption = new MarkerOptions().position(mCurrLatLng).draggable(false);
          mCurrDriveMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
          mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
          mCompassMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);
          mCompassMarkerBar = mGoogleMap.addMarker(mCurrDriveMarkerOption);
          mCompassTiltMoveDirMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption);

          // Initiate compass marker when mode off
          configMarker(mCurrDriveComMarker, R.mipmap.driving_marker_compass, mCurrLatLng, 88, 88,
              0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Compass Marker");
          configMarker(mCompassMarker, R.mipmap.compass_map_marker, mCurrLatLng, 350, 350, 0.5f,
              0.5f, 8.3f, 1.0f, true, "");
          configMarker(mCompassMarkerBar, R.mipmap.compass_map_marker_bar, mCurrLatLng, 350, 350,
              0.5f, 0.5f, 8.5f, 1.0f, true, "");
          configMarker(mCompassTiltMoveDirMarker, R.mipmap.compass_map_tilt_moving_arrow,
              mCurrLatLng, 350, 350,
              0.5f, 0.5f, 8.3f, 1.0f, true, "");
        }

        String drive_mode = "drive";
        if (MainActivity.mFirebaseDBGuestService != null)
          drive_mode = MainActivity.mFirebaseDBGuestService.getHostDriveMode();

        if (drive_mode.equals("drive")) {
          MIN_SPEED_FOR_CAMERA_ACTION = 2.14F;
          CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200;
          int cur_marker_icon_id = R.mipmap.driving_marker_car_liveshare;
          // Driving marker
          configMarker(mCurrDriveMarker, cur_marker_icon_id, mCurrLatLng, 88, 88, 0.5f, 0.5f, 7.8f,
              1.0f, true, "Driving Marker");

          isDrivingMode = true;
        } else {
          // A walking host gets the walk-mode thresholds and the foot marker.
          MIN_SPEED_FOR_CAMERA_ACTION = 0.0F;
          CAM_ANIM_EFFECT_PLUS_MODE_TIME = 1800;

          int cur_marker_icon_id = R.mipmap.foot_marker_gold_new;
          configMarker(mCurrDriveMarker, cur_marker_icon_id, mCurrLatLng, 26, 35, 0.5f, 0.5f, 8.0f,
              1.0f, true, "Walking Marker");

          isDrivingMode = false;
        }

        // Camera setup below follows the host's mode instead of camFlag.
        isDriveModeOn = isDrivingMode;
      }

      // Compass markers are hidden in every mode after leaving walk mode.
      if (mCompassMarker != null)
        mCompassMarker.setVisible(false);
      if (mCompassMarkerBar != null)
        mCompassMarkerBar.setVisible(false);
      if (mCompassTiltMoveDirMarker != null)
        mCompassTiltMoveDirMarker.setVisible(false);
      // The compass ring around the driving marker shows only when no area calculation is active.
      if (mCurrDriveComMarker != null && mPRDManager.mPlaceAreaCalMan == null) {
        mCurrDriveComMarker.setPosition(mCurrLatLng);
        mCurrDriveComMarker.setVisible(true);
      }

      driveIconSlideInOut(slideFlag, slideFlag, false, false, false);

      PlaceRouteDriveManager.mWalkModeButton.setImageResource(R.drawable.walk);
      PlaceRouteDriveManager.mWalkModeButton.setTag(R.drawable.walk);

      // The camera is repositioned only on resetup; isDriveModeOn selects the bottom pad point.
      if (isResetup) {
        driveModeCamSetup(isDriveModeOn, 380);
      }

      // Reapplies the user's screen-rotation lock.
      DisplaySetManager.lockScreenOrientation(
          ImageButtonClickListener.clickCount_screenRotLock);

      // A live-share host reports drive mode.
      if (MainActivity.mFirebaseDBHostService != null &&
          PlaceRouteDriveManager.mLiveShareMService.getTag().equals(R.drawable.live_share_on)) {

        FirebaseDBHostService.HostInfo hostInfo = new FirebaseDBHostService.HostInfo("drive");
        MainActivity.mFirebaseDBHostService.setHostInfo(hostInfo);
      }
    }
  }

    /**
     * Slides the drive mode info widgets (speed, turn by turn, info block...) in or out over the map.
     */
    public void driveIconSlideInOut(Boolean ENABLE_SLIDE, Boolean HIDE_DRIVEMODE_WIDGET_BLOCK, Boolean SHOW_GPS_AND_COMPASS, Boolean DRIVEMODE_VOLUME_CONTROL_VISIBLE, Boolean DRIVEMODE_INFAREA_WIDGET_INVISIBLE){

        // A null ENABLE_SLIDE toggles: the result is true when the info block is hidden and false
        // when it is shown.
        if (ENABLE_SLIDE == null){
            ENABLE_SLIDE=!ddMan.mNaviInfoLinearBlock.isShown();
        }

        // Hide branch: the turn cards and menu button are removed outright, and the speed meter
        // and info block slide only when the info-area flag is false.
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
                // In free run the volume/brightness bar gets true only when ENABLE_SLIDE is false
                // and both other flags are false.
                if (DRIVEMODE_VOLUME_CONTROL_VISIBLE== false && DRIVEMODE_INFAREA_WIDGET_INVISIBLE== false && ENABLE_SLIDE == false) { //slide volume out
                    SLIDE_VOLUME_BRIGHTNESS_BAR = true;
                }
                animateHelper.SlideInOut(SystemAudioManager.mNaviVolBriAdjustBlock, SLIDE_VOLUME_BRIGHTNESS_BAR, 3, 500L);

            }

            // The speed-limit block slides only when limit data exists.
            if(!Objects.equals(DriveInfoDisplaySpeechManager.mOverpassStrSpeedLimit, "no_data")) {
                animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, ENABLE_SLIDE, 0, 500L);
            }

        } else {
            // Show branch: turn cards, speed meter and info block all slide with ENABLE_SLIDE, and
            // so does the preview block in preview driving.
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
                // Same volume-bar rule as above, for preview and guide driving.
                if (DRIVEMODE_VOLUME_CONTROL_VISIBLE== false && DRIVEMODE_INFAREA_WIDGET_INVISIBLE== false && ENABLE_SLIDE == false) { //slide volume out
                    SLIDE_VOLUME_BRIGHTNESS_BAR = true;
                }
                animateHelper.SlideInOut(SystemAudioManager.mNaviVolBriAdjustBlock, SLIDE_VOLUME_BRIGHTNESS_BAR, 3, 500L);

            }
            if(!Objects.equals(DriveInfoDisplaySpeechManager.mOverpassStrSpeedLimit, "no_data")) {
                animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, ENABLE_SLIDE, 0, 500L);
            }
        }

        // GPS value block and the lock buttons follow SHOW_GPS_AND_COMPASS, except during area
        // calculation.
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
                // Posted so the height is read after layout. The map's bottom padding matches the
                // info block while it shows, else 0.
                if (ddMan.mNaviInfoLinearBlock.isShown()) {
                    mGoogleMap.setPadding(0, 0, 0, ddMan.mNaviInfoLinearBlock.getHeight());
                } else {
                    mGoogleMap.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Puts the camera where the marker sits at the pad point. It stops the animation, chooses
     * tilt, pad point and zoom, jumps to the target, then on the first idle animates bearing and
     * tilt and shifts the target.
     */
    public void driveModeCamSetup(Boolean ADJUST_GOOGLE_MAP_FOR_BOTTOM_INFO_UI_BLOCK, int camAnimTime) {

        resetHandlerRunFlag();
        if (mMarkerRunnable != null) {
            mMarkerHandler.removeCallbacks(mMarkerRunnable);
        }

        // A null flag follows whether the info block is showing.
        if(ADJUST_GOOGLE_MAP_FOR_BOTTOM_INFO_UI_BLOCK == null){
            ADJUST_GOOGLE_MAP_FOR_BOTTOM_INFO_UI_BLOCK = ddMan.mNaviInfoLinearBlock.isShown();
        }

        // 3D tilt of 63.8 with buildings only when the info block is shown and tilt in drive mode
        // is enabled; otherwise flat 2D.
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
        // The bottom pad point needs the info block shown and rotation on; orientation 1 is
        // portrait. Auto zoom uses 17, otherwise the current zoom is kept.
        if(ADJUST_GOOGLE_MAP_FOR_BOTTOM_INFO_UI_BLOCK == true && GoogleMapClient.clickCount_mapRotation == 1) {
            mPadPoint = (mContext.getResources().getConfiguration().orientation == 1) ?
                    mPortraitPadPoint: mLandscapePadPoint;
            if (GoogleMapClient.clickCount_mapAutoZoom == true) {
                currCamDistanceFromTarget = 17F;
            } else {
                currCamDistanceFromTarget = mGoogleMap.getCameraPosition().zoom;
            }
        } else {
            // Center pad point: 18.7 in walk mode, 17.101 with auto zoom, otherwise the current
            // zoom.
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
        // The marker's position and rotation are the target whenever it exists.
        if (mCurrDriveMarker != null) {
            currentBearing = mCurrDriveMarker.getRotation();
            targetCoordinate = mCurrDriveMarker.getPosition();
        } else {
            // Before any fix: the saved last location, or the route start when one is set, at zoom
            // 0.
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


        LatLng initCamPosition = new LatLng(targetCoordinate.latitude, targetCoordinate.longitude);
        // Instant jump; the idle listener finishes the placement.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetCoordinate, currCamDistanceFromTarget));
        // Effectively-final copy for the callbacks.
        float finalCurrentBearing = currentBearing;

        // once the camera settles, apply bearing/tilt, then shift the target so the marker sits on the pad point
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
           @Override
           public void onCameraIdle() {
               // Removed first so the listener acts only once.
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
                       // Measures the ground distance from the point under mPadPoint to the
                       // target, then moves the target that far from the original position along
                       // the bearing, so the original marker position ends at the pad point.
                       if (mPadPoint != null) {
                           double distance = SphericalUtil.computeDistanceBetween(mGoogleMap.getProjection().fromScreenLocation(mPadPoint),
                                   mGoogleMap.getCameraPosition().target);

                           LatLng offsetCenter = SphericalUtil.computeOffset(initCamPosition, distance,finalCurrentBearing);
                           CameraPosition updatedCamPos2 = new CameraPosition.Builder()
                                   .target(offsetCenter)
                                   .bearing(mGoogleMap.getCameraPosition().bearing)
                                   .tilt(mGoogleMap.getCameraPosition().tilt)
                                   .zoom(mGoogleMap.getCameraPosition().zoom)
                                   .build();
                           // The drag listener is reinstalled whether the shift finishes or is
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
     * Starts tunnel dead reckoning in guide mode only: freezes the recent speed, widens matching,
     * and starts the proxy loop from the next route point.
     */
    protected void gpsLostStartProxyLocationGen(){
        if(!mCurrentDriveMode.equals(CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)){
            return;
        }
        // capture speed first
        mInTunnelSensorSpeed = getLastSpeedAvgForTunnel();
        // Stopped first so two loops never run.
        proxyAutoDriveOnPathHandlerStop();
        // Tunnel state makes the next matched fix correct the distance info and ends the state
        // there.
        mInTunnelFlag=true;
        ddMan.mTotalPolylineSegSize = ddMan.mCurrPolylineSegSize + ddMan.mNextPolylineSegSize;

        // widen the search area while in a tunnel
        PATH_DEVIATION_DISTANCE = 140F;
        SHORT_CURR_DEVIATION_DISTANCE = 83F;
        // The search prefix becomes the combined size, so the capped subList covers both segment
        // lists whole.
        NUM_COMPARE_FIND_NEAREST = ddMan.mTotalPolylineSegSize;

        // The test point starts one after the real point index, bound-checked.
        ddMan.mCurrTestPointIndex = ddMan.getOnlyBoundCheckedRealPointIndex(1);
        proxyAutoDriveOnPathHandlerStart();
    }


    /**
     * GPS is back in guide mode: the proxy loop stops and the real fix becomes current.
     */
    protected void gpsReceivedStopProxyLocationGen(Location location){
        if(!mCurrentDriveMode.equals(CURR_DRIVE_MODE.GUIDE_DRIVING_MODE)){
            return;
        }
        proxyAutoDriveOnPathHandlerStop();
        setCurrLoc(location);
        Objects.toString(location);
    }


    /**
     * Ends guide or preview driving: stops auto drive, finishes path recording and shout markers,
     * hides the preview buttons, returns to free run, removes preview drawings and route lines,
     * then tells the place manager.
     */
    protected void guideFinish(){ //This can be called when AutoGuidMode or routeReseting mode


        // Cleared first, before the mode change.
        mIsRealDrivingStarted=false;
        stopPreviewAutoDrive();

        // The recorder field is nulled only once recording reports it has finished.
        if(PlaceRouteDriveManager.mDrivePathRecorder!=null){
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

        // Set before the call so its free-run branch restores the drive thresholds and the driving
        // icon.
        mCurrentDriveMode=CURR_DRIVE_MODE.FREE_RUN_MODE;
        confDriveWalkModeAndCamPosition(false, false, false, true);

        if(mCurrentDrivePolylines!=null){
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

        // Route lines go before the place manager finishes.
        mRouteParser.clearPrevPolylines();
        mPRDManager.guideFinish();
    }

    protected void hideCompassInfoWidget (){
        mWalkModeInfoWidgetImageView.setVisibility(View.INVISIBLE);
        mWalkModeDirArrowImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Lets each helper lay out again, then in place-drive mode recomputes the camera with a 100 ms
     * animation.
     */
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
            driveModeCamSetup(true, 100);
        }
    }


    /**
     * Unregisters the receiver, shuts down speech, and empties ddMan's speed-camera and charger
     * lists.
     */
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

    /**
     * Stops receiving fixes, the animation and any auto drive while in the background.
     */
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

        // Unregisters first so the receiver is never registered twice, even when onResume follows
        // the constructor's registration without an onPause.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocationReceiver, new IntentFilter("com.SyvaNo.NEW_LOCATION"));

        // The driving icon is refreshed in map, drive and route-finding modes, in case the
        // selection changed.
        if(PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_MAP_MODE ||
                PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE ||
                PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.ROUTE_FINDING_MODE) {
            checkAndChangeDrivingMarkerIcon();
        }
        // Walk mode restarts its sensor broadcast, virtual or real.
        if(mCurrentDriveMode==CURR_DRIVE_MODE.WALK_MODE){
            if(GoogleMapClient.mIsVitualCompassMode){
                mPRDManager.mGMClient.activateVirtualSensorModeLocationBroadcast();
            } else {
                mPRDManager.mGMClient.activateSensorModeLocationBroadcast();
            }
        }
        // A tilt change made elsewhere is applied once, then the flag is cleared.
        if(MainActivity.mMapTiltChangeFlag==true){
            driveModeCamSetup(true, 1000);
            MainActivity.mMapTiltChangeFlag=false;
        }
        ddMan.hideOverlayInfoWin();
    }

    /**
     * Preview auto drive at a given speed in m/s: each tick advances one test point and sends it
     * as a preview fix stamped with the travel time.
     */
    protected void previewAutoDriveOnPathHandlerStart (float currDrivingSpeed) {
        if (ddMan.mRouteCardToGo == null) {return;}

        final Location locInputCurr = new Location("");
        final Location locInputNext = new Location("");
        // Starts from the marker, stamped now, as the current fix.
        locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
        locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
        locInputCurr.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        setCurrLoc(locInputCurr);

        mAutoDriveOnPathHandler = new Handler(Looper.getMainLooper());
        mAutoDriveOnPathHandler.post(mAutoDriveOnPathRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        locInputCurr.setLatitude(mCurrDriveMarker.getPosition().latitude);
                        locInputCurr.setLongitude(mCurrDriveMarker.getPosition().longitude);
                        int l = ddMan.mCurrentStepIndex;
                        // Advances before reading, so each tick targets the next point.
                        int m = ddMan.setAndGetBoundCheckedTestPointIndex(1);
                        if (ddMan.mRouteCardToGo != null) {
                            locInputNext.setLatitude(ddMan.mRouteCardToGo.routePoints.get(l).get(m).latitude);
                            locInputNext.setLongitude(ddMan.mRouteCardToGo.routePoints.get(l).get(m).longitude);
                        }
                        float distance = locInputCurr.distanceTo(locInputNext);
                        float bearing = locInputCurr.bearingTo(locInputNext);

                        if (distance > 1.0f) { // if not the same point
                            // 50 m at 16.667 m/s is 3.0 s. The fix is stamped 3 s ahead and the
                            // next tick waits 3000 − 380 = 2620 ms, so the next fix arrives while
                            // the marker is still moving.
                            float duration = distance / currDrivingSpeed;
                            locInputNext.setAccuracy(11.0f);
                            locInputNext.setBearing(bearing);
                            locInputNext.setSpeed(currDrivingSpeed);
                            locInputNext.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (long) (1E09f * duration));
                            mPRDManager.mGMClient.onLocationChangedPreviewDriving(locInputNext);

                            // send the next point a little before the travel time to it has passed
                            mAutoDriveOnPathHandler.postDelayed(this, Math.max(0, (long) (duration * 1000 - SEAMLESS_TUNNEL_LOC_SEND_DURATION)));
                        } else {
                            // Under 1 m: retry in 10 ms with the following point.
                            mAutoDriveOnPathHandler.postDelayed(this, 10);
                        }
                    }
                }
        );
    } // end previewAutoDriveOnPathHandlerStart()

    /**
     * Returns true only when a loop was running and has been removed.
     */
    protected boolean previewAutoDriveOnPathHandlerStop (boolean resetPlayPauseButton, boolean checkAndGapRewind) {
        boolean check = false;
        if (mAutoDriveOnPathRunnable != null) {
            mAutoDriveOnPathHandler.removeCallbacks(mAutoDriveOnPathRunnable);
            mAutoDriveOnPathRunnable = null;

            if (resetPlayPauseButton) {
                mAutoDrivingPlayPauseButton.setTag("play");
                mAutoDrivingPlayPauseButton.setImageResource(R.drawable.play);
            }
            // The loop advances before sending, so stepping back makes a restart head for the same
            // point.
            if (checkAndGapRewind) { // step back one test point
                    ddMan.mCurrTestPointIndex = Math.max(0, ddMan.mCurrTestPointIndex - 1);
            }
            check = true;
        }
        return check;
    } // end previewAutoDriveOnPathHandlerStop()

    /**
     * Step Move in DRIVE / PREVIEW Mode
     */
    public void previewStepMoveSetup (final int i) {
        // firstly initialize variables !
        resetHandlerRunFlag();
        // Animation stopped and debug circles removed before the jump.
        if (mMarkerRunnable != null) {
            mMarkerHandler.removeCallbacks(mMarkerRunnable);
        }
        if (mCurrentDriveCircles != null) {
            for (Circle circle : mCurrentDriveCircles) {
                circle.remove();
            }
            mCurrentDriveCircles.clear();
        }

        // Needs ddMan.mRouteCardToGo set; the button handlers check it before calling.
        if (ddMan.mRouteCardToGo.routePoints == null) return;
        LatLng stepLatLng = new LatLng(ddMan.mRouteCardToGo.routePoints.get(i).get(0).latitude,
                ddMan.mRouteCardToGo.routePoints.get(i).get(0).longitude);
        Location testLocation = new Location("");
        testLocation.setLatitude(stepLatLng.latitude);
        testLocation.setLongitude(stepLatLng.longitude);
        testLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        float targetStepBearing = 0f;
        if (ddMan.mRouteCardToGo.routePoints.get(i).size() > 1) { // a step with only one point has no bearing of its own
            LatLng nextLatLng = new LatLng(ddMan.mRouteCardToGo.routePoints.get(i).get(1).latitude,
                    ddMan.mRouteCardToGo.routePoints.get(i).get(1).longitude);
            targetStepBearing = (float) bearingCalculator.getBearing(stepLatLng.latitude, stepLatLng.longitude, nextLatLng.latitude, nextLatLng.longitude);
        } else {
            // A one-point step keeps the marker's current rotation.
            if (mCurrDriveMarker != null) {
                targetStepBearing = mCurrDriveMarker.getRotation();
            }
        }
        testLocation.setBearing(targetStepBearing);
        // Stored as both previous and current, so the next fix's animation measures its gap from
        // this moment.
        setPrevLoc(testLocation);
        setCurrLoc(testLocation);
        GoogleMapClient.setPreviewLocation(testLocation);

        if (mCurrDriveMarker != null) {
            mCurrDriveMarker.setPosition(stepLatLng);
            mCurrDriveMarker.setRotation(targetStepBearing);
        }
        if (mCurrDriveComMarker != null) {
            mCurrDriveComMarker.setPosition(stepLatLng);
            mCurrDriveComMarker.setRotation(0.0f);
        }

        if (mCurrStepMarker != null) {
            mCurrStepMarker.setTag(ddMan.mStepWinInfoData);
            mCurrStepMarker.hideInfoWindow();
            mCurrStepMarker.setVisible(false);
            mCurrStepMarker.setPosition(stepLatLng);
        }

        // Two-stage camera: 800 ms to the step at zoom 15.7, then the finish callback repeats the
        // position in 500 ms and shows the step info window. A cancelled move hides it instead.
        CameraPosition camPosition = new CameraPosition.Builder() // go through the serial map camera animation
                .target(stepLatLng)
                .bearing(targetStepBearing)
                .tilt(GoogleMapClient.clickCount_mapTiltValue)
                .zoom(15.7f).build();
        GoogleMap.CancelableCallback tempCamCancelCallback = new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 500, null);
                // For show the STEP_INFO to user on preview driving mode
                if (mCurrStepMarker != null) {
                    animateHelper.SlideInOut(ddMan.mWaySpeedLimitBlock, false, 0, 500L); // hide left side infoBlock when step showing to user !

                    mCurrStepMarker.setVisible(true);
                    mCurrStepMarker.showInfoWindow();
                }
            }

            @Override
            public void onCancel() {
                if (mCurrStepMarker != null) {
                    mCurrStepMarker.hideInfoWindow();
                    mCurrStepMarker.setVisible(false);
                }
            }
        };

        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition), 800, tempCamCancelCallback);
    } // end previewStepMoveSetup()

    /**
     * Restarts guidance on a new route after leaving the path: resets tunnel state and search
     * width, stops movement, and rebuilds drive info as out_of_route. The mode is set once that
     * finishes; preview mode also rebuilds the preview drawings.
     */
    public void restartDrivingFromDeviation (final GoogleDirectionsJSONParser.ResultRouteRecord routeCardToGo, final String drivingMode) {
        mInTunnelFlag = false; // for location manage in tunnel !
        NUM_COMPARE_FIND_NEAREST = 8;
        // Stops the proxy loop and the animation so nothing moves the marker during the rebuild.
        stopProxyLocAndMarkerHandler();
        ddMan.initDriveInfo(routeCardToGo, "out_of_route", new DriveInfoDisplaySpeechManager.initDriveInfoFinishListener() {
            @Override
            public void initDriveInfoFinished(int finishedIndex) {
                if (drivingMode == "preview") {
                    mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE;
                } else {
                    mCurrentDriveMode = CURR_DRIVE_MODE.GUIDE_DRIVING_MODE;
                }
            }
        });

        // to show user path to pass and draw circle event && view event info window !
        if (drivingMode == "preview") {
            LatLng startLatLng = ddMan.mRouteCardToGo.routePoints.get(0).get(0);
            if (mCurrentDrivePolylines != null) {
                for (Polyline gmapLine : mCurrentDrivePolylines) {
                    gmapLine.remove();
                }
            }
            if (mCurrentDriveCircles != null) {
                for (Circle circle : mCurrentDriveCircles) {
                    circle.remove();
                }
            }
            if (mCurrStepMarker != null) {
                mCurrStepMarker.remove();
            }

            // path line
            mCurrentDrivePolylines = new ArrayList<>();
            // The preview path line starts with the first route point.
            mDrivePolylineOption = new PolylineOptions()
                    .width(11).color(Color.GREEN).zIndex(7).visible(true).geodesic(true);
            mDrivePolylineOption.add(startLatLng);
            mCurrentDrivePolylines.add(mGoogleMap.addPolyline(mDrivePolylineOption));
            // for focus circle draw
            mCurrentDriveCircles = new ArrayList<>();
            // A 3 m red circle with a black outline marks the route start.
            mDriveCircleOption = new CircleOptions()
                    .center(ddMan.mRouteCardToGo.routePoints.get(0).get(0))  //set center
                    .radius(3)   //set radius in meters
                    .strokeWidth(2.0f)
                    .strokeColor(Color.BLACK)
                    .fillColor(Color.RED)
                    .zIndex(7.7f);
            mCurrentDriveCircles.add(mGoogleMap.addCircle(mDriveCircleOption));

            // for event & step marker draw
            final float infoAnchorH =
                    mContext.getResources().getDimension(R.dimen.GmapInfoWindowHeight) / cwoodGlobalMethod.convertDpToPixel(68.5f, mContext) + 1;
            // The info window anchor y is the window height in step-marker heights plus 1: a
            // window twice the 68.5 dp marker height gives 3.
            mCurrStepMarkerOption = new MarkerOptions()
                    .position(startLatLng)
                    .draggable(false)
                    .infoWindowAnchor(0.5f, infoAnchorH);
            mCurrStepMarker = mGoogleMap.addMarker(mCurrStepMarkerOption);
            configMarker(mCurrStepMarker, R.mipmap.gmap_location_step, startLatLng, 55f,
                    68.5f, 0.5f, 1.0f, 13.0f, 1.0f, false, "I'm Golden Rooster.");
            // The step marker stays hidden until a step move shows it.
            mCurrStepMarker.setVisible(false);
            // get loc for checking ability to use Start Preview
            Location currentLocationCheck = GoogleMapClient.getCurrLocation();
            LatLng geoUserLoc = new LatLng(currentLocationCheck.getLatitude(), currentLocationCheck.getLongitude());
            // The start-preview button shows only within 3000 m of the route start.
            if (SphericalUtil.computeDistanceBetween(geoUserLoc, mRouteLocationManager.mStart.getLatLng()) > 3000) {
                mStartDrivingInPreviewButton.setVisibility(View.GONE);
            } else {
                mStartDrivingInPreviewButton.setVisibility(View.VISIBLE);
            }

            animateHelper.SlideInOut(mPreviewButtonBlock, true, 1, 500L);
        } // end preview mode setup for restart
    }

    /**
     * Returns to driving after another view: restores widgets, drive mode and the recorder, puts
     * back the saved marker, then zooms to it at 17 and hands over to driveModeCamSetup.
     */
    public void resumeDriving (boolean needShowAutoDriveSatellitePane) {
        // Drive-mode camera threshold again.
        MIN_SPEED_FOR_CAMERA_ACTION = 2.140f; // minimum speed for map camera action
        driveIconSlideInOut(true, needShowAutoDriveSatellitePane, false, false, false); // drive icon setup anime
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, true, 2, 500L);
        mPRDManager.setupDriveMode(true);

        if (PlaceRouteDriveManager.mDrivePathRecorder == null) {
            PlaceRouteDriveManager.mDrivePathRecorder = new DrivePathRecorder(mActivity, mContext, ddMan, mPRDManager, false);
        }

        // restore the driving marker saved before the weather view
        if (mBeforeWeatherCurrDriveMarkerLatLng != null) {
            // Restores the driving marker saved before the weather view, then empties the slot.
            configMarker(mCurrDriveMarker, ddMan.getSelectedMarker(), mBeforeWeatherCurrDriveMarkerLatLng,
                    88.0f, 88.0f, 0.5f, 0.5f, 7.8f, 1.0f, true, "Driving Marker");
            mCurrDriveMarker.setRotation(mBeforeWeatherCurrDriveMarkerBearing);
            mCurrDriveComMarker.setVisible(true);
            mBeforeWeatherCurrDriveMarkerLatLng = null;
            mBeforeWeatherCurrDriveMarkerBearing = -1.0f;
        }

        if (mCurrDriveMarker != null) {
            CameraPosition cam = new CameraPosition.Builder()
                    .target(mCurrDriveMarker.getPosition())  //set center & target (Target is location)
                    .bearing(mCurrDriveMarker.getRotation())
                    .tilt(GoogleMapClient.clickCount_mapTiltValue)          //set the camera tilt
                    .zoom(17.0f).build();
            GoogleMap.CancelableCallback tempCamCallback = new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // Pad-point setup follows; trekking uses the center.
                    driveModeCamSetup(!mIsTrekking, 500);
                    // Report markers: a zero medal balance with a non-zero consumption count gives
                    // a failure toast. Otherwise, with a profile manager and a receive scope,
                    // after 2 s the report marker manager is created when the enable value is 777
                    // and there is a network.
                    if (MainActivity.mFBUserCurrPoint <= 0 && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport != 0) {
                        if (!mActivity.isFinishing()) {
                            if (mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.shout_live_report_fail_due_to_lack_of_medal));
                                mToast.show();
                            }
                        }
                        //消費活躍勳章不足!
                    } else if (null != MainActivity.mFBUserProfileMan && ImageButtonClickListener.clickCount_shoutReportReceiveScope != 0) {
                        // 2s delay
                        Handler scrollDelayHandler = new Handler();
                        scrollDelayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ImageButtonClickListener.clickCount_reportMarkerEnableMagicNumber == 777) {
                                    if (!mPRDManager.mNetworkManager.haveNetworkConnection()) {
                                        if (!mActivity.isFinishing()) {
                                            if (mToast != null) {
                                                mToast.setText(mContext.getResources().getString(R.string.check_network_status));
                                                mToast.show();
                                            }
                                        }
                                    } else {
                                        if (MainActivity.mGrShoutMarkMan == null) {
                                            MainActivity.mGrShoutMarkMan = new UsersShoutReportMarkerMan(mActivity, mContext, mGoogleMap, mPRDManager);
                                        }
                                    }
                                } else {
                                    if (!mActivity.isFinishing()) {
                                        if (mToast != null) {
                                            mToast.setText(mContext.getResources().getString(R.string.report_noti_inspection));
                                            mToast.show();
                                        }
                                    }
                                }
                            }
                        }, 2000L);
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam), 800, tempCamCallback);
        }
    } // end resumeDriving()

    /**
     * Resumes guide or preview driving without the auto-drive satellite pane; same as
     * resumeDriving(false).
     */
    public void resumeDriving () {
        resumeDriving(false);
    }

    /**
     * Shows the compass widget and direction arrow.
     */
    protected void showCompassInfoWidget() {
        mWalkModeInfoWidgetImageView.setVisibility(View.VISIBLE);
        mWalkModeDirArrowImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts guide ("go") or preview driving on a route: resets tunnel and matching state, styles
     * the info widgets, rebuilds drive info, draws preview aids or marks real driving, places the
     * markers on the first route point facing the first segment, and animates the camera there.
     */
    public void startDriving(GoogleDirectionsJSONParser.ResultRouteRecord record, final String driving_mode) {
        this.mInTunnelFlag = false;
        this.NUM_COMPARE_FIND_NEAREST = 8; //重設 num compare find nearest point
        // Stops the proxy loop and the animation before the markers are moved.
        stopProxyLocAndMarkerHandler();
        this.mRouteLocationManager.clearMarkerInfoWinAndRouteLocationManagerNearbyMarkers(); /* 清除 [點選的 marker 訊息窗] 與附近 markers */
            /* 圖示標籤背景 for 開車底色 */
        this.ddMan.mCurrSpeed_Text.setBackgroundResource(R.drawable.circle_for_navi_speed_info_blue);
        // Drive-mode styling of the info blocks.
        this.ddMan.mNaviInfoLinearFirstBlock.setBackgroundResource(R.drawable.round_rec_for_navi_avg_speed_roadname_blue);
        this.ddMan.mNaviInfoLinearSecondBlock.setBackgroundResource(R.drawable.round_rec_for_navi_curtime_time_distance_blue);
        this.ddMan.mNaviInfoLinearBlock.setTag("ArriveMode");
        // Drive thresholds; the deviation limits start wide at 140 and 83 until the first snap.
        MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
        this.PATH_DEVIATION_DISTANCE = 14.0f * 10.0f;
        this.SHORT_CURR_DEVIATION_DISTANCE = 83.0f;
            /* check start CurrentDriveMode */
        this.ddMan.initDriveInfo(record, "normal_start", new DriveInfoDisplaySpeechManager.initDriveInfoFinishListener() {
            @Override
            public void initDriveInfoFinished(int yesORno) {
                // The mode is set only once drive info is ready, so the receiver does no snapping
                // before then.
                if (driving_mode.equals("preview")) mCurrentDriveMode = CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE; //Drive Preview
                else mCurrentDriveMode = CURR_DRIVE_MODE.GUIDE_DRIVING_MODE;
                /* 隱藏的路點不保留座標 */
                if (mRouteLocationManager.mWayPoint_1.elementTopLayout.getVisibility() == View.GONE) mRouteLocationManager.waypoint_1_latlng = null;
                // Hidden waypoints lose their coordinates.
                if (mRouteLocationManager.mWayPoint_2.elementTopLayout.getVisibility() == View.GONE) mRouteLocationManager.waypoint_2_latlng = null;
            }
        });
        driveIconSlideInOut(true, false, false, false, false);
        animateHelper.SlideInOut(GoogleMapClient.mGpsSatelliteStatusIcon, true, 2, 500l); //GPS收星圖示
        if (!this.mActivity.isFinishing())
            cwoodGlobalMethod.infoDialogWithCheckbox(this.mActivity, this.mContext,
                R.string.drive_mode_onmap_click_title,
                R.string.drive_mode_onmap_click_content, null); //drive mode OnMap Click Message
        /*[1.clean current route paths] */
        if (this.mCurrentDrivePolylines != null) {
            for (Polyline i : this.mCurrentDrivePolylines) i.remove(); //for Removing Polylines
            this.mCurrentDrivePolylines.clear();
        }
        if (this.mCurrentDriveCircles != null) {
            for (Circle i : this.mCurrentDriveCircles) i.remove();
            this.mCurrentDriveCircles.clear();
        }
        if (mCurrStepMarker != null) mCurrStepMarker.remove();
        // Preview: sets the client's preview location to the route start, then draws the path
        // line, start circle and hidden step marker.
        if ("preview".equals(driving_mode)) {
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
            float deltaH = mContext.getResources().getDimension(R.dimen.GmapInfoWindowHeight) / cwoodGlobalMethod.convertDpToPixel(68.5f, mContext) + 1f;
            mCurrStepMarkerOption = new MarkerOptions().position(onRoutePoint).draggable(false).infoWindowAnchor(0.5f, deltaH);
            configMarker(mCurrStepMarker = mGoogleMap.addMarker(mCurrStepMarkerOption), R.mipmap.gmap_location_step, onRoutePoint, 55f, 68.5f, 0.5f, 1f, 13f, 1f, false, "I'm Golden Rooster.");
            mCurrStepMarker.setVisible(false);
            /* 3. check if current GPS location is far away from start point */
            Location mCurrLoc = GoogleMapClient.getCurrLocation();
            double CurrLat = mCurrLoc.getLatitude(), CurrLng = mCurrLoc.getLongitude();
            LatLng CurrLatLng = new LatLng(CurrLat, CurrLng);
            double distanceCurrLoc2Start = SphericalUtil.computeDistanceBetween(CurrLatLng, this.mRouteLocationManager.mStart.getLatLng());
            // The start-preview button shows only within 3000 m of the route start.
            if (distanceCurrLoc2Start > 3000) this.mStartDrivingInPreviewButton.setVisibility(View.GONE);
            else this.mStartDrivingInPreviewButton.setVisibility(View.VISIBLE);
            /* 4. 顯示控制項 */
            animateHelper.SlideInOut(this.mPreviewButtonBlock, true, 1, 500l);
        } else { //--- [Starts to Go] & [not Preview Drive mode] ---
            // Real driving: the preview block slides away.
            mIsRealDrivingStarted = true;
            animateHelper.SlideInOut(this.mPreviewButtonBlock, false, 1, 500l);
        }
        this.mPRDManager.setupDriveMode(true);
        /* 建立 DrivePathRecorder */
        if (PlaceRouteDriveManager.mDrivePathRecorder == null)
            PlaceRouteDriveManager.mDrivePathRecorder = new DrivePathRecorder(this.mActivity, this.mContext, this.ddMan, this.mPRDManager, false);
        double fixAngle = 0, fixLat, fixLng;
        LatLng p1, p2;
        // Initial heading from the first two route points, or from the first instruction's start
        // and end when the first step has a single point.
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
        Location FakeMoveLoc = new Location("");
        FakeMoveLoc.setLatitude(p1.latitude);
        FakeMoveLoc.setLongitude(p1.longitude);
        FakeMoveLoc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Previous and current are the same fix, so nothing moves until the first real fix.
        setPrevLoc(FakeMoveLoc);
        setCurrLoc(FakeMoveLoc);
        // Existing markers are reused; otherwise both driving markers are created.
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
            configMarker(mCurrDriveComMarker = mGoogleMap.addMarker(mCurrDriveMarkerOption), R.mipmap.driving_marker_compass, p1, 88f, 88f,
                0.5f, 0.5f, 7.8f, 1f, true, "Driving Compass Marker");
            mCurrDriveComMarker.setRotation(0f);
        }
        // The compass markers are created hidden when missing, because the animation moves them
        // without null checks.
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
        CameraPosition currCamPosition = new CameraPosition.Builder().target(p1).bearing((float) fixAngle).tilt(GoogleMapClient.clickCount_mapTiltValue).zoom(17f).build();
        // 1200 ms move to the start at zoom 17, facing the first segment.
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currCamPosition), 1200, null);
        // On the first idle after that move, the listener removes itself and runs the pad-point
        // setup, then the report-marker checks as in resumeDriving.
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() { //we need to wait for remaining camera bearing finished
                mGoogleMap.setOnCameraIdleListener(null); //remove listener here
                driveModeCamSetup(true, 1000);
                if (MainActivity.mFBUserCurrPoint <= 0 && ImageButtonClickListener.clickCount_medalConsumeCountForShoutLiveReport != 0) {
                    if (!mActivity.isFinishing()) if (mToast != null) { // -> 回報徽章不足
                        mToast.setText(mContext.getResources().getString(R.string.shout_live_report_fail_due_to_lack_of_medal));
                        mToast.show();
                    }
                } else if (MainActivity.mFBUserProfileMan != null && ImageButtonClickListener.clickCount_shoutReportReceiveScope != 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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

    /**
     * Stops auto drive with the button reset but no rewind, and returns the speed to x1.
     */
    protected void stopPreviewAutoDrive() { //-- Auto Driving Preview Function 自動導航模擬 --
        previewAutoDriveOnPathHandlerStop(true, false);
        mAutoDrivingSpeedButton.setTag("x1");
        mAutoDrivingSpeedButton.setImageResource(R.drawable.play_x1);
        mAutoDrivingSpeed = (ImageButtonClickListener.clickCount_metric == 1) ? 17.778f : 16.667f;
    }

    //--- 停止 proxy 位置與 marker handler ---
    protected void stopProxyLocAndMarkerHandler() {
        // Stops the tunnel proxy loop and the marker animation, clearing both flags.
        proxyAutoDriveOnPathHandlerStop();
        if (mMarkerRunnable != null) {
            mMarkerHandler.removeCallbacks(mMarkerRunnable);
            mMarkerRunnable = null;
            resetHandlerRunFlag();
            resetValidNewLocFlag();
        }
    }

    //--- 停止零速天氣 handler ---
    protected void stopZeroSpeedWeatherHandler() {
        // Acts only when a standstill zoom-out was scheduled: removes it, dismisses the weather
        // sheet and destroys the medium ad. Nulling the handler lets the next stop schedule again.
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

    private boolean checkAndSetVirtualCompassMode() {
        return false;
    }
}
