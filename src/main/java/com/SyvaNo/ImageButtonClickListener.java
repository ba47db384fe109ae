/*
 * Runs the main screen's tool menu, settings dialogs and exit flow. One click listener is
 * registered on twenty buttons and dispatches by view id; most handlers play a press animation,
 * then act 230 to 280 ms later on the UI thread. The constructor loads many package-wide static
 * settings from SharedPreference, then refreshes part of them from Firebase Remote Config (fetch,
 * activate, then copy values into the statics and back into preferences). It also clicks its own
 * main button so the menu starts collapsed. Two countdown timers fold the main icons after 15 s
 * and hide the system sub-icons after 7 s, and the sub timer's finish applies any pending
 * Bluetooth mode change. The exit path polls interstitial-ad flags every 55 ms before a one-second
 * splash finishes the activity.
 */
package com.SyvaNo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * Each construction rebinds every view reference, including the protected static buttons, and
 * reloads every static setting, so the most recently built instance defines the shared state that
 * other classes read through these statics. Settings dialogs are inflated layouts added to the
 * activity's content ViewGroup rather than Dialog objects, so closing one means removing that view
 * again.
 */
public class ImageButtonClickListener implements View.OnClickListener
{
	//Tag
	private static final String TAG = "AppImageButton";
		
	/**
	 * Polling interval in milliseconds for the two self-rescheduling runnables in
	 * doAppExitProcess. One checks whether the end-of-session ad has loaded and the other whether
	 * it has closed or failed, so an ad that becomes ready 200 ms after exit is seen on the fifth
	 * poll, at 220 ms.
	 */
	private final long CHECK_AD_FINISH_DURATION = 55;
	
	/**
	 * Time in milliseconds that showSplashExitApp keeps the exit splash on screen before it calls
	 * finish() on the activity.
	 */
	private final int EXIT_SPLASH_DISPLAY_DURATION = 1000;
	
	private final long DB_CONNECT_TIMEOUT = 30 * 60 * 1000; //30 minute
	
	//Firebase Remote Config
	private static final String GR_APP_EXIT_PHARSE_KEY = "GR_exit_message";
	/**
	 * The value under this key is read as a long in firebaseRemoteConfigServerFetch and passed to
	 * fetch() as the minimum age in seconds of cached config before a network fetch is made; a
	 * missing key reads as 0, which lets every call go to the network.
	 */
	private static final String GR_CACHE_EXPIRATTION_KEY = "GR_remote_config_cacheExpiration";
	/**
	 * The keys from here on are passed to getLong or getString, mostly in loadRemoteConfigContent,
	 * and each result is copied into the matching clickCount_ static and written back to
	 * SharedPreference so that the next launch starts from the last fetched value.
	 */
	private static final String GR_APP_AD_POPUP_KEY = "GR_ad_popup_number";
	private static final String GR_APP_AD_FREE_SESSION_KEY = "GR_ad_free_session_minutes";
	private static final String GR_INTRO_AD_ENABLE_KEY = "GR_intro_ad_enable_number";
	private static final String GR_NATIVE_AD_ENABLE_KEY = "GR_native_ad_enable_number";
	/**
	 * The only ad-enable setting read as a string instead of a number; it is stored with the same
	 * extra argument 5 as the numeric ad settings.
	 */
	private static final String GR_BULLETIN_AD_ENABLE_KEY = "GR_bulletin_ad_enable_string";
	private static final String GR_GRID_AD_ENABLE_KEY = "GR_grid_ad_enable_number";
	private static final String GR_POI_IN_DRIVE_MODE_ENABLE_KEY = "GR_poi_in_drive_mode_enable_key";
	private static final String GR_LIVE_SHARE_ENABLE_KEY = "GR_live_share_enable_number";
	private static final String GR_GLOBAL_LIFE_ENABLE_KEY = "GR_global_life_enable_number";
	private static final String GR_SHOUT_WORD_ENABLE_KEY = "GR_shout_word_enable_number";
	private static final String GR_PLACE_SEARCH_ENABLE_KEY = "GR_place_search_enable_number";
	private static final String GR_REPORT_MARKER_ENABLE_KEY = "GR_report_marker_enable_number";
	private static final String GR_SHOUT_WORD_QUERY_LIMIT_KEY = "GR_shout_word_query_limit_number";
	private static final String GR_SHOUT_POST_QUERY_LIMIT_KEY = "GR_shout_post_query_limit_number";
	private static final String GR_MEDAL_CONSUME_PD_KEY = "GR_medal_consume_for_place_detail_query";
	private static final String GR_MEDAL_CONSUME_SR_KEY = "GR_medal_consume_for_shout_live_report";
	private static final String GR_MEDAL_CONSUME_SR_ITEM_KEY = "GR_medal_consume_for_shout_live_report_item_tap";
	private static final String GR_MEDAL_CONSUME_NS_KEY = "GR_medal_consume_for_nearby_search";
	private static final String GR_MEDAL_CONSUME_YT_KEY = "GR_medal_consume_for_youtube_search";
	private static final String GR_MEDAL_CONSUME_TS_KEY = "GR_medal_consume_for_text_scene";
	private static final String GR_MEDAL_CONSUME_AD_KEY = "GR_medal_consume_for_shout_promote";
	private static final String GR_MEDAL_CONSUME_AC_KEY = "GR_medal_consume_for_area_calculate";
	private static final String GR_MEDAL_CONSUME_PR_KEY = "GR_medal_consume_for_path_review";
	private static final String GR_MEDAL_REWARD_SHOUT_ALL_KEY = "GR_medal_reward_for_shout_report";
	private static final String GR_MEDAL_REWARD_SHOUT_POST_KEY = "GR_medal_reward_for_shout_post";
	private static final String GR_MEDAL_REWARD_SHOUT_VIDEO_KEY = "GR_medal_reward_for_shout_video";
	private static final String GR_MEDAL_REWARD_ATTENDANCE_KEY = "GR_medal_reward_for_attendance";
	private static final String GR_MEDAL_REWARD_STEPS_KEY = "GR_medal_reward_for_steps";
	private static final String GR_MEDAL_REWARD_AD_WATCH_KEY = "GR_medal_reward_for_ad_watch";
	private static final String GR_PLACE_PHOTO_NUMBER_KEY = "GR_place_photo_download_number";
	private static final String GR_PLACE_DETAIL_FIELDS_KEY = "GR_place_detail_field_selector";
	private static final String GR_YOUTUBE_NEW_FEATURE_URL = "GR_youtube_new_feature";
	private static final String GR_BULLETIN_BACKGROUND = "GR_bulletin_background";
	private static final String GR_APP_VERSION_NAME_KEY = "GR_app_version_name";
	private static final String GR_BULLETIN_TITLE = "GR_bulletin_title";
	private static final String GR_BULLETIN_CONTENT = "GR_bulletin_content";
	private static final String GR_BULLETIN_AUTHOR = "GR_bulletin_author";
	private static final String GR_BULLETIN_AUTHOR_DESC = "GR_bulletin_author_desc";
	private static final String GR_BULLETIN_NOTICE = "GR_bulletin_notice";
	private static final String GR_BULLETIN_INIT_SELECTOR = "GR_bulletin_init_selector";
	private static final String GR_NUMBER_OF_NOTICE_KEY = "GR_number_of_notice";
	private static final String GR_MINIMUM_VERSION_CODE_KEY = "GR_minimum_version_code";
	private static final String GR_NAVER_DIRECTION_SELECT_KEY = "GR_naver_direction_select";
	private static final String GR_WEB_APP_URL = "GR_web_app_url";
	private static final String GR_KOREA_SPEED_CAMERA = "GR_Korea_speed_camera";
	private static final String GR_KOREA_ELECTRIC_CHARGER = "GR_Korea_electric_charger";
	private static final String GR_LANDSCAPE_BOT_BANNER_KEY = "GR_ad_landscape_bot_banner";
	
	/**
	 * Initial value only; loadRemoteConfigContent overwrites it with the remote long on every
	 * load, whether or not the fetch succeeded, so it holds either the bundled default or the last
	 * activated value.
	 */
	protected static long AD_POPUP_NUMBER = 55555;
	
	private static final String CwoodGoldenRoosterPolicySite = "https://www.app.example/policy";
	
	/**
	 * Request code passed with ACTION_REQUEST_ENABLE when the sub countdown finds Bluetooth turned
	 * off while a Bluetooth mode is selected; the system returns the user's answer to the
	 * activity's onActivityResult under this code.
	 */
	private static final int REQUEST_ENABLE_BT = 10;
	
	//main con't subbutton fade out countdown time(ms)
	private static final int MAIN_COUNTDOWN_TIME = 15000;
	/**
	 * Both durations are in milliseconds: the main icons fold 15 s after the last restart of
	 * mCountDownMain, and the system sub-icons hide 7 s after the last restart of mCountDownSub.
	 */
	private static final int SUB_COUNTDOWN_TIME  = 7000;
	
	//main OnTick time(ms) 
	private static final int ON_TICK_TIME = 1000; //1 second
	
	//called activity widget
	private ImageButton confMainMoreButton; // main sub menu more imagebutton 
	private GridLayout	 mConfButtonGridBlock;
	private ImageButton  displayButton;	//display resource control button
	private ImageButton  soundButton;	//system sound resource control button
	private ImageButton  eyeButton; 	//eye fatigue control button
	private ImageButton  timerButton;	//eye fatigue timer set button
	/**
	 * Static so that other classes can reach the same button; its image always mirrors
	 * clickCount_bluetooth (0 off, 1 headset, 2 band), both in the constructor and in the
	 * Bluetooth dialog's OK handler.
	 */
	protected static ImageButton bluetoothButton; //bluetooth connection button 
	private ImageButton  systemButton;  //system button
	
	/**
	 * Invisible placeholders that give the position each main button moves back to in
	 * mainIconDisplayON; mainIconDisplayOFF instead sends the buttons to confMainMoreButton.
	 */
	private ImageView    displayButtonOrg; // display button original position
	private ImageView    soundButtonOrg;	  // sound button original position
	private ImageView    eyeButtonOrg;    // eye button original position
	private ImageView    timerButtonOrg;  // timer button orignial position
	private ImageView    bluetoothButtonOrg; // bluetooth button original position
	private ImageView    systemButtonOrg;  // system button original position
	
	private ImageButton  volumeButton; 
	
	/**
	 * Static like the preview button so other code can reach it; its image switches between the
	 * display_mode and display_mode_off drawables whenever clickCount_preview changes here.
	 */
	protected static ImageButton displayModeButton;
	private ImageButton  camswitchButton;
	private ImageButton  alphaLeftButton; // alpha image decrease button
	private ImageButton  alphaRightButton; // alpha image increase button
	private ImageButton  gestureLockButton; // gesture locking button
	protected static ImageButton previewOnOffButton; // display preview on/off button	
	
	protected static ImageButton restoreButton;
	
	protected static ImageButton naviButton; // navigation screen button
	
	protected static ImageButton configurationButton;
	protected static ImageButton giftBoxDrvButton;
	protected static ImageButton giftBoxConfButton;
	
	protected static ImageButton exitButton;
	
	private ImageView    backRectBottom;
	private ImageView	 backRectbottom_org;
	private ImageView    backRectbottom_out;
	private ImageView    alphaButtonShader;
	private ImageView	 systemButtonShader;
	
	/**
	 * Placeholder image views for the two gift-box buttons' positions, looked up in the
	 * constructor; the gift-box click handler moves the buttons toward a block from
	 * PlaceRouteDriveManager instead.
	 */
	protected static ImageView mGiftBoxDrvOrgBlock;
	protected static ImageView mGiftBoxDrvMovBlock;
	protected static ImageView mGiftBoxConfOrgBlock;
	
	//app mainActivity
	private Activity    mActivity; 
	
	//application context
	private Context     mContext;
	/**
	 * Passed on unchanged to the image downloader and the regional data manager that
	 * loadRemoteConfigContent creates.
	 */
	private ResourceFileManager mResFileManager;

	//resourceControlManager, audioManager object
	private DisplayResourceControlManager mDRCMan;
	/**
	 * The audio manager supplies the sound and volume dialogs, and the two Bluetooth managers are
	 * started and stopped only from the sub countdown's finish handler.
	 */
	private SystemAudioManager mAudio;
	private BlueToothHealthManager mHealth;
	private BlueToothHeadsetManager mHeadset;
	
	//private configure values. System and app.
	private boolean mBluetoothConfChanged;
	
	// for common used boolean vvalue
	protected static boolean mProxyClickFlag;
	
	private int mXoffset;
	private int mYoffset;
	
	/**
	 * Found only when the exit splash is inflated, because the phrase view belongs to that splash
	 * layout.
	 */
	private TextView mAppExitPhrase;
	/**
	 * These five views are filled with remote bulletin text at the end of loadRemoteConfigContent,
	 * so the constructor looks them up before it starts the fetch, which can call that method
	 * synchronously.
	 */
	private TextView mBulletinTitle;
	private TextView mBulletinAuthor;
	private TextView mBulletinBoardNotice;
	private TextView mBulletinAuthorDesc;
	private TextView mBulletinContent;
	
	//app exit dialog&view
	protected static View mAppExitDialog;
	
	//Application Version Control
	protected static int    mVersionCode;
	/**
	 * Filled from PackageInfo in the constructor; when the package lookup fails they keep "0.0.0"
	 * and 0.
	 */
	protected static String mVersionName;
	protected static PackageInfo mPackageInfo;
	
	//boolean variable for exit button clicked.
	public static boolean exitButtonClickedFlag;
		
	/**
	 * Set true whenever the matching timer is restarted and false when it finishes or the main
	 * button cancels it.
	 */
	private boolean mIsCountDownOnMain;
	private boolean mIsCountDownOnSub;
	
	/**
	 * mFirebaseVersionCode takes the value under the number-of-notice key and
	 * mFirebaseMinimumVersionCode the minimum-version key; both are compared with mVersionCode to
	 * raise the two upgrade flags below.
	 */
	protected static int mFirebaseVersionCode;
	protected static int mFirebaseMinimumVersionCode;
	protected static String mFirebaseVersionName;
	
	/**
	 * Cleared in the constructor and only ever set true by loadRemoteConfigContent, so once raised
	 * they stay raised until the next construction.
	 */
	protected static boolean mAppUpgradeNoticeDialog;
	protected static boolean mAppUpgradeNoticeAndFinishAppDialog;
	
	/**
	 * Set true in the constructor and not changed again in this class.
	 */
	protected static boolean mAppMediumRectangleIntroAdShow;
	
	/**
	 * The shared FirebaseRemoteConfig singleton; its defaults come from the remote_config_defaults
	 * XML, so getLong and getString return those defaults until a fetch has been activated.
	 */
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	
	//config button values, read in the constructor
	static int clickCount_eye;
	/**
	 * All of these package-wide statics start from SharedPreference in the constructor; the
	 * remote-controlled ones are overwritten again in loadRemoteConfigContent, and several others
	 * are written only in the restore handler or the dialogs below.
	 */
	static int clickCount_timer;
	static int clickCount_bluetooth;
	static int clickCount_preview;
	static int clickCount_camselect;
	static int clickCount_displayMode;
	static int clickCount_lastDisplayMode;
	static  int clickCount_layoutMode;
	static int clickCount_lock;
	static int clickCount_displayAlpha;
	static int clickCount_metric;
	static  int clickCount_radiusMetricIndex;
	static  int clickCount_radiusImperialIndex;
	static boolean clickCount_screenRotLock;
	static boolean clickCount_screenOffLock;
	static boolean clickCount_silentNotification;
	static boolean clickCount_shoutNicknameOn;
	static boolean clickCount_loginGreetingOn;
	static boolean clickCount_loginLocationOn;
	static String  clickCount_shoutUserPhotoURI;
	static String  clickCount_shoutUserNickName;
	static int	 clickCount_shoutUserPhotoUpdateCount;
	static String  clickCount_loginGreetings;
	static int clickCount_driveMarkerIndex;
	static int clickCount_placeListSortMethod;
	static int clickCount_placeSearchRestriction;
	static int clickCount_placeSearchHalfDiagonalDistance;
	static String clickCount_placeSearchCountryCode;
	static String clickCount_shoutPostCountryCode;
	static int clickCount_carTypeIndex;			//Drive Mode Sports Car Settings
	static int clickCount_fuelTypeIndex;			//Drive Mode Sports Car Settings
	static float clickCount_fuelEfficiency;			//Drive Mode Sports Car Settings
	static boolean clickCount_hiPass;			//Drive Mode Sports Car Settings
	static int clickCount_owmKeyIndex;			// OWM API Key Index
	static int clickCount_placePhotoDownloadNumber; //Photo Download Number in NearbySearch
	static int clickCount_shoutWordQueryLimit; //Global Life Shout Word Query Limit
	static int clickCount_shoutPostQueryLimit; //GL Shout Post Query Limit
	static int clickCount_medalConsumeCountForPath; // medal consume count for path review
	static int clickCount_medalConsumeCountForArea; // medal consume count for area calculate
	static int clickCount_medalConsumeCountForGLPromote; // medal consume count for GL promote
	static int clickCount_medalConsumeCountForPlaceDetailQuery; // medal consume count for PD query
	static int clickCount_medalConsumeCountForShoutLiveReport; // medal consume count for SR
	static int clickCount_medalConsumeCountForShoutLiveReportItemTap; // medal consume count for SR item tap
	static int clickCount_medalConsumeCountForNearbySearch;
	static int clickCount_medalConsumeCountForYoutubeSearch;
	static int clickCount_medalConsumeCountForTextScene;
	static int clickCount_medalRewardForShoutReport;
	static int clickCount_medalRewardForShoutPost;
	static int clickCount_medalRewardForShoutVideo;
	static int clickCount_medalRewardForAttendance;
	static int clickCount_medalRewardForSteps;
	static int clickCount_medalRewardForAdWatch;
	static int clickCount_adpopup;
	static int clickCount_adLandScapeBotBanner;
	static int clickCount_adFreeSessionMinutes;
	static boolean clickCount_turnNoti_1000;
	static boolean clickCount_turnNoti_500;
	static boolean clickCount_turnNoti_300;
	static boolean clickCount_turnNoti_100;
	static boolean clickCount_osrmRoadNameNoti;
	static boolean clickCount_global_life_promote_push;
	static boolean clickCount_hazard_general_push;
	static boolean clickCount_hazard_construction_push;
	static boolean clickCount_hazard_slippery_push;
	static boolean clickCount_hazard_rockfall_push;
	static boolean clickCount_hazard_pothole_push;
	static boolean clickCount_hazard_weather_push;
	static boolean clickCount_hazard_flood_push;
	static boolean clickCount_hazard_object_push;
	static boolean clickCount_accident_general_push;
	static boolean clickCount_breakdown_general_push;
	static boolean clickCount_police_general_push;
	static boolean clickCount_police_drunk_push;
	static boolean clickCount_police_speed_push;
	static boolean clickCount_police_parking_push;
	static boolean clickCount_traffic_smooth_push;
	static boolean clickCount_traffic_slow_push;
	static boolean clickCount_traffic_heavy_push;
	static boolean clickCount_traffic_jam_push;
	static boolean clickCount_live_share_onair_push;
	/**
	 * Stored and passed around as a string, with a default of "FF"; the remote value replaces it
	 * unchecked.
	 */
	static String  clickCount_placeDetailFieldSelector; //place detail api bit field selector
	static int clickCount_inApp120;
	static int clickCount_inApp800;
	/**
	 * The ad and feature enable values below are kept as plain numbers or strings copied from
	 * remote config; this class only stores them and does not compare them with anything.
	 */
	static int clickCount_nativeAdEnableMagicNumber; 
	static String clickCount_bulletinAdEnableMagicString;
	static int clickCount_gridNativeAdEnableMagicNumber; 
	static int clickCount_introAdEnableMagicNumber;
	static int clickCount_naverDirectionSelect;
	static int clickCount_poiInDriveEnableMagicNumber;
	static int clickCount_liveShareEnableMagicNumber;
	static int clickCount_shoutWordEnableMagicNumber;
	static int clickCount_GlobalLifeEnableMagicNumber;
	static int clickCount_placeSearchEnableMagicNumber;
	static int clickCount_reportMarkerEnableMagicNumber;
	/**
	 * Together with a non-null MainActivity.mUser, this flag is required before
	 * loadRemoteConfigContent downloads the regional speed-camera or charger data.
	 */
	static boolean clickCount_deviceInKorea; //Korea region detect flag
	/**
	 * Each holds the version string of the last successful regional download; a remote string that
	 * differs from it triggers a new download.
	 */
	static String clickCount_speedCameraVerKorea;
	static String clickCount_electricChargerVerKorea;
	static boolean clickCount_newYoutubeVideoReady;
	static boolean clickCount_newNotificationReady;
	static long clickCount_lastShoutWordTime;
	static long clickCount_lastAttendanceTime;
	static int clickCount_todayRewardedMedalForSteps;
	static String clickCount_youtubeNewFeatureURL;
	static String clickCount_bulletinBackgroundURL;
	static String clickCount_preferredSiteUrl;
	static String clickCount_publicCommonSiteUrl;
	/**
	 * Version code recorded on the last first-run of a newer build; compared with mVersionCode to
	 * run the one-time update steps in loadRemoteConfigContent.
	 */
	protected static int     clickCount_lastSavedVersionCode;
	static int clickCount_bulletinGRAnimMode;
	static String  clickCount_bulletinBoard;
	/**
	 * Always 3 after construction and after a restore, whatever value is stored.
	 */
	static int     clickCount_shoutReportReceiveScope;
	static long clickCount_liveShareLeftTime;
	static int	clickCount_inApp100;
	
	//Translation Settings
	static int    clickCount_TranslationInputMethod;
	static int    clickCount_TranslationOutputMethod;
	static boolean clickCount_TransAutoLangDetect;
	static String clickCount_TranslationTargetLang;
	static String clickCount_TranslationSourceLang;
	static int    clickCount_shoutPostZoomValue;
	static boolean clickCount_shoutNewReactionPushArrived;
	static String  clickCount_shoutNewGiftPushArrived;

	/**
	 * Dependencies are kept as fields, and every lookup by view id expects the activity's content
	 * view to be set already, since the listener registrations below would throw if any button
	 * were missing. The order matters: views and the toast exist before the remote fetch, which
	 * may fill them at once, and the main button's tag is set before its own performClick.
	 */
	public ImageButtonClickListener(Activity activity, Context context, DisplayResourceControlManager DRCManager, SystemAudioManager audioManager
			,BlueToothHeadsetManager mHeadset,  BlueToothHealthManager mHealth, ResourceFileManager mResFM)
	{
		mActivity = activity;
		mContext  = context;
		mResFileManager = mResFM;
		// Fallback values that stay in place if getPackageInfo throws, so the upgrade comparisons
		// then treat the installed build as version 0.
		mPackageInfo = null;
		mVersionName = "0.0.0";
	    mVersionCode = 0;
	    
	    mAppUpgradeNoticeDialog=false;
	    mAppUpgradeNoticeAndFinishAppDialog=false;
	    
	    mAppMediumRectangleIntroAdShow = true;
	    
		// Flag 0 asks for basic package data only; the versionName and versionCode fields are all
		// that is used.
		try 
		{
		    mPackageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
		    mVersionName = mPackageInfo.versionName;
		    mVersionCode = mPackageInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();	
		}
		
		// Looked up before the Firebase fetch because loadRemoteConfigContent sets their text, and
		// without a network it runs before the constructor returns.
		mBulletinTitle = (TextView) mActivity.findViewById(R.id.bulletin_board_title_text);
		mBulletinContent = (TextView) mActivity.findViewById(R.id.bulletin_board_content_text);
		mBulletinAuthor = (TextView) mActivity.findViewById(R.id.bulletin_board_author_text);
		mBulletinAuthorDesc = (TextView) mActivity.findViewById(R.id.bulletin_board_author_desc_text);
		mBulletinBoardNotice = (TextView) mActivity.findViewById(R.id.bulletin_notice_content_text);
		
		mDRCMan = DRCManager;
		mAudio  = audioManager;
		
		this.mHealth = mHealth;
		this.mHeadset = mHeadset;
		mBluetoothConfChanged = false;
		mProxyClickFlag = false;
		
		// Kept in mOrientation; not read again in this class.
		mOrientation = context.getResources().getConfiguration().orientation;
		
		// The toast is built only for a live activity; later toast calls check mToast for null and
		// the activity for finishing. The "null" text is replaced before each show, and the toast
		// sits at the bottom center, 123 px up.
		if (!mActivity.isFinishing())
		{
			mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
		}

		//used for countdown 
		confMainMoreButton = (ImageButton) mActivity.findViewById(R.id.mainButton);
		// The four top-level buttons are static fields so other classes can reach the same views.
		naviButton = (ImageButton)mActivity.findViewById(R.id.naviButton);
		exitButton = (ImageButton)mActivity.findViewById(R.id.exitButton);
		configurationButton = (ImageButton)mActivity.findViewById(R.id.configurationButton);
		
		giftBoxDrvButton = (ImageButton) mActivity.findViewById(R.id.giftBoxAdButton_drv);
		giftBoxConfButton = (ImageButton) mActivity.findViewById(R.id.giftBoxAdButton_conf);
		mGiftBoxDrvOrgBlock = (ImageView) mActivity.findViewById(R.id.giftBoxAdButton_drv_org_block);
		mGiftBoxDrvMovBlock = (ImageView) mActivity.findViewById(R.id.giftBoxAdButton_drv_mov_block);
		mGiftBoxConfOrgBlock = (ImageView) mActivity.findViewById(R.id.giftBoxAdButton_conf_org_block);
		
		mConfButtonGridBlock = (GridLayout) mActivity.findViewById(R.id.drowsy_conf_button_grid_block);
		
		displayButton = (ImageButton) mActivity.findViewById(R.id.displayButton);
		soundButton   = (ImageButton) mActivity.findViewById(R.id.audioButton);
		eyeButton     = (ImageButton) mActivity.findViewById(R.id.eyesizeButton);
		timerButton   = (ImageButton) mActivity.findViewById(R.id.eyetimeButton);
		bluetoothButton = (ImageButton) mActivity.findViewById(R.id.bluetoothButton);
		systemButton = (ImageButton) mActivity.findViewById(R.id.systemButton);
		
		displayButtonOrg = (ImageView) mActivity.findViewById(R.id.displayButton_org);
		soundButtonOrg   = (ImageView) mActivity.findViewById(R.id.audioButton_org);
		eyeButtonOrg     = (ImageView)mActivity.findViewById(R.id.eyesizeButton_org);
		timerButtonOrg   = (ImageView) mActivity.findViewById(R.id.eyetimeButton_org);
		bluetoothButtonOrg = (ImageView) mActivity.findViewById(R.id.bluetoothButton_org);
		systemButtonOrg = (ImageView) mActivity.findViewById(R.id.systemButton_org);

		
		volumeButton       = (ImageButton) mActivity.findViewById(R.id.volumeButton);
		camswitchButton    = (ImageButton) mActivity.findViewById(R.id.camSwitchButton);
		restoreButton      = (ImageButton) mActivity.findViewById(R.id.restoreButton);
		displayModeButton  = (ImageButton) mActivity.findViewById(R.id.displayModeButton);
		alphaLeftButton    = (ImageButton) mActivity.findViewById(R.id.alphaLeftButton);
		alphaRightButton   = (ImageButton) mActivity.findViewById(R.id.alphaRightButton);
		gestureLockButton  = (ImageButton) mActivity.findViewById(R.id.gestureLockButton);
		previewOnOffButton = (ImageButton) mActivity.findViewById(R.id.previewOnOffButton);
		
		// One listener instance serves all twenty buttons; onClick tells them apart by view id, so
		// a new button needs both a registration here and a case in the switch.
		confMainMoreButton.setOnClickListener(this);
		naviButton.setOnClickListener(this);
		giftBoxConfButton.setOnClickListener(this);
		giftBoxDrvButton.setOnClickListener(this);
		configurationButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		displayButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
		timerButton.setOnClickListener(this);
		bluetoothButton.setOnClickListener(this);
		systemButton.setOnClickListener(this);
		volumeButton.setOnClickListener(this);
		camswitchButton.setOnClickListener(this);
		restoreButton.setOnClickListener(this);
		displayModeButton.setOnClickListener(this);
		alphaLeftButton.setOnClickListener(this);
		alphaRightButton.setOnClickListener(this);
		gestureLockButton.setOnClickListener(this);
		previewOnOffButton.setOnClickListener(this);
		
		backRectBottom = (ImageView) mActivity.findViewById(R.id.mainBottmBackRectangle);
		backRectbottom_org = (ImageView) mActivity.findViewById(R.id.mainBottmBackRectangle_org);
		backRectbottom_out = (ImageView) mActivity.findViewById(R.id.mainBottmBackRectangle_out);
		alphaButtonShader  = (ImageView) mActivity.findViewById(R.id.alphaButtonShader);
		systemButtonShader = (ImageView) mActivity.findViewById(R.id.systemButtonShader);
		
		mIsCountDownOnMain = false;
		mIsCountDownOnSub  = false;
		
		//app config
		clickCount_lastSavedVersionCode				   = SharedPreference.read(SharedPreference.LAST_SAVED_APP_VERSION_CODE, 0);
		// The second argument is the default used when no value has been stored yet; for example,
		// a first launch gets eye size and eye time 2, which the dialogs show as "3".
		clickCount_eye                = SharedPreference.read(SharedPreference.EYE_SIZE_CONF, 2);
		clickCount_timer              = SharedPreference.read(SharedPreference.EYE_TIME_CONF, 2);
		clickCount_bluetooth          = SharedPreference.read(SharedPreference.BLUETOOTH_CONF, 0);
		clickCount_camselect          = SharedPreference.read(SharedPreference.CAM_SELECT_CONF, 1);
		clickCount_displayMode        = SharedPreference.read(SharedPreference.DISP_MODE_CONF,3);
		clickCount_lastDisplayMode    = SharedPreference.read(SharedPreference.LAST_DISP_MODE_CONF,3);
		clickCount_layoutMode         = SharedPreference.read(SharedPreference.LAYOUT_MODE_CONF,1);
		clickCount_lock               = SharedPreference.read(SharedPreference.GESTURE_LOCK_CONF, 0);
		clickCount_preview            = SharedPreference.read(SharedPreference.PREVIEW_ONOFF_CONF,0);
		clickCount_displayAlpha       = SharedPreference.read(SharedPreference.ALPHA_BLENDING_CONF,5);
		clickCount_metric             = SharedPreference.read(SharedPreference.METRIC_IMPERIAL_CONF,0);
		clickCount_screenRotLock	  = SharedPreference.read(SharedPreference.SCREEN_ROT_LOCK,false);
		clickCount_driveMarkerIndex   = SharedPreference.read(SharedPreference.DRIVE_MARKER_INDEX,0);
		clickCount_screenOffLock      = SharedPreference.read(SharedPreference.SCREEN_OFF_LOCK,true);
		clickCount_silentNotification = SharedPreference.read(SharedPreference.SILENT_NOTIFICATION,false);
		clickCount_shoutNicknameOn	  = SharedPreference.read(SharedPreference.SHOUT_NICKNAME,true);
		clickCount_loginGreetingOn	  = SharedPreference.read(SharedPreference.LOGIN_GREETING,true);
		clickCount_loginLocationOn	  = SharedPreference.read(SharedPreference.LOGIN_LOCATION,false);
		clickCount_loginGreetings	  = SharedPreference.read(SharedPreference.LOGIN_GREETINGS_TEXT,mContext.getResources().getString(R.string.login_greetings));
		clickCount_preferredSiteUrl	  = SharedPreference.read(SharedPreference.PREFERRED_SITE_URL,"https://google.com");
		clickCount_publicCommonSiteUrl= SharedPreference.read(SharedPreference.PUBLIC_COMMON_SITE_URL,"https://google.com");
        // These reads pass an extra third argument 5, and later writes of the same preferences
        // pass the same 5, so the value is always read and written with matching arguments.
        clickCount_adpopup            = SharedPreference.read(SharedPreference.AD_POPUP_ACCUM_NUMBER,0,5);
        clickCount_adFreeSessionMinutes = SharedPreference.read(SharedPreference.AD_FREE_SESSION_MINUTES,60,5);
		clickCount_adLandScapeBotBanner = SharedPreference.read(SharedPreference.AD_LANDSCAPE_BOT_BANNER,555,5);
		clickCount_bulletinGRAnimMode = SharedPreference.read(SharedPreference.BULLETIN_GR_ANIM_MODE,0);
	    clickCount_bulletinBoard      = SharedPreference.read(SharedPreference.BULLETIN_BOARD_MODE,"wise_saying");
	    clickCount_owmKeyIndex        = SharedPreference.read(SharedPreference.OWM_KEY_INDEX_NUMBER, 0);
	    clickCount_radiusMetricIndex  = SharedPreference.read(SharedPreference.NEARBY_RADIUS_METRIC,2);
	    clickCount_radiusImperialIndex = SharedPreference.read(SharedPreference.NEARBY_RADIUS_IMPERIAL, 2);
	    clickCount_introAdEnableMagicNumber = SharedPreference.read(SharedPreference.INTRO_AD_ENABLE,555,5);
	    clickCount_nativeAdEnableMagicNumber = SharedPreference.read(SharedPreference.NATIVE_AD_ENABLE,555,5);
	    clickCount_bulletinAdEnableMagicString = SharedPreference.read(SharedPreference.BULLETIN_AD_ENABLE_WNF,"AAA",5);
	    clickCount_gridNativeAdEnableMagicNumber = SharedPreference.read(SharedPreference.GRID_AD_ENABLE,144 ,5);
	    clickCount_medalConsumeCountForPath = SharedPreference.read(SharedPreference.MEDAL_CONSUME_PATH,2);
	    clickCount_medalConsumeCountForArea = SharedPreference.read(SharedPreference.MEDAL_CONSUME_AREA,2);
	    clickCount_medalConsumeCountForGLPromote = SharedPreference.read(SharedPreference.MEDAL_CONSUME_PROMOTE,5);
	    clickCount_medalConsumeCountForTextScene = SharedPreference.read(SharedPreference.MEDAL_CONSUME_TEXT_SCENE,1);
	    clickCount_medalConsumeCountForNearbySearch = SharedPreference.read(SharedPreference.MEDAL_CONSUME_NEARBY_SEARCH,0);
	    clickCount_medalConsumeCountForYoutubeSearch = SharedPreference.read(SharedPreference.MEDAL_CONSUME_YOUTUBE_SEARCH,1);
	    clickCount_medalConsumeCountForShoutLiveReport = SharedPreference.read(SharedPreference.MEDAL_CONSUME_LIVE_SHOUT_REPORT,1);
	    clickCount_medalConsumeCountForShoutLiveReportItemTap = SharedPreference.read(SharedPreference.MEDAL_CONSUME_LIVE_SHOUT_ITEM_TAP,1);
	    clickCount_medalConsumeCountForPlaceDetailQuery = SharedPreference.read(SharedPreference.MEDAL_CONSUME_PLACE_DETAIL_QUERY,0);
	    clickCount_medalRewardForShoutReport = SharedPreference.read(SharedPreference.MEDAL_REWARD_SHOUT_REPORT_ALL, 10);
	    clickCount_medalRewardForShoutPost = SharedPreference.read(SharedPreference.MEDAL_REWARD_SHOUT_POST, 10);
	    clickCount_medalRewardForShoutVideo = SharedPreference.read(SharedPreference.MEDAL_REWARD_SHOUT_VIDEO, 10);
	    clickCount_medalRewardForAttendance = SharedPreference.read(SharedPreference.MEDAL_REWARD_ATTENDANCE, 10);
	    clickCount_medalRewardForSteps = SharedPreference.read(SharedPreference.MEDAL_REWARD_STEPS, 10);
	    clickCount_medalRewardForAdWatch = SharedPreference.read(SharedPreference.MEDAL_REWARD_AD_WATCH, 20);
	    clickCount_placePhotoDownloadNumber = SharedPreference.read(SharedPreference.PLACE_PHOTO_NUMBER, 10);
	    clickCount_placeDetailFieldSelector = SharedPreference.read(SharedPreference.PLACE_DETAIL_FIELDS, "FF");
	    clickCount_youtubeNewFeatureURL = SharedPreference.read(SharedPreference.YOUTUBE_NEW_FEATURE_URL, "https://www.youtube.com/watch?v=K21F6-xbKpM");
	    clickCount_newYoutubeVideoReady = SharedPreference.read(SharedPreference.YOUTUBE_NEW_VIDEO_READY, false);
	    clickCount_newNotificationReady = SharedPreference.read(SharedPreference.NEW_NOTIFICATION_READY, false);
	    clickCount_bulletinBackgroundURL = SharedPreference.read(SharedPreference.BULLETIN_BACKGROUND_URL, "https://www.app.example/res/images/gr_bulletin_background_org.png");
	    clickCount_poiInDriveEnableMagicNumber = SharedPreference.read(SharedPreference.POI_IN_DRIVE_ENABLE, 777);
	    clickCount_liveShareEnableMagicNumber = SharedPreference.read(SharedPreference.LIVE_SHARE_ENABLE, 777);
	    clickCount_GlobalLifeEnableMagicNumber = SharedPreference.read(SharedPreference.GLOBAL_LIFE_ENABLE, 777);
	    clickCount_shoutWordEnableMagicNumber = SharedPreference.read(SharedPreference.SHOUT_WORD_ENABLE, 777);
	    clickCount_placeSearchEnableMagicNumber = SharedPreference.read(SharedPreference.PLACE_SEARCH_ENABLE, 888);
	    clickCount_reportMarkerEnableMagicNumber = SharedPreference.read(SharedPreference.REPORT_MARKER_ENABLE, 777);
	    clickCount_shoutWordQueryLimit = SharedPreference.read(SharedPreference.SHOUT_WORD_QUERY_LIMIT, 100);
	    clickCount_shoutPostQueryLimit = SharedPreference.read(SharedPreference.SHOUT_POST_QUERY_LIMIT, 100);
	    clickCount_shoutReportReceiveScope = SharedPreference.read(SharedPreference.SHOUT_REPORT_RECEIVE_SCOPE, 3);
	    //stored scope is not used; always 3
	    clickCount_shoutReportReceiveScope = 3;
	    // Default of 1,800,000 ms, which is 30 minutes, used when no remaining live-share time has
	    // been stored.
	    clickCount_liveShareLeftTime = SharedPreference.readLong(SharedPreference.LIVE_SHARE_LEFT_TIME,1800000L);
	    //Notice and Global Life badge counts
	    FirebaseCMService.clickCount_noticeBadgeCount = SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, 0);
	    // The badge counters live on FirebaseCMService but are restored here, at the same point as
	    // every other setting.
	    FirebaseCMService.clickCount_glBadgeCount = SharedPreference.read(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, 0);
	    clickCount_placeListSortMethod = SharedPreference.read(SharedPreference.PLACE_LIST_SORT, 0);
	    clickCount_placeSearchRestriction = SharedPreference.read(SharedPreference.PLACE_SEARCH_RESTRICTION, 0);
	    clickCount_placeSearchHalfDiagonalDistance = SharedPreference.read(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, 10);
	    clickCount_placeSearchCountryCode = SharedPreference.read(SharedPreference.PLACE_SEARCH_COUNTRY_CODE, "XX");
	    //Region Code for Shout Post Search.
	    clickCount_shoutPostCountryCode = SharedPreference.read(SharedPreference.SHOUT_POST_COUNTRY_CODE, "XX");
	    //Drive Mode Sports Car related Values
	    clickCount_carTypeIndex = SharedPreference.read(SharedPreference.CAR_TYPE, 0);
	    clickCount_fuelTypeIndex = SharedPreference.read(SharedPreference.FUEL_TYPE, 0);
	    // Read with readFloat because fuel efficiency is fractional; the default 10 is widened to
	    // 10.0f.
	    clickCount_fuelEfficiency = SharedPreference.readFloat(SharedPreference.FUEL_EFFICIENCY, 10);
	    clickCount_hiPass = SharedPreference.read(SharedPreference.HIPASS_INSTALLATION, true);
	    clickCount_naverDirectionSelect = SharedPreference.read(SharedPreference.NAVER_DIRECTION_SELECT, 0);
	    //Korea Data Go detect
	    clickCount_deviceInKorea = SharedPreference.read(SharedPreference.DEVICE_IN_KOREA, false, 3);
	    // The region flag and the two data versions use other extra arguments (3 and 4), and the
	    // download handlers write them back with the same ones.
	    clickCount_speedCameraVerKorea = SharedPreference.read(SharedPreference.SPEED_CAMERA_VER_KOREA, "GR_Korea_speed_camera_00000000",3);
	    clickCount_electricChargerVerKorea = SharedPreference.read(SharedPreference.ELECTRIC_CHARGER_VER_KOREA, "GR_Korea_electric_charger_00000000",4);
	    //User Option
	    clickCount_turnNoti_1000 = SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_1000, true);
	    clickCount_turnNoti_500  = SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_500, true);
	    clickCount_turnNoti_300  = SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_300, true);
	    clickCount_turnNoti_100  = SharedPreference.read(SharedPreference.VOICE_GUIDE_TURN_NOTI_100, true);
	    clickCount_osrmRoadNameNoti = SharedPreference.read(SharedPreference.VOICE_GUIDE_ROADNAME_NOTI, true);
	    clickCount_live_share_onair_push = SharedPreference.read(SharedPreference.LIVE_SHARE_ONAIR_PUSH, true);
	    clickCount_global_life_promote_push = SharedPreference.read(SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH, true);
	    clickCount_hazard_general_push  = SharedPreference.read(SharedPreference.REPORT_HAZARD_GENERAL_PUSH, true);
	    clickCount_hazard_construction_push  = SharedPreference.read(SharedPreference.REPORT_HAZARD_CONSTRUCTION_PUSH, true);
	    clickCount_hazard_slippery_push  = SharedPreference.read(SharedPreference.REPORT_HAZARD_SLIPPERY_PUSH, true);
	    clickCount_hazard_rockfall_push  = SharedPreference.read(SharedPreference.REPORT_HAZARD_ROCKFALL_PUSH, true);
	    clickCount_hazard_pothole_push  = SharedPreference.read(SharedPreference.REPORT_HAZARD_POTHOLE_PUSH, true);
	    clickCount_hazard_weather_push  = SharedPreference.read(SharedPreference.REPORT_HAZARD_WEATHER_PUSH, true);
	    clickCount_hazard_flood_push  = SharedPreference.read(SharedPreference.REPORT_HAZARD_FLOOD_PUSH, true);
	    clickCount_hazard_object_push  = SharedPreference.read(SharedPreference.REPORT_HAZARD_OBJECT_PUSH, true);
	    clickCount_accident_general_push  = SharedPreference.read(SharedPreference.REPORT_ACCIDENT_GENERAL_PUSH, true);
	    clickCount_breakdown_general_push  = SharedPreference.read(SharedPreference.REPORT_BREAKDOWN_GENERAL_PUSH, true);
	    clickCount_police_general_push  = SharedPreference.read(SharedPreference.REPORT_POLICE_GENERAL_PUSH, true);
	    clickCount_police_drunk_push  = SharedPreference.read(SharedPreference.REPORT_POLICE_DRUNK_PUSH, true);
	    clickCount_police_speed_push  = SharedPreference.read(SharedPreference.REPORT_POLICE_SPEED_PUSH, true);
	    clickCount_police_parking_push  = SharedPreference.read(SharedPreference.REPORT_POLICE_PARKING_PUSH, true);
	    clickCount_traffic_smooth_push  = SharedPreference.read(SharedPreference.REPORT_TRAFFIC_SMOOTH_PUSH, true);
	    clickCount_traffic_slow_push  = SharedPreference.read(SharedPreference.REPORT_TRAFFIC_SLOW_PUSH, true);
	    clickCount_traffic_heavy_push  = SharedPreference.read(SharedPreference.REPORT_TRAFFIC_HEAVY_PUSH, true);
	    clickCount_traffic_jam_push  = SharedPreference.read(SharedPreference.REPORT_TRAFFIC_JAM_PUSH, true);
		//Translation Settings
	    clickCount_TranslationInputMethod = SharedPreference.read(SharedPreference.TRANSLATION_INPUT_METHOD, 0);
	    clickCount_TranslationOutputMethod = SharedPreference.read(SharedPreference.TRANSLATION_OUTPUT_METHOD, 0);
	    clickCount_TransAutoLangDetect   = SharedPreference.read(SharedPreference.TRANS_AUTO_LANG_DETECT, true);
	    clickCount_TranslationTargetLang = SharedPreference.read(SharedPreference.TRANSLATION_TARGET_LANG, Locale.getDefault().getLanguage());
	    clickCount_TranslationSourceLang = SharedPreference.read(SharedPreference.TRANSLATION_SOURCE_LANG, Locale.getDefault().getLanguage());
	    
	    clickCount_shoutUserPhotoURI  = SharedPreference.read(SharedPreference.SHOUT_USER_PROFILE_PHOTO,"No_Profile_Photo_Uri");
		clickCount_shoutUserNickName  = SharedPreference.read(SharedPreference.SHOUT_USER_NICKNAME,mContext.getResources().getString(R.string.nickname_hint));
		clickCount_shoutUserPhotoUpdateCount = SharedPreference.read(SharedPreference.SHOUT_USER_PHOTO_UPDATE,0);
	    clickCount_shoutPostZoomValue = SharedPreference.read(SharedPreference.SHOUT_POST_ZOOM_VALUE, 130);
	    clickCount_shoutNewReactionPushArrived = SharedPreference.read(SharedPreference.SHOUT_NEW_PUSH_ARRIVED, false);
	    clickCount_shoutNewGiftPushArrived = SharedPreference.read(SharedPreference.SHOUT_NEW_GIFT_PUSH_ARRIVED, "");
	    //User last time activity check
	    clickCount_lastShoutWordTime = SharedPreference.readLong(SharedPreference.USER_LAST_SHOUT_WORD_TIME,0);
	    clickCount_lastAttendanceTime = SharedPreference.readLong(SharedPreference.USER_LAST_ATTENDANCE_TIME,0);
	    clickCount_todayRewardedMedalForSteps = SharedPreference.read(SharedPreference.USER_REWARDED_MEDAL_FOR_STEPS, 0);
	    // The ad-removal value is read only when MainActivity.mADFreeSessionNum differs from the
	    // number in the gr_inapp_purchase_800 string resource; otherwise clickCount_inApp800 keeps
	    // whatever static value it already had.
	    if(MainActivity.mADFreeSessionNum != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)))
	    	clickCount_inApp800 = SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555,5);
	    
	    clickCount_inApp100 = SharedPreference.read(SharedPreference.GR_LIVE_SHARE_100, 555,5);
	    clickCount_inApp120 = SharedPreference.read(SharedPreference.GR_LIVE_SHARE_120, 555,5);
	    
	    //Initialize Place Search Country Code
	    if(clickCount_placeSearchCountryCode.equals("XX")) {
	    	// "XX" marks an unset country code and is replaced by the system locale's country. API
	    	// 24 and later use the first entry of the locale list, while earlier releases use the
	    	// single deprecated locale field; the result is not written back here.
	    	if(Build.VERSION.SDK_INT>=24) {
	    		clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
	    	}
	    	else {
	    		clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
	    	}
	    }
	    // The same "XX" replacement for the shout-post region; both codes can end up equal to the
	    // device's country while still being stored separately.
	    if(clickCount_shoutPostCountryCode.equals("XX")) {
	    	if(Build.VERSION.SDK_INT>=24)
	    		clickCount_shoutPostCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
	    	else
	    		clickCount_shoutPostCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
	    }
		
		// A builder with no options leaves the default fetch settings; the minimum fetch interval
		// is instead passed directly to fetch() in firebaseRemoteConfigServerFetch.
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance(); // Firebase
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
		            .build();
		// Both calls are asynchronous. Reads made before they complete can return the library's
		// built-in empty or zero values instead of the XML defaults.
		mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
		mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
		
        // Placed after every view, the toast and the preference reads, because the no-network
        // branch calls loadRemoteConfigContent at once and that method uses them all.
        firebaseRemoteConfigServerFetch();
		
		//button image set
		if ( DisplayResourceControlManager.clickCount_display == 0 )     displayButton.setImageResource(R.drawable.display_off);
		// Only the off states get a new image here; otherwise the layout's default drawables stay.
		// Bluetooth modes 0, 1 and 2 choose their own images, and any other stored value shows the
		// off image.
		if ( SystemAudioManager.clickCount_audio      == 0 )     soundButton.setImageResource(R.drawable.megaphone_off);
		if ( clickCount_bluetooth  == 0 )
		{			
			// Mode 0 is off; 1 and 2 are the headset and band modes started in the sub countdown's
			// finish handler.
			bluetoothButton.setImageResource(R.drawable.bluetooth_off);
		}
		else if ( clickCount_bluetooth  == 1 )
		{			
			bluetoothButton.setImageResource(R.drawable.bluetooth_headset);
		}
		else if ( clickCount_bluetooth  == 2 )
		{
			bluetoothButton.setImageResource(R.drawable.bluetooth_band);
		}
		else 
		{
			bluetoothButton.setImageResource(R.drawable.bluetooth_off);
		}
		
		// Lock value 1 shows the unlock image; value 0 keeps the layout's default image.
		if ( clickCount_lock      == 1 )
		{    
			gestureLockButton.setImageResource(R.drawable.gesture_unlock);
		}
		
		// With preview off, both the preview and display-mode buttons show their off images. With
		// preview on, the preview image depends on the camera: 1 shows the colored image and 0 the
		// dashcam image.
		if ( clickCount_preview  == 0 ) 
		{
			previewOnOffButton.setImageResource(R.drawable.camera_h);
			displayModeButton.setImageResource(R.drawable.display_mode_off);
		}
		else
		{
			if(clickCount_camselect ==1)	
				previewOnOffButton.setImageResource(R.drawable.gr_color_red);
			else
				previewOnOffButton.setImageResource(R.drawable.cam_sel_dashcam);
			displayModeButton.setImageResource(R.drawable.display_mode);
		}
		
		// Chooses the nearby-search radius from one of two arrays: metric 1 indexes the imperial
		// array with the imperial index, and any other value indexes the metric array. For
		// example, metric 0 with index 2 takes mRadiusMetricArray[2]; an index beyond the array
		// would throw.
		PlaceRouteDriveManager.mNearbyRadiusMetric = (clickCount_metric==1 ? 
				PlaceRouteDriveManager.mRadiusImperialArray[clickCount_radiusImperialIndex] : PlaceRouteDriveManager.mRadiusMetricArray[clickCount_radiusMetricIndex]);
		
		boolean mStillShotOnProcessing       = DisplayResourceControlManager.mStillShotOnProcessing;
		Bitmap  mAlbumArtBitmap              = SystemAudioManager.mAlbumArtBitmap;
				
		//pre default config
		PrevButtons= BUTTONS.NONE;
		// Display density in pixels per dp, kept in mScale and not read again in this class.
		mScale = context.getResources().getDisplayMetrics().density;
		
		// False until showSplashExitApp runs, after which the exit button no longer opens its
		// confirmation dialog.
		exitSplashShowFlag = false;
		
		//tracking button state when exit button clicked.
		exitButtonClickedFlag = false;
		
		//pre-confMainMenu
		confMainMoreButton.setTag(R.drawable.more_horizon);
		// Trace: the tag was just set to more_horizon, so 280 ms after this click the main-button
		// handler takes its fold branch, hides the sub-icons, sends the six main icons to the main
		// button and cancels the main countdown, and 1310 ms later the tag becomes tool_box, so
		// the next real tap expands the menu. Sound effects are off only for this synthetic click.
		confMainMoreButton.setSoundEffectsEnabled(false);
		confMainMoreButton.performClick();
		confMainMoreButton.setSoundEffectsEnabled(true); 
	}
	
	/**
	 * Reused for every message from the regional-data downloads, so a new message replaces the
	 * text of the current one instead of stacking up new toasts.
	 */
	private Toast mToast;
	/**
	 * Screen orientation at construction time.
	 */
	private int mOrientation;
	
	//app bluetooth button dialog
	private void bluetoothSelectionDialog()
	{
		// The dialog is a view added over the activity's content root. The back-key listener
		// attached below can remove it as well, and the cancel and OK buttons remove it
		// themselves.
		ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		// Inflated with a null parent, so the layout's root layout parameters are not applied
		// until addView gives it the content frame's parameters.
		final View bluetoothSelDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_bluetooth_with_ad, null);
		vGroup.addView(bluetoothSelDialog);
		bluetoothSelDialog.requestFocus();
		// The two nulls mean no extra action is passed to run when the back key dismisses the
		// overlay.
		cwoodGlobalMethod.attachBackKeyListener(vGroup, bluetoothSelDialog, null, null);
		final RadioGroup bluetoothSelGr = (RadioGroup)bluetoothSelDialog.findViewById(R.id.bluetooth_radio_group);
		final TextView cancle_button = (TextView) bluetoothSelDialog.findViewById(R.id.cancel_button);
		final TextView ok_button = (TextView) bluetoothSelDialog.findViewById(R.id.ok_button);

		SharedPreference.write(SharedPreference.EYE_TIME_CONF, clickCount_timer);
		((RadioButton)bluetoothSelGr.getChildAt(clickCount_bluetooth)).setChecked(true);
		
		// Cancel drops any pending Bluetooth change. The dialog's removal runs 280 ms after the
		// click, once the press animation has started.
		cancle_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				animateHelper.ClickIconScaleUpDownAlpha(cancle_button, 0.8f, 1.0f, 20, 100);
				cancle_button.postDelayed(new Runnable()
				{
					public void run()
					{
						vGroup.removeView(bluetoothSelDialog);
						mBluetoothConfChanged = false;
					}
				}, 280);
			}
		});
		
		// OK records the selection and sets mBluetoothConfChanged. The Bluetooth managers change
		// nothing yet; the change is applied when mCountDownSub next finishes. For example,
		// pressing OK 2 s after the Bluetooth button starts the sub timer applies the change about
		// 5 s later.
		ok_button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view) 
			{
				animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
				ok_button.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						vGroup.removeView(bluetoothSelDialog);
						mBluetoothConfChanged = true;
						
						// Maps the checked radio id to 0, 1 or 2. No checked button, or any other
						// id, falls to the default case, which chooses off.
						int	   checkId = bluetoothSelGr.getCheckedRadioButtonId();

						switch (checkId)
						{
							case R.id.bluetooth_off:
								clickCount_bluetooth=0; 
								bluetoothButton.setImageResource(R.drawable.bluetooth_off);
								break;
								
							case R.id.bluetooth_headset:  
								clickCount_bluetooth=1; 
								bluetoothButton.setImageResource(R.drawable.bluetooth_headset);
								break;
								
							case R.id.bluetooth_band:  
								clickCount_bluetooth=2; 
								bluetoothButton.setImageResource(R.drawable.bluetooth_band);
								break;
								
							default: 
								clickCount_bluetooth=0;  
								bluetoothButton.setImageResource(R.drawable.bluetooth_off);
								break;
						}
						
						// Only the mode is saved here; the button image was already updated in the
						// matching switch case.
						SharedPreference.write(SharedPreference.BLUETOOTH_CONF, clickCount_bluetooth);
					}
				}, 280);
			}
		});
	}

	/**
	 * Stores the eye-time value as a SeekBar position from 0 to 6 that the label shows as 1 to 7.
	 * Dragging commits to clickCount_timer only when the finger lifts; OK saves it, and Cancel
	 * restores the value read when the dialog opened.
	 */
	private void eyeDurationAdjustDialog() //eyetimeButton
	{
		ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		final View eyeDurControlDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_eye_duration_control_with_ad, null);
		vGroup.addView(eyeDurControlDialog);
		eyeDurControlDialog.requestFocus();
		cwoodGlobalMethod.attachBackKeyListener(vGroup, eyeDurControlDialog, null, null);
		final SeekBar     bar   = (SeekBar)     eyeDurControlDialog.findViewById(R.id.eye_dur_seekbar);
		final TextView    eyedur_tv = (TextView) eyeDurControlDialog.findViewById(R.id.eye_dur_seekbar_tv);
		final TextView cancel_button = (TextView) eyeDurControlDialog.findViewById(R.id.cancel_button);
		final TextView ok_button = (TextView) eyeDurControlDialog.findViewById(R.id.ok_button);
		// A maximum of 6 gives seven positions, 0 through 6.
		bar.setMax(6);
		// Re-reads the stored value instead of trusting the static, so a change that was never
		// saved is dropped when the dialog reopens. For example, stored 2 puts the thumb at 2 and
		// the label at "3".
		final int prev_clickCount_timer = clickCount_timer= SharedPreference.read(SharedPreference.EYE_TIME_CONF, 2);
		bar.setProgress(prev_clickCount_timer);
		eyedur_tv.setText(String.valueOf(clickCount_timer+1));
		// The listener is attached after setProgress, so the initial position fires no progress
		// callback; that is why the label text is set by hand just above.
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar bar) 
			{
				clickCount_timer = bar.getProgress();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				eyedur_tv.setText(String.valueOf(progress+1));
				
			}
		});
		
		
		cancel_button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view) 
			{
				animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);
				cancel_button.postDelayed(new Runnable()
				{
					public void run() 
					{
						vGroup.removeView(eyeDurControlDialog);
						// Cancel writes back the value captured at opening, undoing any dragging.
						clickCount_timer = prev_clickCount_timer;
					}
				}, 280);
			}
		});
		
		ok_button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view) 
			{
				animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
				ok_button.postDelayed(new Runnable()
				{
					public void run() 
					{
						vGroup.removeView(eyeDurControlDialog);
						
						// Saves whatever the last lifted drag left in clickCount_timer; if the
						// user never dragged, it saves the value read at opening.
						SharedPreference.write(SharedPreference.EYE_TIME_CONF, clickCount_timer);
					}
				}, 280);
			}
		});
	}
		
    /**
     * Same SeekBar pattern as the eye-time dialog, applied to the eye-size setting: positions 0 to
     * 6 shown as 1 to 7, committed on release, saved on OK and restored on Cancel.
     */
    private void eyeSizeAdjustDialog() //eyesizeButton
	{
		ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		final View eyeSizeControlDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_eye_size_control_with_ad, null);
		vGroup.addView(eyeSizeControlDialog);
		eyeSizeControlDialog.requestFocus();
		cwoodGlobalMethod.attachBackKeyListener(vGroup, eyeSizeControlDialog, null, null);
		final SeekBar     bar             = (SeekBar)     eyeSizeControlDialog.findViewById(R.id.eye_size_seekbar);
		final TextView    eyesize_tv      = (TextView) eyeSizeControlDialog.findViewById(R.id.eye_size_seekbar_tv);
		final TextView cancel_button = (TextView) eyeSizeControlDialog.findViewById(R.id.cancel_button);
		final TextView ok_button = (TextView) eyeSizeControlDialog.findViewById(R.id.ok_button);
		// Seven positions, 0 to 6; the stored value becomes both the current value and the value
		// restored on Cancel.
		bar.setMax(6);
		final int prev_clickCount_eye = clickCount_eye= SharedPreference.read(SharedPreference.EYE_SIZE_CONF, 2);
		bar.setProgress(prev_clickCount_eye);
		eyesize_tv.setText(String.valueOf(clickCount_eye+1));
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar bar) 
			{
				clickCount_eye = bar.getProgress();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				eyesize_tv.setText(String.valueOf(progress+1));
				
			}
		});
	
		ok_button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view) 
			{
				animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
				ok_button.postDelayed(new Runnable()
				{
					public void run() 
					{
						vGroup.removeView(eyeSizeControlDialog);
						
						// Saves the value left by the last lifted drag.
						SharedPreference.write(SharedPreference.EYE_SIZE_CONF, clickCount_eye);
					}
				}, 280);
			}
		});
		
		cancel_button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view) 
			{
				animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);
				cancel_button.postDelayed(new Runnable()
				{
					public void run() 
					{
						vGroup.removeView(eyeSizeControlDialog);
						// Restores the value read when the dialog opened.
						clickCount_eye = prev_clickCount_eye;
					}
				}, 280);
			}
		});
	}
	
	/**
	 * Reads a series of keys first, with the results discarded. Then, only if networkManager
	 * reports a connection, it starts an asynchronous fetch that respects the cache-expiration
	 * value; success activates the fetched values and loads them, while failure or no network
	 * loads the values already active or the defaults.
	 */
	private void firebaseRemoteConfigServerFetch() {

	      //Fetch Firebase Remote Config if network avaiable
		  mFirebaseRemoteConfig.getString(GR_APP_EXIT_PHARSE_KEY);
		  // This is the one pre-read whose result is used: it becomes the minimum cache age in
		  // seconds passed to fetch() below.
		  long mCacheExpiration = mFirebaseRemoteConfig.getLong(GR_CACHE_EXPIRATTION_KEY);
		  mFirebaseRemoteConfig.getLong(GR_APP_AD_POPUP_KEY);
		  mFirebaseRemoteConfig.getLong(GR_APP_AD_FREE_SESSION_KEY);
		  mFirebaseRemoteConfig.getLong(GR_INTRO_AD_ENABLE_KEY);
		  mFirebaseRemoteConfig.getLong(GR_NATIVE_AD_ENABLE_KEY);
		  mFirebaseRemoteConfig.getLong(GR_LIVE_SHARE_ENABLE_KEY);
		  mFirebaseRemoteConfig.getLong(GR_GLOBAL_LIFE_ENABLE_KEY);
		  mFirebaseRemoteConfig.getLong(GR_SHOUT_WORD_ENABLE_KEY);
		  mFirebaseRemoteConfig.getLong(GR_REPORT_MARKER_ENABLE_KEY);
		  mFirebaseRemoteConfig.getLong(GR_SHOUT_WORD_QUERY_LIMIT_KEY);
		  mFirebaseRemoteConfig.getLong(GR_SHOUT_POST_QUERY_LIMIT_KEY);
		  mFirebaseRemoteConfig.getLong(GR_PLACE_PHOTO_NUMBER_KEY);
		  mFirebaseRemoteConfig.getLong(GR_NAVER_DIRECTION_SELECT_KEY);
		  mFirebaseRemoteConfig.getString(GR_BULLETIN_INIT_SELECTOR);
		  mFirebaseRemoteConfig.getString(GR_BULLETIN_TITLE);
		  mFirebaseRemoteConfig.getString(GR_BULLETIN_CONTENT);
		  mFirebaseRemoteConfig.getString(GR_BULLETIN_AUTHOR);
		  mFirebaseRemoteConfig.getString(GR_BULLETIN_AUTHOR_DESC);
		  mFirebaseRemoteConfig.getString(GR_APP_VERSION_NAME_KEY);
          mFirebaseRemoteConfig.getLong(GR_NUMBER_OF_NOTICE_KEY);
          mFirebaseRemoteConfig.getLong(GR_MINIMUM_VERSION_CODE_KEY);
          mFirebaseRemoteConfig.getString(GR_WEB_APP_URL);
		  
		  // Without a connection, no fetch is started and the currently active or default values
		  // are applied at once.
		  if(new networkManager(mContext).haveNetworkConnection() == true) {
	          long cacheExpiration = mCacheExpiration;
	          // fetch() returns the cached values without a network call when they are younger
	          // than cacheExpiration seconds.
	          Task<Void> fetch = mFirebaseRemoteConfig.fetch(cacheExpiration);
	
	          fetch.addOnCompleteListener(new OnCompleteListener<Void>() {
	  
	              @Override
	              public void onComplete(@NonNull Task<Void> task) {
	                  // On success the fetched values are activated and then applied. The boolean
	                  // passed to loadRemoteConfigContent records which branch ran; the same
	                  // loading code runs in both.
	                  if (task.isSuccessful()) {
	                  	
	                      // After config data is successfully fetched,
	                      mFirebaseRemoteConfig.activate();
	                      
	                      loadRemoteConfigContent(true);
	                      
	                  } else {
	                      loadRemoteConfigContent(false);
	                  }
	                 
	              }
	          });
		  }
		  else {
			  loadRemoteConfigContent(false);
		  }
	}
	
	/**
	 * Copies the active remote values into the static settings and into SharedPreference, sets the
	 * upgrade flags by comparing version codes, runs the first-launch steps after an update, and
	 * starts background downloads for a changed bulletin image or changed regional data. It ends
	 * by filling the bulletin views. It runs on the fetch's completion thread or synchronously
	 * from the constructor.
	 */
	private void loadRemoteConfigContent(boolean resultSuccess) {
		  String mOnSaleVersion = mFirebaseRemoteConfig.getString(GR_APP_VERSION_NAME_KEY);
          long numberOfNotice = mFirebaseRemoteConfig.getLong(GR_NUMBER_OF_NOTICE_KEY);
          long minimumVersionCode = mFirebaseRemoteConfig.getLong(GR_MINIMUM_VERSION_CODE_KEY);
          mFirebaseVersionName = mOnSaleVersion;
		  // Remote numbers come back as longs and are cast to int; a value outside the int range
		  // would wrap instead of clamping.
		  mFirebaseVersionCode = (int) numberOfNotice;
		  mFirebaseMinimumVersionCode = (int) minimumVersionCode;		
		  mFirebaseRemoteConfig.getString(GR_APP_EXIT_PHARSE_KEY);
		  mFirebaseRemoteConfig.getLong(GR_CACHE_EXPIRATTION_KEY);
		  long mADPopUpNumber = mFirebaseRemoteConfig.getLong(GR_APP_AD_POPUP_KEY);
          String bulletinBackgroundURL = mFirebaseRemoteConfig.getString(GR_BULLETIN_BACKGROUND);
          String youtubeNewFeatureURL = mFirebaseRemoteConfig.getString(GR_YOUTUBE_NEW_FEATURE_URL);
          String speedCamVersionKorea = mFirebaseRemoteConfig.getString(GR_KOREA_SPEED_CAMERA);
          String electricChargerVersionKorea = mFirebaseRemoteConfig.getString(GR_KOREA_ELECTRIC_CHARGER);
		  //mark a new Youtube video when the feature URL changed
		  if((!youtubeNewFeatureURL.equals(clickCount_youtubeNewFeatureURL))) {
			  // The new URL is saved and the ready flag is set only when the remote URL differs
			  // from the saved one, so an unchanged URL leaves an earlier ready flag as it was.
			  clickCount_youtubeNewFeatureURL = youtubeNewFeatureURL;
			  SharedPreference.write(SharedPreference.YOUTUBE_NEW_FEATURE_URL,
					  clickCount_youtubeNewFeatureURL);
			  clickCount_newYoutubeVideoReady = true;
			  SharedPreference.write(SharedPreference.YOUTUBE_NEW_VIDEO_READY,
					  clickCount_newYoutubeVideoReady);
		  }
		  
		  // Ad-enable values are written with the same extra argument 5 used when the constructor
		  // read them.
		  clickCount_introAdEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_INTRO_AD_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.INTRO_AD_ENABLE, clickCount_introAdEnableMagicNumber,5);
		  clickCount_nativeAdEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_NATIVE_AD_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.NATIVE_AD_ENABLE, clickCount_nativeAdEnableMagicNumber,5);
		  clickCount_bulletinAdEnableMagicString = mFirebaseRemoteConfig.getString(GR_BULLETIN_AD_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.BULLETIN_AD_ENABLE_WNF, clickCount_bulletinAdEnableMagicString,5);
		  clickCount_gridNativeAdEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_GRID_AD_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.GRID_AD_ENABLE, clickCount_gridNativeAdEnableMagicNumber,5);
		  clickCount_medalConsumeCountForPath = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_PR_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_CONSUME_PATH, clickCount_medalConsumeCountForPath);
		  clickCount_medalConsumeCountForArea = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_AC_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_CONSUME_AREA, clickCount_medalConsumeCountForArea);
		  clickCount_medalConsumeCountForGLPromote = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_AD_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_CONSUME_PROMOTE, clickCount_medalConsumeCountForGLPromote);
		  clickCount_medalConsumeCountForTextScene = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_TS_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_CONSUME_TEXT_SCENE, clickCount_medalConsumeCountForTextScene);
		  clickCount_medalConsumeCountForNearbySearch = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_NS_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_CONSUME_NEARBY_SEARCH, clickCount_medalConsumeCountForNearbySearch);
		  clickCount_medalConsumeCountForYoutubeSearch = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_YT_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_CONSUME_YOUTUBE_SEARCH, clickCount_medalConsumeCountForYoutubeSearch);
		  clickCount_medalConsumeCountForShoutLiveReport = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_SR_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_CONSUME_LIVE_SHOUT_REPORT, clickCount_medalConsumeCountForShoutLiveReport);
		  clickCount_medalConsumeCountForShoutLiveReportItemTap = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_SR_ITEM_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_CONSUME_LIVE_SHOUT_ITEM_TAP, clickCount_medalConsumeCountForShoutLiveReportItemTap);
		  clickCount_medalConsumeCountForPlaceDetailQuery = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_CONSUME_PD_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_CONSUME_PLACE_DETAIL_QUERY, clickCount_medalConsumeCountForPlaceDetailQuery);
		  clickCount_medalRewardForShoutReport = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_REWARD_SHOUT_ALL_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_REWARD_SHOUT_REPORT_ALL, clickCount_medalRewardForShoutReport);
		  clickCount_medalRewardForShoutPost = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_REWARD_SHOUT_POST_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_REWARD_SHOUT_POST, clickCount_medalRewardForShoutPost);
		  clickCount_medalRewardForShoutVideo = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_REWARD_SHOUT_VIDEO_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_REWARD_SHOUT_VIDEO, clickCount_medalRewardForShoutVideo);
		  clickCount_medalRewardForAttendance = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_REWARD_ATTENDANCE_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_REWARD_ATTENDANCE, clickCount_medalRewardForAttendance);
		  clickCount_medalRewardForSteps = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_REWARD_STEPS_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_REWARD_STEPS, clickCount_medalRewardForSteps);
		  clickCount_medalRewardForAdWatch = (int) mFirebaseRemoteConfig.getLong(GR_MEDAL_REWARD_AD_WATCH_KEY);
		  SharedPreference.write(SharedPreference.MEDAL_REWARD_AD_WATCH, clickCount_medalRewardForAdWatch);
		  clickCount_poiInDriveEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_POI_IN_DRIVE_MODE_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.POI_IN_DRIVE_ENABLE, clickCount_poiInDriveEnableMagicNumber);
		  clickCount_liveShareEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_LIVE_SHARE_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.LIVE_SHARE_ENABLE, clickCount_liveShareEnableMagicNumber);
		  clickCount_GlobalLifeEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_GLOBAL_LIFE_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.GLOBAL_LIFE_ENABLE, clickCount_GlobalLifeEnableMagicNumber);
		  clickCount_shoutWordEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_SHOUT_WORD_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.SHOUT_WORD_ENABLE, clickCount_shoutWordEnableMagicNumber);
		  clickCount_placeSearchEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_PLACE_SEARCH_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.PLACE_SEARCH_ENABLE, clickCount_placeSearchEnableMagicNumber);
		  clickCount_reportMarkerEnableMagicNumber = (int) mFirebaseRemoteConfig.getLong(GR_REPORT_MARKER_ENABLE_KEY);
		  SharedPreference.write(SharedPreference.REPORT_MARKER_ENABLE, clickCount_reportMarkerEnableMagicNumber);
		  clickCount_shoutWordQueryLimit = (int) mFirebaseRemoteConfig.getLong(GR_SHOUT_WORD_QUERY_LIMIT_KEY);
		  // The clamp stops a missing or zero remote value from making the query limit 0; for
		  // example, a missing key reads as 0 and becomes 1, and -5 also becomes 1.
		  clickCount_shoutWordQueryLimit = Math.max(clickCount_shoutWordQueryLimit, 1);
		  SharedPreference.write(SharedPreference.SHOUT_WORD_QUERY_LIMIT, clickCount_shoutWordQueryLimit);
		  clickCount_shoutPostQueryLimit = (int) mFirebaseRemoteConfig.getLong(GR_SHOUT_POST_QUERY_LIMIT_KEY);
		  clickCount_shoutPostQueryLimit = Math.max(clickCount_shoutPostQueryLimit, 1);
		  SharedPreference.write(SharedPreference.SHOUT_POST_QUERY_LIMIT, clickCount_shoutPostQueryLimit);
          clickCount_placePhotoDownloadNumber = (int) mFirebaseRemoteConfig.getLong(GR_PLACE_PHOTO_NUMBER_KEY);
		  SharedPreference.write(SharedPreference.PLACE_PHOTO_NUMBER, clickCount_placePhotoDownloadNumber);		
          clickCount_naverDirectionSelect = (int) mFirebaseRemoteConfig.getLong(GR_NAVER_DIRECTION_SELECT_KEY);
		  SharedPreference.write(SharedPreference.NAVER_DIRECTION_SELECT, clickCount_naverDirectionSelect);		
		  clickCount_placeDetailFieldSelector = mFirebaseRemoteConfig.getString(GR_PLACE_DETAIL_FIELDS_KEY);
		  SharedPreference.write(SharedPreference.PLACE_DETAIL_FIELDS, clickCount_placeDetailFieldSelector);		
		  clickCount_adFreeSessionMinutes = (int) mFirebaseRemoteConfig.getLong(GR_APP_AD_FREE_SESSION_KEY);
		  SharedPreference.write(SharedPreference.AD_FREE_SESSION_MINUTES, clickCount_adFreeSessionMinutes, 5);
		  clickCount_adLandScapeBotBanner = (int) mFirebaseRemoteConfig.getLong(GR_LANDSCAPE_BOT_BANNER_KEY);
		  SharedPreference.write(SharedPreference.AD_LANDSCAPE_BOT_BANNER, clickCount_adLandScapeBotBanner, 5);
		  clickCount_publicCommonSiteUrl = mFirebaseRemoteConfig.getString(GR_WEB_APP_URL);
          SharedPreference.write(SharedPreference.PUBLIC_COMMON_SITE_URL, clickCount_publicCommonSiteUrl);

          // For example, an installed code of 120 with a remote code of 125 raises the
          // upgrade-notice flag; if the remote minimum is 121, the flag that asks to upgrade and
          // finish the app is raised as well.
          if(mVersionCode < mFirebaseVersionCode) //upgrade need
		  {
			  mAppUpgradeNoticeDialog=true;
		  }
		  // Separate from the notice check, so a build can be below the minimum while being newer
		  // than the notice code, and the reverse.
		  if(mVersionCode < mFirebaseMinimumVersionCode) //upgrade need
		  {
			  mAppUpgradeNoticeAndFinishAppDialog = true;
		  }
		  //first run of a newer app version
		  if(mVersionCode > clickCount_lastSavedVersionCode) {
			  // Runs only when the installed code is newer than the saved one. It records the new
			  // code, calls the promote-push update with false and re-enables the report push
			  // subscription preference. The static clickCount_lastSavedVersionCode is not changed
			  // here, so a second load in the same session passes this check again.
			  SharedPreference.write(SharedPreference.LAST_SAVED_APP_VERSION_CODE, mVersionCode);
			  cwoodGlobalMethod.shout_report_promote_push_noti_update(false);
              SharedPreference.write(SharedPreference.REPORT_PUSH_NOTI_SUBSCRIPTION,true);
		  }
		  // Replaces the bundled placeholder with the remote value every time the config is
		  // loaded.
		  AD_POPUP_NUMBER = mADPopUpNumber;

		  // Compares only the file names after the last '/'. For example, ".../a/bg_2.png" and
		  // ".../b/bg_2.png" count as the same image and nothing is downloaded; a URL without '/'
		  // is compared whole, because lastIndexOf returns -1 and the +1 makes the substring start
		  // at 0.
		  if(!clickCount_bulletinBackgroundURL.substring(clickCount_bulletinBackgroundURL.lastIndexOf("/")+1).equals(bulletinBackgroundURL.substring(bulletinBackgroundURL.lastIndexOf("/")+1))) {
            	//Bulletin Background changed
            	new ImageDownloadHTTPManager(mActivity, mContext, mResFileManager).getImageFromHTTP("GeneralUrl", -1, -1, bulletinBackgroundURL, 4);
	            clickCount_bulletinBackgroundURL = bulletinBackgroundURL;
	            SharedPreference.write(SharedPreference.BULLETIN_BACKGROUND_URL, clickCount_bulletinBackgroundURL);

		  }
		  
		  // A download needs all three conditions: a new version string, the region flag set and a
		  // signed-in user. The start toast is shown only while the activity is alive.
		  if(!speedCamVersionKorea.equals(clickCount_speedCameraVerKorea) && clickCount_deviceInKorea && (MainActivity.mUser != null)) {
			  //Reload(Download) Korea Speed Camera data
			  if (!mActivity.isFinishing() && mToast != null) {
				  mToast.setText(mContext.getResources().getString(R.string.download_cam_data_start));
				  mToast.show();
			  }
			  new KoreaDataGoMan(mActivity, mContext, mResFileManager).downloadSpeedCameras(new KoreaDataGoMan.KoreaDataDownloadFinishListener() {
				@Override
				public void downloadSucceed() {
					clickCount_speedCameraVerKorea = speedCamVersionKorea;
					SharedPreference.write(SharedPreference.SPEED_CAMERA_VER_KOREA, clickCount_speedCameraVerKorea, 3);
					if (!mActivity.isFinishing() && mToast != null) {
						mToast.setText(mContext.getResources().getString(R.string.download_cam_data_succeed));
						mToast.show();
					}
				}
				@Override
				public void downloadFail() {
					// After a failed download the stored version is reset to the same default
					// string the constructor uses, so it differs from the remote version again and
					// the next load retries the download.
					clickCount_speedCameraVerKorea = "GR_Korea_speed_camera_00000000";
					SharedPreference.write(SharedPreference.SPEED_CAMERA_VER_KOREA, clickCount_speedCameraVerKorea, 3);
					if (!mActivity.isFinishing() && mToast != null) {
						mToast.setText(mContext.getResources().getString(R.string.download_cam_data_failed));
						mToast.show();
					}
				}
  				  
  			  });
		  }
		  
		  // Same three-condition rule as the speed-camera data, checked separately, so both
		  // downloads can start during the same load.
		  if(!electricChargerVersionKorea.equals(clickCount_electricChargerVerKorea) && clickCount_deviceInKorea 
				       && (MainActivity.mUser != null)) {
			  //Reload(Download) Korea Electric Charger data
			  if (!mActivity.isFinishing() && mToast != null) {
				  mToast.setText(mContext.getResources().getString(R.string.download_charger_data_start));
				  mToast.show();
			  }
			  new KoreaDataGoMan(mActivity, mContext, mResFileManager).downloadElectricCharger(new KoreaDataGoMan.KoreaDataDownloadFinishListener() {
  				@Override
  				public void downloadSucceed() {
  					clickCount_electricChargerVerKorea = electricChargerVersionKorea;
  					SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_VER_KOREA, clickCount_electricChargerVerKorea, 4);
  					if (!mActivity.isFinishing() && mToast != null) {
  						mToast.setText(mContext.getResources().getString(R.string.download_charger_data_succeed));
  						mToast.show();
          		   }
  				}
  				@Override
				public void downloadFail() {
  					// A failed charger download also resets its stored version to the
  					// constructor's default, so the next config load retries.
  					clickCount_electricChargerVerKorea = "GR_Korea_electric_charger_00000000";
  					SharedPreference.write(SharedPreference.ELECTRIC_CHARGER_VER_KOREA, clickCount_electricChargerVerKorea, 4);
					if (!mActivity.isFinishing() && mToast != null) {
						mToast.setText(mContext.getResources().getString(R.string.download_charger_data_failed));
						mToast.show();
					}
  				}    
  				  
  			  });
		  }
		  
		  //Finally, Update Bulletin Notice Texts
		  clickCount_bulletinBoard = mFirebaseRemoteConfig.getString(GR_BULLETIN_INIT_SELECTOR);
		  // The bulletin mode string is saved; the text views are then filled straight from remote
		  // config, without saving the text.
		  SharedPreference.write(SharedPreference.BULLETIN_BOARD_MODE, clickCount_bulletinBoard);
		  mBulletinTitle.setText(mFirebaseRemoteConfig.getString(GR_BULLETIN_TITLE)); //from Firebase
		  String bulletin_cont = mFirebaseRemoteConfig.getString(GR_BULLETIN_CONTENT); //from Firebase
		  // Remote strings carry the two characters backslash and n for line breaks; replace turns
		  // each pair into a real newline, so "a\nb" typed in the console shows as two lines.
		  mBulletinContent.setText(bulletin_cont.replace("\\n", "\n"));
		  mBulletinAuthor.setText(mFirebaseRemoteConfig.getString(GR_BULLETIN_AUTHOR)); //from Firebase
		  mBulletinAuthorDesc.setText(mFirebaseRemoteConfig.getString(GR_BULLETIN_AUTHOR_DESC)); //from Firebase
		  //Bulletin Board NOTICE
		  String notice_cont = mFirebaseRemoteConfig.getString(GR_BULLETIN_NOTICE);
		  mBulletinBoardNotice.setText(notice_cont.replace("\\n", "\n"));
	}
	
	//app config button handling class
	private enum BUTTONS
	{
		/**
		 * The values are stored in PrevButtons to record the last handled button; several of them
		 * are not assigned anywhere in this class.
		 */
		MAIN,SHARE,EXIT,HELP,DISPLAY,AUDIO,EYE,TIMER,BLUETOOTH,SYSTEM,VERSION,METRIC,VOLUME,CAMSWITCH,RESTORE,POLICY,DISP_MODE,LAST_DISP_MODE,GMAP,LOCK,PREVIEW,ALAPH_LEFT,ALPHA_RIGHT,NAVI,CONF,NONE
	};
	
	/**
	 * Set at the end of each handled click and reset to NONE when the sub countdown finishes.
	 */
	private BUTTONS PrevButtons;
	private float mScale;

	
	/**
	 * Blocks a second exit confirmation dialog once the exit splash is on screen.
	 */
	private boolean exitSplashShowFlag;
	
	
	

	/**
	 * Expands the menu in two stages: the bottom background moves into place over 380 ms, then 710
	 * ms after the call (380 + 330) the six main buttons animate to their placeholder positions
	 * over 1000 ms with an overshoot.
	 */
	public void mainIconDisplayON()
	{
		//bottom back rect display
		animateHelper.MoveRotScaleAlphaViewToView(backRectBottom, backRectbottom_org, 0, 1, 1, 380, new AccelerateInterpolator(), true);
		
		backRectBottom.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The image and the tag change together because the main-button handler decides
				// between expanding and folding by reading the tag, not the image.
				confMainMoreButton.setImageResource(R.drawable.more_horizon);
				confMainMoreButton.setTag(R.drawable.more_horizon);
				
				animateHelper.MoveRotScaleAlphaViewToView(displayButton,  displayButtonOrg,   0f, 1f, 1f, 1000, new OvershootInterpolator(), true);
				animateHelper.MoveRotScaleAlphaViewToView(soundButton,    soundButtonOrg,     0f, 1f, 1f, 1000, new OvershootInterpolator(), true);
				animateHelper.MoveRotScaleAlphaViewToView(eyeButton,      eyeButtonOrg,       0f, 1f, 1f, 1000, new OvershootInterpolator(), true);
				animateHelper.MoveRotScaleAlphaViewToView(timerButton,    timerButtonOrg,     0f, 1f, 1f, 1000, new OvershootInterpolator(), true);
				animateHelper.MoveRotScaleAlphaViewToView(bluetoothButton,bluetoothButtonOrg, 0f, 1f, 1f, 1000, new OvershootInterpolator(), true);
				animateHelper.MoveRotScaleAlphaViewToView(systemButton,   systemButtonOrg,    0f, 1f, 1f, 1000, new OvershootInterpolator(), true);
			}
		}, 380+330); 
	}
		
	/**
	 * Sends the six main buttons to the main button's position over 1000 ms, then at 1310 ms,
	 * after those animations have ended, switches the main button to the tool-box image and tag
	 * and moves the bottom background out over 380 ms.
	 */
	public void mainIconDisplayOFF()
	{			
		animateHelper.MoveRotScaleAlphaViewToView(displayButton,  confMainMoreButton, 540f, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
		animateHelper.MoveRotScaleAlphaViewToView(soundButton,    confMainMoreButton, 540f, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
		animateHelper.MoveRotScaleAlphaViewToView(eyeButton,      confMainMoreButton, 540f, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
		animateHelper.MoveRotScaleAlphaViewToView(timerButton,    confMainMoreButton, 540f, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
		animateHelper.MoveRotScaleAlphaViewToView(bluetoothButton,confMainMoreButton, 540f, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
		animateHelper.MoveRotScaleAlphaViewToView(systemButton,   confMainMoreButton, 540f, 0.7f, 0.5f, 1000, new AnticipateInterpolator(), true);
		
		// The tool_box tag set here is what makes the next main-button tap expand the menu again.
		confMainMoreButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				confMainMoreButton.setImageResource(R.drawable.tool_box);
				confMainMoreButton.setTag(R.drawable.tool_box);
				
				//bottom back rect dissapear
				animateHelper.MoveRotScaleAlphaViewToView(backRectBottom, backRectbottom_out, 0, 1, 1, 380, new AccelerateInterpolator(), true);
			}
		}, 1310);
		
	}
	
	/**
	 * cancel() before start() makes the 15 s count begin again from the full duration instead of
	 * overlapping a running count, so each interaction delays the fold.
	 */
	public void mainIconTimerRestart()
	{
		mCountDownMain.cancel();
    	mCountDownMain.start();
    	mIsCountDownOnMain = true;
	}
	
	/**
	 * Same restart pattern for the 7 s sub-icon timer.
	 */
	public void subIconTimerRestart()
	{
    	mCountDownSub.cancel();
    	mCountDownSub.start(); 
    	mIsCountDownOnSub = true;
	}
    
	/**
	 * Hides the system sub-icons, including the alpha buttons, and their two shaders with GONE, so
	 * they take no layout space.
	 */
	public void subIconDisplayOFF()
	{
		volumeButton.setVisibility(View.GONE);
		camswitchButton.setVisibility(View.GONE);
		restoreButton.setVisibility(View.GONE);
		displayModeButton.setVisibility(View.GONE);
		alphaLeftButton.setVisibility(View.GONE);
		alphaRightButton.setVisibility(View.GONE);
		gestureLockButton.setVisibility(View.GONE);
		previewOnOffButton.setVisibility(View.GONE);
		systemButtonShader.setVisibility(View.GONE);
	    alphaButtonShader.setVisibility(View.GONE);
	}
	
	//main con't subbutton fade out countdown
	protected CountDownTimer  mCountDownMain  = new CountDownTimer(MAIN_COUNTDOWN_TIME, ON_TICK_TIME)
	{
		// The 1 s ticks are unused; only the finish matters.
		@Override
		public void onTick(long millisUntilFinished) 
		{
		}
		
		@Override
		public void onFinish()
		{	
			// When the main countdown runs out the menu folds. The timer is already finished, so
			// the cancel only clears it, and the running flag is reset.
			mainIconDisplayOFF();
			mCountDownMain.cancel();
			mIsCountDownOnMain = false;
		}
	};
	
	/**
	 * When the 7 s sub countdown ends, the sub-icons hide, the main 15 s countdown starts again,
	 * and a Bluetooth choice confirmed in the dialog takes effect.
	 */
	protected CountDownTimer  mCountDownSub  = new CountDownTimer(SUB_COUNTDOWN_TIME, ON_TICK_TIME)
	{
		@Override
		public void onTick(long millisUntilFinished) 
		{
		}
		
		@Override
		public void onFinish()
		{	
			subIconDisplayOFF();
			PrevButtons = BUTTONS.NONE;
			mCountDownSub.cancel();
			mIsCountDownOnSub = false;
			// The main countdown restarts when the sub-icons hide, so the main icons stay up for
			// another 15 s after them.
			mCountDownMain.start();
			mIsCountDownOnMain = true;
			
			if ( mBluetoothConfChanged )
			{
				// Bluetooth modes 1 and 2 need the adapter; if it is off, the system enable prompt
				// is opened, and the manager calls below run without waiting for the answer.
				if ( clickCount_bluetooth != 0  && !BluetoothAdapter.getDefaultAdapter().isEnabled() )
				{
					Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					mActivity.startActivityForResult(intent, REQUEST_ENABLE_BT);	
				}
				
				/* headset : 1, hr band : 2 */
				if ( clickCount_bluetooth == 0 ) { mHeadset.stopBluetoothHeadset();  mHealth.stopBluetoothHealth();    }
				// Each mode runs exactly one manager: 0 stops both, 1 starts the headset and stops
				// health, 2 starts health and stops the headset; any other value changes neither.
				if ( clickCount_bluetooth == 1 ) { mHeadset.startBluetoothHeadset();  mHealth.stopBluetoothHealth();    }
				if ( clickCount_bluetooth == 2 ) { mHeadset.stopBluetoothHeadset(); mHealth.startBluetoothHealth();     }
				
				// Cleared so a later sub countdown does not repeat the start or stop calls until
				// the dialog's OK sets it again.
				mBluetoothConfChanged = false;
			}
		}
	};
	
	/**
	 * Dispatches on the clicked view's id. Most cases start the press animation at once and run
	 * the real work in a delayed runnable; the delays are 280 ms for the main and navigation
	 * buttons, 250 ms for most others and 230 ms for preview, while the configuration and exit
	 * buttons act immediately.
	 */
	@Override
	public void onClick(View v)
	{
		// The button ids are compared with switch/case, so the R.id values must be compile-time
		// constants, as in an app module.
		switch(v.getId()) 
		{
			case R.id.mainButton: //main configuration button
			{
				animateHelper.ClickIconScaleUpDownAlpha(confMainMoreButton, 0.7f, 1.0f, 20, 100);	
				confMainMoreButton.postDelayed(new Runnable()
				{
					public void run()
					{
						// The tag must hold an Integer; the constructor sets one before its own
						// first click. tool_box means folded, so the menu expands and starts the
						// 15 s timer, while any other tag folds it and stops the timer.
						if ( (Integer) confMainMoreButton.getTag() == R.drawable.tool_box)
						{
							mainIconDisplayON();
							mainIconTimerRestart();
						}
						else
						{
							// Folding also hides any open sub-icons, so nothing is left over the
							// screen.
							subIconDisplayOFF();
							mainIconDisplayOFF();
							mCountDownMain.cancel();
					    	mIsCountDownOnMain = false;
						}
						PrevButtons = BUTTONS.MAIN;
					}
				}, 280);
				
				break;
			}
			
			case R.id.naviButton:
			{
				 // While mProxyClickFlag is true the press animation is skipped. The flag is
				 // cleared in the runnable below, so it affects only the one click it was set for.
				 if (mProxyClickFlag == false)
				 animateHelper.ClickIconScaleUpDownAlpha(naviButton, 0.7f, 1.0f, 20, 100);
				 naviButton.postDelayed(new Runnable()
				 {
					 public void run()
					 {
						 // Cleared before the dialog opens, so this click uses up the flag even if
						 // the activity is finishing and no dialog appears.
						 mProxyClickFlag = false;
						 if(mActivity.isFinishing()==false && !mActivity.isFinishing())
						 {
								// The confirmation dialog calls clickFinished only on confirm.
								// That callback flips the layout mode, refreshes the display
								// resources, stops the timer count, slides the camera preview and
								// overlay out over 500 ms, stops alerts 880 ms later and, if the
								// search-bar grid button is showing, clicks it silently.
								cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.face_config_exit_title, 
										R.string.face_config_exit_content
									, new cwoodGlobalMethod.infoDialogClickListener() {
										@Override
										public void clickFinished() {
											//clickCount_layoutMode is previous state.
											clickCount_layoutMode = (clickCount_layoutMode==0 ? 1 : 0);
											
											//to make resource state that display in configuration button clicked.
											DisplayResourceControlManager.onControlDisplayResource(4,true); 
											
											// The timer count is cancelled here, while the
											// configuration button starts it; the two handlers
											// undo each other.
											DisplayResourceControlManager.mTimerCount.Cancel();
											animateHelper.SlideInOut(DisplayResourceControlManager.mCamSurfacePreview,false, 0, 500);
											animateHelper.SlideInOut(DisplayResourceControlManager.mOverlay, false, 0, 500);
											
											// The 880 ms wait lets the 500 ms slide-outs finish
											// before the alert sound and image are stopped.
											DisplayResourceControlManager.mCamSurfacePreview.postDelayed(new Runnable()
											{
												public void run()
												{
													DrowsinessFaceOverlay.stopAlertSoundAndImage();
												}
											}, 880);
											
											// The grid button is clicked only if it is visible, so
											// a hidden one is not toggled.
											if(PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.isShown()) {
												PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(false);
												PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.performClick();
												PlaceRouteDriveManager.mNaviHomeSearchBarGridButton.setSoundEffectsEnabled(true);
											}
											
										}
										
									});
							}
							
							PrevButtons = BUTTONS.NAVI;						 
						 }
					  }, 280);

				 break;
			}
			// Acts immediately with no press animation: flips the layout mode between 0 and 1,
			// refreshes the display resources and starts the timer count.
			case R.id.configurationButton:
				
				//clickCount_layoutMode is previous state.
				clickCount_layoutMode = (clickCount_layoutMode==0 ? 1 : 0);
				
				//to make resource state that display in configuration button clicked.
				DisplayResourceControlManager.onControlDisplayResource(4,true); 
				// Started here and cancelled by the navigation confirm path.
				DisplayResourceControlManager.mTimerCount.Start();
				PrevButtons = BUTTONS.CONF;
				
				break;
				
			case R.id.exitButton: // exit button
				
				((MainActivity) mActivity).loadAppFinishAD();	
				// The activity must be a MainActivity, since the cast above throws for any other
				// activity. The exit ad is requested before the dialog appears, which gives it the
				// time the user spends in the dialog to load.
				PrevButtons = BUTTONS.EXIT;		
				
				// The confirmation is skipped once the exit splash is up or while the activity is
				// finishing.
				if(exitSplashShowFlag == false && mActivity.isFinishing()==false && !mActivity.isFinishing())
				{		
						ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);			
						// The helper adds the dialog to vGroup itself and returns null when it
						// shows nothing; the null check below then leaves the click doing only the
						// ad request.
						final View appExitDialog = cwoodGlobalMethod.infoDialogOkCancelView(mActivity , mContext, R.string.app_exit_title, R.string.app_exit_content, vGroup);
						
						// The view is kept in the static mAppExitDialog so doAppExitProcess can
						// remove it later.
						if(appExitDialog!=null) {
							mAppExitDialog = appExitDialog;
							
						final TextView cancel_button = (TextView) mAppExitDialog.findViewById(R.id.cancel_button);
						final TextView ok_button = (TextView) mAppExitDialog.findViewById(R.id.ok_button);
						final ImageView front_bell_icon = (ImageView)mAppExitDialog.findViewById(R.id.front_bell_icon);
						
						cancel_button.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View view) 
							{
								animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);
								cancel_button.postDelayed(new Runnable()
								{
									public void run() 
									{
										// Both buttons stop the bell animation before removing the
										// dialog, so no animation keeps running on a detached
										// view.
										if (front_bell_icon.getAnimation() != null)
										{
											front_bell_icon.getAnimation().cancel();
											front_bell_icon.clearAnimation();
										}
										vGroup.removeView(mAppExitDialog);
										// The shared shown flag is cleared so the helper can open
										// another dialog later.
										cwoodGlobalMethod.isShownFlag=false;
									}
								}, 280);
							}
						});
						
						ok_button.setOnClickListener(new View.OnClickListener()
						{	
							@Override
							public void onClick(View view) 
							{
								animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);
								ok_button.postDelayed(new Runnable()
								{
									public void run() 
									{
										if (front_bell_icon.getAnimation() != null)
										{
											front_bell_icon.getAnimation().cancel();
											front_bell_icon.clearAnimation();
										}
										
										// OK leaves the dialog on screen; doAppExitProcess removes
										// it as its first step.
										doAppExitProcess();
									}
								}, 280);
							}
						});
					  }	
				}
				
				break;

			case R.id.displayButton: //display setting button
			{
				animateHelper.ClickIconScaleUpDownAlpha(displayButton, 0.7f, 1.0f, 10, 100);
				displayButton.postDelayed(new Runnable()
				{
					public void run() 
					{
						// Same pattern as the other main-icon buttons: restart the 15 s main
						// timer, hide any open sub-icons, open the dialog, then restart the 7 s
						// sub timer so the sub countdown runs while the dialog is open.
						mainIconTimerRestart();
						
						subIconDisplayOFF();
						
						DisplayResourceControlManager.displayElementDialog();
						
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.DISPLAY;
					}
				}, 250);
				break;
			}
			
			case R.id.audioButton: //volume setting button
			{
				animateHelper.ClickIconScaleUpDownAlpha(soundButton, 0.7f, 1.0f, 10, 100);	
				soundButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						subIconDisplayOFF();
						
						mAudio.soundElementDialog();
						
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.AUDIO;
					}
				}, 250);
			
				break;
			}
			
			case R.id.eyesizeButton: 
			{
				animateHelper.ClickIconScaleUpDownAlpha(eyeButton, 0.7f, 1.0f, 10, 100);	
				eyeButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						subIconDisplayOFF();
						
						eyeSizeAdjustDialog();
						
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.EYE;
					}
				}, 250);
			
				break;
			}
			
			case R.id.eyetimeButton: 
			{
				animateHelper.ClickIconScaleUpDownAlpha(timerButton, 0.7f, 1.0f, 10, 100);	
				timerButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						subIconDisplayOFF();
						
						eyeDurationAdjustDialog();
						
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.TIMER;
					}
				}, 250);
			
				break;
			}
			
			case R.id.bluetoothButton:
			{
				animateHelper.ClickIconScaleUpDownAlpha(bluetoothButton, 0.7f, 1.0f, 10, 100);	
				bluetoothButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						subIconDisplayOFF();
						
						bluetoothSelectionDialog();
						
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.BLUETOOTH;
					}
				}, 250);
				
				break;
			}
	
			case R.id.systemButton:
				{
					animateHelper.ClickIconScaleUpDownAlpha(systemButton, 0.7f, 1.0f, 10, 100);	
					systemButton.postDelayed(new Runnable()
					{
						public void run()
						{
							mainIconTimerRestart();
							
							subIconDisplayOFF();
							
							// Shows six sub-buttons and their shader; the two alpha buttons and
							// their shader appear only through the display-mode button when the
							// mode is 2.
							systemButtonShader.setVisibility(View.VISIBLE);
							volumeButton.setVisibility(View.VISIBLE);
							camswitchButton.setVisibility(View.VISIBLE);
							restoreButton.setVisibility(View.VISIBLE);
							displayModeButton.setVisibility(View.VISIBLE);
							gestureLockButton.setVisibility(View.VISIBLE);
							previewOnOffButton.setVisibility(View.VISIBLE);
						
							subIconTimerRestart();
							
							PrevButtons = BUTTONS.SYSTEM;
						}
					}, 250);
					
					break;
				}
				
			case R.id.volumeButton:
			{
				animateHelper.ClickIconScaleUpDownAlpha(volumeButton, 0.7f, 1.0f, 10, 100);	
				volumeButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						// Volume does not hide the other sub-icons, since it is one of them; the
						// main and sub timers are restarted around the dialog.
						mAudio.volumeControlDialog();
						
						subIconTimerRestart();
						
						
						PrevButtons = BUTTONS.VOLUME;
					}
				}, 250);
				
				break;
			}

			case R.id.camSwitchButton:
			{
				animateHelper.ClickIconScaleUpDownAlpha(camswitchButton, 0.7f, 1.0f, 10, 100);	
				camswitchButton.postDelayed(new Runnable()
				{
					public void run()
					{
						// Switching camera needs the preview on. With preview off, only a notice
						// opens and nothing changes.
						if(clickCount_preview == 0) {
							if ( !mActivity.isFinishing())
								cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.notice_t, R.string.tracker_turn_on);
							return;
						}	
						
						final ViewGroup vGroupS = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
						final View camSwitchDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_ok_cancel, null);
						vGroupS.addView(camSwitchDialog);
						camSwitchDialog.requestFocus();
						cwoodGlobalMethod.attachBackKeyListener(vGroupS, camSwitchDialog, null, null);
						// Toggles between 0 and 1: current 1 offers 0, shown with the rear-camera
						// icon and text, and current 0 offers 1, shown with the front-camera icon
						// and text.
						final int tempSel = (clickCount_camselect + 1) % 2;
						
						TextView title = (TextView) camSwitchDialog.findViewById(R.id.ok_cancel_title);
						TextView content = (TextView) camSwitchDialog.findViewById(R.id.ok_cancel_content);
						final ImageView icon = (ImageView) camSwitchDialog.findViewById(R.id.front_bell_icon);
						
						final TextView cancelButton = (TextView) camSwitchDialog.findViewById(R.id.cancel_button);
						final TextView okButton = (TextView) camSwitchDialog.findViewById(R.id.ok_button);
						
						title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						title.setText(mContext.getResources().getString(R.string.cam_switch_title));
						
						if(tempSel==0) {
							icon.setImageResource(R.drawable.rear_cam);
							content.setText(mContext.getResources().getString(R.string.rear_cam_select_content));
						}
						else {
							icon.setImageResource(R.drawable.front_cam);
							content.setText(mContext.getResources().getString(R.string.front_cam_select_content));
						}
						
						cancelButton.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View view) 
							{
								animateHelper.ClickIconScaleUpDownAlpha(cancelButton, 0.8f, 1.0f, 20, 100);
								cancelButton.postDelayed(new Runnable()
								{
									public void run() 
									{
										vGroupS.removeView(camSwitchDialog);
									}
								}, 280);
							}
						});
						
						okButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view) 
							{
								animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.8f, 1.0f, 20, 100);
								okButton.postDelayed(new Runnable()
								{
									public void run()
									{
										vGroupS.removeView(camSwitchDialog);
										
										// Confirming resets the layout mode to 0 and applies the
										// new camera choice; the button images follow the
										// selection, 1 with the colored images and 0 with the
										// dashcam images.
										clickCount_layoutMode = 0;
										
										clickCount_camselect = tempSel;
										
										if ( clickCount_camselect == 1 ) {
											previewOnOffButton.setImageResource(R.drawable.gr_color_red);
											displayModeButton.setImageResource(R.drawable.display_mode);
											PlaceRouteDriveManager.mGROnOffButtonIcon.setImageResource(R.drawable.gr_color_red);
											PlaceRouteDriveManager.mDashcamOnOffButtonIcon.setImageResource(R.drawable.cam_sel_off);
											PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_color_red);
											PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
											
										}
										else {
											previewOnOffButton.setImageResource(R.drawable.cam_sel_dashcam);
											displayModeButton.setImageResource(R.drawable.display_mode);
											PlaceRouteDriveManager.mGROnOffButtonIcon.setImageResource(R.drawable.gr_gray);
											PlaceRouteDriveManager.mDashcamOnOffButtonIcon.setImageResource(R.drawable.cam_sel_dashcam);
											PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
											PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_dashcam);
										}
										
										// The camera source is stopped first; it is restarted only
										// in the runnable 880 ms later, after alerts stop and the
										// display mode is set again.
										DisplayResourceControlManager.stopCameraSource();
									
										DisplayResourceControlManager.mCamSurfacePreview.postDelayed(new Runnable()
										{
											public void run()
											{
												DrowsinessFaceOverlay.stopAlertSoundAndImage();
												DisplayResourceControlManager.setDisplayMode(false);
												DisplayResourceControlManager.startCameraSource();
											}
										},880);
									}
								}, 280);
							}
						});
					}
				}, 250);
				
				break;
			}
			
			case R.id.displayModeButton:
			{
				animateHelper.ClickIconScaleUpDownAlpha(displayModeButton, 0.7f, 1.0f, 10, 100);	
				displayModeButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						if ( clickCount_preview   == 0 ) 
						{
							if ( !mActivity.isFinishing())
								cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.notice_t, R.string.tracker_turn_on);
							return;
						}	
						
						// Cycles through five modes, 0 to 4; for example, 4 wraps to 0. Preview
						// must be on, otherwise only the notice is shown.
						clickCount_displayMode = (clickCount_displayMode + 1) % 5;
					
						DisplayResourceControlManager.onControlDisplayResource(4,true);
						
						// Mode 2 is the only one that shows the alpha buttons and their shader;
						// every other mode hides them.
						if(clickCount_displayMode == 2) {
							alphaButtonShader.setVisibility(View.VISIBLE);
							alphaLeftButton.setVisibility(View.VISIBLE);
							alphaRightButton.setVisibility(View.VISIBLE);
						}
						else {
							alphaButtonShader.setVisibility(View.GONE);
							alphaLeftButton.setVisibility(View.GONE);
							alphaRightButton.setVisibility(View.GONE);
						}
						
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.DISP_MODE;
					}
				}, 250);
				
				break;
			}
			
			case R.id.restoreButton:
			{
				animateHelper.ClickIconScaleUpDownAlpha(restoreButton, 0.7f, 1.0f, 10, 100);	
				restoreButton.postDelayed(new Runnable()
				{
					public void run()
					{
						
						// Restoring defaults takes a confirmation overlay; the bell icon swings
						// until either button stops it.
						final ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
						final View restoreDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_ok_cancel, null);
						vGroup.addView(restoreDialog);
						restoreDialog.requestFocus();
						cwoodGlobalMethod.attachBackKeyListener(vGroup, restoreDialog, null, null);
						
						TextView title = (TextView) restoreDialog.findViewById(R.id.ok_cancel_title);
						TextView content = (TextView) restoreDialog.findViewById(R.id.ok_cancel_content);
						final ImageView front_bell = (ImageView) restoreDialog.findViewById(R.id.front_bell_icon);
						
						
						
						final TextView cancelButton = (TextView) restoreDialog.findViewById(R.id.cancel_button);
						final TextView okButton = (TextView) restoreDialog.findViewById(R.id.ok_button);
						
						title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						title.setText(mContext.getResources().getString(R.string.restore_title));
						content.setText(mContext.getResources().getString(R.string.restore_content));
						Animation swing = AnimationUtils.loadAnimation(mActivity, R.anim.swing);
						front_bell.startAnimation(swing);
						
						cancelButton.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View view) 
							{
								animateHelper.ClickIconScaleUpDownAlpha(cancelButton, 0.8f, 1.0f, 20, 100);
								cancelButton.postDelayed(new Runnable()
								{
									public void run() 
									{
										if(front_bell.getAnimation()!= null)
										{
											front_bell.getAnimation().cancel();
											front_bell.clearAnimation();
										}
										vGroup.removeView(restoreDialog);
									}
								}, 280);
							}
						});
						
						okButton.setOnClickListener(new View.OnClickListener()
						{		
							@Override
							public void onClick(View view) 
							{
								animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.8f, 1.0f, 20, 100);
								okButton.postDelayed(new Runnable()
								{
									public void run()
									{
										if ( front_bell.getAnimation() != null  )
										{
											front_bell.getAnimation().cancel();
											front_bell.clearAnimation();
										}
										vGroup.removeView(restoreDialog);  
										
										// The confirmed restore sets display, audio, eye, timer,
										// Bluetooth, preview, lock, camera, display-mode, layout
										// and animation values back to their defaults in memory;
										// the preference writes below cover only part of them.
										DisplayResourceControlManager.clickCount_display      = 7;
										SystemAudioManager.clickCount_audio          = 6;
										clickCount_eye          = 2;
										clickCount_timer        = 2;
										clickCount_bluetooth    = 0;
										SystemAudioManager.clickCount_volume	  = 10;
										SystemAudioManager.clickCount_ring_volume 	 = 5;
										SystemAudioManager.clickCount_media_volume	 = 5;
										SystemAudioManager.clickCount_voice_volume	 = 5;
										clickCount_preview = 0;
										clickCount_lock = 0;
										clickCount_camselect = 1;
										clickCount_displayMode = 3;
										clickCount_lastDisplayMode = 3;  
										clickCount_layoutMode      = 1;
										clickCount_bulletinGRAnimMode      = 0;
										
										//initialize only first dialog
										SharedPreference.write(SharedPreference.WALKING_MODE_DIALOG_SHOW, true);
										// Setting each of these preferences to true makes the
										// matching one-time notice show again.
										SharedPreference.write(SharedPreference.FACE_LIGHT_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.MARKER_OPERATION_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.ONMAP_CLICK_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.LIVE_SHARE_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.LIVE_SHARE_GUEST_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.DROWSINESS_ONOFF_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.DASHCAM_ONOFF_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.DROWSINESS_CONFIG_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.DROWSINESS_CONFIG_EXIT_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.DISTANCE_UNIT_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.AREA_CALC_NOT_ENOUGH_MEDAL, true);
										SharedPreference.write(SharedPreference.AREA_CALC_DESC_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.LIVE_SHARE_AD_SKIP_DIALOG_SHOW, true, 5);
										SharedPreference.write(SharedPreference.PATH_RECORD_DIALOG_SHOW, true);
										SharedPreference.write(SharedPreference.PATH_REVIEW_NOT_ENOUGH_MEDAL, true);
										SharedPreference.write(SharedPreference.SHOUT_PROMOTE_NOT_ENOUGH_MEDAL, true);
										SharedPreference.write(SharedPreference.AD_FREE_SESSION_DIALOG_SHOW, true, 5);
										SharedPreference.write(SharedPreference.PLACE_SEARCH_MODE_DESC_DIALOG, true);
										SharedPreference.write(SharedPreference.YOUTUBE_UPLOAD_FOR_PUBLIC, true);
										SharedPreference.write(SharedPreference.SHOUT_REPORT_FOR_PUBLIC, true);
										
								    	// These five writes persist the camera, preview,
								    	// display-mode and bulletin-animation defaults set just
								    	// above.
								    	SharedPreference.write(SharedPreference.PREVIEW_ONOFF_CONF, clickCount_preview);
								    	SharedPreference.write(SharedPreference.CAM_SELECT_CONF, clickCount_camselect);
								    	SharedPreference.write(SharedPreference.DISP_MODE_CONF, clickCount_displayMode);
								    	SharedPreference.write(SharedPreference.LAST_DISP_MODE_CONF, clickCount_lastDisplayMode);
								    	SharedPreference.write(SharedPreference.BULLETIN_GR_ANIM_MODE, clickCount_bulletinGRAnimMode);
										
										//initialize map, audio, direction, voice guide and push options
										GoogleMapClient.clickCount_mapDayNight = 1;
										// Map, voice, route-avoidance, turn-guide and push options
										// are reset in their owning classes' statics, then each
										// value is saved by the block of writes that follows.
										GoogleMapClient.clickCount_mapAutoZoom = true;
										GoogleMapClient.clickCount_mapMaxZoomLevel = 23.0f;
										GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 17.333f;
										GoogleMapClient.clickCount_virtualCompass = true;
										GoogleMapClient.clickCount_mapTraverse = false;
										GoogleMapClient.clickCount_manualZoomCompass = true;
										GoogleMapClient.clickCount_bubbleLevel = true;
										DriveModeManager.clickCount_driveModeMapZoomRange = 1;
										GoogleMapClient.clickCount_mapRotation = 1;
										GoogleMapClient.clickCount_mapTiltAtDriveMode = true;
										GoogleMapClient.clickCount_mapTextSize = 1;
										GoogleMapClient.clickCount_mapTypeConf = 0;
										SystemAudioManager.clickCount_voice_gender = 0;
										SystemAudioManager.clickCount_speedAlert_sound = false;
										SystemAudioManager.clickCount_speedCamAlert_sound = true;
										SystemAudioManager.clickCount_musicAutoVolume = true;
										GoogleMapDirectionUrlManager.clickCount_avoidToll = false;
										GoogleMapDirectionUrlManager.clickCount_avoidHighway = false;
										GoogleMapDirectionUrlManager.clickCount_avoidFerry = true;
										GoogleMapDirectionUrlManager.clickCount_avoidIndoor = true;
										clickCount_turnNoti_1000 = true;
										clickCount_turnNoti_500 = true;
										clickCount_turnNoti_300 = true;
										clickCount_turnNoti_100 = true;
										clickCount_osrmRoadNameNoti = true;
										clickCount_live_share_onair_push = true;
										clickCount_global_life_promote_push = true;
										clickCount_hazard_general_push = true;
										clickCount_hazard_construction_push = true;
										clickCount_hazard_slippery_push = true;
										clickCount_hazard_rockfall_push = true;
										clickCount_hazard_pothole_push = true;
										clickCount_hazard_weather_push = true;
										clickCount_hazard_flood_push = true;
										clickCount_hazard_object_push = true;
										clickCount_accident_general_push = true;
										clickCount_breakdown_general_push = true;
										clickCount_police_general_push = true;
										clickCount_police_drunk_push = true;
										clickCount_police_speed_push = true;
										clickCount_police_parking_push = true;
										clickCount_traffic_smooth_push = true;
										clickCount_traffic_slow_push = true;
										clickCount_traffic_heavy_push = true;
										clickCount_traffic_jam_push = true;
										SharedPreference.write(SharedPreference.MAP_DAY_NIGHT, GoogleMapClient.clickCount_mapDayNight);
										SharedPreference.write(SharedPreference.MAP_AUTO_ZOOM, GoogleMapClient.clickCount_mapAutoZoom);
										SharedPreference.writeFloat(SharedPreference.MAP_MAX_ZOOM_LEVEL, GoogleMapClient.clickCount_mapMaxZoomLevel);
										SharedPreference.writeFloat(SharedPreference.MAP_ZERO_SPEED_ZOOM, GoogleMapClient.clickCount_mapZeroSpeedZoomOut);
										SharedPreference.write(SharedPreference.VIRTUAL_COMPASS, GoogleMapClient.clickCount_virtualCompass);
										SharedPreference.write(SharedPreference.MAP_TRAVERSE, GoogleMapClient.clickCount_mapTraverse);
										SharedPreference.write(SharedPreference.MANUAL_ZOOM_COMPASS, GoogleMapClient.clickCount_manualZoomCompass);
										SharedPreference.write(SharedPreference.BUBBLE_LEVEL, GoogleMapClient.clickCount_bubbleLevel);
										SharedPreference.write(SharedPreference.MAP_ZOOM_RANGE, DriveModeManager.clickCount_driveModeMapZoomRange);
										SharedPreference.write(SharedPreference.MAP_ROTATION, GoogleMapClient.clickCount_mapRotation);
										SharedPreference.write(SharedPreference.MAP_TILT_DRIVE_CONF, GoogleMapClient.clickCount_mapTiltAtDriveMode);
										SharedPreference.write(SharedPreference.MAP_TEXT_SIZE, GoogleMapClient.clickCount_mapTextSize);
										SharedPreference.write(SharedPreference.MAP_TYPE_CONF, GoogleMapClient.clickCount_mapTypeConf);
										SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, SystemAudioManager.clickCount_voice_gender);
										SharedPreference.write(SharedPreference.SPEED_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedAlert_sound);
										SharedPreference.write(SharedPreference.SPEED_CAM_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedCamAlert_sound);
										SharedPreference.write(SharedPreference.MUSIC_AUTO_VOLUME_CONF, SystemAudioManager.clickCount_musicAutoVolume);
										SharedPreference.write(SharedPreference.DIRECTION_AVOID_TOLL, GoogleMapDirectionUrlManager.clickCount_avoidToll);
										SharedPreference.write(SharedPreference.DIRECTION_AVOID_HIGHWAY, GoogleMapDirectionUrlManager.clickCount_avoidHighway);
										SharedPreference.write(SharedPreference.DIRECTION_AVOID_FERRY, GoogleMapDirectionUrlManager.clickCount_avoidFerry);
										SharedPreference.write(SharedPreference.DIRECTION_AVOID_INDOOR, GoogleMapDirectionUrlManager.clickCount_avoidIndoor);
										SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_1000, clickCount_turnNoti_1000);
										SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_500, clickCount_turnNoti_500);
										SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_300, clickCount_turnNoti_300);
										SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_100, clickCount_turnNoti_100);
										SharedPreference.write(SharedPreference.VOICE_GUIDE_ROADNAME_NOTI, clickCount_osrmRoadNameNoti);
										SharedPreference.write(SharedPreference.LIVE_SHARE_ONAIR_PUSH, clickCount_live_share_onair_push);
										SharedPreference.write(SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH, clickCount_global_life_promote_push);
										SharedPreference.write(SharedPreference.REPORT_HAZARD_GENERAL_PUSH, clickCount_hazard_general_push);
										SharedPreference.write(SharedPreference.REPORT_HAZARD_CONSTRUCTION_PUSH, clickCount_hazard_construction_push);
										SharedPreference.write(SharedPreference.REPORT_HAZARD_SLIPPERY_PUSH, clickCount_hazard_slippery_push);
										SharedPreference.write(SharedPreference.REPORT_HAZARD_ROCKFALL_PUSH, clickCount_hazard_rockfall_push);
										SharedPreference.write(SharedPreference.REPORT_HAZARD_POTHOLE_PUSH, clickCount_hazard_pothole_push);
										SharedPreference.write(SharedPreference.REPORT_HAZARD_WEATHER_PUSH, clickCount_hazard_weather_push);
										SharedPreference.write(SharedPreference.REPORT_HAZARD_FLOOD_PUSH, clickCount_hazard_flood_push);
										SharedPreference.write(SharedPreference.REPORT_HAZARD_OBJECT_PUSH, clickCount_hazard_object_push);
										SharedPreference.write(SharedPreference.REPORT_ACCIDENT_GENERAL_PUSH, clickCount_accident_general_push);
										SharedPreference.write(SharedPreference.REPORT_BREAKDOWN_GENERAL_PUSH, clickCount_breakdown_general_push);
										SharedPreference.write(SharedPreference.REPORT_POLICE_GENERAL_PUSH, clickCount_police_general_push);
										SharedPreference.write(SharedPreference.REPORT_POLICE_DRUNK_PUSH, clickCount_police_drunk_push);
										SharedPreference.write(SharedPreference.REPORT_POLICE_SPEED_PUSH, clickCount_police_speed_push);
										SharedPreference.write(SharedPreference.REPORT_POLICE_PARKING_PUSH, clickCount_police_parking_push);
										SharedPreference.write(SharedPreference.REPORT_TRAFFIC_SMOOTH_PUSH, clickCount_traffic_smooth_push);
										SharedPreference.write(SharedPreference.REPORT_TRAFFIC_SLOW_PUSH, clickCount_traffic_slow_push);
										SharedPreference.write(SharedPreference.REPORT_TRAFFIC_HEAVY_PUSH, clickCount_traffic_heavy_push);
										SharedPreference.write(SharedPreference.REPORT_TRAFFIC_JAM_PUSH, clickCount_traffic_jam_push);
										
										//initialize DriveMode Options 
										clickCount_metric = 0;
										clickCount_screenRotLock = false;
										clickCount_screenOffLock = true;
										clickCount_silentNotification = false;
										clickCount_shoutNicknameOn = true;
										clickCount_loginGreetingOn = true;
										clickCount_loginLocationOn = false;
										clickCount_driveMarkerIndex = 0;
										clickCount_placeListSortMethod = 0;
										clickCount_placeSearchRestriction = 0;
										clickCount_placeSearchHalfDiagonalDistance = 10;
										
										// Restore takes the country code from the system locale at
										// this moment instead of from the "XX" marker, so the code
										// is filled at once.
										if(Build.VERSION.SDK_INT>=24)
								    		clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
								    	else
								    		clickCount_placeSearchCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
										
										SharedPreference.write(SharedPreference.METRIC_IMPERIAL_CONF, clickCount_metric);
										SharedPreference.write(SharedPreference.SCREEN_ROT_LOCK, clickCount_screenRotLock);
										SharedPreference.write(SharedPreference.SCREEN_OFF_LOCK, clickCount_screenOffLock);
										SharedPreference.write(SharedPreference.SILENT_NOTIFICATION, clickCount_silentNotification);
										SharedPreference.write(SharedPreference.SHOUT_NICKNAME, clickCount_shoutNicknameOn);
										SharedPreference.write(SharedPreference.LOGIN_GREETING, clickCount_loginGreetingOn);
										SharedPreference.write(SharedPreference.LOGIN_LOCATION, clickCount_loginLocationOn);
										SharedPreference.write(SharedPreference.DRIVE_MARKER_INDEX, clickCount_driveMarkerIndex);
										SharedPreference.write(SharedPreference.PLACE_LIST_SORT, clickCount_placeListSortMethod);
										SharedPreference.write(SharedPreference.PLACE_SEARCH_RESTRICTION, clickCount_placeSearchRestriction);
										SharedPreference.write(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, clickCount_placeSearchHalfDiagonalDistance);
										SharedPreference.write(SharedPreference.PLACE_SEARCH_COUNTRY_CODE, clickCount_placeSearchCountryCode);
										
										// The shout-post region is reset to the same country as
										// place search.
										clickCount_shoutPostCountryCode = clickCount_placeSearchCountryCode;
										SharedPreference.write(SharedPreference.SHOUT_POST_COUNTRY_CODE, clickCount_shoutPostCountryCode);
										
										//Initialize Translation Settings
										clickCount_TranslationInputMethod = 0;
										clickCount_TranslationOutputMethod = 0;
										clickCount_TransAutoLangDetect   = true;
										// Both translation languages return to the language of the
										// default Locale, the same default the constructor uses.
										clickCount_TranslationTargetLang = Locale.getDefault().getLanguage();
										clickCount_TranslationSourceLang = Locale.getDefault().getLanguage();
										
										SharedPreference.write(SharedPreference.TRANSLATION_INPUT_METHOD, clickCount_TranslationInputMethod);
										SharedPreference.write(SharedPreference.TRANSLATION_OUTPUT_METHOD, clickCount_TranslationOutputMethod);
										SharedPreference.write(SharedPreference.TRANS_AUTO_LANG_DETECT, clickCount_TransAutoLangDetect);
										SharedPreference.write(SharedPreference.TRANSLATION_TARGET_LANG, clickCount_TranslationTargetLang);
										SharedPreference.write(SharedPreference.TRANSLATION_SOURCE_LANG, clickCount_TranslationSourceLang);
										
										clickCount_shoutPostZoomValue = 130;
									    SharedPreference.write(SharedPreference.SHOUT_POST_ZOOM_VALUE, clickCount_shoutPostZoomValue);
									    // Resets the scope to 3 and saves it.
									    clickCount_shoutReportReceiveScope = 3;
									    SharedPreference.write(SharedPreference.SHOUT_REPORT_RECEIVE_SCOPE, clickCount_shoutReportReceiveScope);
									    
									    //initialize GPS and recording options
									    GoogleMapClient.clickCount_nonGPGGA_GPS = false;
									    // Recording, GPS and storage options are reset in their
									    // owning classes, then saved.
									    GoogleMapClient.clickCount_GPSSampleRate = 3;
									    ResourceFileManager.clickCount_videoFileStorage = 0;
									    SystemAudioManager.clickCount_videoSoundRecord = true;
									    SystemAudioManager.clickCount_audioRecordSource = 5;
									    SystemAudioManager.clickCount_audioRecordEncoder = 3;
									    DisplayResourceControlManager.clickCount_recordResolution = 1;
									    DisplayResourceControlManager.clickCount_recordFrames = 2;
									    DisplayResourceControlManager.clickCount_recordBitrate = 1;
									    DisplayResourceControlManager.clickCount_videoRecordEncoder = 1;
									    DisplayResourceControlManager.clickCount_videoStabilizer = true;
									    SharedPreference.write(SharedPreference.NON_GPGGA_GPS, GoogleMapClient.clickCount_nonGPGGA_GPS);
									    SharedPreference.write(SharedPreference.PATH_GPS_SAMPLING_RATE, GoogleMapClient.clickCount_GPSSampleRate);
									    SharedPreference.write(SharedPreference.VIDEO_FILE_STORAGE, ResourceFileManager.clickCount_videoFileStorage);
									    SharedPreference.write(SharedPreference.VIDEO_RECORD_SOUND_CONF, SystemAudioManager.clickCount_videoSoundRecord);
									    SharedPreference.write(SharedPreference.AUDIO_RECORD_SOURCE, SystemAudioManager.clickCount_audioRecordSource);
									    SharedPreference.write(SharedPreference.AUDIO_RECORD_ENCODER, SystemAudioManager.clickCount_audioRecordEncoder);
									    SharedPreference.write(SharedPreference.RECORD_QUALITY_RES, DisplayResourceControlManager.clickCount_recordResolution);
									    SharedPreference.write(SharedPreference.RECORD_QUALITY_FS, DisplayResourceControlManager.clickCount_recordFrames);
									    SharedPreference.write(SharedPreference.RECORD_QUALITY_BIT, DisplayResourceControlManager.clickCount_recordBitrate);
									    SharedPreference.write(SharedPreference.VIDEO_RECORD_ENCODER, DisplayResourceControlManager.clickCount_videoRecordEncoder);
									    SharedPreference.write(SharedPreference.VIDEO_STABILIZER, DisplayResourceControlManager.clickCount_videoStabilizer);
									    
									    //clear saved shout words
									    SharedPreference.write(SharedPreference.SHOUT_WORD_SAVED_LIST, "", 1);
									    // The saved shout words, their count and their last date
									    // are cleared using the extra argument 1.
									    SharedPreference.write(SharedPreference.SHOUT_WORD_SAVED_NUMBER, 0, 1);
									    SharedPreference.writeLong(SharedPreference.SHOUT_WORD_SAVED_LAST_DATE, 0L, 1);
									    
								    	//restart
								    	restartActivity();
									}
								}, 280);
							}
						});
					}
				}, 250);
				
				break;
			}
			
			case R.id.gestureLockButton:
			{
				animateHelper.ClickIconScaleUpDownAlpha(gestureLockButton, 0.7f, 1.0f, 10, 100);	
				gestureLockButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						final ViewGroup vGroupG = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
						final View gestureDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_ok_cancel, null);
						vGroupG.addView(gestureDialog);
						gestureDialog.requestFocus();
						cwoodGlobalMethod.attachBackKeyListener(vGroupG, gestureDialog, null, null);
						// Toggles between 0 and 1: current 1 offers 0, shown with the lock icon
						// and lock text, and current 0 offers 1, shown with the unlock icon and
						// unlock text.
						final int lock_unlock = (clickCount_lock + 1) % 2;
						
						TextView title = (TextView) gestureDialog.findViewById(R.id.ok_cancel_title);
						TextView content = (TextView) gestureDialog.findViewById(R.id.ok_cancel_content);
						final ImageView icon = (ImageView) gestureDialog.findViewById(R.id.front_bell_icon);
						
						final TextView cancelButton = (TextView) gestureDialog.findViewById(R.id.cancel_button);
						final TextView okButton     = (TextView) gestureDialog.findViewById(R.id.ok_button);
						
						title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						title.setText(mContext.getResources().getString(R.string.smile_gesture_title));
						
						// The dialog only describes the choice; clickCount_lock does not change
						// until OK.
						if(lock_unlock==0) {
							icon.setImageResource(R.drawable.gesture_lock_h);
							content.setText(mContext.getResources().getString(R.string.smile_gesture_lock_content));
						}
						else {
							icon.setImageResource(R.drawable.gesture_unlock_h);
							content.setText(mContext.getResources().getString(R.string.smile_gesture_unlock_content));
						}
						
						cancelButton.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View view) 
							{
								animateHelper.ClickIconScaleUpDownAlpha(cancelButton, 0.8f, 1.0f, 20, 100);
								cancelButton.postDelayed(new Runnable()
								{
									public void run() 
									{
										vGroupG.removeView(gestureDialog);
									}
								}, 280);
							}
						});
						
						okButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view) 
							{
								animateHelper.ClickIconScaleUpDownAlpha(okButton, 0.8f, 1.0f, 20, 100);
								okButton.postDelayed(new Runnable()
								{
									public void run()
									{
										// The lock value is not saved here; only the static and
										// the button image change.
										clickCount_lock = lock_unlock;
										
										if ( clickCount_lock == 0  ) {
											gestureLockButton.setImageResource(R.drawable.gesture_lock);
										}
										else {
											gestureLockButton.setImageResource(R.drawable.gesture_unlock);}
										
										vGroupG.removeView(gestureDialog);
									}
								}, 280);
							}
						});
						
						// The sub timer restarts as soon as the dialog opens, not when it is
						// answered.
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.LOCK;
					}
				}, 250);
				
				break;
			}
			
			case R.id.previewOnOffButton:
			{
				animateHelper.ClickIconScaleUpDownAlpha(previewOnOffButton, 0.7f, 1.0f, 10, 100);	
				previewOnOffButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						// Toggles 0 and 1 and saves the result at once.
						clickCount_preview = (clickCount_preview+1) % 2;
						
						SharedPreference.write(SharedPreference.PREVIEW_ONOFF_CONF, clickCount_preview);
						
						// Turning preview off saves the current display mode into
						// clickCount_lastDisplayMode, sets the mode to 0, stops the camera, stops
						// alerts 880 ms later, hides the alert icons and switches every related
						// icon to its off image.
						if ( clickCount_preview == 0 )//before
						{
							// For example, with mode 3 active, turning preview off stores 3 here
							// and sets the mode to 0.
							clickCount_lastDisplayMode=clickCount_displayMode;
							
							clickCount_displayMode=0;
						
							DisplayResourceControlManager.setDisplayMode(false);
							
							DisplayResourceControlManager.stopCameraSource();
							
							DisplayResourceControlManager.mCamSurfacePreview.postDelayed(new Runnable()
							{
								public void run()
								{
									DrowsinessFaceOverlay.stopAlertSoundAndImage();
								}
							}, 880);
							
							DisplayResourceControlManager.mAlertIcons.setVisibility(View.GONE);
							previewOnOffButton.setImageResource(R.drawable.camera_h);				
						    displayModeButton.setImageResource(R.drawable.display_mode_off);
						    
						    PlaceRouteDriveManager.mGROnOffButtonIcon.setImageResource(R.drawable.gr_gray);
					    	PlaceRouteDriveManager.mDashcamOnOffButtonIcon.setImageResource(R.drawable.cam_sel_off);
					    	PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
							PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
				    	    
						}
						else if ( clickCount_preview == 1 )//after
						{
						    // Turning preview on brings back the saved mode, so the example's 3
						    // returns, then shows the alert icons and starts the camera.
						    clickCount_displayMode=clickCount_lastDisplayMode;
							
						    DisplayResourceControlManager.mAlertIcons.setVisibility(View.VISIBLE);
						    
						    DisplayResourceControlManager.setDisplayMode(false);
							
						    // setDisplayMode runs before startCameraSource here; the camera-switch
						    // path uses the same order.
						    DisplayResourceControlManager.startCameraSource();
							
							if(clickCount_camselect==1){	
								previewOnOffButton.setImageResource(R.drawable.gr_color_red);
								displayModeButton.setImageResource(R.drawable.display_mode);
								PlaceRouteDriveManager.mGROnOffButtonIcon.setImageResource(R.drawable.gr_color_red);
								PlaceRouteDriveManager.mDashcamOnOffButtonIcon.setImageResource(R.drawable.cam_sel_off);
								PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_color_red);
								PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_off_h);
							}
							else
							{
								previewOnOffButton.setImageResource(R.drawable.cam_sel_dashcam);				
								displayModeButton.setImageResource(R.drawable.display_mode);
								PlaceRouteDriveManager.mGROnOffButtonIcon.setImageResource(R.drawable.gr_gray);
								PlaceRouteDriveManager.mDashcamOnOffButtonIcon.setImageResource(R.drawable.cam_sel_dashcam);
								PlaceRouteDriveManager.mGROnOffButtonOnMap.setImageResource(R.drawable.gr_gray_h);
								PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.setImageResource(R.drawable.cam_sel_dashcam);
							}
						}
						
						// Both display-mode values are saved after either branch, so the current
						// mode and the saved mode both survive a restart.
						SharedPreference.write(SharedPreference.DISP_MODE_CONF, clickCount_displayMode);
						SharedPreference.write(SharedPreference.LAST_DISP_MODE_CONF, clickCount_lastDisplayMode);					
						
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.PREVIEW;
					}
				}, 230);
				
				break;
			}
			
			case R.id.alphaLeftButton:
			{
				animateHelper.ClickIconScaleUpDownAlpha(alphaLeftButton, 0.7f, 1.0f, 10, 100);	
				alphaLeftButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						// The decrement is clamped at 3; for example, 3 goes to 2 and is reset to
						// 3. Together with the right button's ceiling, the alpha stays between 3
						// and 9 and is not saved here.
						clickCount_displayAlpha--;
						if ( clickCount_displayAlpha< 3 ) clickCount_displayAlpha= 3;
						DisplayResourceControlManager.onControlDisplayResource(4, true);
						
						
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.ALAPH_LEFT;
					}
				}, 250);
				
				break;
			}
			
			case R.id.alphaRightButton:
			{
				animateHelper.ClickIconScaleUpDownAlpha(alphaRightButton, 0.7f, 1.0f, 10, 100);	
				alphaRightButton.postDelayed(new Runnable()
				{
					public void run()
					{
						mainIconTimerRestart();
						
						// The increment is clamped at 9; for example, 9 goes to 10 and is reset to
						// 9.
						clickCount_displayAlpha++;
						if ( clickCount_displayAlpha > 9 ) clickCount_displayAlpha = 9;
						DisplayResourceControlManager.onControlDisplayResource(4, true);
						
						
						subIconTimerRestart();
						
						PrevButtons = BUTTONS.ALPHA_RIGHT;
					}
				}, 250);
				
				break;
			}
			// Both gift-box buttons share one handler and always animate together, whichever was
			// tapped.
			case R.id.giftBoxAdButton_conf:
			case R.id.giftBoxAdButton_drv:
			{
				// Acts only when the gift interstitial object exists and at least one of the
				// buttons is visible; otherwise the click does nothing.
				if(MainActivity.mAdInterstitial_GiftBox != null && (giftBoxDrvButton.isShown() || giftBoxConfButton.isShown())) {
					animateHelper.ClickIconScaleUpDownAlpha(giftBoxDrvButton, 2.5f, 1.0f, 30, 400);
	            	animateHelper.ClickIconScaleUpDownAlpha(giftBoxConfButton, 2.5f, 1.0f, 30, 400);
					// After 880 ms (380 + 500) both buttons move off screen over 700 ms. The ad is
					// shown only if its loaded flag is set; otherwise the buttons still leave.
					giftBoxDrvButton.postDelayed(new Runnable()
					{
						public void run()
						{
							animateHelper.MoveViewInOutScreen(giftBoxDrvButton, PlaceRouteDriveManager.mClearIconsOutScreenBlock
					        		, 180, 1, 1, 700, new LinearInterpolator(), false);
							animateHelper.MoveViewInOutScreen(giftBoxConfButton, PlaceRouteDriveManager.mClearIconsOutScreenBlock
				        		, 180, 1, 1, 700, new LinearInterpolator(), false);
							// Showing the gift ad resets the interstitial pop-up counter first.
							if(MainActivity.GiftAd_LoadedFlag) {
								//When calling ad, reset interstitial popup count
								resetADPopUpCount();
								MainActivity.mAdInterstitial_GiftBox.show(mActivity);
								mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
							}
						}
					}, 380+500);
				}
				break;
			}

			default:
			{
				break; 
			}
		}

	}
	
	public static void countUpADPopUpNumber() {
	}
	
	/**
	 * Static so any caller can reset the pop-up counter; it changes only the in-memory value, not
	 * SharedPreference.
	 */
	public static void resetADPopUpCount() {
		clickCount_adpopup = 0;
	}

	/**
	 * Activity.recreate() destroys and rebuilds the activity, which is how the restore handler
	 * makes the reset settings take effect.
	 */
	public void restartActivity()
	{
		mActivity.recreate();
	}
	
	@SuppressWarnings("deprecation")
	public void showSplashExitApp()
	{
		// Setting the flag first stops the exit button from opening another confirmation while the
		// splash is up.
		exitSplashShowFlag = true;
		
		// The Handler is created on the calling thread, the UI thread here, so finish() is posted
		// back to it.
		Handler splashThread = new Handler();
		
		ViewGroup appExitGroup = (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		View appExitView = LayoutInflater.from(mContext).inflate(R.layout.splash_exit, null);
		appExitGroup.addView(appExitView);
		appExitView.requestFocus();
		
		// The phrase view exists only after the splash layout has been added to the content root
		// just above.
		mAppExitPhrase = (TextView) mActivity.findViewById(R.id.splash_exit_phrase);
		mAppExitPhrase.setText(mFirebaseRemoteConfig.getString(GR_APP_EXIT_PHARSE_KEY));
		
		// The splash stays for EXIT_SPLASH_DISPLAY_DURATION (1000 ms) before finish().
		splashThread.postDelayed(new Runnable()
		{
			public void run()
			{
				mActivity.finish();
			}
		}, EXIT_SPLASH_DISPLAY_DURATION);
		
	}
	
	/**
	 * Closes the exit dialog, shows a progress spinner and waits for the exit interstitial by
	 * polling. Once the ad is loaded, it is shown and then watched until it closes or fails; if it
	 * fails before loading, the splash appears at once. Either way the process ends in
	 * showSplashExitApp. The polls have no upper bound, so the wait ends only through these flags.
	 */
	public void doAppExitProcess()
	{
		// Layout mode returns to 1 before exit.
		clickCount_layoutMode = 1;
		((ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mAppExitDialog);
		cwoodGlobalMethod.isShownFlag=false;
		
		// Shows the shared nearby_progress_bar, in indeterminate mode, while the ad wait runs.
		final ProgressBar appExit_progressBar = (ProgressBar)mActivity.findViewById(R.id.nearby_progress_bar);
		appExit_progressBar.setIndeterminate(true);
		appExit_progressBar.setVisibility(View.VISIBLE);
				
		// Static, so other classes can see that exit is in progress.
		exitButtonClickedFlag = true;
		mAdLoadHandler = new Handler();
		// The runnable is stored in a field as it is posted so that it can reschedule itself and
		// later be removed with removeCallbacks.
		mAdLoadHandler.post(mAdLoadRunnable = new Runnable()
    	{	
			@Override
			public void run()
	    	{
				// Loaded and non-null: show the ad, stop the load poll and switch to polling for
				// close or failure.
				if(MainActivity.mAdInterstitial_End != null && MainActivity.EndAd_LoadedFlag)
				{
					MainActivity.mAdInterstitial_End.show(mActivity);
					mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);
				
					// After the cleanup both fields are null, so the removeCallbacks guard runs at
					// most once.
					if(mAdLoadHandler!=null && mAdLoadRunnable!=null)
					{
						mAdLoadHandler.removeCallbacks(mAdLoadRunnable);
						mAdLoadHandler = null;
				    	mAdLoadRunnable= null;
					}
					
					// The close poll runs every 55 ms until the closed or failed flag is set, then
					// hides the progress bar and shows the splash.
					mAdCloseHandler = new Handler();
					mAdCloseHandler.post(mAdCloseRunnable = new Runnable()
					{
						@Override
						public void run() 
						{
							// A failure after the ad was shown ends the wait the same way as a
							// normal close.
							if(MainActivity.EndAd_ClosedFlag==true || MainActivity.EndAd_FailedFlag==true)
							{
								if(mAdCloseHandler!=null && mAdCloseRunnable!=null)
								{
									mAdCloseHandler.removeCallbacks(mAdCloseRunnable);
									mAdCloseHandler = null;
									mAdCloseRunnable= null;
								}
								appExit_progressBar.setVisibility(View.GONE);
								showSplashExitApp();
							}
							else
								mAdCloseHandler.postDelayed(mAdCloseRunnable, CHECK_AD_FINISH_DURATION);
						}			
					});
				}
				else
				{
					// Not loaded yet: a set failure flag goes straight to the splash, and
					// otherwise the load poll runs again in 55 ms.
					if(MainActivity.EndAd_FailedFlag)
					{
						if(mAdLoadHandler!=null && mAdLoadRunnable!=null)
						{
							mAdLoadHandler.removeCallbacks(mAdLoadRunnable);
							mAdLoadHandler = null;
					    	mAdLoadRunnable= null;
						}
						appExit_progressBar.setVisibility(View.GONE);
						showSplashExitApp();
					}
					else
					{
						// Reschedules the same runnable, so the check repeats until the ad loads
						// or its failure flag is set.
						mAdLoadHandler.postDelayed(mAdLoadRunnable, CHECK_AD_FINISH_DURATION);
					}
				}
	    	}
    	});
	}
	
	/**
	 * Handler and runnable pairs for the two exit polls; each pair is set to null once its poll
	 * ends.
	 */
	private Handler mAdLoadHandler;
	private Runnable mAdLoadRunnable;
	private Handler mAdCloseHandler;
	private Runnable mAdCloseRunnable;
}
