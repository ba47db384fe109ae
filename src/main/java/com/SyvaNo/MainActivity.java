/*
 * Runs the main screen of a driving app. It wires a front-camera face pipeline and a back-camera
 * object-detection pipeline to display, audio, Bluetooth and map managers, and it drives a bottom
 * banner, three interstitials and a rewarded ad, plus FirebaseUI sign-in. onCreate resets the many
 * static flags, then calls InitAppComponentAndUI, which builds the camera sources (once camera
 * permission exists), the managers, the map client, the banner and the sign-in prompt. Ad
 * callbacks publish their state in static boolean flags and ad references, and Handler runnables
 * poll these every 55 ms before acting. The lifecycle methods start and stop the camera, map,
 * Firestore adapters and Firebase services, and onDestroy saves settings and ends the process when
 * the activity is finishing.
 */
package com.SyvaNo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.Source;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Objects;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.tensorflow.lite.task.core.BaseOptions;
import org.tensorflow.lite.task.vision.detector.ObjectDetector;

/**
 * Much of the state below is static, so it outlives one activity instance and is read and written
 * by other managers. onCreate resets it explicitly, and onDestroy calls System.exit(0) when
 * finishing, which drops it with the process.
 */
public class MainActivity extends AppCompatActivity {

    private DisplayResourceControlManager mDRCMan;
    private DisplaySetManager mDisplaySetManager;
    private ImageButtonClickListener mImageButtonClickListener;
    private GoogleMapClient mGoogleMapClient;

    /**
     * Both stay null until createCameraSource runs. That happens only once the CAMERA permission
     * is granted, either at start-up or later in onRequestPermissionsResult.
     */
    private Camera2Source mCameraSourceSelfieCam = null, mCameraSourceMainCam = null;
    private CameraSurfacePreview mCamSurfacePreview;
    private CameraOverlay mCameraOverlay;
    private InfoDisplayOverlay infoDisplayOverlay;
    private FaceDetector mFaceDetector;
    private FaceTracker mFaceTracker;
    private TextRecognizer mTextRecognizer;
    private BarcodeDetector mBarcodeDetector;
    private FaceTracker mBarcodeTracker;
    private ObjectDetector mTFObjectDetector;
    private FPSMeter mFPSMeter;
    private USBDeviceManager mUSBDevMan;

    private Activity mActivity;
    private FrameLayout mConfigurationLayout, mNaviLayout;
    private  RelativeLayout mActivityLayout;
    private Context mContext;
    private BatteryMonitor mBatteryMonitor;
    private IntentFromOtherOSAdb mOtherOSIntentReceiver;
    protected Bundle mBundle;
    private WeakReference<Activity> mWeakRefActivity;

    /**
     * Pending map changes. onActivityResult sets them from the config and place-search screens,
     * onResume passes them to GoogleMapClient.onMapResume and then clears them, so each result is
     * applied once.
     */
    private boolean mMapStyleChangeFlag, mMapMaxZoomChangeFlag;
    private String mPlaceID, mInvokeID, mPrimaryTXT, mSecondaryTXT;
    /**
     * -100 is the "no place type" sentinel. It is used by the resets and as the getInt default in
     * the place-search result.
     */
    private int mPlaceType;
    private LatLng mPlaceLatLng;
    private AutocompleteSessionToken mAutoCompSessionToken;

    public static boolean placeSearchReturnedFlag = false, bottomSheetWasShownFlag = false;
    public static ResourceFileManager mResFileManager;
    public static ArrayList<Bitmap> mStaticGlobalPhotoList;
    protected static ActivityResultLauncher<Intent> mStartShoutPlaceSearchForResult;
    protected static ProgressBar mGlobalShareProgBar;
    protected static FrameLayout mGlobalShareProgBarContainer;
    public DriveModeViewModel mDriveModeVM;
    /**
     * Set in attachBaseContext, before onCreate. It is true only when the stored locale is still
     * the "device_lang" default, and in that case InitAppComponentAndUI opens sign-in for a
     * signed-out user.
     */
    protected boolean mShowSignInDialog;
    /**
     * Request codes that onActivityResult dispatches on. PLACE_SEARCH_REQUEST and
     * RC_HANDLE_CAMERA_PERM share the value 2, but the second is only used for permission
     * requests, which arrive in onRequestPermissionsResult and not in the result switch.
     */
    protected static final int CONFIG_INTENT_REQUEST = 555;
    protected static final int DUMMY_INTENT_REQUEST = 0;
    protected static final int SHARE_INTENT_REQUEST = 777;
    protected static final int UPLOAD_VIDEO_YOUTUBE = 789;
    protected static final int PICK_PHOTOS_FROM_GALLERY = 788;
    protected static final int GET_SHOUT_REPORT_PHOTO = 431;
    protected static final int SHOUT_PROMOTE_EDIT = 432;
    private static final int PLACE_PICKER_REQUEST = 1;
    private static final int PLACE_SEARCH_REQUEST = 2;
    protected static final int FITNESS_OPTION_OAUTH_REQUEST = 188;
    protected static final int FULL_SCREEN_INTENT_REQUEST = 338;
    protected static final int PICK_A_PHOTO_FROM_GALLERY = 388;
    protected static final int YOUTUBE_INTENT_REQUEST = 883;
    protected static final int SHOUT_COMMENT_EDIT = 456;
    protected static final int SHOUTWORD_PLACE_EDIT_DICMAN = 321;
    protected static final int SHOUT_GENERAL_EDIT = 123;
    protected static final int EDITTEXT_GENERAL_RESULT = 199;
    protected static final int GET_IMAGE_SCENE_TEXT = 222;
    protected static final int RC_SIGN_IN = 3838;
    protected static final int HELP_INTENT_REQUEST = 888;
    protected static final int NOTICE_INTENT_REQUEST = 111;
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    private static final int RC_ACCESS_NOTIFICATION_POLICY = 88;
    private static final String TAG = "AppMain";
    private final static Log log = LogFactory.getLog(MainActivity.class);
    /**
     * The failure callbacks increment a counter and retry while it stays below this value. With 2,
     * a load gets the first attempt plus one retry, and the second failure is final.
     */
    protected static final int AD_LOAD_RETRY_NUMBER = 2;
    /**
     * Polling interval in milliseconds for the runnables that wait on ad loaded, failed or closed
     * flags.
     */
    private final long CHECK_AD_FINISH_DURATION = 55L;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    protected static final int REQUEST_ENABLE_BT = 10;
    protected static boolean isYouTubeUploadSucceed = false;
    /**
     * Set from isEmulator in onCreate on every launch.
     */
    protected static boolean mAppIsOnEmulatorAndFinishAppDialog = false;

    private SystemAudioManager mAudio = null;
    private BlueToothHeadsetManager mBluetoothHSP = null;
    private BlueToothHealthManager mBluetoothHDP = null;

    protected static String mNewNoticeID, mFirebaseDBID, mFirebaseDBRoomRefID;
    protected static FirebaseDBHostService mFirebaseDBHostService;
    protected static FirebaseDBGuestService mFirebaseDBGuestService;
    protected static FirebaseDBUserProfile mFBUserProfileMan;
    protected static UsersShoutManager mGrShoutManager;
    protected static UsersShoutReportMarkerMan mGrShoutMarkMan;
    protected static FirebaseAuth mAuth;
    protected static FirebaseUser mUser;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Banner lifecycle marker: "none", "request" (a load is in flight), "callback" (a listener has
     * answered) or "destroyed". destroyBottomBannerAD acts only on "callback", and
     * loadBottomBannerAD refuses to start while the status is "request".
     */
    private static String mBotBannerAdStatus = "none";
    private static AdView mAdViewBotBanner;

    /**
     * Banner flags. AppLayoutAdjustDoneFlag makes the map padding be recomputed only on the first
     * successful banner load, until onConfigurationChanged clears it.
     */
    private static boolean BotAd_LoadedFlag, BotAd_FailedFlag, AppLayoutAdjustDoneFlag;
    /**
     * Each interstitial has Loaded, Failed, Opened and Closed flags. The SDK callbacks set them,
     * and the show methods poll them.
     */
    protected static boolean EndAd_LoadedFlag,
            EndAd_FailedFlag, EndAd_OpenedFlag, EndAd_ClosedFlag, ModeAd_LoadedFlag,
            ModeAd_FailedFlag, ModeAd_OpenedFlag, ModeAd_ClosedFlag, RewardedAd_FailedFlag,
            admobBottomBannerAdInitFlag, MedalRewardAd_FailedFlag,
            mAreaCalcService_rewardFlag;
    protected static boolean DrowsinessAlertProhibit, isOnDestroyingFlag = false, mADRewardFlagLS = false,
            nowSlideInFlag, mShareIntentConfigActivityFinishFlag, mIsForegroundLocService = false,
            mMapTiltChangeFlag, ModeAd_NoAdFlag, GiftAd_LoadedFlag;
    /**
     * bottomBannerHeight is in pixels. It is 0 whenever no banner is laid out, and
     * DriveModeManager.setPadPoints reads it.
     */
    protected static int bottomBannerHeight = 0, mFBUserCurrPoint, mADRewardTimeLS = 0, mADFreeSessionNum;
    /**
     * Time of the last ad-free-session reward on the elapsedRealtime clock. onResume compares it
     * with the session length to end the session.
     */
    protected static long mLastADFreeRewardTime = SystemClock.elapsedRealtime();
    /**
     * Static so that it survives mActivity.recreate(). onCreate reads the ad-free extra from the
     * intent only while this is true.
     */
    private static boolean mADFreeSessionRewarded = false;
    protected static RelativeLayout bottomBannerContainer;
    protected static Rect mNotchRect, mDecorViewRect;
    /**
     * A non-null reference means a loaded ad that has not yet been dismissed. The full-screen
     * callbacks null it on dismissal or show failure, and the load methods only start a new load
     * while it is null.
     */
    protected static InterstitialAd mAdInterstitial_Mode, mAdInterstitial_End, mAdInterstitial_GiftBox;
    protected static InterstitialAdLoadCallback mModeAdLoadCallback;
    protected static RewardedAd mAd_RewardedVideo;
    protected static BillingManager mBillMan;

    protected InterstitialAdLoadCallback mEndAdLoadCallback;
    protected InterstitialAdLoadCallback mGiftAdLoadCallback;
    protected RewardedAdLoadCallback mRewardedAdLoadCallback;
    private static long mLastClickMills = SystemClock.elapsedRealtime();
    /**
     * The runnables are kept in fields so that a polling runnable can remove its own callbacks,
     * and so onWindowFocusChanged can cancel its pending layout pass.
     */
    private Handler mAdLoadHandler, mAdCloseHandler, mLSRewardAdHandler, mWinFocusHandler;
    private Runnable mAdLoadRunnable, mAdCloseRunnable, mLSRewardADRunnable, mWinFocusRunnable;

    /**
     * Saved and restored through the instance state bundle, and set to true in onPause.
     */
    private boolean mAppOpened = false;
    private static final String STATE_APP_OPENED = "AppOpened";

    /**
     * Builds the face detector, the object detector and the two Camera2Source instances. Callers
     * must run it before DisplayResourceControlManager is constructed for the sources to be passed
     * there. When permission is still pending, InitAppComponentAndUI passes null sources, and this
     * method runs later from onRequestPermissionsResult.
     */
    private void createCameraSource() {
        // Tracks only the single most prominent face with all landmarks and classifications. Faces
        // whose width is under 0.38 of the frame width are ignored, so only a face close to the
        // front camera is followed.
        mFaceDetector = new FaceDetector.Builder(mContext)
                .setTrackingEnabled(true)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setMinFaceSize(0.38f)
                .setProminentFaceOnly(true)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .build();

        // The processor is attached only when the detector reports it is operational. Otherwise
        // frames yield no trackers and no drowsiness overlay appears.
        if(mFaceDetector.isOperational()) {
            mFaceDetector.setProcessor(
                    new MultiProcessor.Builder<>(new MainActivity.FaceTrackerFactory()).build());
        }

        // Returns at most 8 objects per frame, and only those scoring at least 0.55.
        ObjectDetector.ObjectDetectorOptions objDetOptions = ObjectDetector.ObjectDetectorOptions.builder()
                .setBaseOptions(BaseOptions.builder().build())
                .setMaxResults(8)
                .setScoreThreshold(0.55f)
                .build();

        // Loads the bundled model asset. A read failure becomes a RuntimeException, so the
        // activity crashes instead of running without object detection.
        try { mTFObjectDetector = ObjectDetector.createFromFileAndOptions(mContext, "mobilenetv1.tflite", objDetOptions); }
        catch(IOException e) { throw new RuntimeException(e); }

        // Front camera at 1280x720 and 10 fps, feeding the face detector. The detector goes in the
        // third builder slot, and the object-detector slot is null.
        mCameraSourceSelfieCam = new Camera2Source.Builder(mActivity, mContext,
                mFaceDetector, null, null, null, null)
                .setRequestedPreviewSize(1280, 720)
                .setFacing(CameraCharacteristics.LENS_FACING_FRONT)
                .setFocusMode(1)
                .setRequestedFps(10.0f)
                .build();

        // Back camera with the same size and rate, feeding only the TensorFlow Lite object
        // detector in the fourth builder slot.
        mCameraSourceMainCam = new Camera2Source.Builder(mActivity, mContext,
                null, mTFObjectDetector, null, null, null)
                .setRequestedPreviewSize(1280, 720)
                .setFacing(CameraCharacteristics.LENS_FACING_BACK)
                .setFocusMode(1)
                .setRequestedFps(10.0f)
                .build();
    }

    /**
     * Clears the app cache directory. Every exception, including one from an unreadable directory,
     * is swallowed, so callers get no result.
     */
    public static void deleteCache(Context mContext) {
        try { deleteDir(mContext.getCacheDir()); }
        catch(Exception e) { }
    }

    /**
     * Deletes depth-first. Children go first because File.delete removes a directory only when it
     * is empty. The first failed child stops the walk and returns false, leaving later siblings
     * and the directory in place. A null or missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if(dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for(int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if(!success) { return false; }
            }
            return dir.delete();
        }
        else if(dir != null && dir.isFile()) {
            return dir.delete();
        }
        else { return false; }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Written before super so that the flag is part of the bundle the framework stores.
        outState.putBoolean(STATE_APP_OPENED, mAppOpened);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mAppOpened = savedInstanceState.getBoolean(STATE_APP_OPENED);
    }

    /**
     * Handles only the camera request. A grant builds the camera sources, and a denial or an empty
     * result (an interrupted request) shows a dialog whose OK finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty grantResults array counts as not granted.
        if(grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            return;
        }

        String permCheck = (grantResults.length > 0 ? grantResults[0] : "(empty)").toString();
        // Refusing the camera closes the screen, because the drowsiness feature cannot run without
        // it.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Drowsy Driving Alert")
                .setMessage("Need camera access permission!")
                .setPositiveButton("OK", listener);

        Dialog camPermAlert = builder.create();

        // Skips the dialog when the activity is already finishing, so no dialog is attached to a
        // closing window.
        if(!mActivity.isFinishing()) { camPermAlert.show(); }
    }

    /**
     * When no rationale is needed (first request, or the user chose not to be asked again),
     * requests directly. Otherwise shows an indefinite snackbar whose OK asks again. Both paths
     * report back through onRequestPermissionsResult with RC_HANDLE_CAMERA_PERM.
     */
    private void requestCameraPermission() {
        final String[] permissions = new String[] { Manifest.permission.CAMERA };

        if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions, RC_HANDLE_CAMERA_PERM);
            }
        };

        // The snackbar is anchored on mCameraOverlay, so InitAppComponentAndUI has to look that
        // view up before it checks the permission.
        Snackbar.make(mCameraOverlay, "Camera permission is required", Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", listener)
                .show();
    }

    /**
     * Per-face tracker that drives one DrowsinessFaceOverlay graphic. onNewItem sets the id, each
     * onUpdate puts the graphic on the overlay and feeds it the face, and onMissing or onDone take
     * the graphic off.
     */
    private class FaceTracker extends Tracker<Face> {
        private CameraOverlay mOverlay;
        private DrowsinessFaceOverlay mFaceSurveillant;

        FaceTracker(CameraOverlay overlay) {
            mOverlay = overlay;
            // The overlay is built with mAudio as it stands when the tracker is created. The
            // factory creates trackers only when a face first appears, after the camera has
            // started.
            mFaceSurveillant = new DrowsinessFaceOverlay(mOverlay, mAudio);
        }

        @Override
        public void onDone() {
            mOverlay.remove(mFaceSurveillant);
        }

        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            mOverlay.remove(mFaceSurveillant);
            // Losing the face also silences an alert ring that is still playing, so the alarm does
            // not continue for a driver who has left the frame.
            if(DrowsinessFaceOverlay.audioAlert.isRingPlaying()) { DrowsinessFaceOverlay.audioAlert.stopRing(); }
        }

        @Override
        public void onNewItem(int id, Face item) {
            mFaceSurveillant.setId(id);
        }

        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
            mOverlay.add(mFaceSurveillant);
            mFaceSurveillant.updateFace(face);
        }
    }

    /**
     * The MultiProcessor calls create for each newly detected face. mFaceTracker keeps the latest
     * one, and with prominent-face-only mode there is normally a single face.
     */
    private class FaceTrackerFactory implements MultiProcessor.Factory<Face> {
        public Tracker<Face> create(Face face) {
            mFaceTracker = new FaceTracker(mCameraOverlay);
            return mFaceTracker;
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner API. For example, 1080
     * px at density 2.625 gives 411 dp, and the SDK picks a banner height for that width in the
     * current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        float adWidth = (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
    }

    /**
     * Computes the same adaptive banner as getAdSize but picks the portrait or landscape variant
     * explicitly, then converts its dp height to pixels. loadBottomBannerAD uses it as a lower
     * bound for the measured banner height.
     */
    private int getAdmobAnchoredAdaptiveBannerHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        float adWidth = (widthPixels / density);
        int mOrientation = mContext.getResources().getConfiguration().orientation;
        int height = (mOrientation == Configuration.ORIENTATION_PORTRAIT)
                ? AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, (int)adWidth).getHeight()
                : AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(this, (int)adWidth).getHeight();

        return (int)cwoodGlobalMethod.convertDpToPixel(height, mContext);
    }

    /**
     * Tears down any current banner and loads a new one. When a banner still exists after
     * destroyBottomBannerAD (its status is not "callback" because a request is pending), it
     * retries the destroy every 100 ms until the reference is null, and only then loads. onDestroy
     * raises isOnDestroyingFlag, which cancels the final load.
     */
    private void setupBottomBannerAD() {
        isOnDestroyingFlag = false;
        destroyBottomBannerAD();
        if(mAdViewBotBanner != null) {
            Handler waitRemoveAdHandler = new Handler();
            waitRemoveAdHandler.post(new Runnable() {
                public void run() {
                    if(mAdViewBotBanner != null) {
                        destroyBottomBannerAD();
                        waitRemoveAdHandler.postDelayed(this, 100);
                    }
                    else {
                        if(!isOnDestroyingFlag) loadBottomBannerAD();
                        waitRemoveAdHandler.removeCallbacks(this);
                    }
                }
            });
        }
        else {
            if(!isOnDestroyingFlag) loadBottomBannerAD();
        }
    }

    /**
     * Starts loading the rewarded ad unless one is already cached. A success stores it in
     * mAd_RewardedVideo. After AD_LOAD_RETRY_NUMBER failures it raises RewardedAd_FailedFlag,
     * which the poller in doLiveShareTimeAdProcess waits on.
     */
    private void loadLiveShareTimeRewardAD() {
        if(mAd_RewardedVideo != null) return;

        RewardedAd_FailedFlag = false;

        // A one-element array, so the anonymous callback can change the retry count from inside
        // while the variable stays effectively final.
        final int[] tryTimeReward = { 0 };
        mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                RewardedAd_FailedFlag = false;
                mAd_RewardedVideo = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                tryTimeReward[0]++;
                if(tryTimeReward[0] < AD_LOAD_RETRY_NUMBER) {
                    RewardedAd.load(mWeakRefActivity.get().getApplicationContext(),
                            getResources().getString(R.string.interstitial_adunitid_RewardVideo), new AdRequest.Builder().build(),
                            mRewardedAdLoadCallback);
                }
                else {
                    RewardedAd_FailedFlag = true;
                    mAdInterstitial_End = null;
                }
            }
        };

        RewardedAd.load(mWeakRefActivity.get().getApplicationContext(),
                getResources().getString(R.string.interstitial_adunitid_RewardVideo), new AdRequest.Builder().build(),
                mRewardedAdLoadCallback);
    }

    /**
     * Shows a spinner, then polls every 55 ms until the rewarded ad is loaded or has failed. When
     * loaded, it installs the full-screen callback and shows the ad. The reward listener records
     * what was earned, and the dismissal callback applies it: extra live-share minutes, or a
     * recreate into an ad-free session.
     */
    public void doLiveShareTimeAdProcess() {
        ProgressBar mLiveRewarADLoadProgBar =
                (ProgressBar)mActivity.findViewById(R.id.reward_ad_loading_progress_bar);
        mLiveRewarADLoadProgBar.bringToFront();
        mLiveRewarADLoadProgBar.setIndeterminate(true);
        mLiveRewarADLoadProgBar.setVisibility(View.VISIBLE);

        mLSRewardAdHandler = new Handler();
        // The runnable is stored before it is posted, so that run() can pass itself to
        // removeCallbacks when it stops polling.
        mLSRewardAdHandler.post(mLSRewardADRunnable = new Runnable() {
            @Override
            public void run() {
                if(mAd_RewardedVideo != null) {
                    mAd_RewardedVideo.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() { super.onAdClicked(); }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // onUserEarnedReward fires before the dismissal, so this flag tells
                            // whether the user watched long enough to earn live-share time.
                            if(mADRewardFlagLS) {
                                // Animates the reward badge toward whichever timer is on screen,
                                // the on-map proxy timer when it is shown and the main timer
                                // otherwise.
                                animateHelper.MoveScaleAlphaViewToView(DisplayResourceControlManager.mTimeRewardWatch,
                                        (PlaceRouteDriveManager.mLiveShareOnMapProxyTimerTV.isShown() ?
                                                PlaceRouteDriveManager.mLiveShareOnMapProxyTimerTV : PlaceRouteDriveManager.mLiveShareTimerTV),
                                        0.1f, 500L, 800L,false);

                                MediaActionSound mMAS = new MediaActionSound();
                                mMAS.play(MediaActionSound.START_VIDEO_RECORDING);
                                // The remaining time changes 1500 ms later, after the badge
                                // animation, so the new value appears as the badge arrives.
                                DisplayResourceControlManager.mTimeRewardWatch.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both countdowns are stopped while the shared remaining
                                        // time changes, and restarted after, so no tick runs
                                        // against the old value.
                                        if(mFirebaseDBHostService != null) mFirebaseDBHostService.stopCountDownTimer();
                                        if(mFirebaseDBGuestService != null) mFirebaseDBGuestService.stopCountDownTimer();
                                        // The reward amount is in minutes, and the total is capped
                                        // at one hour. For example, 55 minutes left (3300000 ms)
                                        // plus a 10-minute reward gives 3900000, which is clamped
                                        // to 3600000.
                                        ImageButtonClickListener.clickCount_liveShareLeftTime += mADRewardTimeLS * 60000;
                                        if(ImageButtonClickListener.clickCount_liveShareLeftTime > 3600000L)
                                            ImageButtonClickListener.clickCount_liveShareLeftTime = 3600000L;

                                        // Minutes are ms/60000 mod 61 and seconds are ms/1000 mod
                                        // 60. So the cap of 3600000 shows "60:00" and 125000 ms
                                        // shows "02:05".
                                        String timerText = String.format("%02d:%02d",
                                                (ImageButtonClickListener.clickCount_liveShareLeftTime / 60000L) % 61,
                                                (ImageButtonClickListener.clickCount_liveShareLeftTime / 1000L) % 60);

                                        PlaceRouteDriveManager.mLiveShareTimerTV.setText(timerText);
                                        PlaceRouteDriveManager.mLiveShareOnMapProxyTimerTV.setText(timerText);
                                        // Persisted so that the extended time survives a restart.
                                        SharedPreference.writeLong(SharedPreference.LIVE_SHARE_LEFT_TIME, ImageButtonClickListener.clickCount_liveShareLeftTime);

                                        if(mFirebaseDBHostService != null) mFirebaseDBHostService.startCountDownTimer();
                                        if(mFirebaseDBGuestService != null) mFirebaseDBGuestService.startCountDownTimer();

                                        mADRewardFlagLS = false;
                                        mADRewardTimeLS = 0;
                                    }
                                }, 1500L);
                            }
                            else {
                                // Dismissed without earning the reward: if the user had asked for
                                // live-share time, explain that it was not granted.
                                if(PlaceRouteDriveManager.mADRewardLSClickFlag) {
                                    if (!mActivity.isFinishing()) {
                                        cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext
                                                , R.string.live_share_ad_skip_title, R.string.live_share_ad_skip_content,
                                                new cwoodGlobalMethod.infoDialogClickListener() {
                                                    @Override public void clickFinished() { }
                                                });
                                    }
                                }
                            }

                            // Ad-free reward path. On OK it records the reward time, marks the
                            // session as rewarded, stores the purchase value from resources as an
                            // intent extra and recreates the activity. onCreate then copies that
                            // value into clickCount_inApp800, which makes the interstitial loaders
                            // return early.
                            if(PlaceRouteDriveManager.mAdFreeSessionMService_rewardFlag) {
                                cwoodGlobalMethod.infoDialogIndex(mActivity, mContext
                                        , R.string.ad_remove_session_title, R.string.ad_remove_session_content,
                                        new cwoodGlobalMethod.infoDialogClickListener() {
                                            @Override public void clickFinished() {
                                                mLastADFreeRewardTime = SystemClock.elapsedRealtime();
                                                mADFreeSessionRewarded = true;
                                                mActivity.getIntent().putExtra(mActivity.getResources().getString(R.string.gr_reward_ad_free_session),
                                                        Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)));
                                                mActivity.recreate();
                                            }
                                        });
                            }

                            // Both click flags, the reward flag and the rewarded ad are cleared on every dismissal.
                            // The next showLiveShareTimeRewardAD therefore loads a fresh ad,
                            // because loadLiveShareTimeRewardAD returns early while one is cached.
                            PlaceRouteDriveManager.mADRewardLSClickFlag = false;
                            PlaceRouteDriveManager.mAdFreeSessionMService_clickedFlag = false;
                            PlaceRouteDriveManager.mAdFreeSessionMService_rewardFlag = false;
                            mAd_RewardedVideo = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // By this point the poller has already stopped, so this only clears
                            // the ad so that the next request loads a fresh one.
                            RewardedAd_FailedFlag = true;
                            mAd_RewardedVideo = null;
                        }

                        @Override
                        public void onAdImpression() { super.onAdImpression(); }

                        @Override
                        public void onAdShowedFullScreenContent() { super.onAdShowedFullScreenContent(); }
                    });

                    // Show the ad.
                    mLiveRewarADLoadProgBar.setVisibility(View.GONE);
                    // Polling stops before show, so the ad is shown exactly once per process run.
                    mLSRewardAdHandler.removeCallbacks(mLSRewardADRunnable);
                    mLSRewardAdHandler = null;
                    mLSRewardADRunnable = null;
                    // Only the "live_share_time" reward type counts. An ad-free click takes
                    // priority and returns before the live-share flags are touched, so one view
                    // grants only one kind of reward.
                    mAd_RewardedVideo.show(mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            if(rewardItem.getType().equals("live_share_time")) {
                                if(PlaceRouteDriveManager.mAdFreeSessionMService_clickedFlag) {
                                    PlaceRouteDriveManager.mAdFreeSessionMService_rewardFlag = true;
                                    return;
                                }

                                if(PlaceRouteDriveManager.mADRewardLSClickFlag) {
                                    mADRewardFlagLS = true;
                                    mADRewardTimeLS = rewardItem.getAmount();
                                }
                            }
                        }
                    });
                }
                else if(RewardedAd_FailedFlag) {
                    // Final load failure: hide the spinner and stop polling. No ad will follow.
                    mLSRewardAdHandler.removeCallbacks(mLSRewardADRunnable);
                    mLSRewardAdHandler = null;
                    mLSRewardADRunnable = null;
                    mLiveRewarADLoadProgBar.setVisibility(View.GONE);
                    // No ad is shown, so the click flags are cleared here as on a dismissal.
                    PlaceRouteDriveManager.mADRewardLSClickFlag = false;
                    PlaceRouteDriveManager.mAdFreeSessionMService_clickedFlag = false;
                }
                else mLSRewardAdHandler.postDelayed(mLSRewardADRunnable, CHECK_AD_FINISH_DURATION); }
        });
    }

    /**
     * Acts only when a listener has already answered, so a request still in flight is never torn
     * down. The banner is detached, destroyed and nulled, and the status becomes "destroyed" so
     * that loadBottomBannerAD may run again.
     */
    private void destroyBottomBannerAD() {
        if(mAdViewBotBanner != null && mBotBannerAdStatus.contains("callback")) {
            mAdViewBotBanner.setEnabled(false);
            mAdViewBotBanner.setAdListener(null);
            ((ViewGroup)mAdViewBotBanner.getParent()).removeAllViews();
            mAdViewBotBanner.destroy();
            mAdViewBotBanner.setVisibility(View.GONE);
            mAdViewBotBanner = null;
            mBotBannerAdStatus = "destroyed";
        }
    }

    /**
     * Loads the banner on a tablet or when not in landscape, or whenever
     * clickCount_adLandScapeBotBanner differs from 555. For example, a phone in landscape with
     * that count at 555 gets no banner, and the else branch sets the padding to zero.
     */
    private void loadBottomBannerAD() {
        boolean isTablet = (mContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean getConfig = isTablet || (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
        boolean getConfig2 = ImageButtonClickListener.clickCount_adLandScapeBotBanner != CONFIG_INTENT_REQUEST;
        boolean mWithoutAlertSit = getConfig || getConfig2;

        // Also refuses while a request is in flight or a banner already exists, so repeated calls
        // do not stack banners in the container.
        if(mAdViewBotBanner == null && !mBotBannerAdStatus.contains("request") && mWithoutAlertSit) {
            admobBottomBannerAdInitFlag = true;

            final int[] tryTimeBanner = { 0 };
            mAdViewBotBanner = new AdView(this);

            AdListener bannerAdListener = new AdListener() {
                @Override public void onAdClosed() {
                    mBotBannerAdStatus = "callback";
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                    // Retries once, only while no banner has loaded yet and the view still exists.
                    // Otherwise the status becomes "callback" so that the banner can be destroyed.
                    BotAd_FailedFlag = true;
                    tryTimeBanner[0]++;
                    if(!BotAd_LoadedFlag && mAdViewBotBanner != null && tryTimeBanner[0] < AD_LOAD_RETRY_NUMBER) {
                        AdRequest updateAD = new AdRequest.Builder().build();
                        mAdViewBotBanner.loadAd(updateAD);
                        mBotBannerAdStatus = "request";
                    }
                    else {
                        mBotBannerAdStatus = "callback";
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Resets the retry count, so a later refresh failure gets its retry again.
                    tryTimeBanner[0] = 0;

                    // Only the first successful load per layout measures the banner and pads the
                    // map. onConfigurationChanged clears the flag so that a new orientation is
                    // measured again.
                    if(!AppLayoutAdjustDoneFlag) {
                        //- Get AD-Banner height -
                        ViewTreeObserver bottomADVTO = mAdViewBotBanner.getViewTreeObserver();
                        bottomADVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (mAdViewBotBanner == null) bottomBannerHeight = 0;
                                else {
                                    // Uses the larger of the measured height and the computed
                                    // adaptive height. For example, a banner measured at 0 px
                                    // during layout still reserves the full adaptive height.
                                    int adBigHeight = getAdmobAnchoredAdaptiveBannerHeight();
                                    bottomBannerHeight = mAdViewBotBanner.getHeight();
                                    if(bottomBannerHeight < adBigHeight) {
                                        bottomBannerHeight = adBigHeight;
                                    }

                                    // Removed after the first measurement, so padding is not
                                    // recomputed on every later layout pass.
                                    mAdViewBotBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                                // Posted to the map view so that the padding and drive-mode pad
                                // points are updated after the current layout pass, with the new
                                // bottomBannerHeight.
                                mGoogleMapClient.mViewGM.post(new Runnable() {
                                    RelativeLayout.LayoutParams paramsMap;

                                    @Override
                                    public void run() {
                                        if(mGoogleMapClient != null) mGoogleMapClient.onAdLoadAdjustPadding(bottomBannerHeight);
                                        DriveModeManager.setPadPoints(mContext);
                                    }
                                });

                                AppLayoutAdjustDoneFlag = true;
                            }
                        });
                    }

                    BotAd_LoadedFlag = true;
                    BotAd_FailedFlag = false;
                    mBotBannerAdStatus = "callback";
                }

                @Override
                public void onAdOpened() {
                    mBotBannerAdStatus = "callback";

                    // Opening the ad clears any pending place selection, so onResume does not
                    // reapply a stale place when the user returns.
                    mPlaceID = null;
                    mInvokeID = "";
                    mPlaceLatLng = null;
                }
            };

            mAdViewBotBanner.setAdListener(bannerAdListener);
            mAdViewBotBanner.setAdUnitId(mContext.getString(R.string.banner_adunitid_MainBottom));

            AdSize adSize = getAdSize();
            mAdViewBotBanner.setAdSize(adSize);

            // Asks AdMob for a collapsible banner anchored at the bottom. Each request gets its
            // own random id.
            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            AdRequest bannerAD = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            mAdViewBotBanner.loadAd(bannerAD);
            // Marked as a pending request before it is attached, so destroy and load calls made
            // meanwhile leave it alone.
            mBotBannerAdStatus = "request";
            bottomBannerContainer.addView(mAdViewBotBanner);
        }
        else {
            // Without a banner, the display manager and notch data are still set up once, and the
            // padding is computed for a zero banner height.
            if(mDisplaySetManager == null) {
                mDisplaySetManager = new DisplaySetManager(this, mContext, "main");
                mDisplaySetManager.setScreenLayout("main_activity", DisplayResourceControlManager.mProjectTopLayout);
                DisplaySetManager.getDispResolution();
                DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
                fetchDeviceNotchRect();
            }

            bottomBannerHeight = 0;
            DriveModeManager.setPadPoints(mContext);
        }
    }

    /**
     * Skipped when clickCount_inApp800 equals the purchase value from resources. Raising
     * ModeAd_FailedFlag lets the poller in checkCountAndShowModeAD stop. Otherwise it loads only
     * when no mode ad is cached, with one retry.
     */
    public void loadModeChangeAD() {
        if(ImageButtonClickListener.clickCount_inApp800 ==
                Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            ModeAd_FailedFlag = true;
            return;
        }

        if(mAdInterstitial_Mode == null) {
            final int[] tryTimeMode = { 0 };
            AdRequest adReqModeInterstitial = new AdRequest.Builder().build();

            // Setup the interstitial ad callback.
            mModeAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    ModeAd_LoadedFlag = true;
                    ModeAd_FailedFlag = false;
                    mAdInterstitial_Mode = interstitialAd;
                    mAdInterstitial_Mode.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() { super.onAdClicked(); }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Resets the retry counter of this load session after a dismissal.
                            tryTimeMode[0] = 0;
                            ModeAd_ClosedFlag = true;
                            mAdInterstitial_Mode = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            ModeAd_FailedFlag = true;
                            mAdInterstitial_Mode = null;
                        }

                        @Override
                        public void onAdImpression() { super.onAdImpression(); }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // The shown ad no longer counts as loaded, and the pending place
                            // selection is cleared for the same reason as with the banner.
                            ModeAd_OpenedFlag = true;
                            ModeAd_LoadedFlag = false;
                            mPlaceID = null;
                            mInvokeID = "";
                            mPlaceLatLng = null;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    tryTimeMode[0]++;
                    // Retries only while no ad has loaded. The failure flag is raised only when
                    // the last attempt fails with nothing loaded.
                    if(!ModeAd_LoadedFlag && tryTimeMode[0] < AD_LOAD_RETRY_NUMBER) {
                        InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(),
                                getResources().getString(R.string.interstitial_adunitid_ModeChange),
                                adReqModeInterstitial, mModeAdLoadCallback);
                    }
                    else if(!ModeAd_LoadedFlag) {
                        ModeAd_FailedFlag = true;
                        mAdInterstitial_Mode = null;
                    }
                }
            };

            InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(),
                    getResources().getString(R.string.interstitial_adunitid_ModeChange),
                    adReqModeInterstitial, mModeAdLoadCallback);
        }
    }

    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName()
                    , PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                String hashKey = new String(Base64.encode(md.digest(), 0));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Runs before onCreate, so SharedPreference is initialized here to read the saved locale. The
     * base context is then wrapped with that locale, and a stored "device_lang" (the default when
     * nothing is saved) sets mShowSignInDialog.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreference.init(newBase);

        final String DEF_LANG = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        mShowSignInDialog = DEF_LANG.equals("device_lang") ? true : false;

        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, DEF_LANG));
    }

    /**
     * Records two things. After the next layout pass it stores the decor view's screen rectangle
     * once, then refreshes the drive-mode pad points. It also stores the first display-cutout
     * rectangle, taken from the display on Android 10+ and from the root insets on Android 9, or a
     * zero rect when there is no cutout or the API level is lower.
     */
    private void fetchDeviceNotchRect() {
        final View decorView = mActivity.getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] viewCoord = new int[2];
                decorView.getLocationOnScreen(viewCoord);
                mDecorViewRect = new Rect(
                        viewCoord[0],
                        viewCoord[1],
                        decorView.getRight(),
                        decorView.getBottom());
                // A one-shot listener, so later layouts do not keep recomputing the rectangle.
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DriveModeManager.setPadPoints(mContext);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayCutout displayCutout = ((MainActivity) mActivity).getWindowManager().getDefaultDisplay().getCutout();
            // Only the first bounding rectangle is kept. A device without a cutout gets a zero
            // rect, so callers never see null.
            if (displayCutout != null && !displayCutout.getBoundingRects().isEmpty()) mNotchRect = displayCutout.getBoundingRects().get(0);
            else mNotchRect = new Rect(0, 0, 0, 0);

            if(mNotchRect != null) {
                int Left = mNotchRect.left, Top = mNotchRect.top,
                        Right = mNotchRect.right, Bottom = mNotchRect.bottom;
                double rectWidth = mNotchRect.width(), rectHeight = mNotchRect.height();
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();
            // Root insets are null before the view is attached. The zero rect is stored and the
            // method returns, while the layout listener above stays registered.
            if (windowInsets == null) {
                mNotchRect = new Rect(0, 0, 0, 0);
                return;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null && !displayCutout.getBoundingRects().isEmpty()) mNotchRect = displayCutout.getBoundingRects().get(0);
            else mNotchRect = new Rect(0, 0, 0, 0);
            if(mNotchRect != null) {
                int Left = mNotchRect.left, Top = mNotchRect.top,
                        Right = mNotchRect.right, Bottom = mNotchRect.bottom;
                double rectWidth = mNotchRect.width(), rectHeight = mNotchRect.height();
            }
        }
        else mNotchRect = new Rect(0, 0, 0, 0);
    }

    /**
     * Counts one more potential popup. An ad is shown when the count reaches AD_POPUP_NUMBER or
     * modeChangeFlag is set, unless ModeAd_NoAdFlag suppresses it. With mSkipLoad set, only an
     * already cached ad can appear, and no load is started.
     */
    public void checkCountAndShowModeAD(final boolean modeChangeFlag, boolean mSkipLoad) {
        ImageButtonClickListener.countUpADPopUpNumber();
        if (!ModeAd_NoAdFlag && (ImageButtonClickListener.clickCount_adpopup >= ImageButtonClickListener.AD_POPUP_NUMBER
                || modeChangeFlag)) {

            if (!mSkipLoad) loadModeChangeAD();
            // Polls every 55 ms. It shows the ad once it is loaded, stops on failure, and
            // otherwise keeps waiting.
            mAdLoadHandler = new Handler();
            mAdLoadHandler.post(mAdLoadRunnable = new Runnable() {
                public void run() {
                    if (mAdInterstitial_Mode != null && ModeAd_LoadedFlag) {
                        //- Show Mode Change AD -
                        ImageButtonClickListener.resetADPopUpCount();
                        mAdInterstitial_Mode.show(mActivity);
                        mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_right);

                        mAdLoadHandler.removeCallbacks(mAdLoadRunnable);
                        mAdLoadHandler = null;
                        mAdLoadRunnable = null;

                        // Waits until the ad is closed or fails, then only removes its own
                        // callbacks.
                        mAdCloseHandler = new Handler();
                        mAdCloseHandler.post(mAdCloseRunnable = new Runnable() {
                            public void run() {
                                if (ModeAd_ClosedFlag || ModeAd_FailedFlag) {
                                    mAdCloseHandler.removeCallbacks(mAdCloseRunnable);
                                    mAdCloseHandler = null;
                                    mAdCloseRunnable = null;
                                } else {
                                    mAdCloseHandler.postDelayed(mAdCloseRunnable, CHECK_AD_FINISH_DURATION); }
                            }
                        });
                    } else if (ModeAd_FailedFlag) {
                        mAdLoadHandler.removeCallbacks(mAdLoadRunnable);
                        mAdLoadHandler = null;
                        mAdLoadRunnable = null;
                    } else {
                        mAdLoadHandler.postDelayed(mAdLoadRunnable, CHECK_AD_FINISH_DURATION); }
                }
            });

            mLastClickMills = SystemClock.elapsedRealtime();
        } else {
            // A skipped call consumes the suppression flag. For example, with ModeAd_NoAdFlag true
            // the call shows nothing, and the next call is evaluated normally.
            ModeAd_NoAdFlag = false;
        }
    }

    /**
     * Same pattern as loadModeChangeAD, with the exit-app ad unit. It bails out with
     * EndAd_FailedFlag when the purchase value matches, loads only when nothing is cached, and
     * retries once.
     */
    public void loadAppFinishAD() {
        if(ImageButtonClickListener.clickCount_inApp800 ==
                Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            EndAd_FailedFlag = true;
            return;
        }

        if(mAdInterstitial_End == null) {
            final int[] tryTimeEnd = { 0 };
            AdRequest adReqEndInterstitial = new AdRequest.Builder().build();

            mEndAdLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    EndAd_LoadedFlag = true;
                    EndAd_FailedFlag = false;
                    mAdInterstitial_End = interstitialAd;
                    mAdInterstitial_End.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            tryTimeEnd[0] = 0;
                            EndAd_ClosedFlag = true;
                            mAdInterstitial_End = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            EndAd_FailedFlag = true;
                            mAdInterstitial_End = null;
                        }

                        @Override
                        public void onAdImpression() { super.onAdImpression(); }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            EndAd_OpenedFlag = true;
                            EndAd_LoadedFlag = false;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    tryTimeEnd[0]++;
                    if(!EndAd_LoadedFlag && tryTimeEnd[0] < AD_LOAD_RETRY_NUMBER) {
                        InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(),
                                getResources().getString(R.string.interstitial_adunitid_ExitApp),
                                adReqEndInterstitial, mEndAdLoadCallback);
                    }
                    else if(!EndAd_LoadedFlag) {
                        EndAd_FailedFlag = true;
                        mAdInterstitial_End = null;
                    }
                }
            };

            InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(),
                    getResources().getString(R.string.interstitial_adunitid_ExitApp),
                    adReqEndInterstitial, mEndAdLoadCallback);
        }
    }

    /**
     * Loads only when clickCount_gridNativeAdEnableMagicNumber is at least 200, the purchase value
     * does not match and no gift ad is cached. On success it animates the gift-box buttons onto
     * the screen.
     */
    public void loadGiftBoxAD() {
        if(ImageButtonClickListener.clickCount_gridNativeAdEnableMagicNumber < 200 ||
                ImageButtonClickListener.clickCount_inApp800 ==
                        Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)) ||
                mAdInterstitial_GiftBox != null) return;

        final int[] tryTimeGift = { 0 };
        AdRequest adReqGiftInterstitial = new AdRequest.Builder().build();

        mGiftAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                GiftAd_LoadedFlag = true;

                if(PlaceRouteDriveManager.mNaviHomeSearchBarBlock != null &&
                        PlaceRouteDriveManager.mNaviHomeSearchBarBlock.isShown()) {
                    // The clear-icons button's tag selects the target. With the clear icon it
                    // moves to the original block, otherwise to the moved block, and both cases
                    // run only while the home search bar is visible.
                    if((int)PlaceRouteDriveManager.mClearIconsButton.getTag() == R.drawable.clear_icon)
                        animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxDrvButton,
                                ImageButtonClickListener.mGiftBoxDrvOrgBlock,
                                0.0f, 1.0f, 1.0f,700L, new OvershootInterpolator(), true);

                    else animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxDrvButton,
                            ImageButtonClickListener.mGiftBoxDrvMovBlock,
                            0.0f, 1.0f, 1.0f,700L, new OvershootInterpolator(), true);
                }
                else if(PlaceRouteDriveManager.mNaviHomeSearchBarBlock != null &&
                        !PlaceRouteDriveManager.mNaviHomeSearchBarBlock.isShown()) {
                    animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxDrvButton,
                            PlaceRouteDriveManager.mClearIconsOutScreenBlock,
                            0.0f, 1.0f, 1.0f,700L, new OvershootInterpolator(), false);
                }

                animateHelper.MoveViewInOutScreen(ImageButtonClickListener.giftBoxConfButton,
                        ImageButtonClickListener.mGiftBoxConfOrgBlock,
                        0.0f, 1.0f, 1.0f, 700L, new OvershootInterpolator(), true);

                mAdInterstitial_GiftBox = interstitialAd;
                mAdInterstitial_GiftBox.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        tryTimeGift[0] = 0;
                        mAdInterstitial_GiftBox = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        mAdInterstitial_GiftBox = null;
                    }

                    @Override
                    public void onAdImpression() { super.onAdImpression(); }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        GiftAd_LoadedFlag = false;

                        mPlaceID = null;
                        mInvokeID = "";
                        mPlaceLatLng = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                tryTimeGift[0]++;
                if(!GiftAd_LoadedFlag && tryTimeGift[0] < AD_LOAD_RETRY_NUMBER) {
                    InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(),
                            getResources().getString(R.string.interstitial_adunitid_VideoGiftBox),
                            adReqGiftInterstitial, mGiftAdLoadCallback);
                }
                else if(!GiftAd_LoadedFlag) mAdInterstitial_GiftBox = null;
            }
        };

        InterstitialAd.load(mWeakRefActivity.get().getApplicationContext(),
                getResources().getString(R.string.interstitial_adunitid_VideoGiftBox),
                adReqGiftInterstitial, mGiftAdLoadCallback);
    }

    /**
     * True on the studio emulator, or when any of the listed build properties matches a known
     * emulator pattern. && binds tighter than ||, so the first term needs both BRAND and DEVICE to
     * start with "generic", and the last needs the reference board together with a manufacturer
     * other than the one excluded.
     */
    public boolean isEmulator() {
        if(runningOnAndroidStudioEmulator()) return true;
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.equals("vbox86")
                || Build.HARDWARE.toLowerCase().contains("nox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MODEL.toLowerCase().contains("droid4x")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator")
                || Build.PRODUCT.toLowerCase().contains("nox")
                || Build.BOARD.toLowerCase().contains("nox")
                || Build.BOOTLOADER.toLowerCase().contains("nox")
                || Build.SERIAL.toLowerCase().contains("nox")
                || Build.HOST.equals("Build2")
                || Build.MODEL.contains("VirtualBox")
                || Build.PRODUCT.toLowerCase().contains("windroye")
                || Build.BRAND.toLowerCase().contains("windroy")
                || Build.BOARD.equals("QC_Reference_Phone") && !Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }
    /**
     * Every condition must hold: release-keys user build, the emulator fingerprint prefix, and
     * matching manufacturer, product, brand and model.
     */
    private boolean runningOnAndroidStudioEmulator() {
        final String FINGERPRINT_DEVICE = Build.FINGERPRINT;
        return  FINGERPRINT_DEVICE.startsWith("google/sdk_gphone")
                && FINGERPRINT_DEVICE.endsWith(":user/release-keys")
                && Build.MANUFACTURER.equals("Google") && Build.PRODUCT.startsWith("sdk_gphone") && Build.BRAND.equals("google")
                && Build.MODEL.startsWith("sdk_gphone");
    }

    /**
     * Reads the launch intent, looks up views, obtains or requests the camera, builds the audio,
     * Bluetooth, display, button and map managers, and configures AdMob. It then sets up the
     * banner unless the stored purchase value matches, and either attaches the signed-in user's
     * profile or starts sign-in.
     */
    public void InitAppComponentAndUI() {
        Intent mGetFromIntent = this.getIntent();
        String action = mGetFromIntent.getAction();
        String mRecvID = mGetFromIntent.getStringExtra("EXTRA_DB_ID");
        String mRecvRefID = mGetFromIntent.getStringExtra("EXTRA_DB_REF_ID");
        String mRecvNotID = mGetFromIntent.getStringExtra("EXTRA_NOTICE_ID");

        // A missing extra is null, and "".equals(null) is false. So a VIEW intent without a ref id
        // still takes this branch and stores null ids.
        if("android.intent.action.VIEW".equals(action) && !"".equals(mRecvRefID)) {
            mFirebaseDBID = mRecvID;
            mFirebaseDBRoomRefID = mRecvRefID;
            // Opening a shared link resets the preview and display-mode settings to 0 before the
            // managers read them.
            SharedPreference.write(SharedPreference.PREVIEW_ONOFF_CONF, 0);
            SharedPreference.write(SharedPreference.DISP_MODE_CONF, 0);
        }
        else if("NOTIFICATION_VIEW".equals(action) && !"".equals(mRecvNotID)) {
            //- When wake up from notification -
            mNewNoticeID = mRecvNotID;
            // Kept for onResume, which saves the notice from this bundle.
            mBundle = mGetFromIntent.getExtras();
        }

        // The overlay has to exist before the camera permission step, since createCameraSource's
        // trackers and the rationale snackbar use it.
        mCamSurfacePreview = (CameraSurfacePreview) findViewById(R.id.CamSurfacePreview);
        mCameraOverlay = (CameraOverlay) findViewById(R.id.Overlay);
        infoDisplayOverlay = new InfoDisplayOverlay(mCameraOverlay);
        mConfigurationLayout = (FrameLayout)mActivity.findViewById(R.id.ConfigurationTopLayout);
        mNaviLayout = (FrameLayout)mActivity.findViewById(R.id.NaviTopLayout);
        mGlobalShareProgBarContainer = mActivity.findViewById(R.id.global_lock_share_progress_bar_container);
        mGlobalShareProgBar = mActivity.findViewById(R.id.global_lock_share_progress_bar);

        DrowsinessAlertProhibit = true;

        // With permission granted, the sources are built now. Otherwise they stay null for
        // DisplayResourceControlManager below until the grant arrives.
        final int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if(rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        }
        else { requestCameraPermission(); }

        mFPSMeter = new FPSMeter();
        mResFileManager = new ResourceFileManager(this, getApplicationContext());

        // The null checks let a repeated call reuse the existing audio and Bluetooth managers
        // instead of creating duplicates.
        if(mAudio == null) mAudio = new SystemAudioManager(this, mContext, mResFileManager);
        if(mBluetoothHSP == null) mBluetoothHSP = new BlueToothHeadsetManager(this, mContext, mAudio);
        if(mBluetoothHDP == null) mBluetoothHDP = new BlueToothHealthManager(this, mContext, mAudio);

        // Devices registered here receive test ads instead of live ones.
        List<String> testDeviceIds = Arrays.asList(new String[] {
                "83EDC3D768815849B65A68AF7D69CEE7",
                "79AE7D965F641112312ACA710C5674D6",
                "847CDA5494EBEAB1D12F558B00890408",
                "59E4C8F3305E82FDFFFFF00F8FD9CA23",
                "4E0AC4BE75E0F64578C34A7884C6C9C5",
                "A87CB575E48DD730878C4D43C1850299",
        });

        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

        MobileAds.initialize(mWeakRefActivity.get().getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) { }
        });

        //- Here we put configuration setting to our testDeviceIds -
        MobileAds.setRequestConfiguration(configuration);
        // Ads play muted, so they do not interrupt the app's audio alerts.
        MobileAds.setAppMuted(true);
        bottomBannerContainer = (RelativeLayout) findViewById(R.id.adBottomBanner_Container);

        // Takes the camera sources as they stand now, which is null when the permission request is
        // still pending.
        mDRCMan = new DisplayResourceControlManager(this,
                mContext,
                mCameraSourceMainCam,
                mCameraSourceSelfieCam,
                mFaceDetector,
                mTextRecognizer,
                mTFObjectDetector,
                mCamSurfacePreview,
                mCameraOverlay,
                mAudio);

        mImageButtonClickListener = new ImageButtonClickListener(
                this,
                mContext,
                mDRCMan,
                mAudio,
                mBluetoothHSP,
                mBluetoothHDP,
                mResFileManager);

        // Starts with no pending place or map change, so the first onResume passes empty values to
        // the map.
        mPlaceID = null;
        mInvokeID = "";
        mPrimaryTXT = "";
        mSecondaryTXT = "";
        mPlaceType = -100;
        mMapStyleChangeFlag = false;
        mMapMaxZoomChangeFlag = false;
        mMapTiltChangeFlag = false;
        mPlaceLatLng = null;

        mGoogleMapClient = new GoogleMapClient(mActivity, mContext, mDRCMan, mAudio, mResFileManager);
        // The banner is skipped when the stored value equals the purchase value from resources.
        int reward_ad_700 = SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555, 5);
        if (reward_ad_700 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)))
        {
            setupBottomBannerAD();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // A signed-in user gets billing and the profile listener. A signed-out user sees sign-in
        // when the locale is the default, or when clickCount_placeSearchEnableMagicNumber is 999.
        if(mUser != null) {
            mBillMan = new BillingManager(mActivity, mContext);
            setupFBUserProfileListener(mUser);
        }
        else if(mShowSignInDialog) startSignIn();
        else if(ImageButtonClickListener.clickCount_placeSearchEnableMagicNumber == 999)
            startSignIn();
    }

    /**
     * Creates the profile manager with a listener that mirrors mFBUserCurrPoint into each reward
     * TextView that exists. A full data load sets them all. A reward update changes only those
     * currently showing a higher number.
     */
    private void setupFBUserProfileListener(FirebaseUser User) {
        if(User != null) {
            String name = User.getDisplayName();
            String email = User.getEmail();
            String token = Objects.toString(User.getIdToken(false));
            String metaData = Objects.toString(User.getMetadata());
            String mFactor = Objects.toString(User.getMultiFactor());
            String phoneNumber = User.getPhoneNumber();
            String photoUrl = Objects.toString(User.getPhotoUrl());
            String providerID = User.getProviderId();
            String providerData = Objects.toString(User.getProviderData());
            String uid = User.getUid();

            mFBUserProfileMan = new FirebaseDBUserProfile(mActivity, mContext, mAudio, new FirebaseDBUserProfile.updateUserProfileListener() {
                @Override public void userFBDataSetFinish(String msg) {
                    String rewardPoints = Integer.toString(mFBUserCurrPoint);
                    if(PlaceRouteDriveManager.mNavRewardPointTV != null) PlaceRouteDriveManager.mNavRewardPointTV.setText(rewardPoints);
                    if(UsersShoutManager.mShoutRewardPointTV != null) UsersShoutManager.mShoutRewardPointTV.setText(rewardPoints);
                    if(PlaceAreaCalculationManager.mAreaRewardPointTV != null) PlaceAreaCalculationManager.mAreaRewardPointTV.setText(rewardPoints);
                    if(TranslateManager.TranslationRewardPointTV != null) TranslateManager.TranslationRewardPointTV.setText(rewardPoints);
                }

                @Override public void userFBDataSetFail() { }

                @Override public void userFBRewardUpdated() {
                    String rewardPoints = Integer.toString(mFBUserCurrPoint);

                    // Only lowers the shown value. For example, with "120" displayed, 100 replaces
                    // it and 150 does not. The text must parse as an int, or parseInt throws.
                    if(PlaceRouteDriveManager.mNavRewardPointTV != null &&
                            mFBUserCurrPoint < Integer.parseInt(PlaceRouteDriveManager.mNavRewardPointTV.getText().toString()))
                        PlaceRouteDriveManager.mNavRewardPointTV.setText(rewardPoints);

                    if(UsersShoutManager.mShoutRewardPointTV != null &&
                            mFBUserCurrPoint < Integer.parseInt(UsersShoutManager.mShoutRewardPointTV.getText().toString()))
                        UsersShoutManager.mShoutRewardPointTV.setText(rewardPoints);

                    if(PlaceAreaCalculationManager.mAreaRewardPointTV != null &&
                            mFBUserCurrPoint < Integer.parseInt(PlaceAreaCalculationManager.mAreaRewardPointTV.getText().toString()))
                        PlaceAreaCalculationManager.mAreaRewardPointTV.setText(rewardPoints);

                    if(TranslateManager.TranslationRewardPointTV != null &&
                            mFBUserCurrPoint < Integer.parseInt(TranslateManager.TranslationRewardPointTV.getText().toString()))
                        TranslateManager.TranslationRewardPointTV.setText(rewardPoints);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so that fragments and registered launchers see the result before the
        // switch below.
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case PLACE_PICKER_REQUEST:
                if(resultCode != Activity.RESULT_OK) super.onActivityResult(requestCode, resultCode, data);
                break;

            // Restores the previous mode whatever the outcome. On OK, the chosen place is copied
            // into the pending fields that onResume hands to the map. data and its "bundle" extra
            // must then be present.
            case PLACE_SEARCH_REQUEST:
                bottomSheetWasShownFlag = false;
                PlaceRouteDriveManager.mCurrentGoldenRoosterMode = PlaceRouteDriveManager.mPreviousGoldenRoosterMode;
                if(resultCode == Activity.RESULT_OK) {
                    mPlaceID = data.getExtras().getString("placeID");
                    mInvokeID = data.getExtras().getString("invokeID");
                    mPrimaryTXT = data.getExtras().getString("primaryTXT");
                    mSecondaryTXT = data.getExtras().getString("secondaryTXT");
                    // Defaults to the same -100 sentinel that the resets use.
                    mPlaceType = data.getExtras().getInt("placeType", -100);
                    Bundle placeBundle = data.getParcelableExtra("bundle");
                    mPlaceLatLng = placeBundle.getParcelable("placeLatLng");
                    mAutoCompSessionToken = placeBundle.getParcelable("autoCompleteToken");
                }
                break;

            case GET_SHOUT_REPORT_PHOTO:
                if(mGrShoutManager != null && mGrShoutManager.mShoutWordDicMan != null
                        && resultCode == Activity.RESULT_OK) {
                    // A result without data clears the gallery Uri, so showPhotoOnDicMan does not
                    // reuse an old photo.
                    if(data != null) mResFileManager.setGalleryUri(data.getData());
                    else mResFileManager.setGalleryUri(null);
                    mGrShoutManager.mShoutWordDicMan.showPhotoOnDicMan();
                }
                break;

            case SHOUT_GENERAL_EDIT:
            case SHOUT_PROMOTE_EDIT:
            case SHOUT_COMMENT_EDIT:
                // On OK, data must be non-null. The post page refreshes only when the editor
                // reports "server_update".
                if(resultCode == Activity.RESULT_OK && data.getBooleanExtra("server_update", false)
                        && mGrShoutManager != null)
                    mGrShoutManager.refreshShoutPostPage(Source.DEFAULT);
                break;

            case PICK_PHOTOS_FROM_GALLERY:
                if(data != null && mGrShoutManager != null && mGrShoutManager.mPhotoPickListener != null) {
                    ClipData clipData = data.getClipData();
                    // Several picks arrive as ClipData. When it is null the method returns without
                    // calling the listener.
                    if(clipData == null) return;

                    List<Uri> uriList = new ArrayList<>();
                    for(int i = 0; i < clipData.getItemCount(); i++) {
                        uriList.add(clipData.getItemAt(i).getUri());
                    }
                    mGrShoutManager.mPhotoPickListener.multiplePhotoPickFinished(uriList);
                }
                break;

            case UPLOAD_VIDEO_YOUTUBE:
                break;

            case REQUEST_ENABLE_BT:
                // Cancelling the Bluetooth enable dialog switches the setting back to off and
                // updates its button icon.
                if(resultCode == Activity.RESULT_CANCELED) {
                    ImageButtonClickListener.clickCount_bluetooth = 0;
                    ImageButtonClickListener.bluetoothButton.setImageResource(R.drawable.bluetooth_off);
                }
                break;

            case FITNESS_OPTION_OAUTH_REQUEST:
                if(resultCode == Activity.RESULT_OK && mGoogleMapClient.mPlaceRouteDriveManager != null)
                    mGoogleMapClient.mPlaceRouteDriveManager.startWalkInfoService();
                break;

            case EDITTEXT_GENERAL_RESULT:
                if(resultCode == Activity.RESULT_OK) {
                    // The edited flag is refreshed only when data is present. Otherwise the
                    // previous value decides whether the string is read.
                    if(data != null) TranslateManager.mEditTextEditedFlag = data.getBooleanExtra("TextEdited", false);
                    if(TranslateManager.mEditTextEditedFlag)
                        TranslateManager.mEditTextEditedString = data.getStringExtra("ResultTextString");
                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                // Parsed before the result code is checked, so the error branch can read it. A
                // successful crop goes to the single-photo listener.
                CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
                if(resultCode == Activity.RESULT_OK && mGrShoutManager != null
                        && mGrShoutManager.mPhotoPickListener != null) {
                    mGrShoutManager.mPhotoPickListener.singlePhotoPickFinished(cropResult.getUri());
                    return;
                }
                if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    String cropErrorMessage = cropResult.getError().getMessage();
                }
                break;
            }

            case GET_IMAGE_SCENE_TEXT:
                if(resultCode == Activity.RESULT_OK) {
                    // Marks that a scene-text image is waiting, stored through the resource
                    // manager's gallery Uri.
                    TranslateManager.mTextInSceneShotFlag = true;
                    if(data != null) mResFileManager.setGalleryUri(data.getData());
                    else mResFileManager.setGalleryUri(null);
                }
                break;

            case SHOUTWORD_PLACE_EDIT_DICMAN:
                if(mGrShoutManager != null && mGrShoutManager.mShoutWordDicMan != null)
                    mGrShoutManager.mShoutWordDicMan.onPlaceSearchResult(resultCode, data);
                break;

            case PICK_A_PHOTO_FROM_GALLERY:
                if(data != null && mGrShoutManager != null && mGrShoutManager.mPhotoPickListener != null) {
                    Uri photoUri = data.getData();
                    mGrShoutManager.mPhotoPickListener.singlePhotoPickFinished(photoUri);
                }
                break;

            case CONFIG_INTENT_REQUEST:
                // Set whatever the outcome. On OK, the map style, zoom and tilt changes are stored
                // for onResume, and the route manager flags are set directly.
                mShareIntentConfigActivityFinishFlag = true;
                if(resultCode == Activity.RESULT_OK) {
                    PlaceRouteDriveManager.mEnterToFreeRunFlag = data.getBooleanExtra("button", false);
                    mMapStyleChangeFlag = data.getBooleanExtra("map_style_change", false);
                    mMapMaxZoomChangeFlag = data.getBooleanExtra("map_max_zoom_change", false);
                    mMapTiltChangeFlag = data.getBooleanExtra("map_tilt_change", false);
                    PlaceRouteDriveManager.mChangeGrAnimModeFlag = data.getBooleanExtra("bulletin_gr_anim", false);
                    PlaceRouteDriveManager.mPreferredWebUrlChangeFlag = data.getBooleanExtra("preferred_web_url", false);
                }
                break;

            case SHARE_INTENT_REQUEST:
                mShareIntentConfigActivityFinishFlag = true;
                if(mGlobalShareProgBar != null) {
                    mGlobalShareProgBar.setVisibility(View.GONE);
                    mGlobalShareProgBarContainer.setVisibility(View.GONE);
                }
                // After sharing, a mode ad is forced without starting a load, so only an ad that
                // is already cached can appear.
                checkCountAndShowModeAD(true, true);
                break;

            case YOUTUBE_INTENT_REQUEST:
                isYouTubeUploadSucceed = (resultCode == Activity.RESULT_OK);
                break;

            case RC_SIGN_IN: {
                IdpResponse response = IdpResponse.fromResultIntent(data);
                // On success, the current user's profile listener is attached. An unverified email
                // gets a verification mail whose outcome picks the success or failure dialog, and
                // a verified one sees success at once.
                if(resultCode == Activity.RESULT_OK) {
                    mUser = mAuth.getCurrentUser();
                    setupFBUserProfileListener(mUser);
                    if(mUser != null) {
                        if(!mUser.isEmailVerified()) {
                            mUser.sendEmailVerification().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if(task.isSuccessful()) {
                                        String successTitle = mContext.getResources().getString(R.string.gr_auth_success_title);
                                        String successContent = mContext.getResources().getString(R.string.gr_auth_success_content);
                                        cwoodGlobalMethod.infoDialog(mActivity, successTitle, successContent);
                                        return;
                                    }
                                    String failTitle = mContext.getResources().getString(R.string.gr_auth_fail_title);
                                    String failContent = mContext.getResources().getString(R.string.gr_auth_fail_content);
                                    cwoodGlobalMethod.infoDialog(mActivity, failTitle, failContent);
                                }
                            });
                        }
                        else {
                            String successTitle = mContext.getResources().getString(R.string.gr_auth_success_title);
                            String successContent = mContext.getResources().getString(R.string.gr_auth_success_content);
                            cwoodGlobalMethod.infoDialog(mActivity, successTitle, successContent);
                        }

                        // Starts billing and fetches the profile photo into slot 11 of the
                        // resource manager. Without a photo URL, the bundled profile icon goes
                        // into the same slot.
                        mBillMan = new BillingManager(mActivity, mContext);
                        ImageDownloadHTTPManager downloadManager = new ImageDownloadHTTPManager(mActivity, mContext, mResFileManager);
                        Uri userPhotoUrl = mUser.getPhotoUrl();
                        if(userPhotoUrl != null) {
                            downloadManager.getImageFromHTTP("GeneralUrl", -1, -1, userPhotoUrl.toString(), 11);
                        }
                        else {
                            Bitmap profileBitmap = ((BitmapDrawable) mContext.getResources()
                                    .getDrawable(R.drawable.shout_my_profile_icon)).getBitmap();
                            mResFileManager.ImageDownloadTaskFinished(profileBitmap, 11);
                        }
                    }
                }
                else {
                    String failTitle = mContext.getResources().getString(R.string.gr_auth_fail_title);
                    String failContent = mContext.getResources().getString(R.string.gr_auth_fail_content);
                    cwoodGlobalMethod.infoDialog(mActivity, failTitle, failContent);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The window is attached now, so the root insets used on Android 9 can be read.
        fetchDeviceNotchRect();
    }

    /**
     * Sets up the activity in a set order. Context and preferences come first, then Crashlytics,
     * the emulator flag, the saved brightness, and a reset of the static Firebase references.
     * Auth, the ad-free extras and all ad flags follow, then the Maps renderer. The content view
     * is set before InitAppComponentAndUI builds everything on it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = mActivity.getBaseContext();
        mWeakRefActivity = new WeakReference<>(mActivity);
        SharedPreference.init(mContext);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        mAppIsOnEmulatorAndFinishAppDialog = false;
        if(isEmulator()) {
            mAppIsOnEmulatorAndFinishAppDialog = true;
        }

        try {
            // Both the current and the previous brightness start from the system value, so
            // onDestroy can restore it. A missing setting only prints a trace.
            DisplaySetManager.mDeviceBrightness = DisplaySetManager.mPrevDevBrightness =
                    Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) { e.printStackTrace(); }

        // These statics would otherwise keep the values of a previous activity instance in the
        // same process.
        mBundle = null; mNewNoticeID = null; mFirebaseDBID = null;
        mFirebaseDBRoomRefID = null; mFirebaseDBHostService = null; mFirebaseDBGuestService = null;
        mAuth = null; mUser = null; mFBUserProfileMan = null;
        mGrShoutManager = null;
        mGrShoutMarkMan = null; mFBUserCurrPoint = 0;
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        mUser = mAuth.getCurrentUser();

        // With extras present, the ad-free value is read only when a rewarded session is active,
        // and is 0 otherwise. Without extras both become -1. For example, after the reward
        // dialog's recreate the extra holds the purchase value, so clickCount_inApp800 equals it
        // and the interstitial loaders return early.
        if(mActivity.getIntent().getExtras() != null) {
            ImageButtonClickListener.clickCount_inApp800 =
                    mADFreeSessionNum = mADFreeSessionRewarded ? mActivity.getIntent().getExtras()
                    .getInt(mActivity.getResources().getString(R.string.gr_reward_ad_free_session)) : 0;
        }
        else {
            mADFreeSessionNum = -1;
            ImageButtonClickListener.clickCount_inApp800 = -1;
        }

        nowSlideInFlag = false;
        isYouTubeUploadSucceed = false;
        bottomBannerHeight = 0;
        BotAd_LoadedFlag = false; BotAd_FailedFlag = false;
        AppLayoutAdjustDoneFlag = false;

        admobBottomBannerAdInitFlag = false;
        ModeAd_NoAdFlag = false;
        ModeAd_LoadedFlag = false;
        ModeAd_FailedFlag = false;
        ModeAd_OpenedFlag = false;
        ModeAd_ClosedFlag = false;
        EndAd_LoadedFlag = false;
        EndAd_FailedFlag = false;
        EndAd_OpenedFlag = false;
        EndAd_ClosedFlag = false;
        GiftAd_LoadedFlag = false;
        RewardedAd_FailedFlag = false;
        mADRewardFlagLS = false;
        mADRewardTimeLS = 0;
        MedalRewardAd_FailedFlag = false;

        mAreaCalcService_rewardFlag = false;

        // Zero rects until fetchDeviceNotchRect measures, so readers never see null.
        mNotchRect = new Rect(0, 0, 0, 0);
        mDecorViewRect = new Rect(0, 0, 0, 0);

        // Initialize Google Maps Platform
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, new OnMapsSdkInitializedCallback() {
            @Override
            public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {
            }
        });

        // If inflation fails, a dialog shows the exception message, and its OK finishes the
        // activity.
        try { setContentView(R.layout.activity_main); }
        catch(Exception e) { cwoodGlobalMethod.infoDialogStr(mActivity, "Package Missing"
                , e.getMessage(), new cwoodGlobalMethod.infoDialogClickListener() {
                    @Override public void clickFinished() { finish(); }}); }

        InitAppComponentAndUI();
    }

    /**
     * Raises isOnDestroyingFlag first, so a pending banner wait loop does not load again. It then
     * releases the camera and detectors, restores brightness and audio state, saves the user
     * settings, drops the ads, stops the Firebase services and recycles the shared bitmaps. When
     * finishing, it ends the process after super.onDestroy.
     */
    @Override protected void onDestroy() {
        isOnDestroyingFlag = true;
        if(mGrShoutManager != null) mGrShoutManager.FinishShoutService(null);
        if(mGrShoutMarkMan != null) mGrShoutMarkMan.finishShoutReportMarkerService(null);

        if(mCameraSourceSelfieCam != null) mCameraSourceSelfieCam.release();
        if(mFaceDetector != null) mFaceDetector.release();

        if(mCameraSourceMainCam != null) mCameraSourceMainCam.release();
        if(mBarcodeDetector != null) mBarcodeDetector.release();
        if(mTFObjectDetector != null) mTFObjectDetector.close();

        mImageButtonClickListener.mCountDownSub.cancel();
        mImageButtonClickListener.mCountDownMain.cancel();

        if(mDisplaySetManager != null) mDisplaySetManager.setPrevBrightness();
        if(SystemAudioManager.mAudioManager != null) {
            // A down and an up event together form one complete media-stop key press, which stops
            // any playback the app started.
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
            SystemAudioManager.mAudioManager.dispatchMediaKeyEvent(downEvent);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
            SystemAudioManager.mAudioManager.dispatchMediaKeyEvent(upEvent);
        }

        mAudio.stopRing(); mAudio.setPrevVolume(); mAudio.setPreviousMode();
        mAudio.mPlayer.reset(); mAudio.ttsShutdown(); mAudio.setPrevNotificationFilterMode();
        mAudio.unRegMusicInfoReceiver(); mAudio.clearMediaRouteResource();
        mGoogleMapClient.onMapDestroy();

        // Each setting is written back so that the next launch starts where this one ended.
        SharedPreference.write(SharedPreference.DISPLAY_CONF, DisplayResourceControlManager.clickCount_display);
        SharedPreference.write(SharedPreference.EYE_SIZE_CONF, ImageButtonClickListener.clickCount_eye);
        SharedPreference.write(SharedPreference.EYE_TIME_CONF, ImageButtonClickListener.clickCount_timer);
        SharedPreference.write(SharedPreference.BLUETOOTH_CONF, ImageButtonClickListener.clickCount_bluetooth);
        SharedPreference.write(SharedPreference.AUDIO_CONF, SystemAudioManager.clickCount_audio);
        SharedPreference.write(SharedPreference.VOLUME_CONF, SystemAudioManager.clickCount_volume);
        SharedPreference.write(SharedPreference.RING_VOLUME_CONF, SystemAudioManager.clickCount_ring_volume);
        SharedPreference.write(SharedPreference.MEDIA_VOLUME_CONF, SystemAudioManager.clickCount_media_volume);
        SharedPreference.write(SharedPreference.VOICE_VOLUME_CONF, SystemAudioManager.clickCount_voice_volume);
        SharedPreference.write(SharedPreference.CAM_SELECT_CONF, ImageButtonClickListener.clickCount_camselect);
        SharedPreference.write(SharedPreference.DISP_MODE_CONF, ImageButtonClickListener.clickCount_displayMode);
        SharedPreference.write(SharedPreference.LAST_DISP_MODE_CONF, ImageButtonClickListener.clickCount_lastDisplayMode);
        SharedPreference.write(SharedPreference.LAYOUT_MODE_CONF, ImageButtonClickListener.clickCount_layoutMode);
        SharedPreference.write(SharedPreference.GESTURE_LOCK_CONF, ImageButtonClickListener.clickCount_lock);
        SharedPreference.write(SharedPreference.PREVIEW_ONOFF_CONF, ImageButtonClickListener.clickCount_preview);
        SharedPreference.write(SharedPreference.ALPHA_BLENDING_CONF, ImageButtonClickListener.clickCount_displayAlpha);
        SharedPreference.write(SharedPreference.METRIC_IMPERIAL_CONF, ImageButtonClickListener.clickCount_metric);

        SharedPreference.write(SharedPreference.AD_POPUP_ACCUM_NUMBER, ImageButtonClickListener.clickCount_adpopup, 5);
        SharedPreference.write(SharedPreference.OWM_KEY_INDEX_NUMBER, ImageButtonClickListener.clickCount_owmKeyIndex);
        SharedPreference.write(SharedPreference.NEARBY_RADIUS_METRIC, ImageButtonClickListener.clickCount_radiusMetricIndex);
        SharedPreference.write(SharedPreference.NEARBY_RADIUS_IMPERIAL, ImageButtonClickListener.clickCount_radiusImperialIndex);
        SharedPreference.write(SharedPreference.PLACE_PHOTO_NUMBER, ImageButtonClickListener.clickCount_placePhotoDownloadNumber);
        SharedPreference.write(SharedPreference.PLACE_DETAIL_FIELDS, ImageButtonClickListener.clickCount_placeDetailFieldSelector);
        SharedPreference.write(SharedPreference.LIVE_SHARE_ENABLE, ImageButtonClickListener.clickCount_liveShareEnableMagicNumber);

        DisplayResourceControlManager.mTimerCount.Cancel();
        cwoodGlobalMethod.destroyMediumRectBannerAD();

        // On a configuration-change destroy the static banner is kept. It is destroyed only when
        // the activity is really finishing.
        if(this.isFinishing()) destroyBottomBannerAD();

        bottomBannerContainer = null;

        if(mAdInterstitial_Mode != null) {
            mAdInterstitial_Mode.setFullScreenContentCallback(null);
            mAdInterstitial_Mode = null;
            mModeAdLoadCallback = null;
        }

        if(mAdInterstitial_End != null) {
            mAdInterstitial_End.setFullScreenContentCallback(null);
            mAdInterstitial_End = null;
            mEndAdLoadCallback = null;
        }

        if(mAdInterstitial_GiftBox != null) {
            mAdInterstitial_GiftBox.setFullScreenContentCallback(null);
            mAdInterstitial_GiftBox = null;
            mGiftAdLoadCallback = null;
        }

        // All listeners are detached before the reference is dropped, so the SDK holds no
        // callbacks into this activity.
        if(mAd_RewardedVideo != null) {
            mAd_RewardedVideo.setServerSideVerificationOptions(null);
            mAd_RewardedVideo.setOnAdMetadataChangedListener(null);
            mAd_RewardedVideo.setFullScreenContentCallback(null);
            mAd_RewardedVideo.setOnPaidEventListener(null);
            mAd_RewardedVideo = null;
        }

        if(mFirebaseDBHostService != null) mFirebaseDBHostService.FinishHostService();
        if(mFirebaseDBGuestService != null) mFirebaseDBGuestService.FinishGuestService();
        if(mFBUserProfileMan != null) mFBUserProfileMan.FinishProfileService();
        if(mFirebaseAnalytics != null) mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);

        if(mStaticGlobalPhotoList != null) {
            for (Bitmap bitmap : mStaticGlobalPhotoList) {
                // The bitmaps are recycled before the list is cleared, releasing their pixel
                // memory at once.
                bitmap.recycle();
            }
            mStaticGlobalPhotoList.clear();
            mStaticGlobalPhotoList = null;
        }

        mResFileManager = null;

        super.onDestroy();
        // Ending the process discards every static flag and reference, so a new launch starts from
        // clean state.
        if(this.isFinishing()) System.exit(0);
    }

    /**
     * Ignored during a slide-in. Otherwise it closes the configuration panel with a silent
     * navigation-button click, or the open drawer. Failing both, it lets the route manager handle
     * the key, and it triggers the exit button only when that manager reports no free-run mode.
     */
    @Override
    public void onBackPressed() {
        if(nowSlideInFlag) { }
        else {
            if(DisplayResourceControlManager.mConfigurationFrameLayout.isShown()) {
                // Tells the button listener that the click is a programmatic one and not a user
                // tap.
                ImageButtonClickListener.mProxyClickFlag = true;
                ImageButtonClickListener.naviButton.setSoundEffectsEnabled(false);
                ImageButtonClickListener.naviButton.performClick();
                ImageButtonClickListener.naviButton.setSoundEffectsEnabled(true);
            }
            else {
                DrawerLayout drawer = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START);
                else {
                    if(mGoogleMapClient.mPlaceRouteDriveManager != null) {
                        mGoogleMapClient.mPlaceRouteDriveManager.mainServiceBackKeyAction(
                                new PlaceRouteDriveManager.mainServiceBackKeyActionListener() {
                                    @Override
                                    public void mainServiceBackKeyJobFinished(boolean freeRunFlag) {
                                        if(!freeRunFlag) {
                                            ImageButtonClickListener.exitButton.setSoundEffectsEnabled(false);
                                            ImageButtonClickListener.exitButton.performClick();
                                            ImageButtonClickListener.exitButton.invalidate();
                                            ImageButtonClickListener.exitButton.setSoundEffectsEnabled(true);
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the display manager and notch data for the new configuration and notifies the map
     * and resource managers. Without the purchase, it zeroes the banner height and re-arms the
     * layout flag before setupBottomBannerAD, so the banner and map padding match the new width.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        mDisplaySetManager = new DisplaySetManager(this, mContext, "main");
        mDisplaySetManager.setScreenLayout("main_activity", DisplayResourceControlManager.mProjectTopLayout);
        DisplaySetManager.getDispResolution();
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        fetchDeviceNotchRect();

        mGoogleMapClient.onMapConfigurationChanged();
        mDRCMan.onConfigurationChanged();

        int reward_ad_removal_800 = SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555, 5);
        if (reward_ad_removal_800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            bottomBannerHeight = 0;
            AppLayoutAdjustDoneFlag = false;
            setupBottomBannerAD();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Firestore adapters stop listening while the activity is hidden, and onStart restarts
        // them. mOnStopFlag marks the list manager as stopped.
        if(mGrShoutManager != null && mGrShoutManager.mShoutWordListAdapter != null) {
            mGrShoutManager.mShoutWordListAdapter.stopListening();
            mGrShoutManager.mShoutWordListAdapter.clearListMergeJobFlag();
            mGrShoutManager.mOnStopFlag = true;
        }
        if(mGrShoutManager != null && mGrShoutManager.mShoutPostPageAdapter != null)
            mGrShoutManager.mShoutPostPageAdapter.stopListening();
        if(mGrShoutMarkMan != null && mGrShoutMarkMan.mShoutMarkerListAdapter != null)
            mGrShoutMarkMan.mShoutMarkerListAdapter.stopListening();

        mGoogleMapClient.onMapStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mGrShoutManager != null && mGrShoutManager.mShoutWordListAdapter != null)
            mGrShoutManager.mShoutWordListAdapter.startListening();
        if(mGrShoutManager != null && mGrShoutManager.mShoutPostPageAdapter != null)
            mGrShoutManager.mShoutPostPageAdapter.startListening();
        if(mGrShoutMarkMan != null && mGrShoutMarkMan.mShoutMarkerListAdapter != null)
            mGrShoutMarkMan.mShoutMarkerListAdapter.startListening();
    }

    /**
     * FirebaseUI sign-in with Google and email providers, using the custom picker layout. Smart
     * Lock is off and the method screen always appears. The result returns to onActivityResult as
     * RC_SIGN_IN.
     */
    protected void startSignIn() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.EmailBuilder().build());

        // Create and launch sign-in intent
        AuthMethodPickerLayout authMethodPickerLayout = new
                AuthMethodPickerLayout.Builder(R.layout.auth_sign_in_custom_layout)
                    .setGoogleButtonId(R.id.google_account_sign_in_button)
                    .setEmailButtonId(R.id.email_account_sign_in_button)
                    .build();
        Intent intent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setIsSmartLockEnabled(false)
                .setAlwaysShowSignInMethodScreen(true)
                .setAvailableProviders(providers)
                .setAuthMethodPickerLayout(authMethodPickerLayout)
                .build();
        mActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    protected void startSignOut() {
        // Sign out
        AuthUI.getInstance()
                .signOut(mContext)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(@NonNull Task<Void> task) {
                        // The FirebaseUI sign-out finishes first, then FirebaseAuth signs out as
                        // well, and mUser is re-read so it reflects the signed-out state.
                        mAuth.signOut();
                        mUser = mAuth.getCurrentUser();
                    }
                });
    }

    protected void deleteAccount() {
        AuthUI.getInstance()
                .delete(mContext)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    public void showLiveShareTimeRewardAD() {
        // The reward flow requires a signed-in user. Without one, the dialog only offers sign-in,
        // and the click flags are cleared as on a dismissal, since no ad follows.
        if(mUser == null) {
            PlaceRouteDriveManager.mADRewardLSClickFlag = false;
            PlaceRouteDriveManager.mAdFreeSessionMService_clickedFlag = false;
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.reward_auth_title,
                        R.string.reward_auth_content, new cwoodGlobalMethod.infoDialogClickListener()
                        { @Override public void clickFinished() { ((MainActivity)mActivity).startSignIn(); } });
            }
        }
        else {
            // The load starts before the dialog, so the ad can finish loading while the user reads
            // it. OK starts the polling show, and Cancel clears the click flags.
            loadLiveShareTimeRewardAD();

            cwoodGlobalMethod.infoDialogOkCancelNew(mActivity, mContext, R.layout.dialog_ok_cancel_vertical_scroll
                    , R.string.liveshare_ad_title, R.string.liveshare_ad_content, false, "cancel_ok"
                    , new cwoodGlobalMethod.infoDialogOkCancelNewClickListener()
                    {
                        @Override public void clickOk() {
                            doLiveShareTimeAdProcess();
                        }

                        @Override public void clickCancel() {
                            PlaceRouteDriveManager.mADRewardLSClickFlag = false;
                            PlaceRouteDriveManager.mAdFreeSessionMService_clickedFlag = false;
                        }
                    });
        }
    }

    /**
     * Re-creates the battery and intent receivers that onPause closed, rebuilds the display layout
     * and notch data, restarts the camera, and restores the Bluetooth mode and timer. It hands
     * pending place and map changes to the map, resumes services and billing, ends an expired
     * ad-free session and saves a pending notification notice.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mBatteryMonitor = new BatteryMonitor(mActivity, mContext);
        mOtherOSIntentReceiver = new IntentFromOtherOSAdb(mActivity, mContext);

        mDisplaySetManager = new DisplaySetManager(this, mContext, "main");
        mDisplaySetManager.setScreenLayout("main_activity", DisplayResourceControlManager.mProjectTopLayout);
        DisplaySetManager.getDispResolution();
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        fetchDeviceNotchRect();

        Point mSSize = DisplaySetManager.mScreenSize;
        int width = mSSize.x;
        int height = mSSize.y;

        DisplayResourceControlManager.startCameraSource();

        // Bluetooth setting 1 runs the headset profile and stops health, setting 2 does the
        // reverse, and any other value starts neither.
        if(mBluetoothHSP != null && ImageButtonClickListener.clickCount_bluetooth == 1) {
            mBluetoothHSP.startBluetoothHeadset();
            mBluetoothHDP.stopBluetoothHealth();
        }
        if(mBluetoothHDP != null && ImageButtonClickListener.clickCount_bluetooth == 2) {
            mBluetoothHSP.stopBluetoothHeadset();
            mBluetoothHDP.startBluetoothHealth();
        }

        // The timer runs only in layout mode 0.
        if(ImageButtonClickListener.clickCount_layoutMode == 0) DisplayResourceControlManager.mTimerCount.Start();
        else DisplayResourceControlManager.mTimerCount.Cancel();

        mGoogleMapClient.onMapResume(mPlaceID, mInvokeID, mPlaceLatLng, mPrimaryTXT, mSecondaryTXT
                , mPlaceType, mAutoCompSessionToken, mMapStyleChangeFlag, mMapMaxZoomChangeFlag);

        // Cleared right after use, so a later resume does not apply the same place or map change
        // twice.
        mPlaceID = null;
        mInvokeID = "";
        mPrimaryTXT = "";
        mSecondaryTXT = "";
        mPlaceType = -100;
        mAutoCompSessionToken = null;
        mMapStyleChangeFlag = false;
        mMapMaxZoomChangeFlag = false;
        mPlaceLatLng = null;

        if(mFirebaseDBHostService != null) mFirebaseDBHostService.resumeFBDBHostService();
        if(mFirebaseDBGuestService != null) mFirebaseDBGuestService.resumeFBDBGuestService();
        if(mBillMan != null) mBillMan.onResume();

        // End the rewarded ad-free session once its time is up
        if(mADFreeSessionNum == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)) &&
                (SystemClock.elapsedRealtime() - mLastADFreeRewardTime) >
                        ImageButtonClickListener.clickCount_adFreeSessionMinutes * 60000 &&
                SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555, 5)
                        != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            // Removes the session marker from the intent, so a later recreate does not restore it.
            // For example, with a 30-minute setting the session ends on the first resume more than
            // 1800000 ms after the reward.
            mActivity.getIntent().putExtra(mActivity.getResources().getString(R.string.gr_reward_ad_free_session), -1);
            mADFreeSessionRewarded = false;
            mADFreeSessionNum = -1;
            ImageButtonClickListener.clickCount_inApp800 = -1;
        }

        // Saves the notification as a notice. The URL override is on unless the extra is exactly
        // "false", so a missing extra counts as on. The topic is forced only for "true". The
        // timestamp holds hour:minute, weekday, month, day and a two-digit year. mNewNoticeID is
        // cleared afterwards, so the notice is saved once.
        if(mNewNoticeID != null && mBundle != null) {
            String noticeType = "[" + mBundle.getString("notice_type") + "]";
            String titleStr = mBundle.getString("title");
            String msgStr = mBundle.getString("message");
            String noticePageStr = mBundle.getString("notice_page");
            String postIdStr = mBundle.getString("post_doc_id");
            boolean isOverrideUrl = !Objects.equals(mBundle.getString("override_url_load"), "false");
            boolean forceTopic = Objects.equals(mBundle.getString("force_topic_token"), "true");
            Date timeDate = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm EEE MMM d `yy", Locale.getDefault());
            String timeStr = "[" + dateFormat.format(timeDate) + "]";

            NoticeSavedListAdapter.SaveNewNotice(mContext, new NoticeSavedListAdapter.NoticeElement(
                    noticeType, titleStr, msgStr, timeStr, noticePageStr, isOverrideUrl), forceTopic);
            mNewNoticeID = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On regaining focus, hides the nearby-share spinner and re-applies the screen layout
        // after 2300 ms. Losing focus first cancels that pending pass.
        if(hasFocus && mDisplaySetManager != null) {
            if(NearbyPlaceDetailManager.mNearbyDetailShareProgBar != null) {
                NearbyPlaceDetailManager.mNearbyDetailShareProgBar.setVisibility(View.GONE);
                NearbyPlaceDetailManager.mNearbyDetailShareProgBarContainer.setVisibility(View.GONE);
            }

            mWinFocusHandler = new Handler();
            mWinFocusHandler.postDelayed(mWinFocusRunnable = new Runnable() {
                @Override
                public void run() {
                    DisplaySetManager.setScreenLayout("main_activity", DisplayResourceControlManager.mProjectTopLayout);
                }
            }, 2300L);
        }

        if(!hasFocus && mWinFocusHandler != null) {
            mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
            mWinFocusHandler = null;
            mWinFocusRunnable = null;
        }

        // Returning after a send action hides the global share spinner and consumes the flag.
        if(hasFocus && DrawerItemClickListener.mActionSendMessege) {
            if(mGlobalShareProgBar != null) {
                mGlobalShareProgBar.setVisibility(View.GONE);
                mGlobalShareProgBarContainer.setVisibility(View.GONE);
            }
            DrawerItemClickListener.mActionSendMessege = false;
        }
    }

    /**
     * Saves the popup count and stops the ring, camera, alerts, Bluetooth, timer and receivers.
     * These are created again in onResume.
     */
    @Override protected void onPause() {
        super.onPause();
        cwoodGlobalMethod.onPause(this);

        SharedPreference.write(SharedPreference.AD_POPUP_ACCUM_NUMBER, ImageButtonClickListener.clickCount_adpopup, 5);

        mAudio.stopRing();

        DisplayResourceControlManager.stopCameraSource();
        DrowsinessFaceOverlay.stopAlertSoundAndImage();

        mAppOpened = true;

        if(mBluetoothHSP != null) mBluetoothHSP.stopBluetoothHeadset();
        if(mBluetoothHDP != null) mBluetoothHDP.stopBluetoothHealth();

        DisplayResourceControlManager.mTimerCount.Cancel();

        if(mBatteryMonitor != null) {
            mBatteryMonitor.close();
            mBatteryMonitor = null;
        }

        if(mOtherOSIntentReceiver != null) {
            mOtherOSIntentReceiver.close();
            mOtherOSIntentReceiver = null;
        }

        // With the foreground location service running and no configuration change, the map keeps
        // running, and in drive mode an overlay info window is shown. In every other case the map
        // is paused.
        if(mIsForegroundLocService && !mActivity.isChangingConfigurations()) {

            if(PlaceRouteDriveManager.mCurrentGoldenRoosterMode ==
                    PlaceRouteDriveManager.CURR_MODE_ENUM.PLACE_DRIVE_MODE)
                mGoogleMapClient.mPlaceRouteDriveManager.mDriveModeManager.ddMan.showOverlayInfoWin();
        }
        else mGoogleMapClient.onMapPause();

        // Spinners left visible by interrupted loads are hidden, so they are not still showing
        // when the user comes back.
        if(MyPlaceInfoManager.mMyPlacePhotoLoadProgressBar != null)
            MyPlaceInfoManager.mMyPlacePhotoLoadProgressBar.setVisibility(View.GONE);

        if(PlaceRouteDriveManager.mNearbyProgressBar != null)
            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
        if(NearbyPlaceDetailManager.mNearbyPhotoLoadProgressBar != null)
            NearbyPlaceDetailManager.mNearbyPhotoLoadProgressBar.setVisibility(View.GONE);
        if(PlaceBottomSheetManager.mPlacePhotoLoadProgressBar != null)
            PlaceBottomSheetManager.mPlacePhotoLoadProgressBar.setVisibility(View.GONE);
        if(PlaceBottomSheetManager.mPlaceWeatherLoadProgressBar != null)
            PlaceBottomSheetManager.mPlaceWeatherLoadProgressBar.setVisibility(View.GONE);

        if(PlaceAreaCalculationManager.mAreaShareLoadProgressBar != null)
            PlaceAreaCalculationManager.mAreaShareLoadProgressBar.setVisibility(View.GONE);

        if(mFirebaseDBHostService != null) mFirebaseDBHostService.pauseFBDBHostService();
        if(mFirebaseDBGuestService != null) mFirebaseDBGuestService.pauseFBDBGuestService();
    }
}
