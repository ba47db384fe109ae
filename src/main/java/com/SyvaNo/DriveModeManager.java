package com.SyvaNo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.List;
import java.util.Queue;

public class DriveModeManager {
	private static final String TAG = "CWoodDriveService";

	protected Toast mToast;
	protected GoogleMap mGoogleMap;
	protected PlaceRouteDriveManager mPRDManager;
	protected DriveInfoDisplaySpeechManager ddMan;
	protected OsrmUrlManager roadMan;

	private Activity mActivity;
	private Context mContext;
	private BroadcastReceiver mLocationReceiver;
	private SystemAudioManager mSysAudioManager;

	/**
	 * Never set here, so it stays null until one of the zoom tables or another array is assigned
	 * to it. Indexing it before then throws NullPointerException.
	 */
	protected static float[] GMAP_ZOOM_FACTOR;
	/**
	 * Zoom 0 is the whole-world view in Google Maps.
	 */
	protected static final float ON_MAP_INIT_ZOOM = 0;

	// Zoom factor tables
	protected static final float[] NARROW_ZOOM_FACTOR = {17.08333f, 16.88888f, 16.78333f, 16.58333f, 16.48333f,
			16.38333f, 16.18333f, 16.08333f, 15.76666f, 15.73332f, 15.69999f, 15.66666f, 15.63333f, 15.59999f,
			15.56666f, 15.53333f, 15.5f, 15.36f, 15.22f, 15.08f, 14.94f, 14.8f, 14.5f};
	/**
	 * All three tables must keep the same 23 entries so one index works for any of them. Values
	 * only decrease along each table, and a lower Google Maps zoom shows more area, so a higher
	 * index gives a wider view (for example, DEFAULT goes from 18.03333 at index 0 to 14.0 at
	 * index 22).
	 */
	protected static final float[] DEFAULT_ZOOM_FACTOR = {18.03333f, 17.83888f, 17.73333f, 17.53333f, 17.43333f,
			17.33333f, 17.13333f, 17.03333f, 16.71666f, 16.50832f, 16.29999f, 16.09166f, 15.88333f, 15.67499f,
			15.46666f, 15.25833f, 15.05f, 14.92f, 14.79f, 14.66f, 14.53f, 14.4f, 14.0f};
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
	/**
	 * LOW is the larger zoom level of the pair, so it zooms out less than HIGH (17.333 against
	 * 17.0).
	 */
	protected static final float ZERO_SPEED_ZOOM_OUT_LOW = 17.333f;

	private static final long CAM_ACTION_HANDLER_POST_DELAY = 10;
	private static final float CAM_STEP_MOVE_ZOOM_VALUE = 15.7f;

	private static final double CAM_ZOOM_SPEED_WEIGHT = 1.0f;
	private static final double CAM_ROTATE_SPEED_WEIGHT = 2.0f;

	private static final long CAM_ACTION_NEW_LOCATION_DELAY = 4;

	protected static double SEAMLESS_TUNNEL_LOC_SEND_DURATION = 380.0f;
	protected static double CAM_ANIM_EFFECT_PLUS_MODE_TIME = 200.0f;  
	protected static double CAM_MOVE_INTERPOLATION_DURATION = 1500.0f;  

	// Orientation: Number of pixels to move per pitch, roll.
	private static float MOVING_PIXELS_PER_PITCH_ROLL = 5;

	/**
	 * Last valid index of the zoom tables, not their length: each table holds 23 entries, so
	 * indexes run 0 to 22 and using 23 would throw ArrayIndexOutOfBoundsException.
	 */
	protected static final int TOTAL_INDEX_OF_ZOOM_TABLE = 22;

	private RouteLocationManager mRouteLocationManager;

	private ImageButton mPrevTurnButton;
	private ImageButton mNextTurnButton;
	private ImageButton mTestResetButton;
	private ImageButton mNextPositionButton;
	private ImageButton mNextErrPositionButton;
	private ImageButton mAutoDrivingPlayPauseButton;
	private ImageButton mAutoDrivingSpeedButton;
	private Button mStartDrivingInPreviewButton;
	protected GridLayout mPreviewButtonBlock;

	/**
	 * Multiply a nanosecond timestamp by this to get seconds. For example, 2,500,000,000 ns * NS2S
	 * = 2.5 s.
	 */
	private static final double NS2S = 1.0 / 1000000000.0; // nanosecond to second
	private SensorManager mSensorManager;
	private RelativeLayout mCompassResBlock;
	private ImageView mWalkModeInfoWidgetImageView;
	private ImageView mWalkModeDirArrowImageView;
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
	private float mArcTextVoffset;  // Y offset correction for text drawn along the arc path

	protected CircleOptions mDriveCircleOption;
	private SensorEventListener mSensorEventListener;
	private List<Polyline> mCurrentDrivePolylines;
	protected List<Circle> mCurrentDriveCircles;
	private PolylineOptions mDrivePolylineOption;
	private long mCurrUpdateTime;
	private long mLastUpdateTime;
	private double mCurrentAcceleration;
	private double mAppliedAcceleration;
	private float mInTunnelSensorSpeed;
	protected boolean mInTunnelFlag;

	private WeatherInfoManager mWeatherInfoManager;

	// handle orientation sensors
	private String[] mDirSimpleStr;

	/**
	 * Static counter starting at 0 and shared by all instances.
	 */
	protected static int clickCount_driveModeMapZoomRange = 0;

	/**
	 * Static marker references are shared by all instances and stay held until they are
	 * reassigned.
	 */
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

	/**
	 * A marker with a higher z-index is drawn above one with a lower value, so shout markers (15)
	 * sit on top and the drive markers (7.8) sit lowest. Equal values, such as 7.8 and 7.8 or 11
	 * and 11, leave their relative order unset by these constants.
	 */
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
	/**
	 * Static, so every instance shares one mode. It starts as FREE_RUN_MODE.
	 */
	protected static CURR_DRIVE_MODE mCurrentDriveMode = CURR_DRIVE_MODE.FREE_RUN_MODE;

	protected static float mAutoDrivingSpeed;                                   // auto driving speed for Preview mode
	
	private GoogleMapDirectionUrlManager mRouteParser;

	/**
	 * volatile only makes each new reference visible across threads. It does not make changes
	 * inside the Location, the Queue or a read-then-write of a flag atomic. The Locations start
	 * out null.
	 */
	private static volatile Location mCurrLocation;
	private static volatile Location mLastSnappedLocation;
	private static volatile Location mPrevLocation;
	private static volatile Queue<Float> mLastSpeedQueueForTunnel;
	/**
	 * Holds a boxed Boolean. Reassigning it is visible to other threads, but reading it and then
	 * setting it is two separate steps.
	 */
	private static volatile Boolean mNewLocationFlag = Boolean.FALSE;
	protected static Handler mMarkerHandler;
	protected static Runnable mMarkerRunnable;
	private static volatile Boolean mHandlerRunFlag = Boolean.FALSE;

	/**
	 * Static and defaulting to false until set.
	 */
	protected static boolean first_fix_flag;
	protected static boolean mIsTrekking;
	protected static Point mCenterPoint;

	protected static double U_TURN_ANGLE = 180;
	private static float FREE_RUN_SNAP_ROAD_DEVIATION_BEARING = 15;
	private static float FREE_RUN_SNAP_ROAD_DEVIATION_DISTANCE = 11.1f;
	
	protected static Point mPadPoint;
	protected static Point mLandscapePadPoint;
	protected static Point mPortraitPadPoint;
	
	/**
	 * 2.14 m/s is about 7.7 km/h. MIN_SPEED_FOR_CAMERA_ACTION and MIN_SPEED_FOR_SNAP_POSITION use
	 * the same value but are separate constants, so changing one leaves the others as they are.
	 */
	protected static final float MIN_SPEED_FOR_BEARING_FETCH = 2.14f;  // 2.14 m/s
	/**
	 * Not final, so any code can change this threshold at run time.
	 */
	protected static float MIN_SPEED_FOR_CAMERA_ACTION = 2.14f;
	/**
	 * Not final and not given a value here, so it reads 0.0f until assigned.
	 */
	protected float PATH_DEVIATION_DISTANCE;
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
	
	protected List<LatLng> mSnapBarton;
	protected List<LatLng> mBarMagnet;
	private static final float BAR_MAGNET_EFFECT_DISTANCE = 33.0f;

	/**
	 * Blank final: every constructor must assign this and the other finals below exactly once, or
	 * the class will not compile.
	 */
	private final float POLYLINE_SEGMENT_CLEAR_VALID_ANGLE;

	private final float FREE_MARKER_BEARING_FROM_SNAP_ROAD;
	private final float FREE_MARKER_DISTANCE_FROM_SNAP_ROAD;
	
	private final int NUM_LEFT_BEHIND_POLY_AFTER_SNAP;
	
	private int NUM_COMPARE_FIND_NEAREST;

	private final int OSRM_QUERY_MODULAR_NUMBER;
	private final int OSRM_QUERY_MODULAR_NUMBER_FREE_RUN;

	private final float PREVIEW_START_BUTTIN_SHOW_DISTANCE;

	protected final float ON_DRIVING_PATH_DEVIATION_DISTANCE;
	protected final float SHORT_NEXT_DEVIATION_DISTANCE;
	
	protected final float ON_START_SHORT_DEVIATION_DISTANCE;
	protected final float ON_DRIVING_SHORT_DEVIATION_DISTANCE;
	protected static final float MIN_SPEED_FOR_SNAP_POSITION = 2.14f;

	/**
	 * Speed window for setting up the snap barton. Keep MIN below MAX so the window is not empty.
	 */
	protected static final float MAX_SPEED_SNAP_BARTON_SETUP = 20;
	protected static final float MIN_SPEED_SNAP_BARTON_SETUP = 7;
	
	private float mCurrZoom;
	private float mPrevZoom;
	private double mPrevMagField;
	protected boolean mIsRealDrivingStarted;
	protected LatLng mBeforeWeatherCurrDriveMarkerLatLng;
	protected float mBeforeWeatherCurrDriveMarkerBearing;
	protected static Marker mCurrDriveMarker;
	protected static MarkerOptions mCurrDriveMarkerOption;
	private Handler mZeroSpeedHandler;
	private Runnable mZeroSpeedRunnable;
	private int mSamplingCounter;
	private int mTestingCounter;
	protected static Marker mCurrStepMarker;
	protected static MarkerOptions mCurrStepMarkerOption;
	protected static Marker mCompassMarker, mCompassMarkerBar;
	protected static Marker mCompassTiltMoveDirMarker;
	protected float mSnapBartonBearing;
	protected float mBarMagnetBearing; 
	private Handler mPosGenHandler;
	private Runnable mPosGenRunnable;
	private Handler mAutoDriveOnPathHandler;
	private Runnable mAutoDriveOnPathRunnable;

	private DriveModeManager mThis;

	private int toggle_test = 0;
}
