/*
 * Runs the audio side of a driving screen: it saves the device's stream volumes, ringer mode and
 * interruption filter, applies stored 0 to 10 slider counts scaled to each stream's maximum, and
 * can put the saved levels back later. The constructor must run first. It loads saved settings
 * into static fields and checks notification policy access, and only then sets up AudioManager, an
 * alert MediaPlayer, the default ringtone, the text-to-speech engine and a local receiver for
 * track info. Voice choice starts in onInit, which restores a saved voice name or falls back to
 * ttsSetInitialVoice's locale and gender search. Overlay dialogs, a slide-in volume and brightness
 * block, and a song info box are inflated into the activity's views and share the static counts,
 * toast, activity and context with other classes.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import me.drakeet.support.toast.ToastCompat;

/**
 * Most state is static, so every instance and other classes see the same activity, context, audio
 * manager, TTS engine, toast and counts, and constructing a second instance overwrites them;
 * TextToSpeech reports engine start-up through onInit on this object.
 */
public class SystemAudioManager implements TextToSpeech.OnInitListener {
    private static final String TAG = "CWoodAudio";
    /**
     * Read by loadAlbumArt but set outside this class; while it is null the album art view shows
     * an app icon instead of a picture.
     */
    public static Bitmap mAlbumArtBitmap;
    /**
     * Persisted option values: the volume counts are indexes 0 to 10 into VOLUME_WEIGHT,
     * clickCount_audio is a bit mask tested with AUDIO_RING_SET_BIT, AUDIO_MEDIA_SET_BIT and the
     * value 4, and clickCount_voice_gender is 0 for a female voice and any other value for male.
     */
    protected static int clickCount_audio, clickCount_volume, clickCount_ring_volume, clickCount_media_volume, clickCount_voice_volume,
            clickCount_voice_gender, clickCount_audioRecordEncoder, clickCount_audioRecordSource;
    /**
     * Saved voice names per gender; the text NONE means nothing is saved, which is what onInit
     * tests before trying to restore a voice.
     */
    protected static String clickCount_voice_male_name, clickCount_voice_female_name;
    /**
     * Boolean options loaded in the constructor from the preference store; this class only loads
     * them.
     */
    protected static boolean clickCount_speedAlert_sound, clickCount_speedCamAlert_sound, clickCount_musicAutoVolume, clickCount_videoSoundRecord;
    //--- marker sound & vibration
    protected static boolean clickCount_markerPlaceSound, clickCount_markerPlaceVibration;
    //--------------------------------------------------------------------------------------------------------------
    @SuppressLint("StaticFieldLeak")
    protected static ImageButton mNaviSoundButton;
    @SuppressLint("StaticFieldLeak")
    protected static ImageView mNaviSoundButtonOrgBlock;
    //--------------------------------------------------------------------------------------------------------------
    protected static final float[] VOLUME_WEIGHT = {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
    /**
     * Slider maximums; VOLUME_WEIGHT has 11 entries, so every progress from 0 to 10 is a valid
     * index and these must not rise above 10.
     */
    private static final int SYSTEM_VOL_SEEKMAX = 10, RING_VOL_SEEKMAX = 10;
    /**
     * Also the media slider maximum in both quick volume views; half of it, 5, is the default
     * media count.
     */
    protected static final int MEDIA_VOL_SEEKMAX = 10;
    //--------------------------------------------------------------------------------------------------------------
    protected static AudioManager mAudioManager;
    /**
     * Created once in the constructor with placeholder text that is always replaced before show;
     * it is not created when the activity is already finishing, which is why every user checks it
     * for null.
     */
    @SuppressLint("StaticFieldLeak")
    protected static Toast mToast;
    @SuppressLint("StaticFieldLeak")
    protected static Activity mActivity;
    @SuppressLint("StaticFieldLeak")
    protected static Context mContext;
    /**
     * Locale of the voice in use; null until onInit succeeds, and both voice search methods return
     * early with a toast while it is null.
     */
    protected static Locale mTTSLocale;
    /**
     * Becomes null after ttsShutdown; getVoiceSet turns the resulting NullPointerException into a
     * toast and a null result.
     */
    protected static TextToSpeech mTTS;
    /**
     * Song info box text views, assigned in songInfoControlBoxView; the track receiver touches
     * them only when they are non-null.
     */
    public TextView mSongTitleTV, mMusicianTV;
    /**
     * Doubles as an open flag for quickVolumeBrightnessBottomSheet: while it is non-null the sheet
     * will not open again, and clearMediaRouteResource resets it.
     */
    protected static LinearLayout mNaviVolBriAdjustBlock;
    @SuppressLint("StaticFieldLeak")
    protected static View mSongInfoBoxView;
    private ImageButton mAudioSelButton;
    /**
     * Milliseconds the music app icon row stays visible before startMusicIconContainerCollapse
     * hides it.
     */
    private static final long MUSIC_APP_LIST_CLEAR_TIME = 5000;
    public ImageView mPlayPauseIcon;
    /**
     * True while volumeControlDialog or quickVolumeBrightnessDialog is on screen; the OK and
     * cancel paths of each set it back to false.
     */
    protected static boolean mVolumeDialogShown;
    /**
     * Focus requests for API 26 and up, kept so releaseAudioFocus abandons the very object that
     * was requested; null means no request of that kind is held.
     */
    private AudioFocusRequest mAlertFocusRequest, mTTSFocusRequest;
    /**
     * Bits of clickCount_audio: 1 for the ringtone and 2 for the media sound; GR_TTS_SET_BIT holds
     * 4, the bit soundElementDialog tests with a literal.
     */
    protected static  final byte AUDIO_RING_SET_BIT = 1, AUDIO_MEDIA_SET_BIT = 2,
            AUDIO_BLUETOOTH_SET_BIT = 1, GR_TTS_SET_BIT = 4;
    /**
     * Pending job that hides the music app icon row; kept so a new schedule or an app icon tap can
     * cancel it.
     */
    private Runnable mMusicAppRunnable;
    private Handler mMusicAppHandler;
    /**
     * Pitches applied by ttsSetInitialVoice per gender; 1.0 is normal pitch.
     */
    protected static float TTS_MALE_PITCH = 1.00f, TTS_FEMALE_PITCH = 1.00f;
    /**
     * Set by getTTSVoiceListWithLang only when a voice carrying the wanted gender marker was
     * found, false otherwise.
     */
    protected static boolean genderExistFlag;
    /**
     * Default phone ringtone, played by the ring slider in volumeControlDialog as a preview.
     */
    protected Ringtone mRingtone = null;
    /**
     * Player for the sound at resource path 0; after stop it must be prepared again before start,
     * which is why each stop in this class is followed by prepareAsyncMedia.
     */
    protected MediaPlayer mPlayer = null;
    private ResourceFileManager mResFileManager;
    private String mTrackTitle, mArtist, mAlbumTitle;
    private BroadcastReceiver mMusicTrackInfoReceiver;
    private String mMusicApp;
    public ImageView mAlbumArtIV, mYoutube_icon, mSpotify_icon, mSamsung_icon;
    public LinearLayout mIcon_container;
    private cwoodGlobalMethod mCwoodGlobalMethod;
    protected songInfoBoxLayoutChangeListener mSongInfoBoxLayoutChangeListener;
    /**
     * Ringer mode captured by the constructor before it forces normal mode; setPreviousMode puts
     * it back.
     */
    private int mPreviousMode  = 0;
    /**
     * Interruption filter captured by notificationCheckAndSet; setPrevNotificationFilterMode puts
     * it back.
     */
    private int mPrevInterruptFilterMode = 0;
    /**
     * Stream maximum indexes read once in the constructor; every count is scaled by these, e.g.
     * media count 5 on a maximum of 15 gives 15 times 0.5 = 7.5, rounded to 8.
     */
    protected static int systemMaxVolume, ringMaxVolume, mediaMaxVolume, voiceMaxVolume;
    /**
     * Stream levels read before this class changes anything, so setPrevVolume can restore the
     * user's own levels.
     */
    private int prevSystemVol, prevRingVol, prevMediaVol, prevVoiceVol;
    private MediaRouter mMediaRouter;
    /**
     * Registered by quickVolumeBrightnessBottomSheet and removed again in clearMediaRouteResource.
     */
    private MediaRouter.Callback mMRCallback;
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    public SystemAudioManager() {
        //--do nothing
    }
    /**
     * The activity's layout must hold the audio button, the navi sound button and its block, since
     * they are looked up immediately.
     */
    public SystemAudioManager(Activity activity, Context context, ResourceFileManager resFileManager) {
        SystemAudioManager.mActivity = activity;
        SystemAudioManager.mContext = context;
        mResFileManager = resFileManager;
        if (!SystemAudioManager.mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(SystemAudioManager.mActivity, "null", Toast.LENGTH_SHORT);
            // Places the toast at the bottom centre, raised 123 pixels from the bottom edge.
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }

        // Defaults when nothing is saved: alert mask 6 (media bit 2 plus bit 4), system count 10
        // (full volume), ring, media and voice counts 5.
        clickCount_audio = SharedPreference.read(SharedPreference.AUDIO_CONF, 6);
        clickCount_volume = SharedPreference.read(SharedPreference.VOLUME_CONF, 10);
        clickCount_ring_volume = SharedPreference.read(SharedPreference.RING_VOLUME_CONF, RING_VOL_SEEKMAX/2);
        clickCount_media_volume = SharedPreference.read(SharedPreference.MEDIA_VOLUME_CONF, MEDIA_VOL_SEEKMAX/2);
        clickCount_voice_volume = SharedPreference.read(SharedPreference.VOICE_VOLUME_CONF, 5);

        // Gender 0 means female; NONE marks a voice name that was never saved.
        clickCount_voice_gender = SharedPreference.read(SharedPreference.VOICE_GENDER_CONF, 0);
        clickCount_voice_male_name = SharedPreference.read(SharedPreference.VOICE_MALE_NAME_CONF, "NONE");
        clickCount_voice_female_name = SharedPreference.read(SharedPreference.VOICE_FEMALE_NAME_CONF, "NONE");

        clickCount_speedAlert_sound = SharedPreference.read(SharedPreference.SPEED_ALERT_SOUND_CONF, false);
        clickCount_speedCamAlert_sound = SharedPreference.read(SharedPreference.SPEED_CAM_ALERT_SOUND_CONF, true);


        clickCount_musicAutoVolume = SharedPreference.read(SharedPreference.MUSIC_AUTO_VOLUME_CONF, true);
        clickCount_videoSoundRecord = SharedPreference.read(SharedPreference.VIDEO_RECORD_SOUND_CONF, true);
        clickCount_audioRecordEncoder = SharedPreference.read(SharedPreference.AUDIO_RECORD_ENCODER, 3);    //---Default: AAC
        clickCount_audioRecordSource = SharedPreference.read(SharedPreference.AUDIO_RECORD_SOURCE, 5);      //---Default: CAMCORDER

        // marker sound & vibration
        clickCount_markerPlaceSound = SharedPreference.read(SharedPreference.MARKER_PLACE_SOUND, true);
        clickCount_markerPlaceVibration = SharedPreference.read(SharedPreference.MARKER_PLACE_VIBRATION, true);
        
        // Reset here because both are static and may still hold values left by an earlier
        // instance.
        mVolumeDialogShown = false;
        mNaviVolBriAdjustBlock = null;
        // This button's icon reflects whether any alert sound bit is set, updated by
        // soundElementDialog's OK.
        mAudioSelButton = SystemAudioManager.mActivity.findViewById(R.id.audioButton);
        mNaviSoundButtonOrgBlock = SystemAudioManager.mActivity.findViewById(R.id.navi_sound_button_org_block);
        mNaviSoundButton = SystemAudioManager.mActivity.findViewById(R.id.navi_sound_button);
        // A press plays the scale animation first, and the volume dialog opens 250 ms later.
        mNaviSoundButton.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(mNaviSoundButton, 0.70f, 1.00f, 10, 100);
            mNaviSoundButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    volumeControlDialog();
                    PlaceRouteDriveManager.IconClearRunnableSetup();
                }
            }, 250);
        });
        // Without notification policy access the app is ended through a dialog and nothing below
        // runs, so this instance leaves mPlayer, the ringtone and the track receiver null.
        if (notificationCheckAndSet() == false) {
            cwoodGlobalMethod.infoDialogAppFinish(mActivity, mContext, R.string.npa_miss_title, R.string.npa_miss_content);
        } else {
            // The audio manager is fetched only after policy access is confirmed.
            mAudioManager = (AudioManager) SystemAudioManager.mContext.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                boolean music_active = mAudioManager.isMusicActive();
                // Playback already running is stopped with a media stop key press and release; all
                // streams are muted before the two key events and unmuted after them.
                if (music_active) {
                    muteAll();
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
                    mAudioManager.dispatchMediaKeyEvent(event);
                    event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
                    mAudioManager.dispatchMediaKeyEvent(event);
                    unMuteAll();
                }
            }
            // Maximums and current levels are read before setVolumeAll changes anything, so the
            // saved previous levels are the ones the user had.
            systemMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            ringMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            mediaMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            voiceMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

            prevSystemVol = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            prevRingVol = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            prevMediaVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            prevVoiceVol = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            // Normal mode is forced so ring and system sounds are not silenced by silent or
            // vibrate mode; setPreviousMode restores the saved mode.
            mPreviousMode = mAudioManager.getRingerMode();
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

            // Applies the stored ring, voice call and media counts, then the stored system count,
            // both with the flag that suppresses feedback sound and vibration.
            setVolumeAll();
            setSystemVolume(clickCount_volume);
            // Ringtone from the user's default ringtone URI, used as the ring slider preview.
            mRingtone = RingtoneManager.getRingtone(SystemAudioManager.mActivity, RingtoneManager.getActualDefaultRingtoneUri(mContext , RingtoneManager.TYPE_RINGTONE));
            // Prepared synchronously on the music stream; an IOException is only printed, leaving
            // the player unprepared.
            mPlayer = new MediaPlayer();
            try {
                mPlayer.reset();
                mPlayer.setDataSource(mResFileManager.getPath(0));
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Binds to the named engine package; onInit on this object receives the result and
            // picks the voice.
            mTTS = new TextToSpeech(SystemAudioManager.mContext, this, "com.google.android.tts");
            // Empty strings let the contains tests and the text views work before the first track
            // broadcast arrives.
            mMusicApp = "";
            mArtist = "";
            mTrackTitle = "";
            mAlbumTitle = "";
            {
                // Handles the app's own track broadcasts: stores album, track, artist and the
                // sending app's package, updates the text views, highlights that app's icon,
                // reloads album art and refreshes the play icon.
                mMusicTrackInfoReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        final String action = intent.getAction();
                        if (action != null) {
                            // getStringExtra gives null for any extra the sender left out.
                            if (action.equals("com.SyvaNo.POST_MUSIC_INFO")) {
                                mAlbumTitle = intent.getStringExtra("album");
                                mTrackTitle = intent.getStringExtra("track");
                                mArtist = intent.getStringExtra("artist");
                                mMusicApp = intent.getStringExtra("music_app");
                                final String album = mAlbumTitle;
                                final String track = mTrackTitle;
                                final String artist = mArtist;
                                // Text is set only when it differs, so repeated broadcasts for the
                                // same track leave a scrolling title running.
                                if (mSongTitleTV != null) {
                                    if (mSongTitleTV.getText().toString().equals(mTrackTitle) == false) mSongTitleTV.setText(mTrackTitle);
                                }
                                if (mMusicianTV != null) {
                                    if (mMusicianTV.getText().toString().equals(mArtist) == false) mMusicianTV.setText(mArtist);
                                }
                                // The icon row is picked by substring of the package: the first
                                // word that matches gets its selected icon, and an unknown package
                                // shows all three plain icons.
                                if (mMusicApp.contains("youtube")) {        // --- (mMusicApp == "com.google.android.apps.youtube.music")
                                    if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_select);
                                    if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_icon);
                                    if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_icon);
                                } else if (mMusicApp.contains("spotify")) { // --- (mMusicApp == "com.spotify.music")
                                    if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_icon);
                                    if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_select);
                                    if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_icon);
                                } else if (mMusicApp.contains("samsung")) { // --- (mMusicApp == "com.sec.android.app.music")
                                    if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_icon);
                                    if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_icon);
                                    if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_select);
                                } else {
                                    if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_icon);
                                    if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_icon);
                                    if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_icon);
                                }
                                // Reloads with whatever bitmap mAlbumArtBitmap holds at this
                                // moment.
                                loadAlbumArt();
                                // Play state is read one second later so the player app has
                                // changed state by then.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAudioManager.isMusicActive() == false) setPlayPauseIcon("play");
                                        else setPlayPauseIcon("pause");
                                    }
                                },1000);
                            }
                        }
                    }
                };
            }
            // Registration happens only on the access-granted branch; unRegMusicInfoReceiver
            // removes it.
            regMusicTrackInfoReceiver();
        }
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------------------
    public interface ttsVoiceSetFinishListener {
        /**
         * Success means a voice with the requested gender was set; failure is also reported when a
         * fallback voice without the gender was set.
         */
        void voiceSetSuccess();
        void voiceSetFail();
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------------------
    public interface songInfoBoxLayoutChangeListener {
        /**
         * Receives the song box height in portrait while the next-turn card is visible, and 0 when
         * the box is closed.
         */
        void songInfoBoxActionInPortrait(int height);
    }
    /**
     * Builds the voices offered for the chosen gender in the device language. Returns null when no
     * TTS locale is set or the voice set cannot be read, otherwise a list that may be empty.
     * Example: device language en and country US give tags en-US and en-us; with gender 0 a voice
     * whose name holds en-us and #female is listed and sets genderExistFlag.
     */
    protected static List<Voice> getTTSVoiceListWithLang(Activity activity, Toast toast) {
        if (mTTSLocale == null) {
            if (!activity.isFinishing() && toast != null) {
                toast.setText(R.string.missing_resources_tts);
                toast.show();
            }
            return null;
        }

        // Null here means the engine is missing or shut down; getVoiceSet has already shown its
        // toast.
        Set<Voice> voiceSet = getVoiceSet();
        if (voiceSet != null) {
            List<Voice> specifiedLangVoiceList;
            // Reset on every call; only a gender-marker match sets it, so language voices alone
            // still lead to the fallback further down.
            genderExistFlag = false;

            String deviceDefLang = Locale.getDefault().getLanguage();
            // Country comes from the system configuration's first locale on API 24 and up, and
            // from the older single locale field below that.
            String deviceDefCountry = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                    Resources.getSystem().getConfiguration().getLocales().get(0).getCountry() :
                    Resources.getSystem().getConfiguration().locale.getCountry();
            Locale deviceDefLocale = new Locale(deviceDefLang, deviceDefCountry);
            // Two spellings of the tag are kept: language voices are matched with the original
            // case, gendered voices with the lower-case form.
            String deviceDefLocTagOrg = deviceDefLocale.toLanguageTag();
            String deviceDefLocTagLower = deviceDefLocale.toLanguageTag().toLowerCase();

            specifiedLangVoiceList = new ArrayList<>();
            // Gender 0 collects the locale's language voices and its female voices; any other
            // value collects male voices only.
            if (clickCount_voice_gender == 0) {
                for (Voice thisVoice : voiceSet) {
                    if (thisVoice != null) {
                        String voiceName = thisVoice.getName();
                        if ((voiceName.contains(deviceDefLocTagOrg)) && voiceName.contains("language")) {
                            specifiedLangVoiceList.add(thisVoice);
                        }
                        if ((voiceName.contains(deviceDefLocTagLower)) && (voiceName.contains("#female"))) {
                            genderExistFlag = true;
                            specifiedLangVoiceList.add(thisVoice);
                            thisVoice.getQuality();
                            thisVoice.getLatency();
                            Objects.toString(thisVoice.getFeatures());
                        }
                    }
                }
            } else {
                // The male search has no language-voice test, so finding no male voice always
                // triggers the fallback below.
                for (Voice thisVoice : voiceSet) {
                    if (thisVoice != null) {
                        String voiceName = thisVoice.getName();
                        if ((voiceName.contains(deviceDefLocTagLower)) && (voiceName.contains("#male"))) {
                            genderExistFlag = true;
                            specifiedLangVoiceList.add(thisVoice);
                            thisVoice.getQuality();
                            thisVoice.getLatency();
                            Objects.toString(thisVoice.getFeatures());
                        }
                    }
                }
            }
            // No gendered voice was found: a toast says so and the list is rebuilt from language
            // voices and local voices of the device language.
            if (genderExistFlag == false) {
                if (!activity.isFinishing() && toast != null) {
                    toast.setText(R.string.fail_to_listup_gender_voice);
                    toast.show();
                }
                // A new list replaces the old one, dropping any language voices gathered above for
                // gender 0.
                specifiedLangVoiceList = new ArrayList<>();

                for (Voice thisVoice : voiceSet) {
                    if (thisVoice != null) {
                        String voiceName = thisVoice.getName();
                        if ((voiceName.contains(deviceDefLocTagOrg)) && voiceName.contains("language")) {
                            specifiedLangVoiceList.add(thisVoice);
                        }
                        // The first two characters of the voice name are compared with the
                        // language code, e.g. en for a name starting with en-.
                        if ((voiceName.substring(0, 2).equals(deviceDefLang)) && (voiceName.contains("local"))) {
                            specifiedLangVoiceList.add(thisVoice);
                            thisVoice.getQuality();
                            thisVoice.getLatency();
                            Objects.toString(thisVoice.getFeatures());
                        }
                    }
                }

                // For language zh the search also adds local voices whose name holds cmn- plus the
                // lower-case default country, e.g. cmn-tw.
                if (deviceDefLang.equals("zh") == true) {
                    String tempVoice = "cmn-" + Locale.getDefault().getCountry().toLowerCase();
                    for (Voice thisVoice : voiceSet) {
                        if (thisVoice != null) {
                            String voiceName = thisVoice.getName();
                            if ((voiceName.contains(tempVoice)) && (voiceName.contains("local"))) {
                                specifiedLangVoiceList.add(thisVoice);
                                thisVoice.getQuality();
                                thisVoice.getLatency();
                                Objects.toString(thisVoice.getFeatures());
                            }
                        }
                    }
                }
            }
            // May be empty when nothing matched; callers get null only from the two early exits.
            return specifiedLangVoiceList;
        }
        return null;
    }
    /**
     * Wraps TextToSpeech.getVoices: an IllegalArgumentException, or a NullPointerException when
     * mTTS is null, yields null and a toast posted through runOnUiThread.
     */
    private static Set<Voice> getVoiceSet(){
        Set<Voice> voiceSet;
        try {
            voiceSet = mTTS.getVoices();
        }catch (IllegalArgumentException | NullPointerException e){
            if (!mActivity.isFinishing() && mToast != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mToast.setText(R.string.change_engine_to_google_or_install_voice_data_tts);
                        mToast.show();
                    }
                });
            }
            return null;
        }
        return voiceSet;
    }
    /**
     * Writing SCREEN_BRIGHTNESS through Settings.System needs this grant; the volume and
     * brightness views check it before opening.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        retVal = Settings.System.canWrite(mContext);
        return retVal;
    }
    /**
     * Mutes notification, alarm, ring, music and system streams; unMuteAll unmutes the same five.
     */
    private void muteAll() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
    }
    private void unMuteAll() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
    }
    /**
     * Explains the missing grant in a dialog; once the user confirms, the volume block slides out
     * over 380 ms and the system write-settings screen for this package opens 430 ms later.
     */
    private void openWriteSettingPermissionSetting() {
        if (!mActivity.isFinishing()) {
            cwoodGlobalMethod.infoDialogStr(mActivity, mContext.getResources().getString(R.string.write_permission_title), mContext.getResources().getString(R.string.write_permission_content), new cwoodGlobalMethod.infoDialogClickListener() {
                @Override
                public void clickFinished() {
                    animateHelper.SlideInOut(mNaviVolBriAdjustBlock, false, 3, 380);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ((mActivity != null) && (mContext != null)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                                mActivity.startActivity(intent);
                            }
                        }
                    }, 430);
                }
            });
        }
    }
    /**
     * Sizes the song info box by orientation: full width in portrait and 320 dp wide in landscape,
     * both pinned to the top-end corner through FrameLayout params. Does nothing until
     * songInfoControlBoxView has created the box.
     */
    private void songInfoControlBoxLayoutAndPlacement() {
        if (mSongInfoBoxView != null) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = (Gravity.TOP | Gravity.END);
                mSongInfoBoxView.setLayoutParams(layoutParams);
                // With the next-turn card on screen the box's height is needed, but it is known
                // only after layout, so a one-shot global layout listener reports it.
                if (DriveInfoDisplaySpeechManager.mTurnByTurnCard_Next.isShown() == true) {
                    mSongInfoBoxView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the listener runs for this one layout pass and not
                            // for every later one.
                            mSongInfoBoxView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (mSongInfoBoxView.isShown()) {
                                if (mSongInfoBoxLayoutChangeListener != null) {
                                    mSongInfoBoxLayoutChangeListener.songInfoBoxActionInPortrait(mSongInfoBoxView.getHeight());
                                }
                            }
                        }
                    });
                }
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) cwoodGlobalMethod.convertDpToPixel(320, mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = (Gravity.TOP | Gravity.END);
                mSongInfoBoxView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Restarts the timer that hides the app icon row after 5000 ms and lays the box out again; it
     * runs only while the row is showing, and any timer still pending is cancelled first so only
     * one is queued from here.
     */
    private void startMusicIconContainerCollapse() {
        if ((mIcon_container != null) && (mIcon_container.isShown())) {
            if ((mMusicAppHandler != null) && (mMusicAppRunnable != null)) mMusicAppHandler.removeCallbacks(mMusicAppRunnable);
            mMusicAppHandler = new Handler();
            mMusicAppRunnable = new Runnable() {
                @Override
                public void run() {
                    mIcon_container.setVisibility(View.GONE);
                    songInfoControlBoxLayoutAndPlacement();
                }
            };
            mMusicAppHandler.postDelayed(mMusicAppRunnable, MUSIC_APP_LIST_CLEAR_TIME);
        }
    }
    /**
     * Picks a voice after the TTS language is set, in three tiers: the TTS locale with the gender
     * marker, then the device locale with the gender marker, then the TTS locale's language voice
     * without gender. The chosen name is saved under that gender's key. Example: gender 1 with
     * locale en-US first looks for a name holding en-us and #male.
     */
    protected static void ttsSetInitialVoice(ttsVoiceSetFinishListener listener) {
        if (mTTSLocale == null) {
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText(R.string.missing_resources_tts);
                mToast.show();
            }
            return;
        }
        // Pitch is set before searching, so it applies even when no voice is found.
        String genderTag = (clickCount_voice_gender == 0) ? "#female" : "#male";
        if (genderTag.equals("#female")) mTTS.setPitch(TTS_FEMALE_PITCH);
        else mTTS.setPitch(TTS_MALE_PITCH);

        // A null set returns without calling the listener at all.
        Set<Voice> voiceSet = getVoiceSet();
        if (voiceSet == null) return;

        //--- 1st: voice of the TTS locale with the selected gender
        String ttsLocTagLower = mTTSLocale.toLanguageTag().toLowerCase();
        Voice selectedVoice = null;
        Iterator<Voice> iterator = voiceSet.iterator();
        while (iterator.hasNext()) {
            Voice thisVoice = iterator.next();
            if (thisVoice == null) continue;
            String voiceName = thisVoice.getName();
            // Matching uses the lower-case tag, e.g. en-us for locale en-US, together with the
            // gender marker.
            if (voiceName != null && voiceName.contains(ttsLocTagLower) && voiceName.contains(genderTag)) {
                thisVoice.getQuality();
                thisVoice.getLatency();
                Objects.toString(thisVoice.getFeatures());
                selectedVoice = thisVoice;
                break;
            }
        }
        // Gender and voice name are stored so onInit can restore this exact voice on the next
        // start.
        if (selectedVoice != null) {
            mTTS.setVoice(selectedVoice);
            if (clickCount_voice_gender == 0) {
                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, selectedVoice.getName());
            } else {
                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, selectedVoice.getName());
            }
            listener.voiceSetSuccess();
            return;
        }

        //--- 2nd: voice of the device default locale with the selected gender
        String defLocTagLower = Locale.getDefault().toLanguageTag().toLowerCase();
        // The device tag comes from Locale.getDefault, which can differ from mTTSLocale after
        // onInit falls back to en-US.
        for (Voice thisVoice : voiceSet) {
            String voiceName = thisVoice.getName();
            if (voiceName == null || !voiceName.contains(defLocTagLower) || !voiceName.contains(genderTag)) {
                continue;
            }
            thisVoice.getQuality();
            thisVoice.getLatency();
            Objects.toString(thisVoice.getFeatures());
            selectedVoice = thisVoice;
            break;
        }
        if (selectedVoice != null) {
            mTTS.setVoice(selectedVoice);
            if (clickCount_voice_gender == 0) {
                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, selectedVoice.getName());
            } else {
                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, selectedVoice.getName());
            }
            listener.voiceSetSuccess();
            return;
        }

        //--- 3rd: language voice of the TTS locale without gender
        String ttsLocTagOrg = mTTSLocale.toLanguageTag();
        // The third tier uses the original-case tag and the word language, the same pattern
        // getTTSVoiceListWithLang uses for voices without gender.
        for (Voice thisVoice : voiceSet) {
            String voiceName = thisVoice.getName();
            if (voiceName.contains(ttsLocTagOrg) && voiceName.contains("language")) {
                selectedVoice = thisVoice;
                break;
            }
        }
        // A voice is set and saved here, yet the listener gets voiceSetFail because the gender
        // could not be honoured.
        if (selectedVoice != null) {
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText(R.string.missing_gender_voice_tts);
                mToast.show();
            }
            mTTS.setVoice(selectedVoice);
            if (clickCount_voice_gender == 0) {
                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                SharedPreference.write(SharedPreference.VOICE_FEMALE_NAME_CONF, selectedVoice.getName());
            } else {
                SharedPreference.write(SharedPreference.VOICE_GENDER_CONF, clickCount_voice_gender);
                SharedPreference.write(SharedPreference.VOICE_MALE_NAME_CONF, selectedVoice.getName());
            }
            listener.voiceSetFail();
            return;
        }

        // Nothing matched: the engine keeps whatever voice setLanguage chose, and only a toast is
        // shown.
        if (!mActivity.isFinishing() && mToast != null) {
            mToast.setText(R.string.missing_gender_and_country_voice_tts);
            mToast.show();
        }
        listener.voiceSetFail();
        mTTS.getVoice().getName();
    }
    /**
     * Shows mAlbumArtBitmap in the album art view with 12-pixel rounded corners, with Glide's disk
     * and memory caches skipped. The fallback drawable starts as the default icon and changes only
     * when mMusicApp matches the second word tested, so any other package also gets the default;
     * it is used when there is no bitmap or the load fails.
     */
    public void loadAlbumArt() {
        int id = R.drawable.youtube_music_icon;
        if (mMusicApp.contains("youtube") == true) id = R.drawable.youtube_music_icon;
        else if (mMusicApp.contains("spotify") == true) id = R.drawable.spotify_music_icon;
        if (mAlbumArtBitmap != null) {
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(mAlbumArtBitmap)
                    .transform(new RoundedCorners(12))
                    .dontAnimate()
                    .placeholder(R.drawable.dummy)
                    .error(id)
                    .fallback(id)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The view is written only when it exists; onLoadCleared does nothing,
                            // so the view keeps its last image.
                            if (mAlbumArtIV != null) mAlbumArtIV.setImageBitmap(resource);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {}
                    });
        } else {
            if (mAlbumArtIV != null) mAlbumArtIV.setImageResource(id);
        }
    }

    /**
     * Called on resume to reapply the orientation layout and restart the icon row timer.
     */
    protected void checkSongInfoBoxLayoutRelatedOnResumeTime() {
        songInfoControlBoxLayoutAndPlacement();
        startMusicIconContainerCollapse();
    }
    /**
     * Removes the bottom sheet's route callback and clears the bottom sheet block reference, which
     * lets quickVolumeBrightnessBottomSheet open again.
     */
    public void clearMediaRouteResource() {
        if (mMediaRouter != null) {
            if (mMRCallback != null) {
                mMediaRouter.removeCallback(mMRCallback);
                mMediaRouter.clearUserRoutes();
                mMRCallback = null;
                mMediaRouter = null;
            }
        }
        mNaviVolBriAdjustBlock = null;
    }

    /**
     * Both play checks return false when nothing was loaded.
     */
    public boolean isMediaPlaying() {
        if (mPlayer != null) return mPlayer.isPlaying();
        else return false;
    }
    public boolean isRingPlaying() {
        if (mRingtone != null) return mRingtone.isPlaying();
        else return false;
    }
    /**
     * Mutes the notification and music streams; unMuteSpeechRecReadySound clears the same two and
     * has to follow, or both stay muted.
     */
    public void muteSpeechRecReadySound() {
        mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }
    /**
     * Returns true when notification policy access is granted, after saving the current
     * interruption filter and switching to all interruptions so alerts are not held back. Without
     * access it opens the policy access settings, if any activity handles them, and returns false.
     */
    protected boolean notificationCheckAndSet() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            mPrevInterruptFilterMode = notificationManager.getCurrentInterruptionFilter();
            // The five listed filters, ALL included, are set to ALL; any other value is left
            // alone.
            switch(mPrevInterruptFilterMode) {
                case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
                case NotificationManager.INTERRUPTION_FILTER_ALARMS:
                case NotificationManager.INTERRUPTION_FILTER_NONE:
                case NotificationManager.INTERRUPTION_FILTER_UNKNOWN:
                case NotificationManager.INTERRUPTION_FILTER_ALL:
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                    break;
                default:
                    break;
            }
            return true;
        }
        PackageManager pm = mActivity.getPackageManager();
        final Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        if (intent.resolveActivity(pm) != null) {
            mActivity.startActivity(intent);
        }
        return false;
    }
    /**
     * Lays the volume and brightness block out vertically in portrait and side by side in
     * landscape, then resizes the song box for the new orientation.
     */
    protected void onConfigurationChanged() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((LinearLayout) mActivity.findViewById(R.id.dr_vol_bri_adjust_block)).setOrientation(LinearLayout.VERTICAL);
        } else {
            ((LinearLayout) mActivity.findViewById(R.id.dr_vol_bri_adjust_block)).setOrientation(LinearLayout.HORIZONTAL);
        }
        songInfoControlBoxLayoutAndPlacement();
    }
    /**
     * TextToSpeech start-up callback. On success it first tries to restore the saved voice name;
     * if that voice is missing from the current set it falls back to the device locale and
     * ttsSetInitialVoice. On failure, or when neither the device locale nor en-US is supported,
     * the engine is shut down.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Set<Voice> set;
            if ((clickCount_voice_female_name.equals("NONE") == false) || (clickCount_voice_male_name.equals("NONE") == false)) {
                set = getVoiceSet();
                if (set != null) {
                    String voiceName = "NONE";
                    // The current gender's saved name wins; otherwise the other gender's name is
                    // used and the gender switched to match, e.g. gender 1 with male NONE and a
                    // saved female name picks the female voice and sets gender 0.
                    if ((clickCount_voice_gender == 0) && (clickCount_voice_female_name.equals("NONE") == false)) {
                        voiceName = clickCount_voice_female_name;
                    } else if ((clickCount_voice_gender == 1) && (clickCount_voice_male_name.equals("NONE") == false)) {
                        voiceName = clickCount_voice_male_name;
                    } else if (clickCount_voice_female_name.equals("NONE") == false) {
                        voiceName = clickCount_voice_female_name;
                        clickCount_voice_gender = 0;
                    } else if (clickCount_voice_male_name.equals("NONE") == false) {
                        voiceName = clickCount_voice_male_name;
                        clickCount_voice_gender = 1;
                    }
                    String finalVoiceName = voiceName;
                    for (Voice voice : set) {
                        if (voice != null && finalVoiceName.equals(voice.getName())) {
                            // The locale is taken from the restored voice, so later voice searches
                            // in this class use that voice's language.
                            mTTSLocale = voice.getLocale();
                            mTTS.setVoice(voice);
                            return;
                        }
                    }
                }
            }
            String language = Locale.getDefault().getLanguage();
            String country = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                    Resources.getSystem().getConfiguration().getLocales().get(0).getCountry() :
                    Resources.getSystem().getConfiguration().locale.getCountry();
            // Device language plus the system configuration's country, the same pair
            // getTTSVoiceListWithLang builds.
            mTTSLocale = new Locale(language, country);

            int result = mTTS.setLanguage(mTTSLocale);

            // Missing data and not supported are the two failure codes; any other result,
            // including country-level support, counts as usable.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                if (!mActivity.isFinishing() && mToast != null) {
                    mToast.setText(R.string.missing_language_tts);
                    mToast.show();
                }
                // US English is the second choice; if it also fails the engine is shut down and
                // mTTS becomes null.
                mTTSLocale = new Locale("en", "US");
                result = mTTS.setLanguage(mTTSLocale);
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    // The listeners do nothing here; the outcome shows only through the toasts and
                    // the saved voice name.
                    ttsSetInitialVoice(new ttsVoiceSetFinishListener() {
                        @Override
                        public void voiceSetSuccess() {}
                        @Override
                        public void voiceSetFail() {}
                    });
                } else {
                    ttsShutdown();
                }
            } else {
                ttsSetInitialVoice(new ttsVoiceSetFinishListener() {
                    @Override
                    public void voiceSetSuccess(){}
                    @Override
                    public void voiceSetFail(){}
                });
            }
        } else {
            if (!mActivity.isFinishing() &&mToast != null) {
                mToast.setText(R.string.missing_resources_tts);
                mToast.show();
            }
            ttsShutdown();
        }
    }
    /**
     * Pause, start and ring play do nothing when the player or ringtone is missing.
     */
    public void pauseMedia() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }
    public void playMedia() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }
    public void playRing() {
        if (mRingtone != null) {
            mRingtone.play();
        }
    }
    /**
     * Prepares the player again after stop; an IllegalStateException from a wrong player state is
     * caught and ignored.
     */
    public void prepareAsyncMedia() {
        if (mPlayer != null) {
            try {
                mPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Slides in the volume and brightness block on the driving screen. Returns at once if the
     * block is already set, or starts the write-settings flow when the grant is missing.
     * Brightness is written on release; media volume is set on release, and the test phrase plays
     * when the media router reports the volume change.
     */
    public void quickVolumeBrightnessBottomSheet() {
        if (mNaviVolBriAdjustBlock != null) {
            return;
        }
        if (checkSystemWritePermission() == false) {
            openWriteSettingPermissionSetting();
            return;
        }
        final ContentResolver contentResolver = mContext.getContentResolver();
        if (isRingPlaying()) {
            stopRing();
        }
        if (isMediaPlaying()) {
            stopMedia();
            prepareAsyncMedia();
        }

        mNaviVolBriAdjustBlock = mActivity.findViewById(R.id.dr_vol_bri_adjust_block);
        final ImageView bright_icon = mNaviVolBriAdjustBlock.findViewById(R.id.dr_brightness_icon);
        final ImageView volume_icon = mNaviVolBriAdjustBlock.findViewById(R.id.dr_guide_volume_icon);
        final SeekBar brightnessBar = mNaviVolBriAdjustBlock.findViewById(R.id.dr_brightness_seekbar);
        final SeekBar volumeBar = mNaviVolBriAdjustBlock.findViewById(R.id.dr_volume_seekbar);

        // Window brightness is a 0 to 1 fraction when set, so it is scaled to 0 to 255, e.g. 0.5
        // gives 127; values above 1 are taken as already scaled.
        float fBrightness = mActivity.getWindow().getAttributes().screenBrightness;
        int brightness = (int) (fBrightness > 1.0f ? fBrightness : fBrightness * 255.0f);

        brightnessBar.setMax(255);
        brightnessBar.setProgress(brightness);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes the system brightness and also applies progress divided by 255 to the
                // window, since a window-level brightness overrides the system value.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, seekBar.getProgress());
                DisplaySetManager.winBrightnessOnOFF("new", seekBar.getProgress() / 255.0f);
                animateHelper.ClickIconScaleUpDownAlpha(bright_icon);
                seekBar.getProgress();
            }
        });

        // A one-element array lets the seekbar listener and the route callback share one mutable
        // flag: the seekbar sets it on release and the route callback clears it.
        final boolean[] seekBarVolAdjustFlag = {false};
        // Of the callback's handlers only onRouteVolumeChanged does anything; every other route
        // event is ignored.
        mMediaRouter = (MediaRouter) mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mMRCallback = new MediaRouter.Callback() {
           @Override
           public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
           }
           @Override
           public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
           }
          @Override
          public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
              //--- speak a test voice once after the volume seekbar changed the media volume
              if (seekBarVolAdjustFlag[0] == true) {
                  // Cleared first so later volume changes from other sources neither speak the
                  // test phrase nor write the media count.
                  seekBarVolAdjustFlag[0] = false;
                  // QUEUE_FLUSH drops any speech already queued, so the test phrase plays at once.
                  if (mTTS != null) mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);
                  SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, clickCount_media_volume);
              }
          }
            @Override
            public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
            }
            @Override
            public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
            }
           @Override
           public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
           }
           @Override
           public void onRouteGrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group, int index) {
           }
           @Override
           public void onRouteUngrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group) {
           }
        };
        mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_USER, mMRCallback, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);

        // The slider starts from the saved media count, not from the current stream level.
        clickCount_media_volume = SharedPreference.read(SharedPreference.MEDIA_VOLUME_CONF, MEDIA_VOL_SEEKMAX/2);
        volumeBar.setMax(MEDIA_VOL_SEEKMAX);
        volumeBar.setProgress(clickCount_media_volume);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Any playing preview is stopped before dragging, and the player is prepared again
                // so it can start later.
                if (isRingPlaying()) {
                    stopRing();
                }
                if (isMediaPlaying()) {
                    stopMedia();
                    prepareAsyncMedia();
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                {   //---
                    animateHelper.ClickIconScaleUpDownAlpha(volume_icon);
                }
                clickCount_media_volume = seekBar.getProgress();
                if (mAudioManager != null) {
                    // Set before the volume change so the route callback that change triggers
                    // already sees true.
                    seekBarVolAdjustFlag[0] = true;
                    // Example: count 6 on a media maximum of 15 gives 15 times 0.6 = 9.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mediaMaxVolume * VOLUME_WEIGHT[clickCount_media_volume]), AudioManager.FLAG_PLAY_SOUND);
                }
            }
        });
        // Slides the block in with animation type 3 over 500 ms.
        animateHelper.SlideInOut(mNaviVolBriAdjustBlock, true, 3, 500);
    }

    /**
     * Overlay dialog with the same two controls. Unlike the bottom sheet it has no already-open
     * guard, reads brightness from the system setting, and on release sets voice call and media
     * together and speaks the test phrase directly.
     */
    public void quickVolumeBrightnessDialog() {
        if(checkSystemWritePermission()==false) {
            openWriteSettingPermissionSetting();
            return;
        }
        final ContentResolver contentResolver = mContext.getContentResolver();
        mVolumeDialogShown = true;
        if (isRingPlaying()) stopRing();
        if (isMediaPlaying()) {
            stopMedia();
            prepareAsyncMedia();
        }
        final ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View volBriControlDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_vol_bri_control, null);
        // Added to the activity's content view instead of a separate window, so closing it means
        // removing this view.
        vGroup.addView(volBriControlDialog);
        volBriControlDialog.requestFocus();

        cwoodGlobalMethod.attachBackKeyListener(vGroup,volBriControlDialog, null, null);

        TextView vol_bri_title = volBriControlDialog.findViewById(R.id.vol_bri_control_title);
        final SeekBar bright_seekbar = volBriControlDialog.findViewById(R.id.brightness_seekbar);
        final SeekBar volume_seekbar = volBriControlDialog.findViewById(R.id.volume_seekbar);
        TextView cancle_button = volBriControlDialog.findViewById(R.id.cancel_button);
        TextView ok_button = volBriControlDialog.findViewById(R.id.ok_button);
        vol_bri_title.setText(mContext.getResources().getString(R.string.vol_bri_control_title));

        try {
            // Stored in DisplaySetManager so cancel can write the original value back; if the
            // setting is missing the value stored there earlier is kept.
            DisplaySetManager.mDeviceBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) { e.printStackTrace(); }

        bright_seekbar.setMax(255);
        bright_seekbar.setProgress((int) DisplaySetManager.mDeviceBrightness);
        bright_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is written live on release; OK keeps it and cancel restores the
                // stored value.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, seekBar.getProgress());
            }
        });

        clickCount_media_volume = SharedPreference.read(SharedPreference.MEDIA_VOLUME_CONF, MEDIA_VOL_SEEKMAX/2);
        volume_seekbar.setMax(MEDIA_VOL_SEEKMAX);
        volume_seekbar.setProgress(clickCount_media_volume);
        volume_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (isRingPlaying()) {
                    stopRing();
                }
                if (isMediaPlaying()) {
                    stopMedia();
                    prepareAsyncMedia();
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One count drives both the voice call and the media stream.
                int clickCount = seekBar.getProgress();
                if(mAudioManager != null) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(voiceMaxVolume * VOLUME_WEIGHT[clickCount]), AudioManager.FLAG_PLAY_SOUND);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mediaMaxVolume * VOLUME_WEIGHT[clickCount]), AudioManager.FLAG_PLAY_SOUND);
                }
                if (mTTS != null) mTTS.speak(mContext.getResources().getString(R.string.test_voice_tts), TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        // Cancel removes the overlay, stops previews and writes the stored brightness back; stream
        // volumes already set on release stay as they are.
        cancle_button.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(cancle_button, 0.80f, 1.00f, 20, 100);
            cancle_button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vGroup.removeView(volBriControlDialog);
                    mVolumeDialogShown = false;
                    if (isRingPlaying()) stopRing();
                    if (isMediaPlaying()) {
                        stopMedia();
                        prepareAsyncMedia();
                    }
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, (int)DisplaySetManager.mDeviceBrightness);
                }
            }, 280);
        });
        ok_button.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.80f, 1.00f, 20, 100);
            ok_button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vGroup.removeView(volBriControlDialog);
                    mVolumeDialogShown = false;

                    if (isRingPlaying()) stopRing();
                    if (isMediaPlaying()) {
                        stopMedia();
                        prepareAsyncMedia();
                    }
                    // OK keeps the brightness already written, records it in DisplaySetManager and
                    // persists only the media count.
                    DisplaySetManager.mDeviceBrightness = bright_seekbar.getProgress();
                    clickCount_media_volume = volume_seekbar.getProgress();
                    SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, clickCount_media_volume);
                }
            }, 280);
        });
    }
    /**
     * Local broadcasts only, so the receiver hears this action only from within the app's own
     * process.
     */
    public void regMusicTrackInfoReceiver() {
        IntentFilter musicInfoReceiverIntentFilter = new IntentFilter("com.SyvaNo.POST_MUSIC_INFO");
        if (mMusicTrackInfoReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mMusicTrackInfoReceiver, musicInfoReceiverIntentFilter);
        }
    }
    /**
     * On API 26 and up the flag picks which held request to abandon, and the field is cleared so
     * the next request builds a new one; older versions abandon the single listener-less request
     * whatever the flag.
     */
    public void releaseAudioFocus(boolean tts) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mTTSFocusRequest != null && tts == true) {
                mAudioManager.abandonAudioFocusRequest(mTTSFocusRequest);
                mTTSFocusRequest = null;
            }
            if (mAlertFocusRequest != null && tts == false) {
                mAudioManager.abandonAudioFocusRequest(mAlertFocusRequest);
                mAlertFocusRequest = null;
            }
        } else {
            mAudioManager.abandonAudioFocus(null);
        }
    }
    public void releaseMedia() {
        if(mPlayer != null) mPlayer.release();
    }
    /**
     * A request is built only when none of that kind is held, so repeated calls before
     * releaseAudioFocus keep the first duration. focusDuration is the focus gain value given to
     * the builder helper and to the older call, which requests focus on the music stream.
     */
    public void requestAudioFocus(int focusDuration, boolean tts) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (tts == true) {
                if (mTTSFocusRequest == null) {
                    mTTSFocusRequest = AudioFocusRequestHelper.createFocusRequestBuilder(focusDuration).build();
                    mAudioManager.requestAudioFocus(mTTSFocusRequest);
                }
            } else {
                if (mAlertFocusRequest == null) {
                    mAlertFocusRequest = AudioFocusRequestHelper.createFocusRequestBuilder(focusDuration).build();
                    mAudioManager.requestAudioFocus(mAlertFocusRequest);
                }
            }
        } else {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, focusDuration);
        }
    }
    /**
     * Any flag other than play or pause leaves the icon unchanged.
     */
    public void setPlayPauseIcon(String flag) {
        if (mPlayPauseIcon != null) {
            if (flag.equals("play") == true) {
                mPlayPauseIcon.setImageResource(R.drawable.alpha_right);
            } else if (flag.equals("pause") == true) {
                mPlayPauseIcon.setImageResource(R.drawable.song_pause);
            }
        }
    }
    /**
     * Undoes notificationCheckAndSet's switch to all interruptions, but only while access is still
     * granted.
     */
    public void setPrevNotificationFilterMode() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
            notificationManager.setInterruptionFilter(mPrevInterruptFilterMode);
        }
    }
    /**
     * Restores the four levels captured in the constructor without sound or vibration.
     */
    public void setPrevVolume() {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, prevSystemVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_RING, prevRingVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prevMediaVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, prevVoiceVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }
    /**
     * Restores the ringer mode captured in the constructor.
     */
    public void setPreviousMode() {
        if (mAudioManager != null) {
            mAudioManager.setRingerMode(mPreviousMode);
        }
    }
    public void setSongInfoBoxLayoutChangeListener(songInfoBoxLayoutChangeListener songInfoBoxLayoutChangeListener) {
        mSongInfoBoxLayoutChangeListener = songInfoBoxLayoutChangeListener;
    }
    /**
     * clickCount must be 0 to 10 to index VOLUME_WEIGHT; e.g. 5 on a system maximum of 7 gives
     * round(3.5) = 4.
     */
    public void setSystemVolume(int clickCount) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, Math.round(systemMaxVolume * VOLUME_WEIGHT[clickCount]), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }
    /**
     * Switches to vibrate; setPreviousMode restores the mode saved at construction.
     */
    public void setVibration() {
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }
    /**
     * Reapplies the three stored counts silently; system volume is handled separately by
     * setSystemVolume.
     */
    public void setVolumeAll() {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_RING, Math.round(ringMaxVolume * VOLUME_WEIGHT[clickCount_ring_volume]), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(voiceMaxVolume * VOLUME_WEIGHT[clickCount_voice_volume]), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mediaMaxVolume * VOLUME_WEIGHT[clickCount_media_volume]), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }
    /**
     * Builds the song info box inside the driving layout, fills it from the last track broadcast
     * and wires its buttons. The shared isShownFlag allows one box at a time; the exit button
     * clears it after removing the view.
     */
    public void songInfoControlBoxView(Activity activity, Context context) {
        if (cwoodGlobalMethod.isShownFlag == true) return;
        // These locals shadow the static fields, so the listeners below use the activity and
        // context passed in.
        final Activity mActivity = activity;
        final Context mContext = context;
        // The parent must accept the FrameLayout params that songInfoControlBoxLayoutAndPlacement
        // sets on the box.
        final ViewGroup grViewGroup = mActivity.findViewById(R.id.DrivingTopLayout);
        mSongInfoBoxView = LayoutInflater.from(mActivity).inflate(R.layout.show_track_info, null);
        grViewGroup.addView(mSongInfoBoxView);
        // Set right after adding the view, before anything else can call this method again.
        cwoodGlobalMethod.isShownFlag = true;
        songInfoControlBoxLayoutAndPlacement();

        int id = R.drawable.youtube_music_icon;
        // The alternative icon is used only when mMusicApp holds the second tested word and not
        // the first; every other package gets the default.
        if ((mMusicApp.contains("youtube") == true) || (mMusicApp.contains("spotify") == false)) id = R.drawable.youtube_music_icon;
        else if (mMusicApp.contains("spotify") == true) id = R.drawable.spotify_music_icon;
        mAlbumArtIV = mSongInfoBoxView.findViewById(R.id.music_track_image);
        mAlbumArtIV.setDrawingCacheEnabled(true);
        mAlbumArtIV.buildDrawingCache(true);
        mAlbumArtIV.setImageResource(id);

        mSongTitleTV = mSongInfoBoxView.findViewById(R.id.song_tile);
        mMusicianTV = mSongInfoBoxView.findViewById(R.id.musician_name);
        final ImageView exitButton = mSongInfoBoxView.findViewById(R.id.music_info_box_exit_button);
        final ImageView appListButton = mSongInfoBoxView.findViewById(R.id.music_app_list_open_button);
        final RelativeLayout prevTrack = mSongInfoBoxView.findViewById(R.id.prev_track_button_block);
        final RelativeLayout playTrack = mSongInfoBoxView.findViewById(R.id.song_play_button_block);
        // This icon is what setPlayPauseIcon and the track receiver update.
        mPlayPauseIcon = playTrack.findViewById(R.id.song_play_pause_icon);
        final RelativeLayout nextTrack = mSongInfoBoxView.findViewById(R.id.next_track_button_block);
        mIcon_container = mSongInfoBoxView.findViewById(R.id.music_app_container);
        mYoutube_icon = mSongInfoBoxView.findViewById(R.id.music_app_youtube_button);
        mSpotify_icon = mSongInfoBoxView.findViewById(R.id.music_app_spotify_button);
        mSamsung_icon = mSongInfoBoxView.findViewById(R.id.music_app_samsung_button);

        // Sizes are in sp; setSelected(true) below is what lets a marquee TextView scroll.
        mSongTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMusicianTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSongTitleTV.setText(mTrackTitle);
        mSongTitleTV.setSelected(true);
        mMusicianTV.setText(mArtist);
        mMusicianTV.setSelected(true);

        // Unlike the receiver, an unknown package leaves the icons as the layout defines them.
        if (mMusicApp.contains("youtube") == true) {        // --- (mMusicApp == "com.google.android.apps.youtube.music")
            if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_select);
            if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_icon);
            if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_icon);
        } else if (mMusicApp.contains("spotify") == true) { // --- (mMusicApp == "com.spotify.music")
            if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_icon);
            if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_select);
            if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_icon);
        } else if (mMusicApp.contains("samsung") == true) { // --- (mMusicApp == "com.sec.android.app.music")
            if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_icon);
            if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_icon);
            if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_select);
        }

        // The box slides in over 500 ms; the delayed block fills art and play state 1.4 s later,
        // after the slide ends.
        animateHelper.SlideInOut(mSongInfoBoxView, true, 2, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAlbumArt();

                // With nothing playing a toast asks the user to pick a song and the play icon is
                // shown.
                if (mAudioManager.isMusicActive() == false) {
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText("Please select a song in music App.");
                        mToast.show();
                    }
                    setPlayPauseIcon("play");
                }else setPlayPauseIcon("pause");
                // The icon row collapse timer starts only once the box is in place.
                startMusicIconContainerCollapse();
            }
        }, 1400);
        {
            // Exit runs three steps: press animation, slide-out 280 ms later, and 430 ms after
            // that removal of the view and release of isShownFlag.
            exitButton.setOnClickListener(view -> {
                animateHelper.ClickIconScaleUpDownAlpha(exitButton, 0.80f, 1.00f, 20, 100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateHelper.SlideInOut(mSongInfoBoxView, false, 1, 380);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                {
                                    grViewGroup.removeView(mSongInfoBoxView);
                                    cwoodGlobalMethod.isShownFlag = false;
                                    // In portrait with the next-turn card showing, the listener
                                    // gets height 0, the closed counterpart of the height sent
                                    // after layout.
                                    if ((mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) &&
                                            (DriveInfoDisplaySpeechManager.mTurnByTurnCard_Next.isShown() == true)){
                                        if (mSongInfoBoxLayoutChangeListener != null) mSongInfoBoxLayoutChangeListener.songInfoBoxActionInPortrait(0);
                                    }
                                }
                            }
                        }, 430);
                    }
                }, 280);
            });
        }
        {
            // Toggles the icon row: hiding it lays the box out again; showing it refreshes the
            // highlight, lays the box out and restarts the collapse timer.
            appListButton.setOnClickListener(view -> {
                animateHelper.ClickIconScaleUpDownAlpha(appListButton, 0.80f, 1.00f, 20, 100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIcon_container.isShown() == true) {
                            mIcon_container.setVisibility(View.GONE);
                            songInfoControlBoxLayoutAndPlacement();
                        } else {
                            if (mMusicApp.contains("youtube") == true) {        // --- (mMusicApp == "com.google.android.apps.youtube.music")
                                if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_select);
                                if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_icon);
                                if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_icon);
                            } else if (mMusicApp.contains("spotify") == true) { // --- (mMusicApp == "com.spotify.music")
                                if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_icon);
                                if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_select);
                                if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_icon);
                            } else if (mMusicApp.contains("samsung") == true) { // --- (mMusicApp == "com.sec.android.app.music")
                                if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_icon);
                                if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_icon);
                                if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_select);
                            } else {
                                if (mYoutube_icon != null) mYoutube_icon.setImageResource(R.drawable.youtube_music_icon);
                                if (mSpotify_icon != null) mSpotify_icon.setImageResource(R.drawable.spotify_music_icon);
                                if (mSamsung_icon != null) mSamsung_icon.setImageResource(R.drawable.samsung_music_icon);
                            }
                            mIcon_container.setVisibility(View.VISIBLE);
                            songInfoControlBoxLayoutAndPlacement();
                            startMusicIconContainerCollapse();
                        }
                    }
                }, 280);
            });
        }
        {
            prevTrack.setOnClickListener(view -> {
                animateHelper.ClickIconScaleUpDownAlpha(prevTrack, 0.80f, 1.00f, 20, 100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each transport button sends a key down and key up pair through
                        // AudioManager to the active media player.
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                        mAudioManager.dispatchMediaKeyEvent(event);
                        event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                        mAudioManager.dispatchMediaKeyEvent(event);
                    }
                }, 280);
            });
        }
        {
            playTrack.setOnClickListener(view -> {
                animateHelper.ClickIconScaleUpDownAlpha(playTrack, 0.80f, 1.00f, 20, 100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                        mAudioManager.dispatchMediaKeyEvent(event);
                        event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                        mAudioManager.dispatchMediaKeyEvent(event);
                        // The play icon is updated a second later, once the player app has reacted
                        // to the key.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mAudioManager.isMusicActive() == false) {
                                    setPlayPauseIcon("play");
                                }else setPlayPauseIcon("pause");
                            }
                        }, 1000);
                    }
                }, 280);
            });
        }
        {
            nextTrack.setOnClickListener(view -> {
                animateHelper.ClickIconScaleUpDownAlpha(nextTrack, 0.80f, 1.00f, 20, 100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
                        mAudioManager.dispatchMediaKeyEvent(event);
                        event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
                        mAudioManager.dispatchMediaKeyEvent(event);
                    }
                }, 280);
            });
        }
        // Tapping an app icon cancels the pending row collapse, then opens that app or its store
        // page.
        mYoutube_icon.setOnClickListener(view -> {
            if ((mMusicAppHandler != null) && (mMusicAppRunnable != null)) {
                mMusicAppHandler.removeCallbacks(mMusicAppRunnable);
            }
            animateHelper.ClickIconScaleUpDownAlpha(mYoutube_icon, 0.80f, 1.00f, 20, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    {
                        String strAppPackage = "com.google.android.apps.youtube.music";
                        //--- check google youtube music app is installed.
                        Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(strAppPackage);
                        // A launch intent exists only when the package is installed; otherwise the
                        // store app is tried, and if no activity handles that URI the store web
                        // page opens instead.
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(launchIntent);
                        } else {
                            try {
                                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                                playStoreIntent.setData(Uri.parse("market://details?id=" + strAppPackage));
                                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(playStoreIntent);
                            } catch (ActivityNotFoundException anfe) {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strAppPackage)));
                            }
                        }
                    }
                }
            }, 280);
        });
        mSpotify_icon.setOnClickListener(view -> {
            if ((mMusicAppHandler != null) && (mMusicAppRunnable != null)) {
                mMusicAppHandler.removeCallbacks(mMusicAppRunnable);
            }
            animateHelper.ClickIconScaleUpDownAlpha(mSpotify_icon, 0.80f, 1.00f, 20, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    {
                        String strAppPackage = "com.spotify.music";
                        //--- check spotify app is installed.
                        Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(strAppPackage);
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(launchIntent);
                        } else {
                            try {
                                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                                playStoreIntent.setData(Uri.parse("market://details?id=" + strAppPackage));
                                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(playStoreIntent);
                            } catch (ActivityNotFoundException anfe) {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strAppPackage)));
                            }
                        }
                    }
                }
            }, 280);
        });
        mSamsung_icon.setOnClickListener(view -> {
            if ((mMusicAppHandler != null) && (mMusicAppRunnable != null)) {
                mMusicAppHandler.removeCallbacks(mMusicAppRunnable);
            }
            animateHelper.ClickIconScaleUpDownAlpha(mSamsung_icon, 0.80f, 1.00f, 20, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    {
                        String strAppPackage = "com.sec.android.app.music";
                        //--- check samsung music app is installed.
                        Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(strAppPackage);
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(launchIntent);
                        } else {
                            try {
                                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                                playStoreIntent.setData(Uri.parse("market://details?id=" + strAppPackage));
                                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(playStoreIntent);
                            } catch (ActivityNotFoundException anfe) {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strAppPackage)));
                            }
                        }
                    }
                }
            }, 280);
        });
    }
    /**
     * Overlay for choosing which alert sounds play, stored as bits of clickCount_audio. Checkbox
     * changes edit the static mask at once; cancel restores the value taken on open, and OK
     * persists the mask and updates the audio button icon.
     */
    public void soundElementDialog() {
        final ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View soundSelectionDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_sound_conf_with_ad, null);
        vGroup.addView(soundSelectionDialog);
        soundSelectionDialog.requestFocus();

        cwoodGlobalMethod.attachBackKeyListener(vGroup, soundSelectionDialog, null, null);
        TextView dialog_title = soundSelectionDialog.findViewById(R.id.dialog_title);
        final View ringtoneItem = soundSelectionDialog.findViewById(R.id.alert_ringtone);
        final View roosterCrowItem = soundSelectionDialog.findViewById(R.id.alert_rooster_crow);
        final View roosterSpeechItem = soundSelectionDialog.findViewById(R.id.alert_rooster_speech);
        final TextView cancel_button = soundSelectionDialog.findViewById(R.id.cancel_button);
        final TextView ok_button = soundSelectionDialog.findViewById(R.id.ok_button);

        dialog_title.setText(mContext.getResources().getString(R.string.alert_audio_selection_title));
        // Taken before any checkbox can edit clickCount_audio, so cancel has the original value.
        int prev_clickCount_audio = clickCount_audio;

        ImageView ringtone_soundIcon = ringtoneItem.findViewById(R.id.front_icon);
        TextView ringtone_soundText = ringtoneItem.findViewById(R.id.description_text);
        CheckBox ringtone_checkbox = ringtoneItem.findViewById(R.id.back_checkbox);

        ringtone_soundIcon.setImageResource(R.drawable.ringtone_volume);
        ringtone_soundText.setText(mContext.getResources().getString(R.string.alert_audio_selection_ringtone));
        ringtone_checkbox.setChecked(((clickCount_audio & AUDIO_RING_SET_BIT) == AUDIO_RING_SET_BIT));
        ringtone_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets or clears bit 1; e.g. mask 6 with the ring box checked becomes 7, and
                // unchecking the media box then gives 5.
                clickCount_audio = isChecked ? (clickCount_audio | AUDIO_RING_SET_BIT) : (clickCount_audio & (~AUDIO_RING_SET_BIT));
            }
        });

        ImageView roosterCrowIcon = roosterCrowItem.findViewById(R.id.front_icon);
        TextView roosterCrowText = roosterCrowItem.findViewById(R.id.description_text);
        CheckBox mediaCheckbox = roosterCrowItem.findViewById(R.id.back_checkbox);

        roosterCrowIcon.setImageResource(R.drawable.gr_color_gold);
        roosterCrowText.setText(mContext.getResources().getString(R.string.alert_audio_selection_rooster_crows));
        mediaCheckbox.setChecked(((clickCount_audio & AUDIO_MEDIA_SET_BIT) == AUDIO_MEDIA_SET_BIT));
        mediaCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clickCount_audio = isChecked ? (clickCount_audio | AUDIO_MEDIA_SET_BIT) : (clickCount_audio & (~AUDIO_MEDIA_SET_BIT));
            }
        });

        ImageView roosterSpeechIcon = roosterSpeechItem.findViewById(R.id.front_icon);
        TextView roosterSpeechText = roosterSpeechItem.findViewById(R.id.description_text);
        CheckBox phoneCheckbox = roosterSpeechItem.findViewById(R.id.back_checkbox);

        roosterSpeechIcon.setImageResource(R.drawable.gr_color_green);
        roosterSpeechText.setText(mContext.getResources().getString(R.string.alert_audio_selection_rooster_speech));
        // Bit 4 is tested with a literal of the same value as GR_TTS_SET_BIT.
        phoneCheckbox.setChecked(((clickCount_audio & 4) == 4));
        phoneCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clickCount_audio = isChecked ? (clickCount_audio | 4) : (clickCount_audio & (~4));
            }
        });
        cancel_button.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.80f, 1.00f, 20, 100);
            cancel_button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vGroup.removeView(soundSelectionDialog);
                    clickCount_audio = prev_clickCount_audio;
                }
            }, 280);
        });
        ok_button.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.80f, 1.00f, 20, 100);
            ok_button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vGroup.removeView(soundSelectionDialog);
                    // A mask of 0 means no alert sound is selected, shown by the off icon.
                    if (clickCount_audio == 0) {
                        mAudioSelButton.setImageResource(R.drawable.megaphone_off);
                    } else{
                        mAudioSelButton.setImageResource(R.drawable.megaphone);
                    }
                    SharedPreference.write(SharedPreference.AUDIO_CONF, clickCount_audio);
                }
            }, 280);
        });
    }
    public void stopMedia() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }
    public void stopRing() {
        if (mRingtone != null) {
            mRingtone.stop();
        }
    }

    /**
     * Rebuilds the same player on the voice call stream; the stream type is set before prepare,
     * which is when it takes effect.
     */
    public void switchSoundBluetooth() {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mResFileManager.getPath(0));
            mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates a fresh player on the music stream with the same sound file and puts it in mPlayer.
     */
    public void switchSoundPhone() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mResFileManager.getPath(0));
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops speech, releases the engine and nulls the field; later voice lookups then go through
     * getVoiceSet's null handling.
     */
    protected void ttsShutdown() {
        if(mTTS != null){
            mTTS.stop();
            mTTS.shutdown();
            mTTS = null;
        }
    }
    public void unMuteSpeechRecReadySound() {
        mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }
    /**
     * Pairs with regMusicTrackInfoReceiver and does nothing if the constructor took the no-access
     * path.
     */
    public void unRegMusicInfoReceiver() {
        if (mMusicTrackInfoReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMusicTrackInfoReceiver);
        }
    }
    /**
     * Three-slider overlay for system, ring and media volume. Each release applies the level at
     * once and plays a preview: the system feedback sound, the ringtone, or the alert player. OK
     * only persists the counts, and cancel leaves the applied levels in place.
     */
    public void volumeControlDialog() {
        if(checkSystemWritePermission()==false) {
            openWriteSettingPermissionSetting();
            return;
        }
        mVolumeDialogShown = true;
        if (isRingPlaying()) stopRing();
        if (isMediaPlaying()) {
            stopMedia();
            prepareAsyncMedia();
        }

        ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        View volumeControlDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_volume_control, null);
        vGroup.addView(volumeControlDialog);
        volumeControlDialog.requestFocus();

        cwoodGlobalMethod.attachBackKeyListener(vGroup,volumeControlDialog, null, null);

        TextView vol_title = volumeControlDialog.findViewById(R.id.volume_control_title);
        SeekBar sys_vol_seekbar = volumeControlDialog.findViewById(R.id.system_volume_seekbar);
        SeekBar ringtone_seekbar = volumeControlDialog.findViewById(R.id.ringtone_volume_seekbar);
        SeekBar media_seekbar = volumeControlDialog.findViewById(R.id.media_volume_seekbar);
        TextView system_volume_tv = volumeControlDialog.findViewById(R.id.system_volume_tv);
        TextView ringtone_volume_tv = volumeControlDialog.findViewById(R.id.ringtone_volume_tv);
        TextView media_volume_tv = volumeControlDialog.findViewById(R.id.media_volume_tv);
        TextView cancle_button = volumeControlDialog.findViewById(R.id.cancel_button);
        TextView ok_button = volumeControlDialog.findViewById(R.id.ok_button);
        vol_title.setText(mContext.getResources().getString(R.string.volume_control_title));
//--- Set Volume Seek-bar
        sys_vol_seekbar.setMax(SYSTEM_VOL_SEEKMAX);
        // Each slider is filled from its saved count, not from the current stream level.
        clickCount_volume = SharedPreference.read(SharedPreference.VOLUME_CONF, 10);
        sys_vol_seekbar.setProgress(clickCount_volume);
        system_volume_tv.setText(String.valueOf(clickCount_volume));
        sys_vol_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the slider while dragging; the stream changes only on release.
                system_volume_tv.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, Math.round(systemMaxVolume * VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);
            }
        });
        ringtone_seekbar.setMax(RING_VOL_SEEKMAX);
        // Ring and media default to 5 here, the same value as MEDIA_VOL_SEEKMAX/2 used elsewhere.
        clickCount_ring_volume = SharedPreference.read(SharedPreference.RING_VOLUME_CONF,5);
        ringtone_seekbar.setProgress(clickCount_ring_volume);
        ringtone_volume_tv.setText(String.valueOf(clickCount_ring_volume));
        ringtone_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ringtone_volume_tv.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (isRingPlaying()) {
                    stopRing();
                }
                if (isMediaPlaying()) {
                    stopMedia();
                    prepareAsyncMedia();
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_RING, Math.round(ringMaxVolume * VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);
                // The preview starts only when it is not already playing, so repeated releases do
                // not restart it.
                if (isRingPlaying() == false) playRing();
            }
        });
        media_seekbar.setMax(MEDIA_VOL_SEEKMAX);
        clickCount_media_volume = SharedPreference.read(SharedPreference.MEDIA_VOLUME_CONF, 5);
        media_seekbar.setProgress(clickCount_media_volume);
        media_volume_tv.setText(String.valueOf(clickCount_media_volume));
        media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                media_volume_tv.setText(String.valueOf(progress));
            }
                @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (isRingPlaying()) {
                    stopRing();
                }
                if (isMediaPlaying()) {
                    stopMedia();
                    prepareAsyncMedia();
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The media slider sets the voice call stream as well as music, from the same
                // count.
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(voiceMaxVolume * VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(mediaMaxVolume * VOLUME_WEIGHT[seekBar.getProgress()]), AudioManager.FLAG_PLAY_SOUND);
                if (isMediaPlaying() == false) playMedia();
            }
        });

        cancle_button.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(cancle_button, 0.80f, 1.00f, 20, 100);
            cancle_button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vGroup.removeView(volumeControlDialog);
                    mVolumeDialogShown = false;
                    if (isRingPlaying()) stopRing();
                    if (isMediaPlaying()) {
                        stopMedia();
                        prepareAsyncMedia();
                    }
                }
            }, 280);
        });
        ok_button.setOnClickListener(view -> {
            animateHelper.ClickIconScaleUpDownAlpha(ok_button, 0.80f, 1.00f, 20, 100);
            ok_button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vGroup.removeView(volumeControlDialog);
                    mVolumeDialogShown = false;
                    if (isRingPlaying()) stopRing();
                    if (isMediaPlaying()) {
                        stopMedia();
                        prepareAsyncMedia();
                    }
                    // Slider positions become the stored counts that setVolumeAll and
                    // setSystemVolume apply at the next start.
                    clickCount_volume = sys_vol_seekbar.getProgress();
                    clickCount_ring_volume = ringtone_seekbar.getProgress();
                    clickCount_media_volume = media_seekbar.getProgress();
                    SharedPreference.write(SharedPreference.VOLUME_CONF, clickCount_volume);
                    SharedPreference.write(SharedPreference.RING_VOLUME_CONF, clickCount_ring_volume);
                    SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, clickCount_media_volume);
                }
            }, 280);
        });
    }
}
