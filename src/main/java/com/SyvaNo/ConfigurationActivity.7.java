package com.SyvaNo;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRouter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

public class ConfigurationActivity extends AppCompatActivity {
    private MediaRouter mMediaRouter;
    private MediaRouter.Callback mMRCallback;

    private String mPrevPreferredSiteUrl = "";

    private String navi_or_general = "";

    private NativeAd mNativeAdSmall, mNativeAdMedium;
    private NativeAdView admob_native_adView_small, admob_native_adView_medium;
    private FrameLayout mNativeSmallAdContainer, mNativeMediumAdContainer;

    Context mContext;
    Activity mActivity;
    private WeakReference<Activity> mWeakRefActivity;

    private Toast mToast;


    private GoogleAccountCredential mCredential;

    private RelativeLayout mConfigurationTopLayout;
    private RelativeLayout mTitleLayout;
    private TextView mConfigurationTitle;
    private NestedScrollView mNestedScrollView;
    private LinearLayout mNaviConfLayout;
    private LinearLayout mGeneralConfLayout;
    private ImageView mConfBackButton;
    private ImageView mConfExitToMapButton;

    private int mPrevClickCountMapDayAndNight;
    private float mPrevClickCountMapMaxZoomLevel;
    private boolean mPrevClickCountMapTiltDriveMode;
    private int mPrevClickCountGRAnimMode;



    /**
     * Shows the voice-guide options as an overlay inside the content view rather than as a Dialog.
     * Each checkbox writes its static flag immediately, so changes take effect while the overlay
     * is open. OK persists the flags, and Cancel puts the opening values back.
     */
    private void voiceGuideItemSelectDialog() {
        // These are snapshots taken before any checkbox can change, so Cancel can undo live edits.
        // Moving them below the listeners would make Cancel restore edited values.
        boolean turn1000_prev = ImageButtonClickListener.clickCount_turnNoti_1000;
        boolean turn500_prev = ImageButtonClickListener.clickCount_turnNoti_500;
        boolean turn300_prev = ImageButtonClickListener.clickCount_turnNoti_300;
        boolean turn100_prev = ImageButtonClickListener.clickCount_turnNoti_100;
        boolean roadName_prev = ImageButtonClickListener.clickCount_osrmRoadNameNoti;

        ViewGroup vGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        View voiceGuideItemSelectDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_guide_item_conf_with_ad, null);
        // The overlay is a plain child of android.R.id.content. It stays there until Cancel or OK
        // removes it with removeView, so both paths must keep that call.
        vGroup.addView(voiceGuideItemSelectDialog);
        // The overlay takes focus so that key events reach it and the back-key listener attached
        // below can react.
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
        turn1000_icon.setImageResource((ImageButtonClickListener.clickCount_turnNoti_1000) ? R.drawable.notification : R.drawable.ringtone_volume);
        turn1000Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        turn1000Text.setText(mContext.getResources().getString(R.string.voice_guide_turn_1000_noti));
        // setChecked runs before the listener is attached, so setting the initial state does not
        // fire onCheckedChanged or rewrite the flag.
        turn1000_checkbox.setChecked(ImageButtonClickListener.clickCount_turnNoti_1000);
        turn1000_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Because this writes the shared static flag at once, every reader of it sees the
                // change before OK is pressed. Only Cancel reverts it.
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
                // The 280 ms delay lets the press animation play before the overlay is removed.
                // The restore happens inside the delayed run, not at the moment of the click.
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
                        // Only OK writes to SharedPreference. After Cancel, the stored values are
                        // whatever they were before the overlay opened.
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


    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so SharedPreference has to be initialised here
        // before the locale is read. If no locale has been stored, "device_lang" is passed on.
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

        // Request code 1002 is handled as the Play Services result, and request code 1000 as the
        // account-picker result. Any other code is ignored.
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
                // A cancelled pick, or a result without extras, leaves both the credential and the
                // stored account unchanged.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        // The account goes to the live credential and is also persisted, so a
                        // later launch can read it back from SharedPreference.
                        mCredential.setSelectedAccountName(accountName);
                        SharedPreference.write(SharedPreference.YOUTUBE_UPLOAD_ACCOUNT, accountName);
                    }
                }
                break;
        }
    }

    /**
     * Hardware back follows the same path as the title back button. The exit-to-map button passes
     * true instead.
     */
    @Override
    public void onBackPressed() {
        exitActivity(false);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mContext = getBaseContext().getApplicationContext();
        mWeakRefActivity = new WeakReference<>(mActivity);

        SharedPreference.init(mContext);

        if (!mActivity.isFinishing()) {
            // The toast is created once and reused through setText. It is skipped when the
            // activity is already finishing, which is why later uses check mToast for null.
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 123);
        }

        final String deviceLang = Locale.getDefault().toString();
        final String appName = mContext.getResources().getString(R.string.app_name);

        Intent getIntent = getIntent();
        // This is null when the intent has no "conf_selector" extra, so every later comparison
        // checks for null first.
        navi_or_general = getIntent.getStringExtra("conf_selector");

        setContentView(R.layout.activity_configuration);


        mConfigurationTopLayout = mActivity.findViewById(R.id.configuration_activity_top_layout);

        mTitleLayout = mActivity.findViewById(R.id.configuration_layout_title);
        mConfigurationTitle = mTitleLayout.findViewById(R.id.configuration_title);

        mNestedScrollView = mActivity.findViewById(R.id.configuration_nestedscrollview);
        mNaviConfLayout = mNestedScrollView.findViewById(R.id.navi_configuration_nestedscrollview_content);
        mGeneralConfLayout = mNestedScrollView.findViewById(R.id.general_configuration_nestedscrollview_content);

        // These are the map and bulletin settings as they were on entry, captured before any
        // control on this screen can change them.
        mPrevClickCountMapDayAndNight = GoogleMapClient.clickCount_mapDayNight;
        mPrevClickCountMapMaxZoomLevel = GoogleMapClient.clickCount_mapMaxZoomLevel;
        mPrevClickCountMapTiltDriveMode = GoogleMapClient.clickCount_mapTiltAtDriveMode;
        mPrevClickCountGRAnimMode = ImageButtonClickListener.clickCount_bulletinGRAnimMode;
        mPrevPreferredSiteUrl = ImageButtonClickListener.clickCount_preferredSiteUrl;


        mConfBackButton = mTitleLayout.findViewById(R.id.configuration_exitbutton);
        mConfBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(mConfBackButton);
                // The 250 ms delay lets the click animation finish before the activity exits.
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
        // When the screen is opened from on-drive navigation, the exit-to-map button is hidden.
        // INVISIBLE keeps the button's space in the title row, so the other title views do not
        // move.
        if (navi_or_general != null && navi_or_general.equalsIgnoreCase("navigation_from_on_drive")) {
            mConfExitToMapButton.setVisibility(View.INVISIBLE);
        }

        // Ad requests from devices in this list are served test ads.
        List<String> testDeviceIds = Arrays.asList("83AEF9AE6689F5F169D1EF6BA475118F", "79AF061CDC2E9DC65A0B9A647021BCA7", "84C64D5F6C7E0947E07C000ADE7F8C76", "59EBD34D2881BABF2DBFBE4A26EA3106", "4EE71BF28FA629448A4720B20A27D429", "A8F01E41F2E6542FF4E900B2E7F10EA3");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.initialize(mWeakRefActivity.get().getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });
        MobileAds.setRequestConfiguration(configuration);
        // Ad audio is muted for the whole app.
        MobileAds.setAppMuted(true);
        // "general" selects the general-section ad containers. Any other value, including null,
        // falls through to the navigation-section containers.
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
        // The router is torn down only when both the router and its callback are set. Both fields
        // are nulled so a repeat call does nothing.
        if (mMediaRouter != null && mMRCallback != null) {
            mMediaRouter.removeCallback(mMRCallback);
            mMediaRouter.clearUserRoutes();
            mMRCallback = null;
            mMediaRouter = null;
        }
        // Native ads are released before super.onDestroy, while the containers are still
        // reachable.
        onDestroyNativeAD();
        super.onDestroy();
    }

    /**
     * Each ad and ad view is destroyed and its field set to null. A second call, such as onPause
     * followed by onDestroy, therefore skips what has already been freed. The containers are
     * emptied so that no destroyed view stays attached.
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
        // Settings are saved on every pause, including the pause that comes before finishing. The
        // selector tells the save which section this screen was opened for.
        SaveGlobalAndSharedpreferences(navi_or_general);
        cwoodGlobalMethod.onPause(this);
        // This releases the same objects as onDestroyNativeAD. Since the fields end up null, the
        // later onDestroy finds nothing left to free.
        onPauseNativeAD();
    }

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
}
