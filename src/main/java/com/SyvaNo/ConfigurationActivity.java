package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRouter;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import java.lang.ref.WeakReference;

// Settings screen: constants, ad state flags, and the view, list and state fields.
public class ConfigurationActivity extends AppCompatActivity
{

	private static final String TAG = "ExampleNaviConfigActivity";
	/**
	 * Request codes must differ from each other so each returned result can be told apart.
	 */
	private static final int REQUEST_ACCOUNT_PICKER = 1000;
	private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
	/**
	 * YouTube OAuth scopes: read-only access plus upload.
	 */
	private static final String[] SCOPES = { "https://www.googleapis.com/auth/youtube.readonly",
		"https://www.googleapis.com/auth/youtube.upload" };

	/**
	 * Bounds for the diagonal half distance, from 5 to 1000; MIN must stay below MAX.
	 */
	public static final int DIAGONAL_HALF_DISTANCE_MIN = 5;
	public static final int DIAGONAL_HALF_DISTANCE_MAX = 1000;

	Context mContext;
	Activity mActivity;
	/**
	 * Lets the activity be collected while this reference is still held; get() returns null once
	 * that has happened.
	 */
	private WeakReference<Activity> mWeakRefActivity;
	private Toast mToast;

	/**
	 * Starts non-null, so string methods can be called on it before any site has been stored.
	 */
	private String mPrevPreferredSiteUrl = "";
	/**
	 * Starts non-null, like the previous site URL, so it can be compared before it is assigned.
	 */
	private String navi_or_general = "";

	private RelativeLayout mTitleLayout;
	private LinearLayout mNaviConfLayout, mGeneralConfLayout;
	private RelativeLayout mBubbleLevel;
	private SwitchCompat mBubbleLevelSwitch;

	private RelativeLayout mMapRotation, mMapTiltAtDrive;
	private SwitchCompat mMapRotationSwitch, mMapTiltAtDriveSwitch;
	private SwitchCompat mManualZoomCompassSwitch, mVitualCompassSwitch;
	private RelativeLayout mManualZoomCompass, mVitualCompass;
	private RelativeLayout mZoomZeroSpeed;
	private float mPrevClickCountMapMaxZoomLevel;
	private RadioGroup mZoomZeroSpeedRadioGr;

	private RelativeLayout mGlobalLifePromotePushOn, mLiveShareOnairPushOn;
	private SwitchCompat mMapTraveseSwitch, mGLPromotePushSwitch, mLiveSharePushSwitch;
	private RelativeLayout mMapTravese;
	private RelativeLayout mMeasurementUnit;
	private RadioGroup mMeasurementUnitGr;
	private RelativeLayout mZoomRange;
	private RadioGroup mZoomRangeRadioGr;

	private RelativeLayout mGuidanceVoice;
	private RadioGroup mGuidanceVoiceGr;
	private RelativeLayout mGuidanceVoiceVolume;
	private RelativeLayout mDayAndNight;
	private RadioGroup mDayAndNightRadioGr;

	private RelativeLayout mVideoFileStorage;
	private RadioGroup mVideoFileStorageGr;

	private RelativeLayout mLanguage, mCarType, mFuelType;
	private int mPrevClickCountGRAnimMode;
	private int mPrevClickCountMapDayAndNight;

	private boolean mPrevClickCountMapTiltDriveMode;
	private TextView mLanguageName, mCarTypeTextview, mFuelTypeTextview;
	private TextView mCarTypeSubTitle;

	private ImageView mLanguageSelectIcon;

	private ImageView mCarTypeSelectIcon, mFuelTypeSelectIcon;
	private LinearLayout mCarTypeLinearlayout;
	private String[] mCarTypeEmojiItemList, mCarTypeDescList;
	private String[] mFuelTypeEmojiItemList, mFuelTypeDescList;
	private RelativeLayout mMapFontSize;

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

	private RelativeLayout mHiPassInstallation;
	private SwitchCompat mHiPassSwitch;

	private RelativeLayout mPlaceSearchCountry;

	private RelativeLayout mPreferredSite;
	private ImageView mPreferredSiteIcon;
	private TextView mPreferredSiteText;

	private NestedScrollView mNestedScrollView;

	private RelativeLayout mShoutReportNoticeRange, mShoutReportPushNoticeItems, mVoiceNoticeItems;
	private RadioGroup mShoutReportNoticeRadioGr;
	private ImageView mShoutReportPushNoticeItemIcon, mVoiceNoticeItemIcon;
	private SwitchCompat mShoutReportAutoVociceNotiSwitch, mShoutNicknameSwitch;
	private RelativeLayout mShoutReportAutoVociceNoti, mShoutNicknameOn;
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
	private GoogleAccountCredential mCredential;

	ImageView mCarMarkerSelectIcon;
	private RelativeLayout mDivingMarkerIcon;
	Integer[] mDriveMarkerItemList;
	String[] mDriveMarkerDescList;

	private RelativeLayout mKeepScreenOn, mVideoStabilizer, mOrientationLock, mAutoZoom, mExcludeIndoor;
	private RelativeLayout mVideoRecordEncoder, mAudioRecordEncoder, mAudioRecordSource;
	private RadioGroup mVideoRecordEncoderGr, mAudioRecordEncoderGr, mAudioRecordSourceGr;

	private RelativeLayout mAutoVolume;

	private SwitchCompat mOrientationLockSwitch, mKeepScreenOnSwitch, mVideoStabilizerSwitch, mAutoVolumeSwitch,
			mAutoZoomSwitch, mExcludeIndoorSwitch;

	private RelativeLayout mExcludeToll, mExcludeHighway, mExcludeFerries;
	private SwitchCompat mExcludeTollSwitch, mExcludeHighwaySwitch, mExcludeFerriesSwitch;
	private RelativeLayout mConfigurationTopLayout;
	private TextView mConfigurationTitle;
	private ImageView mConfBackButton;
	private ImageView mConfExitToMapButton;
	private RelativeLayout mAutoLangDetectRelLayout;
	private SwitchCompat mAutoLangDetectSwitch;
	private RelativeLayout mLoginLocationOn, mLoginGreetingOn;
	private SwitchCompat mLoginLocationSwitch, mLoginGreetingSwitch;
	private RelativeLayout mSpeedCameraDataUpdate;

	private SwitchCompat mCamSpeedViolationSwitch, mSpeedViolationSwitch;
	private RelativeLayout mCamSpeedViolation, mSpeedViolation;

	private RelativeLayout mDashCamQual, mDashCamSoundRecord;

	private SwitchCompat mDashCamSoundRecordSwitch;

	/**
	 * Static, so this status outlives any one instance of the screen and is shared by all of them;
	 * a recreated screen starts from the last stored value, not "none".
	 */
	private static String mInlineBannerSmallStatus = "none";
	/**
	 * Static like the status above, so both flags keep their values across instances and stay set
	 * until code clears them.
	 */
	private static boolean InlineAdSmall_LoadedFlag = false;
	private static boolean InlineAdSmall_FailedFlag = false;

	private AdView mInlineBannerSmall, mInlineBannerMedium;
	/**
	 * A NativeAd holds its resources until destroy() is called on it.
	 */
	private NativeAd mNativeAdSmall, mNativeAdMedium;
	private FrameLayout mNativeSmallAdContainer, mNativeMediumAdContainer;
	/**
	 * Static like the small-banner state, so a recreated screen sees the last medium-banner
	 * status.
	 */
	private static String mInlineBannerMediumStatus = "none";
	/**
	 * Static, so these flags are shared by every instance and keep their values until reset.
	 */
	private static boolean InlineAdMedium_LoadedFlag = false;
	private static boolean InlineAdMedium_FailedFlag = false;

	private NativeAdView admob_native_adView_small, admob_native_adView_medium;

	private MediaRouter mMediaRouter;
	/**
	 * MediaRouter.removeCallback only detaches the same callback instance that was added, so it is
	 * kept in a field.
	 */
	private MediaRouter.Callback mMRCallback;

	private String distanceUnit;

	private RadioGroup mDashCamFsRadioGr, mDashCamResRadioGr, mDashCamBitRadioGr;

	/**
	 * Handler.removeCallbacks only cancels a post made with this same Runnable instance, so both
	 * are kept as fields.
	 */
	private Runnable mWinFocusRunnable;
	private Handler mWinFocusHandler;

	private RelativeLayout mOssNotice, mPlaceSearchBounds, mPlaceSearchRestriction;
	private RadioGroup mPlaceSearchRestrictionGr;

	private String[] mLanguageDescList;
	private TextView mLanguageEmojiFlag, mFuelTypeEmojiTextview, mCarTypeEmojiTextview;
	private String[] mLangEmojiItemList;
}
