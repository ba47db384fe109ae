/*
 * Runs the map screen of the app: it binds the home views, builds the managers for routes,
 * driving, places, nearby search and the quick-menu services, and switches the screen between map,
 * route-finding, drive and area modes. Taps on home views act 250 ms later, after the press
 * animation. startMainService and exitMainService keep at most one service named in
 * mCurrentMainService. Route requests leave through findRouteAndAdjust and return in
 * GoogleMapDirectionUrlTaskFinishCallback, which shows route cards or hands the first route to
 * DriveModeManager. Many fields are static, so modes, flags and home views outlive an instance and
 * are shared with other classes.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * Controller of the map screen ("place / route / drive"). GoogleMapClient.onMapReady creates the
 * one instance. It binds the home views of activity_main, creates every manager of the map
 * screen's services, switches the screen modes and forwards the map's lifecycle.
 * Runs on the UI thread only.
 */
public class PlaceRouteDriveManager implements
        GoogleMapDirectionUrlManager.GoogleMapDirectionUrlTaskFinishListener,
        NearbyPlaceAdapter.NearbyPlaceInterface,
        RecentDestGridAdapter.RecentDestGridInterface,
        PlaceBookmarkedGridAdapter.PlaceBookmarkedGridInterface,
        RoutesRecyclerViewAdapter.ItemClickListener {

    private static final String TAG = "PlaceRouteDriveManager";

    /** Top-level mode of the map screen. */
    public enum CURR_MODE_ENUM { PLACE_MAP_MODE, PLACE_DRIVE_MODE, PLACE_AREA_CALC_MODE, ROUTE_FINDING_MODE }

    /** Receives the video URL typed for a live share; "Cancel" or "No_video" when none was given. */
    public interface VideoUrlEditListener {
        void videoUrlEditFinished(String url);
    }

    /**
     * Called once the map padding is set. boundsRect is the top block on screen (its bottom is
     * where the free map starts), realRect the main service bottom sheet on screen.
     */
    public interface mapPaddingFinishListener {
        void mapPaddingFinished(Rect boundsRect, Rect realRect);
    }

    /** freeRunFlag false means the back key found nothing to close, so the caller may exit. */
    public interface mainServiceBackKeyActionListener {
        void mainServiceBackKeyJobFinished(boolean freeRunFlag);
    }

    //----- Mode and route-panel state -----//
    protected static CURR_MODE_ENUM mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_MAP_MODE;
    /**
     * The previous mode is written just before the current one changes, in area calc,
     * findRouteAndAdjust, setupMapMode and setupDriveMode. startPlaceSearchActivity writes it
     * without changing the current mode.
     */
    protected static CURR_MODE_ENUM mPreviousGoldenRoosterMode = CURR_MODE_ENUM.PLACE_MAP_MODE;
    /**
     * iconOfPlaceType reads both type fields: 0, 1 and -1 pick the home, work and favorites icons,
     * and -100 or any other value keeps the marker's default icon.
     */
    protected int mRoutePanelStartType = -100;     // place type of the route start, -100 = none
    protected int mRecentDestPlaceType = -100;     // place type of the destination, -100 = none
    /**
     * Written by startPlaceSearchActivity and getPlaceWithPlaceID. It holds the invokeId of the
     * latest place search.
     */
    protected String mInvokeID = "";
    /**
     * Set by onItemClick from the route card's button and passed on to startDriving and
     * restartDrivingFromDeviation.
     */
    protected String mDrivingMode = "go";          // "go" or "preview"
    protected LatLng mPlaceLatLng = null;
    /**
     * Set from the current location when nearby or path review opens, and replaced by the origin
     * that each nearby search reports back.
     */
    protected LatLng mNearbySearchOrigin = null;

    //----- Nearby radius (metres) and its choices, indexed by clickCount_radius*Index -----//
    protected static final double[] mRadiusMetricArray = {500.0, 1000.0, 2000.0, 5000.0, 10000.0};
    /**
     * Each entry is in metres. 1609.344 m is one international mile, so the entries are 0.25, 0.5,
     * 1, 2 and 5 miles.
     */
    protected static final double[] mRadiusImperialArray = {402.336, 804.672, 1609.344, 3218.688, 8046.72};
    /**
     * Static, so a radius chosen once applies to every later nearby search. The default 2000.0 is
     * cast to 2000 in startMainService.
     */
    protected static double mNearbyRadiusMetric = mRadiusMetricArray[2];

    //----- Flags set and read by the callers -----//
    protected static boolean mIsGoogle = true;                      // Google Directions, else the Korean router
    /**
     * One-shot: onResume clears it before calling resumeDriving(true), so one set gives one
     * resume.
     */
    protected static boolean mEnterToFreeRunFlag = false;
    protected static boolean mChangeGrAnimModeFlag = false;
    protected static boolean mPreferredWebUrlChangeFlag = false;
    protected static boolean mADRewardLSClickFlag = false;
    /**
     * The ad_free_session dialog sets the clicked flag and clears mADRewardLSClickFlag before
     * showing the reward ad.
     */
    protected static boolean mAdFreeSessionMService_clickedFlag = false;
    protected static boolean mAdFreeSessionMService_rewardFlag = false;
    /**
     * While true, the grid button skips its press animation. The posted runnable clears it before
     * homeGridAction runs.
     */
    protected static boolean mHomeGridProxyClickFlag = false;
    /**
     * One-shot: showRewardPanel reads the flag for its toast and then always clears it. For
     * example, a cost of 30 gives "30" + medal + not_enough_medal.
     */
    protected static boolean mNoMedalPrefixAddFlag = false;
    protected static int mNoMedalPrefixCost = 0;   // the medals the refused job needs, put in front of not_enough_medal
    protected static String mShare_myMovement_link_for_add_guest = "";
    /**
     * The three direct live-share controls clear this flag before posting LiveShareClickHandler,
     * and only the on-map proxy block sets it. It therefore holds the source of the latest tap
     * when the handler runs.
     */
    protected boolean mLiveShareProxyClickFlag = false;
    /**
     * Set back to true each time a searched place opens its sheet.
     */
    protected boolean mPoiTipForDriveModeFlag = true;

    /** A plain polygon around South Korea (mainland and Jeju). */
    protected final List<LatLng> KOREA_AREA_POLYGON = Arrays.asList(
            new LatLng(38.62, 128.36), new LatLng(37.10, 129.70), new LatLng(35.40, 129.60),
            new LatLng(34.60, 128.80), new LatLng(33.00, 126.90), new LatLng(33.10, 126.00),
            new LatLng(34.30, 125.90), new LatLng(35.10, 125.90), new LatLng(37.00, 124.60),
            new LatLng(37.80, 124.60), new LatLng(37.75, 126.10), new LatLng(38.30, 127.10));

    //----- Context and collaborators handed over by GoogleMapClient -----//
    protected Activity mActivity;
    protected Context mContext;
    protected GoogleMap mGoogleMap;
    protected GoogleMapClient mGMClient;
    protected DisplayResourceControlManager mDRCMan;
    protected SystemAudioManager mSysAudioManager;
    protected ResourceFileManager mResFileManager;
    protected PlaceRouteDriveManager mThis;
    /**
     * Stays null when the activity was already finishing at construction, which is why
     * showRewardPanel checks it.
     */
    protected Toast mToast;

    //----- Collaborators it owns -----//
    protected RouteLocationManager mRouteLocationManager;
    protected DriveModeManager mDriveModeManager;
    protected GoogleMapDirectionUrlManager mDirectionUrlManager;
    protected GoogleMapNearbyUrlManager mNearbyUrlManager;
    protected PlaceBottomSheetManager mPlaceBottomSheetManager;
    protected UnifiedCustomInfoWinAdapter mGoogleMapUnifiedInfoWinAdatper;
    protected networkManager mNetworkManager;
    protected MediaActionSound mShutterClickSound;
    protected static DrivePathRecorder mDrivePathRecorder = null;
    protected PlaceAreaCalculationManager mPlaceAreaCalMan;
    protected YoutubeSearchManager mYoutubeSearchMan;
    protected TranslateManager mTranslateMan;
    protected BlueToothMessageServerManager mBluetoothServerMan;
    private MyPlaceInfoManager mMyPlaceInfoManager;
    private DrivePathInfoManager mDrivePathInfoManager;
    private DailyFitnessInfoManager mDailyFitnessInfoManager;
    private NearbyPlaceDetailManager mNearbyPlaceDetailManager;
    private NearbyPlaceAdapter mNearbyPlaceAdapter;
    private RoutesRecyclerViewAdapter mRoutesAdapter;
    /**
     * Markers of the latest accepted nearby search. onNearbyPlaceClick matches a clicked place
     * against them, and they are nulled when the nearby views are cleared.
     */
    private ArrayList<Marker> mNearbyMarkers;

    /** The service opened from the quick menu, "" when none. */
    protected String mCurrentMainService = "";

    //----- Views of the map screen -----//
    protected View mPlaceRouteDriveTopLayout;
    protected FrameLayout mFramelayoutExceptChatRecyclerView;
    /**
     * The static view references are read by the static IconClearRunnableSetup and the bell
     * methods. They keep the views of the last instance that ran setupViews.
     */
    protected static View mNaviHomeSearchBarBlock;
    protected static View mNaviHomeSearchBarGridButton;
    protected View mNaviHomeSearchBarMicButton;
    protected View mNaviHomeMag;
    protected View mNaviHomeSearchBarEditText;
    protected static ImageView mDrawerButton;
    protected static HorizontalScrollView mQuickMenuHorizontalScroller;
    private LinearLayout mQuickMenuServiceIcons;
    protected LinearLayout mShoutServiceIconsView;
    protected static View mClearIconsButton;
    protected static View mClearIconsOutScreenBlock;
    private View mOnMapIconsBlock;
    protected static ImageView mGROnOffButtonOnMap;
    protected static ImageView mGROnOffButtonIcon;
    protected static ImageView mDashCamOnOffButtonOnMap;
    protected static ImageView mDashcamOnOffButtonIcon;
    protected static View mSpeedCamButton;
    protected static View mElectricChargerButton;
    protected static ImageView mWalkModeButton;
    protected static ImageView mPushSwingAnimIcon;
    protected View mNavRewardIconBlock;
    protected static TextView mNavRewardPointTV;
    protected static ImageView mLiveShareMService;
    protected static TextView mLiveShareTimerTV;
    protected static View mLiveSharePromotionButton;
    protected static View mLiveShareOnMapBlock;
    protected View mLiveShareOnMapProxyButtonBlock;
    protected static TextView mLiveShareOnMapProxyTimerTV;
    protected ImageView mChatBalloonDepthButton;
    protected static View mNaviHomeLiveShareBlock;
    protected static ImageView mNaviHomeLiveShareImageView;
    protected static TextView mNaviHomeLiveShareTextView;
    protected static ProgressBar mNearbyProgressBar;
    protected LinearLayout mRecentDestNearbyBottomSheet;
    private View mRecentDestGridSheet;
    protected View mNearbyPlaceListSheet;
    private RecyclerView mNearbyPlaceRV;
    protected View mCamFlashPannelNearbyMapFrame;
    protected RecyclerView mFoundRouteRecyclerView;

    //----- Auto clear of the on-map icons -----//
    private static final long ICON_CLEAR_DELAY = 7000L;
    /**
     * One handler and at most one pending runnable, shared by all callers of the static
     * IconClearRunnableSetup.
     */
    private static Handler mIconClearHandler;
    private static Runnable mIconClearRunnable;

    /**
     * Construction order matters: the views come first, then Places, then RouteLocationManager,
     * which the direction, drive, place sheet, detail and info-window managers all take.
     * DriveModeManager comes before the place sheet and the info window, which take it as well.
     */
    public PlaceRouteDriveManager(Activity activity, Context context, GoogleMap googleMap, GoogleMapClient gmClient,
                                  DisplayResourceControlManager drcMan, SystemAudioManager sysAudioManager,
                                  ResourceFileManager resFileManager) {
        mActivity = activity;
        mContext = context;
        mGoogleMap = googleMap;
        mGMClient = gmClient;
        mDRCMan = drcMan;
        mSysAudioManager = sysAudioManager;
        mResFileManager = resFileManager;
        mThis = this;

        // The toast is reused for every message here. It sits 123 px above the bottom edge.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        // The mode fields are static. Resetting them makes a new map screen start in map mode even
        // if an earlier instance was left in drive mode.
        mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_MAP_MODE;
        mPreviousGoldenRoosterMode = CURR_MODE_ENUM.PLACE_MAP_MODE;

        // Views first: the managers below read some of them in their constructors.
        setupViews();

        mNetworkManager = new networkManager(mContext);
        mShutterClickSound = null;
        // The place sheet and the place managers below need Places ready.
        if (!Places.isInitialized()) {
            // Initialized once per process. The isInitialized guard skips a second call when
            // another screen has already set Places up.
            Places.initialize(mContext, mActivity.getResources().getString(R.string.google_place_key));
        }
        mRouteLocationManager = new RouteLocationManager(mActivity, mContext, mGoogleMap, this);
        mDirectionUrlManager = new GoogleMapDirectionUrlManager(mActivity, mContext, mGoogleMap, this);
        // This listener, and the one that startMainService passes with each nearby request, both
        // go to nearbySearchFinished. That method drops any result that arrives while nearby is
        // not the open service.
        mNearbyUrlManager = new GoogleMapNearbyUrlManager(mActivity, mContext, mGoogleMap, new GoogleMapNearbyUrlManager.GoogleMapNearbyUrlTaskFinishListener() {
            @Override
            public void GooleMapNearbyUrlTaskFinishCallback(LatLng origin, String type, String nextPageToken,
                                                            List<HashMap<String, String>> nearbyresult, ArrayList<Marker> markers) {
                nearbySearchFinished(origin, nearbyresult, markers);
            }
        });
        mDriveModeManager = new DriveModeManager(mActivity, mContext, mGoogleMap, mRouteLocationManager,
                mDirectionUrlManager, mSysAudioManager, this);
        mPlaceBottomSheetManager = new PlaceBottomSheetManager(mActivity, mContext, mGoogleMap, mRouteLocationManager,
                mDriveModeManager, mSysAudioManager, mResFileManager, this);
        mNearbyPlaceDetailManager = new NearbyPlaceDetailManager(mActivity, mContext, mGoogleMap, mRouteLocationManager,
                this, mResFileManager);
        mGoogleMapUnifiedInfoWinAdatper = new UnifiedCustomInfoWinAdapter(mActivity, mContext, mRouteLocationManager,
                mDriveModeManager, mGoogleMap, this);
        // The one adapter draws the info windows of every marker on this map. onDestroy removes it
        // again.
        mGoogleMap.setInfoWindowAdapter(mGoogleMapUnifiedInfoWinAdatper);
        // A finger's tap on the map goes to the area service while it is open (the plus FAB is its other caller).
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Taps are forwarded as long as an area manager has been created. The true
                // argument marks the call as a map tap.
                if (mPlaceAreaCalMan != null) mPlaceAreaCalMan.onMapClick(latLng, true);
            }
        });

        setupListeners();
        ((MainActivity) mActivity).loadGiftBoxAD();
        // The map screen is up: the drowsiness alert may sound until a full-screen service covers it.
        MainActivity.DrowsinessAlertProhibit = false;
    }

    /** Binds the views of the map screen (activity_main) and sets their first state. */
    private void setupViews() {
        mPlaceRouteDriveTopLayout = mActivity.findViewById(R.id.NaviTopLayout);
        mFramelayoutExceptChatRecyclerView = mActivity.findViewById(R.id.framelayout_except_chat_recyclerview);

        mNaviHomeSearchBarBlock = mActivity.findViewById(R.id.navi_home_search_bar_block);
        mDrawerButton = mNaviHomeSearchBarBlock.findViewById(R.id.navi_home_drawer_button);
        mNaviHomeSearchBarEditText = mNaviHomeSearchBarBlock.findViewById(R.id.navi_home_search_bar_edittext);
        mNaviHomeSearchBarMicButton = mNaviHomeSearchBarBlock.findViewById(R.id.navi_home_search_bar_mic_button);
        mNaviHomeMag = mNaviHomeSearchBarBlock.findViewById(R.id.navi_home_search_bar_mag_button);
        mNaviHomeSearchBarGridButton = mNaviHomeSearchBarBlock.findViewById(R.id.navi_home_search_bar_grid_button);

        mNaviHomeLiveShareBlock = mActivity.findViewById(R.id.navi_home_live_share_block);
        mNaviHomeLiveShareImageView = mNaviHomeLiveShareBlock.findViewById(R.id.navi_home_live_share_image);
        mNaviHomeLiveShareTextView = mNaviHomeLiveShareBlock.findViewById(R.id.navi_home_live_share_text);

        mQuickMenuHorizontalScroller = mActivity.findViewById(R.id.quick_menu_horizontal_scroller);
        mQuickMenuServiceIcons = mQuickMenuHorizontalScroller.findViewById(R.id.quick_menu_service_icons);
        mShoutServiceIconsView = mQuickMenuHorizontalScroller.findViewById(R.id.shout_service_icons);

        mOnMapIconsBlock = mActivity.findViewById(R.id.navi_home_on_map_icons_block);
        mClearIconsButton = mOnMapIconsBlock.findViewById(R.id.clear_icons_button);
        // MainActivity casts this tag to int: the drawable id says whether the icons are shown.
        mClearIconsButton.setTag(R.drawable.clear_icon);
        mClearIconsOutScreenBlock = mActivity.findViewById(R.id.clear_icons_out_screen_block);
        mGROnOffButtonOnMap = mOnMapIconsBlock.findViewById(R.id.gr_on_off_button_on_map);
        mGROnOffButtonIcon = mOnMapIconsBlock.findViewById(R.id.gr_on_off_button_icon);
        mDashCamOnOffButtonOnMap = mOnMapIconsBlock.findViewById(R.id.dashcam_on_off_button_on_map);
        mDashcamOnOffButtonIcon = mOnMapIconsBlock.findViewById(R.id.dashcam_on_off_button_icon);
        mSpeedCamButton = mOnMapIconsBlock.findViewById(R.id.speed_cam_button);
        // Both toggle buttons start as "OFF" and not activated. The tag is the state the click
        // listener flips.
        mSpeedCamButton.setTag("OFF");
        mElectricChargerButton = mOnMapIconsBlock.findViewById(R.id.electric_charger_button);
        mElectricChargerButton.setTag("OFF");
        // Each button switches its markers on the map between "ON" and "OFF"; the drive info redraws them.
        View.OnClickListener camAndChargerToggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tag other than "OFF" becomes "OFF", so the state always settles on one of
                // the two strings. setActivated lets the drawable selector show "ON".
                v.setTag("OFF".equals(v.getTag()) ? "ON" : "OFF");
                v.setActivated("ON".equals(v.getTag()));
                // The markers are reloaded for a 7000 m radius only when the drive info manager
                // exists. Before that, only the button's state changes.
                if (mDriveModeManager.ddMan != null) mDriveModeManager.ddMan.loadSpeedCamIn7KmRadius(7000, false);
            }
        };
        mSpeedCamButton.setOnClickListener(camAndChargerToggle);
        mElectricChargerButton.setOnClickListener(camAndChargerToggle);
        mWalkModeButton = mOnMapIconsBlock.findViewById(R.id.walk_mode_button);
        mWalkModeButton.setTag(R.drawable.walk);
        mPushSwingAnimIcon = mOnMapIconsBlock.findViewById(R.id.push_swing_anim_icon);
        // The tag "GlobalLife" marks the resting bell. swingBell acts only on this tag, so a bell
        // that is already swinging is not restarted.
        mPushSwingAnimIcon.setTag("GlobalLife");
        // the map gets ready after the screen's first onResume: a push stored while the app was closed swings the bell here
        checkAndSetGlobalLifeSwingBellIcon(mContext);
        mNavRewardIconBlock = mOnMapIconsBlock.findViewById(R.id.nav_reward_icon_block);
        mNavRewardPointTV = mNavRewardIconBlock.findViewById(R.id.nav_reward_point_tv);
        // mFBUserCurrPoint is read as it stands now. onResume writes it again each time the screen
        // returns.
        mNavRewardPointTV.setText(Integer.toString(MainActivity.mFBUserCurrPoint));
        mLiveShareMService = mOnMapIconsBlock.findViewById(R.id.live_share_m_service);
        // Every live-share class reads the state from this tag.
        mLiveShareMService.setTag(R.drawable.live_share_off);
        // Opened from a live-share link: the button is the guest's, whose menu enters the room.
        if (MainActivity.mFirebaseDBRoomRefID != null) {
            // The image and the tag change together, because the live-share code reads the state
            // from the tag, not from the image.
            mLiveShareMService.setImageResource(R.drawable.live_share_client);
            mLiveShareMService.setTag(R.drawable.live_share_client);
        }
        mLiveShareTimerTV = mOnMapIconsBlock.findViewById(R.id.live_share_timer_tv);
        mLiveSharePromotionButton = mOnMapIconsBlock.findViewById(R.id.live_share_promotion_button);

        mLiveShareOnMapBlock = mActivity.findViewById(R.id.live_share_on_map_block);
        mLiveShareOnMapProxyButtonBlock = mLiveShareOnMapBlock.findViewById(R.id.live_share_on_map_proxy_button_block);
        mLiveShareOnMapProxyTimerTV = mLiveShareOnMapBlock.findViewById(R.id.live_share_on_map_proxy_timer_tv);
        mChatBalloonDepthButton = mLiveShareOnMapBlock.findViewById(R.id.chat_balloon_depth_button);
        // The depth button's tag is one of chat_balloon_bottom, chat_balloon_top or
        // chat_balloon_phone_call, and its click listener branches on it.
        mChatBalloonDepthButton.setTag(R.drawable.chat_balloon_bottom);
        // Example: 125000 ms left gives 125000/60000 = 2 minutes and (125000/1000) % 60 = 5
        // seconds, shown as "02:05".
        String leftTime = String.format("%02d:%02d",
                (ImageButtonClickListener.clickCount_liveShareLeftTime / 60000L) % 61,
                (ImageButtonClickListener.clickCount_liveShareLeftTime / 1000L) % 60);
        mLiveShareTimerTV.setText(leftTime);
        mLiveShareOnMapProxyTimerTV.setText(leftTime);

        mNearbyProgressBar = mActivity.findViewById(R.id.nearby_progress_bar);
        mRecentDestNearbyBottomSheet = mActivity.findViewById(R.id.recent_dest_nearby_bottom_sheet);
        mRecentDestGridSheet = mRecentDestNearbyBottomSheet.findViewById(R.id.recent_dest_grid_sheet);
        mNearbyPlaceListSheet = mRecentDestNearbyBottomSheet.findViewById(R.id.MPA_nearby_place_rv_sheet);
        // INVISIBLE rather than GONE: the sheet keeps its size, and hideServiceListSheet uses
        // isShown to choose between sliding it out and just hiding it.
        mNearbyPlaceListSheet.setVisibility(View.INVISIBLE);
        mNearbyPlaceRV = mNearbyPlaceListSheet.findViewById(R.id.nearby_place_RV);
        mCamFlashPannelNearbyMapFrame = mActivity.findViewById(R.id.nearby_map_capture_alpha);
        mFoundRouteRecyclerView = mActivity.findViewById(R.id.found_route_recyclerview);
        // Route cards scroll horizontally. The adapter is set when each new search returns.
        mFoundRouteRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        // The drawer that mDrawerButton opens.
        DrawerLayout drawerLayout = mActivity.findViewById(R.id.drawer_layout);
        ListView drawerList = drawerLayout.findViewById(R.id.drawer_list_view);
        // Three parallel arrays with one slot per DRAWER_TITLES entry. Every row is enabled, and
        // only the notice row is flagged new, and only while a new notification is ready.
        int rowCount = DrawerItemClickListener.DRAWER_TITLES.length;
        String[] drawerTitles = new String[rowCount];
        boolean[] drawerNewOrNot = new boolean[rowCount];
        boolean[] drawerAbleOrNot = new boolean[rowCount];
        for (int i = 0; i < rowCount; i++) {
            drawerTitles[i] = mContext.getResources().getString(DrawerItemClickListener.DRAWER_TITLES[i]);
            drawerAbleOrNot[i] = true;
            drawerNewOrNot[i] = DrawerItemClickListener.DRAWER_TITLES[i] == R.string.drawer_notice
                    && ImageButtonClickListener.clickCount_newNotificationReady;
        }
        // The red drawer icon shows the same ready notification from the closed drawer.
        if (ImageButtonClickListener.clickCount_newNotificationReady)
            mDrawerButton.setImageResource(R.drawable.navigation_drawer_red);
        DrawerAdapter drawerAdapter = new DrawerAdapter(mActivity, mContext, DrawerItemClickListener.DRAWER_ICONS,
                drawerTitles, drawerNewOrNot, drawerAbleOrNot);
        drawerList.setAdapter(drawerAdapter);
        // The same drawerNewOrNot array goes to the adapter and to the click listener, so a change
        // made through one is seen by the other.
        drawerList.setOnItemClickListener(new DrawerItemClickListener(mActivity, mContext, drawerLayout, drawerAdapter, drawerNewOrNot));
    }

    /** Click listeners of the home views; each service opens from its view here. */
    private void setupListeners() {
        // Each home button plays its press animation and then acts 250 ms later through
        // postDelayed.
        mNaviHomeMag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mNaviHomeMag, 0.7f, 1.0f, 20, 100);
                mNaviHomeMag.postDelayed(new Runnable() {
                    @Override
                    public void run() { startPlaceSearchActivity("SearchMag"); }
                }, 250);
            }
        });
        mNaviHomeSearchBarEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { startPlaceSearchActivity("SearchMag"); }
        });
        mNaviHomeSearchBarMicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mNaviHomeSearchBarMicButton, 0.7f, 1.0f, 20, 100);
                mNaviHomeSearchBarMicButton.postDelayed(new Runnable() {
                    @Override
                    public void run() { startPlaceSearchActivity("VoiceSearch"); }
                }, 250);
            }
        });
        // The grid button is the home key: it closes the open service, or shows and hides the
        // quick menu with the recent destinations and bookmarks. Other classes press it by code.
        mNaviHomeSearchBarGridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click made by code with mHomeGridProxyClickFlag set skips the animation but
                // keeps the 250 ms delay.
                if (!mHomeGridProxyClickFlag)
                    animateHelper.ClickIconScaleUpDownAlpha(mNaviHomeSearchBarGridButton, 0.7f, 1.0f, 20, 100);
                mNaviHomeSearchBarGridButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the action, so a later real tap animates again.
                        mHomeGridProxyClickFlag = false;
                        homeGridAction();
                    }
                }, 250);
            }
        });
        mDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = mActivity.findViewById(R.id.drawer_layout);
                drawer.openDrawer(GravityCompat.START);
            }
        });

        //----- Quick menu: the services of the map screen -----//
        setQuickMenuAction(R.id.quick_menu_my_place, "my_place");
        // Each quick-menu id is bound to a service key, and the key must match a case in
        // startMainService. An unknown key would only close the open service and hide the menus.
        setQuickMenuAction(R.id.quick_menu_nearby, "nearby");
        setQuickMenuAction(R.id.quick_menu_area_calc, "area_calc");
        setQuickMenuAction(R.id.quick_menu_video_search, "video_search");
        setQuickMenuAction(R.id.quick_menu_translation, "translation");
        setQuickMenuAction(R.id.quick_menu_global_life, "global_life");
        setQuickMenuAction(R.id.quick_menu_shout_word, "shout_word");
        setQuickMenuAction(R.id.quick_menu_path_review, "path_review");
        setQuickMenuAction(R.id.quick_menu_daily_fitness, "daily_fitness");
        setQuickMenuAction(R.id.quick_menu_bluetooth_board, "bluetooth");
        setQuickMenuAction(R.id.quick_menu_music, "music");
        setQuickMenuAction(R.id.quick_menu_ad_free_session, "ad_free_session");

        //----- On-map icons -----//
        mClearIconsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button stays; the other on-map icons hide or come back.
                boolean clear = (int) mClearIconsButton.getTag() == R.drawable.clear_icon;
                // The tag is an Integer drawable id set by setTag. clear_icon means the icons are
                // showing now, so this tap hides them.
                ViewGroup iconsBlock = (ViewGroup) mOnMapIconsBlock;
                for (int i = 0; i < iconsBlock.getChildCount(); i++) {
                    View child = iconsBlock.getChildAt(i);
                    // The clear button is skipped so that it stays as the way to bring the icons
                    // back.
                    if (child == mClearIconsButton) continue;
                    // The live-share icon and timer keep their own state while the share is off.
                    if ((child == mLiveShareMService || child == mLiveShareTimerTV)
                            && mLiveShareMService.getTag().equals(R.drawable.live_share_off)) continue;
                    // While live share is off, the promotion button follows the toggle and the
                    // share icon and timer stay as they are. While it is on, it is the other way
                    // round.
                    if (child == mLiveSharePromotionButton
                            && !mLiveShareMService.getTag().equals(R.drawable.live_share_off)) continue;
                    // INVISIBLE keeps each icon's place in the layout, so the icons return to the
                    // same spots.
                    child.setVisibility(clear ? View.INVISIBLE : View.VISIBLE);
                }
                ((ImageButton) mClearIconsButton).setImageResource(clear ? R.drawable.display : R.drawable.clear_icon);
                // The tag mirrors the image, and both this listener and IconClearRunnableSetup
                // decide by the tag.
                mClearIconsButton.setTag(clear ? R.drawable.display : R.drawable.clear_icon);
                // Once the icons are back, the 7 s auto-clear is armed again. It hides them only
                // in drive mode.
                if (!clear) IconClearRunnableSetup();
            }
        });
        mGROnOffButtonOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the GR preview button of the configuration panel.
                ImageButtonClickListener.previewOnOffButton.performClick();
                // Each use of an on-map icon re-arms the auto-clear, so the icons stay for 7 s
                // after the last tap.
                IconClearRunnableSetup();
            }
        });
        mDashCamOnOffButtonOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the camera select button of the configuration panel.
                mActivity.findViewById(R.id.camSwitchButton).performClick();
                IconClearRunnableSetup();
            }
        });
        mWalkModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mWalkModeButton, 0.7f, 1.0f, 20, 100);
                mWalkModeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The walk icon turns walk mode on; the car icon (set by DriveModeManager
                        // in walk mode) turns it off.
                        mDriveModeManager.confDriveWalkModeAndCamPosition(
                                mWalkModeButton.getTag().equals(R.drawable.walk), true, true, true);
                        // The walk toggle restarts the auto-clear window just as the other on-map
                        // icons do.
                        IconClearRunnableSetup();
                    }
                }, 250);
            }
        });
        mPushSwingAnimIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bell shows the gifts received, else leads to Global Life, where the pushes are listed.
                stopBellSwing();
                // A non-empty gift string means a gift is waiting. Otherwise the bell opens Global
                // Life, which still goes through the checks in startMainService.
                if (!ImageButtonClickListener.clickCount_shoutNewGiftPushArrived.equals(""))
                    cwoodGlobalMethod.infoFullScreenGiftReceiveDialog(mActivity, mContext, mToast);
                else startMainService("global_life");
            }
        });
        mNavRewardIconBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mNavRewardIconBlock, 0.7f, 1.0f, 20, 100);
                mNavRewardIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() { showRewardPanel(); }
                }, 250);
            }
        });

        //----- Live share -----//
        mLiveShareMService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The proxy flag is cleared at tap time, before the delayed handler runs, so the
                // handler sees the source of this tap.
                mLiveShareProxyClickFlag = false;
                mLiveShareMService.postDelayed(new LiveShareClickHandler(PlaceRouteDriveManager.this, mLiveShareMService), 250);
            }
        });
        mLiveShareTimerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveShareProxyClickFlag = false;
                mLiveShareTimerTV.postDelayed(new LiveShareClickHandler(PlaceRouteDriveManager.this, mLiveShareTimerTV), 250);
            }
        });
        mLiveSharePromotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveShareProxyClickFlag = false;
                // The promotion button passes no view to the handler, unlike the other three
                // live-share controls.
                mLiveSharePromotionButton.postDelayed(new LiveShareClickHandler(PlaceRouteDriveManager.this, null), 250);
            }
        });
        mLiveShareOnMapProxyButtonBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this proxy block sets the flag. The handler gets the block itself as its
                // view.
                mLiveShareProxyClickFlag = true;
                mLiveShareOnMapProxyButtonBlock.postDelayed(new LiveShareClickHandler(PlaceRouteDriveManager.this, mLiveShareOnMapProxyButtonBlock), 250);
            }
        });
        mChatBalloonDepthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From behind the map controls the chat comes in front of them. From in front, the
                // controls come back in front; after a phone call the hidden chat is shown again behind them.
                int depth;
                // The tag holds an Integer, and equals against the autoboxed id compares the
                // values. Any tag other than chat_balloon_bottom takes the else branch.
                if (mChatBalloonDepthButton.getTag().equals(R.drawable.chat_balloon_bottom)) {
                    View chatList = mActivity.findViewById(R.id.live_share_chat_recyclerView);
                    chatList.setVisibility(View.VISIBLE);
                    chatList.bringToFront();
                    depth = R.drawable.chat_balloon_top;
                } else {
                    if (mChatBalloonDepthButton.getTag().equals(R.drawable.chat_balloon_phone_call)) {
                        if (MainActivity.mFirebaseDBHostService != null) MainActivity.mFirebaseDBHostService.showChatBalloon();
                        if (MainActivity.mFirebaseDBGuestService != null) MainActivity.mFirebaseDBGuestService.showChatBalloon();
                    }
                    mFramelayoutExceptChatRecyclerView.bringToFront();
                    depth = R.drawable.chat_balloon_bottom;
                }
                // Image and tag are updated together, so the next tap reads the state that is now
                // shown.
                mChatBalloonDepthButton.setImageResource(depth);
                mChatBalloonDepthButton.setTag(depth);
            }
        });
    }

    /**
     * Binds one quick-menu icon to a service key. The tap animates and calls startMainService
     * after 250 ms.
     */
    private void setQuickMenuAction(int viewId, final String service) {
        final View icon = mQuickMenuServiceIcons.findViewById(viewId);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while nowSlideInFlag is set. The nearby search, for example,
                // keeps it set until its results arrive.
                if (MainActivity.nowSlideInFlag) return;
                animateHelper.ClickIconScaleUpDownAlpha(icon, 0.7f, 1.0f, 20, 100);
                icon.postDelayed(new Runnable() {
                    @Override
                    public void run() { startMainService(service); }
                }, 250);
            }
        });
    }

    /** Home key: closes what is open, else shows or hides the quick menu and the grids. */
    private void homeGridAction() {
        // Checks in order: an open service closes first, then a route card or route list, and only
        // then does the quick menu toggle.
        if (!mCurrentMainService.equals("")) {
            exitMainService();
            return;
        }
        // The route card's exit button slides the card away before it presses this key.
        if (mRouteLocationManager.mRouteSearchCardView.isShown() || mFoundRouteRecyclerView.isShown()
                || mCurrentGoldenRoosterMode == CURR_MODE_ENUM.ROUTE_FINDING_MODE) {
            // Clears the route list and its polylines and resets the route points before returning
            // to map mode.
            mFoundRouteRecyclerView.setVisibility(View.GONE);
            mDirectionUrlManager.clearPrevPolylines();
            // the next route starts where the car is then
            mRouteLocationManager.routeReset();
            // setupMapMode(true) also slides the search bar back in and removes the route card.
            setupMapMode(true);
            return;
        }
        // Hide when shown. When hidden, the grids and menu are shown, except in drive mode, where
        // the branch below ends the drive.
        if (mQuickMenuHorizontalScroller.isShown()) {
            hideQuickMenuAndGrids();
        } else {
            // A cancelled drive or free run ends as an arrival does: its recording is finished.
            if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_DRIVE_MODE) {
                mDriveModeManager.guideFinish();
                return;
            }
            // Global Life swaps the service icons for its tab icons, so the normal icons are
            // restored before the menu slides in.
            mQuickMenuServiceIcons.setVisibility(View.VISIBLE);
            mShoutServiceIconsView.setVisibility(View.GONE);
            animateHelper.SlideInOut(mQuickMenuHorizontalScroller, true, 2, 500L);
            showRecentDestAndBookmarkGrids();
        }
    }

    private void showRecentDestAndBookmarkGrids() {
        FragmentActivity fragmentActivity = (FragmentActivity) mActivity;
        // getInstance supplies the fragments kept for the app's life. The same instances are
        // placed into the two containers on each show.
        PlaceBookmarkedGridFragment bookmarkGrid = PlaceBookmarkedGridFragment.getInstance(mActivity, mContext, this);
        RecentDestGridFragment recentDestGrid = RecentDestGridFragment.getInstance(mActivity, mContext, this);
        // commitAllowingStateLoss lets the commit happen even after the activity has saved its
        // state. In that case the fragment change is not kept in the saved state.
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.bookmark_grid_container, bookmarkGrid)
                .replace(R.id.recent_dest_grid_container, recentDestGrid)
                .commitAllowingStateLoss();
        // The grids are kept for the app's life: they show what was saved since they were made.
        bookmarkGrid.refresh();
        recentDestGrid.refresh();
        // The sheet holding both grids is shown without animation. hideQuickMenuAndGrids sets it
        // to GONE.
        mRecentDestGridSheet.setVisibility(View.VISIBLE);
    }

    private void hideQuickMenuAndGrids() {
        // The slide-out runs only when the menu is shown, so a menu that is already hidden is not
        // animated again.
        if (mQuickMenuHorizontalScroller.isShown())
            animateHelper.SlideInOut(mQuickMenuHorizontalScroller, false, 2, 500L);
        mRecentDestGridSheet.setVisibility(View.GONE);
    }

    //==================================== Services ====================================//

    /** Opens a service of the quick menu with the manager that only this class creates. */
    private void startMainService(String service) {
        // Until DriveModeManager.first_fix_flag is set, only translation, bluetooth,
        // ad_free_session and music open. The others show the first_fix dialog and return before
        // closing anything.
        if (!DriveModeManager.first_fix_flag && !service.equals("translation") && !service.equals("bluetooth")
                && !service.equals("ad_free_session") && !service.equals("music")) {
            if (!mActivity.isFinishing())
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
            return;
        }
        // Only one service is open at a time. This runs for every key, including music and
        // ad_free_session, which never set mCurrentMainService themselves.
        if (!mCurrentMainService.equals("")) exitMainService();
        hideQuickMenuAndGrids();

        switch (service) {
            case "my_place":
                // mCurrentMainService is set before the manager is made, so homeGridAction and the
                // back key treat the service as open from here on.
                mCurrentMainService = service;
                mMyPlaceInfoManager = new MyPlaceInfoManager(mActivity, mContext, mGoogleMap, this,
                        mRouteLocationManager, mDriveModeManager, mResFileManager);
                break;
            case "nearby":
                mCurrentMainService = service;
                // Blocks quick-menu taps until nearbySearchFinished clears the flag, whether or
                // not the result is then used.
                MainActivity.nowSlideInFlag = true;
                mNearbySearchOrigin = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                        GoogleMapClient.getCurrLocation().getLongitude());
                // The radius is cast to int: 2000.0 becomes 2000 metres.
                mNearbyUrlManager.getNearbyPlaces(mNearbySearchOrigin, (int) mNearbyRadiusMetric, false,
                        "", "", "", true, new GoogleMapNearbyUrlManager.GoogleMapNearbyUrlTaskFinishListener() {
                            @Override
                            public void GooleMapNearbyUrlTaskFinishCallback(LatLng origin, String type, String nextPageToken,
                                                                            List<HashMap<String, String>> nearbyresult, ArrayList<Marker> markers) {
                                nearbySearchFinished(origin, nearbyresult, markers);
                            }
                        });
                break;
            case "area_calc":
                mCurrentMainService = service;
                // The previous mode is kept before switching to area mode.
                mPreviousGoldenRoosterMode = mCurrentGoldenRoosterMode;
                mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_AREA_CALC_MODE;
                mPlaceLatLng = new LatLng(GoogleMapClient.getLocation().getLatitude(), GoogleMapClient.getLocation().getLongitude());
                mPlaceAreaCalMan = new PlaceAreaCalculationManager(mActivity, mContext, mGoogleMap, this, mResFileManager);
                // The area starts at the current location, labelled with the texts of the route
                // start point.
                mPlaceAreaCalMan.setPlaceForAreaCalculation("", "", mPlaceLatLng,
                        mRouteLocationManager.mStart.placePrimaryText, mRouteLocationManager.mStart.placeSecondaryText);
                break;
            case "video_search":
                mCurrentMainService = service;
                mQuickMenuServiceIcons.setVisibility(View.GONE);
                mYoutubeSearchMan = new YoutubeSearchManager(mActivity, mContext, mGoogleMap, this);
                break;
            case "translation":
                mCurrentMainService = service;
                MainActivity.DrowsinessAlertProhibit = true;
                mTranslateMan = new TranslateManager(mActivity, mContext, mSysAudioManager, true, this);
                break;
            case "global_life":
            case "shout_word":
                // Only global_life goes through this availability check. shout_word skips it and
                // goes straight to the sign-in check.
                if (service.equals("global_life") && ImageButtonClickListener.clickCount_GlobalLifeEnableMagicNumber != 777) {
                    if (!mActivity.isFinishing())
                        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.notice_t, R.string.service_inspection);
                    break;
                }
                // The board is written under the user's account: a guest is asked to sign in first.
                if (MainActivity.mUser == null) {
                    if (!mActivity.isFinishing())
                        cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.gr_auth_title, R.string.gr_auth_content,
                                new cwoodGlobalMethod.infoDialogClickListener() {
                                    @Override
                                    public void clickFinished() {
                                        ((MainActivity) mActivity).startSignIn();
                                    }
                                });
                    break;
                }
                // In the refused cases above, the earlier service has already closed and
                // mCurrentMainService stays "", so nothing counts as open.
                mCurrentMainService = service;
                mQuickMenuServiceIcons.setVisibility(View.GONE);
                // the board's tabs belong to Global Life; the shout words have none
                mShoutServiceIconsView.setVisibility(service.equals("global_life") ? View.VISIBLE : View.GONE);
                // Only Global Life keeps the scroller up, so that its tab icons show. shout_word
                // hides the whole scroller.
                mQuickMenuHorizontalScroller.setVisibility(service.equals("global_life") ? View.VISIBLE : View.GONE);
                // The manager is kept in MainActivity's static field, which exitMainService,
                // onAdLoadAdjustPadding and onConfigurationChanged read as well.
                MainActivity.mGrShoutManager = new UsersShoutManager(mActivity, mContext, mGoogleMap, service, this);
                break;
            case "path_review":
                mCurrentMainService = service;
                mNearbySearchOrigin = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(),
                        GoogleMapClient.getCurrLocation().getLongitude());
                mDrivePathInfoManager = new DrivePathInfoManager(mActivity, mContext, mGoogleMap, mRouteLocationManager,
                        mDriveModeManager, this, mRecentDestNearbyBottomSheet);
                break;
            case "daily_fitness":
                // These four data types make up the access that is checked and, if missing,
                // requested.
                FitnessOptions fitnessOptions = FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA)
                        .build();
                // The service starts from onActivityResult once the fitness access is granted.
                if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(mContext), fitnessOptions)) {
                    GoogleSignIn.requestPermissions(mActivity, MainActivity.FITNESS_OPTION_OAUTH_REQUEST,
                            GoogleSignIn.getLastSignedInAccount(mContext), fitnessOptions);
                } else {
                    // Already granted: the service opens now. startWalkInfoService repeats the
                    // close and hide steps, which have no further effect here.
                    startWalkInfoService();
                }
                break;
            case "music":
                // the now-playing box of the music the notification listener reports; it closes itself
                mSysAudioManager.songInfoControlBoxView(mActivity, mContext);
                break;
            case "bluetooth":
                // The server is made only while no manager is held. exitMainService finishes the
                // server but keeps the field.
                if (mBluetoothServerMan == null) {
                    mCurrentMainService = service;
                    MainActivity.DrowsinessAlertProhibit = true;
                    mBluetoothServerMan = new BlueToothMessageServerManager(mActivity, mContext, true, this);
                }
                break;
            case "ad_free_session":
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.ad_free_session_title,
                            R.string.ad_free_session_content, new cwoodGlobalMethod.infoDialogClickListener() {
                                @Override
                                public void clickFinished() {
                                    // Both flags are set before the ad is shown, so the ad's
                                    // reward handling sees a request from this service rather than
                                    // from live share.
                                    mAdFreeSessionMService_clickedFlag = true;
                                    mADRewardLSClickFlag = false;
                                    ((MainActivity) mActivity).showLiveShareTimeRewardAD();
                                }
                            });
                }
                break;
        }
    }

    /** Daily fitness, started from the quick menu or after the fitness OAuth of MainActivity. */
    protected void startWalkInfoService() {
        // Closes any other open service first, because this method is also reached from
        // MainActivity's OAuth result and not only from startMainService.
        if (!mCurrentMainService.equals("")) exitMainService();
        hideQuickMenuAndGrids();
        // Set before the manager is built, as in startMainService.
        mCurrentMainService = "daily_fitness";
        mDailyFitnessInfoManager = new DailyFitnessInfoManager(mActivity, mContext, mGoogleMap, mRouteLocationManager,
                mDriveModeManager, this, mRecentDestNearbyBottomSheet);
    }

    /** Closes the service opened from the quick menu and returns to the map mode. */
    private void exitMainService() {
        // The name is copied and the field cleared before the switch, so anything the closing
        // steps trigger sees no open service.
        String service = mCurrentMainService;
        mCurrentMainService = "";
        switch (service) {
            case "my_place":
                // The exit is done through the service's own exit button, so the service tears
                // itself down the way a user tap would.
                if (mMyPlaceInfoManager != null && mMyPlaceInfoManager.mExitButton != null)
                    mMyPlaceInfoManager.mExitButton.performClick();
                mMyPlaceInfoManager = null;
                break;
            case "nearby":
                onNearByRouteClickViewResClear();
                break;
            case "area_calc":
                // performServiceExit returns to the map mode itself.
                if (mPlaceAreaCalMan != null) {
                    mPlaceAreaCalMan.performServiceExit("ServiceExit");
                    // Returns early and skips setupMapMode below. With no area manager, the code
                    // falls through to setupMapMode like the other services.
                    return;
                }
                break;
            case "video_search":
                if (mYoutubeSearchMan != null) {
                    // Video search and the shout services share the sheet
                    // MPA_shout_service_rv_sheet.
                    View youtubeSheet = mRecentDestNearbyBottomSheet.findViewById(R.id.MPA_shout_service_rv_sheet);
                    youtubeSheet.setVisibility(View.INVISIBLE);
                    mYoutubeSearchMan.clearPrevNearbyMarkers();
                    mYoutubeSearchMan.FinishYoutubeSearchService();
                }
                mQuickMenuServiceIcons.setVisibility(View.VISIBLE);
                break;
            case "translation":
                if (mTranslateMan != null) mTranslateMan.finishTranslateService();
                mTranslateMan = null;
                break;
            case "global_life":
            case "shout_word":
                if (MainActivity.mGrShoutManager != null) {
                    View shoutSheet = mRecentDestNearbyBottomSheet.findViewById(R.id.MPA_shout_service_rv_sheet);
                    shoutSheet.setVisibility(View.INVISIBLE);
                    // The half-map zoom buttons used by the shout service slide out with it.
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomInButton, false, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapZoomOutButton, false, 1, 800);
                    animateHelper.SlideInOut(GoogleMapClient.mHalfMapMaxZoomButton, false, 1, 800);
                    MainActivity.mGrShoutManager.FinishShoutService(null);
                }
                mShoutServiceIconsView.setVisibility(View.GONE);
                mQuickMenuServiceIcons.setVisibility(View.VISIBLE);
                // Brings the menu back to its normal icons and hides the scroller that Global Life
                // left up.
                mQuickMenuHorizontalScroller.setVisibility(View.GONE);
                break;
            case "path_review":
                if (mDrivePathInfoManager != null) {
                    mDrivePathInfoManager.clearPathReviewRes();
                    mDrivePathInfoManager.clearRecyclerView();
                    mDrivePathInfoManager.destroyMediumRectangleBannerAD();
                }
                // The manager is dropped, so onPause, onResume and onConfigurationChanged stop
                // forwarding to it.
                mDrivePathInfoManager = null;
                hideServiceListSheet();
                break;
            case "daily_fitness":
                if (mDailyFitnessInfoManager != null) {
                    mDailyFitnessInfoManager.clearWalkPathReviewRes();
                    mDailyFitnessInfoManager.clearRecyclerView();
                    mDailyFitnessInfoManager.destroyMediumRectangleBannerAD();
                }
                mDailyFitnessInfoManager = null;
                hideServiceListSheet();
                // Undoes the fitness layout in the shared list sheet so that the nearby list shows
                // again next time.
                mNearbyPlaceListSheet.findViewById(R.id.nearby_nestedscrollview).setVisibility(View.VISIBLE);
                mNearbyPlaceListSheet.findViewById(R.id.fitness_RV_container).setVisibility(View.GONE);
                mNearbyPlaceListSheet.findViewById(R.id.fitness_service_fab).setVisibility(View.GONE);
                break;
            case "bluetooth":
                // Only the server is finished. The field keeps the manager.
                if (mBluetoothServerMan != null) mBluetoothServerMan.finishBluetoothMessageServer();
                break;
        }
        // Path review and fitness move the driving marker; the free-run state puts it back.
        if (service.equals("path_review") || service.equals("daily_fitness")) {
            // Puts the driving marker and camera back in the free-run state after path review or
            // fitness has moved them.
            mDriveModeManager.confDriveWalkModeAndCamPosition(false, false, false, true);
        }
        // Every service except a present area manager ends here in map mode.
        setupMapMode(true);
    }

    private void hideServiceListSheet() {
        // A shown sheet slides out. A sheet that is not shown is just set to INVISIBLE with no
        // animation.
        if (mNearbyPlaceListSheet.isShown())
            animateHelper.SlideInOut(mNearbyPlaceListSheet, false, 0, 500L);
        else
            mNearbyPlaceListSheet.setVisibility(View.INVISIBLE);
    }

    /** Shows the places found around mNearbySearchOrigin in the list sheet and fits the camera. */
    private void nearbySearchFinished(LatLng origin, List<HashMap<String, String>> nearbyResult, ArrayList<Marker> markers) {
        // Cleared before the service check, so even a dropped result unblocks the quick menu.
        MainActivity.nowSlideInFlag = false;
        // A result that arrives after the user has left nearby is ignored, and the map and list
        // stay as they are.
        if (!mCurrentMainService.equals("nearby")) return;
        mNearbySearchOrigin = origin;
        mNearbyMarkers = markers;
        // The previous adapter's ads are released before a new adapter takes its place.
        if (mNearbyPlaceAdapter != null) {
            mNearbyPlaceAdapter.clearAdapterAds();
            mNearbyPlaceAdapter.clearList();
        }
        // A new adapter each time, built from this result list.
        mNearbyPlaceAdapter = new NearbyPlaceAdapter(mActivity, mContext, nearbyResult, this);
        mNearbyPlaceRV.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mNearbyPlaceRV.setAdapter(mNearbyPlaceAdapter);
        mNearbyPlaceListSheet.findViewById(R.id.nearby_nestedscrollview).setVisibility(View.VISIBLE);
        mNearbyPlaceListSheet.findViewById(R.id.fitness_RV_container).setVisibility(View.GONE);
        mNearbyPlaceListSheet.findViewById(R.id.fitness_service_fab).setVisibility(View.GONE);
        animateHelper.SlideInOut(mNearbyPlaceListSheet, true, 0, 500L);

        final LatLngBounds.Builder bounder = new LatLngBounds.Builder();
        // The origin is always included, so the bounds build even when no markers came back.
        bounder.include(origin);
        if (markers != null) for (Marker m : markers) bounder.include(m.getPosition());
        // The 510 ms delay is longer than the 500 ms slide-in, so the padding is measured with the
        // sheet in its final place.
        mNearbyPlaceListSheet.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses a 3% margin on every side, with the top counted from below the home search
                // bar because topBlockFlag is false.
                RecentDestNearbyMapPadding(3, 3, 3, 3, false, new mapPaddingFinishListener() {
                    @Override
                    public void mapPaddingFinished(Rect boundsRect, Rect realRect) {
                        try {
                            // camPosition is cleared and coordsBound holds these bounds, so
                            // GoogleMapClient is left with the bounds as the current view target.
                            GoogleMapClient.camPosition = null;
                            GoogleMapClient.coordsBound = bounder.build();
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(GoogleMapClient.coordsBound, 0));
                        } catch (IllegalStateException e) {
                            // The map is not laid out yet: the camera stays.
                        }
                    }
                });
            }
        }, 510L);
    }

    //----- NearbyPlaceAdapter.NearbyPlaceInterface -----//
    @Override
    public void onNearbyPlaceClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> placeList, int position, int sumryFlg) {
        MainActivity.nowSlideInFlag = false;
        NearbyPlaceAdapter.NearbyPlaceElement element = placeList.get(position);
        // A place without coordinates does nothing.
        if (element.place_latlng == null) return;
        // Zooms to level 16 on the place over 600 ms.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(element.place_latlng, 16.0f), 600, null);
        if (mNearbyMarkers != null) {
            for (Marker m : mNearbyMarkers) {
                // Markers are matched by exact LatLng equality. The first equal one opens its info
                // window, and a place with no equal marker only moves the camera.
                if (m.getPosition().equals(element.place_latlng)) {
                    m.showInfoWindow();
                    break;
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onNearbyMapShareClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> placeList, int position, int sumryFlg, View shareButtonBlock) {
        MainActivity.nowSlideInFlag = false;
        // MenuBuilder and MenuPopupHelper are restricted appcompat APIs, hence the SuppressLint.
        // They make an anchored popup menu that can show icons.
        MenuBuilder menuBuilder = new MenuBuilder(mActivity);
        new MenuInflater(mActivity).inflate(R.menu.share_format_select_menu, menuBuilder);
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(new ContextThemeWrapper(mActivity, R.style.GRPopupMenuStyle),
                menuBuilder, shareButtonBlock);
        // Forces the menu item icons to show, which a plain popup menu does not do.
        menuPopupHelper.setForceShowIcon(true);
        menuPopupHelper.setGravity(Gravity.END);
        // The callback gets the list and position, so the chosen format applies to this place.
        menuBuilder.setCallback(new NearbyShareMenuCallback(this, placeList, position));
        menuPopupHelper.show();
    }

    @Override
    public void onNearbyDetailClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> placeList, int position, int sumryFlg) {
        NearbyPlaceAdapter.NearbyPlaceElement element = placeList.get(position);
        // Without a place id no detail request is made. The slide flag is cleared here, since no
        // detail sheet will clear it.
        if (element.place_id == null || element.place_id.equals("")) {
            MainActivity.nowSlideInFlag = false;
            return;
        }
        // nowSlideInFlag is cleared by the detail sheet once it has slid in.
        mNearbyPlaceDetailManager.getNearbyPlaceDetail(element);
    }

    @Override
    public void onNearbyRouteClick(ArrayList<NearbyPlaceAdapter.NearbyPlaceElement> placeList, int position, int sumryFlg) {
        final NearbyPlaceAdapter.NearbyPlaceElement element = placeList.get(position);
        // Without coordinates no route can be asked, so only the slide flag is cleared.
        if (element.place_latlng == null) {
            MainActivity.nowSlideInFlag = false;
            return;
        }
        // Ends the nearby service and slides its sheet out before the route card comes in.
        onNearByRouteClickViewResClear();
        // The 510 ms delay is longer than the 500 ms slide-out of the list sheet.
        mNearbyPlaceListSheet.postDelayed(new Runnable() {
            @Override
            public void run() {
                LatLng start = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());
                mRouteLocationManager.mStart.setRouteLocation(start, "Start", R.mipmap.gmap_location_start, 12.0f);
                mRouteLocationManager.mDestination.setRouteLocation(element.place_id, element.place_latlng,
                        element.place_name, element.place_vicinity, "Destination", R.mipmap.gmap_location_destination, 13.0f);
                // Both ends use default icons. The destination zoom is 13, unlike the 12 that
                // routeFromHereTo uses.
                mRoutePanelStartType = -100;
                mRecentDestPlaceType = -100;
                findRouteAndAdjust();
            }
        }, 510L);
    }

    /** Clears the nearby list, its markers and ads when a route is asked from a nearby place. */
    protected void onNearByRouteClickViewResClear() {
        if (mCurrentMainService.equals("nearby")) mCurrentMainService = "";
        hideServiceListSheet();
        mNearbyUrlManager.clearPrevNearbyMarkers();
        mNearbyMarkers = null;
        if (mNearbyPlaceAdapter != null) {
            mNearbyPlaceAdapter.clearAdapterAds();
            mNearbyPlaceAdapter.clearList();
            mNearbyPlaceAdapter = null;
        }
        mNearbyPlaceRV.setAdapter(null);
    }

    //----- Recent destinations and bookmarks -----//
    @Override
    public void onRecentDestGridClick(ArrayList<RecentDestinationAdapter.RecentDesination> resultRecentDestList, int position, int activity) {
        if (resultRecentDestList == null || resultRecentDestList.isEmpty()) {
            // The hint tile has no place.
            MainActivity.nowSlideInFlag = false;
            return;
        }
        // The route goes from the current location to the tapped recent destination. Its place
        // type picks the destination icon.
        RecentDestinationAdapter.RecentDesination place = resultRecentDestList.get(position);
        hideQuickMenuAndGrids();
        routeFromHereTo(place.placeID, place.placeLatLng, place.placePrimaryText, place.placeSecondaryText, place.placeType);
    }

    @Override
    public void onBookmarkedGridClick(ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> resultBookmarkedPlaceList, int lastClickedPlacePosition, int fromWay) {
        PlaceBookmarkedAdapter.PlaceBookmarked place = resultBookmarkedPlaceList.get(lastClickedPlacePosition);
        hideQuickMenuAndGrids();
        if (place.placeLatLng == null) {
            // An empty Home (0), Work (1) or Favorite (-1) slot is set through the place search.
            MainActivity.nowSlideInFlag = false;
            // The type is passed as the invokeId: "0", "1" or "-1".
            startPlaceSearchActivity(Integer.toString(place.placeType));
            return;
        }
        routeFromHereTo(place.placeID, place.placeLatLng, place.placePrimaryText, place.placeSecondaryText, place.placeType);
    }

    private void routeFromHereTo(String placeID, LatLng latLng, String primary, String secondary, int placeType) {
        // A null location returns quietly. A missing first location shows the first_fix dialog as
        // well, and both cases clear the slide flag.
        if (latLng == null || !DriveModeManager.first_fix_flag) {
            MainActivity.nowSlideInFlag = false;
            if (!DriveModeManager.first_fix_flag && !mActivity.isFinishing())
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
            return;
        }
        // The start is always the current location from GoogleMapClient.getCurrLocation.
        LatLng start = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());
        mRouteLocationManager.mStart.setRouteLocation(start, "Start", R.mipmap.gmap_location_start, 12.0f);
        mRouteLocationManager.mDestination.setRouteLocation(placeID, latLng, primary, secondary,
                "Destination", R.mipmap.gmap_location_destination, 12.0f);
        mRoutePanelStartType = -100;
        // The type is kept for the destination icon, and onItemClick stores it with the recent
        // destination on "go".
        mRecentDestPlaceType = placeType;
        findRouteAndAdjust();
    }

    //----- Place search -----//
    protected void startPlaceSearchActivity(String invokeId) {
        // getPlaceWithPlaceID receives the result later and writes mInvokeID again.
        mInvokeID = invokeId;
        // The previous mode is saved, but the current mode does not change until the result comes
        // back.
        mPreviousGoldenRoosterMode = mCurrentGoldenRoosterMode;
        Intent intent = new Intent(mActivity, PlaceSearchActivity.class);
        intent.putExtra("invokeID", invokeId);
        // Cleared before the search screen starts.
        MainActivity.mShareIntentConfigActivityFinishFlag = false;
        // 2 is MainActivity.PLACE_SEARCH_REQUEST; the result comes back through getPlaceWithPlaceID.
        mActivity.startActivityForResult(intent, 2);
    }

    /** The place chosen in PlaceSearchActivity, shown in the place sheet or put on the route card. */
    protected void getPlaceWithPlaceID(String placeId, String invokeId, LatLng placeLatLng, String primaryText,
                                       String secondaryText, int placeType, AutocompleteSessionToken token) {
        mInvokeID = invokeId;
        mPlaceLatLng = placeLatLng;
        hideQuickMenuAndGrids();
        // The place sheet manager decides, from the invokeId, how the place is shown.
        mPlaceBottomSheetManager.setupPlaceBottomSheet(placeId, invokeId, placeLatLng, primaryText, secondaryText, placeType, token);
    }

    //==================================== Routes ====================================//

    /** Shows the route card and asks for routes from start through the waypoints to the destination. */
    protected void findRouteAndAdjust() {
        hideQuickMenuAndGrids();
        // In drive mode the mode stays PLACE_DRIVE_MODE, so a search made while driving does not
        // leave drive mode.
        if (mCurrentGoldenRoosterMode != CURR_MODE_ENUM.PLACE_DRIVE_MODE) {
            mPreviousGoldenRoosterMode = mCurrentGoldenRoosterMode;
            mCurrentGoldenRoosterMode = CURR_MODE_ENUM.ROUTE_FINDING_MODE;
        }
        // The search bar slides out and the route card slides in, each only when it is not already
        // in place.
        if (mNaviHomeSearchBarBlock.isShown())
            animateHelper.SlideInOut(mNaviHomeSearchBarBlock, false, 2, 500L);
        if (!mRouteLocationManager.mRouteSearchCardView.isShown())
            animateHelper.SlideInOut(mRouteLocationManager.mRouteSearchCardView, true, 2, 500L);

        // The icon picked for each type: 0 home, 1 work, -1 favorites, otherwise the default
        // marker icon.
        mRouteLocationManager.mStart.frontIcon.setImageResource(iconOfPlaceType(mRoutePanelStartType, R.mipmap.gmap_location_start));
        mRouteLocationManager.mDestination.frontIcon.setImageResource(iconOfPlaceType(mRecentDestPlaceType, R.mipmap.gmap_location_destination));
        mRouteLocationManager.mStart.mMarker.setVisible(true);
        mRouteLocationManager.mDestination.mMarker.setVisible(true);

        // The old route list is hidden until the new result arrives, and the callback then shows
        // it.
        mFoundRouteRecyclerView.setVisibility(View.GONE);
        // The waypoints go through as they stand. "newSearch" tells the callback to build route
        // cards.
        mDirectionUrlManager.getOverviewRoutes(
                mRouteLocationManager.mStart.mLatLng,
                mRouteLocationManager.mWayPoint_1.mLatLng,
                mRouteLocationManager.mWayPoint_2.mLatLng,
                mRouteLocationManager.mDestination.mLatLng,
                null, "newSearch");
        // Cleared as soon as the request is made, without waiting for the result.
        MainActivity.nowSlideInFlag = false;
    }

    private static int iconOfPlaceType(int placeType, int defaultIcon) {
        // Example: placeType 1 gives R.drawable.work, and -100 gives defaultIcon.
        switch (placeType) {
            case 0: return R.drawable.home;
            case 1: return R.drawable.work;
            case -1: return R.drawable.favorites;
            default: return defaultIcon;
        }
    }

    @Override
    public void GoogleMapDirectionUrlTaskFinishCallback(ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> mRouteCards,
                                                        ArrayList<Polyline> mPolylines, String updateType) {
        // Three kinds of update. Both "detailSetup" and "breakedRouteSetup" use only the first
        // entry of mRouteCards.
        switch (updateType) {
            case "newSearch":
                // A fresh adapter for each new search, with this class as its click listener, so
                // the card buttons reach onItemClick.
                mRoutesAdapter = new RoutesRecyclerViewAdapter(mContext, mRouteCards);
                mRoutesAdapter.setClickListener(this);
                mFoundRouteRecyclerView.setAdapter(mRoutesAdapter);
                mFoundRouteRecyclerView.setVisibility(View.VISIBLE);
                mRouteLocationManager.mNearbyGasStationButton.setVisibility(View.VISIBLE);
                mRouteLocationManager.mPathMapCamAnimButton.setVisibility(View.VISIBLE);
                mRouteLocationManager.mapCamAnimAndButtonArrangeForWholeRouteDisplay();
                break;
            case "detailSetup":
                mFoundRouteRecyclerView.setVisibility(View.GONE);
                // The route list hides and driving starts on the chosen route in mDrivingMode.
                mDriveModeManager.startDriving(mRouteCards.get(0), mDrivingMode);
                break;
            case "breakedRouteSetup":
                // Off the route while guiding or previewing: the drive goes on along the new route.
                if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE
                        || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) {
                    // In any other drive mode the new route starts driving from scratch, as with
                    // "detailSetup".
                    mDriveModeManager.restartDrivingFromDeviation(mRouteCards.get(0), mDrivingMode);
                } else {
                    mFoundRouteRecyclerView.setVisibility(View.GONE);
                    mDriveModeManager.startDriving(mRouteCards.get(0), mDrivingMode);
                }
                break;
        }
    }

    /** A route card's "preview" or "go" button. */
    @Override
    public void onItemClick(View view, int position, String route, String callMethodType) {
        // The same first-location check as startMainService. Without a first location no route is
        // set up.
        if (!DriveModeManager.first_fix_flag) {
            if (!mActivity.isFinishing())
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.first_fix_title, R.string.first_fix_content);
            return;
        }
        mDrivingMode = callMethodType;
        // Only "go" saves the destination to the recent list, with its place type and index -1.
        // "preview" saves nothing.
        if (callMethodType.equals("go")) {
            RouteLocationManager.routeLocationElement dest = mRouteLocationManager.mDestination;
            RecentDestinationAdapter.CheckAndSaveRecentDestination(new RecentDestinationAdapter.RecentDesination(
                    dest.mPlaceID, dest.mLatLng, dest.placePrimaryText, dest.placeSecondaryText, mRecentDestPlaceType), -1);
        }
        // The route type is set before setupRouteDetails, which fetches the chosen route's details
        // for the callback.
        mDirectionUrlManager.mSelectedRouteType = route;
        mDirectionUrlManager.setupRouteDetails(position);
    }

    /** Route towards a shout report position, from the current location. */
    protected void onShoutReportRouteSearch(LatLng reportPosition) {
        LatLng start = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());
        mRouteLocationManager.mStart.setRouteLocation(start, "Start", R.mipmap.gmap_location_start, 12.0f);
        // This overload takes no place id or texts, only the position.
        mRouteLocationManager.mDestination.setRouteLocation(reportPosition, "Destination", R.mipmap.gmap_location_destination, 12.0f);
        mRoutePanelStartType = -100;
        mRecentDestPlaceType = -100;
        findRouteAndAdjust();
    }

    /** Camera on the whole route, clear of the route card and of the route list. */
    protected void mapCamAnimWithBoundedWholeRoute() {
        final LatLngBounds.Builder bounder = new LatLngBounds.Builder();
        int count = 0;
        for (LatLng p : new LatLng[]{mRouteLocationManager.mStart.mLatLng, mRouteLocationManager.mWayPoint_1.mLatLng,
                mRouteLocationManager.mWayPoint_2.mLatLng, mRouteLocationManager.mDestination.mLatLng}) {
            // Null points and points equal to (0,0) are left out of the bounds.
            if (p != null && !p.equals(new LatLng(0.0, 0.0))) {
                bounder.include(p);
                count++;
            }
        }
        // With no point the builder cannot build, so nothing moves.
        if (count == 0) return;
        routeCardPaddingAndCam(CameraUpdateFactoryBounds(bounder));
    }

    /** Camera on the neighbourhood of the destination. */
    protected void mapCamAnimWithDestinationNearby() {
        LatLng dest = mRouteLocationManager.mDestination.mLatLng;
        if (dest == null) return;
        final LatLngBounds.Builder bounder = new LatLngBounds.Builder();
        // Points 600 m north (heading 0) and 600 m south (heading 180) of the destination give a
        // box about 1.2 km tall.
        bounder.include(com.google.maps.android.SphericalUtil.computeOffset(dest, 600, 0));
        bounder.include(com.google.maps.android.SphericalUtil.computeOffset(dest, 600, 180));
        bounder.include(dest);
        routeCardPaddingAndCam(CameraUpdateFactoryBounds(bounder));
    }

    private static LatLngBounds CameraUpdateFactoryBounds(LatLngBounds.Builder bounder) {
        try {
            // build throws IllegalStateException when nothing was included. null makes
            // routeCardPaddingAndCam return.
            return bounder.build();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private void routeCardPaddingAndCam(final LatLngBounds bounds) {
        if (bounds == null) return;
        // Posted, so the card and list heights are read after layout.
        mRouteLocationManager.mPathPanelCardView.post(new Runnable() {
            @Override
            public void run() {
                int cardHeight = mRouteLocationManager.mPathPanelCardView.getHeight();
                int cardWidth = mRouteLocationManager.mPathPanelCardView.getWidth();
                int buttonHeight = mRouteLocationManager.mPathMapCamAnimButton.getHeight();
                // A hidden route list takes no space.
                int listHeight = mFoundRouteRecyclerView.isShown() ? mFoundRouteRecyclerView.getHeight() : 0;
                int dp20 = (int) cwoodGlobalMethod.convertDpToPixel(20, mContext);
                // In portrait the card sits on top. Example at density 3: top = 165 + card 300 +
                // button 120 = 585 px, and left and right are 60 px.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mGoogleMap.setPadding(dp20, (int) cwoodGlobalMethod.convertDpToPixel(55, mContext) + cardHeight + buttonHeight,
                            dp20, (int) cwoodGlobalMethod.convertDpToPixel(3, mContext) + listHeight + MainActivity.bottomBannerHeight);
                } else {
                    // In landscape the card sits at the side, so its width goes into the left
                    // padding and the top keeps only 55 dp plus the button.
                    mGoogleMap.setPadding(dp20 + cardWidth, (int) cwoodGlobalMethod.convertDpToPixel(55, mContext) + buttonHeight,
                            dp20, (int) cwoodGlobalMethod.convertDpToPixel(3, mContext) + listHeight + MainActivity.bottomBannerHeight);
                }
                try {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 800, null);
                } catch (IllegalStateException e) {
                    // The map is not laid out yet: the camera stays.
                }
            }
        });
    }

    /**
     * Sets the map padding so content is fitted between the top block and the main service
     * bottom sheet. The margins are in percent of the screen. With topBlockFlag the top margin
     * starts below the route card when it is shown, else below the home search bar.
     */
    protected void RecentDestNearbyMapPadding(final int leftPercent, final int topPercent, final int rightPercent,
                                              final int bottomPercent, final boolean topBlockFlag,
                                              final mapPaddingFinishListener listener) {
        // Posted, so the views are measured before their rects are read.
        mRecentDestNearbyBottomSheet.post(new Runnable() {
            @Override
            public void run() {
                int width = mPlaceRouteDriveTopLayout.getWidth();
                int height = mPlaceRouteDriveTopLayout.getHeight();
                // When the top block is hidden, topRect keeps a bottom of 0, and the top margin
                // counts from the screen's top edge.
                Rect topRect = new Rect(0, 0, width, 0);
                View topBlock = (topBlockFlag && mRouteLocationManager.mRouteSearchCardView.isShown())
                        ? mRouteLocationManager.mPathPanelCardView : mNaviHomeSearchBarBlock;
                if (topBlock.isShown()) topBlock.getGlobalVisibleRect(topRect);
                // When the sheet is hidden, sheetRect has zero size and adds nothing.
                Rect sheetRect = new Rect(0, height, 0, height);
                if (mRecentDestNearbyBottomSheet.isShown()) mRecentDestNearbyBottomSheet.getGlobalVisibleRect(sheetRect);

                // Example: width 1080, height 2000, 3% → left 32, top = 200 + 60 = 260. In
                // portrait, bottom = 60 + banner 150 + sheet height 800 = 1010.
                int left = width * leftPercent / 100;
                int top = topRect.bottom + height * topPercent / 100;
                int right = width * rightPercent / 100;
                int bottom = height * bottomPercent / 100 + MainActivity.bottomBannerHeight;
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait the sheet is below the map, so its height is added at the
                    // bottom. In landscape it is at the side, so its right edge is added to the
                    // left margin.
                    bottom += sheetRect.bottom - sheetRect.top;
                } else {
                    left += sheetRect.right;
                }
                // When the margins would meet, the percentage is dropped from the top, which then
                // starts just below the top block.
                if (top + bottom > height) top = topRect.bottom;
                mGoogleMap.setPadding(left, top, right, bottom);
                // The listener gets the padding's source rects after the padding is set.
                if (listener != null) listener.mapPaddingFinished(topRect, sheetRect);
            }
        });
    }

    /** After the user drags the map, the camera stays where it was left until the location button. */
    protected void setMapDragListenerForReposition() {
        // The idle listener is removed, so nothing recentres the camera once the move stops.
        mGoogleMap.setOnCameraIdleListener(null);
        mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only a user gesture counts. Camera moves made by code are ignored.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    DriveModeManager.resetHandlerRunFlag();
                    if (DriveModeManager.mMarkerRunnable != null)
                        DriveModeManager.mMarkerHandler.removeCallbacks(DriveModeManager.mMarkerRunnable);
                    // One-shot: the listener removes itself after the first drag.
                    mGoogleMap.setOnCameraMoveStartedListener(null);
                }
            }
        });
    }

    //==================================== Modes ====================================//

    /** Home map screen; slideInSearchBar brings the search bar back when it was slid away. */
    protected void setupMapMode(boolean slideInSearchBar) {
        // The previous mode is saved and the current one set before the views change.
        mPreviousGoldenRoosterMode = mCurrentGoldenRoosterMode;
        mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_MAP_MODE;
        mFoundRouteRecyclerView.setVisibility(View.GONE);
        if (mRouteLocationManager.mRouteSearchCardView.isShown())
            animateHelper.SlideInOut(mRouteLocationManager.mRouteSearchCardView, false, 2, 500L);
        mNaviHomeLiveShareBlock.setVisibility(View.GONE);
        // The search bar slides in only when it is asked for and not already shown.
        if (slideInSearchBar && !mNaviHomeSearchBarBlock.isShown())
            animateHelper.SlideInOut(mNaviHomeSearchBarBlock, true, 2, 500L);
        if (!mOnMapIconsBlock.isShown()) mOnMapIconsBlock.setVisibility(View.VISIBLE);
        // Padding back to the banner only, which drops any service or route-card padding.
        mGoogleMap.setPadding(0, 0, 0, MainActivity.bottomBannerHeight);
        // Clearing the slide flag here unblocks the quick menu whatever left it set.
        MainActivity.nowSlideInFlag = false;
    }

    protected void setupMapMode() {
        setupMapMode(true);
    }

    /** Drive screen; with hideHomeViews the search bar and route card slide away. */
    protected void setupDriveMode(boolean hideHomeViews) {
        // Any open service closes before driving starts.
        if (!mCurrentMainService.equals("")) exitMainService();
        hideQuickMenuAndGrids();
        mPreviousGoldenRoosterMode = mCurrentGoldenRoosterMode;
        // The previous mode is kept before switching to drive mode.
        mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_DRIVE_MODE;
        mFoundRouteRecyclerView.setVisibility(View.GONE);
        if (hideHomeViews) {
            if (mNaviHomeSearchBarBlock.isShown())
                animateHelper.SlideInOut(mNaviHomeSearchBarBlock, false, 2, 500L);
            if (mRouteLocationManager.mRouteSearchCardView.isShown())
                animateHelper.SlideInOut(mRouteLocationManager.mRouteSearchCardView, false, 2, 500L);
        }
        // Drive mode is the only mode in which the auto-clear hides the icons. It is armed when
        // driving begins.
        IconClearRunnableSetup();
    }

    /** A searched place is shown in the place sheet: the home menus step aside. */
    protected void setupPlaceSearchMode() {
        hideQuickMenuAndGrids();
        // Drive mode is kept. Any other mode becomes map mode.
        if (mCurrentGoldenRoosterMode != CURR_MODE_ENUM.PLACE_DRIVE_MODE) {
            mCurrentGoldenRoosterMode = CURR_MODE_ENUM.PLACE_MAP_MODE;
        }
        mPoiTipForDriveModeFlag = true;
    }

    /** Back to the main screen after a sub-service (area calculation, a closed guest room). */
    protected void EnterToMainService() {
        mNaviHomeLiveShareBlock.setVisibility(View.GONE);
        // Background resource 0 removes the grid button's background.
        mNaviHomeSearchBarGridButton.setBackgroundResource(0);
        mDriveModeManager.ddMan.mCurrSpeed_Text.setBackgroundResource(R.drawable.circle_for_navi_speed_info_blue);
        mDriveModeManager.ddMan.mNaviInfoLinearFirstBlock.setBackgroundResource(R.drawable.round_rec_for_navi_avg_speed_roadname_blue);
        mDriveModeManager.ddMan.mNaviInfoLinearSecondBlock.setBackgroundResource(R.drawable.round_rec_for_navi_curtime_time_distance_blue);
        // Puts the driving marker and camera back in the free-run state before map mode returns.
        mDriveModeManager.confDriveWalkModeAndCamPosition(false, false, false, true);
        setupMapMode(true);
    }

    /** Guidance ended (DriveModeManager.guideFinish): the map mode comes back. */
    protected void guideFinish() {
        mFoundRouteRecyclerView.setVisibility(View.GONE);
        // Resets the route points so that the next search starts afresh.
        mRouteLocationManager.routeReset();
        setupMapMode(true);
    }

    /** The bulletin board on the map steps aside for the shout and video screens; the board's tab bar stays up. */
    protected void offBulletinBoard() {
        // The board is the title text's parent. It becomes INVISIBLE and keeps its layout space.
        View bulletinBoard = (View) mActivity.findViewById(R.id.bulletin_board_title_text).getParent();
        bulletinBoard.setVisibility(View.INVISIBLE);
        mRecentDestGridSheet.setVisibility(View.GONE);
    }

    /** Slides the search bar and on-map icons in or out; withRouteCard moves the route card too. */
    protected void placeRouteIconSlideInOut(boolean slideIn, boolean withRouteCard) {
        // Each view moves only when its shown state differs from the target, so no view slides
        // twice in the same direction.
        if (slideIn != mNaviHomeSearchBarBlock.isShown())
            animateHelper.SlideInOut(mNaviHomeSearchBarBlock, slideIn, 2, 500L);
        if (slideIn != mOnMapIconsBlock.isShown())
            animateHelper.SlideInOut(mOnMapIconsBlock, slideIn, 1, 500L);
        if (withRouteCard && slideIn != mRouteLocationManager.mRouteSearchCardView.isShown())
            animateHelper.SlideInOut(mRouteLocationManager.mRouteSearchCardView, slideIn, 2, 500L);
    }

    //==================================== Back key ====================================//

    /** Closes the top-most thing open on the map screen; listener(false) when nothing was open. */
    protected void mainServiceBackKeyAction(mainServiceBackKeyActionListener listener) {
        // The translation drops its manager itself once its closing animation ends.
        if (mTranslateMan == null && mCurrentMainService.equals("translation")) mCurrentMainService = "";
        // Checks in priority order: nearby detail, place sheet, translation, open service, route
        // card, menus, guide or preview drive. Only the first match acts.
        if (mNearbyPlaceDetailManager.mNearbyPlaceDetailFrame != null && mNearbyPlaceDetailManager.mNearbyPlaceDetailFrame.isShown()) {
            // The proxy flag is set before performClick, so the exit code can tell a back key from
            // a tap.
            mNearbyPlaceDetailManager.mExitButtonProxyClickFlag = true;
            mNearbyPlaceDetailManager.mNearbyDetailExitButton.performClick();
        } else if (mPlaceBottomSheetManager.isViewStubInflated() && mPlaceBottomSheetManager.mContainerPlaceBottomSheet.isShown()) {
            // The place sheet checks isViewStubInflated first, because its container exists only
            // after inflation.
            mPlaceBottomSheetManager.mProxyClickFlag = true;
            mPlaceBottomSheetManager.mPlaceExitButton.performClick();
        } else if (mTranslateMan != null) {
            // The translation closes its own layers one by one.
            mTranslateMan.backKeyPressed();
        } else if (!mCurrentMainService.equals("")) {
            exitMainService();
        } else if (mRouteLocationManager.mRouteSearchCardView.isShown()) {
            // The route card exit is pressed by code with its proxy flag set, like the other proxy
            // clicks.
            mRouteLocationManager.mProxyClickFlag = true;
            mRouteLocationManager.mStartDestCardExitButton.performClick();
        } else if (mQuickMenuHorizontalScroller.isShown() || mRecentDestGridSheet.isShown()) {
            hideQuickMenuAndGrids();
        } else if (DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.GUIDE_DRIVING_MODE
                || DriveModeManager.mCurrentDriveMode == DriveModeManager.CURR_DRIVE_MODE.PREVIEW_DRIVING_MODE) {
            // Ends a guide or preview drive through the drive info manager's cancel.
            mDriveModeManager.ddMan.driveModeCancel(null, -1, null, null);
        } else {
            // Nothing was open: false lets the caller handle the back key, for example by exiting.
            listener.mainServiceBackKeyJobFinished(false);
            return;
        }
        // Something was closed, so the back key is consumed.
        listener.mainServiceBackKeyJobFinished(true);
    }

    //==================================== Live share ====================================//

    /** Asks for the video URL of a live share; the listener gets the URL, "Cancel" or "No_video". */
    protected void liveShareVideoUrlEditDialog(final VideoUrlEditListener listener) {
        // The dialog is placed over the activity's content view and removed from the same group by
        // both buttons.
        final ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        @SuppressLint("InflateParams")
        final View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_youtube_edit_card, null);
        vGroup.addView(editDialogView);
        // The back key can remove the dialog as well. In that case the listener is not called.
        cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);
        ImageView exitButton = editDialogView.findViewById(R.id.yt_exit_youtube_edit_card);
        final EditText editText = editDialogView.findViewById(R.id.yt_edit_dialog_edittext);
        final ImageButton saveButton = editDialogView.findViewById(R.id.yt_saveButton_in_editCard);
        // Only a hint: the field starts empty.
        editText.setHint("https://youtu.be/...");
        editText.requestFocus();
        PlaceSearchActivity.showKeyboard(mActivity, mContext);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialogView.clearFocus();
                PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                vGroup.removeView(editDialogView);
                // The exit button reports "Cancel" whatever was typed.
                listener.videoUrlEditFinished("Cancel");
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(saveButton, 1.4f, 1.0f, 10, 100);
                saveButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // trim means blank input counts as empty: "   " gives "No_video".
                        String url = editText.getText().toString().trim();
                        editDialogView.clearFocus();
                        PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                        vGroup.removeView(editDialogView);
                        // Every exit through save hides the keyboard and removes the dialog before
                        // the listener runs.
                        listener.videoUrlEditFinished(url.equals("") ? "No_video" : url);
                    }
                }, 250);
            }
        });
    }

    //==================================== Reward panel ====================================//

    /** The medal panel: the balance, and the medal packs to buy. */
    private void showRewardPanel() {
        // The toast shows the balance, or the cost prefix message when mNoMedalPrefixAddFlag is
        // set.
        if (!mActivity.isFinishing() && mToast != null) {
            if (mNoMedalPrefixAddFlag) {
                mToast.setText(mNoMedalPrefixCost + mContext.getResources().getString(R.string.medal) + mContext.getResources().getString(R.string.not_enough_medal));
            } else {
                mToast.setText(MainActivity.mFBUserCurrPoint + mContext.getResources().getString(R.string.medal));
            }
            mToast.show();
        }
        // Cleared even when no toast could be shown, so the prefix message appears at most once.
        mNoMedalPrefixAddFlag = false;
        // Without a billing manager, only the toast appears.
        if (MainActivity.mBillMan == null) return;
        List<String> items = new ArrayList<>();
        items.add("100" + mContext.getResources().getString(R.string.medal));
        items.add("1000" + mContext.getResources().getString(R.string.medal));
        cwoodGlobalMethod.purchaseItemSelectDialog(mActivity, mContext, items, false, new cwoodGlobalMethod.itemSelectListener() {
            @Override
            public void itemSelectClick(int position) {
                // Position 0 buys the 100 pack. Any other position buys the 1000 pack.
                if (position == 0) MainActivity.mBillMan.startPurchaseFlow(MainActivity.mBillMan.skuDetails_medal_100);
                else MainActivity.mBillMan.startPurchaseFlow(MainActivity.mBillMan.skuDetails_medal_1000);
            }
        });
    }

    //==================================== Icons ====================================//

    /**
     * (Re)arms the delayed clear of the on-map icons. It clears them only in drive mode, and only
     * when they are shown.
     */
    protected static void IconClearRunnableSetup() {
        // Does nothing before any instance has bound the views.
        if (mClearIconsButton == null) return;
        // Made once, on the main looper, so posting works from any thread.
        if (mIconClearHandler == null) mIconClearHandler = new Handler(Looper.getMainLooper());
        // Removing the old runnable first keeps a single pending clear. Each call moves the
        // deadline 7000 ms later.
        if (mIconClearRunnable != null) mIconClearHandler.removeCallbacks(mIconClearRunnable);
        mIconClearHandler.postDelayed(mIconClearRunnable = new Runnable() {
            @Override
            public void run() {
                // Nulled when run, so onStop and the next call do not try to remove a runnable
                // that has already run.
                mIconClearRunnable = null;
                // Hides only in drive mode, only when the button is on screen, and only when its
                // tag says the icons are shown. Otherwise the run changes nothing.
                if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_DRIVE_MODE && mClearIconsButton.isShown()
                        && (int) mClearIconsButton.getTag() == R.drawable.clear_icon) {
                    // The click sound is off just for this click by code and comes back right
                    // after.
                    mClearIconsButton.setSoundEffectsEnabled(false);
                    mClearIconsButton.performClick();
                    mClearIconsButton.setSoundEffectsEnabled(true);
                }
            }
        }, ICON_CLEAR_DELAY);
    }

    /** A reaction push arrived, or a gift waits: the bell of the map screen swings until it is tapped. */
    protected static void checkAndSetGlobalLifeSwingBellIcon(final Context context) {
        // Swings when a reaction push has arrived or the gift string is non-empty, and only once
        // the bell view exists.
        if ((!ImageButtonClickListener.clickCount_shoutNewReactionPushArrived
                && ImageButtonClickListener.clickCount_shoutNewGiftPushArrived.equals("")) || mPushSwingAnimIcon == null) return;
        swingBell(context);
    }

    /** A gift push arrived (or was seen, newGiftArrived false): the bell swings or rests. */
    protected static void checkAndSetIconForNewGift(final Context context, boolean newGiftArrived) {
        // The static view is null until setupViews has run.
        if (mPushSwingAnimIcon == null) return;
        if (newGiftArrived) swingBell(context);
        else stopBellSwing();
    }

    private static void swingBell(final Context context) {
        // Only a resting bell (tag "GlobalLife") starts swinging. A bell already tagged
        // "PushSwingBell" is left as it is.
        if (!mPushSwingAnimIcon.getTag().equals("GlobalLife")) return;
        // The view changes are posted to the main looper, so callers off the UI thread can use
        // this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPushSwingAnimIcon.setImageResource(R.drawable.notification_push_bell);
                // The tag changes so that swingBell does not restart the animation while it plays.
                mPushSwingAnimIcon.setTag("PushSwingBell");
                Animation swingAnimation = AnimationUtils.loadAnimation(context, R.anim.swing);
                mPushSwingAnimIcon.startAnimation(swingAnimation);
            }
        });
    }

    private static void stopBellSwing() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPushSwingAnimIcon.clearAnimation();
                mPushSwingAnimIcon.setImageResource(R.drawable.shout);
                // The tag goes back to "GlobalLife", so a later push can swing the bell again.
                mPushSwingAnimIcon.setTag("GlobalLife");
            }
        });
    }

    //==================================== Lifecycle ====================================//

    protected void onPause() {
        // Only the managers that exist are paused. The drive manager always exists once
        // construction is done.
        mDriveModeManager.onPause();
        if (mDrivePathInfoManager != null) mDrivePathInfoManager.onPause();
        if (mTranslateMan != null) mTranslateMan.pauseTranslateService();
    }

    protected void onResume() {
        // Driving resumes first, then the one-shot free-run request is handled.
        mDriveModeManager.onResume();
        // Set by the settings screen's "exit to map" and by a live-share link sent from the menu.
        if (mEnterToFreeRunFlag) {
            mEnterToFreeRunFlag = false;
            mDriveModeManager.resumeDriving(true);
        }
        if (mDrivePathInfoManager != null) mDrivePathInfoManager.onResume();
        if (mTranslateMan != null) mTranslateMan.resumeTranslateService();
        // The balance may have changed while the screen was away.
        mNavRewardPointTV.setText(Integer.toString(MainActivity.mFBUserCurrPoint));
        // A push stored while the screen was away swings the bell on return.
        checkAndSetGlobalLifeSwingBellIcon(mContext);
    }

    protected void onStop() {
        // A pending auto-clear is dropped when the screen stops. After that, no clear runs until
        // IconClearRunnableSetup is called again.
        if (mIconClearHandler != null && mIconClearRunnable != null) {
            mIconClearHandler.removeCallbacks(mIconClearRunnable);
            mIconClearRunnable = null;
        }
    }

    protected void onDestroy() {
        // The open service is closed first, since its manager may use the drive manager destroyed
        // next.
        if (!mCurrentMainService.equals("")) exitMainService();
        mDriveModeManager.onDestroy();
        if (mNearbyPlaceAdapter != null) mNearbyPlaceAdapter.clearAdapterAds();
        if (mShutterClickSound != null) {
            mShutterClickSound.release();
            mShutterClickSound = null;
        }
        // The adapter is detached so the map no longer refers to it.
        mGoogleMap.setInfoWindowAdapter(null);
    }

    /** The bottom banner changed height: the services keep their content above it. */
    protected void onAdLoadAdjustPadding(int bannerHeight) {
        // The shout manager is told first and applies the banner height in its own layout.
        if (MainActivity.mGrShoutManager != null) MainActivity.mGrShoutManager.onAdLoadAdjustPadding(bannerHeight);
        // Only the plain map screen gets the new banner padding. A route card or service keeps its
        // own padding.
        if (mCurrentGoldenRoosterMode == CURR_MODE_ENUM.PLACE_MAP_MODE && mCurrentMainService.equals("")
                && !mRouteLocationManager.mRouteSearchCardView.isShown())
            mGoogleMap.setPadding(0, 0, 0, bannerHeight);
    }

    /** Rotation: each service that lays itself out by orientation is told. */
    protected void onConfigurationChanged() {
        mDriveModeManager.onConfigurationChanged();
        mRouteLocationManager.onConfigurationChanged();
        mPlaceBottomSheetManager.onConfigurationChanged();
        mSysAudioManager.onConfigurationChanged();
        if (MainActivity.mGrShoutManager != null) MainActivity.mGrShoutManager.onConfigurationChanged();
        if (MainActivity.mFirebaseDBHostService != null) MainActivity.mFirebaseDBHostService.onConfigurationChanged();
        if (MainActivity.mFirebaseDBGuestService != null) MainActivity.mFirebaseDBGuestService.onConfigurationChanged();
        // Path review and fitness refit their markers to the new screen shape.
        if (mDrivePathInfoManager != null) mDrivePathInfoManager.pathReviewAllMarkersBoundAndCamAction(true);
        if (mDailyFitnessInfoManager != null) mDailyFitnessInfoManager.walkReviewAllMarkersBoundAndCamAction(true);
    }
}
