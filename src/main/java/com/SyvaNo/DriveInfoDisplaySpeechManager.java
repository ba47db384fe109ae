/*
 * Runs the drive screen's on-screen and spoken guidance from location fixes. DriveModeManager
 * calls firstFixConfig once, then updateLocationAndInfo on every fix. That call updates speed,
 * distance and zoom, advances steps through checkStepProgress while a route card is set, and
 * refreshes the info block, road name, speed limit and speed cameras. initDriveInfo starts a route
 * card and endGuidance drops it. Many views and the road data are static so other classes can
 * reach them; each new instance reassigns them. All speech passes through TTSpeechNotice and
 * speak, which share SystemAudioManager's TTS engine and audio focus.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shows the drive screen's guidance (speed, turn-by-turn cards, info blocks, speed limit, speed
 * cameras and chargers) and speaks it. It follows the progress on the route card being driven,
 * step by step, and keeps the accumulated distance and time for the info blocks and for
 * DrivePathRecorder. DriveModeManager creates one and feeds it every location fix.
 */
public class DriveInfoDisplaySpeechManager implements OverpassUrlManager.OverpassWayInfoTaskFinishListener {
    private static final String TAG = "CWoodDriveInfoSpeech";

    // Distances (m) for the spoken turn notices, and their voice-guide settings below.
    private static final int[] TURN_NOTICE_DISTANCE = {1000, 500, 300, 100};
    // A step is left once the end of its polyline is this close (m).
    private static final float STEP_PASS_DISTANCE = 15.0f;
    // The destination counts as reached this close (m).
    private static final float ARRIVE_DISTANCE = 25.0f;
    // Speed cameras ahead are spoken from this distance (m), within this bearing (degree).
    private static final float SPEED_CAM_NOTICE_DISTANCE = 600.0f;
    private static final float SPEED_CAM_AHEAD_BEARING = 30.0f;
    // A spoken over-speed warning is repeated at most this often (ms).
    private static final long SPEED_OVER_NOTICE_INTERVAL = 30000L;
    // A weather notice when stopped, and a video ad, come at most this often (ms).
    private static final long WEATHER_NOTI_INTERVAL = 60L * 60L * 1000L;
    private static final long VIDEO_AD_INTERVAL = 30L * 60L * 1000L;
    // Speed (km/h) per step of the zoom table while auto zoom is on.
    private static final float ZOOM_INDEX_SPEED_STEP = 6.0f;
    // Speed camera icons are labelled 0, 10 ... 200.
    private static final int MAX_NUM_OF_SPEED_DEGREE = 20;

    /** Tag data of the step info window marker: read by UnifiedCustomInfoWinAdapter. */
    public class stepWinInfoData {
        /**
         * Drawable id from getManeuverDrawable. The constructor starts it at the straight icon, so
         * a window that was never filled still has a picture.
         */
        private int maneuverID;
        /**
         * Empty until a Nominatim lookup in updateStepInfoWindow returns. A "no-data" answer is
         * stored as empty too.
         */
        private String stepAddress;
        /**
         * The step's "html" text, shown as the instruction line.
         */
        private String htmlInstruction;
        /**
         * Formatted by getDistanceString, so it uses the unit setting in force when the window was
         * filled.
         */
        private String stepDistance;
        /**
         * The step's "dura_t" text, passed on unformatted.
         */
        private String stepDuration;

        public stepWinInfoData() {
            maneuverID = R.drawable.maneuver_straight;
            stepAddress = "";
            htmlInstruction = "";
            stepDistance = "";
            stepDuration = "";
        }

        public int getManeuverID() { return maneuverID; }
        public String getStepAddress() { return stepAddress; }
        public String getHtmlInstruction() { return htmlInstruction; }
        public String getStepDisatnce() { return stepDistance; }
        public String getStepDuration() { return stepDuration; }
    }

    /**
     * updateStepInfoWindow calls finishUpdateStepInfoWin once the data is ready, with or without
     * an address.
     */
    public interface stepInfoWinListener {
        void finishUpdateStepInfoWin();
    }

    /**
     * initDriveInfo passes the step index that guidance starts from.
     */
    public interface initDriveInfoFinishListener {
        void initDriveInfoFinished(int lowestIndex);
    }

    /**
     * A plain completion callback. routeBreakNotice calls it after the effect sound, and
     * driveModeCancel after the exit click.
     */
    public interface playingFinishListener {
        void finishEffectSound();
    }

    // basic information
    protected Activity mActivity;
    private Context mContext;
    /**
     * Its start/destination card exit button is what driveModeCancel clicks.
     */
    private RouteLocationManager mRouteLocationManager;
    /**
     * Requests and releases audio focus around speech in speak.
     */
    private SystemAudioManager mSysAudioManager;
    /**
     * Supplies the map and the tunnel flag, and receives guideFinish when guidance ends.
     */
    protected DriveModeManager mDMManager;
    /**
     * Taken from SystemAudioManager.mTTS. initDriveInfo and speak read it again while it is null,
     * so an engine built later is picked up.
     */
    protected TextToSpeech mTTS;

    // 주행 경로 진행 상태
    protected GoogleDirectionsJSONParser.ResultRouteRecord mRouteCardToGo;
    /**
     * Index into routePoints and routeDriveInstruction, which run in parallel by step.
     * initNewStepInfo clamps it to 0..step count - 1.
     */
    protected int mCurrentStepIndex;
    /**
     * A copy of the step's points, so changes here leave the route card's lists untouched.
     * calRemainStepDistance measures along this list.
     */
    protected List<LatLng> mCurrPolylineSegments;
    /**
     * The next step's points, or on the last step only its end point.
     */
    protected List<LatLng> mNextPolylineSegments;
    /**
     * Sizes saved with the lists in initNewStepInfo. A current size of 1 or 0 makes
     * checkStepProgress advance on the next fix.
     */
    protected int mCurrPolylineSegSize, mNextPolylineSegSize, mTotalPolylineSegSize;
    /**
     * Point index in the current step for the real position. The setters clamp it to the step's
     * points, and initNewStepInfo resets it to 0.
     */
    protected int mCurrRealPointIndex;
    /**
     * Same as the real index but for the preview and proxy position; it is reset together with it.
     */
    protected int mCurrTestPointIndex;
    /**
     * True while initNewStepInfo or initDriveInfo rebuild the step state; updateLocationAndInfo
     * skips step progress then.
     */
    protected boolean mPolySegUpdating;
    /**
     * While true, initNewStepInfo announces no waypoints. This class clears it only on a
     * normal_start.
     */
    protected boolean mWaypointSkipFlag;
    protected stepWinInfoData mStepWinInfoData;
    /**
     * One flag per TURN_NOTICE_DISTANCE entry, all cleared at each new step, so each distance is
     * spoken at most once per step.
     */
    private boolean[] mTurnNoticeDone;
    /**
     * Set on arrival so arrival is handled once. While it is set no step progress runs;
     * initDriveInfo clears it.
     */
    private boolean mArrivedFlag;
    /**
     * Metres left on the current step: the step's dist_v at each new step, then the value measured
     * from the position on every fix.
     */
    private double mRemainStepDistance;

    // speed, zoom, accumulated time / distance
    private float mSpeedMetric;
    /**
     * Set on each fix to round(km/h / 6), clamped to the zoom table; e.g. 20 m/s is 72 km/h,
     * giving index 12.
     */
    protected int mZoomIndex;
    /**
     * A copy of the last fix. When it is null, the next fix adds no distance, as happens after a
     * reset.
     */
    private Location mPrevLocation;
    /**
     * Info-block totals, in metres and elapsed-realtime ms. firstFixConfig restarts the time, and
     * resetAccumTimeDistanceCamLoad restarts both.
     */
    private double mAccumDistance;
    private long mAccumStartTime;
    /**
     * A second distance and time pair for DrivePathRecorder. Only initPathRecordingData restarts
     * it, so resetting the info block does not touch it.
     */
    private double mPathRecAccDistance;
    private long mPathRecStartTime;
    /**
     * elapsedRealtime stamps for the throttles. The over-speed stamp starts at 0, so the first
     * warning is not held back.
     */
    private long mLastWeatherNotiTime, mLastVideoAdTime, mLastSpeedOverNoticeTime;
    /**
     * The arrival dialog view in the content frame while it is shown, otherwise null.
     */
    protected View mGuideFinishDialog;
    /**
     * Set to true by TTSpeechNotice when a type 7 notice is spoken.
     */
    protected boolean mShoutReport100Noti;

    // road name & speed limit (OSRM / Overpass)
    protected static String mOsrmStrRoadName = "";
    /**
     * Only the first id is read, and a change in it starts a new Overpass lookup.
     */
    protected static ArrayList<Double> mOsrmNearestNodeIds = null;
    /**
     * Digits of the current way's limit, or "no_data"; "no_data" goes with the limit block being
     * slid out.
     */
    protected static String mOverpassStrSpeedLimit = "no_data";
    private OverpassUrlManager mOverpassMan;
    /**
     * The node of the last Overpass request, so the same first node is not queried again on every
     * fix.
     */
    private Double mLastQueriedNodeId;
    /**
     * The last road name seen, kept whether or not it was spoken, so only a change triggers
     * speech.
     */
    private String mLastSpokenRoadName;

    // step address lookup
    private NominatimUrlManager mNominatimMan;
    /**
     * Checked before any address lookup. Without a connection the step window reports at once,
     * with no address.
     */
    private networkManager mNetworkManager;

    // speed cameras & electric chargers
    protected List<KoreaSpeedCamJSONParser.speedCamera> mSpeedCamListAll, mSpeedCamListIn30KmRadius, mSpeedCamListIn7KmRadius;
    /**
     * Charger lists, filtered the same way as the camera lists.
     */
    protected List<KoreaElectricChargerJSONParser.electricCharger> mElectricChargerListAll, mElectricChargerListIn30KmRadius, mElectricChargerListIn7KmRadius;
    /**
     * 21 camera icons indexed by limit / 10, plus one charger icon. setupMarkerIcons builds them
     * once.
     */
    protected List<BitmapDescriptor> mCamBitmapDescriptorList, mChargerBitmapDescriptorList;
    /**
     * Markers currently on the map, kept so removeCamAndChargerMarkers can take them all off.
     */
    private List<Marker> mCamMarkerList, mChargerMarkerList;
    /**
     * Centres of the last loads. A null m7KmLoadCenter lets the next 7 km load run even with
     * onlyWhenMovedAway. checkSpeedCameras reloads the 30 km list only from a non-null centre.
     */
    private LatLng m30KmLoadCenter, m7KmLoadCenter;
    /**
     * Cameras already announced. HashSet membership depends on the camera class's equals and
     * hashCode. initDriveInfo and clearOSMSpeedCamRelatives clear it.
     */
    private Set<KoreaSpeedCamJSONParser.speedCamera> mNoticedCamSet;

    // views
    protected static View mDrivingLayout;
    /**
     * These views are static so other classes can reach them; each new instance binds them again
     * to the current activity's views.
     */
    protected static View mNaviSpeedMeterBlock;
    protected static TextView mCurrSpeedUnit_Text;
    protected static CardView mTurnByTurnCard_Now, mTurnByTurnCard_Next;
    protected static FloatingActionButton mShoutReportOnMapFAB;
    protected static ImageButton mDeviceTiltLockUnLockButton, mScreenRotLockUnLockButtton;
    protected TextView mCurrSpeed_Text;
    protected TextView mGPSAltTV, mGPSLocationTV;
    protected View mGPSLocationValueTVBlock;
    protected View mWaySpeedLimitBlock;
    private TextView mWaySpeedLimit_Text;
    private ImageView mTurnNowManeuverIV, mTurnNextManeuverIV;
    private TextView mTurnNowDistanceTV, mTurnNowInstructionTV, mTurnNextDistanceTV;
    protected LinearLayout mNaviInfoLinearBlock, mNaviInfoLinearFirstBlock, mNaviInfoLinearSecondBlock;
    private TextView mAvgSpeed_Text, mRoadName_Text, mCurrTime_Text, mTime_Text, mDistance_Text;
    protected ImageButton mNaviInfoMenuButton;
    protected ImageButton mShoutReportCamButton;
    /**
     * Container over the drive screen that holds the on-drive menu list. Its visibility is the
     * menu's open state.
     */
    private View mOnDriveMenuContainer;
    private ListView mOnDriveMenuListView;
    /**
     * Button and list bounds in the container's coordinates. updateMenuRects sets them, and the
     * menu animation uses them as its start and end points.
     */
    protected Rect mMoreButtonRect, mDriveMenuListViewRect;

    // overlay info window (shown over other apps while the app is in the background)
    private TextView mOverlayInfoWin;

    /**
     * Wall-clock "HH:mm" in the default locale, for the current time and the arrival estimate.
     */
    private SimpleDateFormat mClockFormatter;

    /**
     * Needs the activity's layout inflated, because every view is looked up by id and used at
     * once. It also resets the static road and limit data to their empty values.
     */
    public DriveInfoDisplaySpeechManager(Activity activity, Context context, RouteLocationManager routeLocationManager,
                                         SystemAudioManager systemAudioManager, DriveModeManager driveModeManager) {
        mActivity = activity;
        mContext = context;
        mRouteLocationManager = routeLocationManager;
        mSysAudioManager = systemAudioManager;
        mDMManager = driveModeManager;
        mTTS = SystemAudioManager.mTTS;

        mRouteCardToGo = null;
        mCurrentStepIndex = 0;
        mCurrPolylineSegments = new ArrayList<>();
        mNextPolylineSegments = new ArrayList<>();
        mCurrPolylineSegSize = mNextPolylineSegSize = mTotalPolylineSegSize = 0;
        mCurrRealPointIndex = mCurrTestPointIndex = 0;
        mPolySegUpdating = false;
        mWaypointSkipFlag = false;
        mStepWinInfoData = new stepWinInfoData();
        mTurnNoticeDone = new boolean[TURN_NOTICE_DISTANCE.length];
        mArrivedFlag = false;
        mRemainStepDistance = 0;

        mSpeedMetric = 0;
        mZoomIndex = 0;
        mPrevLocation = null;
        mAccumDistance = 0;
        // Time and distance start now; firstFixConfig restarts the time at the first fix.
        mAccumStartTime = SystemClock.elapsedRealtime();
        mPathRecAccDistance = 0;
        mPathRecStartTime = SystemClock.elapsedRealtime();
        // The first weather notice and video ad come one interval after the drive screen starts.
        mLastWeatherNotiTime = mLastVideoAdTime = SystemClock.elapsedRealtime();
        mLastSpeedOverNoticeTime = 0;
        mGuideFinishDialog = null;
        mShoutReport100Noti = false;

        // The static road data is reset, so an earlier instance's road name and limit do not carry
        // over.
        mOsrmStrRoadName = "";
        mOsrmNearestNodeIds = null;
        mOverpassStrSpeedLimit = "no_data";
        // Overpass results come back through OverpassWayUrlTaskFinishCallback.
        mOverpassMan = new OverpassUrlManager(mActivity, mContext, this);
        mLastQueriedNodeId = null;
        mLastSpokenRoadName = "";

        mNominatimMan = new NominatimUrlManager(mActivity, mContext, null);
        mNetworkManager = new networkManager(mContext);

        mSpeedCamListAll = new ArrayList<>();
        mSpeedCamListIn30KmRadius = new ArrayList<>();
        mSpeedCamListIn7KmRadius = new ArrayList<>();
        mElectricChargerListAll = new ArrayList<>();
        mElectricChargerListIn30KmRadius = new ArrayList<>();
        mElectricChargerListIn7KmRadius = new ArrayList<>();
        mCamBitmapDescriptorList = new ArrayList<>();
        mChargerBitmapDescriptorList = new ArrayList<>();
        mCamMarkerList = new ArrayList<>();
        mChargerMarkerList = new ArrayList<>();
        m30KmLoadCenter = m7KmLoadCenter = null;
        mNoticedCamSet = new HashSet<>();

        mClockFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // 운전 정보 화면 (activity_main 의 DrivingTopLayout)
        mDrivingLayout = mActivity.findViewById(R.id.DrivingTopLayout);
        mTurnByTurnCard_Now = mActivity.findViewById(R.id.turn_by_turn_card_now);
        mTurnNowManeuverIV = mActivity.findViewById(R.id.turn_by_turn_now_maneuver);
        mTurnNowDistanceTV = mActivity.findViewById(R.id.turn_by_turn_now_distance);
        mTurnNowInstructionTV = mActivity.findViewById(R.id.turn_by_turn_now_instruction);
        mTurnByTurnCard_Next = mActivity.findViewById(R.id.turn_by_turn_card_next);
        mTurnNextManeuverIV = mActivity.findViewById(R.id.turn_by_turn_next_maneuver);
        mTurnNextDistanceTV = mActivity.findViewById(R.id.turn_by_turn_next_distance);

        mGPSLocationValueTVBlock = mActivity.findViewById(R.id.gps_location_value_block);
        mGPSAltTV = mActivity.findViewById(R.id.gps_altitude_value);
        mGPSLocationTV = mActivity.findViewById(R.id.gps_location_value);

        mWaySpeedLimitBlock = mActivity.findViewById(R.id.way_speed_limit_block);
        mWaySpeedLimit_Text = mActivity.findViewById(R.id.way_speed_limit_text);
        // The limit circle is red; its text is set when an Overpass limit arrives.
        mWaySpeedLimit_Text.setBackgroundResource(R.drawable.circle_for_speed_limit_red);

        mNaviSpeedMeterBlock = mActivity.findViewById(R.id.navi_speed_meter_block);
        mCurrSpeed_Text = mActivity.findViewById(R.id.navi_curr_speed_text);
        mCurrSpeedUnit_Text = mActivity.findViewById(R.id.navi_curr_speed_unit_text);
        // Speed shows 0 until the first fix.
        mCurrSpeed_Text.setBackgroundResource(R.drawable.circle_for_navi_speed_info_blue);
        mCurrSpeed_Text.setText("0");
        // clickCount_metric 1 is the imperial setting throughout this class: MPH, feet and miles.
        mCurrSpeedUnit_Text.setText((ImageButtonClickListener.clickCount_metric == 1) ? "MPH" : "Km/h");

        mNaviInfoLinearBlock = mActivity.findViewById(R.id.navi_info_linear_block);
        mNaviInfoLinearFirstBlock = mActivity.findViewById(R.id.navi_info_linear_first_block);
        mNaviInfoLinearSecondBlock = mActivity.findViewById(R.id.navi_info_linear_second_block);
        mAvgSpeed_Text = mActivity.findViewById(R.id.navi_info_avg_speed_text);
        mRoadName_Text = mActivity.findViewById(R.id.navi_info_road_name_text);
        mCurrTime_Text = mActivity.findViewById(R.id.navi_info_curr_time_text);
        mTime_Text = mActivity.findViewById(R.id.navi_info_time_text);
        mDistance_Text = mActivity.findViewById(R.id.navi_info_distance_text);
        mNaviInfoLinearFirstBlock.setBackgroundResource(R.drawable.round_rec_for_navi_avg_speed_roadname_blue);
        mNaviInfoLinearSecondBlock.setBackgroundResource(R.drawable.round_rec_for_navi_curtime_time_distance_blue);
        // Free run shows accumulated time and distance; startDriving switches to "ArriveMode".
        mNaviInfoLinearBlock.setTag("AccumMode");

        mNaviInfoMenuButton = mActivity.findViewById(R.id.navi_info_menu_button);
        mNaviInfoMenuButton.setImageResource(R.drawable.more_vertical);
        mNaviInfoMenuButton.setBackgroundResource(R.drawable.round_rec_for_navi_vertical_more_button);
        // The tag records the button's state as a drawable id: the more-button background when the
        // menu is closed, clear_icon when it is open.
        mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button);
        mOnDriveMenuContainer = mActivity.findViewById(R.id.on_drive_menu_container);
        mOnDriveMenuListView = mActivity.findViewById(R.id.on_drive_menu_listview);
        mMoreButtonRect = new Rect();
        mDriveMenuListViewRect = new Rect();

        mShoutReportOnMapFAB = mActivity.findViewById(R.id.shout_report_on_map_fab);
        mShoutReportOnMapFAB.setImageResource(R.drawable.road_report);
        mShoutReportCamButton = mActivity.findViewById(R.id.shout_report_cam_button);
        mShoutReportCamButton.setImageResource(R.drawable.camera_h);

        mDeviceTiltLockUnLockButton = mActivity.findViewById(R.id.device_tilt_lock_unlock_button);
        mScreenRotLockUnLockButtton = mActivity.findViewById(R.id.screen_rot_lock_unlock_button);
        // The tilt and rotation buttons start from the saved setting flags, and each tag holds its
        // icon id.
        int tiltIcon = GoogleMapClient.clickCount_mapTraverse ? R.drawable.device_tilt_icon : R.drawable.device_tilt_lock_icon;
        mDeviceTiltLockUnLockButton.setImageResource(tiltIcon);
        mDeviceTiltLockUnLockButton.setTag(tiltIcon);
        int rotIcon = ImageButtonClickListener.clickCount_screenRotLock ? R.drawable.screen_rot_lock : R.drawable.screen_rot_unlock;
        mScreenRotLockUnLockButtton.setImageResource(rotIcon);
        mScreenRotLockUnLockButtton.setTag(rotIcon);

        // Listeners are attached only after all views are bound, since they reference them.
        setupButtonListeners();
    }

    //region ---- buttons ----
    private void setupButtonListeners() {
        // on-drive menu
        mNaviInfoMenuButton.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(mNaviInfoMenuButton, 0.80f, 1.00f, 20, 100);
            // The toggle waits 250 ms so the 100 ms press animation plays before the menu moves.
            mNaviInfoMenuButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The container's visibility decides whether the menu opens or closes.
                    if (mOnDriveMenuContainer.getVisibility() == View.VISIBLE) closeOnDriveMenu();
                    else openOnDriveMenu();
                }
            }, 250);
        });
        // A tap beside the list closes the menu, like the more button does.
        mOnDriveMenuContainer.setOnClickListener(view -> closeOnDriveMenu());

        // still shot of the road for a report
        mShoutReportCamButton.setOnClickListener(new StillShotClickListener(this,
                new Camera2Source.ShutterCallback() {
                    @Override
                    public void onShutter() {
                        // The shutter sound plays at capture.
                        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
                    }
                },
                new Camera2Source.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data) {
                        // The JPEG bytes go to saveStillShot, which also releases the camera.
                        saveStillShot(data);
                    }
                }));

        // road report: a notice that reports are public comes first (until its box is ticked), then the
        // driver picks its type; it is posted as a shout word at the car's position
        mShoutReportOnMapFAB.setOnClickListener(view -> {
            // Without MainActivity.mFBUserProfileMan nothing can be posted, so only the auth
            // dialog shows.
            if (MainActivity.mFBUserProfileMan == null) {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.gr_auth_title, R.string.gr_auth_content);
                return;
            }
            // Labels, icons and types share one index, so the chosen list position picks the type
            // to post.
            final List<String> types = UsersShoutReportMarkerMan.GR_report_type_list;
            final String[] labels = new String[types.size()];
            final Integer[] icons = new Integer[types.size()];
            for (int i = 0; i < labels.length; i++) {
                // Each label's string name is built from its type without the "report_" prefix;
                // e.g. report_x uses shout_report_marker_x_text. A type with no such string makes
                // getString throw.
                labels[i] = mContext.getString(mContext.getResources().getIdentifier("shout_report_marker_"
                        + types.get(i).substring("report_".length()) + "_text", "string", mContext.getPackageName()));
                // All rows share one icon.
                icons[i] = R.mipmap.gmap_shout_report_action;
            }
            // The list dialog opens only from the notice's callback. The chosen row is posted at
            // GoogleMapClient's current location.
            cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.shout_report_description_title,
                    R.string.shout_report_description_content, () ->
                    cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.shout_report_description_title,
                            new IconTextCheckMarkListAdapter(mActivity, mContext, icons, labels), -1, mShoutReportOnMapFAB,
                            position -> MainActivity.mFBUserProfileMan.ShoutWordOfTheDay(false, labels[position], null,
                                    types.get(position), "report", GoogleMapClient.getCurrLocation())));
        });

        // screen rotation lock, same as the switch in the general settings
        mScreenRotLockUnLockButtton.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(mScreenRotLockUnLockButtton, 0.80f, 1.00f, 20, 100);
            // The flag flips first; the icon, tag, stored setting and orientation lock all follow
            // its new value.
            ImageButtonClickListener.clickCount_screenRotLock = !ImageButtonClickListener.clickCount_screenRotLock;
            int icon = ImageButtonClickListener.clickCount_screenRotLock ? R.drawable.screen_rot_lock : R.drawable.screen_rot_unlock;
            mScreenRotLockUnLockButtton.setImageResource(icon);
            mScreenRotLockUnLockButtton.setTag(icon);
            SharedPreference.write(SharedPreference.SCREEN_ROT_LOCK, ImageButtonClickListener.clickCount_screenRotLock);
            DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        });

        // moving the map by tilting the device, same as the switch in the general settings
        mDeviceTiltLockUnLockButton.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(mDeviceTiltLockUnLockButton, 0.80f, 1.00f, 20, 100);
            // Besides the icon and tag, only the flag and its stored copy change; no other call is
            // made here.
            GoogleMapClient.clickCount_mapTraverse = !GoogleMapClient.clickCount_mapTraverse;
            int icon = GoogleMapClient.clickCount_mapTraverse ? R.drawable.device_tilt_icon : R.drawable.device_tilt_lock_icon;
            mDeviceTiltLockUnLockButton.setImageResource(icon);
            mDeviceTiltLockUnLockButton.setTag(icon);
            SharedPreference.write(SharedPreference.MAP_TRAVERSE, GoogleMapClient.clickCount_mapTraverse);
        });
    }

    /**
     * Six rows, in the order DriveMenuItemClickListener.selectItem handles them: next release,
     * change destination, share arrival time, live share, navigation settings, cancel route.
     */
    private void openOnDriveMenu() {
        // icons, titles and prepared are parallel arrays, one entry per row.
        int[] icons = {R.drawable.info_h, R.drawable.change_location_new, R.drawable.share_h,
                R.drawable.live_share_off, R.drawable.tool_box, R.drawable.clear_icon};
        String[] titles = {
                mContext.getResources().getString(R.string.next_release_title),
                mContext.getResources().getString(R.string.destination_place),
                mContext.getResources().getString(R.string.share_arrival_time_title),
                mContext.getResources().getString(R.string.live_share_title),
                mContext.getResources().getString(R.string.conf_navi_configuration),
                mContext.getResources().getString(R.string.guide_route_setup_cancel_warn_title)};
        // Only the first row has nothing behind it yet, so only it shows the back icon.
        boolean[] prepared = {false, true, true, true, true, true};
        // A new adapter and click listener are attached each time the menu opens. The listener is
        // given this manager and the container so it can close the menu.
        mOnDriveMenuListView.setAdapter(new OnDriveMenuListAdapter(mActivity, mContext, icons, titles, prepared));
        mOnDriveMenuListView.setOnItemClickListener(new DriveMenuItemClickListener(mActivity, mContext,
                mOnDriveMenuContainer, mOnDriveMenuListView, this, mSysAudioManager));

        // INVISIBLE rather than GONE, so the list is measured and laid out before the expand
        // animation reads its bounds.
        mOnDriveMenuListView.setVisibility(View.INVISIBLE);
        mOnDriveMenuContainer.setVisibility(View.VISIBLE);
        // The report FAB is disabled while the menu is open, and syncReportButtons does not shrink
        // a disabled FAB.
        mShoutReportOnMapFAB.setEnabled(false);
        mNaviInfoMenuButton.setImageResource(R.drawable.clear_icon);
        mNaviInfoMenuButton.setTag(R.drawable.clear_icon);
        // The rects need the list laid out, so the expansion waits for the next layout pass.
        mOnDriveMenuListView.post(new Runnable() {
            @Override
            public void run() {
                // The rects are read inside the posted runnable, after layout.
                updateMenuRects();
                // Expands from the more button's centre toward the list's top-left over 230 ms.
                animateHelper.ShrinkFirstExpandInAnim(mOnDriveMenuListView,
                        (mMoreButtonRect.left + mMoreButtonRect.right) / 2, (mMoreButtonRect.top + mMoreButtonRect.bottom) / 2,
                        mDriveMenuListViewRect.left, mDriveMenuListViewRect.top, 230L);
            }
        });
    }

    private void closeOnDriveMenu() {
        // Shrinks toward the button centre, using the rects from the last opening.
        animateHelper.ShrinkOutAnimExpandInWithVisibility(mOnDriveMenuListView, (mMoreButtonRect.left + mMoreButtonRect.right) / 2,
                (mMoreButtonRect.top + mMoreButtonRect.bottom) / 2, mDriveMenuListViewRect.left, mDriveMenuListViewRect.top, 230L, View.INVISIBLE);
        // The container hides and the button resets only after the 230 ms shrink has played.
        mOnDriveMenuListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnDriveMenuContainer.setVisibility(View.GONE);
                mShoutReportOnMapFAB.setEnabled(true);
                mNaviInfoMenuButton.setImageResource(R.drawable.more_vertical);
                mNaviInfoMenuButton.setBackgroundResource(R.drawable.round_rec_for_navi_vertical_more_button);
                mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button);
            }
        }, 250L);
    }

    /**
     * Both rects are in the menu container's coordinates, where the list's x and y are animated.
     */
    private void updateMenuRects() {
        int[] containerLoc = new int[2];
        int[] buttonLoc = new int[2];
        mOnDriveMenuContainer.getLocationInWindow(containerLoc);
        mNaviInfoMenuButton.getLocationInWindow(buttonLoc);
        // Subtracting the container's window position gives the button's coordinates inside the
        // container; e.g. button at x 900 and container at x 40 gives left 860.
        int left = buttonLoc[0] - containerLoc[0];
        int top = buttonLoc[1] - containerLoc[1];
        mMoreButtonRect.set(left, top, left + mNaviInfoMenuButton.getWidth(), top + mNaviInfoMenuButton.getHeight());
        // getHitRect gives the list's bounds in its parent's coordinates.
        mOnDriveMenuListView.getHitRect(mDriveMenuListViewRect);
    }

    /**
     * The JPEG goes to the app's picture folder as gr_shot_yyMMddHHmmss.jpg, then the camera is
     * released and the button comes back.
     */
    private void saveStillShot(byte[] data) {
        if (data != null) {
            // getExternalFilesDir can return null when external storage is unavailable; nothing is
            // written then.
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir != null) {
                // Names resolve only to the second, so two shots in one second write the same file
                // and the later one wins.
                String name = "gr_shot_" + new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH).format(Calendar.getInstance().getTime()) + ".jpg";
                try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                    out.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stopping the camera, resetting the flag and restoring the button run even when data is
        // null or the write fails.
        DisplayResourceControlManager.stopCameraSource();
        DisplayResourceControlManager.mStillShotOnProcessing = false;
        mShoutReportCamButton.setVisibility(View.VISIBLE);
    }
    //endregion

    //region ---- route progress ----
    protected int getBoundCheckedStepIndex(int delta) {
        // Clamps to 0..last step; e.g. with 5 steps, index 4 and delta +2 give 4, and index 0 with
        // delta -1 gives 0. Returns 0 when there is no route.
        if (mRouteCardToGo == null || mRouteCardToGo.routePoints == null || mRouteCardToGo.routePoints.isEmpty()) return 0;
        return Math.max(0, Math.min(mRouteCardToGo.routePoints.size() - 1, mCurrentStepIndex + delta));
    }

    private int getLastPointIndexOfStep() {
        if (mRouteCardToGo == null || mRouteCardToGo.routePoints == null || mRouteCardToGo.routePoints.isEmpty()) return 0;
        // Last point index of the current step; at least 0, even for an empty step.
        return Math.max(0, mRouteCardToGo.routePoints.get(getBoundCheckedStepIndex(0)).size() - 1);
    }

    /** The real point index moves by delta within the current step. */
    protected int setAndGetBoundCheckedRealPointIndex(int delta) {
        // e.g. 12 points in the step, index 10 and delta +5 give 11.
        mCurrRealPointIndex = Math.max(0, Math.min(getLastPointIndexOfStep(), mCurrRealPointIndex + delta));
        return mCurrRealPointIndex;
    }

    /**
     * Same clamp as above, without storing the result.
     */
    protected int getOnlyBoundCheckedRealPointIndex(int delta) {
        return Math.max(0, Math.min(getLastPointIndexOfStep(), mCurrRealPointIndex + delta));
    }

    /** The test (preview and proxy) point index moves by delta within the current step. */
    protected int setAndGetBoundCheckedTestPointIndex(int delta) {
        mCurrTestPointIndex = Math.max(0, Math.min(getLastPointIndexOfStep(), mCurrTestPointIndex + delta));
        return mCurrTestPointIndex;
    }

    /**
     * Makes stepIndex the current step: its points become the current segments and the next
     * step's the next ones (the last step's end point stands in for them on the last step). With
     * speakNotice a waypoint at the new step's start is announced.
     */
    protected void initNewStepInfo(int stepIndex, boolean speakNotice) {
        if (mRouteCardToGo == null || mRouteCardToGo.routePoints == null || mRouteCardToGo.routePoints.isEmpty()) return;
        // Raised while the lists change, so updateLocationAndInfo does not run step progress on
        // half-built state.
        mPolySegUpdating = true;
        int stepCount = mRouteCardToGo.routePoints.size();
        // An out-of-range index is clamped, so asking for a step past the last one stays on the
        // last.
        mCurrentStepIndex = Math.max(0, Math.min(stepCount - 1, stepIndex));

        List<LatLng> currStepPoints = mRouteCardToGo.routePoints.get(mCurrentStepIndex);
        // Copied so later edits to this list leave the route card unchanged.
        mCurrPolylineSegments = new ArrayList<>(currStepPoints);
        if (mCurrentStepIndex + 1 < stepCount) {
            mNextPolylineSegments = new ArrayList<>(mRouteCardToGo.routePoints.get(mCurrentStepIndex + 1));
        } else {
            mNextPolylineSegments = new ArrayList<>();
            // On the last step the next list holds only the final point, or nothing if the step
            // has no points.
            if (!currStepPoints.isEmpty()) mNextPolylineSegments.add(currStepPoints.get(currStepPoints.size() - 1));
        }
        mCurrPolylineSegSize = mCurrPolylineSegments.size();
        mNextPolylineSegSize = mNextPolylineSegments.size();
        mTotalPolylineSegSize = mCurrPolylineSegSize + mNextPolylineSegSize;
        // Both point indexes start over at the step's first point.
        mCurrRealPointIndex = 0;
        mCurrTestPointIndex = 0;
        // Until the next fix measures it, the remaining distance is the step's full listed length.
        mRemainStepDistance = getStepValue(mCurrentStepIndex, "dist_v");
        // Turn notices start over for the new step.
        for (int i = 0; i < mTurnNoticeDone.length; i++) mTurnNoticeDone[i] = false;
        mPolySegUpdating = false;

        // The cards refresh at once, so they never show the previous step's turn.
        updateTurnByTurnCards();
        // A waypoint is reached when its step begins; the turn itself was spoken before it.
        if (speakNotice && !mWaypointSkipFlag && mRouteCardToGo.routeWaypointStepIndex != null
                && mRouteCardToGo.routeWaypointStepIndex.contains(mCurrentStepIndex)) {
            // Notice type 9 queues after any turn notice instead of cutting it off.
            TTSpeechNotice(mCurrentStepIndex, 0, 9, mContext.getResources().getString(R.string.guide_arrived_waypoint_speech));
        }
    }

    /**
     * Sets up guidance on record from its first step. "normal_start" speaks the intro, and
     * "out_of_route" (a new route after leaving the old one) goes straight to the first turn;
     * such a route keeps mWaypointSkipFlag, set when the old one broke, so its waypoint steps
     * (counted from the deviation point) are not announced. The listener gets the step guidance
     * starts from.
     */
    protected void initDriveInfo(GoogleDirectionsJSONParser.ResultRouteRecord record, String startType, initDriveInfoFinishListener listener) {
        mPolySegUpdating = true;
        mRouteCardToGo = record;
        mArrivedFlag = false;
        // A new route card starts with no cameras announced and no arrival dialog open.
        mNoticedCamSet.clear();
        if (mGuideFinishDialog != null) dismissGuideFinishDialog();

        // Starts at step 0 without a waypoint notice; the step info window data starts on it too.
        initNewStepInfo(0, false);
        updateStepWinInfoData(0);

        if (mTTS == null) mTTS = SystemAudioManager.mTTS;
        // Speech from before the route is flushed so the intro starts clean.
        if (mTTS != null) mTTS.stop();
        if ("normal_start".equals(startType)) {
            // Naver cards already carry the intro as the first step's text.
            String first = getStepString(0, "html");
            String intro = mContext.getResources().getString(R.string.guide_driving_intro_speech);
            // If the first step's text already equals the intro, it is spoken once; otherwise both
            // are spoken, joined by a space.
            TTSpeechNotice(0, 0, 0, first.equals(intro) ? intro : intro + " " + first);
            // Waypoints of this route are announced again.
            mWaypointSkipFlag = false;
        } else {
            String first = getStepString(0, "html");
            // An empty first instruction is skipped rather than spoken.
            if (!first.isEmpty()) TTSpeechNotice(0, 0, 0, first);
        }

        // The cards are filled here; DriveModeManager.driveIconSlideInOut slides them in.
        updateNaviInfoBlock();
        mPolySegUpdating = false;

        // The index is 0 after a route with steps. With no routePoints, initNewStepInfo returns
        // early and the previous index is passed.
        if (listener != null) listener.initDriveInfoFinished(mCurrentStepIndex);
    }

    private String getStepString(int stepIndex, String key) {
        // A missing card, list, index or key gives "". Callers treat that as no text or, through
        // getStepValue, as 0.
        if (mRouteCardToGo == null || mRouteCardToGo.routeDriveInstruction == null) return "";
        if (stepIndex < 0 || stepIndex >= mRouteCardToGo.routeDriveInstruction.size()) return "";
        String value = mRouteCardToGo.routeDriveInstruction.get(stepIndex).get(key);
        return (value == null) ? "" : value;
    }

    private double getStepValue(int stepIndex, String key) {
        try {
            // Empty or non-numeric text becomes 0, so a missing dist_v or dura_v adds nothing to
            // totals.
            return Double.parseDouble(getStepString(stepIndex, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Google maneuvers are names ("turn-left", "uturn-right", "keep-right" ...). Naver ones are
     * guide type codes: 1 straight, 2/4 left, 3/5 right, 6 U-turn.
     */
    private int getManeuverDrawable(String maneuver) {
        if (maneuver == null) return R.drawable.maneuver_straight;
        switch (maneuver) {
            // Numeric codes are matched exactly first, so "2" or "6" never reach the name checks.
            case "2": case "4": return R.drawable.maneuver_turn_left;
            case "3": case "5": return R.drawable.maneuver_turn_right;
            case "6": return R.drawable.maneuver_uturn;
        }
        // uturn is tested before left and right, because "uturn-right" also contains "right".
        if (maneuver.contains("uturn")) return R.drawable.maneuver_uturn;
        if (maneuver.contains("left")) return R.drawable.maneuver_turn_left;
        if (maneuver.contains("right")) return R.drawable.maneuver_turn_right;
        // Anything else, such as an unknown code or a name with no direction, shows straight.
        return R.drawable.maneuver_straight;
    }

    private void updateStepWinInfoData(int stepIndex) {
        // Fills every window field except the address, which updateStepInfoWindow adds.
        mStepWinInfoData.maneuverID = getManeuverDrawable(getStepString(stepIndex, "mane"));
        mStepWinInfoData.htmlInstruction = getStepString(stepIndex, "html");
        mStepWinInfoData.stepDistance = getDistanceString(getStepValue(stepIndex, "dist_v"));
        mStepWinInfoData.stepDuration = getStepString(stepIndex, "dura_t");
    }

    /**
     * Fills the step info window data of stepIndex and looks its start up on Nominatim for the
     * address. The listener is called once the address is in, also without one when no lookup can
     * run; a cancelled lookup (another step was chosen) does not call it.
     */
    protected void updateStepInfoWindow(int stepIndex, final stepInfoWinListener listener) {
        // Without a route card the listener is not called.
        if (mRouteCardToGo == null) return;
        updateStepWinInfoData(stepIndex);
        // Cleared first, so the previous step's address is never shown for this one.
        mStepWinInfoData.stepAddress = "";
        LatLng stepStart = null;
        try {
            // The step start comes from its s_lat and s_lon strings; bad or missing text leaves
            // stepStart null.
            stepStart = new LatLng(Double.parseDouble(getStepString(stepIndex, "s_lat")), Double.parseDouble(getStepString(stepIndex, "s_lon")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // With no start point, no network, or a lookup still running, the listener is called at
        // once and the window shows no address.
        if (stepStart == null || !mNetworkManager.haveNetworkConnection() || mNominatimMan.mNominatimDownloadTask != null) {
            listener.finishUpdateStepInfoWin();
            return;
        }
        mNominatimMan.getAddressFromNominatim(stepStart, new NominatimUrlManager.downloadFinishListener() {
            @Override
            public void downloadFinished(LatLng queryLatLng, String addressName, String roadName) {
                mStepWinInfoData.stepAddress = "no-data".equals(addressName) ? "" : addressName;
                listener.finishUpdateStepInfoWin();
            }

            @Override
            public void downloadFailOrCancelled(String failMessage) {
                // A failed parse ends here, without downloadFinished; the window shows no address.
                Log.d(TAG, "step address lookup: " + failMessage);
                // Only a "fail" message reaches the listener; other messages leave it uncalled.
                if ("fail".equals(failMessage)) listener.finishUpdateStepInfoWin();
            }
        });
    }

    protected void cancelNominatimTaskFamily() {
        mNominatimMan.cancelNominatimTask();
    }

    /** Distance along the rest of the current step from location, in metres. */
    private double calRemainStepDistance(Location location) {
        // No points gives 0, which checkStepProgress treats as being at the step's end.
        if (mCurrPolylineSegments == null || mCurrPolylineSegments.isEmpty()) return 0;
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        // The first point is the start of the piece the car is on (passed points are cleared), so
        // the rest runs from here to the next point and on along the step.
        int size = mCurrPolylineSegments.size();
        // With a single point, the result is the straight-line distance to it.
        if (size < 2) return SphericalUtil.computeDistanceBetween(here, mCurrPolylineSegments.get(0));
        // e.g. 40 m to point 1 plus 300 m along points 1 to the end gives 340 m.
        return SphericalUtil.computeDistanceBetween(here, mCurrPolylineSegments.get(1)) + SphericalUtil.computeLength(mCurrPolylineSegments.subList(1, size));
    }

    /** Remaining distance (m) and time (s) to the destination. */
    private double[] calRemainDistanceAndSeconds() {
        double distance = mRemainStepDistance;
        double stepDist = getStepValue(mCurrentStepIndex, "dist_v");
        // Step time is scaled by the share of the step left; e.g. a 1000 m, 120 s step with 250 m
        // left counts 30 s. min caps it at the full step time when the measured distance exceeds
        // the listed one.
        double seconds = (stepDist > 0) ? getStepValue(mCurrentStepIndex, "dura_v") * Math.min(1.0, mRemainStepDistance / stepDist) : 0;
        if (mRouteCardToGo != null && mRouteCardToGo.routeDriveInstruction != null) {
            // Every later step adds its listed distance and time in full.
            for (int i = mCurrentStepIndex + 1; i < mRouteCardToGo.routeDriveInstruction.size(); i++) {
                distance += getStepValue(i, "dist_v");
                seconds += getStepValue(i, "dura_v");
            }
        }
        return new double[]{distance, seconds};
    }

    /** Estimated arrival time ("HH:mm"); the current time when no route is driven. */
    protected String getEAT() {
        // Remaining seconds, in ms, are added to the wall clock; e.g. 1500 s at 14:10 shows 14:35.
        long remainMillis = (mRouteCardToGo == null) ? 0 : (long) (calRemainDistanceAndSeconds()[1] * 1000);
        return mClockFormatter.format(System.currentTimeMillis() + remainMillis);
    }

    /**
     * Step progress on each fix: the step is left near its end, the upcoming turn is spoken at
     * the distances chosen in the voice-guide settings, and the destination ends guidance.
     */
    private void checkStepProgress(Location location) {
        // Reached only with a route card set, outside step rebuilds and before arrival, as
        // updateLocationAndInfo checks.
        mRemainStepDistance = calRemainStepDistance(location);
        boolean lastStep = (mCurrentStepIndex >= mRouteCardToGo.routePoints.size() - 1);
        if (lastStep) {
            // Arrival is checked only on the last step, and happens only once because of
            // mArrivedFlag.
            if (mRemainStepDistance < ARRIVE_DISTANCE && !mArrivedFlag) {
                mArrivedFlag = true;
                arriveAtDestination();
                return;
            }
        } else if (mRemainStepDistance < STEP_PASS_DISTANCE || mCurrPolylineSegSize <= 1) {
            // Moves one step per fix, even if the car is already past more than one.
            initNewStepInfo(mCurrentStepIndex + 1, true);
            // Measured again on the new step, so the notices below use its distance.
            mRemainStepDistance = calRemainStepDistance(location);
            lastStep = (mCurrentStepIndex >= mRouteCardToGo.routePoints.size() - 1);
        }

        // Setting flags in TURN_NOTICE_DISTANCE order: 1000, 500, 300 and 100 m.
        boolean[] enabled = {ImageButtonClickListener.clickCount_turnNoti_1000, ImageButtonClickListener.clickCount_turnNoti_500,
                ImageButtonClickListener.clickCount_turnNoti_300, ImageButtonClickListener.clickCount_turnNoti_100};
        // Only the nearest notice distance passed is spoken; the farther ones count as done.
        for (int i = TURN_NOTICE_DISTANCE.length - 1; i >= 0; i--) {
            // e.g. 280 m left with no notices done: 100 fails and 300 matches, so 1000, 500 and
            // 300 are marked and type 3 is spoken. At 90 m type 4 follows.
            if (mRemainStepDistance <= TURN_NOTICE_DISTANCE[i] && !mTurnNoticeDone[i]) {
                for (int k = 0; k <= i; k++) mTurnNoticeDone[k] = true;
                // A distance switched off in the settings is still marked done, so a farther
                // notice does not speak later.
                if (enabled[i]) {
                    // On the last step the upcoming turn is the destination itself.
                    String upcoming = lastStep ? mContext.getResources().getString(R.string.guide_finish_content)
                            : getStepString(mCurrentStepIndex + 1, "html");
                    TTSpeechNotice(mCurrentStepIndex, mRemainStepDistance, i + 1, upcoming);
                }
                // At most one notice per fix.
                break;
            }
        }
        updateTurnByTurnCards();
    }

    private void arriveAtDestination() {
        // Spoken in every mode, queued after any current speech.
        TTSpeechNotice(mCurrentStepIndex, 0, 9, mContext.getResources().getString(R.string.guide_arrived_destination_speech));
        // Outside guide driving mode only the speech happens; the route card stays, and
        // mArrivedFlag keeps further progress off.
        if (DriveModeManager.mCurrentDriveMode != DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) return;
        ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        mGuideFinishDialog = cwoodGlobalMethod.infoDialogView(mActivity, mContext, R.string.guide_finish_title, R.string.guide_finish_content, vGroup);
        if (mGuideFinishDialog == null) {
            // Another dialog is up: guidance ends without the notice.
            endGuidance();
            return;
        }
        View okButton = mGuideFinishDialog.findViewById(R.id.OK_button);
        // The OK button plays its press animation and ends guidance 280 ms later.
        okButton.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.80f, 1.00f, 20, 100);
            okButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissGuideFinishDialog();
                    endGuidance();
                }
            }, 280);
        });
    }

    /** The route is dropped and the info block goes back to accumulated time and distance. */
    private void endGuidance() {
        // Nulling the card stops step progress, and with the AccumMode tag the block returns to
        // totals at the next refresh.
        mRouteCardToGo = null;
        mNaviInfoLinearBlock.setTag("AccumMode");
        mDMManager.guideFinish();
    }

    private void dismissGuideFinishDialog() {
        ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The view was added straight into the content frame, so it is removed from there.
        vGroup.removeView(mGuideFinishDialog);
        cwoodGlobalMethod.isShownFlag = false;
        mGuideFinishDialog = null;
    }

    private void updateTurnByTurnCards() {
        if (mRouteCardToGo == null) return;
        int stepCount = mRouteCardToGo.routePoints.size();
        // The now card shows the turn at the end of the current step, which is the next step's
        // maneuver and text.
        if (mCurrentStepIndex + 1 < stepCount) {
            mTurnNowManeuverIV.setImageResource(getManeuverDrawable(getStepString(mCurrentStepIndex + 1, "mane")));
            mTurnNowInstructionTV.setText(getStepString(mCurrentStepIndex + 1, "html"));
        } else {
            // On the last step the now card shows the destination.
            mTurnNowManeuverIV.setImageResource(R.mipmap.gmap_location_destination);
            mTurnNowInstructionTV.setText(mContext.getResources().getString(R.string.guide_finish_content));
        }
        // Its distance is what is left of the current step.
        mTurnNowDistanceTV.setText(getDistanceString(mRemainStepDistance));
        // The next card shows the turn after that, with the whole length of the next step before
        // it.
        if (mCurrentStepIndex + 2 < stepCount) {
            mTurnNextManeuverIV.setImageResource(getManeuverDrawable(getStepString(mCurrentStepIndex + 2, "mane")));
            mTurnNextDistanceTV.setText(getDistanceString(getStepValue(mCurrentStepIndex + 1, "dist_v")));
        } else {
            mTurnNextManeuverIV.setImageResource(R.mipmap.gmap_location_destination);
            // On the last step there is no next step, so the next card shows no distance.
            mTurnNextDistanceTV.setText(stepCount > mCurrentStepIndex + 1 ? getDistanceString(getStepValue(mCurrentStepIndex + 1, "dist_v")) : "");
        }
    }

    /** Metres as "850 m" / "1.2 km", or in feet and miles with the imperial setting. */
    private String getDistanceString(double meters) {
        if (ImageButtonClickListener.clickCount_metric == 1) {
            double feet = meters * 3.28084;
            // Under 1000 ft it rounds to tens; e.g. 250 m is 820.2 ft, shown as 820 ft, and 400 m
            // is 1312 ft, shown as 0.2 mi.
            if (feet < 1000) return String.format(Locale.getDefault(), "%d ft", Math.round(feet / 10) * 10);
            return String.format(Locale.getDefault(), "%.1f mi", meters * 0.0006213712);
        }
        // e.g. 347 m shows 350 m, 995 m rounds to 1000 m, and 1234 m shows 1.2 km.
        if (meters < 1000) return String.format(Locale.getDefault(), "%d m", Math.round(meters / 10) * 10);
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000.0);
    }

    private String getDurationString(long seconds) {
        // Hours and minutes, with seconds dropped; e.g. 3725 s gives 1:02.
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 3600, (seconds / 60) % 60);
    }
    //endregion

    //region ---- per-fix updates ----
    protected void firstFixConfig(Location location) {
        // The first fix becomes the start point for distance, and the time starts now.
        mPrevLocation = new Location(location);
        mAccumStartTime = SystemClock.elapsedRealtime();
        showGPSValues(location);
        // The 30 km list must load first, since the 7 km list is filtered from it.
        loadSpeedCamIn30KmRadius(30000);
        // false forces the 7 km load and marker placement here.
        loadSpeedCamIn7KmRadius(7000, false);
    }

    private void showGPSValues(Location location) {
        double alt = location.getAltitude();
        // String.format here uses the default locale.
        mGPSAltTV.setText((ImageButtonClickListener.clickCount_metric == 1) ?
                String.format("%.2f Feet", alt * 3.28084) : String.format("%.2f Meters", alt));
        mGPSLocationTV.setText(String.format("Lat %.8f", location.getLatitude()) + "   " + String.format("Lon %.8f", location.getLongitude()));
    }

    protected void updateLocationAndInfo(Location location) {
        // In a tunnel the GPS speed is ignored and calSpeedInTunnel supplies it.
        if (!mDMManager.mInTunnelFlag) mSpeedMetric = location.getSpeed();
        showSpeed();

        // distance is counted only while moving, so GPS jitter when stopped adds nothing
        if (mPrevLocation != null && mSpeedMetric >= DriveModeManager.MIN_SPEED_FOR_MOVING_DISTANCE) {
            float delta = mPrevLocation.distanceTo(location);
            mAccumDistance += delta;
            mPathRecAccDistance += delta;
        }
        // A copy is kept so later changes to the caller's Location cannot alter it.
        mPrevLocation = new Location(location);

        // 속도에 따른 줌 단계 (auto zoom)
        mZoomIndex = Math.max(0, Math.min(DriveModeManager.TOTAL_INDEX_OF_ZOOM_TABLE,
                Math.round(mSpeedMetric * 3.6f / ZOOM_INDEX_SPEED_STEP)));

        // Step progress runs only in guide or preview mode, with a route card, outside step
        // rebuilds and before arrival.
        if (mRouteCardToGo != null && !mPolySegUpdating && !mArrivedFlag &&
                (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE ||
                 DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE)) {
            checkStepProgress(location);
        }

        // The info block, road data and cameras refresh on every fix, with or without a route.
        updateNaviInfoBlock();
        checkRoadNameAndSpeedLimit();
        checkSpeedCameras(location);

        // Shout report markers get the fix too, when their manager exists.
        if (MainActivity.mGrShoutMarkMan != null) MainActivity.mGrShoutMarkMan.calShoutReportMarkerLoc(location);
        syncReportButtons();
        // The overlay text follows the screen values while the overlay exists.
        if (mOverlayInfoWin != null) updateOverlayInfoWin();
    }

    /**
     * The report FAB is shown with the speed meter while driving (free run or guidance) with live
     * share off, as the live-share helpers show it again; the still-shot button goes with it when
     * the rear (dash) camera preview is on.
     */
    private void syncReportButtons() {
        boolean driving = DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.FREE_RUN_MODE
                || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE;
        // No live-share button counts as live share off.
        Object liveShareTag = (PlaceRouteDriveManager.mLiveShareMService == null) ? null : PlaceRouteDriveManager.mLiveShareMService.getTag();
        boolean liveShareOff = (liveShareTag == null) || liveShareTag.equals(R.drawable.live_share_off);
        // The FAB is animated only on a change, so a steady state does nothing on each fix.
        boolean showFAB = driving && liveShareOff && mNaviSpeedMeterBlock.isShown();
        if (showFAB && mShoutReportOnMapFAB.getVisibility() != View.VISIBLE) {
            animateHelper.ClickIconExpandInWithCurrentViewStatus(mShoutReportOnMapFAB, 200L, 300L);
        } else if (!showFAB && mShoutReportOnMapFAB.getVisibility() == View.VISIBLE && mShoutReportOnMapFAB.isEnabled()) {
            animateHelper.ClickIconShrinkOutWithCurrentViewStatus(mShoutReportOnMapFAB, 20L, 300L);
        }
        // The still-shot button shows only together with the FAB and under the two camera settings
        // checked here.
        boolean showCam = showFAB && ImageButtonClickListener.clickCount_preview == 1 && ImageButtonClickListener.clickCount_camselect == 0;
        // During a still shot the button is left alone; saveStillShot restores it after saving.
        if (!DisplayResourceControlManager.mStillShotOnProcessing) {
            mShoutReportCamButton.setVisibility(showCam ? View.VISIBLE : View.GONE);
        }
    }

    private void showSpeed() {
        // m/s times 2.2369363 gives mph and times 3.6 gives km/h; e.g. 25 m/s shows 56 or 90.
        float speed = (ImageButtonClickListener.clickCount_metric == 1) ? mSpeedMetric * 2.2369363f : mSpeedMetric * 3.6f;
        mCurrSpeed_Text.setText(String.valueOf(Math.round(speed)));
    }

    private void updateNaviInfoBlock() {
        // Whole seconds elapsed since the accumulated start.
        long accumSeconds = (SystemClock.elapsedRealtime() - mAccumStartTime) / 1000;
        // The average includes stops; e.g. 12000 m over 1200 s is 10 m/s, shown as 36 Km/h.
        float avgSpeed = (accumSeconds > 0) ? (float) (mAccumDistance / accumSeconds) : 0;
        mAvgSpeed_Text.setText((ImageButtonClickListener.clickCount_metric == 1) ?
                String.format(Locale.getDefault(), "%d MPH", Math.round(avgSpeed * 2.2369363f)) :
                String.format(Locale.getDefault(), "%d Km/h", Math.round(avgSpeed * 3.6f)));
        mRoadName_Text.setText(mOsrmStrRoadName == null ? "" : mOsrmStrRoadName);
        mCurrTime_Text.setText(mClockFormatter.format(System.currentTimeMillis()));
        // With the ArriveMode tag and a route, the block shows time and distance left plus the
        // arrival time; otherwise the totals so far.
        if ("ArriveMode".equals(mNaviInfoLinearBlock.getTag()) && mRouteCardToGo != null) {
            double[] remain = calRemainDistanceAndSeconds();
            // e.g. 1800 s left shows 0:30, followed by the arrival clock.
            mTime_Text.setText(getDurationString((long) remain[1]) + "  (" + getEAT() + ")");
            mDistance_Text.setText(getDistanceString(remain[0]));
        } else {
            mTime_Text.setText(getDurationString(accumSeconds));
            mDistance_Text.setText(getDistanceString(mAccumDistance));
        }
    }

    /**
     * The road name is spoken when it changes (voice-guide setting), and a new nearest OSM node
     * starts an Overpass lookup of the way's speed limit.
     */
    private void checkRoadNameAndSpeedLimit() {
        String roadName = (mOsrmStrRoadName == null) ? "" : mOsrmStrRoadName;
        // The name is stored whether or not it is spoken, so a later mode change does not speak
        // the same road again.
        if (!roadName.isEmpty() && !roadName.equals(mLastSpokenRoadName)) {
            mLastSpokenRoadName = roadName;
            // Speech needs the road-name setting and guide driving mode.
            if (ImageButtonClickListener.clickCount_osrmRoadNameNoti &&
                    DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE) {
                TTSpeechNotice(mCurrentStepIndex, 0, 8, roadName);
            }
        }
        // Read into a local once, so the checks and the id below use the same list.
        ArrayList<Double> nodeIds = mOsrmNearestNodeIds;
        if (nodeIds != null && !nodeIds.isEmpty() && !nodeIds.get(0).equals(mLastQueriedNodeId)) {
            // Remembered before the request, so the next fix does not start a second lookup for
            // this node.
            mLastQueriedNodeId = nodeIds.get(0);
            mOverpassMan.getWayInformation(mLastQueriedNodeId);
        }
    }

    @Override
    public void OverpassWayUrlTaskFinishCallback(ArrayList<OverpassWayInfoJSONParser.OverpassWayInfo> overpassWays) {
        // Only the first way's tags are read.
        String maxspeed = overpassWays.get(0).tags_hash.get("maxspeed");
        // "50", "50 mph" or "KR:urban": only a leading number is a limit.
        String digits = (maxspeed == null) ? "" : maxspeed.replaceAll("^(\\d+).*$", "$1");
        // e.g. "50 mph" becomes "50". "KR:urban" has no leading digits, so it stays as is, fails
        // the check and gives no_data.
        String newLimit = digits.matches("\\d+") ? digits : "no_data";
        // Compared with the previous state, so the block slides only when it changes between shown
        // and not shown.
        boolean wasShown = !"no_data".equals(mOverpassStrSpeedLimit);
        mOverpassStrSpeedLimit = newLimit;
        if ("no_data".equals(newLimit)) {
            if (wasShown) animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0, 500L);
        } else {
            mWaySpeedLimit_Text.setText(newLimit);
            // The block slides in only while the speed meter is on screen; otherwise only its text
            // changes.
            if (!wasShown && mNaviSpeedMeterBlock.isShown()) animateHelper.SlideInOut(mWaySpeedLimitBlock, true, 0, 500L);
        }
    }

    /** Speed while GPS is lost in a tunnel, from the accelerometer. */
    protected void calSpeedInTunnel(float sensorSpeed) {
        // Outside a tunnel the sensor value is ignored.
        if (mDMManager.mInTunnelFlag) {
            mSpeedMetric = sensorSpeed;
            showSpeed();
        }
    }

    /**
     * On leaving a tunnel the snapped location replaces the last one, so the proxy positions do
     * not count twice, and the step display follows the step the car came out on.
     */
    protected void correctLocAndDistInfoFromTunnelOut(Location location, boolean stepChanged) {
        // Later distance is counted from the snapped location, not from the last proxy one.
        mPrevLocation = new Location(location);
        mRemainStepDistance = calRemainStepDistance(location);
        // The window data is refreshed only when the car came out on a different step.
        if (stepChanged) updateStepWinInfoData(mCurrentStepIndex);
        updateTurnByTurnCards();
        updateNaviInfoBlock();
    }

    protected float getSpeedMetric() {
        return mSpeedMetric;
    }

    protected double getAccumDistance() {
        return mAccumDistance;
    }

    /** The marker chosen in the navigation settings (same order as the settings' list). */
    protected int getSelectedMarker() {
        int[] markers = {R.mipmap.driving_marker_steelblue, R.mipmap.driving_marker_green, R.mipmap.driving_marker_car_sedan_red,
                R.mipmap.driving_marker_car_concept_blue, R.mipmap.driving_marker_car_convertible_blue, R.mipmap.driving_marker_car_suv_gold,
                R.mipmap.driving_marker_car_truck_white, R.mipmap.driving_marker_motocycle_gold, R.mipmap.driving_marker_bike_riding};
        // An out-of-range index clamps to the first or last marker.
        return markers[Math.max(0, Math.min(markers.length - 1, ImageButtonClickListener.clickCount_driveMarkerIndex))];
    }

    protected boolean isTimeToWeatherNoti() {
        long now = SystemClock.elapsedRealtime();
        // A true answer resets the timer, so callers get at most one true per hour.
        if (now - mLastWeatherNotiTime < WEATHER_NOTI_INTERVAL) return false;
        mLastWeatherNotiTime = now;
        return true;
    }

    protected boolean isTimeToShowVideoAd() {
        // ad-free purchase or session: no ads
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800)))
            return false;
        long now = SystemClock.elapsedRealtime();
        if (now - mLastVideoAdTime < VIDEO_AD_INTERVAL) return false;
        // The same reset-on-true throttle, every 30 minutes.
        mLastVideoAdTime = now;
        return true;
    }

    /** Starts accumulated time, distance and the camera lists afresh (reason only logged). */
    protected void resetAccumTimeDistanceCamLoad(String reason) {
        Log.d(TAG, "reset accumulated info: " + reason);
        mAccumDistance = 0;
        mAccumStartTime = SystemClock.elapsedRealtime();
        // With no previous fix, the next fix adds no distance.
        mPrevLocation = null;
        // Both centres are cleared so the loads below start from scratch.
        m30KmLoadCenter = m7KmLoadCenter = null;
        // The 30 km list loads first, then the 7 km list and its markers.
        loadSpeedCamIn30KmRadius(30000);
        loadSpeedCamIn7KmRadius(7000, false);
        // The block shows the zeroed totals at once.
        updateNaviInfoBlock();
    }
    //endregion

    //region ---- DrivePathRecorder ----
    protected void initPathRecordingData() {
        mPathRecAccDistance = 0;
        mPathRecStartTime = SystemClock.elapsedRealtime();
    }

    protected double getPathRecAccDistance() {
        return mPathRecAccDistance;
    }

    protected long getPathRecAccSecond() {
        // Whole seconds since initPathRecordingData.
        return (SystemClock.elapsedRealtime() - mPathRecStartTime) / 1000;
    }

    /** m/s over the recording so far. */
    protected float getPathRecAvgSpeed() {
        long seconds = getPathRecAccSecond();
        // e.g. 3000 m in 600 s gives 5 m/s; it is 0 within the first second.
        return (seconds > 0) ? (float) (mPathRecAccDistance / seconds) : 0f;
    }

    protected String getPathRecRoadName() {
        return (mOsrmStrRoadName == null) ? "" : mOsrmStrRoadName;
    }
    //endregion

    //region ---- speed cameras & electric chargers ----
    private LatLng getCamLoadCenter() {
        // In preview the cameras follow the step being looked at.
        if (mRouteCardToGo != null && DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE
                && !mCurrPolylineSegments.isEmpty())
            return mCurrPolylineSegments.get(0);
        // Otherwise GoogleMapClient's last location is used. If that is null, both loads return
        // and leave the lists unchanged.
        Location location = GoogleMapClient.getLocation();
        return (location == null) ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    private void loadSpeedCamAndChargerAll() {
        Gson gson = new Gson();
        // Each list loads from SharedPreference at most once per instance, and only when the
        // stored count is non-zero.
        if (mSpeedCamListAll.isEmpty() && SharedPreference.read(SharedPreference.SPEED_CAMERA_NUMBER, 0, 3) != 0) {
            String camJson = SharedPreference.read(SharedPreference.SPEED_CAMERA_LIST, "empty", 3);
            // "empty" is the default passed to read, meaning nothing is stored.
            if (!camJson.equals("empty")) {
                Type camType = new TypeToken<List<KoreaSpeedCamJSONParser.speedCamera>>(){}.getType();
                // Gson rebuilds the camera objects from the stored JSON array; a null result is
                // skipped.
                List<KoreaSpeedCamJSONParser.speedCamera> cams = gson.fromJson(camJson, camType);
                if (cams != null) mSpeedCamListAll.addAll(cams);
            }
        }
        if (mElectricChargerListAll.isEmpty() && SharedPreference.read(SharedPreference.ELECTRIC_CHARGER_NUMBER, 0, 4) != 0) {
            String chargerJson = SharedPreference.read(SharedPreference.ELECTRIC_CHARGER_LIST, "empty", 4);
            if (!chargerJson.equals("empty")) {
                Type chargerType = new TypeToken<List<KoreaElectricChargerJSONParser.electricCharger>>(){}.getType();
                List<KoreaElectricChargerJSONParser.electricCharger> chargers = gson.fromJson(chargerJson, chargerType);
                if (chargers != null) mElectricChargerListAll.addAll(chargers);
            }
        }
    }

    /** Keeps the cameras and chargers within radius (m) of the current position. */
    protected void loadSpeedCamIn30KmRadius(int radius) {
        // Does nothing unless the device-in-Korea setting is on.
        if (!ImageButtonClickListener.clickCount_deviceInKorea) return;
        LatLng center = getCamLoadCenter();
        if (center == null) return;
        // The full lists load on the first filter.
        loadSpeedCamAndChargerAll();
        mSpeedCamListIn30KmRadius.clear();
        for (KoreaSpeedCamJSONParser.speedCamera cam : mSpeedCamListAll) {
            // SphericalUtil's great-circle distance, in metres, compared with radius.
            if (SphericalUtil.computeDistanceBetween(center, cam.getLatLng()) <= radius) mSpeedCamListIn30KmRadius.add(cam);
        }
        mElectricChargerListIn30KmRadius.clear();
        for (KoreaElectricChargerJSONParser.electricCharger charger : mElectricChargerListAll) {
            if (SphericalUtil.computeDistanceBetween(center, charger.getLatLng()) <= radius) mElectricChargerListIn30KmRadius.add(charger);
        }
        // Stored after filtering, so checkSpeedCameras measures from this point.
        m30KmLoadCenter = center;
    }

    /**
     * Keeps the cameras and chargers within radius (m) from the 30 km lists and puts their
     * markers on the map. With onlyWhenMovedAway it does so only once the position is half the
     * radius away from the last load.
     */
    protected void loadSpeedCamIn7KmRadius(int radius, boolean onlyWhenMovedAway) {
        if (!ImageButtonClickListener.clickCount_deviceInKorea) return;
        LatLng center = getCamLoadCenter();
        if (center == null) return;
        // e.g. with radius 7000 and onlyWhenMovedAway, the reload waits until the position is 3500
        // m from the last centre.
        if (onlyWhenMovedAway && m7KmLoadCenter != null && SphericalUtil.computeDistanceBetween(center, m7KmLoadCenter) < radius / 2.0) return;

        mSpeedCamListIn7KmRadius.clear();
        // Filtered from the 30 km list, not from the full one.
        for (KoreaSpeedCamJSONParser.speedCamera cam : mSpeedCamListIn30KmRadius) {
            if (SphericalUtil.computeDistanceBetween(center, cam.getLatLng()) <= radius) mSpeedCamListIn7KmRadius.add(cam);
        }
        mElectricChargerListIn7KmRadius.clear();
        for (KoreaElectricChargerJSONParser.electricCharger charger : mElectricChargerListIn30KmRadius) {
            if (SphericalUtil.computeDistanceBetween(center, charger.getLatLng()) <= radius) mElectricChargerListIn7KmRadius.add(charger);
        }
        m7KmLoadCenter = center;
        // Markers are rebuilt on every 7 km load.
        placeCamAndChargerMarkers();
    }

    private void setupMarkerIcons() {
        if (mCamBitmapDescriptorList.isEmpty()) {
            int width = (int) cwoodGlobalMethod.convertDpToPixel(DriveModeManager.SPEED_CAM_MARKER_WIDTH, mContext);
            int height = (int) cwoodGlobalMethod.convertDpToPixel(DriveModeManager.SPEED_CAM_MARKER_HEIGHT, mContext);
            // The base marker bitmap is scaled to the dp sizes DriveModeManager defines.
            Bitmap markerImg = ((BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.gmap_area_calc_red)).getBitmap();
            markerImg = Bitmap.createScaledBitmap(markerImg, width, height, true);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text is 1.4 times Paint's default size.
            paint.setTextSize(paint.getTextSize() * 1.4f);
            // index i is labelled i*10, the last one 200 and above
            for (int speedI = 0; speedI <= MAX_NUM_OF_SPEED_DEGREE; speedI++) {
                // Each label is drawn on its own mutable copy, so labels do not pile up on one
                // bitmap.
                Bitmap tmpImg = markerImg.copy(Bitmap.Config.ARGB_8888, true);
                // Centred horizontally, with the baseline at 0.85 of half the height.
                new Canvas(tmpImg).drawText(String.valueOf(speedI * 10), tmpImg.getWidth() / 2.0f, tmpImg.getHeight() / 2.0f * 0.85f, paint);
                mCamBitmapDescriptorList.add(BitmapDescriptorFactory.fromBitmap(tmpImg));
            }
        }
        if (mChargerBitmapDescriptorList.isEmpty()) {
            int width = (int) cwoodGlobalMethod.convertDpToPixel(DriveModeManager.ELECTRIC_CHARGER_MARKER_WIDTH, mContext);
            int height = (int) cwoodGlobalMethod.convertDpToPixel(DriveModeManager.ELECTRIC_CHARGER_MARKER_HEIGHT, mContext);
            Bitmap chargerImg = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.electric_station)).getBitmap();
            mChargerBitmapDescriptorList.add(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(chargerImg, width, height, true)));
        }
    }

    /**
     * Markers follow the map buttons: cameras while the speed-camera button is not "OFF",
     * chargers while the charger button is not "OFF". Their tags are the camera and charger
     * objects, for UnifiedCustomInfoWinAdapter.
     */
    private void placeCamAndChargerMarkers() {
        // Old markers go first, so each call replaces the whole set.
        removeCamAndChargerMarkers();
        GoogleMap googleMap = mDMManager.mGoogleMap;
        // With no map, the markers stay removed.
        if (googleMap == null) return;
        setupMarkerIcons();
        if (PlaceRouteDriveManager.mSpeedCamButton != null && !"OFF".equals(PlaceRouteDriveManager.mSpeedCamButton.getTag())) {
            // One options object is reused; each addMarker takes the position and icon set just
            // before it.
            MarkerOptions camOptions = new MarkerOptions().anchor(0.5f, 1f).zIndex(16.0f);
            for (KoreaSpeedCamJSONParser.speedCamera cam : mSpeedCamListIn7KmRadius) {
                // e.g. limit 80 picks icon 8; 250 clamps to 20, the icon labelled 200.
                int degree = Math.max(0, Math.min(MAX_NUM_OF_SPEED_DEGREE, cam.getSpeedLimit() / 10));
                Marker marker = googleMap.addMarker(camOptions.position(cam.getLatLng()).icon(mCamBitmapDescriptorList.get(degree)));
                if (marker != null) {
                    // The marker's tag points to the camera, and the camera is given the marker.
                    marker.setTag(cam);
                    cam.setMarker(marker);
                    mCamMarkerList.add(marker);
                }
            }
        }
        if (PlaceRouteDriveManager.mElectricChargerButton != null && !"OFF".equals(PlaceRouteDriveManager.mElectricChargerButton.getTag())) {
            // All chargers share one icon, anchored at its centre rather than its bottom.
            MarkerOptions chargerOptions = new MarkerOptions().anchor(0.5f, 0.5f).zIndex(16.0f).icon(mChargerBitmapDescriptorList.get(0));
            for (KoreaElectricChargerJSONParser.electricCharger charger : mElectricChargerListIn7KmRadius) {
                Marker marker = googleMap.addMarker(chargerOptions.position(charger.getLatLng()));
                if (marker != null) {
                    marker.setTag(charger);
                    charger.setMarker(marker);
                    mChargerMarkerList.add(marker);
                }
            }
        }
    }

    private void removeCamAndChargerMarkers() {
        for (Marker marker : mCamMarkerList) marker.remove();
        mCamMarkerList.clear();
        for (Marker marker : mChargerMarkerList) marker.remove();
        mChargerMarkerList.clear();
    }

    /**
     * The nearest camera ahead is spoken once within 600 m (speed-camera alert setting), and
     * driving over its limit is warned of (speed-limit alert setting).
     */
    private void checkSpeedCameras(Location location) {
        if (!ImageButtonClickListener.clickCount_deviceInKorea) return;
        // The 30 km list reloads once the car is more than 15 km, half its radius, from its
        // centre.
        if (m30KmLoadCenter != null && SphericalUtil.computeDistanceBetween(m30KmLoadCenter,
                new LatLng(location.getLatitude(), location.getLongitude())) > 15000) {
            loadSpeedCamIn30KmRadius(30000);
        }
        // The 7 km list reloads after 3.5 km, and on every call while its centre is null.
        loadSpeedCamIn7KmRadius(7000, true);
        // Below the camera action speed the lists still update, but nothing is spoken.
        if (location.getSpeed() < DriveModeManager.MIN_SPEED_FOR_CAMERA_ACTION) return;

        KoreaSpeedCamJSONParser.speedCamera nearest = null;
        float nearestDist = Float.MAX_VALUE;
        for (KoreaSpeedCamJSONParser.speedCamera cam : mSpeedCamListIn7KmRadius) {
            // An empty provider name is enough for a Location used only for distance and bearing.
            Location camLoc = new Location("");
            camLoc.setLatitude(cam.getLatLng().latitude);
            camLoc.setLongitude(cam.getLatLng().longitude);
            float dist = location.distanceTo(camLoc);
            // Folded into 0..180; e.g. bearingTo -170 against bearing 170 gives 340, folded to 20,
            // so the camera counts as ahead.
            float bearingDiff = Math.abs(location.bearingTo(camLoc) - location.getBearing()) % 360;
            bearingDiff = bearingDiff < 180 ? bearingDiff : 360 - bearingDiff;
            // Ahead means under 600 m and within 30 degrees of the heading; the closest such
            // camera wins.
            if (dist < SPEED_CAM_NOTICE_DISTANCE && bearingDiff < SPEED_CAM_AHEAD_BEARING && dist < nearestDist) {
                nearest = cam;
                nearestDist = dist;
            }
        }
        if (nearest == null) return;
        // The first fix near a camera announces it; later fixes near it only check for over-speed.
        if (!mNoticedCamSet.contains(nearest)) {
            mNoticedCamSet.add(nearest);
            // Marked as noticed even when the alert sound is off, so turning the sound on
            // mid-approach does not announce it.
            if (SystemAudioManager.clickCount_speedCamAlert_sound) TTSpeechNotice(mCurrentStepIndex, nearestDist, 5, String.valueOf(nearest.getSpeedLimit()));
        } else if (SystemAudioManager.clickCount_speedAlert_sound && nearest.getSpeedLimit() > 0
                && location.getSpeed() * 3.6f > nearest.getSpeedLimit()
                && SystemClock.elapsedRealtime() - mLastSpeedOverNoticeTime > SPEED_OVER_NOTICE_INTERVAL) {
            // Stamped before speaking; e.g. 22 m/s is 79.2 km/h, over a 70 limit, and the warning
            // repeats at most every 30 s.
            mLastSpeedOverNoticeTime = SystemClock.elapsedRealtime();
            TTSpeechNotice(mCurrentStepIndex, nearestDist, 0, mContext.getResources().getString(R.string.speed_limit_over_speech));
        }
    }

    /** Removes the camera and charger markers and the OSM road data (speed limit, node ids). */
    protected void clearOSMSpeedCamRelatives() {
        removeCamAndChargerMarkers();
        mSpeedCamListIn7KmRadius.clear();
        mElectricChargerListIn7KmRadius.clear();
        mNoticedCamSet.clear();
        m7KmLoadCenter = null;
        // The limit block slides out only if a limit was showing.
        if (!"no_data".equals(mOverpassStrSpeedLimit) && mWaySpeedLimitBlock.isShown())
            animateHelper.SlideInOut(mWaySpeedLimitBlock, false, 0, 500L);
        mOverpassStrSpeedLimit = "no_data";
        // Clearing the node ids and the last query lets the next node start a fresh lookup.
        mOsrmNearestNodeIds = null;
        mLastQueriedNodeId = null;
    }
    //endregion

    //region ---- speech ----
    /**
     * Speaks a guidance notice. noticeType: 0 the text as it is, 1-4 the upcoming turn at 1000,
     * 500, 300 and 100 m, 5 a speed camera (text is its limit), 6 a report ahead, 7 a report
     * within 100 m (spoken once per report), 8 the road name, 9 waypoint and destination notices.
     */
    protected void TTSpeechNotice(int stepIndex, double distance, int noticeType, String text) {
        if (text == null) text = "";
        String speech;
        switch (noticeType) {
            case 1: case 2: case 3: case 4:
                // The format takes the distance first, then the upcoming instruction.
                speech = mContext.getResources().getString(R.string.guide_turn_in_distance_speech, getDistanceString(distance), text);
                break;
            case 5:
                int limit = 0;
                // A non-numeric limit is spoken as 0.
                try { limit = Integer.parseInt(text); } catch (NumberFormatException e) { e.printStackTrace(); }
                speech = mContext.getResources().getString(R.string.speed_camera_ahead_speech, getDistanceString(distance), limit);
                break;
            case 6:
                speech = mContext.getResources().getString(R.string.shout_report_ahead_speech, getDistanceString(distance), text);
                break;
            case 7:
                mShoutReport100Noti = true;
                speech = mContext.getResources().getString(R.string.shout_report_ahead_speech, getDistanceString(distance), text);
                break;
            case 8:
                speech = mContext.getResources().getString(R.string.guide_road_name_speech, text);
                break;
            default:
                speech = text;
        }
        // Plain, waypoint and destination notices queue after current speech; all others flush it.
        speak(speech, (noticeType == 0 || noticeType == 9) ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH, null);
        Log.d(TAG, "notice " + noticeType + " (step " + stepIndex + "): " + speech);
    }

    /**
     * Speaks with the navigation voice volume and the pitch of the chosen voice gender, holding
     * audio focus (ducking music) until the utterance ends; then runs done, if any.
     */
    private void speak(String text, int queueMode, final Runnable done) {
        if (mTTS == null) mTTS = SystemAudioManager.mTTS;
        // done still runs when nothing can be spoken, so the caller's follow-up steps continue.
        if (mTTS == null || text.isEmpty()) {
            if (done != null) done.run();
            return;
        }
        // Pitch is set on each call from the voice gender setting, 0 meaning female.
        mTTS.setPitch((SystemAudioManager.clickCount_voice_gender == 0) ? SystemAudioManager.TTS_FEMALE_PITCH : SystemAudioManager.TTS_MALE_PITCH);
        // Focus is requested only when the shared AudioManager exists, and released only in that
        // case.
        final boolean focus = (SystemAudioManager.mAudioManager != null);
        if (focus) mSysAudioManager.requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, true);
        // The engine holds one progress listener, so each call replaces it, and callbacks for
        // earlier queued utterances arrive at this one.
        mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Progress callbacks arrive off the main thread, so focus release and done run on
                // the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Focus is kept while queued speech goes on, and released once nothing
                        // more is speaking.
                        if (focus && mTTS != null && !mTTS.isSpeaking()) mSysAudioManager.releaseAudioFocus(true);
                        if (done != null) done.run();
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error, focus is released without the speaking check.
                        if (focus) mSysAudioManager.releaseAudioFocus(true);
                        if (done != null) done.run();
                    }
                });
            }
        });
        Bundle params = new Bundle();
        // The volume setting indexes SystemAudioManager.VOLUME_WEIGHT, clamped to the table.
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, SystemAudioManager.VOLUME_WEIGHT[
                Math.max(0, Math.min(SystemAudioManager.VOLUME_WEIGHT.length - 1, SystemAudioManager.clickCount_voice_volume))]);
        // A unique utterance id makes the engine report progress; nanoTime keeps the ids apart.
        mTTS.speak(text, queueMode, params, "ddsm_" + System.nanoTime());
    }

    /**
     * Leaving the route: an effect sound, then the notice; the listener is called once the sound
     * has played.
     */
    protected void routeBreakNotice(final playingFinishListener listener) {
        // Any guidance speech stops before the effect sound.
        if (mTTS != null) mTTS.stop();
        final String notice = mContext.getResources().getString(R.string.guide_route_break_speech);
        MediaPlayer effect = MediaPlayer.create(mContext, R.raw.ding_dong);
        // MediaPlayer.create returns null when the sound cannot be prepared; then the notice is
        // spoken and the listener called at once.
        if (effect == null) {
            speak(notice, TextToSpeech.QUEUE_FLUSH, null);
            listener.finishEffectSound();
            return;
        }
        effect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released after its single play.
                mp.release();
                speak(notice, TextToSpeech.QUEUE_FLUSH, null);
                listener.finishEffectSound();
            }
        });
        effect.start();
    }
    //endregion

    //region ---- drive mode ----
    /**
     * Cancels guidance through the route card's exit button, which asks first while driving.
     * animView, if any, gets the click animation; noticeResID (or noticeText when it is -1) is
     * spoken; cancelListener, if any, runs after the exit.
     */
    protected void driveModeCancel(View animView, int noticeResID, String noticeText, playingFinishListener cancelListener) {
        if (animView != null) animateHelper.ClickIconScaleUpDownAlpha(animView, 0.80f, 1.00f, 20, 100);
        // noticeResID -1 means noticeText is used; if both are missing, nothing is spoken.
        if (noticeResID != -1) speak(mContext.getResources().getString(noticeResID), TextToSpeech.QUEUE_FLUSH, null);
        else if (noticeText != null) speak(noticeText, TextToSpeech.QUEUE_FLUSH, null);
        mRouteLocationManager.mProxyClickFlag = true;
        // performClick runs the exit button's listener before returning, so cancelListener runs
        // after the exit.
        mRouteLocationManager.mStartDestCardExitButton.performClick();
        if (cancelListener != null) cancelListener.finishEffectSound();
    }

    protected void onConfigurationChanged() {
        // An open menu closes at once, without animation, into the same end state closeOnDriveMenu
        // leaves.
        if (mOnDriveMenuContainer.getVisibility() == View.VISIBLE) {
            mOnDriveMenuContainer.setVisibility(View.GONE);
            mShoutReportOnMapFAB.setEnabled(true);
            mNaviInfoMenuButton.setImageResource(R.drawable.more_vertical);
            mNaviInfoMenuButton.setBackgroundResource(R.drawable.round_rec_for_navi_vertical_more_button);
            mNaviInfoMenuButton.setTag(R.drawable.round_rec_for_navi_vertical_more_button);
        }
    }

    /**
     * Shows the next turn and the speed over other apps while the app is in the background in
     * drive mode, when drawing over other apps is allowed.
     */
    protected void showOverlayInfoWin() {
        // Only one overlay exists at a time.
        if (mOverlayInfoWin != null) return;
        // canDrawOverlays exists from Android M; earlier versions are not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) return;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return;
        mOverlayInfoWin = new TextView(mContext);
        mOverlayInfoWin.setBackgroundResource(R.drawable.round_rec_for_navi_curtime_time_distance_blue);
        mOverlayInfoWin.setTextColor(Color.WHITE);
        int padding = (int) cwoodGlobalMethod.convertDpToPixel(8, mContext);
        mOverlayInfoWin.setPadding(padding, padding, padding, padding);
        // TYPE_APPLICATION_OVERLAY is required from Android O. The not-focusable and not-touchable
        // flags pass keys and touches to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // The text is set before the view is added.
        updateOverlayInfoWin();
        windowManager.addView(mOverlayInfoWin, params);
    }

    private void updateOverlayInfoWin() {
        // Reuses the texts already on the drive screen instead of computing them again.
        String speed = mCurrSpeed_Text.getText() + " " + mCurrSpeedUnit_Text.getText();
        if (mRouteCardToGo != null) {
            // With a route, the next turn's distance and instruction come first, with the speed on
            // the second line.
            mOverlayInfoWin.setText(mTurnNowDistanceTV.getText() + "  " + mTurnNowInstructionTV.getText() + "\n" + speed);
        } else {
            mOverlayInfoWin.setText(speed);
        }
    }

    protected void hideOverlayInfoWin() {
        if (mOverlayInfoWin == null) return;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The field is cleared even when no window manager is found.
        if (windowManager != null) windowManager.removeView(mOverlayInfoWin);
        mOverlayInfoWin = null;
    }
    //endregion
}
