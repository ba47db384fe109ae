/*
 * Manages the layers of the main screen: the camera preview and its overlay, the maps fragment
 * view, the configuration and navigation frames, and the status icons (alert, clock, battery and
 * face readouts). The constructor stores views, settings and camera sources in static fields, so
 * the static methods work only after one instance has been built. setDisplayMode reads the mode
 * counters in ImageButtonClickListener, then resizes and reorders the views. The camera start
 * methods build or reuse Camera2Source objects and give them to the preview, and they send any
 * failure to cameraErrorHandler, which shows a dialog and resets the shared button state. A timer
 * calls OnTicked at a fixed interval to refresh the readouts.
 */
package com.SyvaNo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.tensorflow.lite.task.vision.detector.ObjectDetector;

/**
 * Implements the timer tick listener so that the instance built by the constructor receives ticks.
 * Almost every field is static, so building a second instance would overwrite the views, sources
 * and counters that the first one stored.
 */
public class DisplayResourceControlManager implements InfiniteTimerCount.OnTickListener {
    private static final String TAG = "CWoodIcons";
    /**
     * Passed to InfiniteTimerCount as the tick interval. Each tick swaps the heart image once, so
     * one full heart beat takes two intervals.
     */
    private static final int INTERVAL_TIME = 800;
    /**
     * Request code given to GoogleApiAvailability.getErrorDialog when startCameraSource finds that
     * Play services is unavailable.
     */
    private static final int RC_HANDLE_GMS = 9001;

    // bits of clickCount_display
    protected static final byte DISP_INFO_SET_BIT = 0x01;
    protected static final byte DISP_FACE_SET_BIT = 0x02; // show face rectangle / feature point
    /**
     * Controls whether the alert image and text appear in onControlDisplayResource case 0. It is
     * also the bit behind the first checkbox in displayElementDialog. The default setting of 7 is
     * 0x01|0x02|0x04, so the info, face and logo bits all start on.
     */
    protected static final byte GR_LOGO_SET_BIT = 0x04;
    protected static final byte DISP_BIOI_SET_BIT = 0x08;

    /**
     * The activity and context are stored statically so that static callers elsewhere can show
     * dialogs, read resources and find views without holding an instance.
     */
    private static Activity mActivity;
    private static Context mContext;
    private static TextToSpeech mTTS;

    // camera filter view / face overlay view
    private static int mOrgWidth = 720;
    /**
     * Together with mOrgWidth, holds the full preview size that every mode uses to size the
     * preview. The 720x1280 defaults apply only until the first global layout replaces them with
     * the measured size.
     */
    private static int mOrgHeight = 1280;
    protected static Camera2Source mMainCamSource;
    protected static Camera2Source mSelfieCamSource;
    /**
     * Set on each setDisplayMode call. When it is true, the PIP, LITE and PREVIEW layouts also
     * call configureTransform_New with the new size. When it is false, they change only the layout
     * params.
     */
    private static boolean mTransformMatrixSetup = true;


    // camera display
    private static int mDisplayMode;
    /**
     * A value of 0 shows the configuration frame; any other value shows the navigation frame.
     * setDisplayMode copies it from ImageButtonClickListener.clickCount_layoutMode.
     */
    private static int mLayoutMode;
    /**
     * These mode values are matched against ImageButtonClickListener.clickCount_displayMode in the
     * setDisplayMode switch. Any other value changes only the frame visibility and the preview
     * size, and it also triggers the top layout refresh.
     */
    private final static byte DISPLAYMODE_OFF = 0x00;
    private final static byte DISPLAYMODE_FULL = 0x01;
    private final static byte DISPLAYMODE_LITE = 0x02;
    private final static byte DISPLAYMODE_PIP = 0x03;
    private final static byte DISPLAYMODE_PREVIEW = 0x04;
    /**
     * startMainCamRecord sets this to true and startMainCamStillShot sets it to false. While it is
     * true, onConfigurationChanged applies the new layout but does not restart the camera.
     */
    protected static boolean mIsRecording;
    protected static boolean mIsTFDetecting;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;

    protected static RelativeLayout mProjectTopLayout;
    protected static RelativeLayout mSurfacePreviewParent;
    protected static CameraSurfacePreview mCamSurfacePreview; // camera window
    protected static CameraOverlay mOverlay; // Recognition result overlay
    private static ImageButton mDisplaySelButton;

    private static FaceDetector mFaceDetector;
    private static TextRecognizer mTextRecognizer;
    private static ObjectDetector mObjectDetectorTF;
    private static TFDetectResultReceiver mTFResultReceiver;

    /**
     * This is the preview's own LayoutParams object, not a copy. setDisplayMode writes its width
     * and height in place, and every mode except PIP gives it to both the preview and the overlay.
     */
    private static ViewGroup.LayoutParams mOriginalParams;

    // Maps Fragment view
    public static boolean mStillShotOnProcessing = false;
    private static View mViewGM;
    protected static FrameLayout mConfigurationFrameLayout;
    private static FrameLayout mNaviFrameLayout;
    /**
     * Whichever of the configuration or navigation frame is visible. setDisplayMode switches it,
     * each mode brings it to the front, and each tick or resource change invalidates it.
     */
    private static View curFrameLayoutView;

    // Display Resource
    private static SimpleDateFormat mDateFormatter;
    private static String mCurrentTimeStr;
    private static DisplayMetrics displayMetrics;
    /**
     * Created by the constructor with this object as its tick listener, so OnTicked runs on each
     * interval.
     */
    protected static InfiniteTimerCount mTimerCount;

    protected static GridLayout mAlertIcons;
    private static TextView mWatchText;
    protected static ImageView mWatchImage;
    private static TextView mBatteryText;
    protected static ImageView mBatteryImage;

    private static TextView mAlertText;
    /**
     * The spoken and displayed alert texts. The index starts at a random entry and moves forward
     * by one each time a shown alert is turned off, wrapping back to the start.
     */
    private static String[] mAlertTextArray;
    protected static ImageView mAlertImage;
    protected static ImageView mTimeRewardWatch;
    /**
     * Flips on every tick while the info bit is set, so the heart icon alternates between two
     * images.
     */
    private static boolean mToggle_HR;
    private static Random mRand;
    private static int mCurrentAlertTextIndex;
    /**
     * True between an alert being turned on and turned off. It keeps repeated off calls from
     * moving the alert text index more than once.
     */
    protected static boolean mRooster_On;
    private Resources mStringResouce;
    private static ImageView mBackRectTop;
    private static ImageView mIconHeart_HR;
    private static ImageView mIconEyeStatus;
    private static ImageView mIconSmileStatus;
    private static ImageView mIconHeadStatus;

    private static TextView mIconHeart_HR_Text;
    private static TextView mIconEyeStatus_Text;
    private static TextView mIconSmileStatus_Text;
    private static TextView mIconHeadStatus_Text;

    /**
     * A bitmask built from DISP_INFO_SET_BIT, DISP_FACE_SET_BIT and GR_LOGO_SET_BIT. It is read
     * from preferences at construction, edited live by displayElementDialog, and written back only
     * when the user presses OK.
     */
    protected static int clickCount_display;
    protected static int clickCount_recordResolution;
    protected static int clickCount_recordFrames;
    protected static int clickCount_recordBitrate;

    protected static int clickCount_videoRecordEncoder;
    protected static boolean clickCount_videoStabilizer;

    // releases the failed camera source (0: selfie cam, 1: main cam) and reports the error
    static final Camera2Source.CameraError camera2ErrorCallback =
            new Camera2Source.CameraError() {
                @Override
                public void onCameraOpened() {

                }

                @Override
                public void onCameraError(int mCameraError) {
                    // Only codes 0 and 1 release a source. Any other code still reaches
                    // cameraErrorHandler, which does nothing for it.
                    if(mCameraError == 0) {
                        if (mSelfieCamSource != null) mSelfieCamSource.release();
                        // The field is set to null after release, so startCameraSource skips the
                        // selfie camera and startSelfieCam is not called on a released source.
                        mSelfieCamSource = null;
                    }
                    else if(mCameraError == 1) {
                        if (mMainCamSource != null) mMainCamSource.release();
                        mMainCamSource = null;
                    }

                    cameraErrorHandler(mCameraError);
                }

                @Override
                public void onCameraDisconnected() {

                }
            };



    /**
     * Reads the saved display and recording settings, finds the views it uses by ID, and connects
     * the timer and the preview click handler. The found views are used later without null checks,
     * so the activity's content view has to be set before this runs.
     */
    DisplayResourceControlManager(Activity activity, Context context,
                                  Camera2Source mainCamSource, Camera2Source selfieCamSource,
                                  FaceDetector faceDetector,TextRecognizer textRecognizer, ObjectDetector objectDetectorTF,
                                  CameraSurfacePreview camSurfacePreview, CameraOverlay overlay,
                                  SystemAudioManager systemAudioManager) {

        // basic information
        mActivity = activity;
        mContext = context;
        // Copies the shared text-to-speech reference as it stands now. A later reassignment of
        // SystemAudioManager.mTTS is not seen by the alert code.
        mTTS = SystemAudioManager.mTTS;

        // Default 7 = 0x01|0x02|0x04, which turns on info icons, face overlay and logo alert until
        // the user saves another value.
        clickCount_display = SharedPreference.read(SharedPreference.DISPLAY_CONF, 7);
        clickCount_recordResolution = SharedPreference.read(SharedPreference.RECORD_QUALITY_RES, 1);
        // With the defaults, resolution index 1 and frame index 2 give 1280x720 at 30 fps when
        // startMainCamVideo is called with a recorder listener.
        clickCount_recordFrames = SharedPreference.read(SharedPreference.RECORD_QUALITY_FS, 2);
        clickCount_recordBitrate = SharedPreference.read(SharedPreference.RECORD_QUALITY_BIT, 1);
        clickCount_videoRecordEncoder = SharedPreference.read(SharedPreference.VIDEO_RECORD_ENCODER, 1);
        clickCount_videoStabilizer = SharedPreference.read(SharedPreference.VIDEO_STABILIZER, true);

        displayMetrics = mActivity.getResources().getDisplayMetrics();

        mToggle_HR = true;
        mRooster_On = false;
        mIsRecording = false;
        mIsTFDetecting = false;
        mCamera = null;

        mDisplaySelButton = (ImageButton) activity.findViewById(R.id.displayButton);
        mProjectTopLayout = activity.findViewById(R.id.SyvaNoTopLayout);
        mSurfacePreviewParent = activity.findViewById(R.id.CamPreviewWrapParent);
        mCamSurfacePreview = camSurfacePreview;
        mOverlay = overlay;

        // camera source
        mMainCamSource = mainCamSource;
        mSelfieCamSource = selfieCamSource;

        // detector definition
        mFaceDetector = faceDetector;
        mTextRecognizer = textRecognizer;
        mObjectDetectorTF = objectDetectorTF;

        // maps fragment
        mViewGM = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.Gmap))
                .getView();
        mAlertIcons = activity.findViewById(R.id.AlertIcon_Gridlayout);

        mConfigurationFrameLayout = mActivity.findViewById(R.id.ConfigurationTopLayout);
        mNaviFrameLayout = mActivity.findViewById(R.id.NaviTopLayout);
        curFrameLayoutView = mConfigurationFrameLayout;

        // display mode variable definition
        mDisplayMode = DISPLAYMODE_OFF;
        mLayoutMode = 1;
        // Captured before any resize, so this object keeps the preview's own params and can be
        // reused when leaving PIP, which installs fresh params.
        mOriginalParams = mCamSurfacePreview.getLayoutParams();
        ViewTreeObserver vto = mCamSurfacePreview.getViewTreeObserver();
        // The listener is added only while the observer is alive. Without it, mOrgWidth and
        // mOrgHeight keep their defaults and the first display mode is not applied here.
        if(vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first. Otherwise the layout passes caused by
                    // setDisplayMode, such as a PIP resize, would run it again and replace the
                    // full size with the quarter-size PIP measurement.
                    mCamSurfacePreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // For example, a portrait preview measured at 1080x2160 replaces the 720x1280
                    // defaults, and later PIP sizes are worked out from it.
                    mOrgWidth = mCamSurfacePreview.getWidth();
                    mOrgHeight = mCamSurfacePreview.getHeight();
                    // control display resource.
                    onControlDisplayResource(4, true);
                }
            });
        }

        // image and textView definition
        mBackRectTop = activity.findViewById(R.id.mainTopBackRectangle);
        mIconHeart_HR = activity.findViewById(R.id.heart_HR_0);
        mIconEyeStatus = activity.findViewById(R.id.eye_status);
        mIconSmileStatus = activity.findViewById(R.id.smile_status);
        mIconHeadStatus = activity.findViewById(R.id.head_status);

        mAlertImage = activity.findViewById(R.id.RoosterAlert);
        mWatchImage = activity.findViewById(R.id.Watch);
        mTimeRewardWatch = activity.findViewById(R.id.TimeRewardWatch);
        mBatteryImage = activity.findViewById(R.id.Battery);

        mIconHeart_HR_Text = activity.findViewById(R.id.heart_HR_text);
        mIconEyeStatus_Text = activity.findViewById(R.id.eye_status_text);
        mIconSmileStatus_Text = activity.findViewById(R.id.smile_status_text);
        mIconHeadStatus_Text = activity.findViewById(R.id.head_status_text);

        mAlertText = activity.findViewById(R.id.RoosterAlert_Text);
        mWatchText = activity.findViewById(R.id.Watch_Text);
        mBatteryText = activity.findViewById(R.id.Battery_Text);

        mStringResouce = context.getResources();
        mAlertTextArray = mStringResouce.getStringArray(R.array.alert_text_array);
        mRand = new Random();
        // Picks a start index in the range 0 to length minus one. An empty array makes
        // Random.nextInt throw here.
        mCurrentAlertTextIndex = mRand.nextInt(mAlertTextArray.length);

        // timer setup
        mTimerCount = new InfiniteTimerCount(INTERVAL_TIME);
        // Ticks are delivered to this instance's OnTicked.
        mTimerCount.mOnTickListener = this;

        // Matches the initial info icon visibility to bit 0x01 of the saved setting, before the
        // first tick refreshes the values.
        if((clickCount_display & DISP_INFO_SET_BIT) == 0x01) onBiologicalInfoIconView(true);
        else onBiologicalInfoIconView(false);

        // A 24-hour hour:minute format, shown by the clock in onControlDisplayResource case 2.
        mDateFormatter = new SimpleDateFormat("HH:mm");
        mCurrentTimeStr = "00:00";

        // Tapping the preview switches between PIP (3) and PREVIEW (4). Any other mode, such as
        // LITE, goes to PIP.
        mCamSurfacePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle between pip (3) and preview (4)
                switch(ImageButtonClickListener.clickCount_displayMode) {
                    case 3:
                        ImageButtonClickListener.clickCount_displayMode = 4;
                        break;
                    case 4:
                        ImageButtonClickListener.clickCount_displayMode = 3;
                        break;
                    default:
                        ImageButtonClickListener.clickCount_displayMode = 3;
                        break;
                }
                // Passes true so the camera transform is set up again for the new preview size.
                setDisplayMode(true);
            }
        });
    }

    /**
     * Shrinks the preview and overlay to a quarter of the full preview size in each dimension,
     * turned to match the screen orientation. They are pinned to the right edge when
     * layoutSelector is 1 and to the left edge otherwise, with margins given in dp. For example, a
     * 720x1280 full size gives 180x320 in portrait and 320x180 in landscape.
     */
    public static void adjustPIPSizePosition(int left, int top, int right, int bottom, int layoutSelector) {
        RelativeLayout.LayoutParams pipParams = new
                RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if(layoutSelector == 1) pipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mCamSurfacePreview.getId());
        else pipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mCamSurfacePreview.getId());
        // Taking the min and max makes the short and long sides independent of the orientation in
        // which the preview was measured.
        int pipWidth = Math.min(mOrgWidth, mOrgHeight);
        int pipHeight = Math.max(mOrgWidth, mOrgHeight);
        pipWidth /= 4;
        pipHeight /= 4;
        if (mContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            pipParams.width = pipWidth;
            pipParams.height = pipHeight;
        } else {
            pipParams.width = pipHeight;
            pipParams.height = pipWidth;
        }
        // Converts dp margins to pixels with the screen density. At density 2.0, a top margin of
        // 50 becomes 100 px.
        int l = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, displayMetrics);
        int t = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, displayMetrics);
        int r = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, displayMetrics);
        int b = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, displayMetrics);

        pipParams.setMargins(l, t, r, b);
        // The preview and the overlay share one params object, so the overlay's drawing stays
        // aligned with the smaller preview.
        mCamSurfacePreview.setLayoutParams(pipParams);
        mOverlay.setLayoutParams(pipParams);

        // The transform is applied only when setDisplayMode was called with true and the preview
        // has a camera source.
        if(mTransformMatrixSetup && (mCamSurfacePreview.mCameraSource != null)) {
            mCamSurfacePreview.mCameraSource.configureTransform_New(pipParams.width, pipParams.height);
        }
    }

    /**
     * Shows a failure dialog for code 0 (selfie camera) or code 1 (main camera). Nothing happens
     * for other codes or while the activity is finishing. When the dialog is dismissed, it turns
     * preview and display mode off, switches the preview, display and map buttons to their off
     * icons, and stops the camera.
     */
    protected static void cameraErrorHandler(int mCameraError) {

        if(!mActivity.isFinishing()) {
            if (mCameraError == 0) {
                // The dialog and view changes are posted to the UI thread because this handler is
                // reached from camera callbacks as well as from UI code.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        cwoodGlobalMethod.infoDialogIndex(mActivity, mContext,
                                R.string.selfie_cam_fail_title,
                                R.string.selfie_cam_fail_content, new cwoodGlobalMethod.infoDialogClickListener() {
                                    @Override
                                    public void clickFinished() {
                                        DisplaySetManager.light_turn_off_set_previous();
                                        ImageButtonClickListener.clickCount_preview = 0;
                                        // Sets camera selection to 1, the value startCameraSource
                                        // uses for the selfie camera.
                                        ImageButtonClickListener.clickCount_camselect = 1;
                                        // The current display mode is saved before the mode is
                                        // forced to 0 (off).
                                        ImageButtonClickListener.clickCount_lastDisplayMode = ImageButtonClickListener.clickCount_displayMode;
                                        ImageButtonClickListener.clickCount_displayMode = 0;
                                        // Mode 0 makes setDisplayMode hide the preview and put the
                                        // opaque map on top. Passing false skips the transform
                                        // step.
                                        DisplayResourceControlManager.setDisplayMode(false);
                                        DisplayResourceControlManager.stopCameraSource();
                                        ImageButtonClickListener.previewOnOffButton.
                                                setImageResource(R.drawable.camera_h);
                                        ImageButtonClickListener.displayModeButton.
                                                setImageResource(R.drawable.display_mode_off);
                                        PlaceRouteDriveManager.mGROnOffButtonIcon.
                                                setImageResource(R.drawable.gr_gray);
                                        PlaceRouteDriveManager.mDashcamOnOffButtonIcon.
                                                setImageResource(R.drawable.cam_sel_off);
                                        PlaceRouteDriveManager.mGROnOffButtonOnMap.
                                                setImageResource(R.drawable.gr_gray_h);
                                        PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.
                                                setImageResource(R.drawable.cam_sel_off_h);
                                        DrowsinessFaceOverlay.stopAlertSoundAndImage();
                                    }
                        });
                    }
                });

            } else if (mCameraError == 1) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        cwoodGlobalMethod.infoDialogIndex(mActivity, mContext,
                                R.string.main_cam_fail_title,
                                R.string.main_cam_fail_content,
                                new cwoodGlobalMethod.infoDialogClickListener() {
                            @Override
                            public void clickFinished() {
                                // For a main camera failure, first ends any active drive path
                                // recording. The shared recorder reference is cleared only in the
                                // completion callback, once that work reports it has finished.
                                DrivePathRecorder checkRecoding = PlaceRouteDriveManager.mDrivePathRecorder;
                                if(checkRecoding != null) {
                                    checkRecoding.finishPathRecording(new DrivePathRecorder.pathRecordingEndListener() {
                                        @Override
                                        public void recordingJobFinished() {
                                            PlaceRouteDriveManager.mDrivePathRecorder = null;
                                        }
                                    });
                                }
                                ImageButtonClickListener.clickCount_preview = 0;
                                // Sets camera selection to 0, the value startCameraSource uses for
                                // the main camera.
                                ImageButtonClickListener.clickCount_camselect = 0;
                                ImageButtonClickListener.clickCount_lastDisplayMode =
                                        ImageButtonClickListener.clickCount_displayMode;
                                ImageButtonClickListener.clickCount_displayMode = 0;
                                DisplayResourceControlManager.setDisplayMode(false);
                                DisplayResourceControlManager.stopCameraSource();
                                ImageButtonClickListener.previewOnOffButton.
                                        setImageResource(R.drawable.camera_h);
                                ImageButtonClickListener.displayModeButton.
                                        setImageResource(R.drawable.display_mode_off);
                                PlaceRouteDriveManager.mGROnOffButtonIcon.
                                        setImageResource(R.drawable.gr_gray);
                                PlaceRouteDriveManager.mDashcamOnOffButtonIcon.
                                        setImageResource(R.drawable.cam_sel_off);
                                PlaceRouteDriveManager.mGROnOffButtonOnMap.
                                        setImageResource(R.drawable.gr_gray_h);
                                PlaceRouteDriveManager.mDashCamOnOffButtonOnMap.
                                        setImageResource(R.drawable.cam_sel_off_h);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Adds a settings panel straight into the activity's content view, not as a Dialog. Its three
     * checkboxes map to bits 0x04, 0x02 and 0x01 of clickCount_display. Checkbox changes edit the
     * field right away. Cancel restores the value saved on entry, while OK saves it and updates
     * the display button icon. Both buttons remove the panel after a short delay.
     */
    public static void displayElementDialog(){
        final ViewGroup vGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View displaySelectionDialog = LayoutInflater.from(mContext).
                inflate(R.layout.dialog_face_disp_conf_with_ad, null);
        vGroup.addView(displaySelectionDialog);

        displaySelectionDialog.requestFocus();

        cwoodGlobalMethod.attachBackKeyListener(vGroup, displaySelectionDialog, null, null);

        TextView title = (TextView) displaySelectionDialog.findViewById(R.id.dialog_title);
        title.setText(mContext.getResources().getString(R.string.display_selection_title));

        RelativeLayout rooster = (RelativeLayout) displaySelectionDialog.findViewById(R.id.face_disp_rooster);
        RelativeLayout face_info = (RelativeLayout) displaySelectionDialog.findViewById(R.id.face_disp_face_info);
        RelativeLayout face_overlay = (RelativeLayout) displaySelectionDialog.findViewById(R.id.face_disp_face_overlay);

        final TextView cancle_button = (TextView) displaySelectionDialog.findViewById(R.id.cancel_button);
        final TextView ok_button = (TextView) displaySelectionDialog.findViewById(R.id.ok_button);

        // Value saved on entry, which Cancel puts back.
        final int    prev_clickCount_display = clickCount_display;

        ImageView roosterIcon = (ImageView) rooster.findViewById(R.id.front_icon);
        TextView roosterText = (TextView) rooster.findViewById(R.id.description_text);
        CheckBox roosterCheckBox = (CheckBox) rooster.findViewById(R.id.back_checkbox);
        roosterIcon.setImageResource(R.drawable.gr_gray);
        roosterText.setText(mContext.getResources().getString(R.string.display_selection_rooster));
        roosterCheckBox.setChecked((clickCount_display & GR_LOGO_SET_BIT) == GR_LOGO_SET_BIT);
        roosterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets or clears a single bit and keeps the others. For example, unchecking from 7
                // gives 7 & ~4 = 3.
                clickCount_display = isChecked ? clickCount_display | GR_LOGO_SET_BIT :
                        clickCount_display & (~GR_LOGO_SET_BIT);
            }
        });

        ImageView faceInfoIcon = (ImageView) face_info.findViewById(R.id.front_icon);
        TextView faceInfoText = (TextView) face_info.findViewById(R.id.description_text);
        CheckBox faceInfoCheckBox = (CheckBox) face_info.findViewById(R.id.back_checkbox);
        faceInfoIcon.setImageResource(R.drawable.face_rect_h);
        faceInfoText.setText(mContext.getResources().getString(R.string.display_selection_overlay));
        faceInfoCheckBox.setChecked((clickCount_display & DISP_FACE_SET_BIT) == DISP_FACE_SET_BIT);
        faceInfoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clickCount_display = isChecked ? clickCount_display | DISP_FACE_SET_BIT :
                        clickCount_display & (~DISP_FACE_SET_BIT);
            }
        });

        ImageView drowsinessInfoIcon = (ImageView) face_overlay.findViewById(R.id.front_icon);
        TextView drowsinessInfoText = (TextView) face_overlay.findViewById(R.id.description_text);
        CheckBox drowsinessInfoCheckBox = (CheckBox) face_overlay.findViewById(R.id.back_checkbox);
        drowsinessInfoIcon.setImageResource(R.drawable.info_h);
        drowsinessInfoText.setText(mContext.getResources().getString(R.string.display_selection_info));
        drowsinessInfoCheckBox.setChecked((clickCount_display & DISP_INFO_SET_BIT) == DISP_INFO_SET_BIT);
        drowsinessInfoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only this checkbox changes the screen at once, by showing or hiding the info
                // icons before the user confirms.
                clickCount_display = isChecked ? clickCount_display | DISP_INFO_SET_BIT :
                        clickCount_display & (~DISP_INFO_SET_BIT);
                if((clickCount_display & DISP_INFO_SET_BIT) == DISP_INFO_SET_BIT)
                    onBiologicalInfoIconView(true);
                else onBiologicalInfoIconView(false);
            }
        });

        cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(cancle_button,
                        0.8f, 1.0f, 20, 100);
                // The 280 ms delay lets the click animation play before the panel is removed.
                cancle_button.postDelayed(new Runnable() {
                    public void run() {
                        vGroup.removeView(displaySelectionDialog);
                        // Restores the saved bits and brings the info icon visibility back in line
                        // with them. A change made by the info checkbox is also undone.
                        clickCount_display = prev_clickCount_display;
                        if((clickCount_display & DISP_INFO_SET_BIT) == DISP_INFO_SET_BIT)
                            onBiologicalInfoIconView(true);
                        else onBiologicalInfoIconView(false);
                    }
                }, 280);
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(ok_button,
                        0.8f, 1.0f, 20, 100);
                ok_button.postDelayed(new Runnable() {
                    public void run() {
                        vGroup.removeView(displaySelectionDialog);
                        // The off icon is shown only when all bits are clear. Any remaining bit
                        // shows the normal icon.
                        if(clickCount_display == 0)
                            mDisplaySelButton.setImageResource(R.drawable.display_off);
                        else mDisplaySelButton.setImageResource(R.drawable.display);
                        // Saves the setting only on OK. Cancel leaves the stored value as it was.
                        SharedPreference.write(
                                SharedPreference.DISPLAY_CONF, clickCount_display);

                    }
                }, 280);
            }
        });

    }

    /**
     * Shows or hides the top background rectangle and the four icon and text pairs together. GONE
     * removes them from layout. Because setDisplayMode checks whether mBackRectTop is shown, this
     * also changes where the next PIP layout is placed.
     */
    public static void onBiologicalInfoIconView(boolean onoff) {

        if(onoff){
            mBackRectTop.setVisibility(View.VISIBLE);
            mIconHeart_HR.setVisibility(View.VISIBLE);
            mIconEyeStatus.setVisibility(View.VISIBLE);
            mIconSmileStatus.setVisibility(View.VISIBLE);
            mIconHeadStatus.setVisibility(View.VISIBLE);

            mIconHeart_HR_Text.setVisibility(View.VISIBLE);
            mIconEyeStatus_Text.setVisibility(View.VISIBLE);
            mIconSmileStatus_Text.setVisibility(View.VISIBLE);
            mIconHeadStatus_Text.setVisibility(View.VISIBLE);

        }else{

            mBackRectTop.setVisibility(View.GONE);
            mIconHeart_HR.setVisibility(View.GONE);
            mIconEyeStatus.setVisibility(View.GONE);
            mIconSmileStatus.setVisibility(View.GONE);
            mIconHeadStatus.setVisibility(View.GONE);

            mIconHeart_HR_Text.setVisibility(View.GONE);
            mIconEyeStatus_Text.setVisibility(View.GONE);
            mIconSmileStatus_Text.setVisibility(View.GONE);
            mIconHeadStatus_Text.setVisibility(View.GONE);
        }

    }

    /**
     * Applies one screen element chosen by location: 0 alert, 1 brightness, 2 clock, 3 battery, 4
     * display mode. Any other value only invalidates the current frame.
     */
    public static void onControlDisplayResource(int location, boolean onoff) {
        switch (location) {
            case 0: // rooster
                if (onoff) {
                    mRooster_On = true;
                    String text = mAlertTextArray[mCurrentAlertTextIndex];
                    // Speech runs when bit 0x04 of SystemAudioManager.clickCount_audio is set. The
                    // pitch is raised to 2.5 for the alert and then reset to the pitch for the
                    // chosen voice gender (0 selects the female pitch).
                    if ((SystemAudioManager.clickCount_audio & 4) == 4) {
                        mTTS.setPitch(2.5f);
                        mTTS.speak(text, TextToSpeech.QUEUE_ADD, null);

                        if(SystemAudioManager.clickCount_voice_gender == 0)
                            mTTS.setPitch(SystemAudioManager.TTS_FEMALE_PITCH);
                        else
                            mTTS.setPitch(SystemAudioManager.TTS_MALE_PITCH);
                    }
                    // The text and image appear only when the logo bit is set. Speech does not
                    // depend on this bit.
                    if ((clickCount_display & GR_LOGO_SET_BIT) == GR_LOGO_SET_BIT) {
                        mAlertText.setText(text);
                        mAlertImage.setVisibility(View.VISIBLE);
                        mAlertText.setVisibility(View.VISIBLE);
                    }
                } else { // Alert sound off
                    mAlertImage.setVisibility(View.GONE);
                    mAlertText.setVisibility(View.GONE);
                    if (mRooster_On) {
                        // Moves to the next alert text with wraparound. With 5 texts, index 4
                        // becomes 0.
                        mCurrentAlertTextIndex = (mCurrentAlertTextIndex + 1) % mAlertTextArray.length;
                    }
                    mRooster_On = false;
                }
                break;
            case 1: // window brightness
                if(onoff) {
                    DisplaySetManager.winBrightnessOnOFF("dev", 0);
                } else {
                    DisplaySetManager.winBrightnessOnOFF("new", 0.1f);
                }
                break;
            case 2: // clock
                if(onoff) {
                    mCurrentTimeStr = mDateFormatter.format(new Date());
                    mWatchText.setText(mCurrentTimeStr);
                    mWatchImage.setVisibility(View.VISIBLE);
                    mWatchText.setVisibility(View.VISIBLE);
                } else {
                    mWatchImage.setVisibility(View.GONE);
                    mWatchText.setVisibility(View.GONE);
                }
                break;
            case 3: // battery
                if(onoff) {
                    // Pads the percentage to three digits. For example, 7 gives "  7%" and 100
                    // gives "100%".
                    String batteryStr = String.format("%3d%%", BatteryMonitor.mBatteryPercent);
                    mBatteryText.setText(batteryStr);
                    mBatteryImage.setVisibility(View.VISIBLE);
                    mBatteryText.setVisibility(View.VISIBLE);
                } else {
                    mBatteryImage.setVisibility(View.GONE);
                    mBatteryText.setVisibility(View.GONE);
                }
                break;
            case 4: // display mode
                // Only turning this on does anything: it reapplies the current display mode
                // without setting up the camera transform. Turning it off changes nothing.
                if(onoff) setDisplayMode(false);
                break;
            default:
                break;
        }
        curFrameLayoutView.invalidate();
    }

    /**
     * Copies the display and layout mode counters from ImageButtonClickListener. It then shows the
     * matching frame, sets the shared full-size params for the current orientation, and restacks
     * the map, preview, overlay and frame for the chosen mode. In every mode, the bottom banner,
     * alert icons and reward watch are brought forward last, so they stay above everything else.
     */
    protected static void setDisplayMode(boolean configureTransformFlag) {
        mTransformMatrixSetup = configureTransformFlag;
        mDisplayMode = ImageButtonClickListener.clickCount_displayMode;
        mLayoutMode =  ImageButtonClickListener.clickCount_layoutMode;
        // Layout mode 0 shows the configuration frame and any other value shows the navigation
        // frame. curFrameLayoutView follows whichever frame is visible, so later bring-to-front
        // and invalidate calls use that frame.
        if(mLayoutMode == 0) {
            mNaviFrameLayout.setVisibility(View.INVISIBLE);
            mConfigurationFrameLayout.setVisibility(View.VISIBLE);
            curFrameLayoutView = mConfigurationFrameLayout;
        }else{
            mNaviFrameLayout.setVisibility(View.VISIBLE);
            mConfigurationFrameLayout.setVisibility(View.INVISIBLE);
            curFrameLayoutView = mNaviFrameLayout;
        }
        // The short side becomes the width in portrait and the height in landscape. For example,
        // 720x1280 becomes 1280x720 when the screen is landscape.
        int wrapWidth = Math.min(mOrgWidth, mOrgHeight);
        int wrapHeight = Math.max(mOrgWidth, mOrgHeight);

        if (mContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            mOriginalParams.width = wrapWidth;
            mOriginalParams.height = wrapHeight;
        } else {
            mOriginalParams.width = wrapHeight;
            mOriginalParams.height = wrapWidth;
        }

        // Each bringToFront places a view above its siblings, so within each case the view called
        // last ends up on top.
        switch (mDisplayMode) {
            case DISPLAYMODE_OFF:
                mCamSurfacePreview.setVisibility(View.INVISIBLE);
                mCamSurfacePreview.setLayoutParams(mOriginalParams);
                mOverlay.setLayoutParams(mOriginalParams);

                // set alpha value maps fragment
                mViewGM.setAlpha(1.0f);
                mViewGM.bringToFront();
                curFrameLayoutView.bringToFront();

                MainActivity.bottomBannerContainer.bringToFront();
                mAlertIcons.bringToFront();
                mTimeRewardWatch.bringToFront();
                break;
            case DISPLAYMODE_FULL:
                // FULL differs from OFF only in raising the overlay above the map, so detection
                // results show on the map while the preview stays hidden.
                mCamSurfacePreview.setVisibility(View.INVISIBLE);
                mCamSurfacePreview.setLayoutParams(mOriginalParams);
                mOverlay.setLayoutParams(mOriginalParams);

                // set alpha value maps fragment
                mViewGM.setAlpha(1.0f);
                mViewGM.bringToFront();
                mOverlay.bringToFront();
                curFrameLayoutView.bringToFront();

                MainActivity.bottomBannerContainer.bringToFront();
                mAlertIcons.bringToFront();
                mTimeRewardWatch.bringToFront();
                break;
            case DISPLAYMODE_LITE:
                // maps fragment drawn semi-transparent over the camera preview
                float alpha = ((float) ImageButtonClickListener.clickCount_displayAlpha) / 10.0f;
                // The preview is hidden first. It becomes visible again only when the quick menu
                // scroller exists and is not shown, so the preview stays hidden while that menu is
                // open.
                mCamSurfacePreview.setVisibility(View.INVISIBLE);
                mCamSurfacePreview.setLayoutParams(mOriginalParams);
                mOverlay.setLayoutParams(mOriginalParams);

                // set alpha value maps fragment
                mViewGM.setAlpha(alpha);
                mSurfacePreviewParent.bringToFront();
                mCamSurfacePreview.bringToFront();
                mViewGM.bringToFront();
                mOverlay.bringToFront();
                curFrameLayoutView.bringToFront();

                MainActivity.bottomBannerContainer.bringToFront();
                mAlertIcons.bringToFront();
                mTimeRewardWatch.bringToFront();

                if(mTransformMatrixSetup && (mCamSurfacePreview.mCameraSource != null)) {
                    mCamSurfacePreview.mCameraSource.
                            configureTransform_New(mOriginalParams.width, mOriginalParams.height);
                }
                if ((PlaceRouteDriveManager.mQuickMenuHorizontalScroller != null)
                        && !PlaceRouteDriveManager.mQuickMenuHorizontalScroller.isShown()) {
                    mCamSurfacePreview.setVisibility(View.VISIBLE);
                }
                break;
            case DISPLAYMODE_PIP:
                mCamSurfacePreview.setVisibility(View.INVISIBLE);
                // Chooses the PIP position. If the info rectangle or the search bar is showing,
                // the PIP sits on the left with 2 dp and 50 dp margins. If the turn-by-turn card
                // is showing, it sits on the right edge with 1 dp margins. Otherwise it sits on
                // the left with 1 dp margins.
                if ((mBackRectTop != null) && mBackRectTop.isShown()) {
                    adjustPIPSizePosition(2, 50, 0, 0, 0);
                } else if ((PlaceRouteDriveManager.mNaviHomeSearchBarBlock != null)
                        && PlaceRouteDriveManager.mNaviHomeSearchBarBlock.isShown()) {
                    adjustPIPSizePosition(2, 50, 0, 0, 0);
                } else if ((DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now != null) &&
                        DriveInfoDisplaySpeechManager.mTurnByTurnCard_Now.isShown()) {
                    adjustPIPSizePosition(0, 1, 1, 0, 1);
                } else {
                    adjustPIPSizePosition(1, 1, 0, 0, 0);
                }

                // set alpha value maps fragment
                mViewGM.setAlpha(1.0f);

                // The map is raised first and the preview after it, so the small preview sits
                // above the full-screen map.
                mViewGM.bringToFront();
                mSurfacePreviewParent.bringToFront();
                mCamSurfacePreview.bringToFront();
                mOverlay.bringToFront();
                curFrameLayoutView.bringToFront();

                MainActivity.bottomBannerContainer.bringToFront();
                mAlertIcons.bringToFront();
                mTimeRewardWatch.bringToFront();

                if ((PlaceRouteDriveManager.mQuickMenuHorizontalScroller != null)
                        && !PlaceRouteDriveManager.mQuickMenuHorizontalScroller.isShown()) {
                    mCamSurfacePreview.setVisibility(View.VISIBLE);
                }
                break;
            case DISPLAYMODE_PREVIEW:
                // PREVIEW goes back to full size and does not raise the map, so the preview and
                // overlay sit above it.
                mCamSurfacePreview.setVisibility(View.INVISIBLE);
                mCamSurfacePreview.setLayoutParams(mOriginalParams);
                mOverlay.setLayoutParams(mOriginalParams);

                mSurfacePreviewParent.bringToFront();
                mCamSurfacePreview.bringToFront();
                mOverlay.bringToFront();
                curFrameLayoutView.bringToFront();

                MainActivity.bottomBannerContainer.bringToFront();
                mAlertIcons.bringToFront();
                mTimeRewardWatch.bringToFront();

                if(mTransformMatrixSetup && (mCamSurfacePreview.mCameraSource != null)) {
                    mCamSurfacePreview.mCameraSource.
                            configureTransform_New(mOriginalParams.width, mOriginalParams.height);
                }
                if ((PlaceRouteDriveManager.mQuickMenuHorizontalScroller != null)
                        && !PlaceRouteDriveManager.mQuickMenuHorizontalScroller.isShown()) {
                    mCamSurfacePreview.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // Makes the top layout measure and draw again, so the new params and order take effect.
        topLayoutInvalidate();
    }

    /**
     * Does nothing while the preview counter is 0. Otherwise it stops the current source and shows
     * the Play services error dialog if needed, but continues either way. It then starts the
     * selfie camera when selection is 1 and that source exists, or rebuilds the main camera for
     * preview when selection is 0 and a main source exists. Any other selection starts nothing.
     */
    protected static void startCameraSource() {

        if (ImageButtonClickListener.clickCount_preview != 0) {
            stopCameraSource();
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
            if (code != ConnectionResult.SUCCESS) {
                Dialog dlg =
                        GoogleApiAvailability.getInstance().getErrorDialog(mActivity, code, RC_HANDLE_GMS);
                if (dlg != null) {
                    dlg.show();
                }
            }

            // 1: selfie cam, 0: main cam
            if (ImageButtonClickListener.clickCount_camselect == 1
                    && mSelfieCamSource != null) {
                startSelfieCam();
            } else if ((ImageButtonClickListener.clickCount_camselect == 0)
                    && (mMainCamSource != null)){
                startMainCamVideo(null);
            }
        }
    }

    /**
     * Builds a new main camera source for still shots with a fixed 1280x720 at 30 fps. A new
     * detection receiver tied to the overlay is created for each build.
     */
    protected static void startMainCamPicture(Camera2Source.StillShotPrepareFinishListener mListener){
        mTFResultReceiver = new TFDetectResultReceiver(mOverlay);
        mMainCamSource = new Camera2Source.Builder(mActivity, mContext,
                null, mObjectDetectorTF, mTFResultReceiver.mTFDetectListener,
                null, mListener)
                .setRequestedPreviewSize(1280, 720)
                .setFacing(1)
                .setFocusMode(1)
                .setRequestedFps(30.0f)
                .build();
        try {
            // On any exception, the new source is released and cleared, and the failure is
            // reported as a main camera error (code 1), which shows the dialog.
            mCamSurfacePreview.start(mMainCamSource, mOverlay, camera2ErrorCallback);
        } catch(IOException e) {
            mMainCamSource.release();
            mMainCamSource = null;
            cameraErrorHandler(1);
        } catch(Exception e) {
            mMainCamSource.release();
            mMainCamSource = null;
            cameraErrorHandler(1);
        }
    }

    /**
     * Stops the current camera first and then sets the recording flag, so onConfigurationChanged
     * does not restart the preview in the middle of a recording.
     */
    protected static void startMainCamRecord(Camera2Source.MediaRecorderPrepareFinishListener mListener){
        stopCameraSource(); // camera stop
        mIsRecording = true;
        startMainCamVideo(mListener);
    }

    /**
     * Clears the recording flag, so a later configuration change can restart the preview.
     */
    protected static void startMainCamStillShot(Camera2Source.StillShotPrepareFinishListener mListener){
        mIsRecording = false;
        startMainCamPicture(mListener);
    }

    /**
     * A null listener means preview only, at a fixed 1280x720 and 10 fps. With a recorder
     * listener, resolution index 0, 1 or 2 gives 640x480, 1280x720 or 1920x1080 (any other value
     * gives 1920x1080). Frame index 0, 1, 2 or 3 gives 15, 24, 30 or 60 fps (any other value gives
     * 30).
     */
    protected static void startMainCamVideo(Camera2Source.MediaRecorderPrepareFinishListener mListener) {
        mTFResultReceiver = new TFDetectResultReceiver(mOverlay);
        int frameWidth, frameHeight;
        float frameRate;

        if(mListener != null) {
            switch (clickCount_recordResolution) {
                case 0:
                    frameWidth = 640;
                    frameHeight = 480;
                    break;
                case 1:
                    frameWidth = 1280;
                    frameHeight = 720;
                    break;
                case 2:
                default:
                    frameWidth = 1920;
                    frameHeight = 1080;
                    break;
            }
            switch (clickCount_recordFrames) {
                case 1:
                    frameRate = 24.0f;
                    break;
                case 0:
                    frameRate = 15.0f;
                    break;
                case 2:
                default:
                    frameRate = 30.0f;
                    break;
                // A Java switch jumps straight to a matching case whatever the order of the
                // labels, so index 3 reaches this label and gives 60, even though it comes after
                // default.
                case 3:
                    frameRate = 60.0f;
                    break;
            }
        }else{
            frameWidth = 1280;
            frameHeight = 720;
            frameRate = 10.0f;
        }

        // The recorder listener goes in the recorder slot and the still-shot slot is null, the
        // reverse of startMainCamPicture.
        mMainCamSource = new Camera2Source.Builder(mActivity, mContext,
                null, mObjectDetectorTF, mTFResultReceiver.mTFDetectListener,
                mListener, null)
                .setRequestedPreviewSize(frameWidth, frameHeight)
                .setFacing(1)
                .setFocusMode(1)
                .setRequestedFps(frameRate)
                .build();
        try {
            mCamSurfacePreview.start(mMainCamSource, mOverlay, camera2ErrorCallback);
        } catch (IOException e) {
            mMainCamSource.release();
            mMainCamSource = null;
            cameraErrorHandler(1);
        } catch(Exception e) {
            mMainCamSource.release();
            mMainCamSource = null;
            cameraErrorHandler(1);
        }
    }

    /**
     * Reuses the selfie source passed to the constructor instead of building a new one. On failure
     * it releases and clears that source, so startCameraSource stops trying the selfie camera.
     */
    protected static void startSelfieCam() {
        try {
            mCamSurfacePreview.start(mSelfieCamSource, mOverlay, camera2ErrorCallback);
        } catch (IOException e) {
            mSelfieCamSource.release();
            mSelfieCamSource = null;
            cameraErrorHandler(0);
        }  catch(Exception e) {
            mSelfieCamSource.release();
            mSelfieCamSource = null;
            cameraErrorHandler(0);
        }
    }

    /**
     * Stops the preview and releases the current detection receiver. The main camera start methods
     * create a new receiver each time they run.
     */
    protected static void stopCameraSource() {
        mCamSurfacePreview.stop();
        if(mTFResultReceiver != null) mTFResultReceiver.release();

    }

    /**
     * requestLayout picks up the changed layout params and invalidate redraws the new order.
     */
    private static void topLayoutInvalidate() {
        mProjectTopLayout.requestLayout();
        mProjectTopLayout.invalidate();
    }

    /**
     * When the info bit is set, swaps the heart image and shows three values from
     * DrowsinessFaceOverlay with two decimals. For example, 0.2567 becomes " 0.26", with the
     * decimal separator of the default locale. The current frame is invalidated on every tick,
     * whether or not the bit is set.
     */
    @Override
    public void OnTicked() {
        if ((clickCount_display & DISP_INFO_SET_BIT) == DISP_INFO_SET_BIT) {
            if (mToggle_HR) {
                mIconHeart_HR.setImageResource(R.drawable.heart);
                mToggle_HR =  false;
            } else {
                mIconHeart_HR.setImageResource(R.drawable.heart_1);
                mToggle_HR =  true;
            }

            mIconHeart_HR_Text.setText(" HR/V");
            mIconEyeStatus_Text.setText(String.format(" %.2f", DrowsinessFaceOverlay.curEAR));
            mIconSmileStatus_Text.setText(String.format(" %.2f", DrowsinessFaceOverlay.FaceSP));
            mIconHeadStatus_Text.setText(String.format(" %.2f", DrowsinessFaceOverlay.EulerZ));
        }
        curFrameLayoutView.invalidate();
    }

    /**
     * Left empty, so minute ticks have no effect here.
     */
    @Override
    public void OnOneMinuteTicked(){

    }


    /**
     * Applies only when the preview counter is exactly 1. It forces PIP mode and lays the screen
     * out again with the transform, so the PIP size is recomputed for the new orientation. It then
     * restarts the camera unless a recording is in progress.
     */
    protected void onConfigurationChanged(){
        if(ImageButtonClickListener.clickCount_preview == 1) {
            ImageButtonClickListener.clickCount_displayMode = 3;
            DisplayResourceControlManager.setDisplayMode(true);
            if (!DisplayResourceControlManager.mIsRecording) DisplayResourceControlManager.startCameraSource();
        }
    }
}
