/*
 * Connects a Google Map fragment in the host activity to the platform location stack. It runs
 * either as a Service started for a foreground location notification or, when built with an
 * activity, as the map controller. As the controller it hides the map's built-in controls and
 * binds its own menu buttons to them. It loads saved map settings, and once the map is ready it
 * builds a Google API client that asks for fused location updates. Each location is stored in
 * static slots and announced by a local broadcast whose "message" extra names the kind of update,
 * while NMEA and satellite-status listeners keep the fix quality that colours the satellite icon
 * and starts or stops proxy location generation. A sensor-compass loop can publish bearing-driven
 * locations in place of GPS, and the onMap* lifecycle hooks release listeners, cancel timers and
 * save settings when the host calls them.
 */
package com.SyvaNo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.hardware.GeomagneticField;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.toastfix.toastcompatwrapper.ToastHandler;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.regex.Pattern;
import com.google.maps.android.SphericalUtil;

/**
 * Acts both as a Service, through onStartCommand, and as the map controller: it is the click
 * listener for the menu buttons, the map-ready callback, the API-client connection callback and
 * the fused location listener, so one instance receives all of these events.
 */
public class GoogleMapClient extends Service implements View.OnClickListener,
                                                        OnMapReadyCallback,
                                                        GoogleApiClient.ConnectionCallbacks,
                                                        GoogleApiClient.OnConnectionFailedListener,
                                                        ActivityCompat.OnRequestPermissionsResultCallback,
                                                        LocationListener {
    private static final String TAG = "GoogleMapClient";
    /**
     * Strong references taken from the weak references at construction; the weak references are
     * read again in onMapReady to pass the activity and context to PlaceRouteDriveManager.
     */
    private final Context mContext;
    private final Activity mActivity;
    private final WeakReference<Context> mWeakRefContext;
    private final WeakReference<Activity> mWeakRefActivity;
    /**
     * One reusable toast whose text is replaced before each show; it stays null when the activity
     * was already finishing at construction, so every use checks it first.
     */
    private Toast mToast;
    /**
     * The three managers are only held here and passed to PlaceRouteDriveManager in onMapReady.
     */
    private DisplayResourceControlManager mDRCMan;
    private SystemAudioManager mSysAudioManager;
    private ResourceFileManager mResFileManager;
    /////////////////////////////MAP VIEW & MENU BUTTONS VIEW/////////////////////////////////////////////////
    protected FragmentManager mFragmentManager;
    /**
     * Found by R.id.Gmap in the activity layout; getMapAsync on it leads to onMapReady.
     */
    protected MapFragment mMapFragment;
    /**
     * Null until onMapReady runs; onClick shows a toast and returns while it is null.
     */
    private GoogleMap mGoogleMap;
    /**
     * Built-in map control views found by their view tags; each stays null when the tagged view is
     * not found, and the posted layout runnable checks them before hiding.
     */
    protected View mViewGM;
    protected View mViewGMMyLocation;
    protected View mViewGMZoom;
    protected View mViewGMCompass;
    /**
     * Measured size of the map view; zero until the runnable posted in the constructor runs after
     * layout.
     */
    protected int mMapViewCurrWidth;
    protected static int mMapViewCurrHeight;
    /**
     * Tilt in degrees stored in clickCount_mapTiltValue when the tilt button switches to 3D; 0.0
     * means 2D.
     */
    protected static final float CAM_TILT_ANGLE = 63.8f;
    protected View mViewGMLogo;
    /**
     * Static references to the activity's menu views; the buttons get this class as click
     * listener, and in onMapDestroy the drawables of all these views are cleared.
     */
    protected static ImageView mMapTrafficButtonOrgBlock;
    protected static ImageButton mMapTrafficButton;
    protected static ImageView mMapTiltButtonOrgBlock;
    protected static ImageButton mMapTiltButton;
    protected static ImageView mMapTypeButtonOrgBlock;
    protected static ImageButton mMapTypeButton;
    protected static ImageView mMyLocationButtonOrgBlock;
    protected static ImageButton mMyLocationButton;
    protected static ImageView mZoomInButtonOrgBlock;
    protected static ImageButton mZoomInButton;
    protected static ImageView mZoomOutButtonOrgBlock;
    protected static ImageButton mZoomOutButton;
    protected static ImageView mGpsSatelliteStatusIcon;
    protected static ImageView mHalfMapZoomOutButton;
    protected static ImageView mHalfMapZoomInButton;
    protected static ImageView mHalfMapMaxZoomButton;
    /** Zoom for a post's place on the half map: the stored maximum zoom level. */
    protected static float mMapMaxZoomLevelForVOM;
    /** Camera and bounds handed between a service's camera animations. */
    protected static CameraPosition camPosition;
    protected static LatLngBounds coordsBound;
    /**
     * Set true at the end of onMapReady and false in onMapDestroy; read through isGoogleMapReady.
     */
    private static boolean mGoogleMapReady;
    protected static RelativeLayout mShoutMapZoomOutBlock;
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected static Location mLastTravesedLocation;
    /**
     * Rebuilt on each GPS location from its latitude, longitude, altitude and the current time.
     */
    protected static GeomagneticField mGeoMagneticField;
    /**
     * Same id starts the foreground notification in onStartCommand and cancels it in onMapDestroy.
     */
    private final int FOREGROUND_NOTI_ID = 8404;
    /**
     * Location slots replaced whole by the synchronized setters; getLocation picks one by drive
     * mode. The constructor fills them with empty Locations, so the getters return a non-null
     * object before the first update.
     */
    protected static volatile Location mCurLocation, mNewLocation, mNewProxyLocation, mNewPreviewLocation, mNewLiveShareLocation, mNewPathReviewLocation;
    /**
     * "message" extra for GPS-driven broadcasts; it starts as "first_fix".
     */
    protected static String mMessageBox;
    private LocationRequest mLocationRequest;
    /**
     * A non-null handler marks a sensor loop as running; both activate methods return false while
     * it is set, and deactivateSensorModeLocationBroadcast cancels the runnable and clears it.
     */
    private static Handler mSensorModeLocationHandler;
    private static Runnable mSensorModeLocationRunnable;
    /**
     * mGMProxyClickFlag skips the my-location icon animation for one click and is reset inside the
     * posted runnable.
     */
    protected static boolean mGMProxyClickFlag, mCamAnimFinishFlag;
    protected static SensorCompass mSensorCompass;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * True while the virtual compass loop runs, false while the sensor loop follows GPS positions.
     */
    protected static boolean mIsVitualCompassMode;
    /**
     * Period between sensor loop ticks; each tick posts itself again with this delay.
     */
    private static final int SENSER_MODE_LOCATION_UPDATE_DURATION = 400; // milliseconds
    private static final long GPS_FAST_INTERVAL_TIME = 100;             // milliseconds
    private static final long GPS_INTERVAL_TIME = 1000;                 // GPS Default Location Get Timer Interval
    private static final long GPS_MAX_WAIT_TIME = GPS_INTERVAL_TIME * 5;
    /**
     * The fix-loss watchdog in onLocationChanged fires this long after the last location with a
     * fix, so with 1,000 ms updates one slightly late update does not count as lost.
     */
    private static final long GPS_RUNNABLE_POST_TIME = GPS_INTERVAL_TIME + (GPS_INTERVAL_TIME * 4 / 10);      // 1,000 msecs + (0.4 * 1,000 msecs)
    private static final float GPS_DISPLACEMENT = 1.1f;
    /**
     * Single intent reused for every location broadcast; each send overwrites its "message" extra,
     * so receivers see only the latest value.
     */
    private static LocalBroadcastManager mBCMan;
    private static Intent mLocationBroadcastIntent;
    private boolean mIsGpsFix;
    ///////////////////////////// Map Interface Click Count Variables /////////////////////////////////////////
    static int clickCount_mapTypeConf;
    static boolean clickCount_mapTrafficBool, clickCount_mapTiltAtDriveMode, clickCount_mapAutoZoom, clickCount_mapTraverse, clickCount_manualZoomCompass, clickCount_virtualCompass, clickCount_bubbleLevel, clickCount_nonGPGGA_GPS;
    static float clickCount_mapTiltValue, clickCount_mapZeroSpeedZoomOut, clickCount_mapMaxZoomLevel;
    static int clickCount_mapTextSize, clickCount_mapRotation, clickCount_mapDayNight;
    static long clickCount_sunriseUtc, clickCount_sunsetUtc;
    static int clickCount_GPSSampleRate;
    protected boolean mMapStyleToggleFlag;
    /**
     * Copies of the auto-zoom and rotation settings taken at load time.
     */
    static boolean mPrevMapAutoZoomState;
    static int mPrevMapRotationState;
    /**
     * 1 when the RMC status field is "A", else 0; only the pre-Android 7.0 NMEA listener writes
     * it.
     */
    private int mDataValidity;
    // Altitude from the NMEA GGA sentence or the location service; -555.0 when unknown.
    public static Double mAltitudeFromNMEA;

    /**
     * Handlers bound to the constructing thread's looper; the runnables are kept so pause and
     * destroy can cancel them.
     */
    protected Handler mGpsStatusHandler;
    protected Runnable mGpsStatusRunnable;
    protected Handler mMapStyleChangeHandler;
    protected Runnable mMapStyleChnageRunnable;
    /**
     * Default GPS sampling rate used when none was saved.
     */
    private static final int NUMBER_OF_UPDATE = 3;
    /**
     * GGA altitude is used only when at least this many satellites are reported.
     */
    private static final int NMEA_MIN_NUM_TRACKED_SAT_FOR_ALT = 6;
    /**
     * The pre-Android 7.0 satellite callback keeps an average SNR only with at least this many
     * satellites used in the fix.
     */
    private static final int NMEA_MIN_NUM_TRACKED_SAT_FOR_GPS = 3;
    /**
     * Average signal levels above these values count as a fix when no usable GGA sentence arrives;
     * GNSS on Android 7.0 and above, GPS below it.
     */
    private static final float GNSS_MIN_SNR_FOR_SAT_LOST = 22.0f;
    private static final float GPS_MIN_SNR_FOR_SAT_LOST = 15.0f;
    /**
     * Average signal level over satellites used in the fix, written by the status callbacks and
     * read by the NMEA listeners.
     */
    private static float mGNSSAvgSNR;
    private static float mGPSAvgSNR;
    private final Pattern mPattern =  Pattern.compile("\\$..GGA,[^,]*,[^,]*,[^,]*,[^,]*,[^,]*,[^,]*,[^,]*,[^,]*,([+-]?\\d+(.\\d+)?),[^,]*,[^,]*,[^,]*,[^,]*,[^,]*$");
    /**
     * Modulus for cycling the map type: 0 normal, 1 hybrid, 2 terrain.
     */
    private static final int NUMBER_OR_MAP_TYPE = 3;
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    private AutocompleteSessionToken mAutoCompSessionToken;
    /**
     * Place request handed in by onMapResume and passed to PlaceRouteDriveManager.
     */
    private String mPlaceID;
    private String mInvokeID;
    private String mPrimaryTXT;
    private String mSecondaryTXT;
    private LatLng mPlaceLatLng;
    private int mPlaceType;
    /**
     * 0 means no fix; the NMEA listeners write it, onMapResume and unregNMEAListener reset it, and
     * onLocationChanged reads it for the icon and the lost-fix logic.
     */
    protected static int mFixQuality;

    /**
     * True from the moment the watchdog sees the fix gone until the recovery chain sees it return.
     */
    protected boolean mGpsLostFlag;
    /**
     * Null until onMapReady creates it, so hooks and clicks check it before use.
     */
    protected PlaceRouteDriveManager mPlaceRouteDriveManager;
    /**
     * Raw GGA fix quality for the pre-Android 7.0 listener, which derives mFixQuality from it.
     */
    private int mFixQualityTmp;
    private int mNumSatellite;
    /**
     * 100.0 stands for an unknown HDOP.
     */
    private Double mHDOP;
    /**
     * Listeners for Android 7.0 and above and for older versions; regNMEAListener creates only one
     * pair.
     */
    private GpsStatus.NmeaListener mNmeaListener;
    private GpsStatus.Listener mGpsStatusListener;
    private OnNmeaMessageListener onNmeaMessageListener;
    private GnssStatus.Callback mGnssStatusCallback;
    /**
     * Non-null while NMEA listeners are registered; regNMEAListener returns early while it is set
     * and unregNMEAListener clears it.
     */
    private LocationManager mLocationManager;
    /**
     * Built once by buildGoogleApiClient; pause disconnects it and resume reconnects the same
     * client.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Used when the activity creates this class with new; no Service context is attached to such
     * an instance, so all Context work goes through mContext. The order matters: defaults first,
     * then the permission request, the location-service notice, the async map load, button binding
     * and settings loading.
     */
    public GoogleMapClient(Activity activity, Context context, DisplayResourceControlManager drcm, SystemAudioManager systemAudioManager, ResourceFileManager resourceFileManager){
        this.mWeakRefActivity = new WeakReference<>(activity);
        this.mWeakRefContext = new WeakReference<>(context);
        this.mActivity = mWeakRefActivity.get();
        this.mContext = mWeakRefContext.get();
        // The toast is created only when the activity is alive; otherwise mToast stays null.
        if(!mActivity.isFinishing()) {
            mToast = ToastHandler.getToastInstance(mActivity, "null", Toast.LENGTH_SHORT);
            // Shown at the bottom centre, lifted 55 pixels.
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 55);
        }
        mDRCMan = drcm;
        mSysAudioManager = systemAudioManager;
        mResFileManager = resourceFileManager;
        mGMProxyClickFlag = false;
        mMessageBox = "first_fix";
        // Empty Location objects with provider "" so readers of the slots have an object before
        // the first fix.
        mCurLocation = new Location("");
        mNewLocation = new Location("");
        mNewProxyLocation = new Location("");
        mNewPreviewLocation = new Location("");
        mNewLiveShareLocation = new Location("");
        mNewPathReviewLocation = new Location("");
        mLastTravesedLocation = new Location("");
        mIsGpsFix = false;
        // -555.0 is the value for an unknown altitude, used the same way in the NMEA listeners.
        mAltitudeFromNMEA = -555.0;
        mFixQuality = 0;
        mFixQualityTmp = 0;
        mGNSSAvgSNR = 0.0f;
        mGPSAvgSNR = 0.0f;
        mNumSatellite = 0;
        mHDOP = 100.0;
        mGpsLostFlag = false;
        mNmeaListener = null;
        onNmeaMessageListener = null;
        mGnssStatusCallback = null;
        mLocationManager = null;

        // Check location permission for Google Map with the first way.
        checkLocationPermission();

        // check location service is enabled or not on OS.
        if(!isLocationServiceEnabled()) {
            // Popup Alert on the main activity screen
            final ViewGroup vGroup = (ViewGroup) this.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Inflated with no parent and added to the activity's content view so it sits over the
            // screen; the OK button removes it again.
            final View LocationServiceNotice = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_notice, null);
            vGroup.addView(LocationServiceNotice);
            // Focus lets the notice receive input when it shows.
            LocationServiceNotice.requestFocus();   // for focusable when the dialog shows
            TextView route_finish_title = (TextView) LocationServiceNotice.findViewById(R.id.route_finish_title);
            TextView route_finish_text = (TextView) LocationServiceNotice.findViewById(R.id.route_finish_text);
            route_finish_title.setText(mContext.getResources().getString(R.string.location_service_title));
            route_finish_text.setText(mContext.getResources().getString(R.string.location_service_content));
            LocationServiceNotice.findViewById(R.id.OK_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vGroup.removeView(LocationServiceNotice);
                }
            });
        }

        // getMapAsync returns at once and onMapReady runs later; until then mGoogleMap is null.
        mFragmentManager = mActivity.getFragmentManager();
        mMapFragment = ((MapFragment)mFragmentManager.findFragmentById(R.id.Gmap));
        mMapFragment.getMapAsync(this);
        // The fragment's view can be null here, so every use below checks it.
        mViewGM = mMapFragment.getView();
        ///////////////////////////////////////////////////////////////////////////////////////
        // Find the map's built-in controls by their view tags.
        if((null != mViewGM) && (null != mViewGM.findViewWithTag("GoogleMapMyLocationButton"))) {
            mViewGMMyLocation = mViewGM.findViewWithTag("GoogleMapMyLocationButton");
            // The parent of the zoom-in button is the built-in zoom container; onClick clicks
            // child 0 to zoom in and child 1 to zoom out.
            mViewGMZoom = (View)mViewGM.findViewWithTag("GoogleMapZoomInButton").getParent();
            mViewGMCompass = mViewGM.findViewWithTag("GoogleMapCompass");
        }
        ///////////////////////////////////////////////////////////////////////////////////////
        mMapViewCurrWidth = 0;
        mMapViewCurrHeight = 0;
        // Posted so it runs after layout, when measured sizes are real; a zero size would be read
        // if taken here.
        if (mViewGM != null) mViewGM.post(new Runnable() {
            @Override
            public void run() {
                // The size is logged and kept for later layout work.
                mMapViewCurrWidth = mViewGM.getMeasuredWidth();
                mMapViewCurrHeight = mViewGM.getMeasuredHeight();
                // Hide the map's built-in controls
                if (mViewGMMyLocation != null) {
                    // The built-in controls are hidden but stay enabled, so the custom buttons can
                    // still trigger them.
                    mViewGMMyLocation.setVisibility(View.GONE);
                }
                if (mViewGMZoom != null) {
                    mViewGMZoom.setVisibility(View.GONE);
                }
                if (mViewGMCompass != null){
                    mViewGMCompass.setVisibility(View.GONE);
                }
                Log.i(TAG, "mMAPView Current Width : " + mMapViewCurrWidth + " mMapView current Height : " + mMapViewCurrHeight);
            }
        });

        // Keep the map's layout left-to-right so its controls keep their order in RTL locales.
        if(mViewGM != null) mViewGM.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        ////////////////////////////////////////////////////////////////////////////////////////////////////

        mGpsSatelliteStatusIcon = (ImageView) mActivity.findViewById(R.id.gps_satellite_icon);
        // The icon starts red and hidden; each tag mirrors the drawable so other code can read the
        // state by tag.
        mGpsSatelliteStatusIcon.setImageResource(R.drawable.satellite_red);
        mGpsSatelliteStatusIcon.setTag(R.drawable.satellite_red);
        mGpsSatelliteStatusIcon.setVisibility(View.GONE);

        // Created on the constructing thread, so runnables posted to these handlers run on its
        // looper.
        mGpsStatusHandler = new Handler();
        mGpsStatusRunnable = null;
        mMapStyleChangeHandler = new Handler();
        mMapStyleChnageRunnable = null;

        // MAP Main Menu Icon Button Initial Setup
        mMapTrafficButtonOrgBlock = (ImageView) mActivity.findViewById(R.id.map_traffic_button_org_block);
        // Each menu button and half-map control gets this class as listener; onClick dispatches by
        // view id.
        mMapTrafficButton = (ImageButton) mActivity.findViewById(R.id.map_traffic_button);
        mMapTrafficButton.setOnClickListener(this);
        mMapTiltButtonOrgBlock = (ImageView) mActivity.findViewById(R.id.map_tilt_button_org_block);
        mMapTiltButton = (ImageButton) mActivity.findViewById(R.id.map_tilt_button);
        mMapTiltButton.setOnClickListener(this);
        // The tag holds the tilt state; the tilt click toggles by comparing it with
        // R.drawable.tilt_3d.
        mMapTiltButton.setTag(R.drawable.tilt_2d);
        mMapTypeButtonOrgBlock = (ImageView) mActivity.findViewById(R.id.map_type_button_org_block);
        mMapTypeButton = (ImageButton) mActivity.findViewById(R.id.map_type_button);
        mMapTypeButton.setOnClickListener(this);
        mMyLocationButtonOrgBlock = (ImageView) mActivity.findViewById(R.id.mylocation_button_org_block);
        mMyLocationButton = (ImageButton) mActivity.findViewById(R.id.my_location_button);
        mMyLocationButton.setOnClickListener(this);
        mZoomInButtonOrgBlock = (ImageView) mActivity.findViewById(R.id.zoom_in_button_org_block);
        mZoomInButton = (ImageButton) mActivity.findViewById(R.id.zoom_in_button);
        mZoomInButton.setOnClickListener(this);
        mZoomOutButtonOrgBlock = (ImageView) mActivity.findViewById(R.id.zoom_out_button_org_block);
        mZoomOutButton = (ImageButton) mActivity.findViewById(R.id.zoom_out_button);
        mZoomOutButton.setOnClickListener(this);
        mHalfMapZoomOutButton = (ImageView) mActivity.findViewById(R.id.half_map_zoom_out_button);
        mHalfMapZoomOutButton.setOnClickListener(this);
        mHalfMapZoomInButton = (ImageView) mActivity.findViewById(R.id.half_map_zoom_in_button);
        mHalfMapZoomInButton.setOnClickListener(this);
        mHalfMapMaxZoomButton = (ImageView) mActivity.findViewById(R.id.half_map_max_zoom_button);
        mHalfMapMaxZoomButton.setOnClickListener(this);
        mShoutMapZoomOutBlock = (RelativeLayout) mActivity.findViewById(R.id.shout_map_zoom_out_block);
        mShoutMapZoomOutBlock.setOnClickListener(this);

        // Receivers tell updates apart by this action and the "message" extra.
        mLocationBroadcastIntent = new Intent("com.SyvaNo.NEW_LOCATION");

        // Load saved preference value
        clickCount_mapTextSize = SharedPreference.read(SharedPreference.MAP_TEXT_SIZE, 1);
        // The chained assignment makes mPrevMapAutoZoomState start equal to the loaded auto-zoom
        // setting.
        mPrevMapAutoZoomState = clickCount_mapAutoZoom = SharedPreference.read(SharedPreference.MAP_AUTO_ZOOM, true);
        // Default maximum zoom 23.0; onMapReady passes it to setMaxZoomPreference and the half-map
        // max-zoom button uses the copy in mMapMaxZoomLevelForVOM.
        clickCount_mapMaxZoomLevel = SharedPreference.readFloat(SharedPreference.MAP_MAX_ZOOM_LEVEL, 23.0f);
        mMapMaxZoomLevelForVOM = clickCount_mapMaxZoomLevel;
        clickCount_mapZeroSpeedZoomOut = SharedPreference.readFloat(SharedPreference.MAP_ZERO_SPEED_ZOOM, 17.0f);
        clickCount_virtualCompass = SharedPreference.read(SharedPreference.VIRTUAL_COMPASS, true);
        clickCount_mapTraverse = SharedPreference.read(SharedPreference.MAP_TRAVERSE, false);
        clickCount_manualZoomCompass = SharedPreference.read(SharedPreference.MANUAL_ZOOM_COMPASS, true);
        clickCount_bubbleLevel = SharedPreference.read(SharedPreference.BUBBLE_LEVEL, true);
        mPrevMapRotationState = clickCount_mapRotation = SharedPreference.read(SharedPreference.MAP_ROTATION, 1);
        clickCount_mapDayNight = SharedPreference.read(SharedPreference.MAP_DAY_NIGHT, 1);
        clickCount_mapTypeConf = SharedPreference.read(SharedPreference.MAP_TYPE_CONF, 0);
        clickCount_mapTrafficBool = SharedPreference.read(SharedPreference.MAP_TRAFFIC_CONF, false);
        clickCount_mapTiltValue = SharedPreference.readFloat(SharedPreference.MAP_TILT_CONF, 0.0f);
        clickCount_mapTiltAtDriveMode = SharedPreference.read(SharedPreference.MAP_TILT_DRIVE_CONF, true);
        // With no saved times sunrise is Long.MIN_VALUE and sunset Long.MAX_VALUE, so the
        // automatic style in checkAndSetMapStyle always falls in the day branch.
        clickCount_sunriseUtc = SharedPreference.readLong(SharedPreference.MAP_SUNRISE_UTC, Long.MIN_VALUE);
        clickCount_sunsetUtc = SharedPreference.readLong(SharedPreference.MAP_SUNSET_UTC, Long.MAX_VALUE);
        // Defaults to NUMBER_OF_UPDATE, 3, when nothing is saved.
        clickCount_GPSSampleRate = SharedPreference.read(SharedPreference.PATH_GPS_SAMPLING_RATE, NUMBER_OF_UPDATE);
        clickCount_nonGPGGA_GPS = SharedPreference.read(SharedPreference.NON_GPGGA_GPS, false);

        // Initial setup of the map type icon.
        if (clickCount_mapTypeConf == 0) { //Normal
            // Icon and tag follow the saved map type; onMapReady later sets the map type itself.
            mMapTypeButton.setImageResource(R.drawable.map_type_normal);
            mMapTypeButton.setTag(R.drawable.map_type_normal);
        } else if (clickCount_mapTypeConf == 1) { //Satellite
            mMapTypeButton.setImageResource(R.drawable.map_type_satellite);
            mMapTypeButton.setTag(R.drawable.map_type_satellite);
        } else if (clickCount_mapTypeConf == 2) { //Terrain View
            mMapTypeButton.setImageResource(R.drawable.map_type_terrain_new);
            mMapTypeButton.setTag(R.drawable.map_type_terrain_new);
        } else {
            // A saved value outside 0 to 2 is treated as normal and corrected in memory.
            clickCount_mapTypeConf = 0;
            mMapTypeButton.setImageResource(R.drawable.map_type_normal);
            mMapTypeButton.setTag(R.drawable.map_type_normal);
        }

        // Initial setup of the traffic icon.
        if (clickCount_mapTrafficBool) {
            // The traffic icon reflects the saved setting; the map layer is set in onMapReady.
            mMapTrafficButton.setImageResource(R.drawable.traffic_on);
        } else {
            mMapTrafficButton.setImageResource(R.drawable.traffic_off);
        }

        // Initial setup of the map tilt icon.
        if (clickCount_mapTiltValue == 0.0f) {
            // A saved tilt of 0.0 means 2D; any other value shows the 3D icon.
            mMapTiltButton.setImageResource(R.drawable.tilt_2d);
            mMapTiltButton.setTag(R.drawable.tilt_2d);
        } else {
            mMapTiltButton.setImageResource(R.drawable.tilt_3d);
            mMapTiltButton.setTag(R.drawable.tilt_3d);
        }

        // The compass is created here but registers sensor listeners only when a sensor loop is
        // activated.
        mSensorCompass = new SensorCompass(mActivity, mContext, null, null, null, null);
        mSensorModeLocationHandler = null;
        mSensorModeLocationRunnable = null;
        String deviceModel = Build.MODEL;

        Log.d(TAG, "##### DEVICE MODEL              : " + deviceModel);
        Log.d(TAG, "##### DEVICE MODEL UPPER CASE   : " + deviceModel.toUpperCase());

        // Treat these models as not emitting $GPGGA sentences.
        if(deviceModel.toUpperCase().contains("SM-G98") || deviceModel.toUpperCase().contains("SM-G78")) {
            // For device models whose upper-cased name contains either prefix the flag is forced
            // on, overriding the saved setting.
            clickCount_nonGPGGA_GPS = true;
        }
    }

    /**
     * Returns null, so the service cannot be bound and is used only through onStartCommand.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * All getters and setters are static synchronized and share the lock on GoogleMapClient.class;
     * setters store the caller's Location object itself.
     */
    protected static synchronized  Location getCurrLocation() {
        return mCurLocation;
    }

    /**
     * Preview and path-resetup modes read the preview slot, live share and path review read their
     * own slots, and any other mode reads the GPS slot; the proxy slot is read only through
     * getProxyLocation.
     */
    protected static synchronized  Location getLocation() {
        if ((DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)
                || (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_PATH_RESETUP_MODE)) {
            return mNewPreviewLocation;
        } else if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.LIVE_SHARE_DRIVING_MODE) {
            return mNewLiveShareLocation;
        } else if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PATH_REVIEW_DRIVING_MODE) {
            return mNewPathReviewLocation;
        } else {
            return mNewLocation;
        }
    }

    protected static synchronized Location getProxyLocation(){
        return mNewProxyLocation;
    }

    protected static synchronized void setCurrLocation(Location location) {
        mCurLocation = location;
    }

    protected static synchronized void setLocation(Location location) {
        mNewLocation = location;
    }

    protected static synchronized void setPreviewLocation(Location location) {
        mNewPreviewLocation = location;
    }

    protected static synchronized void setLiveShareLocation(Location location) {
        mNewLiveShareLocation = location;
    }

    protected static synchronized void setPathReviewLocation(Location location) {
        mNewPathReviewLocation = location;
    }

    protected static synchronized void setProxyLocation(Location location) {
        mNewProxyLocation = location;
    }

    /**
     * LOCATION_MODE is read from secure settings; if the setting is missing the mode stays OFF and
     * the method returns false.
     */
    private boolean isLocationServiceEnabled() {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Returns false when a loop already runs or the compass cannot register its listeners.
     * Otherwise every 400 ms it copies the latest GPS location, gives it the compass azimuth as
     * bearing, speed 1.0 and the current elapsed time, stores it with setLocation and broadcasts
     * "sensor_mode_location".
     */
    public boolean activateSensorModeLocationBroadcast() {
        if (mSensorModeLocationHandler != null) {
            return false;
        }

        // The broadcast manager is taken here so the loop can send without a context lookup each
        // tick.
        mBCMan = LocalBroadcastManager.getInstance(mContext);

        if (mSensorCompass != null) {
            if (mSensorCompass.regEventListener()) {
                mIsVitualCompassMode = false; // No virtual mode
                mSensorModeLocationHandler = new Handler();
                mSensorModeLocationHandler.post(mSensorModeLocationRunnable = new Runnable() {
                    Location revLocation;
                    double devPitchAngle;
                    @Override
                    public void run() {
                        // The copy constructor keeps the bearing and speed changes off the object
                        // held in mCurLocation.
                        revLocation = new Location(getCurrLocation());
                        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();

                        // Handling flat case
                        double fixedFlat = 0.0;

                        if (!mSensorCompass.getFlatFlag()) {
                            // Display rotation 0 to 3 gives 0, 90, 0 and -90 degrees; when the
                            // compass reports flat the offset stays 0.
                            fixedFlat = (rotation % 2) * (rotation == 3 ? -90 : 90); // 0' or 90'
                        }

                        // Maps roll into 0 to 360; for example roll -170 with offset 90 gives
                        // (-170 + 90 + 360) % 360 = 280.
                        double fixedRoll = (mSensorCompass.getRoll() + fixedFlat + 360) % 360; // -180' ~ 180' to 0' ~ 360'
                        mSensorCompass.setDevOrientCompValue(fixedRoll);
                        devPitchAngle = mSensorCompass.getPitch();
                        // A pitch outside 5 to 35 degrees, with traverse enabled and the compass
                        // bar hidden, switches to the virtual loop; pitch 40 switches, pitch 20
                        // stays.
                        if (((5.0 > devPitchAngle) || (devPitchAngle > 35.0)) && clickCount_mapTraverse && !(DriveModeManager.mCompassMarkerBar.isVisible())) {
                            // Switch to the virtual compass mode which moves the location along the tilt direction
                            mLastTravesedLocation = revLocation;
                            // Deactivation must come first because
                            // activateVirtualSensorModeLocationBroadcast refuses to start while
                            // the handler is set; the return stops this runnable from posting
                            // itself again.
                            deactivateSensorModeLocationBroadcast();
                            activateVirtualSensorModeLocationBroadcast();
                            return;
                        }
                        revLocation.setBearing((float) mSensorCompass.getAzimuth());
                        // Speed is set to 1.0 on each published sensor location.
                        revLocation.setSpeed(1.0f);
                        revLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

                        setLocation(revLocation);

                        mLocationBroadcastIntent.putExtra("message", "sensor_mode_location");
                        mBCMan.sendBroadcast(mLocationBroadcastIntent);

                        // Reposting keeps the loop alive until
                        // deactivateSensorModeLocationBroadcast removes the runnable.
                        mSensorModeLocationHandler.postDelayed(this, SENSER_MODE_LOCATION_UPDATE_DURATION);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Like the sensor loop, but it republishes mLastTravesedLocation and moves it 20 m on each 400
     * ms tick while the device is tilted outside the pitch band; it returns false when a loop
     * already runs or the compass cannot register.
     */
    protected boolean activateVirtualSensorModeLocationBroadcast() {
        if (mSensorModeLocationHandler != null) {
            return false;
        }

        mBCMan = LocalBroadcastManager.getInstance(mContext);

        if (mSensorCompass != null) {
            if (mSensorCompass.regEventListener()) {
                mIsVitualCompassMode = true; // Use virtual mode
                mSensorModeLocationHandler = new Handler();
                mSensorModeLocationHandler.post(mSensorModeLocationRunnable = new Runnable() {
                    double devPitchAngle;
                    float revBearing;
                    @Override
                    public void run() {
                        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();

                        // Handling flat case
                        double fixedFlat = 0.0;

                        if (!mSensorCompass.getFlatFlag()) {
                            fixedFlat = (rotation % 2) * (rotation == 3 ? -90 : 90); // 0' or 90'
                        }

                        double fixedRoll = (mSensorCompass.getRoll() + fixedFlat + 360) % 360; // -180' ~ 180' to 0' ~ 360'
                        mSensorCompass.setDevOrientCompValue(fixedRoll);

                        // Subtracting 5 turns the 5 to 35 degree band into 0 to 30, which the
                        // check below tests.
                        devPitchAngle = mSensorCompass.getPitch() - 5.0;
                        // The stored location itself is changed, so the reference saved by
                        // setLocation sees each update.
                        mLastTravesedLocation.setBearing((float) mSensorCompass.getAzimuth());

                        mLastTravesedLocation.setSpeed(1.0f);

                        mLastTravesedLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

                        if (((0.0 > devPitchAngle) || (devPitchAngle > 30.0)) && clickCount_mapTraverse && !(DriveModeManager.mCompassMarkerBar.isVisible())) {
                            // Move the location 20 m forward or backward depending on the pitch direction
                            revBearing = (devPitchAngle > 0.0 ? mLastTravesedLocation.getBearing() : ((mLastTravesedLocation.getBearing() + 180.0f) % 360.0f));
                            // computeOffset gives the point 20 m away along the chosen heading on
                            // the sphere.
                            LatLng rtVal = SphericalUtil.computeOffset(new LatLng(mLastTravesedLocation.getLatitude(), mLastTravesedLocation.getLongitude()), 20.0, revBearing);
                            mLastTravesedLocation.setLatitude(rtVal.latitude);
                            mLastTravesedLocation.setLongitude(rtVal.longitude);
                            // The direction marker shows the heading of the move and is hidden
                            // while the pitch is inside the band.
                            DriveModeManager.mCompassTiltMoveDirMarker.setRotation(revBearing);
                            DriveModeManager.mCompassTiltMoveDirMarker.setVisible(true);
                        } else {
                            DriveModeManager.mCompassTiltMoveDirMarker.setVisible(false);
                        }

                        // The same object is stored each tick, so getLocation returns the location
                        // that keeps moving.
                        setLocation(mLastTravesedLocation);

                        //### Broadcast the returned location to observer
                        mLocationBroadcastIntent.putExtra("message", "sensor_mode_location");
                        mBCMan.sendBroadcast(mLocationBroadcastIntent);

                        mSensorModeLocationHandler.postDelayed(this, SENSER_MODE_LOCATION_UPDATE_DURATION);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Static so click handlers and the loops can stop it; it unregisters the compass, and when a
     * loop runs it cancels the pending runnable and clears the handler so a loop can be started
     * again.
     */
    public static void deactivateSensorModeLocationBroadcast() {
        if (mSensorCompass != null) {
            mSensorCompass.unRegEventListener();
        }

        if (mSensorModeLocationHandler != null) {
            mSensorModeLocationHandler.removeCallbacks(mSensorModeLocationRunnable);
            mSensorModeLocationHandler = null; // default value
        }
    }

    /**
     * Only the location request code is handled; empty results mean the request was cancelled. On
     * grant the API client is built if missing and the map's my-location layer is enabled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted.
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        mGoogleMap.setMyLocationEnabled(true);
                    }

                }
                return;
        }
    }

    private void ReArranageButtons() {
        RelativeLayout.LayoutParams myLocationParams = (RelativeLayout.LayoutParams) mViewGMMyLocation.getLayoutParams();
        myLocationParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        myLocationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        myLocationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        myLocationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        myLocationParams.setMargins(0, 115, 10, 0);
        mViewGMMyLocation.setLayoutParams(myLocationParams);
        RelativeLayout.LayoutParams zoomParams = (RelativeLayout.LayoutParams) mViewGMZoom.getLayoutParams();
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        zoomParams.setMargins(0, 0, 10, 123);
        mViewGMZoom.setLayoutParams(zoomParams);
        RelativeLayout.LayoutParams compassParams = (RelativeLayout.LayoutParams) mViewGMCompass.getLayoutParams();
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        // Place the compass 47dp above the vertical middle of the map view
        compassParams.setMargins(10,
                (int) (mMapViewCurrHeight / 2 - (mContext.getResources().getDisplayMetrics().density * 47.0f + 0.5f)),
                0, 0);
        mViewGMCompass.setLayoutParams(compassParams);
    }

    /**
     * Asks for fine location only when it is not granted; if the platform says an explanation
     * should be shown, a dialog is shown first and its OK button makes the request.
     */
    private void checkLocationPermission(){
        final String[] PermissionString = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user, then request the permission again.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(mActivity, PermissionString, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        });
                // The dialog is shown only while the activity is not finishing.
                Dialog Perissiondlg = builder.create();
                if(!mActivity.isFinishing())
                    Perissiondlg.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(mActivity,
                        PermissionString,
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Used when the platform creates the class as a Service; only the context, activity and
     * weak-reference fields are set here.
     */
    public GoogleMapClient(){
        mContext = getBaseContext();
        mActivity = (Activity)mContext;
        mWeakRefContext = new WeakReference<>(mContext);
        mWeakRefActivity = new WeakReference<>(mActivity);
    }

    /**
     * "START_LOC_FOREGROUND" posts a notification and promotes the service to the foreground;
     * "STOP_LOC_FOREGROUND" removes the notification and stops this start request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getAction().equals("START_LOC_FOREGROUND")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Create Android Notification Channel manually
            String overlay_channel_id = getString(R.string.overlay_notification_channel_id);
            String overlay_channel_name = getString(R.string.overlay_notification_channel_name);

            // Notification channels exist from Android 8.0 on; creating the channel is needed
            // before posting to it there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        overlay_channel_id, overlay_channel_name, NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The package's launch intent with single-top and new-task flags brings back the
            // existing activity when the notification is tapped.
            Intent notificationIntent = getPackageManager().getLaunchIntentForPackage("com.SyvaNo");
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // FLAG_IMMUTABLE keeps the pending intent from being changed by its receivers;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification serviceNotification = new NotificationCompat.Builder(this, overlay_channel_id)
                    .setContentTitle("GRNavi")
                    .setContentText("GRNavi is in service.")
                    .setSmallIcon(R.mipmap.gr_tray_icon)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setNotificationSilent()
                    .build();

            // Auto-cancel removes the notification once it is tapped.
            serviceNotification.flags |= Notification.FLAG_AUTO_CANCEL;

            try {
                // From Android 10 on, the location foreground-service type is passed explicitly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    this.startForeground(FOREGROUND_NOTI_ID, serviceNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                else
                    this.startForeground(FOREGROUND_NOTI_ID, serviceNotification);
            } catch (Exception e) {
                // If startForeground throws, MainActivity's flag records that the foreground
                // service is not running.
                MainActivity.mIsForegroundLocService = false;
            }

        } else if (intent.getAction().equals("STOP_LOC_FOREGROUND")) {
            // true removes the notification; stopSelfResult stops only if startId is still the
            // latest start.
            stopForeground(true);
            stopSelfResult(startId);
        }
        // START_NOT_STICKY keeps the platform from restarting the service after it is killed.
        return START_NOT_STICKY;
    }

    /**
     * connect is asynchronous; location updates start in onConnected, and failures end in
     * onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle){
        // Updates are asked for every 1,000 ms, accepted as fast as every 100 ms, with high
        // accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(GPS_INTERVAL_TIME);
        mLocationRequest.setFastestInterval(GPS_FAST_INTERVAL_TIME);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Updates go only when fine location is granted; NMEA listeners are registered only in
            // place drive, place map and area calculation modes.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

            // Monitor NMEA sentences only in place drive, map and area calculation modes
            if ((PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE)
                    || (PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_MAP_MODE)
                    || (PlaceRouteDriveManager.mCurrentGoldenRoosterMode == PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_AREA_CALC_MODE)) {
                regNMEAListener(); //Register NMEA/GNSS listeners
            }
        }
        // Yellow marks a connected client that has not yet delivered a fixed location.
        mGpsSatelliteStatusIcon.setImageResource(R.drawable.satellite_yellow);
        mGpsSatelliteStatusIcon.setTag(R.drawable.satellite_yellow);
    }

    @Override
    public void onConnectionSuspended(int i){
        // Red marks a lost or failed connection; the icon changes again when a location arrives.
        mGpsSatelliteStatusIcon.setImageResource(R.drawable.satellite_red);
        mGpsSatelliteStatusIcon.setTag(R.drawable.satellite_red);
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult){
        mGpsSatelliteStatusIcon.setImageResource(R.drawable.satellite_red);
        mGpsSatelliteStatusIcon.setTag(R.drawable.satellite_red);
    }

    /**
     * Sets the satellite icon from fix quality and accuracy, arms the lost-fix watchdog, stores
     * the location in the GPS and current slots and broadcasts it with mMessageBox as message.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(location == null) {
            return; //leave since location not a useful reading
        }
        // Fix 0 gives red; with accuracy under 14 m green, over 28 m red, else yellow, so 20 m
        // gives yellow. With a fix but no accuracy the icon stays as it was.
        if (mFixQuality == 0) {
            mGpsSatelliteStatusIcon.setImageResource(R.drawable.satellite_red);
            mGpsSatelliteStatusIcon.setTag(R.drawable.satellite_red);
        } else if (location.hasAccuracy()) {
            float locationAccuracy = location.getAccuracy();
            if(locationAccuracy < 14.0f) {
                mGpsSatelliteStatusIcon.setImageResource(R.drawable.satellite_green);
                mGpsSatelliteStatusIcon.setTag(R.drawable.satellite_green);
            } else if(locationAccuracy > 28.0f) {
                mGpsSatelliteStatusIcon.setImageResource(R.drawable.satellite_red);
                mGpsSatelliteStatusIcon.setTag(R.drawable.satellite_red);
            } else {
                mGpsSatelliteStatusIcon.setImageResource(R.drawable.satellite_yellow);
                mGpsSatelliteStatusIcon.setTag(R.drawable.satellite_yellow);
            }
        }

        // The watchdog is armed only while the fix is present, so it notices the fix going away.
        if(mFixQuality != 0) {
            if(mGpsStatusHandler != null) {
                if(mGpsStatusRunnable != null) {
                    // The old watchdog is cancelled first, so only one is pending and each
                    // location with a fix pushes the deadline 1.4 s further.
                    mGpsStatusHandler.removeCallbacks(mGpsStatusRunnable);
                    mGpsStatusRunnable = null;
                }
            }
            // After 1.4 s with no newer fix location: if the fix quality is 0 the icon turns red,
            // proxy generation starts and the lost flag is set; while the fix stays nonzero it
            // checks again every 50 ms, 30 more times, then stops.
            mGpsStatusHandler.postDelayed(mGpsStatusRunnable = new Runnable() {
                int retryCount = 0;
                @Override
                public void run() {
                    if ((mFixQuality == 0) && !(mGpsLostFlag)) {
                        mGpsSatelliteStatusIcon.setImageResource(R.drawable.satellite_red);
                        mGpsSatelliteStatusIcon.setTag(R.drawable.satellite_red);
                        // Start generating proxy locations once the GPS fix is lost.
                        mPlaceRouteDriveManager.mDriveModeManager.gpsLostStartProxyLocationGen();
                        mGpsLostFlag = true;
                    } else if (!mGpsLostFlag) {
                        if (retryCount++ < 30) {
                            mGpsStatusHandler.postDelayed(this, 50);
                        }
                    }
                }
            }, GPS_RUNNABLE_POST_TIME);

            // Recovery runs only while the lost flag is set: the fix must stay nonzero at 100 ms,
            // 150 ms and 200 ms. On the third run retryCount is 2, so proxy generation stops with
            // this location and the flag clears; a zero fix on any run ends the chain.
            if (mGpsLostFlag) {
                final Handler jitter_remove_handler = new Handler();
                jitter_remove_handler.postDelayed(new Runnable() {
                    int retryCount = 0;
                    @Override
                    public void run() {
                        if ((mFixQuality != 0) && (retryCount == 2)) {
                            mPlaceRouteDriveManager.mDriveModeManager.gpsReceivedStopProxyLocationGen(location);
                            mGpsLostFlag = false;
                        } else if ((mFixQuality != 0) && (retryCount++ < 2)) {
                            jitter_remove_handler.postDelayed(this, 50);
                        }
                    }
                }, 100);
            }
        }

        // Both slots get the same object, so getLocation in normal modes and getCurrLocation
        // return this location.
        setLocation(location);
        setCurrLocation(location);
        mLocationBroadcastIntent.putExtra("message", mMessageBox);

        // The field is built from this location's position and altitude at the current wall-clock
        // time.
        mGeoMagneticField = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
        // Skip the broadcast while the GPS signal is lost in guide driving mode.
        if (mGpsLostFlag && (DriveModeManager.mCurrentDriveMode.equals(DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE))) {
            // The slots are already updated; only the broadcast is skipped here.
            return;
        }
        // Receivers read the location through the getters, since the intent carries only the
        // message.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mLocationBroadcastIntent);

        Log.e(TAG, "Fix Quality ################################# : " + mFixQuality);
        Log.e(TAG, "Avg. GNSS SNR ############################### : " + mGNSSAvgSNR);
        Log.e(TAG, "Avg. GPS SNR ################################ : " + mGPSAvgSNR);
        Log.e(TAG, "Location Provider ########################### : " + location.getProvider());
        Log.e(TAG, "CLIENT BEARING ############################## : " + location.getBearing());
        Log.e(TAG, "GPS ACCURACY ################################ : " + location.getAccuracy());
        Log.e(TAG, "GPS SPEED ################################### : " + location.getSpeed());
        Log.e(TAG, "GPS ELAPSED TIME IN NANO #################### : " + location.getElapsedRealtimeNanos());
    }


    /**
     * Each of these four methods ignores null, stores the location in its own slot and broadcasts
     * a message that names the slot; getLocation reads the first three only in their drive modes.
     */
    public void onLocationChangedPreviewDriving(Location location) {
        if(location == null) {
            return; //leave since location not a useful reading
        }
        setPreviewLocation(location);
        mLocationBroadcastIntent.putExtra("message", "preview_test_location");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mLocationBroadcastIntent);
    }

    public void onLocationChangedLiveShareDriving(Location location) {
        if(location == null) {
            return; //leave since location not a useful reading
        }
        setLiveShareLocation(location);
        mLocationBroadcastIntent.putExtra("message", "live_share_location");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mLocationBroadcastIntent);
    }

    public void onLocationChangedPathReviewDriving(Location location) {
        if(location == null) {
            return; //leave since location not a useful reading
        }
        setPathReviewLocation(location);
        mLocationBroadcastIntent.putExtra("message", "path_review_location");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mLocationBroadcastIntent);
    }

    /**
     * The proxy slot is read through getProxyLocation, whatever the drive mode.
     */
    public void onLocationChangedProxyDriving(Location location) {
        if(location == null) {
            return; //leave since location not a useful reading
        }
        setProxyLocation(location);
        mLocationBroadcastIntent.putExtra("message", "proxy_location");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mLocationBroadcastIntent);
    }

    /**
     * Configures the map once it is available and creates the PlaceRouteDriveManager.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map arrives on the main thread, after the constructor.
        mGoogleMap = googleMap;
        Log.i(TAG,"################# OnMapReady mMAPView Current Width : " + mMapViewCurrWidth + " mMapView current Height : " + mMapViewCurrHeight);

        // Without permission the client is not built here; onRequestPermissionsResult builds it
        // once permission is granted.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            }
            mGoogleMap.setMyLocationEnabled(false); // true shows another static blue circle
        }

        if(clickCount_mapTypeConf == 0) { //Normal
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMapTypeButton.setImageResource(R.drawable.map_type_normal);
            mMapTypeButton.setTag(R.drawable.map_type_normal);
        } else if(clickCount_mapTypeConf == 1) { //Satellite
            // The satellite setting uses the hybrid type, which adds labels to the imagery.
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mMapTypeButton.setImageResource(R.drawable.map_type_satellite);
            mMapTypeButton.setTag(R.drawable.map_type_satellite);
        } else if(clickCount_mapTypeConf == 2) { //Terrain View
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            mMapTypeButton.setImageResource(R.drawable.map_type_terrain_new);
            mMapTypeButton.setTag(R.drawable.map_type_terrain_new);
        } else {
            clickCount_mapTypeConf = 0;
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMapTypeButton.setImageResource(R.drawable.map_type_normal);
            mMapTypeButton.setTag(R.drawable.map_type_normal);
        }

        // 3D buildings are on only when a tilt is saved, matching the tilt button's behaviour.
        if (clickCount_mapTiltValue == 0.0f) {
            mGoogleMap.setBuildingsEnabled(false);
        } else {
            mGoogleMap.setBuildingsEnabled(true);
        }

        mGoogleMap.setTrafficEnabled(clickCount_mapTrafficBool);
        mGoogleMap.setIndoorEnabled(false);

        // Needs mGoogleMap, so it runs only after the map is assigned.
        checkAndSetMapStyle();

        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);  // Disable open google map activity
        // Zoom controls stay enabled even though their view is hidden, because the custom zoom
        // buttons click them through mViewGMZoom.
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(true); //Rotation Function
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mGoogleMap.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(true);
        // Zoom is bounded from 3.0 to the saved maximum; the half-map zoom-out checks use 3.0 and
        // 3.8 as limits.
        mGoogleMap.setMinZoomPreference(3.0f);
        mGoogleMap.setMaxZoomPreference(clickCount_mapMaxZoomLevel);
        mGoogleMapReady = true;

        // If the activity is gone no PlaceRouteDriveManager is made and the field stays null.
        if (mWeakRefActivity == null || mWeakRefActivity.get() == null) return;
        mPlaceRouteDriveManager = new PlaceRouteDriveManager(mWeakRefActivity.get(), mWeakRefContext.get(), mGoogleMap, this, mDRCMan, mSysAudioManager, mResFileManager);
    }//End of onMapReady function

    /**
     * Each case animates the icon and runs its action in a delayed runnable; nothing runs until
     * the map exists.
     */
    @Override
    public void onClick(View v) {
        if(mGoogleMap == null){
            if(!mActivity.isFinishing())
                if(mToast != null) {
                    mToast.setText("Map is not ready.");
                    mToast.show();
                }
            return;
        }
        switch (v.getId()) {
            case R.id.shout_map_zoom_out_block:
                cwoodGlobalMethod.preventTapDuration(mShoutMapZoomOutBlock, 300);
                animateHelper.ClickIconScaleUpDownAlpha(mShoutMapZoomOutBlock, (float)0.7, (float)1.0, 20L, 70L);
                // After 180 ms the built-in zoom-out control is clicked, but only above zoom 3.8.
                mShoutMapZoomOutBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DriveModeManager.resetHandlerRunFlag();
                        if (DriveModeManager.mMarkerRunnable != null ) {
                            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                        }
                        Log.e(TAG, "########## HALF MAP ZOOM : " + mGoogleMap.getCameraPosition().zoom);
                        if (mGoogleMap.getCameraPosition().zoom > 3.8f) {
                            ((ViewGroup) mViewGMZoom).getChildAt(1).callOnClick();
                        }
                    }
                },180);
                break;
            case R.id.half_map_zoom_out_button:
                cwoodGlobalMethod.preventTapDuration(mHalfMapZoomOutButton, 300);
                animateHelper.ClickIconScaleUpDownAlpha(mHalfMapZoomOutButton, (float)0.7, (float)1.0, 10L, 100L);
                mHalfMapZoomOutButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "########## HALF MAP ZOOM : " + mGoogleMap.getCameraPosition().zoom);
                        // Zoom out is skipped at zoom 3.0, the minimum set in onMapReady.
                        if (mGoogleMap.getCameraPosition().zoom > 3.0f) {
                           ((ViewGroup) mViewGMZoom).getChildAt(1).callOnClick();
                        }
                    }
                },250);
                break;
            case R.id.half_map_zoom_in_button:
                cwoodGlobalMethod.preventTapDuration(mHalfMapZoomInButton, 300);
                animateHelper.ClickIconScaleUpDownAlpha(mHalfMapZoomInButton, (float)0.7, (float)1.0, 10L, 100L);
                mHalfMapZoomInButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) mViewGMZoom).getChildAt(0).callOnClick();
                    }
                },250);
                break;
            case R.id.half_map_max_zoom_button:
                cwoodGlobalMethod.preventTapDuration(mHalfMapMaxZoomButton, 300);
                animateHelper.ClickIconScaleUpDownAlpha(mHalfMapMaxZoomButton, (float)0.7, (float)1.0, 10L, 100L);
                mHalfMapMaxZoomButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Animates to mMapMaxZoomLevelForVOM in 600 ms; onMapResume refreshes that
                        // value from the settings.
                        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(mMapMaxZoomLevelForVOM), 600, null);
                    }
                },250);
                break;
            case R.id.zoom_in_button:
                animateHelper.ClickIconScaleUpDownAlpha(mZoomInButton, (float)0.7, (float)1.0, 10L, 100L);
                mZoomInButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The drive-mode handler flag is reset and the pending marker runnable is
                        // removed before the zoom step; the same steps appear in the zoom-out,
                        // tilt and my-location cases.
                        DriveModeManager.resetHandlerRunFlag();
                        if (DriveModeManager.mMarkerRunnable != null ) {
                            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                        }
                        ((ViewGroup) mViewGMZoom).getChildAt(0).callOnClick();
                        PlaceRouteDriveManager.IconClearRunnableSetup();
                    }
                },250);
                break;
            case R.id.zoom_out_button:
                animateHelper.ClickIconScaleUpDownAlpha(mZoomOutButton, (float)0.7, (float)1.0, 10L, 100L);
                mZoomOutButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DriveModeManager.resetHandlerRunFlag();
                        if (DriveModeManager.mMarkerRunnable != null ) {
                            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                        }
                        ((ViewGroup) mViewGMZoom).getChildAt(1).callOnClick();
                        PlaceRouteDriveManager.IconClearRunnableSetup();
                    }
                },250);
                break;

            case R.id.map_traffic_button:
                animateHelper.ClickIconScaleUpDownAlpha(mMapTrafficButton, (float)0.7, (float)1.0, 10L, 100L);
                mMapTrafficButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The current state is read from the map and not from the setting; the new
                        // value is saved only in onMapDestroy.
                        if (mGoogleMap.isTrafficEnabled()) {
                            clickCount_mapTrafficBool = false;
                            mGoogleMap.setTrafficEnabled(false);
                            mMapTrafficButton.setImageResource(R.drawable.traffic_off);
                        } else {
                            clickCount_mapTrafficBool = true;
                            mGoogleMap.setTrafficEnabled(true);
                            mMapTrafficButton.setImageResource(R.drawable.traffic_on);
                        }
                        PlaceRouteDriveManager.IconClearRunnableSetup();
                    }
                },250);
                break;
            case R.id.map_type_button:
                animateHelper.ClickIconScaleUpDownAlpha(mMapTypeButton, (float)0.7, (float)1.0, 10L, 100L);
                mMapTypeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cycles 0 to 1 to 2 and back, e.g. (2 + 1) % 3 = 0.
                        clickCount_mapTypeConf = (clickCount_mapTypeConf +1) % NUMBER_OR_MAP_TYPE;
                        String toastString = "";
                        if (clickCount_mapTypeConf == 0) { //Normal
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            toastString = "Normal Map";
                            mMapTypeButton.setImageResource(R.drawable.map_type_normal);
                            mMapTypeButton.setTag(R.drawable.map_type_normal);
                        } else if (clickCount_mapTypeConf == 1) { //Satellite
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            toastString = "Satellite Map";
                            mMapTypeButton.setImageResource(R.drawable.map_type_satellite);
                            mMapTypeButton.setTag(R.drawable.map_type_satellite);
                        } else if(clickCount_mapTypeConf == 2) { //Terrain View
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            toastString = "Terrain Map";
                            mMapTypeButton.setImageResource(R.drawable.map_type_terrain_new);
                            mMapTypeButton.setTag(R.drawable.map_type_terrain_new);
                        } else {
                            clickCount_mapTypeConf = 0;
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            toastString = "Normal Map";
                            mMapTypeButton.setImageResource(R.drawable.map_type_normal);
                            mMapTypeButton.setTag(R.drawable.map_type_normal);
                        }

                        if(!mActivity.isFinishing() && mToast != null) {
                            mToast.setText(toastString);
                            mToast.show();
                        }
                        // Map type is saved right away, unlike traffic and tilt, which are saved
                        // in onMapDestroy.
                        SharedPreference.write(SharedPreference.MAP_TYPE_CONF, clickCount_mapTypeConf);
                        PlaceRouteDriveManager.IconClearRunnableSetup();
                    }
                },250);
                break;
            case R.id.map_tilt_button:
                animateHelper.ClickIconScaleUpDownAlpha(mMapTiltButton, (float)0.7, (float)1.0, 10L, 100L);
                mMapTiltButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DriveModeManager.resetHandlerRunFlag();
                        if (DriveModeManager.mMarkerRunnable != null ) {
                            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                        }
                        // The tag holds the current state, so the image and tag must be changed
                        // together.
                        if ((int) mMapTiltButton.getTag() == R.drawable.tilt_3d) {
                            mMapTiltButton.setImageResource(R.drawable.tilt_2d);
                            mMapTiltButton.setTag(R.drawable.tilt_2d);
                            mGoogleMap.setBuildingsEnabled(false);
                            clickCount_mapTiltValue = 0.0f;
                        } else {
                            mMapTiltButton.setImageResource(R.drawable.tilt_3d);
                            mMapTiltButton.setTag(R.drawable.tilt_3d);
                            mGoogleMap.setBuildingsEnabled(true);
                            clickCount_mapTiltValue = CAM_TILT_ANGLE;
                        }
                        // The camera keeps target and bearing but always moves to zoom 17.1 with
                        // the new tilt.
                        final CameraPosition initialPos = new CameraPosition.Builder()
                                .target(mGoogleMap.getCameraPosition().target)
                                .bearing(mGoogleMap.getCameraPosition().bearing)
                                .tilt(clickCount_mapTiltValue)
                                .zoom(17.1f)
                                .build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(initialPos));
                        PlaceRouteDriveManager.IconClearRunnableSetup();
                    }
                },250);
                break;
            case R.id.my_location_button:
                //Gather current lat & long
                if(!mGMProxyClickFlag) {
                    // The icon animation is skipped when mGMProxyClickFlag is set.
                    animateHelper.ClickIconScaleUpDownAlpha(mMyLocationButton, (float)0.7, (float)1.0, 10L, 100L);
                }
                mMyLocationButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag applies to one click only.
                        mGMProxyClickFlag = false;
                        DriveModeManager.resetHandlerRunFlag();
                        if (DriveModeManager.mMarkerRunnable != null ) {
                            DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                        }
                        // With no drive marker yet a first-fix dialog is shown; otherwise a
                        // visible non-foot drive marker is re-centred, visible compass markers
                        // lead back to the current location, and in any other case the area
                        // calculation gets the current place.
                        if (DriveModeManager.mCurrDriveMarker != null) {
                            // Reset the marker to the current position with bearing 0
                            if (DriveModeManager.mCurrDriveMarker.isVisible() && (!Objects.equals(DriveModeManager.mCurrDriveMarker.getTag(), R.mipmap.foot_marker_gold_new))) {
                                // The markers move to the last GPS location and face north, then
                                // the camera follows with bearing 0 at its current tilt and zoom.
                                DriveModeManager.mCurrDriveMarker.setPosition(new LatLng(getCurrLocation().getLatitude(),
                                        getCurrLocation().getLongitude()));
                                DriveModeManager.mCurrDriveMarker.setRotation(0.0f);

                                if (DriveModeManager.mCurrDriveComMarker != null) {
                                    DriveModeManager.mCurrDriveComMarker.setPosition(new LatLng(getCurrLocation().getLatitude(),
                                            getCurrLocation().getLongitude()));
                                    DriveModeManager.mCurrDriveComMarker.setRotation(0.0f);
                                }

                                final CameraPosition initialPosOne = new CameraPosition.Builder()
                                        .target(DriveModeManager.mCurrDriveMarker.getPosition())
                                        .bearing(0.0f)
                                        .tilt(mGoogleMap.getCameraPosition().tilt)
                                        .zoom(mGoogleMap.getCameraPosition().zoom)
                                        .build();
                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(initialPosOne), 800, null);
                               // The camera-idle listener is set only when both button tags read
                               // "OFF".
                               if (PlaceRouteDriveManager.mSpeedCamButton.getTag().equals("OFF") && PlaceRouteDriveManager.mElectricChargerButton.getTag().equals("OFF")){
                                   mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                       @Override
                                       public void onCameraIdle() {
                                           mPlaceRouteDriveManager.setMapDragListenerForReposition();
                                       }
                                   });
                               }

                               // Update the engaged CL marker if it is on screen
                               if (mPlaceRouteDriveManager.mRouteLocationManager.mCLEngagedPosition.mMarker.isVisible()){
                                   // The engaged CL marker is updated only while it is visible.
                                   mPlaceRouteDriveManager.mRouteLocationManager.setCLEngagedMarker(DriveModeManager.mCurrDriveMarker, "Engaged Origin", true);
                               }

                                } else if( DriveModeManager.mCompassMarker.isVisible() || DriveModeManager.mCompassMarkerBar.isVisible()) {
                                    // Leave the compass mode and move back to the current location
                                    mPlaceRouteDriveManager.mDriveModeManager.bubbleLevelVisibility(View.INVISIBLE);
                                    // The sensor loop is stopped before the camera moves and is
                                    // restarted in the idle listener.
                                    deactivateSensorModeLocationBroadcast(); // Stop broadcast.
                                    mPlaceRouteDriveManager.mDriveModeManager.hideCompassInfoWidget();
                                    DriveModeManager.resetHandlerRunFlag();
                                    if (DriveModeManager.mMarkerRunnable != null ) {
                                        DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                                    }
                                    final LatLng rtMarkerPos = new LatLng(getCurrLocation().getLatitude(), getCurrLocation().getLongitude());
                                    final CameraPosition rtCameraPos = new CameraPosition.Builder().target(rtMarkerPos).bearing(0.0f).tilt(mGoogleMap.getCameraPosition().tilt).zoom(mGoogleMap.getCameraPosition().zoom).build();
                                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(rtCameraPos), 1000, null); //call back is not needed
                                    //### After moving camera and stopping on the position, move all the markers to the origin position
                                    mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                        @Override
                                        public void onCameraIdle() {
                                            // Once the camera settles at the current location, all
                                            // markers are placed there facing north.
                                            DriveModeManager.mCompassMarker.setPosition(rtMarkerPos);
                                            DriveModeManager.mCompassMarker.setRotation(0.0f);
                                            DriveModeManager.mCompassMarkerBar.setPosition(rtMarkerPos);
                                            DriveModeManager.mCompassMarkerBar.setRotation(0.0f);
                                            DriveModeManager.mCompassTiltMoveDirMarker.setPosition(rtMarkerPos);
                                            DriveModeManager.mCompassTiltMoveDirMarker.setRotation(0.0f);
                                            DriveModeManager.mCurrDriveMarker.setPosition(rtMarkerPos);
                                            DriveModeManager.mCurrDriveMarker.setRotation(0.0f);
                                            if (DriveModeManager.mCurrDriveComMarker != null) {
                                                DriveModeManager.mCurrDriveComMarker.setPosition(rtMarkerPos);
                                                DriveModeManager.mCurrDriveComMarker.setRotation(0.0f);
                                            }
                                            mPlaceRouteDriveManager.mDriveModeManager.showCompassInfoWidget();
                                            // The loop is restarted only after the markers are
                                            // placed, then the camera moves once more in 500 ms.
                                            activateSensorModeLocationBroadcast(); // start broadcast.
                                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(rtCameraPos), 500, null); //call back is not needed
                                            // Clearing the listener makes this block run once.
                                            mGoogleMap.setOnCameraIdleListener(null);
                                        }
                                    });
                            } else {
                                if (mPlaceRouteDriveManager.mPlaceAreaCalMan != null) {
                                    // Uses getLocation, so the position depends on the current
                                    // drive mode.
                                    final LatLng rtMarkerPos = new LatLng(getLocation().getLatitude(), getLocation().getLongitude());
                                    String firtValue = mPlaceRouteDriveManager.mRouteLocationManager.mStart.placePrimaryText;
                                    String secondValue = mPlaceRouteDriveManager.mRouteLocationManager.mStart.placeSecondaryText;

                                    // The first two arguments are empty strings; the text comes
                                    // from the route's start place.
                                    mPlaceRouteDriveManager.mPlaceAreaCalMan.setPlaceForAreaCalculation("", "", rtMarkerPos, firtValue, secondValue);
                                }
                            }
                        } else {
                            // The dialog is skipped while the activity is finishing.
                            if (!mActivity.isFinishing())
                                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
                        }
                        // Each case ends with this call.
                        PlaceRouteDriveManager.IconClearRunnableSetup();
                    }
                }, 250);
                break;
        }
    }

    /**
     * Static so code without a reference to this instance can check the flag.
     */
    protected static boolean isGoogleMapReady() {
        return mGoogleMapReady;
    }

    /** The bottom banner's height reaches the map services, which keep their content above it. */
    protected void onAdLoadAdjustPadding(int bannerHeight) {
        if (mPlaceRouteDriveManager != null) mPlaceRouteDriveManager.onAdLoadAdjustPadding(bannerHeight);
    }

    protected void onMapConfigurationChanged() {
        // Passes the configuration change on when the manager exists.
        if (mPlaceRouteDriveManager != null) mPlaceRouteDriveManager.onConfigurationChanged();
    }

    /**
     * Setting 0 gives day, 2 night, anything else picks by the saved sunrise and sunset and
     * schedules the next switch. With sunrise 06:00 and sunset 18:00: at 12:00 day is set and
     * night is posted 6 h later; at 05:00 night is set and day follows at 06:00; at 20:00 night is
     * set and day is posted for sunrise plus 24 h.
     */
    protected void checkAndSetMapStyle() {
        // Style the map.
        try {
            // A one-element array lets the posted runnables write the result, which a local
            // boolean could not.
            final boolean[] success = new boolean[1];
            if (clickCount_mapDayNight == 0) {
                success[0] = (mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_day_json)));
            } else if (clickCount_mapDayNight == 2) {
                success[0] = (mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_night_json)));
            } else {
                // Automatic day/night style by sunrise and sunset time
                long curTimeMills = System.currentTimeMillis();
                Log.d(TAG ,"##### Google Map Styling Test Current Time Mills : "+curTimeMills);
                Log.d(TAG ,"##### Google Map Styling Test Sunrise Time Mills : "+clickCount_sunriseUtc);
                Log.d(TAG ,"##### Google Map Styling Test Sunset  Time Mills : "+clickCount_sunsetUtc);
                Log.d(TAG ,"##### Google Map Styling Test Next SR Time Mills : "+(clickCount_sunriseUtc + (24 * 60 * 60 * 1000)));

                // When the time equals sunrise exactly neither of the first two tests holds, so
                // the night branch runs.
                if ((clickCount_sunriseUtc > curTimeMills)) {
                    success[0] = (mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_night_json)));
                    if (mMapStyleChangeHandler != null) {
                        mMapStyleChangeHandler.postDelayed(mMapStyleChnageRunnable = new Runnable() {
                            @Override
                            public void run() {
                                success[0] = (mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_day_json)));
                            }
                        }, (clickCount_sunriseUtc - curTimeMills));
                    }
                } else if ((clickCount_sunriseUtc < curTimeMills) && (curTimeMills < clickCount_sunsetUtc)) {
                    success[0] = (mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_day_json)));
                    if (mMapStyleChangeHandler != null) {
                        mMapStyleChangeHandler.postDelayed(mMapStyleChnageRunnable = new Runnable() {
                            @Override
                            public void run() {
                                success[0] = (mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_night_json)));
                            }
                        }, (clickCount_sunsetUtc - curTimeMills));
                    }
                } else {
                    success[0] = (mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_night_json)));
                    if (mMapStyleChangeHandler != null) {
                        mMapStyleChangeHandler.postDelayed(mMapStyleChnageRunnable = new Runnable() {
                            @Override
                            public void run() {
                                success[0] = (mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mActivity, R.raw.map_style_day_json)));
                            }
                        }, ((clickCount_sunriseUtc + (24 * 60 * 60 * 1000)) - curTimeMills));
                    }
                }
            }

        } catch (Resources.NotFoundException e) {
            // Style resource not found; keep the current style.
        } catch (NullPointerException e) {
            // A null map or activity ends up here; the user gets a toast while the activity is
            // alive.
            if (!mActivity.isFinishing()) {
                if (mToast != null) {
                    mToast.setText("Fail to set map style.");
                    mToast.show();
                }
            }
        }
    }
        /**
         * Location updates are stopped and the client disconnected before its callbacks are
         * unregistered. Then the manager is destroyed, pending runnables cancelled, settings and
         * the last location saved, drawables cleared and the foreground notification and service
         * stopped.
         */
        protected void onMapDestroy() {
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                mGoogleApiClient.unregisterConnectionFailedListener(this);
            }
            if (mPlaceRouteDriveManager != null) {
                mPlaceRouteDriveManager.onDestroy();
            }
            if (mGpsStatusHandler != null) {
                if (mGpsStatusRunnable != null) {
                    mGpsStatusHandler.removeCallbacks(mGpsStatusRunnable);
                    mGpsStatusHandler = null;
                    mGpsStatusRunnable = null;
                }
            }

            if (mMapStyleChangeHandler != null) {
                if (mMapStyleChnageRunnable != null) {
                    mMapStyleChangeHandler.removeCallbacks(mMapStyleChnageRunnable);
                    mMapStyleChangeHandler = null;
                }
            }
            SharedPreference.write(SharedPreference.MAP_TRAFFIC_CONF, clickCount_mapTrafficBool);
            SharedPreference.writeFloat(SharedPreference.MAP_TILT_CONF, clickCount_mapTiltValue);
            SharedPreference.write(SharedPreference.MAP_TILT_DRIVE_CONF, clickCount_mapTiltAtDriveMode);
            // The last location saved comes from getLocation, so it depends on the current drive
            // mode.
            SharedPreference.writeDouble(SharedPreference.LAST_LOCATION_LAT, getLocation().getLatitude());
            SharedPreference.writeDouble(SharedPreference.LAST_LOCATION_LON, getLocation().getLongitude());

            Log.d(TAG, "################# TiltValue is : " + clickCount_mapTiltValue);

            // Clearing the drawables drops the images held by these static views.
            mMapTrafficButtonOrgBlock.setImageDrawable(null);
            mMapTiltButtonOrgBlock.setImageDrawable(null);
            mMapTypeButtonOrgBlock.setImageDrawable(null);
            mMyLocationButtonOrgBlock.setImageDrawable(null);
            mZoomInButtonOrgBlock.setImageDrawable(null);
            mZoomOutButtonOrgBlock.setImageDrawable(null);

            mMapTrafficButton.setImageDrawable(null);
            mMapTiltButton.setImageDrawable(null);
            mMapTypeButton.setImageDrawable(null);
            mMyLocationButton.setImageDrawable(null);
            mZoomInButton.setImageDrawable(null);
            mZoomOutButton.setImageDrawable(null);

            mGpsSatelliteStatusIcon.setImageDrawable(null);
            mHalfMapZoomOutButton.setImageDrawable(null);
            mHalfMapZoomInButton.setImageDrawable(null);
            mHalfMapMaxZoomButton.setImageDrawable(null);
            mShoutMapZoomOutBlock = null;
            // Later isGoogleMapReady calls return false.
            mGoogleMapReady = false;

            // Stop Service
            NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted with FOREGROUND_NOTI_ID in onStartCommand.
            if (notificationManager != null) {
                notificationManager.cancel(FOREGROUND_NOTI_ID);
            }

            // stopService targets the class, so it stops whichever instance the platform started
            // through onStartCommand.
            Intent stopIntent = new Intent(mContext.getApplicationContext(), GoogleMapClient.class);
            mContext.stopService(stopIntent);
            MainActivity.mIsForegroundLocService = false;
    }

    /**
     * The client is disconnected but kept, so onMapResume can reconnect it; the sensor loop, the
     * watchdog and the NMEA listeners are stopped as well.
     */
    protected void onMapPause(){
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
        }
        deactivateSensorModeLocationBroadcast();

        if (mPlaceRouteDriveManager != null) {
            mPlaceRouteDriveManager.onPause();
        }
        if (mGpsStatusHandler != null) {
            if (mGpsStatusRunnable != null) {
                mGpsStatusHandler.removeCallbacks(mGpsStatusRunnable);
                mGpsStatusRunnable = null; // mGpsStatusHandler must not be NULL
            }
        }
        unregNMEAListener();
    }

    /**
     * Passes the stop on when the manager exists.
     */
    protected void onMapStop() {
        if(mPlaceRouteDriveManager != null) {
            mPlaceRouteDriveManager.onStop();
        }
    }

    /**
     * Reconnects only an existing client; onConnected then asks for updates again and may register
     * the NMEA listeners. A non-empty place id is loaded once, and the id, texts, type and token
     * are cleared so a later resume does not load it again.
     */
    protected void onMapResume(String placeID, String invokeID, LatLng placeLatLng, String primaryTXT, String secondaryTXT, int placeType, AutocompleteSessionToken autoCompSessionToken, boolean checkMapStyle, boolean checkMapMaxZoom) {
        if (mGoogleApiClient != null) {
            mPlaceID = placeID;
            mInvokeID = invokeID;
            mPlaceLatLng = placeLatLng;
            mPrimaryTXT = primaryTXT;
            mSecondaryTXT = secondaryTXT;
            mPlaceType = placeType;
            mAutoCompSessionToken = autoCompSessionToken;
            mGoogleApiClient.connect();
            //####==== Load the place selected by the user
            if(!TextUtils.isEmpty(mPlaceID) && mPlaceRouteDriveManager !=null) {
                mPlaceRouteDriveManager.getPlaceWithPlaceID(mPlaceID, mInvokeID, mPlaceLatLng, mPrimaryTXT, mSecondaryTXT, mPlaceType, mAutoCompSessionToken);
                mPlaceID = null;
                mPrimaryTXT = "";
                mSecondaryTXT = "";
                // -100 stands for no place type.
                mPlaceType = -100;
                mAutoCompSessionToken = null;
            }
        }

        // Reset GPS status variables
        mFixQuality = 0;
        // GPS status starts from scratch, as after a fresh connect, so the watchdog is not armed
        // until the NMEA listeners report a fix.
        mFixQualityTmp = 0;
        mGNSSAvgSNR = 0.0f;
        mGPSAvgSNR = 0.0f;
        mNumSatellite = 0;
        mHDOP = 100.0;
        mGpsLostFlag = false;

        // Each flag lets the caller refresh the style or the zoom limit after the settings
        // changed.
        if (checkMapStyle) { checkAndSetMapStyle(); }
        if (checkMapMaxZoom) { if (mGoogleMap != null) { mGoogleMap.setMaxZoomPreference(clickCount_mapMaxZoomLevel); } }
        // The half-map max-zoom button uses the refreshed value even when the map limit is not
        // refreshed.
        mMapMaxZoomLevelForVOM = clickCount_mapMaxZoomLevel;

        if (mPlaceRouteDriveManager != null) { mPlaceRouteDriveManager.onResume(); }
    }

    /**
     * Returns early when already registered or without fine location. From Android 7.0 on it uses
     * OnNmeaMessageListener and GnssStatus.Callback, otherwise GpsStatus listeners; both post to
     * the main looper.
     */
    protected void regNMEAListener(){
        if(mLocationManager != null)
            return;
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7.0 and above
                onNmeaMessageListener = new OnNmeaMessageListener() {
                    // Sentences that share one timestamp lead to only one signal-level check.
                    long prevTimeStamp = 0;
                    @Override
                    public void onNmeaMessage(String message, long timestamp) {
                        if (message.startsWith("$")) {
                            String[] tokens = message.split(",");
                            // Only sentences starting with "$GPGGA" are parsed, so other talker
                            // ids go to the signal-level branch. For tokens 6 to 9 "1", "08",
                            // "0.9", "545.4": fix 1, 8 satellites, at least 6, so the altitude
                            // becomes 545.4.
                            if (tokens[0].startsWith("$GPGGA") && tokens.length >= 10) {
                                try {
                                    mFixQuality = tokens[6].isEmpty() ? 0 : Integer.parseInt(tokens[6].trim());
                                    mNumSatellite = tokens[7].isEmpty() ? 0 : Integer.parseInt(tokens[7].trim());
                                    mHDOP = (tokens[8].isEmpty()) ? 100.0 : Double.parseDouble(tokens[8].trim());
                                    if ((mFixQuality != 0 ) && (mNumSatellite >= NMEA_MIN_NUM_TRACKED_SAT_FOR_ALT) && (!tokens[9].isEmpty())) {
                                        mAltitudeFromNMEA = Double.parseDouble(tokens[9].trim());
                                    } else {
                                        mAltitudeFromNMEA = -555.0;
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                } catch (NumberFormatException e) {
                                }
                                Log.e(TAG, "####### NMEA GPS fix quality : " + mFixQuality + "   ####### NMEA being tracked and used satellites : " + mNumSatellite);
                            } else if (this.prevTimeStamp != timestamp) {
                                // No $GPGGA sentence: derive the fix from the average SNR
                                this.prevTimeStamp = timestamp;
                                // An average above 22 counts as a fix; on Android 8.0 and above
                                // the altitude is raised by half the vertical accuracy, e.g. 100 m
                                // with 8 m accuracy gives 104 m.
                                if (mGNSSAvgSNR > GNSS_MIN_SNR_FOR_SAT_LOST) {
                                    mFixQuality = 1;
                                    mAltitudeFromNMEA = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? (getCurrLocation().getAltitude() + getCurrLocation().getVerticalAccuracyMeters() / 2.0f) : getCurrLocation().getAltitude());
                                } else {
                                    mFixQuality = 0;
                                    mAltitudeFromNMEA = -555.0;
                                }
                                Log.e(TAG, "####### Avg. SNR : " + mGNSSAvgSNR + "   ####### Altitude : " + mAltitudeFromNMEA);
                            }
                        }
                    }
                };
                mLocationManager.addNmeaListener(onNmeaMessageListener, new Handler(Looper.getMainLooper()));
                // Averages C/N0 over the satellites used in the fix: three at 30, 25 and 35 give
                // 30; none used gives 0.
                mGnssStatusCallback = new GnssStatus.Callback() {
                    @Override
                    public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
                        super.onSatelliteStatusChanged(status);
                        int numSatelliteInView = status.getSatelliteCount();
                        int numSatelliteInUse = 0;
                        float curSNR = 0.0f;
                        for (int i = 0; i < numSatelliteInView; i++) {
                            if (status.usedInFix(i)) {
                                numSatelliteInUse = numSatelliteInUse + 1;
                                curSNR = curSNR + status.getCn0DbHz(i);
                            }
                        }
                        mGNSSAvgSNR = (numSatelliteInUse > 0) ? ((float) (curSNR / numSatelliteInUse)) : 0.0f;
                        Log.e(TAG, "XXXXXXXXXXXXXXXXXXXXXXX Total satellites : " + numSatelliteInView + ", Number used satellites : " + numSatelliteInUse + ", SNR : " + curSNR + ", avg SNR : " + mGNSSAvgSNR);
                    }

                    @Override
                    public void onFirstFix(int ttffMillis) {
                        super.onFirstFix(ttffMillis);
                    }

                    @Override
                    public void onStarted() {
                        super.onStarted();
                    }

                    @Override
                    public void onStopped() {
                        super.onStopped();
                    }
                };
                mLocationManager.registerGnssStatusCallback(mGnssStatusCallback, new Handler(Looper.getMainLooper()));
            } else { //Android 6.0 and below
                // GGA quality goes to mFixQualityTmp; mFixQuality is set to 1 for a nonzero
                // quality and not changed by a zero one. The GGA altitude is used with 6 or more
                // satellites, otherwise the last GPS altitude.
                mNmeaListener = new GpsStatus.NmeaListener() {
                    long prevTimeStamp = 0;
                    @Override
                    public void onNmeaReceived(long timestamp, String message) {
                        if (message.startsWith("$")) {
                            String[] tokens = message.split(",");
                            if (tokens[0].startsWith("$GPGGA") && tokens.length >= 10) {
                                try {
                                    mFixQualityTmp = tokens[6].isEmpty() ? 0 : Integer.parseInt(tokens[6].trim());
                                    mNumSatellite = tokens[7].isEmpty() ? 0 : Integer.parseInt(tokens[7].trim());
                                    mHDOP = (tokens[8].isEmpty()) ? 100.0 : Double.parseDouble(tokens[8].trim());
                                    if ((mFixQualityTmp != 0 ) && (mNumSatellite >= NMEA_MIN_NUM_TRACKED_SAT_FOR_ALT) && (!tokens[9].isEmpty())) {
                                        mFixQuality = 1;
                                        mAltitudeFromNMEA = Double.parseDouble(tokens[9].trim());
                                    } else if (mFixQualityTmp != 0 ) {
                                        mFixQuality = 1;
                                        mAltitudeFromNMEA = getCurrLocation().getAltitude();
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                }
                                Log.e(TAG, "$$$$$$$ NMEA GPS fix quality : " + mFixQualityTmp + "   $$$$$$$ NMEA being tracked and used satellites : " + mNumSatellite);
                            } else if (tokens[0].startsWith("$GPRMC")) {
                                try {
                                    mDataValidity = (!tokens[2].isEmpty() && tokens[2].trim().equals("A")) ? 1 : 0;
                                } catch (ArrayIndexOutOfBoundsException e) {
                                }
                                Log.e(TAG, "$$$$$$$ NMEA GPS data validity : " + mDataValidity);
                            } else if ((this.prevTimeStamp != timestamp) && (mFixQualityTmp == 0)) {
                                this.prevTimeStamp = timestamp;
                                if (mGPSAvgSNR > GPS_MIN_SNR_FOR_SAT_LOST) {
                                    mFixQuality = 1;
                                    mAltitudeFromNMEA = getCurrLocation().getAltitude();
                                } else {
                                    mFixQuality = 0;
                                    mAltitudeFromNMEA = -555.0;
                                }
                            }
                        }//End of if from $ check
                        Log.e(TAG, "$$$$$$$$$$ NMEA Listener Received. Timestamp : " + timestamp + " :: " + message);
                    }
                };
                mLocationManager.addNmeaListener(mNmeaListener);
                // Averages SNR over satellites used in the fix, but only with at least 3 of them;
                // two satellites give 0.0.
                mGpsStatusListener = new GpsStatus.Listener() {
                    @Override
                    public void onGpsStatusChanged(int event) {
                        if(event == android.location.GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                            if(mLocationManager != null) {
                                GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                                if (gpsStatus != null) {
                                    int numSatelliteInUse = 0;
                                    int numSatelliteInView = 0;
                                    float curSNR = 0.0f;
                                    Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
                                    for (GpsSatellite satellite : satellites) {
                                        if (satellite.usedInFix()) {
                                            numSatelliteInUse++;
                                            curSNR = curSNR + satellite.getSnr();
                                        }
                                        numSatelliteInView++;
                                    }
                                    mGPSAvgSNR = (numSatelliteInUse >= NMEA_MIN_NUM_TRACKED_SAT_FOR_GPS) ? ((float)(curSNR/numSatelliteInUse)) : 0.0f;
                                    // FixQuality is left to the NMEA listener.
                                    Log.e(TAG, "XXXXXXXXXXXXXXXXXXXXXXX Total satellites : " + numSatelliteInView + ", Number used satellites : " + numSatelliteInUse + ", SNR : " + curSNR + ", avg SNR : " + mGPSAvgSNR);
                                }
                            }
                        }

                    }
                };
                mLocationManager.addGpsStatusListener(mGpsStatusListener);
            }
        }
    }

    /**
     * Each listener is removed with the API that registered it. The manager reference and all fix
     * state are then reset, so regNMEAListener can register again and the watchdog sees no fix.
     */
    protected void unregNMEAListener(){
        // unregister GNSS/NMEA listeners
        if (mLocationManager != null){
            if (mGnssStatusCallback != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
                    mGnssStatusCallback = null;
                }
            }
            if (onNmeaMessageListener != null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mLocationManager.removeNmeaListener(onNmeaMessageListener);
                    onNmeaMessageListener = null;
                }
            }
            if (mGpsStatusListener != null){
                mLocationManager.removeGpsStatusListener(mGpsStatusListener);
                mGpsStatusListener = null;
            }
            if (mNmeaListener != null) {
                mLocationManager.removeNmeaListener(mNmeaListener);
                mNmeaListener = null;
            }
        }

        mLocationManager = null;
        mAltitudeFromNMEA = -555.0;
        mFixQuality = 0;
        mFixQualityTmp = 0;
        mGNSSAvgSNR = 0.0f;
        mGPSAvgSNR = 0.0f;
        mNumSatellite = 0;
        mHDOP = 100.0;
        mGpsLostFlag = false;
    }
}
