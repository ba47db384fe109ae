package com.SyvaNo;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Build;
import android.widget.RadioGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import java.util.Arrays;

/**
 * Settings screen. Saving a section copies its controls into static fields of other classes and
 * persists each value, so the new setting takes effect without reloading preferences.
 */
public class ConfigurationActivity extends AppCompatActivity {
	private RadioGroup mVideoRecordEncoderGr;
	private SwitchCompat mVideoStabilizerSwitch;
	
	
    /**
     * Used only for the orientation lookup when the navigation section is saved. It must be set
     * before that section is saved.
     */
    Context mContext;

    private SwitchCompat mHiPassSwitch;
	private SwitchCompat mKeepScreenOnSwitch;
	private SwitchCompat mSilentNotificationSwitch;
	private SwitchCompat mLoginGreetingSwitch;
	private SwitchCompat mLoginLocationSwitch;
	private SwitchCompat mGLPromotePushSwitch;
	private SwitchCompat mLiveSharePushSwitch;
	private SwitchCompat mAutoZoomSwitch;
	private RadioGroup mZoomZeroSpeedRadioGr;
	private RadioGroup mZoomRangeRadioGr;
	private SwitchCompat mMapRotationSwitch;
	private SwitchCompat mMapTiltAtDriveSwitch;
	private RadioGroup mMapFontSizeRadioGr;
    private SwitchCompat mSpeedViolationSwitch;
    private SwitchCompat mCamSpeedViolationSwitch;
	private SwitchCompat mShoutNicknameSwitch;
	private SwitchCompat mVitualCompassSwitch;
	private SwitchCompat mMapTraveseSwitch;
	private SwitchCompat mManualZoomCompassSwitch;
	private SwitchCompat mBubbleLevelSwitch;
	private SwitchCompat mDashCamSoundRecordSwitch;
	private RadioGroup mAudioRecordSourceGr;
	private RadioGroup mAudioRecordEncoderGr;
	private RadioGroup mDashCamResRadioGr;
	private RadioGroup mDashCamFsRadioGr;
	private RadioGroup mDashCamBitRadioGr;
	private RadioGroup mPathGPSSamepleGr;
	private SwitchCompat mExcludeTollSwitch;
	private SwitchCompat mExcludeHighwaySwitch;
	private SwitchCompat mExcludeFerriesSwitch;
	private SwitchCompat mExcludeIndoorSwitch;
	private RadioGroup mShoutReportNoticeRadioGr;
	private SwitchCompat mAutoVolumeSwitch;

	// Reads the controls of the given settings section ("navigation" or "general")
	// into the global settings and saves them to the shared preferences.
	private void SaveGlobalAndSharedpreferences(String callerPreferenceSection)
    {
		// The section is matched with contains, and "navigation" is tested first. A name
		// containing both words saves only the navigation part; null or any other name saves
		// nothing.
		if ((callerPreferenceSection != null) && (callerPreferenceSection.contains("navigation"))) {

            // This is the only switch tested for null. When it is absent, the hi-pass global and
            // its preference keep their previous values.
            if (mHiPassSwitch != null) {
                ImageButtonClickListener.clickCount_hiPass = mHiPassSwitch.isChecked();
                SharedPreference.write(SharedPreference.HIPASS_INSTALLATION, ImageButtonClickListener.clickCount_hiPass);
            }

            // Day/night mode is not read from a control on this screen. The current global value
            // is persisted as it stands.
            SharedPreference.write(SharedPreference.MAP_DAY_NIGHT, GoogleMapClient.clickCount_mapDayNight);

			GoogleMapClient.clickCount_mapAutoZoom = mAutoZoomSwitch.isChecked();
            SharedPreference.write(SharedPreference.MAP_AUTO_ZOOM, GoogleMapClient.clickCount_mapAutoZoom);

            // The max zoom level does not come from any control here. Every navigation save resets
            // it to 23 and persists that.
            GoogleMapClient.clickCount_mapMaxZoomLevel = 23F;
            SharedPreference.writeFloat(SharedPreference.MAP_MAX_ZOOM_LEVEL, GoogleMapClient.clickCount_mapMaxZoomLevel);
            // With no button checked, getCheckedRadioButtonId returns -1 and the default branch
            // runs. Here the default gives 0, the same as aaa; bbb gives 17.333 and ccc 17.0.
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

            // The groups share the ids conf_radio_aaa to ddd, so each switch maps by button
            // position within its own group. The stored range index is 0, 1 or 2, defaulting to 1.
            switch (mZoomRangeRadioGr.getCheckedRadioButtonId()) {
                case R.id.conf_radio_aaa: {
                    DriveModeManager.clickCount_driveModeMapZoomRange = 0;
                    // Arrays.copyOf gives GMAP_ZOOM_FACTOR its own array. Writes to it then leave
                    // the NARROW, DEFAULT and WIDE tables unchanged for the next switch.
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

            // The assignment inside the call sets the global before the write. The pad-point
            // choice on 120 reads it, so the two steps must stay in this order.
            SharedPreference.write(SharedPreference.MAP_ROTATION, GoogleMapClient.clickCount_mapRotation
                    = (mMapRotationSwitch.isChecked() ? 1 : 0));

            if (GoogleMapClient.clickCount_mapRotation == 1) {
                // The orientation is read at the moment of saving. Rotating the device afterwards
                // does not move the pad point until the next save.
                int orientation = mContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    DriveModeManager.mPadPoint = DriveModeManager.mPortraitPadPoint;
                } else {
                    DriveModeManager.mPadPoint = DriveModeManager.mLandscapePadPoint;
                }
            } else {
                DriveModeManager.mPadPoint = DriveModeManager.mCenterPoint;
            }

            GoogleMapClient.clickCount_mapTiltAtDriveMode = mMapTiltAtDriveSwitch.isChecked();
            SharedPreference.write(SharedPreference.MAP_TILT_DRIVE_CONF, GoogleMapClient.clickCount_mapTiltAtDriveMode);

            // The marker index, voice gender and media volume on 156-157 come from globals set
            // elsewhere and are only persisted here.
            SharedPreference.write(SharedPreference.DRIVE_MARKER_INDEX, ImageButtonClickListener.clickCount_driveMarkerIndex);

            // Text size index is 0, 1 or 2; with no selection it falls back to 1.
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

            SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, SystemAudioManager.clickCount_voice_gender);
            SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, SystemAudioManager.clickCount_media_volume);

            SystemAudioManager.clickCount_speedAlert_sound = mSpeedViolationSwitch.isChecked();
            SharedPreference.write(SharedPreference.SPEED_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedAlert_sound);
            SystemAudioManager.clickCount_speedCamAlert_sound = mCamSpeedViolationSwitch.isChecked();
            SharedPreference.write(SharedPreference.SPEED_CAM_ALERT_SOUND_CONF, SystemAudioManager.clickCount_speedCamAlert_sound);

            SystemAudioManager.clickCount_musicAutoVolume = mAutoVolumeSwitch.isChecked();
            SharedPreference.write(SharedPreference.MUSIC_AUTO_VOLUME_CONF, SystemAudioManager.clickCount_musicAutoVolume);

            // A fourth button exists in this group. Both ddd and the unchecked default give scope
            // 3.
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

            SharedPreference.write(SharedPreference.METRIC_IMPERIAL_CONF, ImageButtonClickListener.clickCount_metric);

            SharedPreference.write(SharedPreference.SCREEN_ROT_LOCK, ImageButtonClickListener.clickCount_screenRotLock);

            ImageButtonClickListener.clickCount_screenOffLock = mKeepScreenOnSwitch.isChecked();
            SharedPreference.write(SharedPreference.SCREEN_OFF_LOCK, ImageButtonClickListener.clickCount_screenOffLock);

            ImageButtonClickListener.clickCount_silentNotification = mSilentNotificationSwitch.isChecked();
            SharedPreference.write(SharedPreference.SILENT_NOTIFICATION, ImageButtonClickListener.clickCount_silentNotification);

            SharedPreference.write(SharedPreference.BULLETIN_GR_ANIM_MODE, ImageButtonClickListener.clickCount_bulletinGRAnimMode);

            ImageButtonClickListener.clickCount_shoutNicknameOn = mShoutNicknameSwitch.isChecked();
            SharedPreference.write(SharedPreference.SHOUT_NICKNAME, ImageButtonClickListener.clickCount_shoutNicknameOn);

            // This runs after the nickname flag is updated on 218. Moving it above would run it
            // before the new flag is set.
            if (MainActivity.mFBUserProfileMan != null) {
                MainActivity.mFBUserProfileMan.checkAndSetAuthorNickname();
            }

            ImageButtonClickListener.clickCount_loginGreetingOn = mLoginGreetingSwitch.isChecked();
            SharedPreference.write(SharedPreference.LOGIN_GREETING, ImageButtonClickListener.clickCount_loginGreetingOn);

            ImageButtonClickListener.clickCount_loginLocationOn = mLoginLocationSwitch.isChecked();
            SharedPreference.write(SharedPreference.LOGIN_LOCATION, ImageButtonClickListener.clickCount_loginLocationOn);

            boolean isChanged = false;
            // This comparison must stay above the assignment on 235. Once the global holds the
            // switch value, the two are always equal and the topic calls below would never run.
            if (ImageButtonClickListener.clickCount_global_life_promote_push != mGLPromotePushSwitch.isChecked()) {
                isChanged = true;
            }
            ImageButtonClickListener.clickCount_global_life_promote_push = mGLPromotePushSwitch.isChecked();
            SharedPreference.write(SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH, ImageButtonClickListener.clickCount_global_life_promote_push);
            SharedPreference.write(SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH_ALL, ImageButtonClickListener.clickCount_global_life_promote_push);
            // The topic calls run only when the switch was toggled. Saving with it unchanged
            // writes the preferences again but makes no subscribe or unsubscribe call.
            if (isChanged == true) {
                String locale_language;
                // From API 24 (N) the first entry of the locale list is used; older releases have
                // only the single configuration locale. This is the system locale, not the app's.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale_language = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    locale_language = Resources.getSystem().getConfiguration().locale.getCountry();
                }
                cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_global_life_promote_push,
                        "gr_global_life_promote_push_users_all", SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH_ALL);
                // The country code is appended to the topic name, so a device set to country "US"
                // uses "gr_global_life_promote_push_users_US". Each topic is passed the preference
                // key written above, _ALL for the shared topic and the plain key for the country
                // topic.
                cwoodGlobalMethod.shout_report_push_noti_subscribe_unsubscribe(ImageButtonClickListener.clickCount_global_life_promote_push,
                        "gr_global_life_promote_push_users_" + locale_language, SharedPreference.GLOBAL_LIFE_PROMOTE_PUSH);
            }

            // Reset so the live-share check starts fresh and does not reuse the result for the
            // promote push.
            isChanged = false;
            // Same order rule as for the promote push: compare the old global before overwriting
            // it on 255.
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

            // The place-search restriction, distance and country code are not read from controls
            // here. Their current globals are persisted.
            SharedPreference.write(SharedPreference.PLACE_SEARCH_RESTRICTION, ImageButtonClickListener.clickCount_placeSearchRestriction);
            SharedPreference.write(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);
            SharedPreference.write(SharedPreference.PLACE_SEARCH_COUNTRY_CODE, ImageButtonClickListener.clickCount_placeSearchCountryCode);

            GoogleMapClient.clickCount_virtualCompass = mVitualCompassSwitch.isChecked();
            SharedPreference.write(SharedPreference.VIRTUAL_COMPASS, GoogleMapClient.clickCount_virtualCompass);

            GoogleMapClient.clickCount_mapTraverse = mMapTraveseSwitch.isChecked();
            SharedPreference.write(SharedPreference.MAP_TRAVERSE, GoogleMapClient.clickCount_mapTraverse);

            GoogleMapClient.clickCount_manualZoomCompass = mManualZoomCompassSwitch.isChecked();
            SharedPreference.write(SharedPreference.MANUAL_ZOOM_COMPASS, GoogleMapClient.clickCount_manualZoomCompass);

            GoogleMapClient.clickCount_bubbleLevel = mBubbleLevelSwitch.isChecked();
            SharedPreference.write(SharedPreference.BUBBLE_LEVEL, GoogleMapClient.clickCount_bubbleLevel);

            // Sample values are 7, 5 and 3 for aaa, bbb and ccc, with 5 as the default.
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

            // The storage choice comes from a global set elsewhere and is only persisted here.
            SharedPreference.write(SharedPreference.VIDEO_FILE_STORAGE, ResourceFileManager.clickCount_videoFileStorage);

            SystemAudioManager.clickCount_videoSoundRecord = mDashCamSoundRecordSwitch.isChecked();
            SharedPreference.write(SharedPreference.VIDEO_RECORD_SOUND_CONF, SystemAudioManager.clickCount_videoSoundRecord);

            // The stored value is the MediaRecorder.AudioSource constant itself, not a button
            // index. Readers of the preference must treat it as that constant. No selection gives
            // CAMCORDER.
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

            // As with the source, the preference holds a MediaRecorder.AudioEncoder constant. The
            // default is AAC, the same as bbb.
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

            // Resolution, frame and bitrate indexes run 0 to 3 with 1 as the default. An unchecked
            // group is stored as 1, not left unchanged.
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
	
			// This group has three buttons; the index is 0 to 2 and defaults to 1.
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
	
			DisplayResourceControlManager.clickCount_videoStabilizer  = mVideoStabilizerSwitch.isChecked();
			SharedPreference.write(SharedPreference.VIDEO_STABILIZER, DisplayResourceControlManager.clickCount_videoStabilizer);
			
        }//   general ==========上============
    }
}
