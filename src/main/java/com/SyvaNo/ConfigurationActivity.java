/*
 * Shows one of two settings pages, chosen by the "conf_selector" intent extra, and keeps them in
 * step with static setting fields held by other classes such as ImageButtonClickListener,
 * GoogleMapClient, SystemAudioManager and DriveModeManager. Each onResume rebuilds the page from
 * those fields and attaches listeners, some of which write the fields at once. onPause reads the
 * remaining controls back and persists that page's section through SharedPreference. Leaving
 * returns RESULT_OK with change flags taken against onCreate snapshots, and every resume tears
 * down and reloads a small and a medium ad slot.
 */
package com.SyvaNo;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.firebase.messaging.FirebaseMessaging;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import me.drakeet.support.toast.ToastCompat;

/**
 * Settings screen whose navigation rows are built by do_navigation_configuration. Each row is
 * filled from static setting fields, and changes are written back to those fields, with some also
 * saved through SharedPreference.
 */
// Settings screen: constants, ad state flags, and the view, list and state fields.
public class ConfigurationActivity extends AppCompatActivity
{

	private static final String TAG = "ExampleNaviConfigActivity";
	/**
	 * Equal to the literal 1000 that the account-chooser row passes to startActivityForResult and
	 * that onActivityResult matches. Changing one without the other would stop the chosen account
	 * from being stored.
	 */
	private static final int REQUEST_ACCOUNT_PICKER = 1000;
	/**
	 * Equal to the literal 1002 used as the request code of the Play Services error dialog and
	 * matched in onActivityResult, where a result other than OK shows a toast asking for Play
	 * Services.
	 */
	private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
	/**
	 * OAuth scopes handed to GoogleAccountCredential.usingOAuth2 when the general page is built:
	 * read-only access and upload access for the YouTube Data API. Only the chosen account name is
	 * written to preferences here.
	 */
	private static final String[] SCOPES = { "https://www.googleapis.com/auth/youtube.readonly",
		"https://www.googleapis.com/auth/youtube.upload" };

	/**
	 * Limits for the place-search half-diagonal distance. The bounds seek bar on the general page
	 * enforces the same range with literals: setMax(1000) for the top and Math.max(..., 5) for the
	 * floor.
	 */
	public static final int DIAGONAL_HALF_DISTANCE_MIN = 5;
	public static final int DIAGONAL_HALF_DISTANCE_MAX = 1000;

	/**
	 * Application context taken in onCreate; it is used for resources, inflation and system
	 * services, while mActivity is used wherever a window or activity is needed, such as dialogs,
	 * toasts and the content root for overlays.
	 */
	Context mContext;
	Activity mActivity;
	/**
	 * Weak reference to this activity; the ad code returns early when it has been cleared and
	 * takes its application context for the AdLoaders, so the loaders do not hold the activity
	 * itself.
	 */
	private WeakReference<Activity> mWeakRefActivity;
	/**
	 * One toast, created in onCreate unless the activity is already finishing. Callers reuse it
	 * through setText and show, so each new message replaces the last, and every caller checks it
	 * for null first.
	 */
	private Toast mToast;

	/**
	 * Preferred site URL at onCreate. exitActivity reports "preferred_web_url" when the current
	 * value differs by Objects.equals, which also handles a null on either side.
	 */
	private String mPrevPreferredSiteUrl = "";
	/**
	 * Value of the "conf_selector" extra. Any value containing "navigation", including
	 * "navigation_from_on_drive", selects the navigation page and save branch; one containing
	 * "general" selects the general ones. Exactly "navigation_from_on_drive" also hides the
	 * exit-to-map button and enables the tilt-change flag. Null builds the navigation page but
	 * matches neither save branch.
	 */
	private String navi_or_general = "";

	private RelativeLayout mTitleLayout;
	private LinearLayout mNaviConfLayout, mGeneralConfLayout;
	private RelativeLayout mBubbleLevel;
	private SwitchCompat mBubbleLevelSwitch;

	// 旋转
	// 倾斜
	private RelativeLayout mMapRotation, mMapTiltAtDrive;
	private SwitchCompat mMapRotationSwitch, mMapTiltAtDriveSwitch;
	private SwitchCompat mManualZoomCompassSwitch, mVitualCompassSwitch;
	private RelativeLayout mManualZoomCompass, mVitualCompass;
	private RelativeLayout mZoomZeroSpeed; // 零速自动缩放
	/**
	 * Max zoom level at onCreate. exitActivity compares it with the live value when leaving; the
	 * navigation save step, which runs later in onPause, always sets the live value to 23.
	 */
	private float mPrevClickCountMapMaxZoomLevel;
	private RadioGroup mZoomZeroSpeedRadioGr;

	private RelativeLayout mGlobalLifePromotePushOn, mLiveShareOnairPushOn;
	private SwitchCompat mMapTraveseSwitch, mGLPromotePushSwitch, mLiveSharePushSwitch;
	private RelativeLayout mMapTravese;
	private RelativeLayout mMeasurementUnit;
	private RadioGroup mMeasurementUnitGr;
	private RelativeLayout mZoomRange; // 缩放范围
	private RadioGroup mZoomRangeRadioGr;

	private RelativeLayout mGuidanceVoice; // 语音
	private RadioGroup mGuidanceVoiceGr;
	private RelativeLayout mGuidanceVoiceVolume; // 语音音量
	// 地图
	private RelativeLayout mDayAndNight; // 昼夜模式
	private RadioGroup mDayAndNightRadioGr;

	private RelativeLayout mVideoFileStorage;
	private RadioGroup mVideoFileStorageGr;

	// 汽车
	// 汽车类型
	// 燃料类型
	private RelativeLayout mLanguage, mCarType, mFuelType;
	/**
	 * Bulletin animation mode at onCreate. The general page's switch listener writes the live
	 * value as 1 or 0, and exitActivity reports "bulletin_gr_anim" when the two differ.
	 */
	private int mPrevClickCountGRAnimMode;
	/**
	 * Day/night mode at onCreate. The navigation radio listener changes the live value, and
	 * exitActivity reports "map_style_change" when they differ, for example 0 at open and 2 after
	 * choosing night.
	 */
	private int mPrevClickCountMapDayAndNight;

	/**
	 * Tilt-at-drive flag at onCreate. exitActivity reports "map_tilt_change" only when it differs
	 * from the live value and the page was opened with "navigation_from_on_drive".
	 */
	private boolean mPrevClickCountMapTiltDriveMode;
	private TextView mLanguageName, mCarTypeTextview, mFuelTypeTextview;
	// 车类型+燃料+Hipass 布局
	private TextView mCarTypeSubTitle;

	private ImageView mLanguageSelectIcon;

	private ImageView mCarTypeSelectIcon, mFuelTypeSelectIcon;
	private LinearLayout mCarTypeLinearlayout;
	// dialog
	private String[] mCarTypeEmojiItemList, mCarTypeDescList;
	private String[] mFuelTypeEmojiItemList, mFuelTypeDescList;
	private RelativeLayout mMapFontSize; // 文字大小

	private RadioGroup mMapFontSizeRadioGr;

	private RelativeLayout mChargingStationDataUpdate;

	private RelativeLayout mTransLangRelLayout, mTransInputMethodRelLayout,
													mTransOutputMethodRelLayout;

	private TextView mAttributionText, mAttributionText_2;
	private ImageView mBackIcon, mFrontIcon, mTransTargetLangIcon;

	private ImageView mTiltFrontIcon, mOssNoticeFrontIcon;

	private RelativeLayout mSilentNotification;
	private RelativeLayout mGoldenRoosterShowHide;
	private SwitchCompat mSilentNotificationSwitch;
	private SwitchCompat mGoldenRoosterSwitch;

	private AppCompatSeekBar mGuidanceVoiceVolumeSeekbar, mPlaceSearchBoundsSeekbar;
	private TextView mGuidanceVoiceVolumeSeekbarTV, mPlaceSearchBoundsSeekbarTV;

	// 收费站
	private RelativeLayout mHiPassInstallation; // Hi-Pass 安装情况。
	private SwitchCompat mHiPassSwitch;

	private RelativeLayout mPlaceSearchCountry;

	private RelativeLayout mPreferredSite;
	private ImageView mPreferredSiteIcon;
	private TextView mPreferredSiteText;

	private NestedScrollView mNestedScrollView;

	// 语音通知
	// 报告接收距离
	// 报告推送新闻 Item 选择
	private RelativeLayout mShoutReportNoticeRange, mShoutReportPushNoticeItems, mVoiceNoticeItems;
	private RadioGroup mShoutReportNoticeRadioGr;
	private ImageView mShoutReportPushNoticeItemIcon, mVoiceNoticeItemIcon;
	private SwitchCompat mShoutReportAutoVociceNotiSwitch, mShoutNicknameSwitch;
	// 报告自动语音通知
	private RelativeLayout mShoutReportAutoVociceNoti, mShoutNicknameOn;
	/**
	 * Created anew in each onResume; onWindowFocusChanged only schedules its delayed layout
	 * refresh once this exists, so focus events before the first resume do nothing.
	 */
	private DisplaySetManager mDisplaySetManager;

	private RelativeLayout mPathRecordOnOff;
	private SwitchCompat mPathRecordOnOffSwitch;

	private RelativeLayout mPathGPSSampleRate;
	private RadioGroup mPathGPSSamepleGr;

	private ImageView mFrontFlagIcon;
	private TextView mTransLangName, mTransLangEmojiFlag;
	private TextView mCountryName, mCountryEmojiFlag;

	private RadioGroup mTransInputMethodGr;
	private RadioGroup mTransOutputMethodGr;
	private String[] mTransLangDescriptionList;
	private String[] mTransLanguageTitleList;

	/**
	 * Translation target codes. After the sort on the general page they share index order with
	 * mTransLanguageTitleList and mTransLangDescriptionList, so the row index a dialog returns
	 * picks the matching code.
	 */
	private String[] mTarget_lang_code_array;

	// LoginGreetings
	private RelativeLayout mLoginGreetings;
	private TextView mLoginGreetingsText;
	private ImageView mLoginGreetingsIcon;


	//YouTube
	private RelativeLayout mYoutubeAccount;
	private TextView mYoutubeAccountText;
	private TextView mYoutubeEmojiText;
	private ImageView mYoutubeFrontIcon;
	/**
	 * Credential built with the YouTube scopes and exponential back-off; its chooser intent starts
	 * the account picker, and onActivityResult sets the selected name on it.
	 */
	private GoogleAccountCredential mCredential;

	ImageView mCarMarkerSelectIcon;
	private RelativeLayout mDivingMarkerIcon; // 驾驶图标
	/**
	 * Marker drawables indexed by clickCount_driveMarkerIndex; the preview on the navigation page
	 * shows the drawable at the stored index.
	 */
	Integer[] mDriveMarkerItemList;
	String[] mDriveMarkerDescList;

	// 自动缩放
	// 室内排除
	private RelativeLayout mKeepScreenOn, mVideoStabilizer, mOrientationLock, mAutoZoom, mExcludeIndoor;
	private RelativeLayout mVideoRecordEncoder, mAudioRecordEncoder, mAudioRecordSource;
	private RadioGroup mVideoRecordEncoderGr, mAudioRecordEncoderGr, mAudioRecordSourceGr;

	private RelativeLayout mAutoVolume; // 自动音量

	private SwitchCompat mOrientationLockSwitch, mKeepScreenOnSwitch, mVideoStabilizerSwitch, mAutoVolumeSwitch,
			mAutoZoomSwitch, mExcludeIndoorSwitch;

	// Toll 排除
	// 高速公路排除
	// 轮渡排除
	private RelativeLayout mExcludeToll, mExcludeHighway, mExcludeFerries;
	private SwitchCompat mExcludeTollSwitch, mExcludeHighwaySwitch, mExcludeFerriesSwitch;
	private RelativeLayout mConfigurationTopLayout;
	// 标题
	private TextView mConfigurationTitle;
	private ImageView mConfBackButton;
	private ImageView mConfExitToMapButton;
	private RelativeLayout mAutoLangDetectRelLayout;
	private SwitchCompat mAutoLangDetectSwitch;
	private RelativeLayout mLoginLocationOn, mLoginGreetingOn;
	private SwitchCompat mLoginLocationSwitch, mLoginGreetingSwitch;
	private RelativeLayout mSpeedCameraDataUpdate;

	private SwitchCompat mCamSpeedViolationSwitch, mSpeedViolationSwitch;
	// 超速
	// 超速相机
	private RelativeLayout mCamSpeedViolation, mSpeedViolation;

	private RelativeLayout mDashCamQual, mDashCamSoundRecord;

	private SwitchCompat mDashCamSoundRecordSwitch;

	/**
	 * Static, so it outlives this activity instance. "request" means a load is pending and blocks
	 * creating another banner; "callback" means a listener callback has arrived, which is what
	 * allows destroySmallMediumNativeAD to destroy the banner; "destroyed" marks a finished
	 * teardown. The medium slot uses the same scheme.
	 */
	private static String mInlineBannerSmallStatus = "none"; // "none", "request", "callback"
	/**
	 * Set by a successful load and cleared on teardown; while it is true, a failed load is not
	 * retried.
	 */
	private static boolean InlineAdSmall_LoadedFlag = false;
	/**
	 * Set on each failed small-banner load; cleared by a later successful load or by teardown.
	 */
	private static boolean InlineAdSmall_FailedFlag = false;

	private AdView mInlineBannerSmall, mInlineBannerMedium;
	private NativeAd mNativeAdSmall, mNativeAdMedium;
	/**
	 * Containers chosen in onCreate from the general or the navigation layout. Native ad views and
	 * inline banners are both added to them, and each teardown empties them with removeAllViews.
	 */
	private FrameLayout mNativeSmallAdContainer, mNativeMediumAdContainer;
	private static String mInlineBannerMediumStatus = "none";
	private static boolean InlineAdMedium_LoadedFlag = false;
	private static boolean InlineAdMedium_FailedFlag = false;

	/**
	 * Native ad views inflated per load; kept so teardown can disable, hide and destroy them, and
	 * so the click listener can animate them.
	 */
	private NativeAdView admob_native_adView_small, admob_native_adView_medium;

	/**
	 * Router and callback registered by the navigation page to speak a test phrase after a volume
	 * change; replaced on each rebuild and removed in onDestroy.
	 */
	private MediaRouter mMediaRouter;
	private MediaRouter.Callback mMRCallback;

	/**
	 * Unit suffix " km" or " miles" appended to the search-bounds label. Set when the general page
	 * is built and by the measurement radio listener; the label itself is redrawn with it only on
	 * the next seek bar change.
	 */
	private String distanceUnit;

	private RadioGroup mDashCamFsRadioGr, mDashCamResRadioGr, mDashCamBitRadioGr;

	/**
	 * Pending layout refresh, posted when the window gains focus and cancelled when it loses
	 * focus.
	 */
	private Runnable mWinFocusRunnable;
	private Handler mWinFocusHandler;

	private RelativeLayout mOssNotice, mPlaceSearchBounds, mPlaceSearchRestriction;
	private RadioGroup mPlaceSearchRestrictionGr;

	/**
	 * Language names indexed like cwoodGlobalMethod.gSupportLangList; the row picked in the
	 * language dialog indexes both arrays.
	 */
	private String[] mLanguageDescList;
	private TextView mLanguageEmojiFlag, mFuelTypeEmojiTextview, mCarTypeEmojiTextview;
	private String[] mLangEmojiItemList;

	// Reads the controls of the given settings section ("navigation" or "general")
	// into the global settings and saves them to the shared preferences.
	private void SaveGlobalAndSharedpreferences(String callerPreferenceSection)
    {
		// contains() rather than equals(), so "navigation_from_on_drive" also saves the navigation
		// section. A null section saves nothing. Because the general branch is an else-if, a name
		// containing both words would save only navigation.
		if ((callerPreferenceSection != null) && (callerPreferenceSection.contains("navigation"))) {

            // Only this switch is null-checked; every other control read below must already have
            // been found by the page builder, which onResume runs before any onPause.
            if (mHiPassSwitch != null) {
                ImageButtonClickListener.clickCount_hiPass = mHiPassSwitch.isChecked();
                SharedPreference.write(SharedPreference.HIPASS_INSTALLATION, ImageButtonClickListener.clickCount_hiPass);
            }

            // The day/night radio listener already updated the static value, so this only persists
            // it.
            SharedPreference.write(SharedPreference.MAP_DAY_NIGHT, GoogleMapClient.clickCount_mapDayNight);

			// The auto zoom switch's listener only enables or disables the zoom range radios; the
			// switch state itself reaches the static field here, so it takes effect when the
			// activity pauses.
			GoogleMapClient.clickCount_mapAutoZoom = mAutoZoomSwitch.isChecked();
            SharedPreference.write(SharedPreference.MAP_AUTO_ZOOM, GoogleMapClient.clickCount_mapAutoZoom);

            // The max zoom level is fixed at 23 on every navigation save, whatever it was before.
            GoogleMapClient.clickCount_mapMaxZoomLevel = 23F;
            SharedPreference.writeFloat(SharedPreference.MAP_MAX_ZOOM_LEVEL, GoogleMapClient.clickCount_mapMaxZoomLevel);
            // Maps the zero-speed radio to a zoom-out value: first button 0 (off), second 17.333
            // (low), third 17.0 (high), no checked button off. The page builder reverses this with
            // exact float comparisons, so these literals must match the ones there.
            switch (mZoomZeroSpeedRadioGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 0F;
                }
                break;
                case R.id.conf_radio_bbb: {
                    GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 17.333F;
                }
                break;
                case R.id.conf_radio_ccc: {
                    GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 17.000F;
                }
                break;
                default: {
                    GoogleMapClient.clickCount_mapZeroSpeedZoomOut = 0F;
                }
                break;
            }
            SharedPreference.writeFloat(SharedPreference.MAP_ZERO_SPEED_ZOOM, GoogleMapClient.clickCount_mapZeroSpeedZoomOut);

            // Index 0, 1 or 2 picks the narrow, default or wide factor table; no checked button
            // falls back to default, index 1. Arrays.copyOf gives GMAP_ZOOM_FACTOR its own array,
            // so later writes to it leave the source tables unchanged.
            switch (mZoomRangeRadioGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    DriveModeManager.clickCount_driveModeMapZoomRange = 0;
                    DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.NARROW_ZOOM_FACTOR, DriveModeManager.NARROW_ZOOM_FACTOR.length);
                }
                break;
                case R.id.conf_radio_bbb: {
                    DriveModeManager.clickCount_driveModeMapZoomRange = 1;
                    DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.DEFAULT_ZOOM_FACTOR, DriveModeManager.DEFAULT_ZOOM_FACTOR.length);
                }
                break;
                case R.id.conf_radio_ccc: {
                    DriveModeManager.clickCount_driveModeMapZoomRange = 2;
                    DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.WIDE_ZOOM_FACTOR, DriveModeManager.WIDE_ZOOM_FACTOR.length);
                }
                break;
                default: {
                    DriveModeManager.clickCount_driveModeMapZoomRange = 1;
                    DriveModeManager.GMAP_ZOOM_FACTOR = Arrays.copyOf(DriveModeManager.DEFAULT_ZOOM_FACTOR, DriveModeManager.DEFAULT_ZOOM_FACTOR.length);
                }
                break;
            }
            SharedPreference.write(SharedPreference.MAP_ZOOM_RANGE, DriveModeManager.clickCount_driveModeMapZoomRange);

            // The assignment inside the call stores 1 or 0 into the static field and passes the
            // same value to the preference write.
            SharedPreference.write(SharedPreference.MAP_ROTATION, GoogleMapClient.clickCount_mapRotation
                    = (mMapRotationSwitch.isChecked() ? 1 : 0));

            // With rotation on, the map pad point follows the orientation read now, portrait or
            // landscape; with rotation off it is the centre point.
            if (GoogleMapClient.clickCount_mapRotation == 1) {
                int orientation = mContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    DriveModeManager.mPadPoint = DriveModeManager.mPortraitPadPoint;
                } else {
                    DriveModeManager.mPadPoint = DriveModeManager.mLandscapePadPoint;
                }
            } else {
                DriveModeManager.mPadPoint = DriveModeManager.mCenterPoint;
            }

            // Tilt is also written by its switch listener as soon as it changes; copying the
            // switch again here keeps field and preference in step.
            GoogleMapClient.clickCount_mapTiltAtDriveMode = mMapTiltAtDriveSwitch.isChecked();
            SharedPreference.write(SharedPreference.MAP_TILT_DRIVE_CONF, GoogleMapClient.clickCount_mapTiltAtDriveMode);

            // The marker index is changed through MarkerIconClickListener, not by a control read
            // here; this only persists it.
            SharedPreference.write(SharedPreference.DRIVE_MARKER_INDEX, ImageButtonClickListener.clickCount_driveMarkerIndex);

            // The font-size radios are disabled on the page, so the checked button still matches
            // the stored size and this writes it back unchanged; with no button checked it becomes
            // 1 (medium).
            switch (mMapFontSizeRadioGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    GoogleMapClient.clickCount_mapTextSize = 0;
                }
                break;
                case R.id.conf_radio_bbb: {
                    GoogleMapClient.clickCount_mapTextSize = 1;
                }
                break;
                case R.id.conf_radio_ccc: {
                    GoogleMapClient.clickCount_mapTextSize = 2;
                }
                break;
                default: {
                    GoogleMapClient.clickCount_mapTextSize = 1;
                }
                break;
            }
            SharedPreference.write(SharedPreference.MAP_TEXT_SIZE, GoogleMapClient.clickCount_mapTextSize);

            // Gender comes from the voice radio listener and the volume from the seek bar release,
            // so both are only persisted here.
            SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, SystemAudioManager.clickCount_voice_gender);
            SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, SystemAudioManager.clickCount_media_volume);

            // The two speed-alert switches have no listeners; their states reach the static fields
            // only at this point.
            SystemAudioManager.clickCount_speedAlert_sound = mSpeedViolationSwitch.isChecked();
            SharedPreference.write(SharedPreference.SPEED_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedAlert_sound);
            SystemAudioManager.clickCount_speedCamAlert_sound = mCamSpeedViolationSwitch.isChecked();
            SharedPreference.write(SharedPreference.SPEED_CAM_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedCamAlert_sound);

            // Same for the automatic music volume switch, which has no listener.
            SystemAudioManager.clickCount_musicAutoVolume = mAutoVolumeSwitch.isChecked();
            SharedPreference.write(SharedPreference.MUSIC_AUTO_VOLUME_CONF, SystemAudioManager.clickCount_musicAutoVolume);

            // The scope radios are disabled, so this reads back the stored scope. Buttons map to 0
            // to 3 in order (off, short distance, country, global by their page labels), and no
            // checked button gives 3.
            switch (mShoutReportNoticeRadioGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 0;
                }
                break;
                case R.id.conf_radio_bbb: {
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 1;
                }
                break;
                case R.id.conf_radio_ccc: {
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 2;
                }
                break;
                case R.id.conf_radio_ddd: {
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 3;
                }
                break;
                default: {
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope = 3;
                }
                break;
            }
            SharedPreference.write(SharedPreference.SHOUT_REPORT_RECEIVE_SCOPE,
                    ImageButtonClickListener.clickCount_shoutReportReceiveScope);

            // The route avoidance switches have no listeners; each is copied to
            // GoogleMapDirectionUrlManager and persisted. The indoor switch is disabled on the
            // page, so it is written back as loaded.
            GoogleMapDirectionUrlManager.clickCount_avoidToll = mExcludeTollSwitch.isChecked();
            SharedPreference.write(SharedPreference.DIRECTION_AVOID_TOLL, GoogleMapDirectionUrlManager.clickCount_avoidToll);

            GoogleMapDirectionUrlManager.clickCount_avoidHighway = mExcludeHighwaySwitch.isChecked();
            SharedPreference.write(SharedPreference.DIRECTION_AVOID_HIGHWAY, GoogleMapDirectionUrlManager.clickCount_avoidHighway);

            GoogleMapDirectionUrlManager.clickCount_avoidFerry = mExcludeFerriesSwitch.isChecked();
            SharedPreference.write(SharedPreference.DIRECTION_AVOID_FERRY, GoogleMapDirectionUrlManager.clickCount_avoidFerry);

            GoogleMapDirectionUrlManager.clickCount_avoidIndoor = mExcludeIndoorSwitch.isChecked();
            SharedPreference.write(SharedPreference.DIRECTION_AVOID_INDOOR, GoogleMapDirectionUrlManager.clickCount_avoidIndoor);
        }//   navigation ==========上============
		else if ((callerPreferenceSection != null) && (callerPreferenceSection.contains("general"))) {

            // The unit index and the rotation lock were set by their listeners on the general
            // page; here they are only persisted.
            SharedPreference.write(SharedPreference.METRIC_IMPERIAL_CONF, ImageButtonClickListener.clickCount_metric);

            SharedPreference.write(SharedPreference.SCREEN_ROT_LOCK, ImageButtonClickListener.clickCount_screenRotLock);

            // The keep-screen-on switch is disabled on the page, so this writes back the value it
            // was loaded with.
            ImageButtonClickListener.clickCount_screenOffLock = mKeepScreenOnSwitch.isChecked();
            SharedPreference.write(SharedPreference.SCREEN_OFF_LOCK, ImageButtonClickListener.clickCount_screenOffLock);

            // The silent notification switch has no listener; its state is applied here.
            ImageButtonClickListener.clickCount_silentNotification = mSilentNotificationSwitch.isChecked();
            SharedPreference.write(SharedPreference.SILENT_NOTIFICATION, ImageButtonClickListener.clickCount_silentNotification);

            // Written by the bulletin switch listener as 1 or 0; persisted here.
            SharedPreference.write(SharedPreference.BULLETIN_GR_ANIM_MODE, ImageButtonClickListener.clickCount_bulletinGRAnimMode);

            // The nickname flag is written before the profile manager call below, which runs only
            // when MainActivity holds a manager.
            ImageButtonClickListener.clickCount_shoutNicknameOn = mShoutNicknameSwitch.isChecked();
            SharedPreference.write(SharedPreference.SHOUT_NICKNAME, ImageButtonClickListener.clickCount_shoutNicknameOn);

            if (MainActivity.mFBUserProfileMan != null) {
                MainActivity.mFBUserProfileMan.checkAndSetAuthorNickname();
            }

            ImageButtonClickListener.clickCount_loginGreetingOn = mLoginGreetingSwitch.isChecked();
            SharedPreference.write(SharedPreference.LOGIN_GREETING, ImageButtonClickListener.clickCount_loginGreetingOn);

            ImageButtonClickListener.clickCount_loginLocationOn = mLoginLocationSwitch.isChecked();
            SharedPreference.write(SharedPreference.LOGIN_LOCATION, ImageButtonClickListener.clickCount_loginLocationOn);

            // isChanged records whether the switch differs from the in-memory value before that
            // value is overwritten, so topic subscriptions change only on an actual toggle rather
            // than on every pause.
            boolean isChanged = false;
            if (ImageButtonClickListener.clickCount_global_life_promote_push != mGLPromotePushSwitch.isChecked()) {
                isChanged = true;
            }
            ImageButtonClickListener.clickCount_global_life_promote_push = mGLPromotePushSwitch.isChecked();
            SharedPreference.write(SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH, ImageButtonClickListener.clickCount_global_life_promote_push);
            SharedPreference.write(SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH_ALL, ImageButtonClickListener.clickCount_global_life_promote_push);
            // On a toggle the choice is applied to two topics: one for all users and one suffixed
            // with the system locale's country code, for example
            // "gr_global_life_promote_push_users_FR" when the country is FR. Each topic call gets
            // its own preference key.
            if (isChanged == true) {
                String locale_language;
                // getLocales() exists from API 24 (N); older versions read the single locale
                // field. The value taken is the country code, not a language.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale_language = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    locale_language = Resources.getSystem().getConfiguration().locale.getCountry();
                }
                cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_global_life_promote_push,
                        "gr_global_life_promote_push_users_all", SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH_ALL);
                cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_global_life_promote_push,
                        "gr_global_life_promote_push_users_" + locale_language, SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH);
            }

            // Same change detection and two-topic update for the live-share on-air notice.
            isChanged = false;
            if (ImageButtonClickListener.clickCount_live_share_onair_push != mLiveSharePushSwitch.isChecked()) {
                isChanged = true;
            }
            ImageButtonClickListener.clickCount_live_share_onair_push = mLiveSharePushSwitch.isChecked();
            SharedPreference.write(SharedPreference.LIVE_SHARE_ONAIR_PUSH, ImageButtonClickListener.clickCount_live_share_onair_push);
            SharedPreference.write(SharedPreference.LIVE_SHARE_ONAIR_PUSH_ALL, ImageButtonClickListener.clickCount_live_share_onair_push);
            if (isChanged == true) {
                String locale_language;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale_language = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    locale_language = Resources.getSystem().getConfiguration().locale.getCountry();
                }
                cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_live_share_onair_push,
                        "gr_live_share_onair_push_users_all", SharedPreference.LIVE_SHARE_ONAIR_PUSH_ALL);
                cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_live_share_onair_push,
                        "gr_live_share_onair_push_users_" + locale_language, SharedPreference.LIVE_SHARE_ONAIR_PUSH);
            }

            // Restriction, distance and country code were set by the general page's listeners and
            // country dialog; this persists them.
            SharedPreference.write(SharedPreference.PLACE_SEARCH_RESTRICTION, ImageButtonClickListener.clickCount_placeSearchRestriction);
            SharedPreference.write(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);
            SharedPreference.write(SharedPreference.PLACE_SEARCH_COUNTRY_CODE, ImageButtonClickListener.clickCount_placeSearchCountryCode);

            // Of these four switches only the traverse switch has a listener; the compass, manual
            // zoom and bubble level states reach the static fields here.
            GoogleMapClient.clickCount_virtualCompass = mVitualCompassSwitch.isChecked();
            SharedPreference.write(SharedPreference.VIRTUAL_COMPASS, GoogleMapClient.clickCount_virtualCompass);

            GoogleMapClient.clickCount_mapTraverse = mMapTraveseSwitch.isChecked();
            SharedPreference.write(SharedPreference.MAP_TRAVERSE, GoogleMapClient.clickCount_mapTraverse);

            GoogleMapClient.clickCount_manualZoomCompass = mManualZoomCompassSwitch.isChecked();
            SharedPreference.write(SharedPreference.MANUAL_ZOOM_COMPASS, GoogleMapClient.clickCount_manualZoomCompass);

            GoogleMapClient.clickCount_bubbleLevel = mBubbleLevelSwitch.isChecked();
            SharedPreference.write(SharedPreference.BUBBLE_LEVEL, GoogleMapClient.clickCount_bubbleLevel);

            // Sampling radio to value: low 7, mid 5, high 3, no checked button 5. The page builder
            // maps back 7 to the first button, 5 to the second, 3 to the third and anything else
            // to the second.
            switch (mPathGPSSamepleGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    GoogleMapClient.clickCount_GPSSampleRate = 7;
                }
                break;
                case R.id.conf_radio_bbb: {
                    GoogleMapClient.clickCount_GPSSampleRate = 5;
                }
                break;
                case R.id.conf_radio_ccc: {
                    GoogleMapClient.clickCount_GPSSampleRate = 3;
                }
                break;
                default: {
                    GoogleMapClient.clickCount_GPSSampleRate = 5;
                }
                break;
            }
            SharedPreference.write(SharedPreference.PATH_GPS_SAMPLING_RATE, GoogleMapClient.clickCount_GPSSampleRate);

            // The storage index was set by the storage radio listener, or forced to 0 when no SD
            // card was found.
            SharedPreference.write(SharedPreference.VIDEO_FILE_STORAGE, ResourceFileManager.clickCount_videoFileStorage);

            // The sound recording switch's listener only enables or disables the audio groups, so
            // its state is copied here.
            SystemAudioManager.clickCount_videoSoundRecord = mDashCamSoundRecordSwitch.isChecked();
            SharedPreference.write(SharedPreference.VIDEO_RECORD_SOUND_CONF, SystemAudioManager.clickCount_videoSoundRecord);

            // First button is MediaRecorder.AudioSource.DEFAULT, second CAMCORDER, fallback
            // CAMCORDER. The page checks the first button only when the stored value is 0, which
            // is DEFAULT's value.
            switch (mAudioRecordSourceGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    SystemAudioManager.clickCount_audioRecordSource = MediaRecorder.AudioSource.DEFAULT;
                }
                break;
                case R.id.conf_radio_bbb: {
                    SystemAudioManager.clickCount_audioRecordSource = MediaRecorder.AudioSource.CAMCORDER;
                }
                break;
                default: {
                    SystemAudioManager.clickCount_audioRecordSource = MediaRecorder.AudioSource.CAMCORDER;
                }
                break;
            }
            SharedPreference.write(SharedPreference.AUDIO_RECORD_SOURCE, SystemAudioManager.clickCount_audioRecordSource);

            // Same pattern for the encoder: first button DEFAULT, second AAC, fallback AAC;
            // DEFAULT is 0 in MediaRecorder.AudioEncoder, which the page relies on when choosing
            // the checked button.
            switch (mAudioRecordEncoderGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    SystemAudioManager.clickCount_audioRecordEncoder = MediaRecorder.AudioEncoder.DEFAULT;
                }
                break;
                case R.id.conf_radio_bbb: {
                    SystemAudioManager.clickCount_audioRecordEncoder = MediaRecorder.AudioEncoder.AAC;
                }
                break;
                default: {
                    SystemAudioManager.clickCount_audioRecordEncoder = MediaRecorder.AudioEncoder.AAC;
                }
                break;
            }
            SharedPreference.write(SharedPreference.AUDIO_RECORD_ENCODER, SystemAudioManager.clickCount_audioRecordEncoder);

            // Resolution index 0 to 3 equals the radio position, 1 when none is checked. The page
            // checks getChildAt(index), so positions and values must stay aligned.
            switch (mDashCamResRadioGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    DisplayResourceControlManager.clickCount_recordResolution = 0;
                }
                break;
                case R.id.conf_radio_bbb: {
                    DisplayResourceControlManager.clickCount_recordResolution = 1;
                }
                break;
                case R.id.conf_radio_ccc: {
                    DisplayResourceControlManager.clickCount_recordResolution = 2;
                }
                break;
                case R.id.conf_radio_ddd: {
                    DisplayResourceControlManager.clickCount_recordResolution = 3;
                }
                break;
                default: {
                    DisplayResourceControlManager.clickCount_recordResolution = 1;
                }
                break;
            }
            SharedPreference.write(SharedPreference.RECORD_QUALITY_RES, DisplayResourceControlManager.clickCount_recordResolution);

            // Frame-rate index uses the same position mapping; the fourth button is disabled on
            // the page but its index 3 is still handled.
            switch (mDashCamFsRadioGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    DisplayResourceControlManager.clickCount_recordFrames = 0;
                }
                break;
                case R.id.conf_radio_bbb: {
                    DisplayResourceControlManager.clickCount_recordFrames = 1;
                }
                break;
                case R.id.conf_radio_ccc: {
                    DisplayResourceControlManager.clickCount_recordFrames = 2;
                }
                break;
                case R.id.conf_radio_ddd: {
                    DisplayResourceControlManager.clickCount_recordFrames = 3;
                }
                break;
                default: {
                    DisplayResourceControlManager.clickCount_recordFrames = 1;
                }
                break;
            }
            SharedPreference.write(SharedPreference.RECORD_QUALITY_FS, DisplayResourceControlManager.clickCount_recordFrames);

            // Bitrate index with the same mapping; choosing a resolution on the page also checks
            // the bitrate button at the same position.
            switch (mDashCamBitRadioGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    DisplayResourceControlManager.clickCount_recordBitrate = 0;
                }
                break;
                case R.id.conf_radio_bbb: {
                    DisplayResourceControlManager.clickCount_recordBitrate = 1;
                }
                break;
                case R.id.conf_radio_ccc: {
                    DisplayResourceControlManager.clickCount_recordBitrate = 2;
                }
                break;
                case R.id.conf_radio_ddd: {
                    DisplayResourceControlManager.clickCount_recordBitrate = 3;
                }
                break;
                default: {
                    DisplayResourceControlManager.clickCount_recordBitrate = 1;
                }
                break;
            }
            SharedPreference.write(SharedPreference.RECORD_QUALITY_BIT, DisplayResourceControlManager.clickCount_recordBitrate);
	
			// Video encoder index 0 to 2 by position, 1 by fallback; the third button is disabled
			// on the page.
			switch (mVideoRecordEncoderGr.getCheckedRadioButtonId()) {
				case R.id.conf_radio_aaa: {
					DisplayResourceControlManager.clickCount_videoRecordEncoder = 0;
				}
				break;
				case R.id.conf_radio_bbb: {
					DisplayResourceControlManager.clickCount_videoRecordEncoder = 1;
				}
				break;
				case R.id.conf_radio_ccc: {
					DisplayResourceControlManager.clickCount_videoRecordEncoder = 2;
				}
				break;
				default: {
					DisplayResourceControlManager.clickCount_videoRecordEncoder = 1;
				}
				break;
			}
			SharedPreference.write(SharedPreference.VIDEO_RECORD_ENCODER, DisplayResourceControlManager.clickCount_videoRecordEncoder);
	
			// The stabilizer switch has no listener and is read only here.
			DisplayResourceControlManager.clickCount_videoStabilizer  = mVideoStabilizerSwitch.isChecked();
			SharedPreference.write(SharedPreference.VIDEO_STABILIZER, DisplayResourceControlManager.clickCount_videoStabilizer);
			
        }//   general ==========上============
    }

    /**
     * Asks Play Services for its status and shows the platform's resolution dialog only when the
     * problem is one the user can fix; other failures show nothing. Reached from the open source
     * notice row.
     */
    private void acquireGooglePlayServices() {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        int status = apiAvailability.isGooglePlayServicesAvailable(this);

        if (apiAvailability.isUserResolvableError(status)) {
            showGooglePlayServicesAvailabilityErrorDialog(status);
        }
    }

    /**
     * Builds a flag from a two-letter country code by shifting each letter into the Unicode
     * regional indicator range: code point minus 0x41 plus 0x1F1E6. For "US", 'U' (0x55) gives
     * 0x1F1FA and 'S' (0x53) gives 0x1F1F8, a pair that renders as a flag. Any other length or a
     * non-letter returns an empty string.
     */
    private String countryCodeToEmoji(String countryCode) {
        if (countryCode.length() != 2) return "";
        int c1 = countryCode.codePointAt(0);
        int c2 = countryCode.codePointAt(1);

        if (!Character.isAlphabetic(c1) || !Character.isAlphabetic(c2)) return "";
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

    /**
     * Tears down both ad slots. Native ads and their views are always destroyed and nulled. A
     * banner is destroyed only when its static status contains "callback", so one whose load is
     * still pending survives this call and must be caught by a later one. Both containers are
     * emptied regardless.
     */
    private void destroySmallMediumNativeAD() {

        if (mNativeAdSmall != null) {
            mNativeAdSmall.destroy();
            mNativeAdSmall = null;
        }
        if (admob_native_adView_small != null) {
            admob_native_adView_small.setEnabled(false);
            admob_native_adView_small.setVisibility(View.GONE);
            admob_native_adView_small.destroy();
            admob_native_adView_small = null;
        }
        if (mInlineBannerSmall != null && mInlineBannerSmallStatus.contains("callback")) {
            mInlineBannerSmall.setEnabled(false);
            mInlineBannerSmall.setAdListener(null);
            mInlineBannerSmall.destroy();
            mInlineBannerSmall.setVisibility(View.GONE);
            mInlineBannerSmall = null;
            // With the banner null and the status no longer containing "request",
            // loadInlineBannerSmallAD is allowed to create a new banner.
            mInlineBannerSmallStatus = "destroyed";
            InlineAdSmall_LoadedFlag = false;
            InlineAdSmall_FailedFlag = false;
        }
        if (mNativeSmallAdContainer != null) {
            mNativeSmallAdContainer.removeAllViews();
        }
        if (mNativeAdMedium != null) {
            mNativeAdMedium.destroy();
            mNativeAdMedium = null;
        }
        if (admob_native_adView_medium != null) {
            admob_native_adView_medium.setEnabled(false);
            admob_native_adView_medium.setVisibility(View.GONE);
            admob_native_adView_medium.destroy();
            admob_native_adView_medium = null;
        }
        if (mInlineBannerMedium != null && mInlineBannerMediumStatus.contains("callback")) {
            mInlineBannerMedium.setEnabled(false);
            mInlineBannerMedium.setAdListener(null);
            mInlineBannerMedium.destroy();
            mInlineBannerMedium.setVisibility(View.GONE);
            mInlineBannerMedium = null;
            mInlineBannerMediumStatus = "destroyed";
            InlineAdMedium_LoadedFlag = false;
            InlineAdMedium_FailedFlag = false;
        }
        if (mNativeMediumAdContainer != null) {
            mNativeMediumAdContainer.removeAllViews();
        }
    }

    /**
     * Fills the two ad containers for the current page. When clickCount_nativeAdEnableMagicNumber
     * is 777 it requests one small and one medium native ad; otherwise it loads inline banners,
     * first polling until any old banner can be destroyed.
     */
    private void displaySmallMediumNativeAD(final String status) {

        // Returns without loading when the in-app counter equals the integer in the
        // gr_inapp_purchase_800 resource, or when the activity reference has been cleared.
        if ((ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800))) ||
                (mWeakRefActivity == null) || (mWeakRefActivity.get() == null)) {
            return;
        }

        if (ImageButtonClickListener.clickCount_nativeAdEnableMagicNumber == 777) {

            AdLoader adLoader;

            // Built with the application context and the small unit id from resources; the loaded
            // ad arrives on the listener below.
            adLoader = new AdLoader.Builder(mWeakRefActivity.get().getApplicationContext(), mActivity.getResources().getString(R.string.native_adunitid_small))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            // A result that arrives after the activity is destroyed is released at
                            // once instead of being attached to this screen.
                            if (mActivity.isDestroyed()) {
                                nativeAd.destroy();
                                return;
                            }
                            mNativeAdSmall = nativeAd;
                            // Inflated without a parent and attached to the container only at the
                            // end, after each asset view is registered. A failed inflation stops
                            // here with mNativeAdSmall already set, so teardown still destroys it.
                            admob_native_adView_small = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.show_native_ad_small_conf_include, null);
                            if (admob_native_adView_small == null) {
                                return;
                            }

                            // An AdChoices view is added only when the ad carries AdChoices info;
                            // the loader options place it at the top right.
                            if (mNativeAdSmall.getAdChoicesInfo() != null) {
                                AdChoicesView adChoicesView = new AdChoicesView(admob_native_adView_small.getContext());
                                admob_native_adView_small.setAdChoicesView(adChoicesView);
                            }

                            // Each asset is registered with the NativeAdView only when the ad
                            // supplies it, and its text is set only when the layout has a matching
                            // view.
                            if (mNativeAdSmall.getHeadline() != null) {
                                TextView headlineView = (TextView) admob_native_adView_small.findViewById(R.id.title_text);
                                if (headlineView != null) {
                                    ((TextView) headlineView).setText(mNativeAdSmall.getHeadline());
                                }
                                admob_native_adView_small.setHeadlineView(headlineView);
                            }
                            if (mNativeAdSmall.getBody() != null) {
                                TextView bodyView = (TextView) admob_native_adView_small.findViewById(R.id.body_text);
                                if (bodyView != null) {
                                    ((TextView) bodyView).setText(mNativeAdSmall.getBody());
                                    ((TextView) bodyView).setSelected(true);  // for marquee text scroll text horizontally.
                                }
                                admob_native_adView_small.setBodyView(bodyView);
                            }

                            // Media content goes into the layout's MediaView, which is then
                            // registered with the NativeAdView as its media view.
                            if (mNativeAdSmall.getMediaContent() != null) {
                                MediaView mediaView = admob_native_adView_small.findViewById(R.id.media_view);
                                if (mediaView != null) {
                                    mediaView.setMediaContent(mNativeAdSmall.getMediaContent());
                                }
                                admob_native_adView_small.setMediaView(mediaView);
                            }

                            // Any earlier view is removed first so the container holds a single
                            // ad; setNativeAd binds the ad to the registered views before the view
                            // is added.
                            if (mNativeSmallAdContainer != null) {
                                mNativeSmallAdContainer.removeAllViews();
                                admob_native_adView_small.setNativeAd(mNativeAdSmall);
                                mNativeSmallAdContainer.addView(admob_native_adView_small);
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            final float scaleUpDown_scaleVal = 0.98f;
                            // Plays a short press effect on the ad view when the ad reports a
                            // click.
                            animateHelper.ClickIconScaleUpDownAlpha(admob_native_adView_small, scaleUpDown_scaleVal, 1.0f, 10, 80);  //scale up/down and alpha effect.
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            // Code to be executed when an ad request fails.
                            Objects.toString(adError);  // avoid redundant warning.
                        }

                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .setRequestMultipleImages(false)
                            .build())
                    .build();

            // Starts the small request; the medium loader below is built and started without
            // waiting, so the two results can arrive in either order.
            adLoader.loadAd(new AdRequest.Builder().build());

            // Same flow for the medium slot, which also fills the advertiser and call-to-action
            // views.
            adLoader = new AdLoader.Builder(mWeakRefActivity.get().getApplicationContext(), mActivity.getResources().getString(R.string.native_adunitid_medium_new))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            if (mActivity.isDestroyed()) {
                                nativeAd.destroy();
                                return;
                            }
                            mNativeAdMedium = nativeAd;
                            admob_native_adView_medium = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.show_native_ad_medium_conf_include, null);
                            if (admob_native_adView_medium == null) {
                                return;
                            }

                            if (mNativeAdMedium.getAdChoicesInfo() != null) {
                                AdChoicesView adChoicesView = new AdChoicesView(admob_native_adView_medium.getContext());
                                admob_native_adView_medium.setAdChoicesView(adChoicesView);
                            }

                            if (mNativeAdMedium.getHeadline() != null) {
                                TextView headlineView = (TextView) admob_native_adView_medium.findViewById(R.id.ad_headline_text);
                                if (headlineView != null) {
                                    ((TextView) headlineView).setText(mNativeAdMedium.getHeadline());
                                }
                                admob_native_adView_medium.setHeadlineView(headlineView);
                            }
                            if (mNativeAdMedium.getBody() != null) {
                                TextView bodyView = (TextView) admob_native_adView_medium.findViewById(R.id.ad_body_text);
                                if (bodyView != null) {
                                    ((TextView) bodyView).setText(mNativeAdMedium.getBody());
                                    ((TextView) bodyView).setSelected(true);  // for marquee text scroll text horizontally.
                                }
                                admob_native_adView_medium.setBodyView(bodyView);
                            }
                            if (mNativeAdMedium.getAdvertiser() != null) {
                                TextView advertiserView = (TextView) admob_native_adView_medium.findViewById(R.id.ad_advertiser_text);
                                if (advertiserView != null) {
                                    ((TextView) advertiserView).setText(mNativeAdMedium.getAdvertiser());
                                }
                                admob_native_adView_medium.setAdvertiserView(advertiserView);
                            }
                            if (mNativeAdMedium.getCallToAction() != null) {
                                TextView adCallToActionView = (TextView) admob_native_adView_medium.findViewById(R.id.ad_call_to_action_button);
                                if (adCallToActionView != null) {
                                    ((TextView) adCallToActionView).setText(mNativeAdMedium.getCallToAction());
                                }
                                admob_native_adView_medium.setCallToActionView(adCallToActionView);
                            }

                            if (mNativeAdMedium.getMediaContent() != null) {
                                MediaView mediaView = admob_native_adView_medium.findViewById(R.id.ad_media_view);
                                if (mediaView != null) {
                                    mediaView.setMediaContent(mNativeAdMedium.getMediaContent());

                                    // Fires for each child the MediaView adds after
                                    // setMediaContent, so image children get adjustViewBounds as
                                    // they appear.
                                    mediaView.setOnHierarchyChangeListener(
                                            new ViewGroup.OnHierarchyChangeListener() {
                                                @Override
                                                public void onChildViewAdded(View parent, View child) {
                                                    if (child instanceof ImageView) {
                                                        ImageView imageView = (ImageView) child;
                                                        // Set to adjust view bounds to true, so that the image's aspect ratio is preserved.
                                                        imageView.setAdjustViewBounds(true);
                                                    }
                                                }

                                                @Override
                                                public void onChildViewRemoved(View parent, View child) {
                                                }
                                            });
                                }
                                admob_native_adView_medium.setMediaView(mediaView);
                            }

                            if (mNativeMediumAdContainer != null) {
                                mNativeMediumAdContainer.removeAllViews();
                                admob_native_adView_medium.setNativeAd(mNativeAdMedium);
                                mNativeMediumAdContainer.addView(admob_native_adView_medium);
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            final float scaleUpDown_scaleVal = 0.98f;
                            animateHelper.ClickIconScaleUpDownAlpha(admob_native_adView_medium, scaleUpDown_scaleVal, 1.0f, 10, 80);  //scale up/down and alpha effect.
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            Objects.toString(adError);  // avoid redundant warning.
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .setRequestMultipleImages(false)
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } else {

            // Clears the shared destroying flag before scheduling; the polling loads below check
            // it at the moment they fire.
            MainActivity.isOnDestroyingFlag = false;

            // If an old small banner exists, poll every 100 ms: each tick calls
            // destroySmallMediumNativeAD, which nulls the banner only once its status contains
            // "callback". For example, while a load is still pending ("request") a tick changes
            // nothing and reposts; after the callback sets "callback" the next tick destroys it
            // and the following tick loads a fresh banner. Every tick also empties both
            // containers.
            if (mInlineBannerSmall != null) {
                final Handler mInlineBannerSmallHandler = new Handler();
                mInlineBannerSmallHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (mInlineBannerSmall != null)  {
                            destroySmallMediumNativeAD();
                            // Reposts itself until the banner has been destroyed.
                            mInlineBannerSmallHandler.postDelayed(this, 100);
                        } else {
                            if (!MainActivity.isOnDestroyingFlag) {
                                loadInlineBannerSmallAD();
                            }
                            // Reached once the banner is null; the runnable has not reposted
                            // itself, so removeCallbacks ends the loop.
                            mInlineBannerSmallHandler.removeCallbacks(this);
                        }
                    }
                });
            } else {
                loadInlineBannerSmallAD();
            }

            // Same polling for the medium banner with its own handler; both loops may run
            // together, and each tick tears down both slots.
            if (mInlineBannerMedium != null) {
                final Handler mInlineBannerMediumHandler = new Handler();
                mInlineBannerMediumHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (mInlineBannerMedium != null)  {
                            destroySmallMediumNativeAD();
                            mInlineBannerMediumHandler.postDelayed(this, 100);
                        } else {
                            if (!MainActivity.isOnDestroyingFlag) {
                                loadInlineBannerMediumAD();
                            }
                            mInlineBannerMediumHandler.removeCallbacks(this);
                        }
                    }
                });
            } else {
                // Only loads while the shared destroying flag is clear.
                if (!MainActivity.isOnDestroyingFlag) {
                    loadInlineBannerMediumAD();
                }
            }
        }
    }

    /**
     * Builds the general page: prepares the language and translation lists, shows the general
     * layout, then binds each row to its static setting and attaches listeners. Rows share child
     * ids such as front_icon, attribution_text and back_icon, so the same member fields are
     * reassigned row after row and hold the last row's views when the method ends.
     */
    private void do_general_configuration() {
        mLanguageDescList = mContext.getResources().getStringArray(R.array.language_item_array);
        // Emoji entries for the language list adapter, one per row position, read by index when a
        // language is picked.
        mLangEmojiItemList = new String[]{"","","","","","","","","","","","","","","","","",""};

        // Codes come from resources; the title and description arrays start at the same length and
        // are replaced after sorting.
        mTarget_lang_code_array = mContext.getResources().getStringArray(R.array.translation_target_lang_item_array);
        mTransLanguageTitleList = new String[mTarget_lang_code_array.length];
        mTransLangDescriptionList = new String[mTarget_lang_code_array.length];

        // Language of the default locale, used as the country part of the locale whose display
        // language becomes each description.
        String DefaultCountryLang = Locale.getDefault().getLanguage();
        Map<String, String> trans_lang_map = new HashMap<>();
        Map<String, String> trans_lang_code_map = new HashMap<>();
        // A code shorter than 4 characters is a bare language; a longer one is split as two
        // letters, a separator and two letters, so "pt-BR" becomes Locale("pt", "BR"). The title
        // is that locale's name in its own language; the description is a display language in the
        // default locale.
        for (int i=0; i<mTarget_lang_code_array.length; i++) {
            String lang_code = mTarget_lang_code_array[i];
            Locale currentLocale = lang_code.length() < 4 ? new Locale(lang_code) : new Locale(lang_code.substring(0, 2), lang_code.substring(3, 5), "");
            mTransLanguageTitleList[i] = currentLocale.getDisplayName(currentLocale);
            mTransLangDescriptionList[i] = new Locale(lang_code, DefaultCountryLang).getDisplayLanguage();
            // Both maps are keyed by the description, so two codes with the same description keep
            // only the one read last.
            trans_lang_map.put(mTransLangDescriptionList[i], mTransLanguageTitleList[i]);
            trans_lang_code_map.put(mTransLangDescriptionList[i], mTarget_lang_code_array[i]);
        }
        // TreeMap sorts by description. Both TreeMaps share the same key set, so titles,
        // descriptions and codes pulled out here come in one alphabetical order and stay aligned
        // by index.
        SortedMap<String, String> sortedTransLangTitleMap = new TreeMap<>(trans_lang_map);
        mTransLanguageTitleList = sortedTransLangTitleMap.values().toArray(new String[0]);
        mTransLangDescriptionList = sortedTransLangTitleMap.keySet().toArray(new String[0]);
        SortedMap<String, String> sortedTransLangCodeMap = new TreeMap<>(trans_lang_code_map);
        mTarget_lang_code_array = sortedTransLangCodeMap.values().toArray(new String[0]);

        /* Show General configuration content. */
        mConfigurationTitle.setText(mContext.getResources().getString(R.string.conf_general_configuration));
        // Only one section layout is visible at a time.
        mNaviConfLayout.setVisibility(View.GONE);
        mGeneralConfLayout.setVisibility(View.VISIBLE);

        /* Distance unit setting */
        mMeasurementUnit = mGeneralConfLayout.findViewById(R.id.conf_measure_unit);
        mFrontIcon = mMeasurementUnit.findViewById(R.id.front_icon);
        mAttributionText = mMeasurementUnit.findViewById(R.id.attribution_text);
        mMeasurementUnitGr = mMeasurementUnit.findViewById(R.id.conf_2radio_group);
        mBackIcon = mMeasurementUnit.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.distance_unit_config_conf);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_measure_unit));
        mAttributionText.setSelected(true);
        RadioButton measurement_aaa = mMeasurementUnitGr.findViewById(R.id.conf_radio_aaa);
        measurement_aaa.setText("km");
        RadioButton measurement_bbb = mMeasurementUnitGr.findViewById(R.id.conf_radio_bbb);
        measurement_bbb.setText("mile");
        // Radio positions follow the unit index: 0 km, 1 mile. The listener is attached only after
        // this check, so loading the stored value does not fire it or show the explanation dialog.
        RadioButton RB_measurementUnit = (RadioButton)mMeasurementUnitGr.getChildAt(ImageButtonClickListener.clickCount_metric);
        RB_measurementUnit.setChecked(true);
        // Suffix for the bounds label below; index 1 means imperial.
        distanceUnit = ImageButtonClickListener.clickCount_metric == 1 ? " miles" : " km";
        mMeasurementUnitGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.conf_radio_aaa:
                        ImageButtonClickListener.clickCount_metric = 0;  // metric
                        if (DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text != null) {
                            DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text.setText("Km/h");
                        }
                        // Switching units also updates the drive screen's speed label if it exists
                        // and picks the nearby radius from the metric or imperial table at that
                        // table's own saved index.
                        PlaceRouteDriveManager.mNearbyRadiusMetric = PlaceRouteDriveManager.mRadiusMetricArray[ImageButtonClickListener.clickCount_radiusMetricIndex];
                        DriveModeManager.mAutoDrivingSpeed = 16.667F;  // drive by 60km/h
                        distanceUnit = " km";
                        break;
                    case R.id.conf_radio_bbb:
                        ImageButtonClickListener.clickCount_metric = 1;  // imperial
                        if (DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text != null) {
                            DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text.setText("MPH");
                        }
                        PlaceRouteDriveManager.mNearbyRadiusMetric = PlaceRouteDriveManager.mRadiusImperialArray[ImageButtonClickListener.clickCount_radiusImperialIndex];
                        // In the same unit as 16.667 for 60 km/h, 17.778 works out to 64 km/h,
                        // just under 40 mph.
                        DriveModeManager.mAutoDrivingSpeed = 17.778F;
                        distanceUnit = " miles";
                        break;
                }

                // An explanation dialog follows each unit change unless the activity is finishing;
                // its confirm callback does nothing more.
                if (!mActivity.isFinishing()) {
                    int infoMessage = ImageButtonClickListener.clickCount_metric == 0 ? R.string.distance_unit_content_metric : R.string.distance_unit_content_imperial;
                    cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext, R.string.distance_unit_title, infoMessage, new cwoodGlobalMethod.infoDialogClickListener() {
                        @Override
                        public void clickFinished() {

                        }
                    });
                }
            }
        });
        /* Hide back icon */
        mBackIcon.setVisibility(View.GONE);

        /* Orientation lock setting */
        mOrientationLock = mGeneralConfLayout.findViewById(R.id.conf_lock_orientation);
        mFrontIcon = mOrientationLock.findViewById(R.id.front_icon);
        mAttributionText = mOrientationLock.findViewById(R.id.attribution_text);
        mOrientationLockSwitch = mOrientationLock.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mOrientationLock.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.screen_rot_lock_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_orientation_lock));
        mAttributionText.setSelected(true);
        mOrientationLockSwitch.setChecked(ImageButtonClickListener.clickCount_screenRotLock);
        mBackIcon.setVisibility(View.GONE);

        mOrientationLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Locking updates the drive screen's lock button, when that view exists, with both
                // the image and a tag holding the drawable id, then sets the shared flag.
                if(isChecked){
                    if (DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton != null) {
                        DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_lock);
                        DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_lock);
                    }
                    ImageButtonClickListener.clickCount_screenRotLock = true;
                } else {
                    if (DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton != null) {
                        DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setImageResource(R.drawable.screen_rot_unlock);
                        DriveInfoDisplaySpeechManager.mScreenRotLockUnLockButtton.setTag(R.drawable.screen_rot_unlock);
                    }
                    ImageButtonClickListener.clickCount_screenRotLock = false;
                }
                // Applies the new lock state to this screen at once; onResume applies it again on
                // every return.
                DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
            }
        });

        /* Keep screen on setting */
        mKeepScreenOn = mGeneralConfLayout.findViewById(R.id.conf_keep_screen_on);
        mFrontIcon = mKeepScreenOn.findViewById(R.id.front_icon);
        mAttributionText = mKeepScreenOn.findViewById(R.id.attribution_text);
        mKeepScreenOnSwitch = mKeepScreenOn.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mKeepScreenOn.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.face_light_off_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_keep_screen_on));
        mAttributionText.setSelected(true);
        // Loaded from the shared flag but disabled, so the user cannot change it here.
        mKeepScreenOnSwitch.setChecked(ImageButtonClickListener.clickCount_screenOffLock);
        mKeepScreenOnSwitch.setEnabled(false);
        mBackIcon.setVisibility(View.GONE);

        /* Silent notification setting */
        mSilentNotification = mGeneralConfLayout.findViewById(R.id.conf_push_sound_on);
        mFrontIcon = mSilentNotification.findViewById(R.id.front_icon);
        mAttributionText = mSilentNotification.findViewById(R.id.attribution_text);
        mSilentNotificationSwitch = mSilentNotification.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mSilentNotification.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.notification_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_no_push_sound));
        mAttributionText.setSelected(true);
        mSilentNotificationSwitch.setChecked(ImageButtonClickListener.clickCount_silentNotification);
        mBackIcon.setVisibility(View.GONE);

        /* Golden Rooster bulletin show/hide */
        mGoldenRoosterShowHide = mGeneralConfLayout.findViewById(R.id.conf_gr_show_hide);
        mFrontIcon = mGoldenRoosterShowHide.findViewById(R.id.front_icon);
        mAttributionText = mGoldenRoosterShowHide.findViewById(R.id.attribution_text);
        mGoldenRoosterSwitch = mGoldenRoosterShowHide.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mGoldenRoosterShowHide.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.gr_gray);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_gr_show_hide));
        mAttributionText.setSelected(true);
        // Any non-zero mode counts as on; the listener stores 1 or 0, and exitActivity compares
        // the result with the onCreate value.
        mGoldenRoosterSwitch.setChecked(ImageButtonClickListener.clickCount_bulletinGRAnimMode != 0 ? true : false);
        mBackIcon.setVisibility(View.GONE);

        mGoldenRoosterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ImageButtonClickListener.clickCount_bulletinGRAnimMode = isChecked ? 1 : 0;
            }
        });

        /* Share my nickname setting */
        mShoutNicknameOn = mGeneralConfLayout.findViewById(R.id.conf_shout_nickname_on);
        mFrontIcon = mShoutNicknameOn.findViewById(R.id.front_icon);
        mAttributionText = mShoutNicknameOn.findViewById(R.id.attribution_text);
        mAttributionText_2 = mShoutNicknameOn.findViewById(R.id.attribution_text_2);
        mShoutNicknameSwitch = mShoutNicknameOn.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mShoutNicknameOn.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.shout_my_profile_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_shout_nickname_on));
        mAttributionText.setSelected(true);
        mAttributionText_2.setTextColor(mContext.getResources().getColor(R.color.colorShareProgressBlue));
        // The row's second text line is made visible and filled with a description in a blue
        // colour; the greeting and location rows below do the same.
        mAttributionText_2.setVisibility(View.VISIBLE);
        mAttributionText_2.setText(mContext.getResources().getString(R.string.conf_shout_nickname_description));
        mAttributionText_2.setSelected(true);
        mShoutNicknameSwitch.setChecked(ImageButtonClickListener.clickCount_shoutNicknameOn);
        mBackIcon.setVisibility(View.GONE);

        /* Login greeting setting */
        mLoginGreetingOn = mGeneralConfLayout.findViewById(R.id.conf_login_greeting_on);
        mFrontIcon = mLoginGreetingOn.findViewById(R.id.front_icon);
        mAttributionText = mLoginGreetingOn.findViewById(R.id.attribution_text);
        mAttributionText_2 = mLoginGreetingOn.findViewById(R.id.attribution_text_2);
        mLoginGreetingSwitch = mLoginGreetingOn.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mLoginGreetingOn.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.greeting_on_bubble);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_login_greeting_on));
        mAttributionText.setSelected(true);
        mAttributionText_2.setTextColor(mContext.getResources().getColor(R.color.colorShareProgressBlue));
        mAttributionText_2.setVisibility(View.VISIBLE);
        mAttributionText_2.setText(mContext.getResources().getString(R.string.conf_login_greeting_limit));
        mAttributionText_2.setSelected(true);
        mLoginGreetingSwitch.setChecked(ImageButtonClickListener.clickCount_loginGreetingOn);
        mBackIcon.setVisibility(View.GONE);

        /* Login location sharing setting */
        mLoginLocationOn = mGeneralConfLayout.findViewById(R.id.conf_login_location_on);
        mFrontIcon = mLoginLocationOn.findViewById(R.id.front_icon);
        mAttributionText = mLoginLocationOn.findViewById(R.id.attribution_text);
        mAttributionText_2 = mLoginLocationOn.findViewById(R.id.attribution_text_2);
        mLoginLocationSwitch = mLoginLocationOn.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mLoginLocationOn.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.place_info);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_login_location_on));
        mAttributionText.setSelected(true);
        mAttributionText_2.setTextColor(mContext.getResources().getColor(R.color.colorShareProgressBlue));
        mAttributionText_2.setVisibility(View.VISIBLE);
        mAttributionText_2.setText(mContext.getResources().getString(R.string.conf_login_location_limit));
        mAttributionText_2.setSelected(true);
        mLoginLocationSwitch.setChecked(ImageButtonClickListener.clickCount_loginLocationOn);
        mBackIcon.setVisibility(View.GONE);

        /* Global Life info. promotion notice setting */
        mGlobalLifePromotePushOn = mGeneralConfLayout.findViewById(R.id.conf_gl_promote_push_on);
        mFrontIcon = mGlobalLifePromotePushOn.findViewById(R.id.front_icon);
        mAttributionText = mGlobalLifePromotePushOn.findViewById(R.id.attribution_text);
        mGLPromotePushSwitch = mGlobalLifePromotePushOn.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mGlobalLifePromotePushOn.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.global_earth_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_global_life_promotion_notice_on));
        mAttributionText.setSelected(true);
        mGLPromotePushSwitch.setChecked(ImageButtonClickListener.clickCount_global_life_promote_push);
        mBackIcon.setVisibility(View.GONE);

        /* Live share On-air panel notice setting */
        mLiveShareOnairPushOn = mGeneralConfLayout.findViewById(R.id.conf_live_share_push_on);
        mFrontIcon = mLiveShareOnairPushOn.findViewById(R.id.front_icon);
        mAttributionText = mLiveShareOnairPushOn.findViewById(R.id.attribution_text);
        mLiveSharePushSwitch = mLiveShareOnairPushOn.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mLiveShareOnairPushOn.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.live_share_popup_out);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_live_share_onair_notice_on));
        mAttributionText.setSelected(true);
        mLiveSharePushSwitch.setChecked(ImageButtonClickListener.clickCount_live_share_onair_push);
        mBackIcon.setVisibility(View.GONE);

        /* Login greetings text input dialog. */
        mLoginGreetings = mGeneralConfLayout.findViewById(R.id.conf_login_greetings);
        mLoginGreetingsIcon = mLoginGreetings.findViewById(R.id.front_icon);
        mAttributionText = mLoginGreetings.findViewById(R.id.attribution_text);
        mLoginGreetingsText = mLoginGreetings.findViewById(R.id.description_text);
        mBackIcon = mLoginGreetings.findViewById(R.id.back_icon);
        mLoginGreetingsIcon.setImageResource(R.drawable.translation_input);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_login_greetings));
        mAttributionText.setSelected(true);
        // The saved greeting is shown in brackets and refreshed after each save from the edit
        // card.
        mLoginGreetingsText.setText("[  " + ImageButtonClickListener.clickCount_loginGreetings + "  ]");
        mLoginGreetingsText.setSelected(true);
        mBackIcon.setVisibility(View.GONE);
        // Tapping plays the icon animation, then after 250 ms adds an edit card on top of the
        // activity's content root. The card is not a Dialog; it stays until the save button
        // removes it or the back-key handler from attachBackKeyListener acts on it.
        mLoginGreetings.setOnClickListener(new View.OnClickListener() { // Login Greetings Editor
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mLoginGreetingsIcon);
                mLoginGreetingsIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The content root of this window receives the card, so it covers the
                        // whole settings page.
                        ViewGroup vGroup = (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                        View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card,null);
                        /* add the edit text view to main(Home page) container... */
                        vGroup.addView(editDialogView);

                        // Lets the back key close the card instead of leaving the activity.
                        cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

                        TextView editCard_title = editDialogView.findViewById(R.id.editCard_title);
                        EditText editDestinationText = editDialogView.findViewById(R.id.edit_dialog_edittext);
                        ImageButton saveButton = editDialogView.findViewById(R.id.saveButton_in_editCard);

                        editCard_title.setText(mContext.getResources().getString(R.string.conf_login_greetings));
                        // The current greeting is only a hint, so the field starts empty and an
                        // empty save keeps the old text.
                        editDestinationText.setHint(ImageButtonClickListener.clickCount_loginGreetings);
                        editDestinationText.requestFocus();
                        editDestinationText.setSelection(editDestinationText.getText().length()); // move cursor to end of the text
                        editDestinationText.setInputType(InputType.TYPE_CLASS_TEXT);

                        // The keyboard is shown for the new field and hidden again when the card
                        // is saved.
                        PlaceSearchActivity.showKeyboard(mActivity, mContext); // show edit text keyboard...

                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateHelper.ClickIconScaleUpDownAlpha(saveButton, 1.4f, 1.0f, 10L, 100L);
                                saveButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A new greeting is accepted only with at least two
                                        // characters; "A" keeps the previous greeting while "Hi"
                                        // replaces it. Either way the value is written to
                                        // preferences and the card closes.
                                        ImageButtonClickListener.clickCount_loginGreetings = (!editDestinationText.getText().toString().equals(""))  &&  (editDestinationText.getText().length() >= 2) ? editDestinationText.getText().toString() : ImageButtonClickListener.clickCount_loginGreetings;

                                        try {
                                            SharedPreference.write(SharedPreference.LOGIN_GREETINGS_TEXT, ImageButtonClickListener.clickCount_loginGreetings);
                                            /* clear focus from the edit text view and hide the keyboard, and remove edit text view from the layout... */
                                            editDialogView.clearFocus();
                                            // Focus is cleared and the keyboard hidden before the
                                            // card leaves the layout.
                                            PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                            vGroup.removeView(editDialogView);
                                            mLoginGreetingsText.setText("[  " + ImageButtonClickListener.clickCount_loginGreetings + "  ]");

                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 250);
                            }
                        });
                    }
                }, 250);
            }
        });

        /* Webpage of interest setting */
        mPreferredSite = mGeneralConfLayout.findViewById(R.id.conf_preferred_site);
        mPreferredSiteIcon = mPreferredSite.findViewById(R.id.front_icon);
        mAttributionText = mPreferredSite.findViewById(R.id.attribution_text);
        mPreferredSiteText = mPreferredSite.findViewById(R.id.description_text);
        mAttributionText_2 = mPreferredSite.findViewById(R.id.attribution_text_2);
        mBackIcon = mPreferredSite.findViewById(R.id.back_icon);
        mPreferredSiteIcon.setImageResource(R.drawable.web_page);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_preferred_site_title));
        mAttributionText.setSelected(true);
        mPreferredSiteText.setText("[  " + ImageButtonClickListener.clickCount_preferredSiteUrl + "  ]");
        mPreferredSiteText.setSelected(true);
        mAttributionText_2.setTextColor(mContext.getResources().getColor(R.color.colorShareProgressBlue));
        mAttributionText_2.setVisibility(View.VISIBLE);
        mAttributionText_2.setText(mContext.getResources().getString(R.string.conf_preferred_site_description));
        mAttributionText_2.setSelected(true);
        mBackIcon.setVisibility(View.GONE);
        mPreferredSite.setOnClickListener(new View.OnClickListener() { // Preferred Webpage URL editor
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mPreferredSiteIcon);
                mPreferredSiteIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup vGroup = (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                        View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card,null);
                        /* add the edit text view to main(Home page) container... */
                        vGroup.addView(editDialogView);

                        cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

                        TextView editCard_title = editDialogView.findViewById(R.id.editCard_title);
                        EditText editDestinationText = editDialogView.findViewById(R.id.edit_dialog_edittext);
                        ImageButton saveButton = editDialogView.findViewById(R.id.saveButton_in_editCard);

                        editCard_title.setText(mContext.getResources().getString(R.string.conf_preferred_site_title));
                        // Unlike the greeting, the current URL is placed in the field as text,
                        // with the cursor moved to its end.
                        editDestinationText.setText(ImageButtonClickListener.clickCount_preferredSiteUrl);
                        editDestinationText.requestFocus();
                        editDestinationText.setSelection(editDestinationText.getText().length()); // move cursor to end of the text
                        editDestinationText.setInputType(InputType.TYPE_CLASS_TEXT);

                        PlaceSearchActivity.showKeyboard(mActivity, mContext); // show edit text keyboard...

                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateHelper.ClickIconScaleUpDownAlpha(saveButton, 1.4f, 1.0f, 10L, 100L);
                                saveButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Needs at least 7 characters; a 6-character entry keeps
                                        // the previous URL. The value is written and shown at
                                        // once, and exitActivity later reports whether it differs
                                        // from the onCreate value.
                                        ImageButtonClickListener.clickCount_preferredSiteUrl = (!editDestinationText.getText().toString().isEmpty()) && (editDestinationText.getText().length() >= 7) ? editDestinationText.getText().toString() : ImageButtonClickListener.clickCount_preferredSiteUrl;
                                        try {
                                            SharedPreference.write(SharedPreference.PREFERRED_SITE_URL, ImageButtonClickListener.clickCount_preferredSiteUrl);
                                            /* clear focus from the edit text view and hide the keyboard, and remove edit text view from the layout... */
                                            editDialogView.clearFocus();
                                            PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                            vGroup.removeView(editDialogView);
                                            mPreferredSiteText.setText("[  " + ImageButtonClickListener.clickCount_preferredSiteUrl + "  ]");

                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 250);
                            }
                        });
                    }
                }, 250);
            }
        });

        /* Language setting */
        mLanguage = mGeneralConfLayout.findViewById(R.id.conf_in_app_language);
        mLanguageSelectIcon = mLanguage.findViewById(R.id.front_icon);
        mAttributionText = mLanguage.findViewById(R.id.attribution_text);
        mLanguageName = mLanguage.findViewById(R.id.description_text);
        mLanguageEmojiFlag = mLanguage.findViewById(R.id.emoji_text);
        mBackIcon = mLanguage.findViewById(R.id.back_icon);
        mLanguageSelectIcon.setImageResource(R.drawable.language);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_language));
        mAttributionText.setSelected(true);
        mLanguageName.setText("");
        // The stored locale code, or "device_lang" when none is stored, is looked up in
        // gSupportLangList; the name at the same index in mLanguageDescList is shown.
        final String lang_countryCode = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        for (int i=0; i<cwoodGlobalMethod.gSupportLangList.length; i++) {
            if (lang_countryCode.equals(cwoodGlobalMethod.gSupportLangList[i])) {
                mLanguageName.setText(mLanguageDescList[i]);
                break;
            }
        }

        // No match leaves the text empty, so the default locale's display name is shown instead.
        if (mLanguageName.getText().equals("")) {
            // in case, no locale is set yet
            mLanguageName.setText(Locale.getDefault().getDisplayName());
        }

        mLanguageEmojiFlag.setVisibility(View.GONE);
        mBackIcon.setVisibility(View.GONE);
        mLanguage.setOnClickListener(new View.OnClickListener() { // ApplicationLanguage selecting list
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mLanguageSelectIcon);
                mLanguageSelectIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rows come from mLangEmojiItemList and mLanguageDescList, both indexed
                        // like gSupportLangList.
                        EmojiTextCheckMarkListAdapter langSelAdapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext, mLangEmojiItemList, mLanguageDescList);

                        // No row is preselected; the name view is passed along with the adapter.
                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list,
                                R.string.sel_lang_title, langSelAdapter, -1, mLanguageName, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(final int indexClicked) {
                                        mLanguageName.setText(mLanguageDescList[indexClicked]);
                                        mLanguageEmojiFlag.setText(mLangEmojiItemList[indexClicked]);

                                        if (!mActivity.isFinishing()) {
                                            // The new locale is saved only after the user confirms
                                            // this dialog; picking a row alone changes just the
                                            // shown name.
                                            cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.locale_change_title, R.string.locale_change_content, new cwoodGlobalMethod.infoDialogClickListener() {
                                                @Override
                                                public void clickFinished() {
                                                    // The picked code is stored, and the voice names are
                                                    // reset because the saved voices belong to the old
                                                    // language.
                                                    SharedPreference.write(SharedPreference.APPLICATION_LOCALE, cwoodGlobalMethod.gSupportLangList[indexClicked]);
                                                    /* Reset voice preference for the new locale. */
                                                    SystemAudioManager.clickCount_voice_gender = 0;
                                                    SystemAudioManager.clickCount_voice_female_name = "NONE";
                                                    SystemAudioManager.clickCount_voice_male_name = "NONE";
                                                    SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, Integer.valueOf(SystemAudioManager.clickCount_voice_gender));
                                                    SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, SystemAudioManager.clickCount_voice_female_name);
                                                    SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, SystemAudioManager.clickCount_voice_male_name);
                                                    /* Update the topic to get FCM message for the locale changed. */
                                                    String lang_code = lang_countryCode.startsWith("zh") ? lang_countryCode : lang_countryCode.substring(0,2);
                                                    String deviceTopic = "gr_" + lang_code + "_users";
                                                    SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBSCRIBED, false);
                                                    // The restart waits for the unsubscribe task to
                                                    // complete, whether it succeeded or failed.
                                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(deviceTopic)
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    /* To make the changes take effect on the GR UI, restart the activity acting as the main. */
                                                                    Intent intent = new Intent(mContext, MainActivity.class);
                                                                    // Carries the ad-free session count into the new
                                                                    // main activity; CLEAR_TASK together with NEW_TASK
                                                                    // drops the current task so it starts again from
                                                                    // MainActivity.
                                                                    intent.putExtra(mActivity.getResources().getString(R.string.gr_reward_ad_free_session), MainActivity.mADFreeSessionNum);
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                    // This activity finishes before the new task starts,
                                                                    // so no result is returned to the caller on this
                                                                    // path.
                                                                    finish();
                                                                    startActivity(intent);
                                                                }
                                                            });
                                                }
                                            });
                                        }
                                    }
                                }
                        );
                    }
                }, 250);
            }
        });

        /**
         * Place search setting.
         */
        /* Place search restriction */
        mPlaceSearchRestriction = mGeneralConfLayout.findViewById(R.id.conf_place_search_restriction);
        mFrontIcon = mPlaceSearchRestriction.findViewById(R.id.front_icon);
        mAttributionText = mPlaceSearchRestriction.findViewById(R.id.attribution_text);
        mPlaceSearchRestrictionGr = mPlaceSearchRestriction.findViewById(R.id.conf_3radio_group);
        mBackIcon = mPlaceSearchRestriction.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.map_search_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_place_search_restriction));
        mAttributionText.setSelected(true);
        RadioButton placeSearchRest_aaa = mPlaceSearchRestrictionGr.findViewById(R.id.conf_radio_aaa);
        placeSearchRest_aaa.setText("global");
        RadioButton placeSearchRest_bbb = mPlaceSearchRestrictionGr.findViewById(R.id.conf_radio_bbb);
        placeSearchRest_bbb.setText("country");
        RadioButton placeSearchRest_ccc = mPlaceSearchRestrictionGr.findViewById(R.id.conf_radio_ccc);
        placeSearchRest_ccc.setText("region");
        // The restriction index doubles as the radio position: 0 global, 1 country, 2 region.
        RadioButton RB_placeSearchRest = (RadioButton)mPlaceSearchRestrictionGr.getChildAt(ImageButtonClickListener.clickCount_placeSearchRestriction);
        RB_placeSearchRest.setChecked(true);
        mBackIcon.setVisibility(View.GONE);

        /* Search Bounds restriction */
        mPlaceSearchBounds = mGeneralConfLayout.findViewById(R.id.conf_place_search_bounds);
        mFrontIcon = mPlaceSearchBounds.findViewById(R.id.front_icon);
        mAttributionText = mPlaceSearchBounds.findViewById(R.id.attribution_text);
        mPlaceSearchBoundsSeekbar = mPlaceSearchBounds.findViewById(R.id.conf_seekbar);
        mPlaceSearchBoundsSeekbarTV = mPlaceSearchBounds.findViewById(R.id.conf_seekbar_text);
        mBackIcon = mPlaceSearchBounds.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.bounds_on_map);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_place_search_bounds));
        mAttributionText.setSelected(true);
        mBackIcon.setVisibility(View.GONE);
        // The bar runs 0 to 1000. A stored distance of exactly 5, the minimum, is shown as
        // progress 0; other values map directly.
        mPlaceSearchBoundsSeekbar.setMax(1000);
        // The label shows the stored value with the unit suffix, not the raw progress.
        mPlaceSearchBoundsSeekbar.setProgress(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance == 5 ? 0 : ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);
        mPlaceSearchBoundsSeekbarTV.setText(String.valueOf(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance) + distanceUnit);
        mPlaceSearchBoundsSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isTouched) {
                // For example progress 123 shows 120, and progress 3 snaps to 0 so the label shows
                // the floor of 5.
                int steppedProgress = (i / 5) * 5; // snap progress to steps of 5
                mPlaceSearchBoundsSeekbarTV.setText(String.valueOf(Math.max(steppedProgress, 5)) + distanceUnit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The distance is stored only when the drag ends, with the same snapping and floor
                // as the label.
                ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance = Math.max((seekBar.getProgress() / 5) * 5, 5);
            }
        });

        /* Search country restriction */
        mPlaceSearchCountry = mGeneralConfLayout.findViewById(R.id.conf_place_search_country);
        mFrontFlagIcon = mPlaceSearchCountry.findViewById(R.id.front_icon);
        mAttributionText = mPlaceSearchCountry.findViewById(R.id.attribution_text);
        mCountryName = mPlaceSearchCountry.findViewById(R.id.description_text);
        mCountryEmojiFlag = mPlaceSearchCountry.findViewById(R.id.emoji_text);
        mBackIcon = mPlaceSearchCountry.findViewById(R.id.back_icon);
        mFrontFlagIcon.setImageResource(R.drawable.flag_on_map);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_place_search_country));
        mAttributionText.setSelected(true);

        // With no code stored, the system locale's country is used and kept in the shared field;
        // the general save step persists it.
        if (ImageButtonClickListener.clickCount_placeSearchCountryCode == null) {
            String countryCode;
            if (Build.VERSION.SDK_INT >= 24) {
                countryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
            } else {
                countryCode = Resources.getSystem().getConfiguration().locale.getCountry();
            }
            ImageButtonClickListener.clickCount_placeSearchCountryCode = countryCode;
        }
        // The country name comes from a locale built with the default language and the stored
        // country.
        Locale currentLocale = new Locale(Locale.getDefault().getLanguage(), ImageButtonClickListener.clickCount_placeSearchCountryCode);
        mCountryName.setText(currentLocale.getDisplayCountry());
        mCountryEmojiFlag.setText(countryCodeToEmoji(ImageButtonClickListener.clickCount_placeSearchCountryCode));
        mBackIcon.setVisibility(View.GONE);

        mPlaceSearchCountry.setOnClickListener(new View.OnClickListener() {  // Place search country list
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mFrontFlagIcon);
                mFrontFlagIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Every ISO country is listed, sorted by its display name in the default
                        // locale; the codes travel as the adapter's emoji base strings. Two
                        // countries with the same display name would collapse into one entry.
                        String[] countries = Locale.getISOCountries();
                        int countryNumbers = countries.length;
                        Map<String, String> map = new HashMap<>();

                        for (String country : countries) {
                            Locale currentLocale = new Locale("", country);
                            map.put(currentLocale.getDisplayCountry(), country);
                        }
                        // Keys are names and values are codes, so both arrays below come out in
                        // the same order.
                        SortedMap<String, String> sortedCountryMap = new TreeMap<>(map);

                        final String[] countryCodeArray = sortedCountryMap.values().toArray(new String[0]);
                        final String[] countryNameArray = sortedCountryMap.keySet().toArray(new String[0]);

                        EmojiTextCheckMarkListAdapter CountrySelectAdapter = new EmojiTextCheckMarkListAdapter(
                                mActivity, mContext, countryCodeArray, countryNameArray);

                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list,
                                R.string.sel_place_country_title, CountrySelectAdapter, -1, mCountryEmojiFlag, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(final int indexClicked) {
                                        // The adapter returns the title, emoji and base string for
                                        // the picked row.
                                        String selectedCountry = CountrySelectAdapter.getItemTitle(indexClicked);
                                        String countrySelectedFlag = CountrySelectAdapter.getItemEmojiString(indexClicked);
                                        String countrySelectedCode = CountrySelectAdapter.getItemEmojiBaseString(indexClicked);

                                        mCountryName.setText(selectedCountry);
                                        mCountryEmojiFlag.setText(countrySelectedFlag);

                                        // Only a two-letter code is stored as the search country;
                                        // anything else shows a toast and keeps the old code,
                                        // though the name and flag text above have already
                                        // changed.
                                        if ((countrySelectedCode.length() == 2) && (Character.isAlphabetic(countrySelectedCode.codePointAt(0))) && (Character.isAlphabetic(countrySelectedCode.codePointAt(1)))) {
                                            ImageButtonClickListener.clickCount_placeSearchCountryCode = countrySelectedCode;
                                        } else {
                                            if (!mActivity.isFinishing() && (mToast != null)) {
                                                mToast.setText(R.string.fail_country_code_tst);
                                                mToast.show();
                                            }
                                        }

                                        if (ImageButtonClickListener.exitButtonClickedFlag) {

                                        }
                                    }
                                }
                        );
                    }
                }, 250);
            }
        });

        /* Set place search view appearance */
        if (ImageButtonClickListener.clickCount_placeSearchRestriction == 0) {  // global
            // Initial state for the stored restriction: global disables both the country and
            // bounds rows, country enables only the country row, region enables only the bounds
            // row. Icons and text colours mark the active row.
            for (int i=0; i<mPlaceSearchCountry.getChildCount(); i++) {// country item
                View viewElement = mPlaceSearchCountry.getChildAt(i);
                viewElement.setEnabled(false);
            }
            mFrontFlagIcon = mPlaceSearchCountry.findViewById(R.id.front_icon);
            mFrontFlagIcon.setImageResource(R.drawable.flag_on_map);
            for (int i=0; i<mPlaceSearchBounds.getChildCount(); i++) {// bounds item
                View viewElement = mPlaceSearchBounds.getChildAt(i);
                viewElement.setEnabled(false);
            }
            ImageView frontIcon = mPlaceSearchBounds.findViewById(R.id.front_icon);
            frontIcon.setImageResource(R.drawable.bounds_on_map);
            frontIcon = mPlaceSearchRestriction.findViewById(R.id.front_icon);
            frontIcon.setImageResource(R.drawable.global_earth_on_icon);
            // The country row container is disabled as well as its children, so taps on the row do
            // not open the list.
            mPlaceSearchCountry.setEnabled(false);
            mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
            mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
            mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));

        } else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 1) { // country
            mPlaceSearchCountry.setEnabled(true);
            for (int i=0; i<mPlaceSearchCountry.getChildCount(); i++) {// country item
                View viewElement = mPlaceSearchCountry.getChildAt(i);
                viewElement.setEnabled(true);
            }
            mFrontFlagIcon = mPlaceSearchCountry.findViewById(R.id.front_icon);
            mFrontFlagIcon.setImageResource(R.drawable.flag_on_map_on);
            for (int i=0; i<mPlaceSearchBounds.getChildCount(); i++) {// bounds item
                View viewElement = mPlaceSearchBounds.getChildAt(i);
                viewElement.setEnabled(false);
            }
            ImageView frontIcon = mPlaceSearchBounds.findViewById(R.id.front_icon);
            frontIcon.setImageResource(R.drawable.bounds_on_map);
            frontIcon = mPlaceSearchRestriction.findViewById(R.id.front_icon);
            frontIcon.setImageResource(R.drawable.map_search_icon);
            mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));

        } else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 2) { // region
            for (int i=0; i<mPlaceSearchCountry.getChildCount(); i++) {// country item
                View viewElement = mPlaceSearchCountry.getChildAt(i);
                viewElement.setEnabled(false);
            }
            mFrontFlagIcon = mPlaceSearchCountry.findViewById(R.id.front_icon);
            mFrontFlagIcon.setImageResource(R.drawable.flag_on_map);
            for (int i=0; i<mPlaceSearchBounds.getChildCount(); i++) {// bounds item
                View viewElement = mPlaceSearchBounds.getChildAt(i);
                viewElement.setEnabled(true);
            }
            ImageView frontIcon = mPlaceSearchBounds.findViewById(R.id.front_icon);
            frontIcon.setImageResource(R.drawable.bounds_on_map_on);
            frontIcon = mPlaceSearchRestriction.findViewById(R.id.front_icon);
            frontIcon.setImageResource(R.drawable.map_search_icon);
            mPlaceSearchCountry.setEnabled(false);
            mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
            mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
            mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));

        }

        // Applies the same three visual states as the setup above when the radio changes, then
        // stores the new index in the shared field; it is persisted on pause.
        mPlaceSearchRestrictionGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId) {
                    case R.id.conf_radio_aaa: { // global
                        for (int i=0; i<mPlaceSearchCountry.getChildCount(); i++) {// country item
                            View viewElement = mPlaceSearchCountry.getChildAt(i);
                            viewElement.setEnabled(false);
                        }
                        mFrontFlagIcon = mPlaceSearchCountry.findViewById(R.id.front_icon);
                        mFrontFlagIcon.setImageResource(R.drawable.flag_on_map);
                        for (int i=0; i<mPlaceSearchBounds.getChildCount(); i++) {// bounds item
                            View viewElement = mPlaceSearchBounds.getChildAt(i);
                            viewElement.setEnabled(false);
                        }
                        ImageView frontIcon = mPlaceSearchBounds.findViewById(R.id.front_icon);
                        frontIcon.setImageResource(R.drawable.bounds_on_map);
                        frontIcon = mPlaceSearchRestriction.findViewById(R.id.front_icon);
                        frontIcon.setImageResource(R.drawable.global_earth_on_icon);
                        mPlaceSearchCountry.setEnabled(false);
                        mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));

                        // Stored after the views are updated; the general save step writes it to
                        // preferences.
                        ImageButtonClickListener.clickCount_placeSearchRestriction = 0;

                        break;
                    }
                    case R.id.conf_radio_bbb: { // country
                        mPlaceSearchCountry.setEnabled(true);
                        for (int i=0; i<mPlaceSearchCountry.getChildCount(); i++) {// country item
                            View viewElement = mPlaceSearchCountry.getChildAt(i);
                            viewElement.setEnabled(true);
                        }
                        mFrontFlagIcon = mPlaceSearchCountry.findViewById(R.id.front_icon);
                        mFrontFlagIcon.setImageResource(R.drawable.flag_on_map_on);
                        for (int i=0; i<mPlaceSearchBounds.getChildCount(); i++) {// bounds item
                            View viewElement = mPlaceSearchBounds.getChildAt(i);
                            viewElement.setEnabled(false);
                        }
                        ImageView frontIcon = mPlaceSearchBounds.findViewById(R.id.front_icon);
                        frontIcon.setImageResource(R.drawable.bounds_on_map);
                        frontIcon = mPlaceSearchRestriction.findViewById(R.id.front_icon);
                        frontIcon.setImageResource(R.drawable.map_search_icon);
                        mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                        mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
                        mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));

                        ImageButtonClickListener.clickCount_placeSearchRestriction = 1;

                        break;
                    }
                    case R.id.conf_radio_ccc: { // region
                        for (int i=0; i<mPlaceSearchCountry.getChildCount(); i++) {// country item
                            View viewElement = mPlaceSearchCountry.getChildAt(i);
                            viewElement.setEnabled(false);
                        }
                        mFrontFlagIcon = mPlaceSearchCountry.findViewById(R.id.front_icon);
                        mFrontFlagIcon.setImageResource(R.drawable.flag_on_map);
                        for (int i=0; i<mPlaceSearchBounds.getChildCount(); i++) {// bounds item
                            View viewElement = mPlaceSearchBounds.getChildAt(i);
                            viewElement.setEnabled(true);
                        }
                        ImageView frontIcon = mPlaceSearchBounds.findViewById(R.id.front_icon);
                        frontIcon.setImageResource(R.drawable.bounds_on_map_on);
                        frontIcon = mPlaceSearchRestriction.findViewById(R.id.front_icon);
                        frontIcon.setImageResource(R.drawable.map_search_icon);
                        mPlaceSearchCountry.setEnabled(false);
                        mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
                        mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));

                        ImageButtonClickListener.clickCount_placeSearchRestriction = 2;
                        break;
                    }
                }
            }
        });

        /* Translation Input Method UI */
        mTransInputMethodRelLayout = mGeneralConfLayout.findViewById(R.id.conf_translator_input_method);
        mFrontIcon = mTransInputMethodRelLayout.findViewById(R.id.front_icon);
        mAttributionText = mTransInputMethodRelLayout.findViewById(R.id.attribution_text);
        mTransInputMethodGr = mTransInputMethodRelLayout.findViewById(R.id.conf_3radio_group);
        mBackIcon = mTransInputMethodRelLayout.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.translation_input);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_translator_input_method));
        mAttributionText.setSelected(true);
        RadioButton input_aaa = mTransInputMethodGr.findViewById(R.id.conf_radio_aaa);
        input_aaa.setText("text");
        RadioButton input_bbb = mTransInputMethodGr.findViewById(R.id.conf_radio_bbb);
        input_bbb.setText("speech");
        RadioButton input_ccc = mTransInputMethodGr.findViewById(R.id.conf_radio_ccc);
        input_ccc.setText("camera");
        // The stored input method picks the checked button.
        RadioButton RB_input = (RadioButton)mTransInputMethodGr.getChildAt(ImageButtonClickListener.clickCount_TranslationInputMethod);
        RB_input.setChecked(true);
        // All input-method radios are disabled; this row only shows the current choice.
        for (int i=0; i<mTransInputMethodGr.getChildCount(); i++) {// input method is not selectable here
            View viewElement = mTransInputMethodGr.getChildAt(i);
            viewElement.setEnabled(false);
        }
        mBackIcon.setVisibility(View.VISIBLE);

        /* Translation Output Method UI */
        mTransOutputMethodRelLayout = mGeneralConfLayout.findViewById(R.id.conf_translator_output_method);
        mFrontIcon = mTransOutputMethodRelLayout.findViewById(R.id.front_icon);
        mAttributionText = mTransOutputMethodRelLayout.findViewById(R.id.attribution_text);
        mTransOutputMethodGr = mTransOutputMethodRelLayout.findViewById(R.id.conf_2radio_group);
        mBackIcon = mTransOutputMethodRelLayout.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.translation_output);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_translator_output_method));
        mAttributionText.setSelected(true);
        RadioButton output_aaa = mTransOutputMethodGr.findViewById(R.id.conf_radio_aaa);
        output_aaa.setText("text");
        RadioButton output_bbb = mTransOutputMethodGr.findViewById(R.id.conf_radio_bbb);
        output_bbb.setText("speech");
        RadioButton RB_output = (RadioButton)mTransOutputMethodGr.getChildAt(ImageButtonClickListener.clickCount_TranslationOutputMethod);
        RB_output.setChecked(true);
        for (int i=0; i<mTransOutputMethodGr.getChildCount(); i++) {// output method is not selectable here
            View viewElement = mTransOutputMethodGr.getChildAt(i);
            viewElement.setEnabled(false);
        }
        mBackIcon.setVisibility(View.VISIBLE);

        /* Auto Language Detection Switch */
        mAutoLangDetectRelLayout = mGeneralConfLayout.findViewById(R.id.conf_auto_language_detection);
        mFrontIcon = mAutoLangDetectRelLayout.findViewById(R.id.front_icon);
        mAttributionText = mAutoLangDetectRelLayout.findViewById(R.id.attribution_text);
        mAutoLangDetectSwitch = mAutoLangDetectRelLayout.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mAutoLangDetectRelLayout.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.translation_auto_detect);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_translator_auto_lang_detect));
        mAttributionText.setSelected(true);
        mAutoLangDetectSwitch.setChecked(ImageButtonClickListener.clickCount_TransAutoLangDetect);
        // Auto language detection is shown but cannot be changed here.
        mAutoLangDetectSwitch.setEnabled(false);
        mBackIcon.setVisibility(View.GONE);

        /* Translation Output target language */
        mTransLangRelLayout = mGeneralConfLayout.findViewById(R.id.conf_translator_target_lang);
        mTransTargetLangIcon = mTransLangRelLayout.findViewById(R.id.front_icon);
        mAttributionText = mTransLangRelLayout.findViewById(R.id.attribution_text);
        mTransLangName = mTransLangRelLayout.findViewById(R.id.description_text);
        mTransLangEmojiFlag = mTransLangRelLayout.findViewById(R.id.emoji_text);
        mBackIcon = mTransLangRelLayout.findViewById(R.id.back_icon);
        mTransTargetLangIcon.setImageResource(R.drawable.translation_target_lang);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_translator_target_language));
        mAttributionText.setSelected(true);

        Locale targetLang_locale;
        // Parsed the same way as the target list; with no stored language the shared field becomes
        // "en", which is not persisted here.
        if (ImageButtonClickListener.clickCount_TranslationTargetLang != null) {
            targetLang_locale = ImageButtonClickListener.clickCount_TranslationTargetLang.length()<4 ? new Locale(ImageButtonClickListener.clickCount_TranslationTargetLang) : new Locale(ImageButtonClickListener.clickCount_TranslationTargetLang.substring(0, 2), ImageButtonClickListener.clickCount_TranslationTargetLang.substring(3, 5), "");
        } else {  // English by default...
            ImageButtonClickListener.clickCount_TranslationTargetLang = "en";
            targetLang_locale = new Locale(ImageButtonClickListener.clickCount_TranslationTargetLang);
        }
        mTransLangName.setText(targetLang_locale.getDisplayName(targetLang_locale));
        mTransLangEmojiFlag.setVisibility(View.GONE);
        mBackIcon.setVisibility(View.GONE);

        mTransLangRelLayout.setOnClickListener(new View.OnClickListener() { // Translation Target Language selecting list
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mTransTargetLangIcon);
                mTransTargetLangIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rows come from the sorted title and description arrays.
                        TitleDescriptionCheckMarkListAdapter transLangEntryAdapter = new TitleDescriptionCheckMarkListAdapter(mActivity, mContext, mTransLanguageTitleList, mTransLangDescriptionList);

                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list_with_exit_button,
                                R.string.sel_trans_lang_title, transLangEntryAdapter, -1, mTransLangName, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(final int indexClicked) {
                                        mTransLangName.setText(mTransLanguageTitleList[indexClicked]);
                                        mTransLangEmojiFlag.setText(mTransLangDescriptionList[indexClicked]);
                                        // Index into the sorted code array, aligned with the
                                        // titles shown in the dialog; the choice is persisted at
                                        // once rather than on pause.
                                        ImageButtonClickListener.clickCount_TranslationTargetLang = mTarget_lang_code_array[indexClicked];
                                        SharedPreference.write(SharedPreference.TRANSLATION_TARGET_LANG, ImageButtonClickListener.clickCount_TranslationTargetLang);
                                    }
                                }
                        );
                    }
                }, 250);
            }
        });

        /* Virtual Compass setting */
        mVitualCompass = mGeneralConfLayout.findViewById(R.id.conf_virtual_compass_on_place);
        mFrontIcon = mVitualCompass.findViewById(R.id.front_icon);
        mAttributionText = mVitualCompass.findViewById(R.id.attribution_text);
        mVitualCompassSwitch = mVitualCompass.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mVitualCompass.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.compass_icon_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_compass_on_searched_place));
        mAttributionText.setSelected(true);
        mVitualCompassSwitch.setChecked(GoogleMapClient.clickCount_virtualCompass);
        mBackIcon.setVisibility(View.GONE);

        /* Moving map with tilting mode setting */
        mMapTravese = mGeneralConfLayout.findViewById(R.id.conf_moving_map_with_tilting);
        mFrontIcon = mMapTravese.findViewById(R.id.front_icon);
        mAttributionText = mMapTravese.findViewById(R.id.attribution_text);
        mMapTraveseSwitch = mMapTravese.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMapTravese.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.device_tilt_icon_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_moving_map_with_tilting));
        mAttributionText.setSelected(true);
        mMapTraveseSwitch.setChecked(GoogleMapClient.clickCount_mapTraverse);
        mBackIcon.setVisibility(View.GONE);

        // The switch also updates the drive screen's tilt button when it exists, writing image and
        // drawable-id tag, and sets the shared flag immediately; the save step writes it again.
        mMapTraveseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if (DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton != null) {
                        DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_icon);
                        DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_icon);
                    }
                    GoogleMapClient.clickCount_mapTraverse = true;
                } else {
                    if (DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton != null) {
                        DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton.setImageResource(R.drawable.device_tilt_lock_icon);
                        DriveInfoDisplaySpeechManager.mDeviceTiltLockUnLockButton.setTag(R.drawable.device_tilt_lock_icon);
                    }
                    GoogleMapClient.clickCount_mapTraverse = false;
                }
            }
        });

        /* Compass watch manual zoom setting */
        mManualZoomCompass = mGeneralConfLayout.findViewById(R.id.conf_compass_manual_zoom);
        mFrontIcon = mManualZoomCompass.findViewById(R.id.front_icon);
        mAttributionText = mManualZoomCompass.findViewById(R.id.attribution_text);
        mManualZoomCompassSwitch = mManualZoomCompass.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mManualZoomCompass.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.manual_touch_zoom);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_compass_manual_zoom));
        mAttributionText.setSelected(true);
        mManualZoomCompassSwitch.setChecked(GoogleMapClient.clickCount_manualZoomCompass);
        mBackIcon.setVisibility(View.GONE);

        /* Bubble level watch setting */
        mBubbleLevel = mGeneralConfLayout.findViewById(R.id.conf_bubble_level);
        mFrontIcon = mBubbleLevel.findViewById(R.id.front_icon);
        mAttributionText = mBubbleLevel.findViewById(R.id.attribution_text);
        mBubbleLevelSwitch = mBubbleLevel.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mBubbleLevel.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.bubble_level_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_bubble_level));
        mAttributionText.setSelected(true);
        mBubbleLevelSwitch.setChecked(GoogleMapClient.clickCount_bubbleLevel);
        mBackIcon.setVisibility(View.GONE);

        /* Driving path recording setting */
        mPathRecordOnOff = mGeneralConfLayout.findViewById(R.id.conf_path_record);
        mFrontIcon = mPathRecordOnOff.findViewById(R.id.front_icon);
        mAttributionText = mPathRecordOnOff.findViewById(R.id.attribution_text);
        mPathRecordOnOffSwitch = mPathRecordOnOff.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mPathRecordOnOff.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.path_recording_list);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_driving_path_recording));
        mAttributionText.setSelected(true);
        // Path recording is always shown as on and cannot be turned off here.
        mPathRecordOnOffSwitch.setChecked(true);
        mPathRecordOnOffSwitch.setEnabled(false);
        mBackIcon.setVisibility(View.GONE);

        /* Driving path recording GPS sampling rate */
        mPathGPSSampleRate = mGeneralConfLayout.findViewById(R.id.conf_gps_sampling_rate);
        mFrontIcon = mPathGPSSampleRate.findViewById(R.id.front_icon);
        mAttributionText = mPathGPSSampleRate.findViewById(R.id.attribution_text);
        mPathGPSSamepleGr = mPathGPSSampleRate.findViewById(R.id.conf_3radio_group);
        mBackIcon = mPathGPSSampleRate.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.satellite_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_path_gps_sample_rate));
        mAttributionText.setSelected(true);
        RadioButton gps_sample_aaa = mPathGPSSamepleGr.findViewById(R.id.conf_radio_aaa);
        gps_sample_aaa.setText("low");
        RadioButton gps_sample_bbb = mPathGPSSamepleGr.findViewById(R.id.conf_radio_bbb);
        gps_sample_bbb.setText("mid");
        RadioButton gps_sample_ccc = mPathGPSSamepleGr.findViewById(R.id.conf_radio_ccc);
        gps_sample_ccc.setText("high");
        // Reverses the save mapping: 7 to the first button, 5 to the second, 3 to the third, any
        // other value to the second (mid).
        int gpsSampleRateRadioId = (GoogleMapClient.clickCount_GPSSampleRate == 7) ? 0 : ((GoogleMapClient.clickCount_GPSSampleRate == 5) ? 1 : (((GoogleMapClient.clickCount_GPSSampleRate == 3) ? 2 : 1)));
        RadioButton RB_gpsRecording = (RadioButton)mPathGPSSamepleGr.getChildAt(gpsSampleRateRadioId);
        RB_gpsRecording.setChecked(true);
        mBackIcon.setVisibility(View.GONE);

        /* Youtube login account setting */
        mCredential = GoogleAccountCredential.usingOAuth2(
                mContext, Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        // The credential above is rebuilt on every resume; this row shows the stored upload
        // account or a fixed default label.
        mYoutubeAccount = mGeneralConfLayout.findViewById(R.id.conf_youtube_account);
        mYoutubeFrontIcon = mYoutubeAccount.findViewById(R.id.front_icon);
        mAttributionText = mYoutubeAccount.findViewById(R.id.attribution_text);
        mYoutubeAccountText = mYoutubeAccount.findViewById(R.id.description_text);
        mYoutubeEmojiText = mYoutubeAccount.findViewById(R.id.emoji_text);
        mBackIcon = mYoutubeAccount.findViewById(R.id.back_icon);
        mYoutubeFrontIcon.setImageResource(R.drawable.youtube);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_youtube_sub_title));
        mAttributionText.setSelected(true);
        // Read on each build, so a name stored by onActivityResult appears when the page is
        // rebuilt on return from the picker.
        mYoutubeAccountText.setText(SharedPreference.read(SharedPreference.YOUTUBE_UPLOAD_ACCOUNT, "Golden Rooster"));
        mYoutubeEmojiText.setVisibility(View.GONE);
        mBackIcon.setVisibility(View.GONE);
        mYoutubeAccount.setOnClickListener(new View.OnClickListener() { // Account login...
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mYoutubeFrontIcon);
                mYoutubeFrontIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Request code 1000 matches REQUEST_ACCOUNT_PICKER; onActivityResult
                        // stores the chosen account name.
                        startActivityForResult(mCredential.newChooseAccountIntent(), 1000);
                    }
                }, 250);
            }
        });

        /* Select flash(internal memory) and sdcard to store video file */
        mVideoFileStorage = mGeneralConfLayout.findViewById(R.id.conf_videofile_storage);
        mFrontIcon = mVideoFileStorage.findViewById(R.id.front_icon);
        mAttributionText = mVideoFileStorage.findViewById(R.id.attribution_text);
        mVideoFileStorageGr = mVideoFileStorage.findViewById(R.id.conf_2radio_group);
        mBackIcon = mVideoFileStorage.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.save_icon);
        // The title shows free space from ResourceFileManager in human-readable form, recomputed
        // after each storage change.
        String videofileStorageConfTitle = mContext.getResources().getString(R.string.conf_general_video_file_storage)
                + "  [ " + ResourceFileManager.bytesToHuman(ResourceFileManager.getExternalStorageFreeSpace(mContext.getApplicationContext())) + " ]";
        mAttributionText.setText(videofileStorageConfTitle);
        mAttributionText.setSelected(true);
        RadioButton videofileConfRb_aaa = mVideoFileStorageGr.findViewById(R.id.conf_radio_aaa);
        videofileConfRb_aaa.setText("internal");
        RadioButton videofileConfRb_bbb = mVideoFileStorageGr.findViewById(R.id.conf_radio_bbb);
        videofileConfRb_bbb.setText("sd card");
        RadioButton videofileConf_RB = (RadioButton)mVideoFileStorageGr.getChildAt(ResourceFileManager.clickCount_videoFileStorage);
        videofileConf_RB.setChecked(true);
        mBackIcon.setVisibility(View.GONE);

        // With a card present, the internal choice uses app-specific folders from
        // getExternalFilesDir and the SD choice uses the second entry of getExternalFilesDirs,
        // which lists the primary volume first. Without a card the radios are disabled and
        // internal storage is forced.
        if (ResourceFileManager.hasSdCard(mContext.getApplicationContext())) {
            mVideoFileStorageGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch(checkedId){
                        case R.id.conf_radio_aaa: // Internal file storage...
                            ResourceFileManager.clickCount_videoFileStorage = 0; // internal storage

                            // Video and audio folders are set at once, so recordings after this
                            // change go to the new place.
                            ResourceFileManager.mVideoFolder = new File(String.valueOf(mContext.getExternalFilesDir( "GoldenRooster/Media/video")));
                            ResourceFileManager.mAudioFolder = new File(String.valueOf(mContext.getExternalFilesDir( "GoldenRooster/Media/audio")));
                            break;
                        case R.id.conf_radio_bbb: // SD card storage...
                            ResourceFileManager.clickCount_videoFileStorage = 1;

                            // Index 1 is the first secondary volume; the hasSdCard check above
                            // guards this branch.
                            File[] extSdCardPaths = mContext.getExternalFilesDirs("");
                            ResourceFileManager.mVideoFolder = new File(extSdCardPaths[1].getPath(), "GoldenRooster/Media/video");
                            ResourceFileManager.mAudioFolder = new File(extSdCardPaths[1].getPath(), "GoldenRooster/Media/audio");
                            break;
                    }
                    // Refreshes the free-space figure in the title after the change.
                    TextView uiTitle = mVideoFileStorage.findViewById(R.id.attribution_text);
                    uiTitle.setText(mContext.getResources().getString(R.string.conf_general_video_file_storage)
                            + "  [ " + ResourceFileManager.bytesToHuman(ResourceFileManager.getExternalStorageFreeSpace(mContext.getApplicationContext())) + " ]" );
                }
            });
        } else {
            // Forced back to internal even if SD was stored earlier, and the first radio is
            // checked again.
            ResourceFileManager.clickCount_videoFileStorage = 0; // internal storage
            ResourceFileManager.mVideoFolder = new File(String.valueOf(mContext.getExternalFilesDir( "GoldenRooster/Media/video")));
            ResourceFileManager.mAudioFolder = new File(String.valueOf(mContext.getExternalFilesDir( "GoldenRooster/Media/audio")));

            RadioButton videofileConf_RB_new = (RadioButton)mVideoFileStorageGr.getChildAt(ResourceFileManager.clickCount_videoFileStorage);
            videofileConf_RB_new.setChecked(true);

            for (int i=0; i<mVideoFileStorageGr.getChildCount(); i++) {
                View viewElement = mVideoFileStorageGr.getChildAt(i);
                viewElement.setEnabled(false);
            }
        }

        /* Obtain dash-cam sound recording setting */
        mDashCamSoundRecord = mGeneralConfLayout.findViewById(R.id.conf_dash_cam_sound_record);
        mFrontIcon = mDashCamSoundRecord.findViewById(R.id.front_icon);
        mAttributionText = mDashCamSoundRecord.findViewById(R.id.attribution_text);
        mDashCamSoundRecordSwitch = mDashCamSoundRecord.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mDashCamSoundRecord.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.sound_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_dash_cam_sound));
        mAttributionText.setSelected(true);
        mDashCamSoundRecordSwitch.setChecked(SystemAudioManager.clickCount_videoSoundRecord);
        mBackIcon.setVisibility(View.GONE);

        /* Select an audio input source for recording setting */
        mAudioRecordSource = mGeneralConfLayout.findViewById(R.id.conf_audio_source);
        mFrontIcon = mAudioRecordSource.findViewById(R.id.front_icon);
        mAttributionText = mAudioRecordSource.findViewById(R.id.attribution_text);
        mAudioRecordSourceGr = mAudioRecordSource.findViewById(R.id.conf_2radio_group);
        mBackIcon = mAudioRecordSource.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.sound_source);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_dash_cam_audio_source));
        mAttributionText.setSelected(true);
        RadioButton audiosource_aaa = mAudioRecordSourceGr.findViewById(R.id.conf_radio_aaa);
        audiosource_aaa.setText("default");
        RadioButton audiosource_bbb = mAudioRecordSourceGr.findViewById(R.id.conf_radio_bbb);
        audiosource_bbb.setText("CAM");
        // A stored source of 0 (DEFAULT) checks the first button, anything else the second.
        int audioSourceRadioID = (SystemAudioManager.clickCount_audioRecordSource == 0) ?   0 : 1;
        RadioButton RB_audioSource = (RadioButton)mAudioRecordSourceGr.getChildAt(audioSourceRadioID);
        RB_audioSource.setChecked(true);
        mBackIcon.setVisibility(View.GONE);
        // Both audio groups are usable only while sound recording is on.
        if (SystemAudioManager.clickCount_videoSoundRecord) {
            for (int i=0; i<mAudioRecordSourceGr.getChildCount(); i++) {
                View viewElement = mAudioRecordSourceGr.getChildAt(i);
                viewElement.setEnabled(true);
            }
        } else {
            for (int i=0; i<mAudioRecordSourceGr.getChildCount(); i++) {
                View viewElement = mAudioRecordSourceGr.getChildAt(i);
                viewElement.setEnabled(false);
            }
        }

        /* Select audio encoder for recording setting */
        mAudioRecordEncoder = mGeneralConfLayout.findViewById(R.id.conf_audio_encoder);
        mFrontIcon = mAudioRecordEncoder.findViewById(R.id.front_icon);
        mAttributionText = mAudioRecordEncoder.findViewById(R.id.attribution_text);
        mAudioRecordEncoderGr = mAudioRecordEncoder.findViewById(R.id.conf_2radio_group);
        mBackIcon = mAudioRecordEncoder.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.audio_encoder);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_dash_cam_audio_encoder));
        mAttributionText.setSelected(true);
        RadioButton audioEncoder_aaa = mAudioRecordEncoderGr.findViewById(R.id.conf_radio_aaa);
        audioEncoder_aaa.setText("default");
        RadioButton audioEncoder_bbb = mAudioRecordEncoderGr.findViewById(R.id.conf_radio_bbb);
        audioEncoder_bbb.setText("AAC");
        int audioEncoderRadioID = (SystemAudioManager.clickCount_audioRecordEncoder == 0) ?   0 : 1;
        RadioButton RB_audioRecord_Encoder = (RadioButton)mAudioRecordEncoderGr.getChildAt(audioEncoderRadioID);
        RB_audioRecord_Encoder.setChecked(true);
        mBackIcon.setVisibility(View.GONE);
        if (SystemAudioManager.clickCount_videoSoundRecord) {
            for (int i=0; i<mAudioRecordEncoderGr.getChildCount(); i++) {
                View viewElement = mAudioRecordEncoderGr.getChildAt(i);
                viewElement.setEnabled(true);
            }
        } else {
            for (int i=0; i<mAudioRecordEncoderGr.getChildCount(); i++) {
                View viewElement = mAudioRecordEncoderGr.getChildAt(i);
                viewElement.setEnabled(false);
            }
        }

        // Toggling sound recording enables or disables both audio groups together; the switch
        // state itself is saved on pause.
        mDashCamSoundRecordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  // Enable/disable audio record source
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i=0; i<mAudioRecordSourceGr.getChildCount(); i++) {
                        View viewElement = mAudioRecordSourceGr.getChildAt(i);
                        viewElement.setEnabled(true);
                    }
                    for (int i=0; i<mAudioRecordEncoderGr.getChildCount(); i++) {
                        View viewElement = mAudioRecordEncoderGr.getChildAt(i);
                        viewElement.setEnabled(true);
                    }
                } else {
                    for (int i=0; i<mAudioRecordSourceGr.getChildCount(); i++) {
                        View viewElement = mAudioRecordSourceGr.getChildAt(i);
                        viewElement.setEnabled(false);
                    }
                    for (int i=0; i<mAudioRecordEncoderGr.getChildCount(); i++) {
                        View viewElement = mAudioRecordEncoderGr.getChildAt(i);
                        viewElement.setEnabled(false);
                    }
                }
            }
        });

        /* Camera Quality setting */
        /* Obtain dash-cam quality setting */
        mDashCamQual = mGeneralConfLayout.findViewById(R.id.conf_dash_cam_res);
        mFrontIcon = mDashCamQual.findViewById(R.id.front_icon);
        mAttributionText = mDashCamQual.findViewById(R.id.attribution_text);
        mDashCamResRadioGr = mDashCamQual.findViewById(R.id.conf_4radio_group);
        mBackIcon = mDashCamQual.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.cam_resolution);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_dash_cam_res));
        mAttributionText.setSelected(true);
        RadioButton dashcamres_aaa = mDashCamResRadioGr.findViewById(R.id.conf_radio_aaa);
        dashcamres_aaa.setText("VGA");
        RadioButton dashcamres_bbb = mDashCamResRadioGr.findViewById(R.id.conf_radio_bbb);
        dashcamres_bbb.setText("HD");
        RadioButton dashcamres_ccc = mDashCamResRadioGr.findViewById(R.id.conf_radio_ccc);
        dashcamres_ccc.setText("FHD");
        RadioButton dashcamres_ddd = mDashCamResRadioGr.findViewById(R.id.conf_radio_ddd);
        dashcamres_ddd.setText("UHD 4K");
        // Radio position equals the stored resolution index.
        RadioButton RB_drivingcam_resolution = (RadioButton)mDashCamResRadioGr.getChildAt(DisplayResourceControlManager.clickCount_recordResolution);
        RB_drivingcam_resolution.setChecked(true);
        mBackIcon.setVisibility(View.GONE);

        mDashCamQual = mGeneralConfLayout.findViewById(R.id.conf_dash_cam_fs);
        mFrontIcon = mDashCamQual.findViewById(R.id.front_icon);
        mAttributionText = mDashCamQual.findViewById(R.id.attribution_text);
        mDashCamFsRadioGr = mDashCamQual.findViewById(R.id.conf_4radio_group);
        mBackIcon = mDashCamQual.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.movie_film);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_dash_cam_fs));
        mAttributionText.setSelected(true);
        RadioButton dashcamfs_aaa = mDashCamFsRadioGr.findViewById(R.id.conf_radio_aaa);
        dashcamfs_aaa.setText("15fs");
        RadioButton dashcamfs_bbb = mDashCamFsRadioGr.findViewById(R.id.conf_radio_bbb);
        dashcamfs_bbb.setText("24fs");
        RadioButton dashcamfs_ccc = mDashCamFsRadioGr.findViewById(R.id.conf_radio_ccc);
        dashcamfs_ccc.setText("30fs");
        RadioButton dashcamfs_ddd = mDashCamFsRadioGr.findViewById(R.id.conf_radio_ddd);
        dashcamfs_ddd.setText("60fs");
        // The 60 fps option cannot be selected; a stored index of 3 would still be shown checked.
        dashcamfs_ddd.setEnabled(false);
        RadioButton RB_drivingcam_frames = (RadioButton)mDashCamFsRadioGr.getChildAt(DisplayResourceControlManager.clickCount_recordFrames);
        RB_drivingcam_frames.setChecked(true);
        mBackIcon.setVisibility(View.GONE);

        mDashCamQual = mGeneralConfLayout.findViewById(R.id.conf_dash_cam_bps);
        mFrontIcon = mDashCamQual.findViewById(R.id.front_icon);
        mAttributionText = mDashCamQual.findViewById(R.id.attribution_text);
        mDashCamBitRadioGr = mDashCamQual.findViewById(R.id.conf_4radio_group);
        mBackIcon = mDashCamQual.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.bitrate_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_dash_cam_bps));
        mAttributionText.setSelected(true);
        RadioButton dashcambit_aaa = mDashCamBitRadioGr.findViewById(R.id.conf_radio_aaa);
        dashcambit_aaa.setText("2.5Mbps");
        RadioButton dashcambit_bbb = mDashCamBitRadioGr.findViewById(R.id.conf_radio_bbb);
        dashcambit_bbb.setText("5Mbps");
        RadioButton dashcambit_ccc = mDashCamBitRadioGr.findViewById(R.id.conf_radio_ccc);
        dashcambit_ccc.setText("8Mbps");
        RadioButton dashcambit_ddd = mDashCamBitRadioGr.findViewById(R.id.conf_radio_ddd);
        dashcambit_ddd.setText("43Mbps");
        RadioButton RB_drivingcam_bit = (RadioButton)mDashCamBitRadioGr.getChildAt(DisplayResourceControlManager.clickCount_recordBitrate);
        RB_drivingcam_bit.setChecked(true);
        mBackIcon.setVisibility(View.GONE);
        // Choosing a resolution checks the bitrate at the same position and toasts it: VGA
        // 2.5Mbps, HD 5Mbps, FHD 8Mbps, UHD 4K 43Mbps. The bitrate can still be changed
        // afterwards.
        mDashCamResRadioGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String recommend_bitrate = "8Mbps";
                switch(checkedId){
                    case R.id.conf_radio_aaa:
                        RadioButton RB_bitrate_aaa = (RadioButton)mDashCamBitRadioGr.getChildAt(0);
                        RB_bitrate_aaa.setChecked(true);
                        recommend_bitrate = "2.5Mbps";
                        break;
                    case R.id.conf_radio_bbb:
                        RadioButton RB_bitrate_bbb = (RadioButton)mDashCamBitRadioGr.getChildAt(1);
                        RB_bitrate_bbb.setChecked(true);
                        recommend_bitrate = "5Mbps";
                        break;
                    case R.id.conf_radio_ccc:
                        RadioButton RB_bitrate_ccc = (RadioButton)mDashCamBitRadioGr.getChildAt(2);
                        RB_bitrate_ccc.setChecked(true);
                        recommend_bitrate = "8Mbps";
                        break;
                    case R.id.conf_radio_ddd:
                        RadioButton RB_bitrate_ddd = (RadioButton)mDashCamBitRadioGr.getChildAt(3);
                        RB_bitrate_ddd.setChecked(true);
                        recommend_bitrate = "43Mbps";
                        break;
                }

                // The toast is shown only while the activity is not finishing.
                if (!mActivity.isFinishing()  &&  (mToast != null)) {
                    String messageContent = "Recommend bitrate " + recommend_bitrate;
                    mToast.setText(messageContent);
                    mToast.show();
                }
            }
        });

        /* Video encoder setting */
        mVideoRecordEncoder = mGeneralConfLayout.findViewById(R.id.conf_video_encoder);
        mFrontIcon = mVideoRecordEncoder.findViewById(R.id.front_icon);
        mAttributionText = mVideoRecordEncoder.findViewById(R.id.attribution_text);
        mVideoRecordEncoderGr = mVideoRecordEncoder.findViewById(R.id.conf_3radio_group);
        mBackIcon = mVideoRecordEncoder.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.video_encoder);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_dash_cam_video_encoder));
        mAttributionText.setSelected(true);
        RadioButton video_encoder_aaa = mVideoRecordEncoderGr.findViewById(R.id.conf_radio_aaa);
        video_encoder_aaa.setText("default");
        RadioButton video_encoder_bbb = mVideoRecordEncoderGr.findViewById(R.id.conf_radio_bbb);
        video_encoder_bbb.setText("H.264");
        RadioButton video_encoder_ccc = mVideoRecordEncoderGr.findViewById(R.id.conf_radio_ccc);
        video_encoder_ccc.setText("HEVC");
        // HEVC cannot be selected here.
        video_encoder_ccc.setEnabled(false);
        RadioButton RB_video_encoder = (RadioButton)mVideoRecordEncoderGr.getChildAt(DisplayResourceControlManager.clickCount_videoRecordEncoder);
        RB_video_encoder.setChecked(true);
        mBackIcon.setVisibility(View.GONE);

        mVideoStabilizer = mGeneralConfLayout.findViewById(R.id.conf_video_stabilizer);
        mFrontIcon = mVideoStabilizer.findViewById(R.id.front_icon);
        mAttributionText = mVideoStabilizer.findViewById(R.id.attribution_text);
        mVideoStabilizerSwitch = mVideoStabilizer.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mVideoStabilizer.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.video_stabilizer);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_dash_cam_video_stabilizer));
        mAttributionText.setSelected(true);
        mVideoStabilizerSwitch.setChecked(DisplayResourceControlManager.clickCount_videoStabilizer);
        mBackIcon.setVisibility(View.GONE);

        /* Open source notice */
        mOssNotice = mGeneralConfLayout.findViewById(R.id.conf_view_oss_notices);
        mOssNoticeFrontIcon = mOssNotice.findViewById(R.id.front_icon);
        mAttributionText = mOssNotice.findViewById(R.id.attribution_text);
        String ossConfTitle = mContext.getResources().getString(R.string.conf_general_oss_notices);
        mAttributionText.setText(ossConfTitle);
        mOssNotice.findViewById(R.id.text_emoji_block).setVisibility(View.GONE);
        mOssNotice.findViewById(R.id.back_icon).setVisibility(View.GONE);
        mOssNotice.setOnClickListener(new View.OnClickListener() { // Browse OSS notice.
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mOssNoticeFrontIcon);
                mOssNoticeFrontIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Without Play Services the licence list is not opened; a resolution
                        // dialog is offered when the error is one the user can fix.
                        if (!isGooglePlayServicesAvailable()) {
                            acquireGooglePlayServices();
                            return;

                        } else { // show open source licences
                            // Activity title text...
                            OssLicensesMenuActivity.setActivityTitle(mContext.getResources().getString(R.string.oss_notices_activity_title));
                            startActivity(new Intent(mContext, OssLicensesMenuActivity.class));
                        }
                    }
                }, 250);
            }
        });
    }

    // 导航配置
    private void do_navigation_configuration() {

        // MarkerIcon
        mDriveMarkerItemList = new Integer[]  {
                R.mipmap.driving_marker_steelblue,
                R.mipmap.driving_marker_green,
                R.mipmap.driving_marker_car_sedan_red,
                R.mipmap.driving_marker_car_concept_blue,
                R.mipmap.driving_marker_car_convertible_blue,
                R.mipmap.driving_marker_car_suv_gold,
                R.mipmap.driving_marker_car_truck_white,
                R.mipmap.driving_marker_motocycle_gold,
                R.mipmap.driving_marker_bike_riding,
        };
        // Labels for the marker choices, read from resources.
        mDriveMarkerDescList  = mContext.getResources().getStringArray(R.array.drive_marker_item_array);

        mCarTypeEmojiItemList = new String[] { "", "", "", "", "", "", "" };
        mCarTypeDescList = mContext.getResources().getStringArray(R.array.car_type_item_array);

        mFuelTypeEmojiItemList = new String[] { "", "", "", "", "" };
        mFuelTypeDescList  = mContext.getResources().getStringArray(R.array.fuel_type_item_array);

        // Title and visibility switch to the navigation section.
        mConfigurationTitle.setText(mContext.getResources().getString(R.string.conf_navi_configuration));

        // 显示正确的布局
        mNaviConfLayout.setVisibility(View.VISIBLE);
        mGeneralConfLayout.setVisibility(View.GONE);

        // 车类型+燃料+Hipass 布局
        mCarTypeSubTitle = mNaviConfLayout.findViewById(R.id.conf_car_type_sub_title);
        mCarTypeLinearlayout = mNaviConfLayout.findViewById(R.id.conf_car_type_linearlayout);

        // 汽车
        mCarType = mNaviConfLayout.findViewById(R.id.conf_car_type);
        mCarTypeSelectIcon = mCarType.findViewById(R.id.front_icon);
        mAttributionText  = mCarType.findViewById(R.id.attribution_text);
        mCarTypeTextview = mCarType.findViewById(R.id.description_text);
        mCarTypeEmojiTextview = mCarType.findViewById(R.id.emoji_text);
        mBackIcon = mCarType.findViewById(R.id.back_icon);

        mCarTypeSelectIcon.setImageResource(R.drawable.car_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_car_jong_type));
        mAttributionText.setSelected(true);
        // The stored car type index selects its label, so it must lie within the resource array.
        mCarTypeTextview.setText(mCarTypeDescList[ImageButtonClickListener.clickCount_carTypeIndex]);
        mCarTypeEmojiTextview.setVisibility(View.GONE);
        mBackIcon.setVisibility(View.GONE);

        // 汽车型号图标
        mCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mCarTypeSelectIcon);

                mCarTypeSelectIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Rows pair mCarTypeEmojiItemList with mCarTypeDescList by index.
                        EmojiTextCheckMarkListAdapter adapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext, mCarTypeEmojiItemList, mCarTypeDescList);

                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.sel_car_type_title, adapter,
                                -1,
                                mCarTypeTextview, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(int selected_idx) {
                                        // The chosen row is stored and persisted at once, not on
                                        // pause.
                                        ImageButtonClickListener.clickCount_carTypeIndex = selected_idx;
                                        mCarTypeTextview.setText(mCarTypeDescList[ImageButtonClickListener.clickCount_carTypeIndex]);
                                        SharedPreference.write(SharedPreference.CAR_TYPE, ImageButtonClickListener.clickCount_carTypeIndex);
                                    }
                                });
                    }
                }, 250);

            }
        });

        // 燃料类型。
        mFuelType = mNaviConfLayout.findViewById(R.id.conf_fuel_type);
        mFuelTypeSelectIcon = mFuelType.findViewById(R.id.front_icon);
        mAttributionText  = mFuelType.findViewById(R.id.attribution_text);
        mFuelTypeTextview = mFuelType.findViewById(R.id.description_text);
        mFuelTypeEmojiTextview = mFuelType.findViewById(R.id.emoji_text);
        mBackIcon = mFuelType.findViewById(R.id.back_icon);

        mFuelTypeSelectIcon.setImageResource(R.drawable.gas_station_conf);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_car_fuel_type));
        // The description joins the fuel name, the efficiency value and a unit suffix, for example
        // the name plus " 12.5 Km/L" in metric or " 12.5 Mi/L" with imperial index 1.
        String strFuelTypeDesc = mFuelTypeDescList[ImageButtonClickListener.clickCount_fuelTypeIndex] + " " +
                String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) + (ImageButtonClickListener.clickCount_metric == 1 ? " Mi/L" : " Km/L");
        mFuelTypeTextview.setText(strFuelTypeDesc);
        mAttributionText.setSelected(true);

        mFuelTypeEmojiTextview.setVisibility(View.GONE);

        mBackIcon.setVisibility(View.GONE);

        // 燃料设置点击监听器
        mFuelType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mFuelTypeSelectIcon);

                mFuelTypeSelectIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Picking a fuel type saves the index at once, then opens an edit card for
                        // the efficiency whose hint shows the current value with its unit.
                        EmojiTextCheckMarkListAdapter fuelAdapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext, mFuelTypeEmojiItemList, mFuelTypeDescList);

                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list, R.string.sel_fuel_type_title, fuelAdapter,
                                -1, mFuelTypeTextview, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(final int selected_idx) {

                                        // The card goes into the content root of this window, like
                                        // the greeting editor.
                                        ViewGroup rootContainer = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                                        final View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card, null);

                                        // dialog attach
                                        rootContainer.addView(editDialogView);
                                        cwoodGlobalMethod.attachBackKeyListener(rootContainer, editDialogView, null, null);

                                        TextView cardTitleTextView = (TextView) editDialogView.findViewById(R.id.editCard_title);
                                        final EditText et = (EditText) editDialogView.findViewById(R.id.edit_dialog_edittext);
                                        final ImageButton okButton = (ImageButton) editDialogView.findViewById(R.id.saveButton_in_editCard);

                                        cardTitleTextView.setText(mContext.getResources().getString(R.string.edit_fuel_efficiency_title));
                                        et.setHint(String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) + (ImageButtonClickListener.clickCount_metric == 1 ? " Mi/L" : " Km/L"));
                                        et.requestFocus();
                                        et.setSelection(0);
                                        // Number input with a decimal point allowed.
                                        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                                        PlaceSearchActivity.showKeyboard(mActivity, mContext);

                                        okButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {

                                                animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10, 100);

                                                okButton.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // 输入为空时使用提示中的当前值
                                                        String strFuelEfficiency = et.getText().toString().equals("")? et.getHint().toString().replace(" Mi/L", "").replace(" Km/L", "") : et.getText().toString();

                                                        try {

                                                            // A blank entry falls back to the hint with the unit
                                                            // removed, so "12.5 Km/L" gives 12.5. If parsing
                                                            // fails, the exception skips the lines that hide the
                                                            // keyboard and remove the card, so it stays open for
                                                            // another try.
                                                            ImageButtonClickListener.clickCount_fuelEfficiency = Float.parseFloat(strFuelEfficiency);

                                                            SharedPreference.writeFloat(SharedPreference.FUEL_EFFICIENCY, ImageButtonClickListener.clickCount_fuelEfficiency); // 保存到 SharedPreference 文件中。

                                                            editDialogView.clearFocus();
                                                            PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                                            // The card is removed only after a successful parse
                                                            // and write.
                                                            rootContainer.removeView(editDialogView);

                                                            String strFuelTypeDesc = mFuelTypeDescList[ImageButtonClickListener.clickCount_fuelTypeIndex] + " " +
                                                                    String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) +  (ImageButtonClickListener.clickCount_metric == 1 ? " Mi/L" : " Km/L");
                                                            mFuelTypeTextview.setText(strFuelTypeDesc);

                                                        } catch (NumberFormatException e) {
                                                            // nothing.
                                                        }
                                                    }
                                                }, 250);

                                            }
                                        });

                                        // Runs while the efficiency card is still open, so the
                                        // type is saved even if the card is then closed with back.
                                        ImageButtonClickListener.clickCount_fuelTypeIndex = selected_idx;
                                        SharedPreference.write(SharedPreference.FUEL_TYPE, ImageButtonClickListener.clickCount_fuelTypeIndex);

                                        String strFuelTypeDesc = mFuelTypeDescList[ImageButtonClickListener.clickCount_fuelTypeIndex] + " " + String.valueOf(ImageButtonClickListener.clickCount_fuelEfficiency) ;
                                        strFuelTypeDesc += (ImageButtonClickListener.clickCount_metric == 1 ? " Mi/L" : " Km/L");

                                        mFuelTypeTextview.setText(strFuelTypeDesc);

                                    }
                                });
                            }
                        }, 250);
                    }
                });


        // Hi-Pass 设置按钮
        mHiPassInstallation = mNaviConfLayout.findViewById(R.id.conf_hipass);
        mFrontIcon = mHiPassInstallation.findViewById(R.id.front_icon);
        mAttributionText = mHiPassInstallation.findViewById(R.id.attribution_text);
        mHiPassSwitch  = mHiPassInstallation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mHiPassInstallation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.hipass_card);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_car_hipass));
        mAttributionText.setSelected(true);
        // The Hi-Pass switch has no listener; its state is saved on pause.
        mHiPassSwitch.setChecked(ImageButtonClickListener.clickCount_hiPass);

        mBackIcon.setVisibility(View.GONE);

        // 车类型+燃料+Hipass 布局
        mCarTypeSubTitle.setVisibility(View.VISIBLE);
        // The car type, fuel and Hi-Pass block is made visible together with its subtitle.
        mCarTypeLinearlayout.setVisibility(View.VISIBLE);

        // 昼夜模式设置按钮 ==========================================================================
        //
        mDayAndNight = mNaviConfLayout.findViewById(R.id.conf_day_night);
        mFrontIcon = mDayAndNight.findViewById(R.id.front_icon);
        mAttributionText = mDayAndNight.findViewById(R.id.attribution_text);
        mDayAndNightRadioGr = mDayAndNight.findViewById(R.id.conf_3radio_group);
        mBackIcon = mDayAndNight.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.day_and_night);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_night_mode));
        mAttributionText.setSelected(true);

        ((RadioButton) mDayAndNightRadioGr.findViewById(R.id.conf_radio_aaa)).setText("day");
        ((RadioButton) mDayAndNightRadioGr.findViewById(R.id.conf_radio_bbb)).setText("auto");
        ((RadioButton) mDayAndNightRadioGr.findViewById(R.id.conf_radio_ccc)).setText("night");

        // 原始设置位置。
        RadioButton btn = (RadioButton) mDayAndNightRadioGr.getChildAt(GoogleMapClient.clickCount_mapDayNight);
        btn.setChecked(true);

        Double altitude = GoogleMapClient.mAltitudeFromNMEA;

        // Writes the shared field as soon as the radio changes; exitActivity compares it with the
        // onCreate value.
        mDayAndNightRadioGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch(checkedId) {
                    case R.id.conf_radio_aaa:
                        GoogleMapClient.clickCount_mapDayNight = 0; // 0:day, 1: auto, 2: night
                        break;
                    case R.id.conf_radio_bbb:
                        GoogleMapClient.clickCount_mapDayNight = 1; // 0:day, 1: auto, 2: night
                        break;
                    case R.id.conf_radio_ccc:
                        GoogleMapClient.clickCount_mapDayNight = 2; // 0:day, 1: auto, 2: night
                        break;
                    default:
                        break;
                }

            }
        });

        mBackIcon.setVisibility(View.GONE);

        // 自动放大
        mAutoZoom = mNaviConfLayout.findViewById(R.id.conf_auto_zoom);
        mFrontIcon = mAutoZoom.findViewById(R.id.front_icon);
        mAttributionText = mAutoZoom.findViewById(R.id.attribution_text);
        mAutoZoomSwitch  = mAutoZoom.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mAutoZoom.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.map_zoom_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_auto_zoom));
        mAttributionText.setSelected(true);
        mAutoZoomSwitch.setChecked(GoogleMapClient.clickCount_mapAutoZoom);

        mBackIcon.setVisibility(View.GONE);

        // 零速自动缩放
        mZoomZeroSpeed = mNaviConfLayout.findViewById(R.id.conf_zoom_zero_speed);
        mFrontIcon = mZoomZeroSpeed.findViewById(R.id.front_icon);
        mAttributionText = mZoomZeroSpeed.findViewById(R.id.attribution_text);
        mZoomZeroSpeedRadioGr = mZoomZeroSpeed.findViewById(R.id.conf_3radio_group);
        mBackIcon = mZoomZeroSpeed.findViewById(R.id.back_icon);

        // 由当前零速缩放值确定选中的按钮
        int sel_Index = 0; // 默认为off。
        // Exact float comparisons against the literals written by the save step: 0 selects Off,
        // 17.333 low, anything else high, including 17.0.
        if (GoogleMapClient.clickCount_mapZeroSpeedZoomOut == 0f) {
            sel_Index = 0; // 缩放值为0是off。
        } else if (GoogleMapClient.clickCount_mapZeroSpeedZoomOut == 17.333f) {
            sel_Index = 1; // low
        } else {
            sel_Index = 2;
        }

        mFrontIcon.setImageResource(R.drawable.zero_speed_zoom_out_icon);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_zoom_zero_speed));
        mAttributionText.setSelected(true);

        // run time 改变 设置
        ((RadioButton) mZoomZeroSpeedRadioGr.findViewById(R.id.conf_radio_aaa)).setText("Off");
        ((RadioButton) mZoomZeroSpeedRadioGr.findViewById(R.id.conf_radio_bbb)).setText("low");
        ((RadioButton) mZoomZeroSpeedRadioGr.findViewById(R.id.conf_radio_ccc)).setText("high");

        // 原设置位置。
        btn = (RadioButton) mZoomZeroSpeedRadioGr.getChildAt(sel_Index);
        btn.setChecked(true);

        mBackIcon.setVisibility(View.GONE);

        // 缩放范围
        mZoomRange = mNaviConfLayout.findViewById(R.id.conf_zoom_range);
        mFrontIcon = mZoomRange.findViewById(R.id.front_icon);
        mAttributionText = mZoomRange.findViewById(R.id.attribution_text);
        mZoomRangeRadioGr = mZoomRange.findViewById(R.id.conf_3radio_group);
        mBackIcon = mZoomRange.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.zoom_range);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_auto_zoom_range));
        mAttributionText.setSelected(true);

        // run time 改变 设置
        ((RadioButton) mZoomRangeRadioGr.findViewById(R.id.conf_radio_aaa)).setText("narrow");
        ((RadioButton) mZoomRangeRadioGr.findViewById(R.id.conf_radio_bbb)).setText("default");
        ((RadioButton) mZoomRangeRadioGr.findViewById(R.id.conf_radio_ccc)).setText("wide");

        // 设置到原始设置
        btn = (RadioButton) mZoomRangeRadioGr.getChildAt(DriveModeManager.clickCount_driveModeMapZoomRange);
        // Radio position equals the stored zoom range index.
        btn.setChecked(true);

        mBackIcon.setVisibility(View.GONE);

        // The zoom range radios are usable only while auto zoom is on, both at build time and
        // whenever the switch toggles.
        if (GoogleMapClient.clickCount_mapAutoZoom) {
            for (int i = 0; i < mZoomRangeRadioGr.getChildCount(); i++) {
                mZoomRangeRadioGr.getChildAt(i).setEnabled(true);
            }
        } else {
            for (int i = 0; i < mZoomRangeRadioGr.getChildCount(); i++) {
                mZoomRangeRadioGr.getChildAt(i).setEnabled(false);
            }
        }

        mAutoZoomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    for (int i = 0; i < mZoomRangeRadioGr.getChildCount(); i++) {
                        mZoomRangeRadioGr.getChildAt(i).setEnabled(true);
                    }
                } else {
                    for (int i = 0; i < mZoomRangeRadioGr.getChildCount(); i++) {
                        mZoomRangeRadioGr.getChildAt(i).setEnabled(false);
                    }
                }

            }
        });

        // 旋转
        mMapRotation = mNaviConfLayout.findViewById(R.id.conf_rotation_fix);
        mFrontIcon = mMapRotation.findViewById(R.id.front_icon);
        mAttributionText = mMapRotation.findViewById(R.id.attribution_text);
        mMapRotationSwitch  = mMapRotation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMapRotation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.map_rotation_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_rotation));
        mAttributionText.setSelected(true);
        // Rotation is stored as an int; only 1 counts as on.
        mMapRotationSwitch.setChecked(GoogleMapClient.clickCount_mapRotation == 1);

        mBackIcon.setVisibility(View.GONE);

        // 倾斜图像 at 驾駛 mode

        mMapTiltAtDrive = mNaviConfLayout.findViewById(R.id.conf_tilt_drive_mode);
        mTiltFrontIcon = mMapTiltAtDrive.findViewById(R.id.front_icon);
        mAttributionText = mMapTiltAtDrive.findViewById(R.id.attribution_text);
        mMapTiltAtDriveSwitch  = mMapTiltAtDrive.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mMapTiltAtDrive.findViewById(R.id.back_icon);

        // The icon shows 3D or 2D tilt for the stored flag.
        mTiltFrontIcon.setImageResource(GoogleMapClient.clickCount_mapTiltAtDriveMode?R.drawable.tilt_3d_h : R.drawable.tilt_2d_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_tilt_at_drive));
        mAttributionText.setSelected(true);
        mMapTiltAtDriveSwitch.setChecked(GoogleMapClient.clickCount_mapTiltAtDriveMode);

        mBackIcon.setVisibility(View.GONE);

        mMapTiltAtDriveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The shared flag and the icon change immediately; the save step writes the flag
                // to preferences.
                GoogleMapClient.clickCount_mapTiltAtDriveMode = isChecked;
                mTiltFrontIcon.setImageResource(GoogleMapClient.clickCount_mapTiltAtDriveMode?R.drawable.tilt_3d_h : R.drawable.tilt_2d_h);

            }
        });

        // 司机车标记图标
        mDivingMarkerIcon = mNaviConfLayout.findViewById(R.id.conf_car_marker);
        mCarMarkerSelectIcon = mDivingMarkerIcon.findViewById(R.id.front_icon);
        mAttributionText  = mDivingMarkerIcon.findViewById(R.id.attribution_text);
        ImageView markerIcon = (ImageView) mDivingMarkerIcon.findViewById(R.id.icon_image);
        mBackIcon = mDivingMarkerIcon.findViewById(R.id.back_icon);

        mCarMarkerSelectIcon.setImageResource(R.drawable.car_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_drive_marker));
        mAttributionText.setSelected(true);
        // The preview shows the drawable at the stored marker index; MarkerIconClickListener gets
        // this activity and the preview view.
        markerIcon.setImageResource(mDriveMarkerItemList[ImageButtonClickListener.clickCount_driveMarkerIndex]);

        mBackIcon.setVisibility(View.GONE);

        // 司机图标图标的点击监听器
        mDivingMarkerIcon.setOnClickListener(new MarkerIconClickListener(this, markerIcon));

        // 地图文字大小
        mMapFontSize = mNaviConfLayout.findViewById(R.id.conf_map_font);
        mFrontIcon = mMapFontSize.findViewById(R.id.front_icon);
        mAttributionText = mMapFontSize.findViewById(R.id.attribution_text);
        mMapFontSizeRadioGr  = mMapFontSize.findViewById(R.id.conf_3radio_group);
        mBackIcon = mMapFontSize.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.font_size_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_map_text_size));
        mAttributionText.setSelected(true);

        // run time RadioButton Text 设置
        ((RadioButton) mMapFontSizeRadioGr.findViewById(R.id.conf_radio_aaa)).setText("small");
        ((RadioButton) mMapFontSizeRadioGr.findViewById(R.id.conf_radio_bbb)).setText("medium");
        ((RadioButton) mMapFontSizeRadioGr.findViewById(R.id.conf_radio_ccc)).setText("large");

        // Radio position equals the stored text size; the buttons are then disabled, so the size
        // is display-only here.
        btn = (RadioButton) mMapFontSizeRadioGr.getChildAt(GoogleMapClient.clickCount_mapTextSize);
        btn.setChecked(true);

        // 此处无法更改字体大小。
        for (int i = 0; i < mMapFontSizeRadioGr.getChildCount(); i++) {
            mMapFontSizeRadioGr.getChildAt(i).setEnabled(false);
        }

        mBackIcon.setVisibility(View.VISIBLE);

        // 引导语音设置按钮。
        //
        mGuidanceVoice = mNaviConfLayout.findViewById(R.id.conf_guide_voice);
        mFrontIcon = mGuidanceVoice.findViewById(R.id.front_icon);
        mAttributionText = mGuidanceVoice.findViewById(R.id.attribution_text);
        mGuidanceVoiceGr = mGuidanceVoice.findViewById(R.id.conf_2radio_group);
        mBackIcon = mGuidanceVoice.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.voice_male_female_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_voice_type));
        mAttributionText.setSelected(true);

        // run time RadioButton Text 设置
        ((RadioButton) mGuidanceVoiceGr.findViewById(R.id.conf_radio_aaa)).setText("female");
        ((RadioButton) mGuidanceVoiceGr.findViewById(R.id.conf_radio_bbb)).setText("male");

        // Radio position equals the gender index.
        btn = (RadioButton) mGuidanceVoiceGr.getChildAt(SystemAudioManager.clickCount_voice_gender);
        btn.setChecked(true); // 0: female, 1: male

        // A gender change writes the index, then lists the text-to-speech voices for the current
        // language. With none a toast appears and the listener returns with the new gender kept.
        // Otherwise a list dialog lets the user preview voices, accept one or dismiss, and
        // dismissing flips the gender back.
        mGuidanceVoiceGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch(checkedId) {
                    case R.id.conf_radio_aaa:
                        SystemAudioManager.clickCount_voice_gender = 0; // 0: female, 1: male
                        break;
                    case R.id.conf_radio_bbb:
                        SystemAudioManager.clickCount_voice_gender = 1; // 0: female, 1: male
                        break;
                    default:
                        SystemAudioManager.clickCount_voice_gender = 0; // 0: female, 1: male
                        break;
                }

                // The toast is passed along so the voice lookup can report its own problems.
                List<Voice> voiceList = SystemAudioManager.getTTSVoiceListWithLang(mActivity, mToast);

                if (voiceList == null || voiceList.size() == 0) {

                    if (!mActivity.isFinishing()) {
                        if (mToast != null) {
                            mToast.setText(R.string.missing_language_tts);
                            mToast.show();
                        }
                    }
                    return;
                }

                Map<String, String> unsortMap = new HashMap<String, String>();

                // Keyed by voice name and valued by the voice locale's country; the TreeMap sorts
                // by name, and the country codes become the list's emoji base strings.
                for (Voice voice : voiceList) {
                    unsortMap.put(voice.getName(), voice.getLocale().getCountry());
                }

                Map<String, String> sortedMap = new TreeMap<String, String>(unsortMap);

                // Values and keys of one TreeMap, so emoji and descriptions stay aligned by row.
                final String[] arrEmojiValue = sortedMap.values().toArray(new String[sortedMap.size()]);
                final String[] arrDescValue = sortedMap.keySet().toArray(new String[sortedMap.size()]);

                // 按名称排序的语音列表
                final List<Voice> sortedVoiceList = new ArrayList<Voice>();

                // Rebuilds the Voice objects in sorted name order so a dialog row index maps
                // straight to a Voice.
                for (String key : arrDescValue) {
                    for (Voice voice : voiceList) {
                        if (key.equals(voice.getName())) {
                            sortedVoiceList.add(voice);
                            break;
                        }
                    }
                }

                // DialogList to TTS Voice select
                EmojiTextCheckMarkListAdapterForVoice VoiceSelectAdapter = new EmojiTextCheckMarkListAdapterForVoice(mActivity, mContext, arrEmojiValue, arrDescValue, SystemAudioManager.genderExistFlag);

                // The title names the default locale's language in brackets.
                String title = mContext.getResources().getString(R.string.sel_voice_title) +
                        "  [ " + Locale.getDefault().getDisplayLanguage() + " ]  ";

                String subTitle = (SystemAudioManager.clickCount_voice_gender == 0 ? mContext.getString(R.string.male) : mContext.getString(R.string.female));
                // Kept so clickDismiss can reattach this same listener after re-checking a radio.
                final RadioGroup.OnCheckedChangeListener genderListener = this;

                // The radio group is passed in with the adapter and subtitle; the callbacks below
                // handle accept, dismiss and row taps.
                cwoodGlobalMethod.listDialogWithButtons(mActivity, mContext, R.layout.dialog_list_with_accept_button, title, VoiceSelectAdapter,
                        subTitle, mGuidanceVoiceGr, new cwoodGlobalMethod.listWithButtonClickListener() {
                            @Override
                            public void clickAccept() {

                                // The adapter's last selected row picks the voice; it becomes the
                                // TTS voice and locale, and its name is saved under the current
                                // gender together with the gender itself.
                                Voice voice = sortedVoiceList.get(VoiceSelectAdapter.getPrevSelIndex());

                                SystemAudioManager.mTTS.setVoice(voice);
                                SystemAudioManager.mTTSLocale = voice.getLocale();

                                if (SystemAudioManager.clickCount_voice_gender == 0) {
                                    SystemAudioManager.clickCount_voice_female_name = voice.getName();
                                    SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, SystemAudioManager.clickCount_voice_female_name);
                                } else {
                                    SystemAudioManager.clickCount_voice_male_name = voice.getName();
                                    SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, SystemAudioManager.clickCount_voice_male_name);
                                }

                                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, SystemAudioManager.clickCount_voice_gender);
                            }

                            @Override
                            public void clickDismiss() {

                                // With only two genders, flipping 0 and 1 restores the choice made
                                // before this change and re-checks that radio button, with this
                                // listener detached so the re-check does not open the other list.
                                SystemAudioManager.clickCount_voice_gender = (SystemAudioManager.clickCount_voice_gender == 0) ? 1 : 0;
                                RadioButton btn = (RadioButton) mGuidanceVoiceGr.getChildAt(SystemAudioManager.clickCount_voice_gender);
                                mGuidanceVoiceGr.setOnCheckedChangeListener(null);
                                btn.setChecked(true);
                                mGuidanceVoiceGr.setOnCheckedChangeListener(genderListener);
                            }

                            @Override
                            public void clickItem(int itemIndex) {

                                // Tapping a row switches the TTS voice and speaks the test phrase,
                                // flushing anything queued; only accept stores the choice in
                                // preferences.
                                Voice voice = sortedVoiceList.get(itemIndex);

                                SystemAudioManager.mTTS.setVoice(voice);
                                SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);


                            }
                        });

            }
        });

        mBackIcon.setVisibility(View.GONE);

        // 语音音量设置按钮
        mGuidanceVoiceVolume = mNaviConfLayout.findViewById(R.id.conf_guide_voice_volume);
        mFrontIcon = mGuidanceVoiceVolume.findViewById(R.id.front_icon);
        mAttributionText = mGuidanceVoiceVolume.findViewById(R.id.attribution_text);
        mGuidanceVoiceVolumeSeekbar = mGuidanceVoiceVolume.findViewById(R.id.conf_seekbar);
        mGuidanceVoiceVolumeSeekbarTV = mGuidanceVoiceVolume.findViewById(R.id.conf_seekbar_text);
        mBackIcon = mGuidanceVoiceVolume.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.sound_h);
        String voiceVolumeTitle = mContext.getResources().getString(R.string.conf_voice_volume);
        mAttributionText.setText(voiceVolumeTitle);
        mAttributionText.setSelected(true);

        mBackIcon.setVisibility(View.GONE);

        // 音量由 SeekBar 改变时，播放测试语音
        final boolean[] seekBarVolAdjustFlag = {false};

        // onResume rebuilds this page each time, so the previous callback is removed before a new
        // one is registered.
        if (mMediaRouter != null && mMRCallback != null) {
            mMediaRouter.removeCallback(mMRCallback);
        }
        // Fetched from the application context on every build.
        mMediaRouter = (MediaRouter) mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mMRCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) { }
            @Override
            public void onRouteGrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group, int index) { }
            @Override
            public void onRouteUngrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group) { }
            // The flag set on seek bar release makes only the next volume change speak the test
            // phrase; it is cleared first, so later changes stay silent.
            @Override
            public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
                if (seekBarVolAdjustFlag[0]) {
                    seekBarVolAdjustFlag[0] = false;
                    if (SystemAudioManager.mTTS != null) {
                        SystemAudioManager.mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        };

        // Unfiltered events so volume changes on user routes reach the callback.
        mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_USER, mMRCallback, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);

        // Volume level runs 0 to 10 and starts at the shared value; the label follows the bar
        // while dragging.
        mGuidanceVoiceVolumeSeekbar.setMax(10);
        mGuidanceVoiceVolumeSeekbar.setProgress(SystemAudioManager.clickCount_media_volume);
        mGuidanceVoiceVolumeSeekbarTV.setText(String.valueOf(SystemAudioManager.clickCount_media_volume));

        mGuidanceVoiceVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mGuidanceVoiceVolumeSeekbarTV.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The level is stored only when the drag ends.
                SystemAudioManager.clickCount_media_volume =seekBar.getProgress();

                if (SystemAudioManager.mAudioManager != null) {

                    seekBarVolAdjustFlag[0] = true;
                    // The music stream is set to round(mediaMaxVolume × VOLUME_WEIGHT[level]);
                    // with a maximum of 15 and a weight of 0.5 that is round(7.5) = 8. The flag is
                    // set just before, so the resulting route change speaks the test phrase once.
                    SystemAudioManager.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(SystemAudioManager.mediaMaxVolume * SystemAudioManager.VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);

                }

            }
        });

        // 语音通知项目
        mVoiceNoticeItems = mNaviConfLayout.findViewById(R.id.conf_guide_notice_items);
        mVoiceNoticeItemIcon  = mVoiceNoticeItems.findViewById(R.id.front_icon);
        mAttributionText  = mVoiceNoticeItems.findViewById(R.id.attribution_text);
        mBackIcon = mVoiceNoticeItems.findViewById(R.id.back_icon);

        mVoiceNoticeItemIcon.setImageResource(R.drawable.voice_list_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_voice_notice_items));
        mAttributionText.setSelected(true);

        mBackIcon.setVisibility(View.GONE);

        // 语音指引项目的点击监听器
        mVoiceNoticeItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mVoiceNoticeItemIcon);

                mVoiceNoticeItemIcon.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The dialog is built by voiceGuideItemSelectDialog after the icon
                        // animation's delay.
                        voiceGuideItemSelectDialog();

                    }
                }, 250);
            }
        });

        // 超速警报设置按钮
        mSpeedViolation = mNaviConfLayout.findViewById(R.id.conf_speed_limit_alert);
        mFrontIcon = mSpeedViolation.findViewById(R.id.front_icon);
        mAttributionText = mSpeedViolation.findViewById(R.id.attribution_text);
        mSpeedViolationSwitch  = mSpeedViolation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mSpeedViolation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.speed_violation_alert_h);
        String speedViolationTitleStr = mContext.getResources().getString(R.string.conf_speed_limit_alert);
        mAttributionText.setText(speedViolationTitleStr);
        mAttributionText.setSelected(true);
        // The two alert switches have no listeners; their states are saved on pause.
        mSpeedViolationSwitch.setChecked(SystemAudioManager.clickCount_speedAlert_sound);

        mBackIcon.setVisibility(View.GONE);

        // 照相机速度侵犯 SwitchCompat 设置
        mCamSpeedViolation = mNaviConfLayout.findViewById(R.id.conf_cam_speed_limit_alert);
        mFrontIcon = mCamSpeedViolation.findViewById(R.id.front_icon);
        mAttributionText = mCamSpeedViolation.findViewById(R.id.attribution_text);
        mCamSpeedViolationSwitch  = mCamSpeedViolation.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mCamSpeedViolation.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.dash_cam);
        String camSpeedViolationTitleStr = mContext.getResources().getString(R.string.conf_speed_camera_alert);
        mAttributionText.setText(camSpeedViolationTitleStr);
        mAttributionText.setSelected(true);
        mCamSpeedViolationSwitch.setChecked(SystemAudioManager.clickCount_speedCamAlert_sound);

        mBackIcon.setVisibility(View.GONE);

        // 自动音量设置按钮
        mAutoVolume = mNaviConfLayout.findViewById(R.id.conf_auto_volume);
        mFrontIcon = mAutoVolume.findViewById(R.id.front_icon);
        mAttributionText = mAutoVolume.findViewById(R.id.attribution_text);
        mAutoVolumeSwitch  = mAutoVolume.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mAutoVolume.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.volume_auto);
        String autoVolumeTitleStr = mContext.getResources().getString(R.string.conf_auto_volume);
        mAttributionText.setText(autoVolumeTitleStr);
        mAttributionText.setSelected(true);
        mAutoVolumeSwitch.setChecked(SystemAudioManager.clickCount_musicAutoVolume);

        mBackIcon.setVisibility(View.GONE);

        // 报告接收范围设置按钮
        mShoutReportNoticeRange = mNaviConfLayout.findViewById(R.id.conf_report_notice_range);
        mFrontIcon = mShoutReportNoticeRange.findViewById(R.id.front_icon);
        mAttributionText = mShoutReportNoticeRange.findViewById(R.id.attribution_text);
        mShoutReportNoticeRadioGr  = mShoutReportNoticeRange.findViewById(R.id.conf_4radio_group);
        mBackIcon = mShoutReportNoticeRange.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.shout_man_new_h);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_shout_report_scope));
        mAttributionText.setSelected(true);

        // 修改 RadioButton Text 用于运行时。
        ((RadioButton) mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_aaa)).setText("Off");
        ((RadioButton) mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_bbb)).setText(ImageButtonClickListener.clickCount_metric == 1? "5 miles" : "8 Km");
        ((RadioButton) mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_ccc)).setText("country");
        ((RadioButton) mShoutReportNoticeRadioGr.findViewById(R.id.conf_radio_ddd)).setText("global");

        // 设置原始位置
        btn = (RadioButton) mShoutReportNoticeRadioGr.getChildAt(ImageButtonClickListener.clickCount_shoutReportReceiveScope);
        // Radio position equals the stored scope; the second button reads "5 miles" or "8 Km"
        // depending on the unit index.
        btn.setChecked(true);

        // 禁用 RadioButton，不能更改这里。
        for (int i = 0; i < mShoutReportNoticeRadioGr.getChildCount(); i++) {
            // Scope cannot be changed here, so the save step writes back whichever button was
            // loaded.
            mShoutReportNoticeRadioGr.getChildAt(i).setEnabled(false);
        }

        mBackIcon.setVisibility(View.GONE);

        // 已报告自动语音通知 setting
        mShoutReportAutoVociceNoti = mNaviConfLayout.findViewById(R.id.conf_report_auto_notice);
        mFrontIcon = mShoutReportAutoVociceNoti.findViewById(R.id.front_icon);
        mAttributionText = mShoutReportAutoVociceNoti.findViewById(R.id.attribution_text);
        mShoutReportAutoVociceNotiSwitch  = mShoutReportAutoVociceNoti.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mShoutReportAutoVociceNoti.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.volume_auto);
        String shoutReportAutoVociceNotiTitle = mContext.getResources().getString(R.string.conf_shout_report_auto_noti);
        mAttributionText.setText(shoutReportAutoVociceNotiTitle);
        mAttributionText.setSelected(true);

        // Automatic voice notice is always shown as on and cannot be changed.
        mShoutReportAutoVociceNotiSwitch.setChecked(true);
        mShoutReportAutoVociceNotiSwitch.setEnabled(false);

        mBackIcon.setVisibility(View.GONE);

        // 报告推送通知项目。
        mShoutReportPushNoticeItems = mNaviConfLayout.findViewById(R.id.conf_report_push_notice_items);
        mShoutReportPushNoticeItemIcon  = mShoutReportPushNoticeItems.findViewById(R.id.front_icon);
        mAttributionText  = mShoutReportPushNoticeItems.findViewById(R.id.attribution_text);
        mAttributionText_2 = mShoutReportPushNoticeItems.findViewById(R.id.attribution_text_2);
        mBackIcon = mShoutReportPushNoticeItems.findViewById(R.id.back_icon);

        mShoutReportPushNoticeItemIcon.setImageResource(R.drawable.voice_list_h);
        String shoutReportPushNoticeItemsText = mContext.getResources().getString(R.string.conf_shout_report_push_items);
        String shoutReportPushNoticeItemsDescText = mContext.getResources().getString(R.string.conf_shout_report_push_items_desc);

        mAttributionText.setText(shoutReportPushNoticeItemsText);
        mAttributionText.setSelected(true);
        mAttributionText_2.setText(shoutReportPushNoticeItemsDescText);
        mAttributionText_2.setSelected(true);

        mBackIcon.setVisibility(View.GONE);

        // 该项目的点击监听器
        mShoutReportPushNoticeItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                animateHelper.ClickIconScaleUpDownAlpha(mShoutReportPushNoticeItemIcon);

                mShoutReportPushNoticeItemIcon.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The item dialog is built by reportPushItemSelectDialog after the icon
                        // animation's delay.
                        reportPushItemSelectDialog();

                    }
                }, 250);
            }
        });

        // 收费道路排除切换按钮
        mExcludeToll = mNaviConfLayout.findViewById(R.id.conf_exclude_toll);
        mFrontIcon = mExcludeToll.findViewById(R.id.front_icon);
        mAttributionText = mExcludeToll.findViewById(R.id.attribution_text);
        mExcludeTollSwitch = mExcludeToll.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeToll.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.toll_h);
        String excludTollTitleStr = mContext.getResources().getString(R.string.conf_avoid_toll);
        mAttributionText.setText(excludTollTitleStr);
        mAttributionText.setSelected(true);
        // Loaded from GoogleMapDirectionUrlManager; the avoidance switches are read back only in
        // the save step.
        mExcludeTollSwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidToll);

        mBackIcon.setVisibility(View.GONE);

        // 避让高速公路切换按钮
        mExcludeHighway = mNaviConfLayout.findViewById(R.id.conf_exclude_highway);
        mFrontIcon = mExcludeHighway.findViewById(R.id.front_icon);
        mAttributionText = mExcludeHighway.findViewById(R.id.attribution_text);
        mExcludeHighwaySwitch = mExcludeHighway.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeHighway.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.highway_h);
        String excludHighwayTitleStr = mContext.getResources().getString(R.string.conf_avoid_highway);
        mAttributionText.setText(excludHighwayTitleStr);
        mAttributionText.setSelected(true);
        mExcludeHighwaySwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidHighway);

        mBackIcon.setVisibility(View.GONE);

        // 渡轮切换按钮
        mExcludeFerries = mNaviConfLayout.findViewById(R.id.conf_exclude_ferries);
        mFrontIcon = mExcludeFerries.findViewById(R.id.front_icon);
        mAttributionText = mExcludeFerries.findViewById(R.id.attribution_text);
        mExcludeFerriesSwitch = mExcludeFerries.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeFerries.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.ferry_h);
        String excludFerryTitleStr = mContext.getResources().getString(R.string.conf_avoid_ferry);
        mAttributionText.setText(excludFerryTitleStr);
        mAttributionText.setSelected(true);
        mExcludeFerriesSwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidFerry);

        mBackIcon.setVisibility(View.GONE);

        // 室内避免切换按钮
        mExcludeIndoor = mNaviConfLayout.findViewById(R.id.conf_exclude_indoor);
        mFrontIcon = mExcludeIndoor.findViewById(R.id.front_icon);
        mAttributionText = mExcludeIndoor.findViewById(R.id.attribution_text);
        mExcludeIndoorSwitch = mExcludeIndoor.findViewById(R.id.conf_onoff_switch);
        mBackIcon = mExcludeIndoor.findViewById(R.id.back_icon);

        mFrontIcon.setImageResource(R.drawable.indoor_h);
        String excludIndoorTitleStr = mContext.getResources().getString(R.string.conf_avoid_indoor);
        mAttributionText.setText(excludIndoorTitleStr);
        mAttributionText.setSelected(true);
        // Indoor avoidance is shown from the shared flag but the switch is disabled right after.
        mExcludeIndoorSwitch.setChecked(GoogleMapDirectionUrlManager.clickCount_avoidIndoor);

        // 禁用室内
        mExcludeIndoorSwitch.setEnabled(false);

        mBackIcon.setVisibility(View.GONE);

        //
        //
        // 速度相机数据更新
        //
        mSpeedCameraDataUpdate = mNaviConfLayout.findViewById(R.id.conf_speed_camera_update);
        mFrontIcon = mSpeedCameraDataUpdate.findViewById(R.id.front_icon);
        mAttributionText = mSpeedCameraDataUpdate.findViewById(R.id.attribution_text);
        mAttributionText_2 = mSpeedCameraDataUpdate.findViewById(R.id.attribution_text_2);
        mBackIcon = mSpeedCameraDataUpdate.findViewById(R.id.back_icon);

        Integer totalSpeedCameraNum = SharedPreference.read(SharedPreference.SPEED_CAMERA_NUMBER, 0, 3);
        String speedCameraVersion = "";
        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            // The version is the text after the last underscore of the stored string, so "db_17"
            // gives "17"; with no underscore the whole string is used. It is shown only when
            // clickCount_deviceInKorea is set.
            speedCameraVersion = ImageButtonClickListener.clickCount_speedCameraVerKorea.substring(ImageButtonClickListener.clickCount_speedCameraVerKorea.lastIndexOf("_") + 1 );
        }

        mFrontIcon.setImageResource(R.drawable.dash_cam);
        String speedCameraDataTitleStr = mContext.getResources().getString(R.string.conf_speed_camera_data) + " " + speedCameraVersion;
        mAttributionText.setText(speedCameraDataTitleStr);
        mAttributionText.setSelected(true);

        String speedCameraDataTitleStr_2 = mContext.getResources().getString(R.string.conf_speed_camera_total)+ "  [ " + totalSpeedCameraNum + " ]";
        mAttributionText_2.setText(speedCameraDataTitleStr_2);
        mAttributionText_2.setSelected(true);

        // The back icon appears only when that flag is off.
        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            mBackIcon.setVisibility(View.GONE);
        } else {
            mBackIcon.setVisibility(View.VISIBLE);
        }

        //
        //
        // 更新充电站数据
        //
        mChargingStationDataUpdate = mNaviConfLayout.findViewById(R.id.conf_charging_station_update);
        mFrontIcon= mChargingStationDataUpdate.findViewById(R.id.front_icon);
        mAttributionText = mChargingStationDataUpdate.findViewById(R.id.attribution_text);
        mBackIcon = mChargingStationDataUpdate.findViewById(R.id.back_icon);

        String strElectricChargerVersion = "";
        // Same suffix rule for the charging station version.
        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            strElectricChargerVersion = ImageButtonClickListener.clickCount_electricChargerVerKorea.substring(ImageButtonClickListener.clickCount_electricChargerVerKorea.lastIndexOf("_") + 1);
        }

        mFrontIcon.setImageResource(R.drawable.electric_station);
        // This title is fixed at 13sp.
        mAttributionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        String strCharingStationDataText = mContext.getResources().getString(R.string.conf_charging_station_data) + " " + strElectricChargerVersion;
        mAttributionText.setText(strCharingStationDataText);
        mAttributionText.setSelected(true);

        if (ImageButtonClickListener.clickCount_deviceInKorea) {
            mBackIcon.setVisibility(View.GONE);
        } else {
            mBackIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to the caller with RESULT_OK. "button" carries send_but_exit, true only from the
     * exit-to-map button. Each change flag compares an onCreate snapshot with the live value at
     * this moment. The save step runs later in onPause, so values that only it writes count as
     * changed only if an earlier pause in this session already saved them.
     */
    private void exitActivity(boolean send_but_exit)
    {
        Intent intent = new Intent();
        intent.putExtra("button", send_but_exit);
        // For example, day/night 0 at open and 2 now gives true.
        intent.putExtra("map_style_change", mPrevClickCountMapDayAndNight != GoogleMapClient.clickCount_mapDayNight);
        intent.putExtra("map_max_zoom_change", mPrevClickCountMapMaxZoomLevel != GoogleMapClient.clickCount_mapMaxZoomLevel);
        // Tilt is reported only for the drive-mode entry point, even if it changed.
        intent.putExtra("map_tilt_change", mPrevClickCountMapTiltDriveMode != GoogleMapClient.clickCount_mapTiltAtDriveMode &&
                navi_or_general != null && navi_or_general.equalsIgnoreCase("navigation_from_on_drive"));
        intent.putExtra("bulletin_gr_anim", mPrevClickCountGRAnimMode != ImageButtonClickListener.clickCount_bulletinGRAnimMode);
        intent.putExtra("preferred_web_url", !Objects.equals(mPrevPreferredSiteUrl, ImageButtonClickListener.clickCount_preferredSiteUrl));
        setResult(RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * Works out an inline adaptive banner size from the screen width and a height given in dp.
     */
    private AdSize getAdSize(int size)
    {
        // The height argument converted from dp to pixels, for example 54 dp at density 2.625
        // gives 141.75, truncated to 141 below.
        float hv = cwoodGlobalMethod.convertDpToPixel(size, mContext);

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Width in dp: pixels divided by density, truncated, so 1080 px at density 2.625 gives
        // 411.
        int adWidth = (int) (adWidthPixels / density);

        // Width and the truncated converted height are passed on to the SDK.
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, (int) hv);
    }

    /**
     * Checks whether Google Play Services is available on the device.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Creates and loads a medium inline banner only when none exists and no request is pending. A
     * failed load retries once: the first failure counts 1 and reloads, the second counts 2 and
     * ends with status "callback". A success resets the count. The banner is added to the
     * container at once, before any ad arrives.
     */
    private void loadInlineBannerMediumAD()
    {
        // Both conditions together stop a second banner while one is alive or loading.
        if (mInlineBannerMedium == null && !mInlineBannerMediumStatus.contains("request"))
        {
            // One-element array so the anonymous listener can change the counter.
            final int [] tryTimeBanner = {0};

            mInlineBannerMedium = new AdView(mContext);
            mInlineBannerMedium.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed() {
                    mInlineBannerMediumStatus = "callback";
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                    InlineAdMedium_FailedFlag = true;

                    ++tryTimeBanner[0];

                    // Retries only when no load has ever succeeded, the banner is still held, and
                    // this is the first failure.
                    if (!InlineAdMedium_LoadedFlag && mInlineBannerMedium != null && tryTimeBanner[0] < 2) {
                        mInlineBannerMedium.loadAd(new AdRequest.Builder().build());
                        mInlineBannerMediumStatus = "request";
                    } else {
                        mInlineBannerMediumStatus = "callback";
                    }

                    errorCode.toString();
                    int tryCount = tryTimeBanner[0];
                }

                @Override
                public void onAdLoaded() {
                    // A success resets the retry count and the flags and marks the slot as ready
                    // for teardown.
                    tryTimeBanner[0] = 0;
                    InlineAdMedium_LoadedFlag = true;
                    InlineAdMedium_FailedFlag = false;
                    mInlineBannerMediumStatus = "callback";
                }

                @Override
                public void onAdOpened() {
                    mInlineBannerMediumStatus = "callback";
                }
            });

            mInlineBannerMedium.setAdUnitId(mContext.getString(R.string.banner_adunitid_medium));
            // 94 dp tall for the medium slot; the small slot uses 54.
            mInlineBannerMedium.setAdSize(getAdSize(94));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInlineBannerMedium.loadAd(adRequest);
            mInlineBannerMediumStatus = "request";

            // Added to the container before the ad arrives.
            if (mNativeMediumAdContainer != null)
                mNativeMediumAdContainer.addView(mInlineBannerMedium);
        }
    }

    /**
     * Same flow as loadInlineBannerMediumAD for the small slot, with its own status, flags and
     * retry count.
     */
    private void loadInlineBannerSmallAD()
    {
        if (mInlineBannerSmall == null && !mInlineBannerSmallStatus.contains("request"))
        {
            final int [] tryTimeBanner = {0};

            mInlineBannerSmall = new AdView(mContext);
            mInlineBannerSmall.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed() {
                    mInlineBannerSmallStatus = "callback";
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                    InlineAdSmall_FailedFlag = true;

                    ++tryTimeBanner[0];

                    if (!InlineAdSmall_LoadedFlag && mInlineBannerSmall != null && tryTimeBanner[0] < 2) {
                        mInlineBannerSmall.loadAd(new AdRequest.Builder().build());
                        mInlineBannerSmallStatus = "request";
                    } else {
                        mInlineBannerSmallStatus = "callback";
                    }

                    errorCode.toString();
                    int tryCount = tryTimeBanner[0];
                }

                @Override
                public void onAdLoaded() {
                    tryTimeBanner[0] = 0;
                    InlineAdSmall_LoadedFlag = true;
                    InlineAdSmall_FailedFlag = false;
                    mInlineBannerSmallStatus = "callback";
                }

                @Override
                public void onAdOpened() {
                    mInlineBannerSmallStatus = "callback";
                }
            });

            mInlineBannerSmall.setAdUnitId(mContext.getString(R.string.banner_adunitid_small));
            // 54 dp tall for the small slot.
            mInlineBannerSmall.setAdSize(getAdSize(54));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInlineBannerSmall.loadAd(adRequest);
            mInlineBannerSmallStatus = "request";

            if (mNativeSmallAdContainer != null)
                mNativeSmallAdContainer.addView(mInlineBannerSmall);
        }
    }

    /**
     * Opens this app's notification settings screen.
     */
    private void openDeviceNotificationSettingsInApp()
    {
        Intent intent = new Intent();

        // From Android 8.0 the package and the "gr_notification_cid" channel go in the standard
        // Settings extras; before that the package name and uid go in "app_package" and "app_uid"
        // extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 버전 이상 적용
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "gr_notification_cid");
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }

        startActivity(intent);
    }

    /**
     * Shows the report-push choices as an overlay on the content root. Each of the 18 checkboxes
     * starts from its shared flag; cancel just removes the overlay, while OK copies every box
     * back, updates one topic per item and records that the subscriptions were set.
     */
    private void reportPushItemSelectDialog()
    {
        ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View reportPushItemSelectDialog = inflater.inflate(R.layout.dialog_report_push_item_select_include, null);
        // Added to the content root, so it covers the page until cancel or OK removes it.
        vGroup.addView(reportPushItemSelectDialog);
        reportPushItemSelectDialog.requestFocus();
        // Lets the back key close the overlay instead of leaving the activity.
        cwoodGlobalMethod.attachBackKeyListener(vGroup, reportPushItemSelectDialog, null, null);

        CheckBox hazard_general_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_hazard_general_checkbox);
        CheckBox hazard_construction_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_hazard_construction_checkbox);
        CheckBox hazard_slippery_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_hazard_slippery_checkbox);
        CheckBox hazard_rockfall_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_hazard_rockfall_checkbox);
        CheckBox hazard_pothole_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_hazard_pothole_checkbox);
        CheckBox hazard_weather_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_hazard_weather_checkbox);
        CheckBox hazard_flood_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_hazard_flood_checkbox);
        CheckBox hazard_object_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_hazard_object_checkbox);
        CheckBox accident_general_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_accident_checkbox);
        CheckBox breakdown_general_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_breakdown_checkbox);
        CheckBox police_general_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_police_general_checkbox);
        CheckBox police_drunk_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_police_drunk_checkbox);
        CheckBox police_speed_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_police_speed_signal_checkbox);
        CheckBox police_parking_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_police_parking_checkbox);
        CheckBox traffic_smooth_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_traffic_smooth_checkbox);
        CheckBox traffic_slow_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_traffic_slow_checkbox);
        CheckBox traffic_heavy_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_traffic_heavy_checkbox);
        CheckBox traffic_jam_checkbox = reportPushItemSelectDialog.findViewById(R.id.sub_traffic_jam_checkbox);

        // Boxes start from the shared flags; unlike the voice guide dialog, nothing is written
        // until OK.
        hazard_general_checkbox.setChecked(ImageButtonClickListener.clickCount_hazard_general_push);
        hazard_construction_checkbox.setChecked(ImageButtonClickListener.clickCount_hazard_construction_push);
        hazard_slippery_checkbox.setChecked(ImageButtonClickListener.clickCount_hazard_slippery_push);
        hazard_rockfall_checkbox.setChecked(ImageButtonClickListener.clickCount_hazard_rockfall_push);
        hazard_pothole_checkbox.setChecked(ImageButtonClickListener.clickCount_hazard_pothole_push);
        hazard_weather_checkbox.setChecked(ImageButtonClickListener.clickCount_hazard_weather_push);
        hazard_flood_checkbox.setChecked(ImageButtonClickListener.clickCount_hazard_flood_push);
        hazard_object_checkbox.setChecked(ImageButtonClickListener.clickCount_hazard_object_push);
        accident_general_checkbox.setChecked(ImageButtonClickListener.clickCount_accident_general_push);
        breakdown_general_checkbox.setChecked(ImageButtonClickListener.clickCount_breakdown_general_push);
        police_general_checkbox.setChecked(ImageButtonClickListener.clickCount_police_general_push);
        police_drunk_checkbox.setChecked(ImageButtonClickListener.clickCount_police_drunk_push);
        police_speed_checkbox.setChecked(ImageButtonClickListener.clickCount_police_speed_push);
        police_parking_checkbox.setChecked(ImageButtonClickListener.clickCount_police_parking_push);
        traffic_smooth_checkbox.setChecked(ImageButtonClickListener.clickCount_traffic_smooth_push);
        traffic_slow_checkbox.setChecked(ImageButtonClickListener.clickCount_traffic_slow_push);
        traffic_heavy_checkbox.setChecked(ImageButtonClickListener.clickCount_traffic_heavy_push);
        traffic_jam_checkbox.setChecked(ImageButtonClickListener.clickCount_traffic_jam_push);

        TextView cancel_button = reportPushItemSelectDialog.findViewById(R.id.cancel_button);
        TextView ok_button = reportPushItemSelectDialog.findViewById(R.id.ok_button);

        cancel_button.setOnClickListener(new View.OnClickListener() {	// 터치 리스너 등록
            @Override
            public void onClick(View v) {
                // The overlay is removed 280 ms later, after the 100 ms press animation; no flag
                // is touched.
                animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);

                cancel_button.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        vGroup.removeView(reportPushItemSelectDialog);
                    }
                }, 280);
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {	// 터치 리스너 등록
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20, 100);

                ok_button.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // Every box is copied back to its shared flag before the topic updates
                        // below read them.
                        ImageButtonClickListener.clickCount_hazard_general_push = hazard_general_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_hazard_construction_push = hazard_construction_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_hazard_slippery_push = hazard_slippery_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_hazard_rockfall_push = hazard_rockfall_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_hazard_pothole_push = hazard_pothole_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_hazard_weather_push = hazard_weather_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_hazard_flood_push = hazard_flood_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_hazard_object_push = hazard_object_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_accident_general_push = accident_general_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_breakdown_general_push = breakdown_general_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_police_general_push = police_general_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_police_drunk_push = police_drunk_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_police_speed_push = police_speed_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_police_parking_push = police_parking_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_traffic_smooth_push = traffic_smooth_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_traffic_slow_push = traffic_slow_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_traffic_heavy_push = traffic_heavy_checkbox.isChecked();
                        ImageButtonClickListener.clickCount_traffic_jam_push = traffic_jam_checkbox.isChecked();

                        String country;

                        // Country code of the system locale, via getLocales() from API 24 (N) and
                        // the single locale field before.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
                        } else{
                            country = Resources.getSystem().getConfiguration().locale.getCountry();
                        }

                        // Each item is applied to a topic made of its name and that country, for
                        // example "gr_traffic_jam_push_users_DE" for DE, with the item's own
                        // preference key.
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_general_push, "gr_hazard_general_push_users_" + country, SharedPreference.REPORT_HAZARD_GENERAL_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_construction_push, "gr_hazard_construction_push_users_" + country, SharedPreference.REPORT_HAZARD_CONSTRUCTION_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_slippery_push, "gr_hazard_slippery_push_users_" + country, SharedPreference.REPORT_HAZARD_SLIPPERY_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_rockfall_push, "gr_hazard_rockfall_push_users_" + country, SharedPreference.REPORT_HAZARD_ROCKFALL_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_pothole_push, "gr_hazard_pothole_push_users_" + country, SharedPreference.REPORT_HAZARD_POTHOLE_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_weather_push, "gr_hazard_weather_push_users_" + country, SharedPreference.REPORT_HAZARD_WEATHER_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_flood_push, "gr_hazard_flood_push_users_" + country, SharedPreference.REPORT_HAZARD_FLOOD_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_hazard_object_push, "gr_hazard_object_push_users_" + country, SharedPreference.REPORT_HAZARD_OBJECT_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_accident_general_push, "gr_accident_general_push_users_" + country, SharedPreference.REPORT_ACCIDENT_GENERAL_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_breakdown_general_push, "gr_breakdown_general_push_users_" + country, SharedPreference.REPORT_BREAKDOWN_GENERAL_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_police_general_push, "gr_police_general_push_users_" + country, SharedPreference.REPORT_POLICE_GENERAL_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_police_drunk_push, "gr_police_drunk_push_users_" + country, SharedPreference.REPORT_POLICE_DRUNK_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_police_speed_push, "gr_police_speed_push_users_" + country, SharedPreference.REPORT_POLICE_SPEED_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_police_parking_push, "gr_police_parking_push_users_" + country, SharedPreference.REPORT_POLICE_PARKING_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_traffic_smooth_push, "gr_traffic_smooth_push_users_" + country, SharedPreference.REPORT_TRAFFIC_SMOOTH_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_traffic_slow_push, "gr_traffic_slow_push_users_" + country, SharedPreference.REPORT_TRAFFIC_SLOW_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_traffic_heavy_push, "gr_traffic_heavy_push_users_" + country, SharedPreference.REPORT_TRAFFIC_HEAVY_PUSH);
                        cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_traffic_jam_push, "gr_traffic_jam_push_users_" + country, SharedPreference.REPORT_TRAFFIC_JAM_PUSH);

                        // Records that the report topics have been set.
                        SharedPreference.write(SharedPreference.REPORT_PUSH_NOTI_SUBSCRIPTION, true);
                        vGroup.removeView(reportPushItemSelectDialog);
                    }
                }, 280);
            }
        });
    }

    /**
     * Shows the voice guide items. The five flags are copied first because the checkbox listeners
     * write the shared fields as soon as a box changes; cancel restores the copies and OK persists
     * the live values.
     */
    private void voiceGuideItemSelectDialog() {
        boolean turn1000_prev = ImageButtonClickListener.clickCount_turnNoti_1000;
        boolean turn500_prev = ImageButtonClickListener.clickCount_turnNoti_500;
        boolean turn300_prev = ImageButtonClickListener.clickCount_turnNoti_300;
        boolean turn100_prev = ImageButtonClickListener.clickCount_turnNoti_100;
        boolean roadName_prev = ImageButtonClickListener.clickCount_osrmRoadNameNoti;

        ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        View voiceGuideItemSelectDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_guide_item_conf_with_ad, null);
        // Added on top of the content root and focused; the back-key listener below closes it.
        vGroup.addView(voiceGuideItemSelectDialog);
        voiceGuideItemSelectDialog.requestFocus();
        cwoodGlobalMethod.attachBackKeyListener(vGroup, voiceGuideItemSelectDialog, null, null);

        TextView dialogTitle = (TextView) voiceGuideItemSelectDialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(mContext.getResources().getString(R.string.voice_guide_item_select_title));

        RelativeLayout turn_noti_1000 = (RelativeLayout) voiceGuideItemSelectDialog.findViewById(R.id.turn_noti_1000);
        RelativeLayout turn_noti_500 = (RelativeLayout) voiceGuideItemSelectDialog.findViewById(R.id.turn_noti_500);
        RelativeLayout turn_noti_300 = (RelativeLayout) voiceGuideItemSelectDialog.findViewById(R.id.turn_noti_300);
        RelativeLayout turn_noti_100 = (RelativeLayout) voiceGuideItemSelectDialog.findViewById(R.id.turn_noti_100);
        RelativeLayout road_name_noti = (RelativeLayout) voiceGuideItemSelectDialog.findViewById(R.id.road_name_noti);

        TextView cancel_button = (TextView) voiceGuideItemSelectDialog.findViewById(R.id.cancel_button);
        TextView ok_button = (TextView) voiceGuideItemSelectDialog.findViewById(R.id.ok_button);

        ImageView turn1000_icon = (ImageView) turn_noti_1000.findViewById(R.id.front_icon);
        TextView turn1000Text = (TextView) turn_noti_1000.findViewById(R.id.description_text);
        CheckBox turn1000_checkbox = (CheckBox) turn_noti_1000.findViewById(R.id.back_checkbox);
        // Icon shows the notification drawable when on and the ringtone volume drawable when off;
        // the listener keeps it in step.
        turn1000_icon.setImageResource((ImageButtonClickListener.clickCount_turnNoti_1000) ? R.drawable.notification : R.drawable.ringtone_volume);
        turn1000Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        turn1000Text.setText(mContext.getResources().getString(R.string.voice_guide_turn_1000_noti));
        turn1000_checkbox.setChecked(ImageButtonClickListener.clickCount_turnNoti_1000);
        turn1000_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The shared flag changes at once, before OK or cancel.
                ImageButtonClickListener.clickCount_turnNoti_1000 = b;
                turn1000_icon.setImageResource((b) ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });

        ImageView turn500_icon = (ImageView) turn_noti_500.findViewById(R.id.front_icon);
        TextView turn500Text = (TextView) turn_noti_500.findViewById(R.id.description_text);
        CheckBox turn500_checkbox = (CheckBox) turn_noti_500.findViewById(R.id.back_checkbox);
        turn500_icon.setImageResource((ImageButtonClickListener.clickCount_turnNoti_500) ? R.drawable.notification : R.drawable.ringtone_volume);
        turn500Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        turn500Text.setText(mContext.getResources().getString(R.string.voice_guide_turn_500_noti));
        turn500_checkbox.setChecked(ImageButtonClickListener.clickCount_turnNoti_500);
        turn500_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ImageButtonClickListener.clickCount_turnNoti_500 = b;
                turn500_icon.setImageResource((b) ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });

        ImageView turn300_icon = (ImageView) turn_noti_300.findViewById(R.id.front_icon);
        TextView turn300Text = (TextView) turn_noti_300.findViewById(R.id.description_text);
        CheckBox turn300_checkbox = (CheckBox) turn_noti_300.findViewById(R.id.back_checkbox);
        turn300_icon.setImageResource((ImageButtonClickListener.clickCount_turnNoti_300) ? R.drawable.notification : R.drawable.ringtone_volume);
        turn300Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        turn300Text.setText(mContext.getResources().getString(R.string.voice_guide_turn_300_noti));
        turn300_checkbox.setChecked(ImageButtonClickListener.clickCount_turnNoti_300);
        turn300_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ImageButtonClickListener.clickCount_turnNoti_300 = b;
                turn300_icon.setImageResource((b) ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });

        ImageView turn100_icon = (ImageView) turn_noti_100.findViewById(R.id.front_icon);
        TextView turn100Text = (TextView) turn_noti_100.findViewById(R.id.description_text);
        CheckBox turn100_checkbox = (CheckBox) turn_noti_100.findViewById(R.id.back_checkbox);
        turn100_icon.setImageResource((ImageButtonClickListener.clickCount_turnNoti_100) ? R.drawable.notification : R.drawable.ringtone_volume);
        turn100Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        turn100Text.setText(mContext.getResources().getString(R.string.voice_guide_turn_100_noti));
        turn100_checkbox.setChecked(ImageButtonClickListener.clickCount_turnNoti_100);
        turn100_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ImageButtonClickListener.clickCount_turnNoti_100 = b;
                turn100_icon.setImageResource((b) ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });

        ImageView roadName_icon = (ImageView) road_name_noti.findViewById(R.id.front_icon);
        TextView roadNameText = (TextView) road_name_noti.findViewById(R.id.description_text);
        CheckBox roadName_checkbox = (CheckBox) road_name_noti.findViewById(R.id.back_checkbox);
        roadName_icon.setImageResource((ImageButtonClickListener.clickCount_osrmRoadNameNoti) ? R.drawable.notification : R.drawable.ringtone_volume);
        roadNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        roadNameText.setText(mContext.getResources().getString(R.string.voice_guide_road_name_noti));
        roadName_checkbox.setChecked(ImageButtonClickListener.clickCount_osrmRoadNameNoti);
        roadName_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ImageButtonClickListener.clickCount_osrmRoadNameNoti = b;
                roadName_icon.setImageResource((b) ? R.drawable.notification : R.drawable.ringtone_volume);
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20L, 100L);
                // Runs after the press animation; restores the five flags and removes the overlay.
                cancel_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restore the values that were in effect when the dialog opened
                        ImageButtonClickListener.clickCount_turnNoti_1000 = turn1000_prev;
                        ImageButtonClickListener.clickCount_turnNoti_500 = turn500_prev;
                        ImageButtonClickListener.clickCount_turnNoti_300 = turn300_prev;
                        ImageButtonClickListener.clickCount_turnNoti_100 = turn100_prev;
                        ImageButtonClickListener.clickCount_osrmRoadNameNoti = roadName_prev;
                        vGroup.removeView(voiceGuideItemSelectDialog);
                    }
                }, 280L);
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.8f, 1.0f, 20L, 100L);
                ok_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Persists the live values that the checkbox listeners already wrote.
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_1000, ImageButtonClickListener.clickCount_turnNoti_1000);
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_500, ImageButtonClickListener.clickCount_turnNoti_500);
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_300, ImageButtonClickListener.clickCount_turnNoti_300);
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_TURN_NOTI_100, ImageButtonClickListener.clickCount_turnNoti_100);
                        SharedPreference.write(SharedPreference.VOICE_GUIDE_ROADNAME_NOTI, ImageButtonClickListener.clickCount_osrmRoadNameNoti);
                        vGroup.removeView(voiceGuideItemSelectDialog);
                    }
                }, 280L);
            }
        });
    }


    /**
     * Wraps the base context in the stored locale before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Preferences are initialised here because the stored locale is needed before the context
        // is attached; "device_lang" is the fallback when none is stored.
        SharedPreference.init(newBase.getApplicationContext());
        String newLanguage = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        //use wrapped CONTEXT
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, newLanguage));
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1002 is the Play Services dialog; 1000 is the account chooser.
        switch (requestCode) {
            case 1002:
                if (resultCode != RESULT_OK) {
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText("This app requires Google Play Services.\nPlease install or update the Google Play Services.");
                        mToast.show();
                    }
                }
                break;
            case 1000:
                // The account name is stored only with an OK result, an intent with extras and a
                // non-null name; it is set on the credential and written to preferences.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        mCredential.setSelectedAccountName(accountName);
                        SharedPreference.write(SharedPreference.YOUTUBE_UPLOAD_ACCOUNT, accountName);
                    }
                }
                break;
        }
    }

    /**
     * Back goes through exitActivity, so the caller still gets the result and change flags.
     */
    @Override
    public void onBackPressed() {
        exitActivity(false);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields are set first because every helper below reads them.
        mActivity = this;
        // Application context, not the activity; widgets that need a window use mActivity.
        mContext = getBaseContext().getApplicationContext();
        mWeakRefActivity = new WeakReference<>(mActivity);

        // Initialised again here although attachBaseContext already did it.
        SharedPreference.init(mContext);

        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            // Centred horizontally at the bottom, raised 123 px.
            mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 123);
        }

        final String deviceLang = Locale.getDefault().toString();
        final String appName = mContext.getResources().getString(R.string.app_name);

        Intent getIntent = getIntent();
        // Read before the layout is set; it decides the page in onResume, the save branch and the
        // ad containers below.
        navi_or_general = getIntent.getStringExtra("conf_selector");

        // The one layout holds both sections; the page builders show one and hide the other.
        setContentView(R.layout.activity_configuration);


        mConfigurationTopLayout = mActivity.findViewById(R.id.configuration_activity_top_layout);

        mTitleLayout = mActivity.findViewById(R.id.configuration_layout_title);
        mConfigurationTitle = mTitleLayout.findViewById(R.id.configuration_title);

        mNestedScrollView = mActivity.findViewById(R.id.configuration_nestedscrollview);
        mNaviConfLayout = mNestedScrollView.findViewById(R.id.navi_configuration_nestedscrollview_content);
        mGeneralConfLayout = mNestedScrollView.findViewById(R.id.general_configuration_nestedscrollview_content);

        // Snapshots are taken before any page is built, for exitActivity's change flags.
        mPrevClickCountMapDayAndNight = GoogleMapClient.clickCount_mapDayNight;
        mPrevClickCountMapMaxZoomLevel = GoogleMapClient.clickCount_mapMaxZoomLevel;
        mPrevClickCountMapTiltDriveMode = GoogleMapClient.clickCount_mapTiltAtDriveMode;
        mPrevClickCountGRAnimMode = ImageButtonClickListener.clickCount_bulletinGRAnimMode;
        mPrevPreferredSiteUrl = ImageButtonClickListener.clickCount_preferredSiteUrl;


        mConfBackButton = mTitleLayout.findViewById(R.id.configuration_exitbutton);
        // The back button and the exit-to-map button both wait 250 ms for the press animation,
        // then call exitActivity with false or true.
        mConfBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(mConfBackButton);
                mConfBackButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitActivity(false);
                    }
                }, 250L);
            }
        });

        mConfExitToMapButton = mTitleLayout.findViewById(R.id.conf_exit_enter_mapbutton);
        mConfExitToMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(mConfExitToMapButton);
                mConfExitToMapButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitActivity(true);
                    }
                }, 250L);
            }
        });
        // Opened from drive mode, the exit-to-map button is hidden but keeps its space.
        if (navi_or_general != null && navi_or_general.equalsIgnoreCase("navigation_from_on_drive")) {
            mConfExitToMapButton.setVisibility(View.INVISIBLE);
        }

        // The listed device IDs are registered as test devices with the ads SDK.
        List<String> testDeviceIds = Arrays.asList("83569BAE4BF3FB0FA02621771F0134C5", "79AE32D6346F9916FDD77BDFA2F0FD20", "8445797D8298675F77B7381734BD47F4", "596A31F405B917E587C3FB86528578E1", "4E67A2FBC93D4759CF68C48305C343E2", "A86B08E19C7586B5B9151697EDC984FC");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // Initialisation completes asynchronously and its callback does nothing; the request
        // configuration is applied right after the call.
        MobileAds.initialize(mWeakRefActivity.get().getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });
        MobileAds.setRequestConfiguration(configuration);
        // Ads play with sound muted.
        MobileAds.setAppMuted(true);
        // Exactly "general" picks the general layout's containers; any other value, including
        // null, picks the navigation ones.
        if (navi_or_general != null && navi_or_general.equals("general")) {
            mNativeSmallAdContainer = (FrameLayout) findViewById(R.id.conf_general_small_native_ad_container);
        } else {
            mNativeSmallAdContainer = (FrameLayout) findViewById(R.id.conf_navi_small_native_ad_container);
        }
        if (navi_or_general != null && navi_or_general.equals("general")) {
            mNativeMediumAdContainer = (FrameLayout) findViewById(R.id.conf_general_medium_native_ad_container);
        } else {
            mNativeMediumAdContainer = (FrameLayout) findViewById(R.id.conf_navi_medium_native_ad_container);
        }

    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops router events from reaching this destroyed activity; user
        // routes are cleared and both fields nulled.
        if (mMediaRouter != null && mMRCallback != null) {
            mMediaRouter.removeCallback(mMRCallback);
            mMediaRouter.clearUserRoutes();
            mMRCallback = null;
            mMediaRouter = null;
        }
        // Native ads and containers are torn down here.
        onDestroyNativeAD();
        super.onDestroy();
    }

    /**
     * Destroys native ads and their views and empties both containers; inline banners are detached
     * by removeAllViews but not destroyed.
     */
    public void onDestroyNativeAD() {
        if (mNativeAdSmall != null) {
            mNativeAdSmall.destroy();
            mNativeAdSmall = null;
        }
        if (admob_native_adView_small != null) {
            admob_native_adView_small.setEnabled(false);
            admob_native_adView_small.setVisibility(View.GONE);
            admob_native_adView_small.destroy();
            admob_native_adView_small = null;
        }
        if (mNativeSmallAdContainer != null) {
            mNativeSmallAdContainer.removeAllViews();
        }
        if (mNativeAdMedium != null) {
            mNativeAdMedium.destroy();
            mNativeAdMedium = null;
        }
        if (admob_native_adView_medium != null) {
            admob_native_adView_medium.setEnabled(false);
            admob_native_adView_medium.setVisibility(View.GONE);
            admob_native_adView_medium.destroy();
            admob_native_adView_medium = null;
        }
        if (mNativeMediumAdContainer != null) {
            mNativeMediumAdContainer.removeAllViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves first, before the shared pause handling and ad teardown, and on every pause, not
        // only on exit.
        SaveGlobalAndSharedpreferences(navi_or_general);
        cwoodGlobalMethod.onPause(this);
        // Native ads are released while paused; onResume tears down and reloads both slots.
        onPauseNativeAD();
    }

    /**
     * Same teardown as onDestroyNativeAD.
     */
    public void onPauseNativeAD() {
        if (mNativeAdSmall != null) {
            mNativeAdSmall.destroy();
            mNativeAdSmall = null;
        }
        if (admob_native_adView_small != null) {
            admob_native_adView_small.setEnabled(false);
            admob_native_adView_small.setVisibility(View.GONE);
            admob_native_adView_small.destroy();
            admob_native_adView_small = null;
        }
        if (mNativeSmallAdContainer != null) {
            mNativeSmallAdContainer.removeAllViews();
        }
        if (mNativeAdMedium != null) {
            mNativeAdMedium.destroy();
            mNativeAdMedium = null;
        }
        if (admob_native_adView_medium != null) {
            admob_native_adView_medium.setEnabled(false);
            admob_native_adView_medium.setVisibility(View.GONE);
            admob_native_adView_medium.destroy();
            admob_native_adView_medium = null;
        }
        if (mNativeMediumAdContainer != null) {
            mNativeMediumAdContainer.removeAllViews();
        }
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        // On focus the screen layout is reapplied after 2 seconds, once onResume has created the
        // display manager; losing focus cancels any pending run.
        if(hasFocus){
            if(mDisplaySetManager != null){
                mWinFocusHandler = new Handler();
                mWinFocusRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Same call onResume makes, repeated after the delay.
                        DisplaySetManager.setScreenLayout("sub_activity", mConfigurationTopLayout);
                    }
                };
                mWinFocusHandler.postDelayed(mWinFocusRunnable,2000);
            }
        }

        if(!hasFocus) {
            // Only set after a focus gain, so a loss without one does nothing.
            if (mWinFocusHandler != null) {
                mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
                mWinFocusHandler = null;
                mWinFocusRunnable = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume recreates the display manager and reapplies layout, orientation lock and
        // brightness mode before building the page.
        mDisplaySetManager = new DisplaySetManager(this, mContext, "navi_configuration");
        DisplaySetManager.setScreenLayout("sub_activity", mConfigurationTopLayout);
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        DisplaySetManager.winBrightnessOnOFF("keep",0.0f);

        String pageName = "navigation";

        // Page choice: "navigation" first, then "general", otherwise navigation. The page is
        // rebuilt from the shared fields on every resume, so values changed by listeners show up
        // and listeners are attached again.
        if(navi_or_general != null && navi_or_general.contains("navigation")){
            do_navigation_configuration();
        }else if(navi_or_general != null && navi_or_general.contains("general")){
            pageName = "general";
            do_general_configuration();
        }else{
            do_navigation_configuration();
        }

        // Old ads are torn down before new ones are requested.
        destroySmallMediumNativeAD();
        displaySmallMediumNativeAD(pageName);
    }

    /**
     * Uses request code 1002 so onActivityResult can react; nothing is shown when no dialog is
     * returned for the status.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog =
                apiAvailability.getErrorDialog(
                        mActivity,
                        connectionStatusCode,
                        1002);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Pairs a country code with a flag drawable id; the no-argument form stores -1 as the
     * resource.
     */
    public class countryCodeFlag {
        Integer mFlagResource;
        String  mCountryCode;

        public countryCodeFlag() {
            this.mFlagResource = -1;
            this.mCountryCode = "";
        }
        public countryCodeFlag(String country_code, Integer resource) {
            this.mFlagResource = resource;
            this.mCountryCode = country_code;
        }
    }
}
