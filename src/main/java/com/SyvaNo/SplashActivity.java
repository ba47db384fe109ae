/*
 * Shows a full-screen splash, reads any deep-link or notification launch data, checks whether
 * permissions are still missing, and may show a start-up interstitial ad before moving to
 * PermissionReqActivity or MainActivity. onCreate posts adShowAndNextActivity after 100 ms and an
 * 8000 ms timeout runnable. Whichever path first reaches
 * configSplashResourceAndEnterToNextActivity cancels both pending runnables and calls
 * EnterToNextActivity, which forwards the link or notice IDs and finishes the splash. The AD*
 * flags record how the ad attempt ended, and the timeout runnable reads them to decide whether it
 * still has to act.
 */
package com.SyvaNo;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends Activity{
    private static final String TAG = "CWoodSplash";
    private Activity mActivity;
    /**
     * Set in onCreate from a WeakReference that is read back at once, so it holds this same
     * activity; the ad SDK calls receive it.
     */
    private Activity mWeakActivity;
    private Context mContext;
    private AdRequest mAdRequester;

    private ConstraintLayout mSplashContainer;
    private ImageView mGrLogoMain;
    private TextView mGrSplashTitle;
    private TextView mSplashVersion;
    private ImageView mGrLogoProgress;
    private TextView mSplashUpdateMessage;
    private ProgressBar mSplashProgressbar;
    private DisplaySetManager mDisplaySetManager;

    private String firebaseDBID;
    private String firebaseDBRefID;
    private String newNoticeID;

    private Bundle mBundle;

    private boolean mNeedPermissionActivity;

    private Handler mAdmobHandler;
    private Runnable mAdmobRunnable;
    private Handler mTimeOutHandler;
    private Runnable mTimeOutRunnable;
    private final int SPLASH_DISPLAY_DURATION = 0;
    private final long CHECK_AD_FINISH_DURATION = 280;
    /**
     * Milliseconds the timeout runnable waits before giving up on a pending ad load and moving on
     * without an ad.
     */
    private final long ADREQUEST_FAIL_TIME_OUT = 8000;

    /**
     * Read from SharedPreference in onCreate; when the ad is shown, it is written back reduced by
     * 8.
     */
    private int modeChangeADCumulatedPopUpCount;
    private int introAdEnableMagicNumber;
    private int inApp_800_MagicNumber;

    /**
     * Outcome flags for the start ad, all reset in onCreate; the timeout runnable checks the
     * skipped, opened and failed ones.
     */
    private boolean ADLoadedFlag;
    private boolean ADOpenedFlag;
    private boolean ADClosedFlag;
    private boolean ADSkippedFlag;
    private boolean ADFailedFlag;

    /**
     * Static so the static clearStartAdCallback can detach its callback and drop it.
     */
    protected static InterstitialAd mAdInterstitial_start;

    /**
     * Guards the setup below against running twice on the same instance.
     */
    private boolean mSplashStarted = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Nothing to do.
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // Nothing to do.
                break;
            default:
                // Nothing to do.
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mContext = getApplicationContext();

        this.mWeakActivity = new WeakReference<>(mActivity).get();

        ADLoadedFlag = false;
        ADOpenedFlag = false;
        ADClosedFlag = false;
        ADSkippedFlag = false;
        ADFailedFlag = false;

        mNeedPermissionActivity = true;

        firebaseDBID = null;
        firebaseDBRefID = null;
        newNoticeID = null;
        mBundle = null;

        // Everything after this point runs at most once per instance; the flag resets above still
        // run on every call.
        if (mSplashStarted) {
            return;
        }
        else {
            mSplashStarted = true;
        }

        setContentView(R.layout.splash_main);

        mSplashContainer = findViewById(R.id.splash_main_container);
        mGrLogoMain = mSplashContainer.findViewById(R.id.splash_start_gr);
        mGrSplashTitle = mSplashContainer.findViewById(R.id.app_start_splash_title);
        mSplashVersion = mSplashContainer.findViewById(R.id.app_version_release_text);
        mGrLogoProgress = mSplashContainer.findViewById(R.id.splash_progress_gr);
        mSplashUpdateMessage = mSplashContainer.findViewById(R.id.app_start_splash_update_message);
        mSplashProgressbar = mSplashContainer.findViewById(R.id.splash_intro_progress_bar);

        // Immersive full screen: status and navigation bars are hidden, and the layout is placed
        // as if they were absent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        Intent intent = getIntent();

        String action = intent.getAction();
        Uri uriData = intent.getData();
        intent.getDataString();

        this.mBundle = intent.getExtras();

        // A VIEW intent carrying a URI supplies the query parameters db and id; a non-null id
        // later blocks the ad and selects the deep-link branch in EnterToNextActivity.
        if (Intent.ACTION_VIEW.equals(action) && uriData != null ) {
            firebaseDBID = uriData.getQueryParameter("db");
            firebaseDBRefID = uriData.getQueryParameter("id");

            uriData.toString();
        }
        else if ("NOTIFICATION_VIEW".equals(action)) {
            if (this.mBundle != null) {
                this.newNoticeID = this.mBundle.getString("notice_page");
            }
        }

        // Must run before the reads below; 555 and 0 are the defaults used when a key has never
        // been written.
        SharedPreference.init(mContext);

        introAdEnableMagicNumber = SharedPreference.read(SharedPreference.INTRO_AD_ENABLE, 555, 5);
        inApp_800_MagicNumber = SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555, 5);
        modeChangeADCumulatedPopUpCount = SharedPreference.read(SharedPreference.AD_POPUP_ACCUM_NUMBER, 0, 5);

        // Computed before the ad decision, because the ad is only requested when no permission
        // screen is needed.
        mNeedPermissionActivity = needPermissions();

        // Requests sent from these registered test devices receive test ads instead of live ones.
        List<String> testDeviceIds = Arrays.asList("83569BAE4BF3FB0FA02621771F0134C5", "79AE32D6346F9916FDD77BDFA2F0FD20",
                                                    "847CDA5494EBEAB1D12F558B00890408", "59E4C8F3305E82FDFFFFF00F8FD9CA23",
                                                    "4E0AC4BE75E0F64578C34A7884C6C9C5", "A87CB575E48DD730878C4D43C1850299");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

        // The completion listener is empty, so the later ad load does not wait for initialization
        // to finish.
        MobileAds.initialize(this.mWeakActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        MobileAds.setRequestConfiguration(configuration);
        MobileAds.setAppMuted(true);

        mAdRequester = new AdRequest.Builder().build();

        mAdmobHandler = new Handler();
        mAdmobRunnable = new Runnable() {
            @Override
            public void run() {
                adShowAndNextActivity();
            }
        };
        // Runs the ad decision 100 ms later on this thread's looper instead of inside onCreate.
        mAdmobHandler.postDelayed(mAdmobRunnable, 100);

        mTimeOutHandler = new Handler();
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // configSplashResourceAndEnterToNextActivity removes this runnable on every path
                // that reaches it, so the runnable only fires while a load is still pending. In
                // that state all three flags are false: the start ad is dropped, and the app moves
                // on without it.
                if (ADSkippedFlag || ADOpenedFlag || ADFailedFlag) {
                    mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
                }
                else {
                    clearStartAdCallback();
                    configSplashResourceAndEnterToNextActivity(false);
                }
            }
        };
        mTimeOutHandler.postDelayed(mTimeOutRunnable, ADREQUEST_FAIL_TIME_OUT);
    }

    /**
     * Returns true when any runtime permission for this API level is not granted, or when Do Not
     * Disturb policy access is missing. For example, on API 30 with all six listed permissions
     * granted but no policy access, it returns true.
     */
    private boolean needPermissions() {
        boolean result = false;

        String[] PERMISSION = null;

        // Picks the permission set by API level: 33 and up use the media and notification
        // permissions, 31–32 add Bluetooth to the storage set, 29–30 add activity recognition, and
        // older levels check four permissions.
        if (Build.VERSION.SDK_INT >= 33) {
            PERMISSION = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACTIVITY_RECOGNITION
            };
        }
        else if (Build.VERSION.SDK_INT >= 31) {
            PERMISSION = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACTIVITY_RECOGNITION
            };
        }
        else if (Build.VERSION.SDK_INT >= 29) {
            PERMISSION = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACTIVITY_RECOGNITION
            };
        }
        else {
            PERMISSION = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
            };
        }

        // Stops at the first permission that is not granted, because a single one is enough to
        // return true.
        for (String permission : PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                result = true;
                break;
            }
        }

        // "Do Not Disturb" access is required as well.
        NotificationManager notificationManager;

        notificationManager = (NotificationManager) this.mContext.getSystemService(NOTIFICATION_SERVICE);

        // When no NotificationManager is returned, the policy check is skipped and only the
        // permission loop decides.
        if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
            result = true;
        }

        return result;
    }

    /**
     * Loads the ad only when no permission screen is needed, there is no deep-link ID, the intro
     * value is 777, and the stored purchase value differs from the integer in the
     * gr_inapp_purchase_800 resource. With the default 555 for the intro value, the skip branch
     * runs instead.
     */
    private void adShowAndNextActivity() {

        if (!mNeedPermissionActivity && firebaseDBRefID == null && introAdEnableMagicNumber == 777 && inApp_800_MagicNumber != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            InterstitialAd.load( this.mWeakActivity, this.getResources().getString(R.string.interstitial_adunitid_StartApp), mAdRequester, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Marks failure before navigating; the navigation call also cancels the
                    // timeout.
                    ADFailedFlag = true;
                    configSplashResourceAndEnterToNextActivity(false);

                    loadAdError.toString();
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);

                    ADLoadedFlag = true;

                    mAdInterstitial_start = interstitialAd;

                    mAdInterstitial_start.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            ADClosedFlag = true;
                            clearStartAdCallback();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            ADFailedFlag = true;
                            clearStartAdCallback();

                            java.util.Objects.toString(adError);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            ADOpenedFlag = true;
                            // Lowers the stored popup count by 8 and never below zero: a count of
                            // 11 is stored as 3, and a count of 5 as 0.
                            SharedPreference.write(SharedPreference.AD_POPUP_ACCUM_NUMBER, Integer.valueOf(Math.max(modeChangeADCumulatedPopUpCount - 8, 0)), 5);
                        }
                    });

                    // Navigation happens before show: the next activity is started and this one
                    // finishes, and then the ad is shown using this activity's reference.
                    configSplashResourceAndEnterToNextActivity(true);

                    if (mAdInterstitial_start != null) {
                        mAdInterstitial_start.show(mWeakActivity);
                    }
                }
            });
        }
        else {
            // No ad is requested; the flag is set, and the app moves on at once.
            ADSkippedFlag = true;
            configSplashResourceAndEnterToNextActivity(false);
        }
    }

    /**
     * Detaching the callback first means later dismiss or failure events from the old ad trigger
     * nothing here; it does nothing when no ad is held.
     */
    private static void clearStartAdCallback() {
        if (mAdInterstitial_start != null) {
            mAdInterstitial_start.setFullScreenContentCallback(null);
            mAdInterstitial_start = null;
        }
    }

    /**
     * The permission screen takes priority over MainActivity. Link data is forwarded before notice
     * data, and the target always receives the three EXTRA_* keys, with empty strings for the ones
     * not in use.
     */
    private void EnterToNextActivity(boolean needPermissionCheck) {
        Intent nextIntent;

        if (needPermissionCheck) {
            nextIntent = new Intent(this, PermissionReqActivity.class);
        }
        else {
            nextIntent = new Intent(this, MainActivity.class);
        }

        if (this.firebaseDBRefID != null) {
            nextIntent.setAction(Intent.ACTION_VIEW);
            nextIntent.putExtra("EXTRA_DB_ID", this.firebaseDBID);
            nextIntent.putExtra("EXTRA_DB_REF_ID", this.firebaseDBRefID);
            nextIntent.putExtra("EXTRA_NOTICE_ID", "");
            // Starts a fresh task and clears any existing one, so the target opens as the only
            // activity.
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        else if (this.newNoticeID != null) {
            nextIntent.setAction("NOTIFICATION_VIEW");
            nextIntent.putExtra("EXTRA_DB_ID", "");
            nextIntent.putExtra("EXTRA_DB_REF_ID", "");
            nextIntent.putExtra("EXTRA_NOTICE_ID", this.newNoticeID);
            // mBundle is non-null here, because newNoticeID is only set when the launch extras
            // exist; every original extra is copied along.
            nextIntent.putExtras(this.mBundle);
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        else {
            nextIntent.setAction(null);
            nextIntent.putExtra("EXTRA_DB_ID", "");
            nextIntent.putExtra("EXTRA_DB_REF_ID", "");
            nextIntent.putExtra("EXTRA_NOTICE_ID", "");
        }

        startActivity(nextIntent);
        // Finishing after the start removes the splash from the back stack.
        finish();
    }

    private void configSplashResourceAndEnterToNextActivity(boolean playAdVideo) {
        // An ad answer that comes after the timeout has already moved on starts nothing again.
        if (isFinishing()) return;
        // Cancels both pending runnables, so neither a late ad decision nor the timeout can start
        // a second navigation.
        if (mAdmobHandler != null && mAdmobRunnable != null) {
            mAdmobHandler.removeCallbacks(mAdmobRunnable);
        }

        if (mTimeOutHandler != null && mTimeOutRunnable != null) {
            mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
        }

        EnterToNextActivity(mNeedPermissionActivity);
    }

    private void hideSplashBackground() {
        // Paints the container opaque black; INVISIBLE keeps the hidden views' layout space, so
        // the layout does not shift.
        mSplashContainer.setBackgroundColor(0xff000000);
        mGrLogoMain.setVisibility(View.INVISIBLE);
        mGrSplashTitle.setVisibility(View.INVISIBLE);
        mSplashVersion.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides or shows the progress logo, update message and progress bar together as one group.
     */
    private void hideSplashProgress() {
        mGrLogoProgress.setVisibility(View.INVISIBLE);
        mSplashUpdateMessage.setVisibility(View.INVISIBLE);
        mSplashProgressbar.setVisibility(View.INVISIBLE);
    }

    private void showSplashProgress() {
        mGrLogoProgress.setVisibility(View.VISIBLE);
        mSplashUpdateMessage.setVisibility(View.VISIBLE);
        mSplashProgressbar.setVisibility(View.VISIBLE);
    }
}
