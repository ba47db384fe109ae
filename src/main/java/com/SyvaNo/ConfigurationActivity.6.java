package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Objects;

public class ConfigurationActivity extends AppCompatActivity{

    Context mContext;
    Activity mActivity;

    /**
     * The mPrev fields hold the values the settings had before editing; exitActivity compares them
     * with the live statics.
     */
    private String mPrevPreferredSiteUrl = "";
    private String navi_or_general = "";
    private int mPrevClickCountMapDayAndNight;
    private int mPrevClickCountGRAnimMode;
    private float mPrevClickCountMapMaxZoomLevel;
    private boolean mPrevClickCountMapTiltDriveMode;

    /**
     * Static, so the value outlives this activity and is shared by every instance. "request" means
     * a load is in flight; any listener callback moves it to "callback".
     */
    private static String mInlineBannerSmallStatus = "none"; // "none", "request", "callback"
    private static String mInlineBannerMediumStatus = "none";

    private AdView mInlineBannerSmall, mInlineBannerMedium;
    /**
     * Static like the status strings, so these flags carry over between instances of this
     * activity.
     */
    private static boolean InlineAdSmall_LoadedFlag, InlineAdSmall_FailedFlag, InlineAdMedium_LoadedFlag, InlineAdMedium_FailedFlag;

    private FrameLayout mNativeSmallAdContainer, mNativeMediumAdContainer;

    private void exitActivity(boolean send_but_exit)
    {
        Intent intent = new Intent();
        intent.putExtra("button", send_but_exit);
        // Each extra is true only when a setting differs from the snapshot in the mPrev fields, so
        // the caller redraws just what changed. Tilt is reported only when navi_or_general equals
        // "navigation_from_on_drive", ignoring case; a null value counts as no change.
        intent.putExtra("map_style_change", mPrevClickCountMapDayAndNight != GoogleMapClient.clickCount_mapDayNight);
        intent.putExtra("map_max_zoom_change", mPrevClickCountMapMaxZoomLevel != GoogleMapClient.clickCount_mapMaxZoomLevel);
        intent.putExtra("map_tilt_change", mPrevClickCountMapTiltDriveMode != GoogleMapClient.clickCount_mapTiltAtDriveMode &&
                navi_or_general != null && navi_or_general.equalsIgnoreCase("navigation_from_on_drive"));
        intent.putExtra("bulletin_gr_anim", mPrevClickCountGRAnimMode != ImageButtonClickListener.clickCount_bulletinGRAnimMode);
        // Objects.equals accepts null on either side, so a null snapshot or a null current URL
        // does not throw.
        intent.putExtra("preferred_web_url", !Objects.equals(mPrevPreferredSiteUrl, ImageButtonClickListener.clickCount_preferredSiteUrl));
        setResult(RESULT_OK, intent);
        mActivity.finish();
    }

    private AdSize getAdSize(int size)
    {
        // The second argument to the adaptive size is this value from convertDpToPixel, not the
        // raw size.
        float hv = cwoodGlobalMethod.convertDpToPixel(size, mContext);

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Ad width in dp is the screen width in pixels divided by density. For example, 1080 px at
        // density 2.75 gives 392.7, which truncates to 392.
        int adWidth = (int) (adWidthPixels / density);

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

    private void loadInlineBannerMediumAD()
    {
        // At most one medium banner per activity. Because the status is static, a "request" left
        // by an earlier instance also blocks creating a new view here.
        if (mInlineBannerMedium == null && !mInlineBannerMediumStatus.contains("request"))
        {
            // A one-element array is used because the anonymous listener can only capture
            // effectively final locals but still has to change the count.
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

                    // The counter allows one retry. The first failure makes it 1, which is below
                    // 2, so the same view reloads; a second failure makes it 2 and the status
                    // settles on "callback" with no more requests.
                    ++tryTimeBanner[0];

                    // Once any banner has loaded, the static loaded flag is true, and later
                    // failures never reload, even for a new instance of this activity.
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
                    // Resetting after a success means a later failed refresh gets its own retry
                    // again.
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
            // 94 caps the medium banner's height; the small banner uses 54.
            mInlineBannerMedium.setAdSize(getAdSize(94));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInlineBannerMedium.loadAd(adRequest);
            // Set after loadAd so that a second call to this method is rejected while the load is
            // pending.
            mInlineBannerMediumStatus = "request";

            // Without a container the AdView is still created and loads, but it is never attached
            // to the screen.
            if (mNativeMediumAdContainer != null)
                mNativeMediumAdContainer.addView(mInlineBannerMedium);
        }
    }

    private void loadInlineBannerSmallAD()
    {
        // Same guard as the medium banner: one small view, and none while the static status is
        // "request".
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

                    // One retry, as with the medium banner. No reload happens once a small banner
                    // has loaded.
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
            mInlineBannerSmall.setAdSize(getAdSize(54));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInlineBannerSmall.loadAd(adRequest);
            mInlineBannerSmallStatus = "request";

            if (mNativeSmallAdContainer != null)
                mNativeSmallAdContainer.addView(mInlineBannerSmall);
        }
    }

    /**
     * Opens the system notification settings for this app. On Android 8.0 and later it also names
     * the "gr_notification_cid" channel. Older versions get the package and uid under plain string
     * keys instead.
     */
    private void openDeviceNotificationSettingsInApp()
    {
        Intent intent = new Intent();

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
     * The picker is an overlay added to the activity's content view, not a Dialog.
     * attachBackKeyListener lets the back key dismiss it. Each checkbox starts from its static
     * push flag. Cancel discards any changes; only OK writes them back.
     */
    private void reportPushItemSelectDialog()
    {
        ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View reportPushItemSelectDialog = inflater.inflate(R.layout.dialog_report_push_item_select_include, null);
        vGroup.addView(reportPushItemSelectDialog);
        reportPushItemSelectDialog.requestFocus();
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
                animateHelper.ClickIconScaleUpDownAlpha(cancel_button, 0.8f, 1.0f, 20, 100);

                // The 280 ms delay lets the press animation play before the overlay is removed.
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
                        // The statics must be updated first, because the subscribe calls below
                        // read these same fields.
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

                        // The country is taken from the device's system locale, not from any
                        // app-level override. The first locale wins on Android 7.0 and later.
                        String country;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
                        } else{
                            country = Resources.getSystem().getConfiguration().locale.getCountry();
                        }

                        // The topic is the prefix plus the country code, for example
                        // "gr_traffic_jam_push_users_KR" for KR. All eighteen calls run on every
                        // OK, whether or not a box changed. The last argument is the preference
                        // key for that item.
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

                        // Written only after every subscribe or unsubscribe call has been issued.
                        SharedPreference.write(SharedPreference.REPORT_PUSH_NOTI_SUBSCRIPTION, true);
                        vGroup.removeView(reportPushItemSelectDialog);
                    }
                }, 280);
            }
        });
    }
}
