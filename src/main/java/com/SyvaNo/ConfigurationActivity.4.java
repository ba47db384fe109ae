package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Configuration screen that switches between a navigation page and a general page. Setting values
 * are not owned here. They live in static fields of other classes, which this activity reads when
 * binding its rows and writes from its listeners.
 */
public class ConfigurationActivity extends AppCompatActivity  {

    Activity mActivity;
    Context mContext;

    private GoogleAccountCredential mCredential;

    /**
     * Read-only and upload scopes for the YouTube API. The account credential built in
     * do_general_configuration requests both.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/youtube.readonly",
            "https://www.googleapis.com/auth/youtube.upload" };

    /**
     * Unit suffix with a leading space, either " km" or " miles", appended to the search-bounds
     * number.
     */
    private String distanceUnit;

    /**
     * Used only when non-null, and every show is also guarded by isFinishing().
     */
    private Toast mToast;

    private TextView mConfigurationTitle;

    private LinearLayout mNaviConfLayout;
    private LinearLayout mGeneralConfLayout;

    private RelativeLayout mPathRecordOnOff;
    private RelativeLayout mPathGPSSampleRate;

    private RelativeLayout mPlaceSearchRestriction;
    private RelativeLayout mPlaceSearchBounds;
    private RelativeLayout mPlaceSearchCountry;
    private RelativeLayout mTransInputMethodRelLayout;
    private RelativeLayout mTransOutputMethodRelLayout;
    private RelativeLayout mAutoLangDetectRelLayout;
    private RelativeLayout mTransLangRelLayout;

    private RelativeLayout mMeasurementUnit;
    private RelativeLayout mPreferredSite;
    private RelativeLayout mLanguage;
    private RelativeLayout mOrientationLock;
    private RelativeLayout mKeepScreenOn;
    private RelativeLayout mSilentNotification;
    private RelativeLayout mMapTravese;
    private RelativeLayout mVitualCompass;
    private RelativeLayout mManualZoomCompass;
    private RelativeLayout mBubbleLevel;
    private RelativeLayout mVideoFileStorage;
    private RelativeLayout mDashCamSoundRecord;
    private RelativeLayout mAudioRecordEncoder;
    private RelativeLayout mAudioRecordSource;
    private RelativeLayout mDashCamQual;
    private RelativeLayout mVideoRecordEncoder;
    private RelativeLayout mVideoStabilizer;
    private RelativeLayout mOssNotice;
    private RelativeLayout mGoldenRoosterShowHide;
    private RelativeLayout mShoutNicknameOn;
    private RelativeLayout mLoginGreetingOn;
    private RelativeLayout mLoginLocationOn;
    private RelativeLayout mGlobalLifePromotePushOn;
    private RelativeLayout mLiveShareOnairPushOn;
    private RelativeLayout mLoginGreetings;
    
    private SwitchCompat mPathRecordOnOffSwitch;
    private RadioGroup mPathGPSSamepleGr;

    private TextView mAttributionText;
    private TextView mAttributionText_2;
    private RadioGroup mMeasurementUnitGr;
    private ImageView mBackIcon;
    private ImageView mFrontIcon;
    private SwitchCompat mOrientationLockSwitch;
    private SwitchCompat mKeepScreenOnSwitch;
    private SwitchCompat mSilentNotificationSwitch;
    private SwitchCompat mMapTraveseSwitch;
    private SwitchCompat mVitualCompassSwitch;
    private SwitchCompat mManualZoomCompassSwitch;
    private SwitchCompat mBubbleLevelSwitch;
    private SwitchCompat mGoldenRoosterSwitch;
    private SwitchCompat mShoutNicknameSwitch;
    private SwitchCompat mLoginGreetingSwitch;
    private SwitchCompat mLoginLocationSwitch;
    private SwitchCompat mGLPromotePushSwitch;
    private SwitchCompat mLiveSharePushSwitch;
    private SwitchCompat mAutoLangDetectSwitch;
    private RadioGroup mVideoFileStorageGr;
    private SwitchCompat mDashCamSoundRecordSwitch;
    private RadioGroup mAudioRecordEncoderGr;
    private RadioGroup mAudioRecordSourceGr;
    private RadioGroup mDashCamResRadioGr;
    private RadioGroup mDashCamFsRadioGr;
    private RadioGroup mDashCamBitRadioGr;
    private RadioGroup mVideoRecordEncoderGr;
    private RadioGroup mTransInputMethodGr;
    private RadioGroup mTransOutputMethodGr;
    private SwitchCompat mVideoStabilizerSwitch;
    private ImageView mOssNoticeFrontIcon;

    private ImageView mLoginGreetingsIcon;
    private TextView mLoginGreetingsText;

    private ImageView mPreferredSiteIcon;
    private TextView mPreferredSiteText;

    private ImageView mLanguageSelectIcon;
    private TextView mLanguageName;
    private TextView mLanguageEmojiFlag;
    private String mLanguageDescList[];
    private String mLangEmojiItemList[];
    private ImageView mTransTargetLangIcon;
    private TextView mTransLangName;
    private TextView mTransLangEmojiFlag;
    private String mTransLangDescriptionList[];
    private String mTransLanguageTitleList[];
    private String mTarget_lang_code_array[];

    private RadioGroup mPlaceSearchRestrictionGr;
    private AppCompatSeekBar mPlaceSearchBoundsSeekbar;
    private TextView mPlaceSearchBoundsSeekbarTV;
    private TextView mCountryName;
    private TextView mCountryEmojiFlag;
    private ImageView mFrontFlagIcon;

    /**
     * Builds the general configuration page. It hides the navigation page, reads each setting from
     * static fields held by other classes, and installs listeners that write changes back to those
     * fields and, for some settings, to SharedPreference. mContext, mActivity,
     * mConfigurationTitle, mNaviConfLayout and mGeneralConfLayout must be set first, and each row
     * layout must contain the ids looked up below. Running it again replaces the listeners on the
     * same views.
     */
    private void do_general_configuration() {
        mLanguageDescList = mContext.getResources().getStringArray(R.array.language_item_array);
        // Eighteen entries, one per position of mLanguageDescList. The language dialog reads both
        // arrays with the same position.
        mLangEmojiItemList = new String[]{"","","","","","","","","","","","","","","","","",""};

        mTarget_lang_code_array = mContext.getResources().getStringArray(R.array.translation_target_lang_item_array);
        mTransLanguageTitleList = new String[mTarget_lang_code_array.length];
        mTransLangDescriptionList = new String[mTarget_lang_code_array.length];

        String DefaultCountryLang = Locale.getDefault().getLanguage();
        Map<String, String> trans_lang_map = new HashMap<>();
        Map<String, String> trans_lang_code_map = new HashMap<>();
        for (int i=0; i<mTarget_lang_code_array.length; i++) {
            String lang_code = mTarget_lang_code_array[i];
            // Codes shorter than four characters are taken as a bare language. Longer codes are
            // read as language at 0-1 and country at 3-4, with any separator at index 2, so
            // "zh-TW" becomes language "zh" and country "TW". Such codes must be at least five
            // characters long.
            Locale currentLocale = lang_code.length() < 4 ? new Locale(lang_code) : new Locale(lang_code.substring(0, 2), lang_code.substring(3, 5), "");
            mTransLanguageTitleList[i] = currentLocale.getDisplayName(currentLocale);
            mTransLangDescriptionList[i] = new Locale(lang_code, DefaultCountryLang).getDisplayLanguage();
            // The description is the map key. Two codes that yield the same description collapse
            // into one entry, and the later code wins, so the sorted arrays can be shorter than
            // the resource array.
            trans_lang_map.put(mTransLangDescriptionList[i], mTransLanguageTitleList[i]);
            trans_lang_code_map.put(mTransLangDescriptionList[i], mTarget_lang_code_array[i]);
        }
        SortedMap<String, String> sortedTransLangTitleMap = new TreeMap<>(trans_lang_map);
        mTransLanguageTitleList = sortedTransLangTitleMap.values().toArray(new String[0]);
        mTransLangDescriptionList = sortedTransLangTitleMap.keySet().toArray(new String[0]);
        SortedMap<String, String> sortedTransLangCodeMap = new TreeMap<>(trans_lang_code_map);
        // Both TreeMaps are built from the same description keys. After sorting,
        // mTransLanguageTitleList[i], mTransLangDescriptionList[i] and mTarget_lang_code_array[i]
        // therefore describe the same language. The selection handler further down indexes all
        // three with one position, so both maps must keep identical keys.
        mTarget_lang_code_array = sortedTransLangCodeMap.values().toArray(new String[0]);

        /* Show General configuration content. */
        mConfigurationTitle.setText(mContext.getResources().getString(R.string.conf_general_configuration));
        // Hides the navigation page so only one page is visible at a time.
        mNaviConfLayout.setVisibility(View.GONE);
        mGeneralConfLayout.setVisibility(View.VISIBLE);

        /* Distance unit setting */
        mMeasurementUnit = mGeneralConfLayout.findViewById(R.id.conf_measure_unit);
        // mFrontIcon, mAttributionText and mBackIcon are shared by every row and reassigned row by
        // row, so after this method they refer to the last row bound. Code inside listeners must
        // not use them. The click handlers below use dedicated fields such as mLoginGreetingsIcon,
        // or fresh lookups.
        mFrontIcon = mMeasurementUnit.findViewById(R.id.front_icon);
        mAttributionText = mMeasurementUnit.findViewById(R.id.attribution_text);
        mMeasurementUnitGr = mMeasurementUnit.findViewById(R.id.conf_2radio_group);
        mBackIcon = mMeasurementUnit.findViewById(R.id.back_icon);
        mFrontIcon.setImageResource(R.drawable.distance_unit_config_conf);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_measure_unit));
        // setSelected(true) is the state a marquee-ellipsized TextView needs in order to scroll.
        // The same call follows each row title below.
        mAttributionText.setSelected(true);
        RadioButton measurement_aaa = mMeasurementUnitGr.findViewById(R.id.conf_radio_aaa);
        measurement_aaa.setText("km");
        RadioButton measurement_bbb = mMeasurementUnitGr.findViewById(R.id.conf_radio_bbb);
        measurement_bbb.setText("mile");
        // The stored value is used as a child index: 0 is the km button and 1 is the mile button.
        // This relies on the group holding only RadioButtons, in that order. Every getChildAt
        // lookup below relies on the same rule.
        RadioButton RB_measurementUnit = (RadioButton)mMeasurementUnitGr.getChildAt(ImageButtonClickListener.clickCount_metric);
        RB_measurementUnit.setChecked(true);
        // Must be set before the search-bounds label further down is built, since that label
        // appends it. The leading space is part of the suffix.
        distanceUnit = ImageButtonClickListener.clickCount_metric == 1 ? " miles" : " km";
        // The listener is installed after the saved choice is checked above, so opening the page
        // neither fires it nor shows the dialog. Every listener below follows the same order:
        // restore the state first, then listen.
        mMeasurementUnitGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.conf_radio_aaa:
                        ImageButtonClickListener.clickCount_metric = 0;  // metric
                        if (DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text != null) {
                            DriveInfoDisplaySpeechManager.mCurrSpeedUnit_Text.setText("Km/h");
                        }
                        // Each unit system keeps its own radius index. Switching units picks the
                        // radius saved for that system rather than converting the current one.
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
                        DriveModeManager.mAutoDrivingSpeed = 17.778F;
                        distanceUnit = " miles";
                        break;
                }

                // isFinishing() keeps the dialog from being shown on a window that is being torn
                // down. The unit values above are applied even when the dialog is skipped.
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
        // Restored before the listener is attached, so opening the page does not call
        // lockScreenOrientation.
        mOrientationLockSwitch.setChecked(ImageButtonClickListener.clickCount_screenRotLock);
        mBackIcon.setVisibility(View.GONE);

        mOrientationLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // The drive screen's button may not exist yet. In that case only the flag and
                    // the orientation lock change.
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
                // The lock is applied from the flag just updated, so the flag and the actual lock
                // change together.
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
        mKeepScreenOnSwitch.setChecked(ImageButtonClickListener.clickCount_screenOffLock);
        // Shows the stored value but is disabled, so it cannot be changed from this page.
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
        // Any non-zero mode shows as on. The listener below writes back only 0 or 1, so toggling
        // replaces any other stored mode with 1.
        mGoldenRoosterSwitch.setChecked(ImageButtonClickListener.clickCount_bulletinGRAnimMode != 0 ? true : false);
        mBackIcon.setVisibility(View.GONE);

        mGoldenRoosterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes 1 for on and 0 for off.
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
        // Shown as "[  greeting  ]". The save handler below rebuilds the label in the same format.
        mLoginGreetingsText.setText("[  " + ImageButtonClickListener.clickCount_loginGreetings + "  ]");
        mLoginGreetingsText.setSelected(true);
        mBackIcon.setVisibility(View.GONE);
        mLoginGreetings.setOnClickListener(new View.OnClickListener() { // Login Greetings Editor
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mLoginGreetingsIcon);
                // The overlay is built 250 ms after the click, once the icon animation has begun.
                // The other clickable rows use the same delay.
                mLoginGreetingsIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // android.R.id.content is the activity's content frame. The card is added
                        // as its last child, so it is drawn over the whole page.
                        ViewGroup vGroup = (ViewGroup)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                        View editDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_card,null);
                        /* add the edit text view to main(Home page) container... */
                        vGroup.addView(editDialogView);

                        cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

                        TextView editCard_title = editDialogView.findViewById(R.id.editCard_title);
                        EditText editDestinationText = editDialogView.findViewById(R.id.edit_dialog_edittext);
                        ImageButton saveButton = editDialogView.findViewById(R.id.saveButton_in_editCard);

                        editCard_title.setText(mContext.getResources().getString(R.string.conf_login_greetings));
                        // The current greeting is only a hint, so the field opens empty and the
                        // cursor move on the next line lands at 0. The URL editor below prefills
                        // the text instead.
                        editDestinationText.setHint(ImageButtonClickListener.clickCount_loginGreetings);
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
                                        // Input shorter than two characters, including empty
                                        // input, keeps the previous greeting, so "Hi" is saved and
                                        // "H" is not. Spaces count as characters.
                                        ImageButtonClickListener.clickCount_loginGreetings = (!editDestinationText.getText().toString().equals(""))  &&  (editDestinationText.getText().length() >= 2) ? editDestinationText.getText().toString() : ImageButtonClickListener.clickCount_loginGreetings;

                                        try {
                                            // The greeting is written to preferences on every
                                            // save, whether or not it changed.
                                            SharedPreference.write(SharedPreference.LOGIN_GREETINGS_TEXT, ImageButtonClickListener.clickCount_loginGreetings);
                                            /* clear focus from the edit text view and hide the keyboard, and remove edit text view from the layout... */
                                            editDialogView.clearFocus();
                                            // Focus is cleared and the keyboard hidden while the
                                            // card is still attached. Only after that is the card
                                            // removed.
                                            PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                                            vGroup.removeView(editDialogView);
                                            // The label is refreshed from the value in memory,
                                            // which is still the old greeting when the input was
                                            // rejected.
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
                        // Unlike the greeting editor, the current URL is filled in as text so it
                        // can be edited in place.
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
                                        // Input shorter than seven characters keeps the previous
                                        // URL, and length is the only check. "abc.com" (7) is
                                        // saved; "ab.com" (6) is not.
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
        // "device_lang" is the value returned when no locale has been stored yet.
        final String lang_countryCode = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        // The stored code is matched against the supported list, and its index is used in
        // mLanguageDescList, so the two arrays must be in the same order. The first match wins.
        // With no match the name stays empty, and the check below falls back to the device locale.
        for (int i=0; i<cwoodGlobalMethod.gSupportLangList.length; i++) {
            if (lang_countryCode.equals(cwoodGlobalMethod.gSupportLangList[i])) {
                mLanguageName.setText(mLanguageDescList[i]);
                break;
            }
        }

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
                        EmojiTextCheckMarkListAdapter langSelAdapter = new EmojiTextCheckMarkListAdapter(mActivity, mContext, mLangEmojiItemList, mLanguageDescList);

                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list,
                                R.string.sel_lang_title, langSelAdapter, -1, mLanguageName, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(final int indexClicked) {
                                        // indexClicked indexes mLanguageDescList,
                                        // mLangEmojiItemList and
                                        // cwoodGlobalMethod.gSupportLangList alike. The three must
                                        // share the same order, and the 18-entry emoji array must
                                        // cover every index the list can return.
                                        mLanguageName.setText(mLanguageDescList[indexClicked]);
                                        mLanguageEmojiFlag.setText(mLangEmojiItemList[indexClicked]);

                                        if (!mActivity.isFinishing()) {
                                            cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.locale_change_title, R.string.locale_change_content, new cwoodGlobalMethod.infoDialogClickListener() {
                                                @Override
                                                public void clickFinished() {
                                                    // The new locale is written in this confirm
                                                    // callback, not at the moment the list item is
                                                    // picked.
                                                    SharedPreference.write(SharedPreference.APPLICATION_LOCALE, cwoodGlobalMethod.gSupportLangList[indexClicked]);
                                                    /* Reset voice preference for the new locale. */
                                                    SystemAudioManager.clickCount_voice_gender = 0;
                                                    // The voice settings are reset in memory and in
                                                    // preferences together, so the two agree after the
                                                    // restart.
                                                    SystemAudioManager.clickCount_voice_female_name = "NONE";
                                                    SystemAudioManager.clickCount_voice_male_name = "NONE";
                                                    SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, Integer.valueOf(SystemAudioManager.clickCount_voice_gender));
                                                    SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, SystemAudioManager.clickCount_voice_female_name);
                                                    SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, SystemAudioManager.clickCount_voice_male_name);
                                                    /* Update the topic to get FCM message for the locale changed. */
                                                    String lang_code = lang_countryCode.startsWith("zh") ? lang_countryCode : lang_countryCode.substring(0,2);
                                                    // lang_countryCode was read when the page was built,
                                                    // before the new locale is written above, so this
                                                    // topic belongs to the previous language. Codes
                                                    // starting with "zh" are kept whole; all others are
                                                    // cut to their first two characters, so a stored
                                                    // value such as "en-US" gives "gr_en_users".
                                                    String deviceTopic = "gr_" + lang_code + "_users";
                                                    // The flag is cleared before the unsubscribe request
                                                    // is sent, so it reads false even if that request
                                                    // fails.
                                                    SharedPreference.write(SharedPreference.DEVICE_TOPIC_SUBSCRIBED, false);
                                                    // onComplete runs whether the task succeeds or
                                                    // fails, so the restart below happens in either
                                                    // case.
                                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(deviceTopic)
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    /* To make the changes take effect on the GR UI, restart the activity acting as the main. */
                                                                    Intent intent = new Intent(mContext, MainActivity.class);
                                                                    // The ad-free session count is carried into the new
                                                                    // MainActivity as an extra, keyed by a string
                                                                    // resource, because the cleared task takes the
                                                                    // current instance with it.
                                                                    intent.putExtra(mActivity.getResources().getString(R.string.gr_reward_ad_free_session), MainActivity.mADFreeSessionNum);
                                                                    // CLEAR_TASK together with NEW_TASK drops every
                                                                    // activity in the task, so MainActivity starts as a
                                                                    // fresh root. No activity created under the previous
                                                                    // locale stays in the back stack. CLEAR_TASK has no
                                                                    // effect without NEW_TASK.
                                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
        // The child index equals the stored mode: 0 global, 1 country, 2 region. This matches the
        // view blocks further down.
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
        // Positions run 0-1000 in whichever distance unit is selected. The unit listener above
        // does not rescale the stored distance.
        mPlaceSearchBoundsSeekbar.setMax(1000);
        // A stored distance of 5 places the thumb at 0, because 5 is also the floor applied to
        // positions 0-9. Any other stored value is used as the position directly. The label shows
        // the stored value rather than the thumb position, so stored 5 gives the thumb at 0 and
        // the label "5 km".
        mPlaceSearchBoundsSeekbar.setProgress(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance == 5 ? 0 : ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);
        mPlaceSearchBoundsSeekbarTV.setText(String.valueOf(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance) + distanceUnit);
        mPlaceSearchBoundsSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isTouched) {
                // Position 123 shows 120. Position 3 rounds to 0 and is raised to the floor of 5.
                // The suffix is read from distanceUnit each time the thumb moves, so a unit change
                // above shows up on the next drag.
                int steppedProgress = (i / 5) * 5; // snap progress to steps of 5
                mPlaceSearchBoundsSeekbarTV.setText(String.valueOf(Math.max(steppedProgress, 5)) + distanceUnit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Uses the same rounding and floor as the label, and is written only when the
                // touch ends, not on every progress step. The result is always a multiple of 5
                // between 5 and 1000.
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

        // A null country code means none has been chosen yet; the system locale's country is then
        // stored as the starting value. API 24 and later read the first entry of the locale list,
        // and older versions use the single configuration locale.
        if (ImageButtonClickListener.clickCount_placeSearchCountryCode == null) {
            String countryCode;
            if (Build.VERSION.SDK_INT >= 24) {
                // Resources.getSystem() gives the system configuration, not one the app may have
                // overridden with its own language.
                countryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
            } else {
                countryCode = Resources.getSystem().getConfiguration().locale.getCountry();
            }
            ImageButtonClickListener.clickCount_placeSearchCountryCode = countryCode;
        }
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
                        // Two-letter ISO 3166 codes. Display names are rendered in the device's
                        // default locale and become the sort key.
                        String[] countries = Locale.getISOCountries();
                        int countryNumbers = countries.length;
                        Map<String, String> map = new HashMap<>();

                        for (String country : countries) {
                            Locale currentLocale = new Locale("", country);
                            // Countries that share a display name collapse into one entry, and the
                            // later code wins.
                            map.put(currentLocale.getDisplayCountry(), country);
                        }
                        SortedMap<String, String> sortedCountryMap = new TreeMap<>(map);

                        // keySet and values come from the same sorted map, so countryCodeArray[i]
                        // and countryNameArray[i] are the same country.
                        final String[] countryCodeArray = sortedCountryMap.values().toArray(new String[0]);
                        final String[] countryNameArray = sortedCountryMap.keySet().toArray(new String[0]);

                        EmojiTextCheckMarkListAdapter CountrySelectAdapter = new EmojiTextCheckMarkListAdapter(
                                mActivity, mContext, countryCodeArray, countryNameArray);

                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list,
                                R.string.sel_place_country_title, CountrySelectAdapter, -1, mCountryEmojiFlag, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(final int indexClicked) {
                                        String selectedCountry = CountrySelectAdapter.getItemTitle(indexClicked);
                                        String countrySelectedFlag = CountrySelectAdapter.getItemEmojiString(indexClicked);
                                        String countrySelectedCode = CountrySelectAdapter.getItemEmojiBaseString(indexClicked);

                                        mCountryName.setText(selectedCountry);
                                        mCountryEmojiFlag.setText(countrySelectedFlag);

                                        // Only a two-letter alphabetic code replaces the stored
                                        // one. Anything else shows a toast, and the previous code
                                        // stays in effect.
                                        if ((countrySelectedCode.length() == 2) && (Character.isAlphabetic(countrySelectedCode.codePointAt(0))) && (Character.isAlphabetic(countrySelectedCode.codePointAt(1)))) {
                                            ImageButtonClickListener.clickCount_placeSearchCountryCode = countrySelectedCode;
                                        } else {
                                            // The toast is shown only while the activity is not
                                            // finishing and mToast has been created.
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
            // Global mode disables and dims both the country row and the bounds seekbar, and the
            // restriction row shows the earth icon. This block and the matching case in the
            // listener below must stay identical.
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
            // A disabled view does not deliver clicks, so the country list cannot be opened while
            // this row is disabled.
            mPlaceSearchCountry.setEnabled(false);
            mCountryName.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
            mCountryEmojiFlag.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));
            mPlaceSearchBoundsSeekbarTV.setTextColor(mContext.getResources().getColor(R.color.colorSemiGray));

        } else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 1) { // country
            // Country mode enables the country row and its children and disables the bounds
            // seekbar.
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
            // Region mode enables only the bounds seekbar; the country row is disabled and dimmed.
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

                        // The stored mode is written after the views change, and it uses the same
                        // numbering as the child index restored above.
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
        RadioButton RB_input = (RadioButton)mTransInputMethodGr.getChildAt(ImageButtonClickListener.clickCount_TranslationInputMethod);
        RB_input.setChecked(true);
        // The stored method stays checked, but every button is disabled, so this row only displays
        // the value.
        for (int i=0; i<mTransInputMethodGr.getChildCount(); i++) {// input method is not selectable here
            View viewElement = mTransInputMethodGr.getChildAt(i);
            viewElement.setEnabled(false);
        }
        // Unlike most rows, the two translation method rows keep the back icon visible.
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
        // Same as the input method: the stored output method is checked and every button is
        // disabled.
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
        // The switch reflects the stored value but is disabled.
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
        if (ImageButtonClickListener.clickCount_TranslationTargetLang != null) {
            // Same parsing rule as the translation list above: under four characters is a bare
            // language, otherwise language at 0-1 and country at 3-4.
            targetLang_locale = ImageButtonClickListener.clickCount_TranslationTargetLang.length()<4 ? new Locale(ImageButtonClickListener.clickCount_TranslationTargetLang) : new Locale(ImageButtonClickListener.clickCount_TranslationTargetLang.substring(0, 2), ImageButtonClickListener.clickCount_TranslationTargetLang.substring(3, 5), "");
        } else {  // English by default...
            // The "en" default is set only in memory here. It reaches preferences only when a
            // language is picked from the list below.
            ImageButtonClickListener.clickCount_TranslationTargetLang = "en";
            targetLang_locale = new Locale(ImageButtonClickListener.clickCount_TranslationTargetLang);
        }
        // Shown as the language's name in that language itself, matching the titles in the list.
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
                        // Built from the sorted titles and descriptions prepared at the top of
                        // this method.
                        TitleDescriptionCheckMarkListAdapter transLangEntryAdapter = new TitleDescriptionCheckMarkListAdapter(mActivity, mContext, mTransLanguageTitleList, mTransLangDescriptionList);

                        cwoodGlobalMethod.listDialog(mActivity, mContext, R.layout.dialog_list_with_exit_button,
                                R.string.sel_trans_lang_title, transLangEntryAdapter, -1, mTransLangName, new cwoodGlobalMethod.listClickListener() {
                                    @Override
                                    public void clickFinished(final int indexClicked) {
                                        mTransLangName.setText(mTransLanguageTitleList[indexClicked]);
                                        mTransLangEmojiFlag.setText(mTransLangDescriptionList[indexClicked]);
                                        // indexClicked refers to the sorted arrays, which stay
                                        // aligned by position, so the stored code matches the
                                        // title just shown.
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

        // Same order as the orientation switch: the state is restored first, then listened to. The
        // drive screen button is updated only when it exists.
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
        mPathRecordOnOffSwitch.setChecked(true);
        // Path recording always shows as on and cannot be changed here.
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
        // The stored value and the radio index run in opposite directions. 7 selects "low" (0), 5
        // selects "mid" (1) and 3 selects "high" (2). Any other stored value shows as "mid".
        int gpsSampleRateRadioId = (GoogleMapClient.clickCount_GPSSampleRate == 7) ? 0 : ((GoogleMapClient.clickCount_GPSSampleRate == 5) ? 1 : (((GoogleMapClient.clickCount_GPSSampleRate == 3) ? 2 : 1)));
        RadioButton RB_gpsRecording = (RadioButton)mPathGPSSamepleGr.getChildAt(gpsSampleRateRadioId);
        RB_gpsRecording.setChecked(true);
        mBackIcon.setVisibility(View.GONE);

        /* Youtube login account setting */
        mCredential = GoogleAccountCredential.usingOAuth2(
                mContext, Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        mYoutubeAccount = mGeneralConfLayout.findViewById(R.id.conf_youtube_account);
        mYoutubeFrontIcon = mYoutubeAccount.findViewById(R.id.front_icon);
        mAttributionText = mYoutubeAccount.findViewById(R.id.attribution_text);
        mYoutubeAccountText = mYoutubeAccount.findViewById(R.id.description_text);
        mYoutubeEmojiText = mYoutubeAccount.findViewById(R.id.emoji_text);
        mBackIcon = mYoutubeAccount.findViewById(R.id.back_icon);
        mYoutubeFrontIcon.setImageResource(R.drawable.youtube);
        mAttributionText.setText(mContext.getResources().getString(R.string.conf_general_youtube_sub_title));
        mAttributionText.setSelected(true);
        // "Golden Rooster" is the text shown when no upload account has been stored.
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
                        // The account chooser result returns to onActivityResult with request code
                        // 1000.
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
        // The free-space figure is measured when the page is built. The storage listener below
        // rebuilds the title after each change.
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

        // Without an SD card no listener is attached. The choice is forced to internal storage,
        // and both buttons are disabled below.
        if (ResourceFileManager.hasSdCard(mContext.getApplicationContext())) {
            mVideoFileStorageGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch(checkedId){
                        case R.id.conf_radio_aaa: // Internal file storage...
                            ResourceFileManager.clickCount_videoFileStorage = 0; // internal storage

                            // Internal here means the app-specific directory on primary external
                            // storage, not the app's private files directory.
                            ResourceFileManager.mVideoFolder = new File(String.valueOf(mContext.getExternalFilesDir( "GoldenRooster/Media/video")));
                            ResourceFileManager.mAudioFolder = new File(String.valueOf(mContext.getExternalFilesDir( "GoldenRooster/Media/audio")));
                            break;
                        case R.id.conf_radio_bbb: // SD card storage...
                            ResourceFileManager.clickCount_videoFileStorage = 1;

                            File[] extSdCardPaths = mContext.getExternalFilesDirs("");
                            // getExternalFilesDirs returns primary storage at index 0 and
                            // secondary volumes after it, so index 1 is the first secondary
                            // volume. This listener is attached only when hasSdCard() returned
                            // true.
                            ResourceFileManager.mVideoFolder = new File(extSdCardPaths[1].getPath(), "GoldenRooster/Media/video");
                            ResourceFileManager.mAudioFolder = new File(extSdCardPaths[1].getPath(), "GoldenRooster/Media/audio");
                            break;
                    }
                    // The title view is looked up again from the row rather than taken from
                    // mAttributionText. By the time this listener runs, that field points at a
                    // later row.
                    TextView uiTitle = mVideoFileStorage.findViewById(R.id.attribution_text);
                    uiTitle.setText(mContext.getResources().getString(R.string.conf_general_video_file_storage)
                            + "  [ " + ResourceFileManager.bytesToHuman(ResourceFileManager.getExternalStorageFreeSpace(mContext.getApplicationContext())) + " ]" );
                }
            });
        } else {
            ResourceFileManager.clickCount_videoFileStorage = 0; // internal storage
            ResourceFileManager.mVideoFolder = new File(String.valueOf(mContext.getExternalFilesDir( "GoldenRooster/Media/video")));
            ResourceFileManager.mAudioFolder = new File(String.valueOf(mContext.getExternalFilesDir( "GoldenRooster/Media/audio")));

            // Re-checks button 0 so the view matches the forced internal choice, even if a stored
            // 1 was checked above.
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
        // Stored 0 selects "default" and any other value selects "CAM", so every non-zero stored
        // source shows as CAM.
        int audioSourceRadioID = (SystemAudioManager.clickCount_audioRecordSource == 0) ?   0 : 1;
        RadioButton RB_audioSource = (RadioButton)mAudioRecordSourceGr.getChildAt(audioSourceRadioID);
        RB_audioSource.setChecked(true);
        mBackIcon.setVisibility(View.GONE);
        // The source and encoder choices are enabled only while sound recording is on. The switch
        // listener below applies the same rule on change.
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
        // The same collapse as the source: 0 shows "default" and anything else shows "AAC".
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

        // Only the enabled state of the two groups changes here;
        // SystemAudioManager.clickCount_videoSoundRecord is not written by this listener.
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
        RadioButton RB_drivingcam_resolution = (RadioButton)mDashCamResRadioGr.getChildAt(DisplayResourceControlManager.clickCount_recordResolution);
        RB_drivingcam_resolution.setChecked(true);
        mBackIcon.setVisibility(View.GONE);

        // mDashCamQual is reused for the frame-rate row and then the bitrate row, so it ends up
        // referring to the bitrate row.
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
        // A disabled button can still be checked in code, so a saved index of 3 still shows 60fs
        // as selected. The user just cannot pick it.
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
        // The saved bitrate is checked before the resolution listener below is installed.
        // Restoring the saved resolution therefore does not overwrite the saved bitrate.
        RadioButton RB_drivingcam_bit = (RadioButton)mDashCamBitRadioGr.getChildAt(DisplayResourceControlManager.clickCount_recordBitrate);
        RB_drivingcam_bit.setChecked(true);
        mBackIcon.setVisibility(View.GONE);
        // Choosing a resolution also checks the bitrate at the same index. VGA gives 2.5Mbps, HD
        // gives 5Mbps, FHD gives 8Mbps and UHD 4K gives 43Mbps. Both groups must keep the same
        // button order. The bitrate can still be changed by hand afterwards.
        mDashCamResRadioGr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Used for the toast when checkedId matches none of the cases, for example -1 when
                // the group's check is cleared.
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
        // As with 60fs, a saved index of 2 still shows HEVC as checked, even though the button is
        // disabled.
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
        // The OSS row hides its emoji block and back icon, leaving only the icon and title.
        mOssNotice.findViewById(R.id.text_emoji_block).setVisibility(View.GONE);
        mOssNotice.findViewById(R.id.back_icon).setVisibility(View.GONE);
        mOssNotice.setOnClickListener(new View.OnClickListener() { // Browse OSS notice.
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(mOssNoticeFrontIcon);
                mOssNoticeFrontIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // When the check fails, acquireGooglePlayServices() is called instead, and
                        // this click does not open the licence screen.
                        if (!isGooglePlayServicesAvailable()) {
                            acquireGooglePlayServices();
                            return;

                        } else { // show open source licences
                            // Activity title text...
                            OssLicensesMenuActivity.setActivityTitle(mContext.getResources().getString(R.string.oss_notices_activity_title));
                            // The title is set through a static setter before the activity starts,
                            // so it applies to the screen opened here.
                            startActivity(new Intent(mContext, OssLicensesMenuActivity.class));
                        }
                    }
                }, 250);
            }
        });
    }
}
