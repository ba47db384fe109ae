/*
 * Runs a two-pane translation overlay on top of the main navigation layout. Each pane, source and
 * target, has speech-to-text, text-to-speech, copy, share, clear, edit and full-screen actions,
 * and a scene-text path recognizes text in a photo with the cloud recognizer, outlines it and
 * translates it. The constructor inflates the view and wires most controls to the single onClick
 * switch. It then builds a language list sorted by display description, slides the view in and
 * proxy-clicks the source mic so dictation starts at once. Handlers share state through view tags
 * ("on"/"off" on mics, "s_mic"/"t_mic" on the translate icon, drawable ids on speakers) and
 * through static fields of other classes that hold the chosen languages and the screen lock.
 * backKeyPressed, pauseTranslateService and resumeTranslateService take back presses and activity
 * pause/resume, and finishTranslateService tears everything down and restores the previous TTS
 * voice and rotation lock.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.RecognizedLanguage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import me.drakeet.support.toast.ToastCompat;

import static com.SyvaNo.DrowsinessFaceOverlay.stopAlertSoundAndImage;
import static com.SyvaNo.DisplayResourceControlManager.mCamSurfacePreview;
import static com.SyvaNo.DisplayResourceControlManager.mOverlay;
import static com.SyvaNo.ImageButtonClickListener.clickCount_TranslationSourceLang;
import static com.SyvaNo.ImageButtonClickListener.clickCount_TranslationTargetLang;
import static com.SyvaNo.ImageButtonClickListener.clickCount_layoutMode;
import static com.SyvaNo.ImageButtonClickListener.clickCount_medalConsumeCountForTextScene;
import static com.SyvaNo.ImageButtonClickListener.clickCount_screenRotLock;
import static com.SyvaNo.MainActivity.DrowsinessAlertProhibit;
import static com.SyvaNo.MainActivity.ModeAd_NoAdFlag;
import static com.SyvaNo.MainActivity.mBillMan;
import static com.SyvaNo.MainActivity.mFBUserCurrPoint;
import static com.SyvaNo.MainActivity.mFBUserProfileMan;
import static com.SyvaNo.MainActivity.mUser;

/**
 * Implements View.OnClickListener so one onClick switch, keyed on the tapped view's id, serves
 * every control registered with setOnClickListener(this). The saved-list icons, the exit button
 * and the controls of the full-screen view use their own anonymous listeners instead, so changes
 * to those paths belong in the constructor and in expandTargetSectionFullScreen rather than in the
 * switch.
 */
public class TranslateManager implements View.OnClickListener {

    //  Instance variables
    private static final String TAG = "TranslateMan";
    private Activity mActivity;                  // An instance of Activity
    private Context mContext;                      // An instance of Context
    /**
     * Scaled, EXIF-rotated photo built by detectText; processText reads it to draw outlines and to
     * crop, and finishTranslateService recycles it and sets it to null, which is exactly what
     * processText's null guard detects when a recognition result arrives after the overlay has
     * closed.
     */
    protected Bitmap mBitmapTextInScene;         // An instance of Bitmap
    /**
     * Holds the recognized blocks, each followed by "<br><br>"; an empty string means there is no
     * scene text, and the save, translate and posting paths all test for that before treating the
     * buffer as input.
     */
    private String mTextInSceneTextBuffer;       // For saving the text string for re-translation.
    /**
     * Root of the inflated overlay; finishTranslateService removes it and sets it to null, and the
     * expanded view's exit and backKeyPressed check for null before handing focus back to it.
     */
    private View TranslateServiceView;           // View Object for TranslateService View
    /**
     * The activity's NaviTopLayout; the overlay and every full-screen view are added to it and
     * removed from it, so it must outlive both.
     */
    private ViewGroup mViewGroup;                // An instance of ViewGroup
    /**
     * Inflates both the overlay in the constructor and each full-screen view in
     * expandTargetSectionFullScreen.
     */
    private LayoutInflater mInflater;            // An instance of LayoutInflater

    // Bounding box of the scene text.
    private Point mBoundingBoxLeftTop;
    /**
     * Together with mBoundingBoxLeftTop, written only by CalculateBoundingBox and read by
     * processText as the crop origin; the width and height below are right minus left and bottom
     * minus top after clamping.
     */
    private Point mBoundingBoxRightBottom;
    private int mBoundingBoxWidth;
    private int mBoundingBoxHeight;
    /**
     * Longest side, in pixels, of the bitmap sent to the recognizer; detectText scales both up and
     * down to reach it, so a 4000x3000 photo and a 640x480 photo both become 1280x960 before
     * rotation.
     */
    private final int TEXT_IMAGE_MAX_SIZE = 1280;            // In pixel.
    /**
     * Margin added on every side of the union of all text blocks before cropping, so text near the
     * edge keeps some surrounding image; CalculateBoundingBox clamps the padded box to the bitmap
     * afterwards.
     */
    private final int ALL_BOX_X_PADDING_PIXEL = 38;
    private final int ALL_BOX_Y_PADDING_PIXEL = 38;
    /**
     * One-pixel margin around each block outline drawn in processText, so the stroke sits just
     * outside the recognized glyphs instead of over them.
     */
    private final int ELEMENT_BOX_X_PADDING_PIXEL = 1;
    private final int ELEMENT_BOX_Y_PADDING_PIXEL = 1;
    private final int TEXT_SCENE_SERVICE_PENDING = 1000;

    // In the TranslateService.
    private LinearLayout SourceTargetTopContainer;          // The top container for the source and the target lang layouts
    /**
     * Saved-translation panel; whether it is shown decides whether the back key closes it or moves
     * on to the overlay's exit button.
     */
    private LinearLayout SavedTrListTopBlock;
    private ImageView SavedTrListExitIcon;
    private ImageView SavedTrTextLineIcon;
    private RecyclerView SavedTrListRV;                     // The recyclerview for the saved list.
    /**
     * Created only inside the constructor's delayed runnable, so it is null for the first 530 ms
     * after construction; the ad pause/resume calls and the list re-sorts null-check it for that
     * reason.
     */
    private TranslationSavedAdapter mTranslationSavedAdapter;
    /**
     * Icon row whose children (exit, reward, translate, language selectors, scene text, save,
     * saved list, medal purchase) are all looked up through this block.
     */
    private LinearLayout TranslationServiceIconBlock;
    private RelativeLayout mTransMedalRewardButtonBlock;
    /**
     * Its shown state doubles as the scene-text mode: save and translate treat
     * mTextInSceneTextBuffer as input only while this scroller is shown, and clearing the source
     * pane or tapping a mic hides it.
     */
    private NestedScrollView TextInSceneImageScroller;   // Nestedscrollview for the image for the text in scene
    private ImageView TextInSceneImageView;              // ImageView for the text in scene
    private RelativeLayout SelectSourceLangIconBlock;    // The Source Lang Select Icon Block
    private RelativeLayout SourceLangContentBlock;       // The Source Lang Content Block
    private RelativeLayout StartTranslateIconBlock;      // The Start Translation Icon Block
    private RelativeLayout SelectTargetLangIconBlock;    // The Target Lang Select Icon Block
    private RelativeLayout TargetLangContentBlock;       // The Target Lang Content Block
    /**
     * Hidden by the first real tap on any control routed through onClick; proxy clicks leave it
     * visible.
     */
    private RelativeLayout MicHintTextBlock;
    private RelativeLayout SceneTextIconBlock;
    private RelativeLayout SaveToFileIconBlock;
    private RelativeLayout ShowSavedListIconBlock;
    private RelativeLayout MedalPurchaseIconBlock;
    private ImageView TranslateServiceExitButton;
    protected ImageView TranslationRewardIcon;
    /**
     * Static, so the value is shared across instances; the constructor fills it with the user's
     * current point count.
     */
    protected static TextView TranslationRewardPointTV;
    private LinearLayout TranslationRewardPointBlock;

    // For transferring data between activities
    protected static boolean mTextInSceneShotFlag;   // A flag for image intent
    /**
     * Checked by resumeTranslateService, which copies mEditTextEditedString into the pane named by
     * mWhichEditText and then clears the flag; finishTranslateService clears it too.
     */
    protected static boolean mEditTextEditedFlag;    // For checking if the text in the EditText is edited.
    protected static String mEditTextEditedString;   // The edited text.
    /**
     * Set by openFitSystemWinEdittext; any value other than "source", including the initial empty
     * string, sends the edited text to the target pane.
     */
    private String mWhichEditText;                   // Which EditText is being edited: "source" or "target".


    // Speech
    private SystemAudioManager mSysAudioManager;
    /**
     * Voice in use when this manager was created; finishTranslateService puts it back after
     * restoring SystemAudioManager.mTTSLocale, because the speaker buttons switch the shared
     * engine's language on every tap.
     */
    private Voice mPreviousVoice;

    // System Service
    private Toast mToast;

    // Language Selection
    private String[] mLanguageTitleList;
    private String[] mLangDescriptionList;
    /**
     * After the constructor sorts them by description, the three arrays are index-aligned:
     * position i chosen in the language dialog gives the title, the description written on the
     * name button and the code stored as the source or target language.
     */
    private String[] mLangCodeArray;


    //  In SOURCE dialog content area
    private ImageView SourceSpeakerButton;     // ImageView for Speaker
    /**
     * Shows the source language name and opens the language dialog; the source select icon in the
     * icon row forwards its taps here by proxy click.
     */
    private TextView SourceLangNameButton;     // TextView for source language name
    private ImageView SourceFullScreenButton;  // ImageView for Full Screen
    private ImageView SourceCopyContentButton;
    private ImageView SourceShareContentButton;
    private ImageView SourceClearContentButton;
    private ImageView SourceEditContentButton;
    private EditText SourceLangEditText;    // EditText for source lang
    /**
     * Ring scaled by the recognizer's rms level; it goes back to scale 1 whenever the source mic
     * pauses or is reset.
     */
    private ImageView SourceMicRms;            // The rms for mic
    private ImageView SourceMicButton;         //Image view for the mic
    /**
     * Null until the first source mic tap creates it; the mic handler combines null versus
     * non-null with the mic tag to choose between creating, pausing and resuming.
     */
    private LiveShareSpeechRecgListener mSourceSpeechListener;
    /**
     * Also serves as the spinner for scene-text detection and the translation that follows, not
     * only for source playback.
     */
    private ProgressBar SourceProgressBar;     //  For the progress bar.

    //  In TARGET dialog content area
    private ImageView TargetSpeakerButton;     // ImageView for Speaker
    private TextView TargetLangNameButton;     // TextView for target language name
    private ImageView TargetFullScreenButton;  // ImageView for Full Screen
    private ImageView TargetCopyContentButton;
    private ImageView TargetShareContentButton;
    private ImageView TargetClearContentButton;
    private ImageView TargetEditContentButton;
    private EditText TargetLangEditText;       // EditText for target lang
    private ImageView TargetMicRms;            // The rms for mic
    private ImageView TargetMicButton;         //Image view for the mic
    private LiveShareSpeechRecgListener mTargetSpeechListener;
    private ProgressBar TargetProgressBar;     //  For the progress bar.

    /**
     * Restored in finishTranslateService, because the constructor forces the lock on for as long
     * as the overlay is open.
     */
    private boolean mPreviousScreenRotLock;    // For previous screen rotation lock state.
    /**
     * Set to true just before a performClick; the target handler then skips its press animation
     * and onClick leaves the mic hint shown, and the handler's delayed runnable sets it back to
     * false.
     */
    private boolean mProxyButtonClick;         // For clicking buttons programmatically.
    /**
     * Position of the saved item last loaded into the panes; -1 until a row is picked and reset to
     * 0 after each save.
     */
    private int mSavedItemIndex;               // A value of Saved item index
    /**
     * Saved-list size at the moment a row was picked; a replace-or-new save overwrites the picked
     * row only when the list still has this size, otherwise it adds a new item.
     */
    private int mSavedTotalNum;                // A value of Saved total count
    /**
     * Last full-screen view inflated; backKeyPressed uses it to detect an open full-screen view
     * and remove it.
     */
    private View ExpandedTargetView;           // A view for expanding Target layout to Full Screen

    // PlaceRouteDriveManager
    private PlaceRouteDriveManager mPRDMan;



    //  Constructor
    public TranslateManager(Activity activity, Context context, SystemAudioManager sysAudioManager, boolean onMapButtonClicked,
                            PlaceRouteDriveManager prdMan) {

        mActivity = activity;
        mContext = context;
        mSysAudioManager = sysAudioManager;
        // The PlaceRouteDriveManager supplies the resource file manager for camera files, the
        // navigation reward icon used by the reward proxy click, and the back-reference cleared at
        // the end of finishTranslateService.
        mPRDMan = prdMan;

        // Starts with no scene text, no pending photo or edit result and no proxy click; the flags
        // are static and could still hold values from an earlier instance.
        mTextInSceneTextBuffer = "";
        mTextInSceneShotFlag = false;
        mEditTextEditedFlag = false;
        mWhichEditText = "";
        mProxyButtonClick = false;

        //  The speaker and target languages will be changeable within the activity.

        //  Toast
        if (!mActivity.isFinishing()) {
            // Created only while the activity is alive, so every later use checks mToast for null;
            // each use replaces the text before show(), so the placeholder text is never
            // displayed.
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 123);
        }

        //  Get the voice being used.
        if (SystemAudioManager.mTTS != null) {
            try {
                // Remembers the engine's current voice so finishTranslateService can put it back
                // after the speaker buttons have called setLanguage.
                mPreviousVoice = SystemAudioManager.mTTS.getVoice();
            } catch (Exception e) {
                if (!mActivity.isFinishing()) {
                    if (mToast != null) {
                        mToast.setText("Error in getting the set voice.");
                        mToast.show();
                    }
                }
                // With a null voice, finishTranslateService restores only the language.
                mPreviousVoice = null;
                e.printStackTrace();
            }
        }

        // Host container; the overlay is added here and removed again in finishTranslateService.
        mViewGroup = mActivity.findViewById(R.id.NaviTopLayout);
        mInflater = LayoutInflater.from(mActivity);

        //  Inflate the layout (Include)
        TranslateServiceView = mInflater.inflate(R.layout.speech_rec_translate_dialog_include, null);
        // Added invisible; the constructor runs the slide-in animation on it further down, once
        // all views are wired.
        TranslateServiceView.setVisibility(View.INVISIBLE);

        //  Add the include layout to the main layout.
        mViewGroup.addView(TranslateServiceView);

        // Bounding-box state starts empty and is meaningful only after CalculateBoundingBox runs
        // inside processText.
        mBoundingBoxLeftTop = new Point(0, 0);
        mBoundingBoxRightBottom = new Point(0, 0);
        mBoundingBoxWidth = 0;
        mBoundingBoxHeight = 0;

        //  Point to the location of each icon and content in the include view.
        SourceTargetTopContainer = TranslateServiceView.findViewById(R.id.source_target_lang_content_container);
        TranslationServiceIconBlock = TranslateServiceView.findViewById(R.id.translation_service_icons);
        TextInSceneImageScroller = TranslateServiceView.findViewById(R.id.imageview_nestedscroller);
        TextInSceneImageView = TranslateServiceView.findViewById(R.id.text_in_scene_input_image);
        SourceLangContentBlock = TranslateServiceView.findViewById(R.id.source_lang_content_top);
        TargetLangContentBlock = TranslateServiceView.findViewById(R.id.target_lang_content_top);
        MicHintTextBlock = TranslateServiceView.findViewById(R.id.tr_mic_hint_block);

        // In the saved recyclerview
        SavedTrListTopBlock = TranslateServiceView.findViewById(R.id.tr_saved_list_top_block);
        // The exit icon, the line icon and the list all live inside the saved panel, so they are
        // looked up from it rather than from the overlay root.
        SavedTrListExitIcon = SavedTrListTopBlock.findViewById(R.id.tr_saved_list_exit_button);
        SavedTrTextLineIcon = SavedTrListTopBlock.findViewById(R.id.tr_saved_list_line_button);
        SavedTrListRV = SavedTrListTopBlock.findViewById(R.id.tr_saved_list_recyclerview);
        // Row changes cannot resize the RecyclerView itself, so setHasFixedSize lets adapter
        // updates skip a full relayout of the list.
        SavedTrListRV.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        SavedTrListRV.setLayoutManager(linearLayoutManager);

        // On close button click in the top block.
        SavedTrListExitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SavedTrListExitIcon, 0.7f, 1.0f,
                        20, 100);
                // The hide starts 250 ms after the press animation: the slide-out takes 380 ms and
                // GONE is applied at 400 ms, after which the language panes come back in front and
                // take focus.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateHelper.SlideInOut(SavedTrListTopBlock, false, 0, 380);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //  On visibility finished.
                                SavedTrListTopBlock.setVisibility(View.GONE);
                                SourceTargetTopContainer.bringToFront();
                                SourceTargetTopContainer.requestFocus();
                            }
                        }, 400);
                        if (mTranslationSavedAdapter != null) {
                            // List ads pause as soon as the slide-out starts rather than after the
                            // panel is gone.
                            mTranslationSavedAdapter.pauseAdapterAds();
                        }
                    }
                }, 250);
            }
        });

        // On line button click in the top block.
        SavedTrTextLineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SavedTrTextLineIcon, 0.7f, 1.0f,
                        20, 100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SavedTrListRV != null && mTranslationSavedAdapter != null) {
                            // Toggles the row line limit between 6 and 2; any current value other
                            // than 6 switches to 6, and the icon image changes with it.
                            if (mTranslationSavedAdapter.getTextMaxLines() == 6) {
                                mTranslationSavedAdapter.setTextMaxLines(2);
                                SavedTrTextLineIcon.setImageResource(R.drawable.navigation_drawer);
                            } else {
                                mTranslationSavedAdapter.setTextMaxLines(6);
                                SavedTrTextLineIcon.setImageResource(R.drawable.reduce_lines);
                            }
                            // Re-setting the same adapter makes the RecyclerView drop and rebind
                            // its rows, so the new line limit also reaches rows already on screen.
                            SavedTrListRV.setAdapter(SavedTrListRV.getAdapter());
                        }
                    }
                }, 250);
            }
        });

        // On icon button click in the TranslationServiceIconBlock
        TranslateServiceExitButton = TranslationServiceIconBlock.findViewById(R.id.translate_exit_button);
        TranslateServiceExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  Add click sound and shrink and enlarge image.
                if (!mProxyButtonClick) {
                    animateHelper.ClickIconScaleUpDownAlpha(TranslateServiceExitButton, 0.7f, 1.0f,
                            20, 100);
                }
                // After 250 ms the proxy flag is cleared, the keyboard hidden and the overlay slid
                // out over 500 ms; at 530 ms, just after the slide ends, the camera preview is
                // restored when needed and finishTranslateService releases everything.
                TranslateServiceExitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  Reset the proxy click flag.
                        mProxyButtonClick = false;

                        //  Hide the soft keyboard if it shows.
                        PlaceSearchActivity.hideKeyboard(mActivity, mContext);

                        //  Slide out animation
                        animateHelper.SlideInOut(TranslateServiceView, false, 1, 500);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //  Slide the camera preview back in on the map layout.
                                if (onMapButtonClicked && clickCount_layoutMode == 1) {
                                    animateHelper.SlideInOut(mCamSurfacePreview, true, 0, 600);
                                    animateHelper.SlideInOut(mOverlay, true, 0, 600);
                                }
                                finishTranslateService();
                            }
                        }, 530);
                    }
                }, 250);
            }
        });

        // On reward block
        TranslationRewardPointBlock = TranslationServiceIconBlock.findViewById(R.id.translation_quick_reward_point_block);
        TranslationRewardIcon = TranslationRewardPointBlock.findViewById(R.id.translation_quick_reward_medal_icon);
        TranslationRewardPointTV = TranslationRewardPointBlock.findViewById(R.id.translation_quick_reward_point_tv);
        // Shows the user's current reward point count beside the medal icon.
        TranslationRewardPointTV.setText(Integer.toString(mFBUserCurrPoint));

        mTransMedalRewardButtonBlock = TranslationServiceIconBlock.findViewById(R.id.trans_medal_reward_button_block);
        // Routed through onClick, which proxy-clicks the navigation reward icon held by
        // PlaceRouteDriveManager.
        mTransMedalRewardButtonBlock.setOnClickListener(this);

        //  The icon in the center
        StartTranslateIconBlock = TranslationServiceIconBlock.findViewById(R.id.start_translation_icon_block);
        // The tag on this block records which pane's mic was tapped last: "s_mic" translates the
        // source text into the target language, "t_mic" the target text into the source language,
        // and the initial "not_set" only produces a toast.
        StartTranslateIconBlock.setOnClickListener(this);

        //  For the state of the voice recognition if the mic is on.
        StartTranslateIconBlock.setTag("not_set");

        //  On Source Lang icon click
        SelectSourceLangIconBlock = TranslationServiceIconBlock.findViewById(R.id.source_lang_select_icon_block);
        SelectSourceLangIconBlock.setOnClickListener(this);

        //  On Target Lang icon click
        SelectTargetLangIconBlock = TranslationServiceIconBlock.findViewById(R.id.target_lang_select_icon_block);
        SelectTargetLangIconBlock.setOnClickListener(this);

        //  On SceneText icon click
        SceneTextIconBlock = TranslationServiceIconBlock.findViewById(R.id.scene_text_icon_block);

        //  On save icon click
        SaveToFileIconBlock = TranslationServiceIconBlock.findViewById(R.id.dictation_save_icon_block);

        //  On show saved list icon click
        ShowSavedListIconBlock = TranslationServiceIconBlock.findViewById(R.id.show_saved_list_icon_block);

        SceneTextIconBlock.setOnClickListener(this);
        SaveToFileIconBlock.setOnClickListener(this);
        ShowSavedListIconBlock.setOnClickListener(this);

        //  Medal purchase
        MedalPurchaseIconBlock = TranslationServiceIconBlock.findViewById(R.id.medal_purchase_icon_block);
        MedalPurchaseIconBlock.setOnClickListener(this);

        //  Language setup to get the array of the target language codes for Google Cloud Translation service

        String[] langCodes = mContext.getResources().getStringArray(R.array.translation_target_lang_item_array);
        // Raw codes from resources, in resource order; the sorted order replaces them below.
        mLangCodeArray = langCodes;

        //  Initialize the arrays which contain the language titles.
        mLanguageTitleList = new String[langCodes.length];    // Title list for position
        // Sized from the resource array, then replaced after sorting, by shorter arrays if two
        // codes share a description.
        mLangDescriptionList = new String[langCodes.length];  // Description list for option name

        //  Get the default device lang
        String deviceLang = Locale.getDefault().getLanguage();

        //  Using Map Collection
        Map<String, String> treeUnsorted_1 = new HashMap<>();
        // Two maps keyed by the same description strings so that, once sorted, titles and codes
        // come out in the same order; a description shared by two codes keeps only the later code,
        // because put() overwrites the earlier entry.
        Map<String, String> treeUnsorted_2 = new HashMap<>();

        //  Get the proper title of each language.
        for (int langCodeIndex = 0; langCodeIndex < mLangCodeArray.length; langCodeIndex++) {

            String langCode = mLangCodeArray[langCodeIndex];
            Locale locale;
            // Codes shorter than four characters are language-only; longer ones are read as
            // language plus region, e.g. "zh-TW" gives language "zh" and region "TW", so such
            // codes must be at least five characters with the region at positions 3 and 4.
            if (langCode.length() < 4) {
                locale = new Locale(langCode);
            } else {
                locale = new Locale(langCode.substring(0, 2), langCode.substring(3, 5), "");
            }

            //  Setting each title and  description of the languages
            mLanguageTitleList[langCodeIndex] = locale.getDisplayName(locale);
            // The description is a language name in the device's default locale; the raw code,
            // region included, is passed as the language and deviceLang only fills the country
            // slot, which getDisplayLanguage does not use.
            mLangDescriptionList[langCodeIndex] = new Locale(langCode, deviceLang).getDisplayLanguage();
            treeUnsorted_1.put(mLangDescriptionList[langCodeIndex], mLanguageTitleList[langCodeIndex]);
            treeUnsorted_2.put(mLangDescriptionList[langCodeIndex], mLangCodeArray[langCodeIndex]);
        }

        //  Using Tree Map which is inherited from SortedMap and always be sorted.
        Map<String, String> treeMap_1 = new TreeMap<>(treeUnsorted_1);
        // TreeMap orders its keys in natural String order, so the value arrays follow the
        // alphabetical order of the descriptions, and index i of titles and descriptions always
        // names one language.
        mLanguageTitleList = treeMap_1.values().toArray(new String[0]);
        mLangDescriptionList = treeMap_1.keySet().toArray(new String[0]);

        Map<String, String> treeMap_2 = new TreeMap<>(treeUnsorted_2);
        // Same key set as treeMap_1, so these codes line up with the sorted titles and
        // descriptions; this alignment is what the language dialog's position lookup depends on.
        mLangCodeArray = treeMap_2.values().toArray(new String[0]);

        //  Point to the location of each icon and content in the include view.
        SourceSpeakerButton = SourceLangContentBlock.findViewById(R.id.s_speaker_button);
        SourceLangNameButton = SourceLangContentBlock.findViewById(R.id.s_language_in_card);
        SourceFullScreenButton = SourceLangContentBlock.findViewById(R.id.s_full_screen_button);
        SourceCopyContentButton = SourceLangContentBlock.findViewById(R.id.s_copy_contents_button);
        SourceShareContentButton = SourceLangContentBlock.findViewById(R.id.s_share_contents_button);
        SourceClearContentButton = SourceLangContentBlock.findViewById(R.id.s_clear_contents_button);
        SourceEditContentButton = SourceLangContentBlock.findViewById(R.id.s_edit_contents_button);
        SourceLangEditText = SourceLangContentBlock.findViewById(R.id.s_edittext);
        // The panes are read-only but selectable: with no cursor and no key listener, text changes
        // only through speech, translation, the edit activity or a loaded saved item.
        SourceLangEditText.setCursorVisible(false);
        SourceLangEditText.setKeyListener(null);
        SourceLangEditText.setTextIsSelectable(true);
        SourceMicRms = SourceLangContentBlock.findViewById(R.id.s_start_speech_mic_rms);
        SourceMicButton = SourceLangContentBlock.findViewById(R.id.s_start_speech_mic);
        SourceProgressBar = SourceLangContentBlock.findViewById(R.id.translation_source_progress_bar);

        // Speaker tags hold drawable ids; the speaker handlers compare the tag with stop_play to
        // tell a playing pane from an idle one.
        SourceSpeakerButton.setOnClickListener(this);

        /*
         *  SOURCE LANGUAGE SPEAKER TRUE IMAGE STATE
         */
        SourceSpeakerButton.setTag(R.drawable.sound_h);

        SourceLangNameButton.setOnClickListener(this);
        SourceFullScreenButton.setOnClickListener(this);
        SourceCopyContentButton.setOnClickListener(this);
        SourceShareContentButton.setOnClickListener(this);
        SourceClearContentButton.setOnClickListener(this);
        SourceEditContentButton.setOnClickListener(this);
        SourceMicButton.setOnClickListener(this);

        /*
         *  SOURCE LANGUAGE MIC FALSE IMAGE STATE
         */
        SourceMicButton.setTag("off");

        //  Point to the location of each icon and content in the include view.
        TargetSpeakerButton = TargetLangContentBlock.findViewById(R.id.t_speaker_button);
        TargetLangNameButton = TargetLangContentBlock.findViewById(R.id.t_language_in_card);
        TargetFullScreenButton = TargetLangContentBlock.findViewById(R.id.t_full_screen_button);
        TargetCopyContentButton = TargetLangContentBlock.findViewById(R.id.t_copy_contents_button);
        TargetShareContentButton = TargetLangContentBlock.findViewById(R.id.t_share_contents_button);
        TargetClearContentButton = TargetLangContentBlock.findViewById(R.id.t_clear_contents_button);
        TargetEditContentButton = TargetLangContentBlock.findViewById(R.id.t_edit_contents_button);
        TargetLangEditText = TargetLangContentBlock.findViewById(R.id.t_edittext);
        TargetLangEditText.setCursorVisible(false);
        TargetLangEditText.setKeyListener(null);
        TargetLangEditText.setTextIsSelectable(true);
        TargetMicRms = TargetLangContentBlock.findViewById(R.id.t_start_speech_mic_rms);
        TargetMicButton = TargetLangContentBlock.findViewById(R.id.t_start_speech_mic);
        TargetProgressBar = TargetLangContentBlock.findViewById(R.id.translation_target_progress_bar);

        TargetSpeakerButton.setOnClickListener(this);

        /*
         *  TARGET LANGUAGE SPEAKER TRUE IMAGE STATE
         */
        TargetSpeakerButton.setTag(R.drawable.sound_h);

        TargetLangNameButton.setOnClickListener(this);
        TargetFullScreenButton.setOnClickListener(this);
        TargetCopyContentButton.setOnClickListener(this);
        TargetShareContentButton.setOnClickListener(this);
        TargetClearContentButton.setOnClickListener(this);
        TargetEditContentButton.setOnClickListener(this);
        TargetMicButton.setOnClickListener(this);

        /*
         *  TARGET LANGUAGE MIC FALSE IMAGE STATE
         */
        TargetMicButton.setTag("off");

        //  Set speaker and target languages
        //  Speaker
        if (clickCount_TranslationSourceLang != null) {
            //  Set locale by the source language code. If there is no country information, don't combine it.
            Locale sourceLocale;
            // Same code parsing as the language list; the name button shows only the language part
            // in the default locale, so a regional code displays its base language name.
            if (clickCount_TranslationSourceLang.length() < 4) {
                sourceLocale = new Locale(clickCount_TranslationSourceLang);
            } else {
                sourceLocale = new Locale(clickCount_TranslationSourceLang.substring(0, 2),
                        clickCount_TranslationSourceLang.substring(3, 5), "");
            }
            SourceLangNameButton.setText(sourceLocale.getDisplayLanguage());
        } else {
            // With no stored choice, this falls back to English and writes it into the shared
            // static, so later speech, TTS and translation calls always have a code.
            clickCount_TranslationSourceLang = "en";
            Locale sourceLocale = new Locale(clickCount_TranslationSourceLang);
            SourceLangNameButton.setText(sourceLocale.getDisplayLanguage());
        }

        //  Target
        Locale targetLocale;
        if (clickCount_TranslationTargetLang != null) {
            if (clickCount_TranslationTargetLang.length() < 4)
                targetLocale = new Locale(clickCount_TranslationTargetLang);
            else {
                targetLocale = new Locale(clickCount_TranslationTargetLang.substring(0, 2),
                        clickCount_TranslationTargetLang.substring(3, 5), "");
            }
            TargetLangNameButton.setText(targetLocale.getDisplayLanguage());
        } else {
            // Same English fallback for the target language.
            clickCount_TranslationTargetLang = "en";
            targetLocale = new Locale(clickCount_TranslationTargetLang);
            TargetLangNameButton.setText(targetLocale.getDisplayLanguage());
        }

        //  Slide in animation
        animateHelper.SlideInOut(TranslateServiceView, true, 1, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //  Request Focus
                TranslateServiceView.requestFocus();

                //  Handle the back key for the service view.
                cwoodGlobalMethod.attachBackKeyListener(mViewGroup, TranslateServiceView, 1,
                        new cwoodGlobalMethod.backKeyActionFinishListener() {
                            @Override
                            public void viewOutFinished() {
                                //  Slide the camera preview back in on the map layout.
                                if (onMapButtonClicked && clickCount_layoutMode == 1) {
                                    animateHelper.SlideInOut(mCamSurfacePreview, true, 0, 600);
                                    animateHelper.SlideInOut(mOverlay, true, 0, 600);
                                }
                                finishTranslateService();
                            }
                        });

                // Clears the activity-wide slide-in flag now that the overlay is in place.
                MainActivity.nowSlideInFlag = false;

                //  For automatic speech-to-text
                //  Call click method explicitly
                //  First, do proxy click for the lang(index) as input.
                mProxyButtonClick = true;

                //  performClick() plays the click sound unless sound effects are disabled on the view.
                SourceMicButton.setSoundEffectsEnabled(false);
                // With the proxy flag set, this tap skips the press animation, and because the mic
                // tag is "off" with no listener yet, the handler creates the source speech
                // listener, so dictation in the source language starts as soon as the overlay
                // appears.
                SourceMicButton.performClick();
                SourceMicButton.setSoundEffectsEnabled(true);

                if (onMapButtonClicked) {

                    //  Turn off the camera light
                    DisplaySetManager.light_turn_off_set_previous();
                    // In layout mode 1 the camera preview and its overlay slide out over 200 ms;
                    // the exit path slides them back in under the same condition.
                    if (clickCount_layoutMode == 1) {
                        animateHelper.SlideInOut(mCamSurfacePreview, false, 0, 200);
                        animateHelper.SlideInOut(mOverlay, false, 0, 200);
                    }

                    // 880 ms later the drowsiness alert sound and image are stopped and the alert
                    // prohibition is cleared.
                    mCamSurfacePreview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopAlertSoundAndImage();

                            //  Clear the drowsiness alert prohibition.
                            DrowsinessAlertProhibit = false;
                        }
                    }, 880);
                }

                //  Define the instance of saved list adapter and requestFocus
                mSavedItemIndex = -1;
                // -1 for both means no saved item is loaded, so the first replace-or-new save
                // cannot match the list size and always adds a new item.
                mSavedTotalNum = -1;
                // Clicking a saved row loads both texts and languages into the panes, persists the
                // languages, stops both mics and drops their listeners so the next mic tap builds
                // them with the new locales, then closes the list.
                mTranslationSavedAdapter = new TranslationSavedAdapter(mActivity, mContext,
                        new TranslationSavedAdapter.TranslationSavedInterface() {
                            @Override
                            public void onSavedItemClick(ArrayList<TranslationSavedAdapter.TranslationSaved> list, int clickedIndex) {

                                //  Visibility gone for textinscene scroller
                                TextInSceneImageScroller.setVisibility(View.GONE);

                                //  Saved the saved item index and total num
                                mSavedItemIndex = clickedIndex;
                                // Snapshot of the list size, which the save handler compares with
                                // the current count. E.g. picking row 3 of 10 stores 3 and 10; if
                                // another save has made the list 11 long, the next save is added
                                // as a new item instead of overwriting row 3.
                                mSavedTotalNum = mTranslationSavedAdapter.getItemCount();

                                //  Fetch the data from the arraylist
                                TranslationSavedAdapter.TranslationSaved translationSaved = list.get(clickedIndex);

                                //  Reset source lang
                                SourceLangNameButton.setText(translationSaved.getSourceLangName());
                                // The loaded pair becomes the current language choice and is
                                // persisted, just as a choice from the language dialog would be.
                                clickCount_TranslationSourceLang = translationSaved.getSourceLangCode();
                                SharedPreference.write(SharedPreference.TRANSLATION_SOURCE_LANG, clickCount_TranslationSourceLang);

                                if (mSourceSpeechListener != null) {
                                    // Any running listener is finished first, since it was built
                                    // for a language that may differ from the loaded one.
                                    mSourceSpeechListener.finishListening();
                                }
                                SourceLangEditText.setText(translationSaved.getSourceLangText());
                                SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                                SourceMicRms.setScaleX(1.f);
                                SourceMicRms.setScaleY(1.f);
                                SourceMicButton.setTag("off");
                                // A null listener together with the "off" tag routes the next mic
                                // tap to the create branch, so recognition uses the loaded
                                // language.
                                mSourceSpeechListener = null;

                                //  Reset Target lang
                                TargetLangNameButton.setText(translationSaved.getTargetLangName());
                                clickCount_TranslationTargetLang = translationSaved.getTargetLangCode();
                                SharedPreference.write(SharedPreference.TRANSLATION_TARGET_LANG, clickCount_TranslationTargetLang);

                                if (mTargetSpeechListener != null) {
                                    mTargetSpeechListener.finishListening();
                                }
                                TargetLangEditText.setText(translationSaved.getTargetLangText());
                                TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                                TargetMicRms.setScaleX(1.f);
                                TargetMicRms.setScaleY(1.f);
                                TargetMicButton.setTag("off");
                                mTargetSpeechListener = null;

                                // Closes the list at once, without the slide-out used by its exit
                                // icon.
                                SavedTrListTopBlock.setVisibility(View.GONE);
                                SourceTargetTopContainer.bringToFront();
                                SourceTargetTopContainer.requestFocus();
                                if (mTranslationSavedAdapter != null) {
                                    mTranslationSavedAdapter.pauseAdapterAds();
                                }
                            }
                        });
                // The adapter is attached only after the 530 ms delay; until then the list has
                // none.
                SavedTrListRV.setAdapter(mTranslationSavedAdapter);
            }
        }, 530);

        //  Get the previous screen rotation lock state.
        mPreviousScreenRotLock = clickCount_screenRotLock;

        //  Make screen rotation lock.
        clickCount_screenRotLock = true;
        // Forces the rotation lock on while the overlay is open; the previous value saved just
        // above is restored in finishTranslateService.
        DisplaySetManager.lockScreenOrientation(clickCount_screenRotLock);
    }

    //  For calculation the bounding box.
    private void CalculateBoundingBox(List<Point> polygonPointerList, int limitW, int limitH) {

        // The sentinels let the first point set every extreme. Worked example on a 640x480 bitmap
        // with points (100,50), (300,120), (20,400), (600,450): x spans 20..600 and y 50..450;
        // after the 38 px margin, x is -18..638 and y 12..488; clamped, that gives left 0, top 12,
        // right 638 and bottom 480, so width 638 and height 468.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        // processText passes the points in pairs, each block's padded top-left and bottom-right,
        // so the scan yields the union rectangle of all blocks.
        int PointerListSize = polygonPointerList.size();
        for (int j = 0; j < PointerListSize; j++) {
            if (polygonPointerList.get(j).x < minX) {
                minX = polygonPointerList.get(j).x;
            }
            if (polygonPointerList.get(j).y < minY) {
                minY = polygonPointerList.get(j).y;
            }
            if (polygonPointerList.get(j).x > maxX) {
                maxX = polygonPointerList.get(j).x;
            }
            if (polygonPointerList.get(j).y > maxY) {
                maxY = polygonPointerList.get(j).y;
            }
        }
        //  Set padding to the boundingbox.
        minX = minX - ALL_BOX_X_PADDING_PIXEL;
        maxX = maxX + ALL_BOX_X_PADDING_PIXEL;
        minY = minY - ALL_BOX_Y_PADDING_PIXEL;
        maxY = maxY + ALL_BOX_Y_PADDING_PIXEL;

        //  Set the final BoundingBox size
        int AdjustedLeft = Math.max(0, minX);
        // Each edge is clamped into 0..limitW or 0..limitH so the crop stays inside the bitmap.
        // With an empty list the sentinels survive: left clamps to limitW and right to 0, the
        // width turns negative, and processText's createBitmap throws IllegalArgumentException,
        // which its catch reports as a translation failure.
        int AdjustedTop = Math.max(0, minY);
        int AdjustedRight = Math.max(0, maxX);
        int AdjustedBottom = Math.max(0, maxY);
        AdjustedLeft = Math.min(AdjustedLeft, limitW);
        AdjustedTop = Math.min(AdjustedTop, limitH);
        AdjustedRight = Math.min(AdjustedRight, limitW);
        AdjustedBottom = Math.min(AdjustedBottom, limitH);

        mBoundingBoxLeftTop.set(AdjustedLeft, AdjustedTop);
        mBoundingBoxRightBottom.set(AdjustedRight, AdjustedBottom);
        mBoundingBoxWidth = AdjustedRight - AdjustedLeft;
        mBoundingBoxHeight = AdjustedBottom - AdjustedTop;
        if ((AdjustedLeft + mBoundingBoxWidth) > limitW) {
            mBoundingBoxWidth = limitW - AdjustedLeft;
        }

        if ((AdjustedTop + mBoundingBoxHeight) > limitH) {
            mBoundingBoxHeight = limitH - AdjustedTop;
        }

    }   //  End boundingbox calculator

    //  Clear resources related to the RecyclerView object for finish.
    private void clearRecyclerViewResources() {

        //  Release the adapter and the cached views.
        if (SavedTrListRV != null) {
            // Called from finishTranslateService after the adapter's ads are cleared; it removes
            // scroll listeners, empties the recycled pool, drops laid-out children and detaches
            // the adapter, so the RecyclerView holds no rows once the overlay is removed.
            SavedTrListRV.clearOnScrollListeners();   // Remove the scroll listeners.
            SavedTrListRV.getRecycledViewPool().clear();  // Clear the recycled view pool.
            SavedTrListRV.removeAllViewsInLayout();       // Remove all views in the container view.
            SavedTrListRV.setAdapter(null);    // Release the instance of the adapter.
        }
    }

    //  For copying the data to clipboard.
    private void copyToClipboard(String inputString) {

        // Puts the text on the clipboard as a plain-text clip labelled "Text Label", replacing the
        // current primary clip; an empty pane copies an empty string and still shows the done
        // toast.
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Text Label", inputString);
        clipboardManager.setPrimaryClip(clipData);

        //  Toast message for done
        if (!mActivity.isFinishing()) {
            if (mToast != null) {
                mToast.setText(mContext.getResources().getString(R.string.translation_clipboard));
                mToast.show();
            }
        }
    }

    //  For the text form scene text translation.
    private void detectText(Uri photoImageUri) {

        //  Progress Visibility Visible.
        SourceProgressBar.bringToFront();
        // The source progress bar doubles as the scene-text spinner; the failure paths below hide
        // it, and so do the translation callbacks in postTextFromPhotoHttpTranslation.
        SourceProgressBar.setVisibility(View.VISIBLE);

        FirebaseVisionImage image;
        try {
            ExifInterface exifInterface;
            Bitmap bitmap;
            // A picked image arrives as a content Uri. With null, the photo is read from the
            // camera output of the resource manager at index 17, whose file path also supplies the
            // EXIF data.
            if (photoImageUri != null) {
                InputStream in = mContext.getContentResolver().openInputStream(photoImageUri);
                exifInterface = new ExifInterface(in);
                // The opened stream feeds only the EXIF reader; the bitmap is decoded separately
                // from the same Uri.
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), photoImageUri);
            } else {

                //  Get the photo image path from the real camera file.
                exifInterface = new ExifInterface(mPRDMan.mResFileManager.getPath(17));

                //  Set the real camera uri from the resource file manager
                Uri realCamUri = mPRDMan.mResFileManager.getURI(17);
                // Bitmap from the camera file's Uri at the same resource index, so the EXIF data
                // and the pixels come from one file.
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), realCamUri);
            }

            //  Image orientation
            int rotationDegree = exifInterface.getRotationDegrees();

            //  Image processing
            int origWidth = bitmap.getWidth();
            int origHeight = bitmap.getHeight();

            //  Scale so that the longer side fits TEXT_IMAGE_MAX_SIZE; the rotation is applied in the matrix.
            float scaleWidth = ((float) TEXT_IMAGE_MAX_SIZE) / origWidth;

            //  Height
            float scaleHeight = ((float) TEXT_IMAGE_MAX_SIZE) / origHeight;
            // The smaller of the two ratios fits the longer side to 1280: a 4000x3000 photo gives
            // 0.32 and 1280x960, while a 640x480 photo gives 2.0 and is enlarged to 1280x960.
            float bitmapScale = Math.min(scaleWidth, scaleHeight);

            // Scaling and the EXIF rotation read above (0, 90, 180 or 270 degrees) go into one
            // matrix, so createBitmap does a single filtered pass; a 90-degree rotation turns
            // 1280x960 into 960x1280, with the text upright for the recognizer.
            Matrix matrix = new Matrix();
            matrix.postScale(bitmapScale, bitmapScale);
            matrix.postRotate(rotationDegree);

            mBitmapTextInScene = Bitmap.createBitmap(bitmap, 0, 0, origWidth, origHeight, matrix, true);
            // The recognizer gets the scaled and rotated bitmap, so block coordinates match
            // mBitmapTextInScene, which processText draws on and crops.
            image = FirebaseVisionImage.fromBitmap(mBitmapTextInScene);

        } catch (IOException e) {
            // An I/O failure hides the spinner and gives up without a toast.
            SourceProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
            return;
        }

        //  Reward point consuming
        if (mFBUserCurrPoint <= 0) {
            // The point check runs after decoding, so a user with zero or fewer points never
            // reaches the recognizer; an info dialog with the reward point title and content is
            // shown instead.
            if (!mActivity.isFinishing())
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.reward_point_title, R.string.reward_point_content);

            //  Make visibility gone for the translation progressbar.
            SourceProgressBar.setVisibility(View.GONE);
            return;
        }

        // Recognition runs asynchronously on the cloud recognizer; on success processText draws
        // and translates, and only then are points deducted, by passing the negated per-scene
        // consume count to userPointDown.
        FirebaseVision.getInstance().getCloudTextRecognizer()
                .processImage(image)
                .addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
                    @Override
                    public void onSuccess(@NonNull FirebaseVisionText firebaseVisionText) {
                        // processText runs first, and the point deduction follows even when it
                        // finds no text blocks.
                        processText(firebaseVisionText);

                        // If success, decrease the point.
                        mFBUserProfileMan.userPointDown(-clickCount_medalConsumeCountForTextScene);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        //  Make visibility gone for the translation progressbar.
                        SourceProgressBar.setVisibility(View.GONE);
                        // On recognition failure the spinner is hidden and a toast shown; no
                        // points are taken.
                        if (!mActivity.isFinishing()) {
                            if (mToast != null) {
                                mToast.setText("Failed to extract text from the scene.");
                                mToast.show();
                            }
                        }
                        e.getMessage();
                    }
                });

    }

    /**
     * Entry used by resumeTranslateService; a null Uri means the camera output file.
     */
    private void doTextInSceneTranslation(Uri photoImageUri) {
        detectText(photoImageUri);
    }

    //  Expand the target text view to full screen.
    //  Upper or lower dialog. Source is upper. Target is lower.
    private void expandTargetSectionFullScreen(String upper_or_lower) {

        // Each call inflates a fresh view and replaces ExpandedTargetView; the text is a snapshot
        // of the chosen pane and is never written back to it.
        ExpandedTargetView = mInflater.inflate(R.layout.speech_rec_translate_full_screen, null);
        mViewGroup.addView(ExpandedTargetView);

        //  Point to the location of each icon and content in the include view.
        EditText expandViewEditText = ExpandedTargetView.findViewById(R.id.edit_dialog_edittext);
        String setText;
        // "lower" selects the target pane; any other value selects the source pane.
        if (upper_or_lower.equals("lower"))
            setText = TargetLangEditText.getText().toString();
        else
            setText = SourceLangEditText.getText().toString();
        expandViewEditText.setText(setText);

        // Read-only but selectable, the same as the small panes.
        expandViewEditText.setCursorVisible(false);
        expandViewEditText.setKeyListener(null);
        expandViewEditText.setTextIsSelectable(true);

        ProgressBar expandProgressBar = ExpandedTargetView.findViewById(R.id.expand_progress_bar);

        ImageView expandViewSpeakerButton = ExpandedTargetView.findViewById(R.id.expand_speaker_button);

        /*
         *  SOURCE LANGUAGE SPEAKER TRUE IMAGE STATE
         */
        expandViewSpeakerButton.setTag(R.drawable.sound_h);
        // Has its own play/stop toggle for the expanded text and uses the speaker's tag as state:
        // sound_h means idle, stop_play means speaking.
        expandViewSpeakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(expandViewSpeakerButton, 0.7f, 1.0f,
                        20, 100);
                expandViewSpeakerButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  TTS (Text to speech)
                        if (SystemAudioManager.mTTS != null) {
                            // The language follows the pane the view was opened from; setLanguage
                            // on the shared engine also changes it for the small speakers, which
                            // is why finishTranslateService restores the original language and
                            // voice.
                            Locale ttsLocale = new Locale(upper_or_lower.equals("lower") ? clickCount_TranslationTargetLang : clickCount_TranslationSourceLang);
                            int result = SystemAudioManager.mTTS.setLanguage(ttsLocale);

                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                if (!mActivity.isFinishing()) {
                                    if (mToast != null) {
                                        mToast.setText("No TTS Language.");
                                        mToast.show();
                                    }
                                }
                            } else {
                                // A second tap while speaking only stops: the engine is stopped
                                // and the listener removed before the icon is reset, so a pending
                                // callback cannot flip the icon back.
                                if (expandViewSpeakerButton.getTag().equals(R.drawable.stop_play)) {
                                    expandProgressBar.setVisibility(View.GONE);
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    expandViewSpeakerButton.setImageResource(R.drawable.sound_h);
                                    expandViewSpeakerButton.setTag(R.drawable.sound_h);
                                } else {
                                    expandProgressBar.setVisibility(View.VISIBLE);
                                    // Progress callbacks arrive on a TTS thread, so each posts its
                                    // view changes through runOnUiThread; onStart shows the stop
                                    // icon and hides the spinner, while onDone and onError detach
                                    // the listener and restore the idle icon.
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onDone(String s) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    expandViewSpeakerButton.setImageResource(R.drawable.sound_h);
                                                    expandViewSpeakerButton.setTag(R.drawable.sound_h);
                                                    expandProgressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String s) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    expandViewSpeakerButton.setImageResource(R.drawable.sound_h);
                                                    expandViewSpeakerButton.setTag(R.drawable.sound_h);
                                                    expandProgressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onStart(String s) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    expandViewSpeakerButton.setImageResource(R.drawable.stop_play);
                                                    expandViewSpeakerButton.setTag(R.drawable.stop_play);
                                                    expandProgressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    });
                                    // QUEUE_FLUSH drops anything the shared engine still had
                                    // queued; the constant passed last serves as the utterance id.
                                    SystemAudioManager.mTTS.speak(expandViewEditText.getText().toString(), TextToSpeech.QUEUE_FLUSH,
                                            null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                }
                            }
                        }
                    }
                }, 250);
            }
        });

        ImageView expandViewExitButton = ExpandedTargetView.findViewById(R.id.expand_exit_button);
        expandViewExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(expandViewExitButton, 0.7f, 1.0f,
                        20, 100);
                // After the press animation the view slides out over 380 ms; at 400 ms TTS stops,
                // the view is removed and focus returns to the overlay if it still exists.
                expandViewExitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateHelper.SlideInOut(ExpandedTargetView, false, 1, 380);
                        ExpandedTargetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopSpeechTTS();

                                if (mViewGroup != null) {
                                    mViewGroup.removeView(ExpandedTargetView);
                                }

                                if (TranslateServiceView != null) {
                                    TranslateServiceView.requestFocus();
                                }
                            }
                        }, 400);
                    }
                }, 250);
            }
        });

        //  START slide in animation
        animateHelper.SlideInOut(ExpandedTargetView, true, 1, 380);
        // Focus moves to the expanded view once its 380 ms slide-in is done.
        ExpandedTargetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExpandedTargetView.requestFocus();

                // The same activity-wide flag the constructor clears after its own slide-in.
                MainActivity.nowSlideInFlag = false;
            }
        }, 400);

    }   //  End expand to full screen.

    //  For txt edit for small circle edit icon
    private void openFitSystemWinEdittext(CharSequence charSequence, String whichEdit) {

        // Records the pane before launching, so resumeTranslateService knows where the edited text
        // belongs; startActivityForResult delivers the result to the activity's onActivityResult
        // under request code 199, not to this class.
        mWhichEditText = whichEdit;
        String edittext = charSequence.toString();

        //  Fit System Window edit activity.
        Intent intent = new Intent(mActivity, GeneralEditTextLayoutActivity.class);
        intent.putExtra("NewOrEdit", "Edit");
        intent.putExtra("EditTextString", edittext);
        // SINGLE_TOP reuses the edit activity if it is already on top instead of stacking a second
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivityForResult(intent, 199);
    }

    //  A temp. method for post the text in the image in httpposting
    private void postTextFromPhotoHttpTranslation() {

        // Posted to the scroller's queue, so it runs after processText has made the scroller
        // visible; isShown also requires every ancestor to be visible, so a closed or hidden
        // overlay skips the request.
        TextInSceneImageScroller.post(new Runnable() {
            @Override
            public void run() {
                // An empty buffer means no recognized text, so nothing is sent and the spinner is
                // left as it is.
                if (!mTextInSceneTextBuffer.equals("")) {
                    if (TextInSceneImageScroller.isShown()) {
                        // Sends the joined block text with null as the second language argument
                        // and the current target code; the result always lands in the target pane,
                        // whichever mic tag is set.
                        GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext,
                            mTextInSceneTextBuffer, null, clickCount_TranslationTargetLang,
                            new TranslateResultListener() {

                                @Override
                                public void translateFailure() {
                                    // On failure, a toast is shown and the spinner hidden; the
                                    // target pane keeps its previous content.
                                    if (!mActivity.isFinishing()) {
                                        if (mToast != null) {
                                            mToast.setText("Translation Failure.");
                                            mToast.show();
                                        }
                                    }

                                    //  Turn of the progressbar
                                    SourceProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void translateSuccess(String originalText, String translate) {
                                    //  Append a space to the translated text.
                                    String done = translate + " ";

                                    // The trailing space matches the speech handlers, which also
                                    // end every appended piece with a space.
                                    TargetLangEditText.setText("");
                                    TargetLangEditText.setText(done);

                                    //  Turn of the progressbar
                                    SourceProgressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            });
    }

    private void processText(FirebaseVisionText firebaseVisionText) {

        // With no recognized blocks, a toast is shown and the spinner hidden; nothing is drawn,
        // cropped or translated.
        List<FirebaseVisionText.TextBlock> textBlocks = firebaseVisionText.getTextBlocks();
        if (textBlocks.size() == 0) {

            if (!mActivity.isFinishing()) {
                if (mToast != null) {
                    mToast.setText(mContext.getResources().getString(R.string.translation_no_text_scene));
                    mToast.show();
                }
            }

            SourceProgressBar.setVisibility(View.GONE);
            return;
        }

        // The service may have been closed while recognition was pending.
        if (mBitmapTextInScene == null) return;

        // These bounds clamp each block rectangle and the final bounding box.
        int canvasMaxWidth = mBitmapTextInScene.getWidth();
        int canvasMaxHeight = mBitmapTextInScene.getHeight();

        //  First duplicate a new bitmap for the mutable canvas
        Bitmap mutableBitmap = mBitmapTextInScene.copy(Bitmap.Config.ARGB_8888, true);
        // Outlines are drawn on a mutable ARGB_8888 copy, so mBitmapTextInScene stays unmarked;
        // the copy is recycled after the crop is taken.
        Canvas canvas = new Canvas(mutableBitmap);

        //  Paint for the text block outlines.
        Paint pTextInSceneTranslateResult = new Paint();
        // Outline paint: an unfilled 2 px stroke in the crosshair color resource.
        pTextInSceneTranslateResult.setColor(mContext.getResources().getColor(R.color.colorCrossHairCursor));
        pTextInSceneTranslateResult.setStyle(Paint.Style.STROKE);
        pTextInSceneTranslateResult.setStrokeWidth(2f);

        // The buffer is rebuilt on every recognition: each block with a bounding box adds its text
        // plus "<br><br>", e.g. blocks "EXIT" and "PUSH" give "EXIT<br><br>PUSH<br><br>", and the
        // separators go into the translation request with the text.
        mTextInSceneTextBuffer = "";
        List<Point> polygonPointerList = new ArrayList<>();

        for (FirebaseVisionText.TextBlock block : firebaseVisionText.getTextBlocks()) {

            String blockText = block.getText();
            block.getConfidence();
            List<RecognizedLanguage> blockLanguages = block.getRecognizedLanguages();
            Point[] blockCornerPoints = block.getCornerPoints();
            Rect blockFrame = block.getBoundingBox();
            // Blocks without a bounding box add neither an outline nor text.
            if (blockFrame != null) {
                int blockLeft = blockFrame.left;
                int blockTop = blockFrame.top;
                int blockRight = blockFrame.right;
                int blockBottom = blockFrame.bottom;

                //  Padding for blockbounding
                int AdjustedLeft = Math.max(0, blockLeft - ELEMENT_BOX_X_PADDING_PIXEL);
                // Each block grows by one pixel and is clamped to the bitmap, e.g. a block at
                // (0,10)-(200,40) becomes (0,9)-(201,41) on a 1280-wide image.
                int AdjustedTop = Math.max(0, blockTop - ELEMENT_BOX_Y_PADDING_PIXEL);
                int AdjustedRight = Math.max(0, blockRight + ELEMENT_BOX_X_PADDING_PIXEL);
                int AdjustedBottom = Math.max(0, blockBottom + ELEMENT_BOX_Y_PADDING_PIXEL);
                AdjustedLeft = Math.min(AdjustedLeft, canvasMaxWidth);
                AdjustedTop = Math.min(AdjustedTop, canvasMaxHeight);
                AdjustedRight = Math.min(AdjustedRight, canvasMaxWidth);
                AdjustedBottom = Math.min(AdjustedBottom, canvasMaxHeight);

                //  Draw a rectangle to bitmap
                canvas.drawRoundRect(AdjustedLeft, AdjustedTop, AdjustedRight, AdjustedBottom,
                        2, 2, pTextInSceneTranslateResult);

                //  Create polygon point objects for later calculating the bounding box
                Point p1 = new Point(AdjustedLeft, AdjustedTop);
                // Only the padded corners are kept; CalculateBoundingBox then adds its 38 px
                // margin around their union.
                Point p2 = new Point(AdjustedRight, AdjustedBottom);
                polygonPointerList.add(p1);
                polygonPointerList.add(p2);
                mTextInSceneTextBuffer = mTextInSceneTextBuffer + blockText + "<br><br>";
            }
            Objects.toString(blockFrame);
            if (blockLanguages.size() > 0) {
                blockLanguages.get(0).getLanguageCode();
            }
            Arrays.toString(blockCornerPoints);

        }     // End for block recognition in the ArrayList

        //  Bitmap crop
        Bitmap croppedBitmap;
        // An IllegalArgumentException from createBitmap, for example a non-positive width when no
        // block had a box, is reported as a failed translation and hides the spinner.
        try {
            //  Bounding box
            CalculateBoundingBox(polygonPointerList, canvasMaxWidth, canvasMaxHeight);

            //  To resize the bitmap and make a new one for drawing.
            croppedBitmap = Bitmap.createBitmap(mutableBitmap, mBoundingBoxLeftTop.x, mBoundingBoxLeftTop.y,
                    mBoundingBoxWidth, mBoundingBoxHeight);
            // The crop keeps the drawn outlines, so the user sees which regions were recognized.
            TextInSceneImageView.setImageBitmap(croppedBitmap);
            TextInSceneImageView.bringToFront();

            // Visibility Visible
            TextInSceneImageScroller.setVisibility(View.VISIBLE);

            //  Recycle a mutable bitmap
            mutableBitmap.recycle();

            // Translation starts here without a tap on the translate icon; the spinner stays on
            // until the translation callback hides it.
            postTextFromPhotoHttpTranslation();

        }  catch (IllegalArgumentException e) {

            if (!mActivity.isFinishing()) {
                if (mToast != null) {
                    mToast.setText("Translation Failure.");
                    mToast.show();
                }
            }

            //  Turn of the progressbar
            SourceProgressBar.setVisibility(View.GONE);

            e.printStackTrace();
        }
    }

    /**
     * Creates the source speech listener with the source code as language and the device's
     * country, e.g. "ko" on a device set to US gives ko_US; the mic handler calls this only when
     * the tag is "off" and no listener exists.
     */
    private void setupSourceLangListener() {

        //  LiveShareSpeechRecgListener
        mSourceSpeechListener = new LiveShareSpeechRecgListener(mActivity, mContext, mSysAudioManager,
                new Locale(clickCount_TranslationSourceLang, Locale.getDefault().getCountry()),
                new LiveShareSpeechRecgListener.SpeechResultListener() {
                    // The ring scale is 0.35 times the reported level, so a level of 4 draws the
                    // ring at 1.4x; pausing or resetting the mic puts it back to 1.
                    @Override
                    public void rmsChanged(float speechRmsValue) {

                        //  Added speech rms scale up/down
                        SourceMicRms.setScaleX(0.35f * speechRmsValue);
                        SourceMicRms.setScaleY(0.35f * speechRmsValue);
                    }

                    @Override
                    public void speechResult(String getStringByEachUtterance) {

                        //  The source language speech result;
                        String appendUtterance = SourceLangEditText.getText().toString() + getStringByEachUtterance + " ";
                        // Each utterance is appended with a trailing space, and the cursor moves
                        // to the end so the newest words stay in view.
                        SourceLangEditText.setText(appendUtterance);
                        SourceLangEditText.setSelection(SourceLangEditText.getText().length());
                    }
                });

    }

    /**
     * Mirror of setupSourceLangListener for the target pane, the target code and the target ring.
     */
    private void setupTargetLangListener() {

        //  LiveShareSpeechRecgListener
        mTargetSpeechListener = new LiveShareSpeechRecgListener(mActivity, mContext, mSysAudioManager,
                new Locale(clickCount_TranslationTargetLang, Locale.getDefault().getCountry()),
                new LiveShareSpeechRecgListener.SpeechResultListener() {
                    @Override
                    public void rmsChanged(float speechRmsValue) {

                        //  Added speech rms scale up/down
                        TargetMicRms.setScaleX(0.35f * speechRmsValue);
                        TargetMicRms.setScaleY(0.35f * speechRmsValue);
                    }

                    @Override
                    public void speechResult(String getStringByEachUtterance) {

                        //  The target language speech result;
                        String appendUtterance = TargetLangEditText.getText().toString() + getStringByEachUtterance + " ";
                        TargetLangEditText.setText(appendUtterance);
                        TargetLangEditText.setSelection(TargetLangEditText.getText().length());
                    }
                });
    }

    //  For sharing text
    private void shareContentText(String input) {

        //  Ad for exit is loaded to show up after the sharing has been finished.
        ((MainActivity) mActivity).loadModeChangeAD();

        //  Get the package name from mContext
        String packageName = mContext.getPackageName();
        // The app page address is built from the package name and placed after the shared text and
        // a localized caption line.
        String appLink = "https://play.google.com/store/apps/details?id=" + packageName;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        //  Email: In subject.
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");

        // The body is a newline, the text, two blank lines, the link caption string and then the
        // address on its own line.
        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                "\n" + input + "\n" +
                        "\n" + "\n" +
                        mContext.getResources().getString(R.string.share_nearby_app_link) + "\n" + appLink);

        // Turn off the no-ad flag.
        ModeAd_NoAdFlag = false;

        //  Set bringToFront for ProgressBar and Preparing Share Text.
        MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
        // Shows the activity's share progress and clears its no-ad and share-finish flags before
        // the chooser opens; the chooser result returns to the activity's onActivityResult under
        // request code 777.
        MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);

        //  For supporting ad while sharing.
        MainActivity.mShareIntentConfigActivityFinishFlag = false;
        mActivity.startActivityForResult(Intent.createChooser(intent,
                mContext.getResources().getString(R.string.share_win_title)),
                777);
    }

    private void stopSpeechTTS() {

        //  Stop TTS
        if (SystemAudioManager.mTTS != null) {
            // The engine is stopped and its listener detached first, so no pending onStart or
            // onDone can change the icons after they are reset below; both speakers return to idle
            // whichever pane was playing.
            SystemAudioManager.mTTS.stop();
            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
        }

        // Idle state for a speaker is the sound_h drawable with the matching tag.
        SourceSpeakerButton.setImageResource(R.drawable.sound_h);
        SourceSpeakerButton.setTag(R.drawable.sound_h);
        SourceProgressBar.setVisibility(View.GONE);

        TargetSpeakerButton.setImageResource(R.drawable.sound_h);
        TargetSpeakerButton.setTag(R.drawable.sound_h);
        TargetProgressBar.setVisibility(View.GONE);
    }

    private void suspendSpeechListener() {
        //  Pause any running speech listener.
        if (SourceMicButton.getTag().equals("on") && mSourceSpeechListener != null) {

            // Pauses whichever mic is listening and shows the paused background; the listener
            // object is kept, so the next tap on that mic takes the resume branch instead of
            // building a new one.
            SourceMicButton.setTag("off");

            // The accent background marks a paused mic, distinct from the listening background and
            // the pastel reset background.
            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
            mSourceSpeechListener.onPauseListening();
            SourceMicRms.setScaleX(1.f);
            SourceMicRms.setScaleY(1.f);
        }
        if (TargetMicButton.getTag().equals("on") && mTargetSpeechListener != null) {

            TargetMicButton.setTag("off");

            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
            mTargetSpeechListener.onPauseListening();
            TargetMicRms.setScaleX(1.f);
            TargetMicRms.setScaleY(1.f);
        }
    }

    //  Handles the back key press forwarded from MainActivity. Buttons are processed as clicks to give feedback to the user.
    protected void backKeyPressed() {

        //  Expanded show up
        if (ExpandedTargetView != null && ExpandedTargetView.isShown()) {
            // Closes only the innermost layer: the full-screen view first, then the saved list,
            // and only when neither is shown does it proxy-click the exit button so the normal
            // animated shutdown runs; with nothing shown it does nothing.
            stopSpeechTTS();

            // Removed at once, without the slide-out its own exit button uses.
            mViewGroup.removeView(ExpandedTargetView);

            if (TranslateServiceView != null) {
                //  Request Focus
                TranslateServiceView.requestFocus();
            }
            return;
        }

        //  Saved list show up
        if (SavedTrListTopBlock != null && SavedTrListTopBlock.isShown()) {
            // The saved list closes at once, with its ads paused, exactly as after a row tap.
            SavedTrListTopBlock.setVisibility(View.GONE);
            SourceTargetTopContainer.bringToFront();
            SourceTargetTopContainer.requestFocus();
            if (mTranslationSavedAdapter != null) {
                mTranslationSavedAdapter.pauseAdapterAds();
            }
            return;
        }

        //  Proxy performClick
        if (SourceTargetTopContainer != null && SourceTargetTopContainer.isShown()) {
            // The proxy flag suppresses the exit button's press animation, and sound effects are
            // off around performClick so no click sound plays for a key press.
            mProxyButtonClick = true;
            TranslateServiceExitButton.setSoundEffectsEnabled(false);
            TranslateServiceExitButton.performClick();
            TranslateServiceExitButton.setSoundEffectsEnabled(true);
        }
    }

    //  Release all resources of the translation service.
    public void finishTranslateService() {

        // Teardown order is list ads, RecyclerView, overlay view, speech listeners, TTS, progress
        // bars, bitmap, static flags, rotation lock, then the back-reference; the ads are cleared
        // while the adapter is still attached, before clearRecyclerViewResources detaches it.
        if (mTranslationSavedAdapter != null) {
            //  Clear AdView resources
            mTranslationSavedAdapter.clearAdapterAds();
        }

        //  Clear resources in RecyclerView
        clearRecyclerViewResources();

        //  Resource release
        if (mViewGroup != null) {
            if (TranslateServiceView != null) {
                mViewGroup.removeView(TranslateServiceView);
                // Setting the root to null lets the expanded view's exit and backKeyPressed skip
                // focusing a removed view.
                TranslateServiceView = null;
            }
        }

        if (mSourceSpeechListener != null) {
            // finishListening ends recognition for good, unlike the pause used when switching mics
            // or changing panes.
            mSourceSpeechListener.finishListening();
            mSourceSpeechListener = null;
        }

        if (mTargetSpeechListener != null) {
            mTargetSpeechListener.finishListening();
            mTargetSpeechListener = null;
        }

        //  Set the previous TTS locale.
        if (SystemAudioManager.mTTS != null) {
            //  The TTS engine may throw here, e.g. in setVoice().
            try {
                SystemAudioManager.mTTS.stop();
                SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                // Puts back the app-wide TTS language and then the voice saved in the constructor;
                // any exception is printed and does not stop the rest of the teardown.
                SystemAudioManager.mTTS.setLanguage(SystemAudioManager.mTTSLocale);
                if (mPreviousVoice != null) {
                    // mPreviousVoice is null when the engine was absent or getVoice failed at
                    // construction, and then only the language is restored.
                    SystemAudioManager.mTTS.setVoice(mPreviousVoice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //  Progressbar visibility false
        if (SourceProgressBar != null) SourceProgressBar.setVisibility(View.GONE);
        if (TargetProgressBar != null) TargetProgressBar.setVisibility(View.GONE);

        if (mBitmapTextInScene != null) {
            mBitmapTextInScene.recycle();
            // Setting the bitmap to null lets a recognition result that arrives after closing stop
            // at processText's guard.
            mBitmapTextInScene = null;
        }

        // The static flags are cleared so a leftover photo or edit result cannot be applied by a
        // later instance; the rotation lock and the back-reference in PlaceRouteDriveManager are
        // reset after this.
        mTextInSceneShotFlag = false;

        mEditTextEditedFlag = false;

        //  Restoring the previous screen rotation lock.
        clickCount_screenRotLock = mPreviousScreenRotLock;

        //  Apply the restored screen orientation lock.
        DisplaySetManager.lockScreenOrientation(clickCount_screenRotLock);

        // Set the translation view to null.
        mPRDMan.mTranslateMan = null;

    }   //  End finishTranslateService()

    /**
     * Almost every branch plays the press animation, skipped on proxy clicks where the flag is
     * checked, and defers its action by 250 ms with postDelayed, so the animation runs before any
     * dialog, activity or state change; taps on several icons inside that window each run their
     * own delayed action.
     */
    @Override
    public void onClick(View v) {

        //  Hide the soft keyboard if it shows.
        PlaceSearchActivity.hideKeyboard(mActivity, mContext);

        //  Hide if hint block shows.
        if (MicHintTextBlock.isShown() && !mProxyButtonClick) MicHintTextBlock.setVisibility(View.GONE);

        // Dispatches on the tapped view's id; ids that are not listed do nothing beyond the
        // keyboard and hint handling above.
        switch (v.getId()) {

            case R.id.scene_text_icon_block:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SceneTextIconBlock, 0.7f, 1.0f,
                        20, 100);
                SceneTextIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A per-scene consume count of 1000 or more disables photo translation and
                        // shows the suspension toast instead.
                        if (clickCount_medalConsumeCountForTextScene >= 1000) {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.translation_temporarily_suspend));
                                    mToast.show();
                                }
                            }
                            return;
                        }

                        //  Clear the text when it comes to the translation trial.
                        SourceLangEditText.setText("");
                        // Both panes and any earlier photo are cleared before a new one is chosen,
                        // so an empty source pane with a shown photo later signals scene-text mode
                        // to the save and translate handlers.
                        TextInSceneImageScroller.setVisibility(View.GONE);
                        TargetLangEditText.setText("");

                        //  Uri for the camera capture output.
                        Uri realCamUri = mPRDMan.mResFileManager.getURI(17);

                        //  Set intent from the gallery or the camera
                        Intent pickFromGallery = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickFromGallery.setType("image/*");

                        // The gallery pick goes inside a chooser; the camera capture, which writes
                        // to the resource Uri at index 17, is added as an extra choice only when
                        // some app can handle it.
                        Intent pickIntent = new Intent(Intent.ACTION_CHOOSER);
                        pickIntent.putExtra(Intent.EXTRA_INTENT, pickFromGallery);
                        pickIntent.putExtra(Intent.EXTRA_TITLE, "Select from");

                        Intent requestCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        requestCamera.putExtra(MediaStore.EXTRA_OUTPUT, realCamUri);
                        // Without a camera app, a toast reports the capture problem and the
                        // chooser opens with the gallery alone; both paths use request code 222,
                        // whose result goes to the activity's onActivityResult.
                        if (requestCamera.resolveActivity(mContext.getPackageManager()) != null) {

                            pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{requestCamera});
                            mActivity.startActivityForResult(pickIntent, 222);
                        } else {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.translation_capture_problem));
                                    mToast.show();
                                }
                            }
                            mActivity.startActivityForResult(pickIntent, 222);
                        }
                    }
                }, 250);
                break;

            case R.id.dictation_save_icon_block:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SaveToFileIconBlock, 0.7f, 1.0f,
                        20, 100);
                SaveToFileIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  If a the user's input data is made by an image, it works as follows:
                        if (SourceLangEditText.getText().length() < 1 && TextInSceneImageScroller != null
                                && TextInSceneImageScroller.isShown() && mTextInSceneTextBuffer != null && !mTextInSceneTextBuffer.equals("")) {

                            // Scene-text save: the source pane is empty, the photo is shown and
                            // the buffer has text. The literal "p_text" fills the source-name slot
                            // and the joined block text becomes the source text; the buffer is
                            // cleared afterwards, so repeating the tap does not save it twice.
                            TranslationSavedAdapter.TranslationSaved translationSaved;
                            translationSaved = new TranslationSavedAdapter.TranslationSaved("p_text",
                                    TargetLangNameButton.getText().toString(),
                                    clickCount_TranslationSourceLang, clickCount_TranslationTargetLang,
                                    mTextInSceneTextBuffer, TargetLangEditText.getText());

                            //  Save as a new item.
                            TranslationSavedAdapter.CheckAndSaveTranslatedItem(translationSaved, -1);

                            //  Reset the saved item index.
                            mSavedItemIndex = 0;

                            //  Add the saved text to the list in the view.
                            if (mTranslationSavedAdapter != null) mTranslationSavedAdapter.SortTranslationList();

                            //  Initial scene text buffer
                            mTextInSceneTextBuffer = "";

                            //  Toast message for done
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.done));
                                    mToast.show();
                                }
                            }

                        } else if (SourceLangEditText.getText().length() < 1 && TargetLangEditText.getText().length() < 1) {

                            //  Toast message: Nothing to save
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.area_calc_nothing_to_save));
                                    mToast.show();
                                }
                            }

                        } else if (TextInSceneImageScroller != null && !TextInSceneImageScroller.isShown()) {

                            //  Replace the item if it is modified.
                            cwoodGlobalMethod.infoDialogOkCancelNew(mActivity, mContext,
                                    R.layout.dialog_ok_cancel, R.string.translation_save_title,
                                    R.string.translation_save_content, false,
                                    "replace_or_new", new cwoodGlobalMethod.infoDialogOkCancelNewClickListener() {
                                        //  The implementation of the interface
                                        @Override
                                        public void clickCancel() {

                                            // Cancel overwrites the picked saved item when the
                                            // list size still equals the snapshot taken in
                                            // onSavedItemClick, and otherwise adds a new item.
                                            // With the photo still shown and the first two cases
                                            // not matching, no branch saves anything.
                                            TranslationSavedAdapter.TranslationSaved translationSaved;
                                            translationSaved = new TranslationSavedAdapter.TranslationSaved(SourceLangNameButton.getText().toString(),
                                                    TargetLangNameButton.getText().toString(),
                                                    clickCount_TranslationSourceLang, clickCount_TranslationTargetLang,
                                                    SourceLangEditText.getText(), TargetLangEditText.getText());

                                            // E.g. a picked row 2 of 8: if the list still has 8
                                            // rows, row 2 is overwritten; if a save since then has
                                            // made it 9, the pair is added as new.
                                            if (mSavedTotalNum == mTranslationSavedAdapter.getItemCount()) {
                                                TranslationSavedAdapter.CheckAndSaveTranslatedItem(translationSaved, mSavedItemIndex);
                                            } else {
                                                TranslationSavedAdapter.CheckAndSaveTranslatedItem(translationSaved, -1);
                                            }

                                            //  Reset the saved item index.
                                            mSavedItemIndex = 0;

                                            //  Add the saved text to the list in the view.
                                            if (mTranslationSavedAdapter != null) mTranslationSavedAdapter.SortTranslationList();
                                        }

                                        @Override
                                        public void clickOk() {

                                            // OK always stores the pair as a new item; both
                                            // buttons then reset mSavedItemIndex to 0 and re-sort
                                            // the list so the view reflects the change.
                                            TranslationSavedAdapter.TranslationSaved translationSaved;
                                            translationSaved = new TranslationSavedAdapter.TranslationSaved(SourceLangNameButton.getText().toString(),
                                                    TargetLangNameButton.getText().toString(),
                                                    clickCount_TranslationSourceLang, clickCount_TranslationTargetLang,
                                                    SourceLangEditText.getText(), TargetLangEditText.getText());

                                            //  Save as a new item.
                                            TranslationSavedAdapter.CheckAndSaveTranslatedItem(translationSaved, -1);

                                            //  Reset the saved item index.
                                            mSavedItemIndex = 0;

                                            //  Add the saved text to the list in the view.
                                            if (mTranslationSavedAdapter != null) mTranslationSavedAdapter.SortTranslationList();
                                        }
                                    });

                        }
                    }
                }, 250);
                break;

            case R.id.show_saved_list_icon_block:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(ShowSavedListIconBlock, 0.7f, 1.0f,
                        20, 100);
                ShowSavedListIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Stops any speech, resumes the list's ads and brings the list above the
                        // panes; it stays until its exit icon, a row tap or the back key hides it.
                        stopSpeechTTS();

                        //  Here is to resume the AdView
                        if (mTranslationSavedAdapter != null) {
                            mTranslationSavedAdapter.resumeAdapterAds();
                        }

                        SavedTrListTopBlock.setVisibility(View.VISIBLE);
                        SavedTrListTopBlock.bringToFront();
                        SavedTrListTopBlock.requestFocus();
                    }
                }, 250);
                break;

            case R.id.source_lang_select_icon_block:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SelectSourceLangIconBlock, 0.7f, 1.0f,
                        20, 100);
                SelectSourceLangIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  Call click method explicitly
                        //  First, do proxy click for the lang(index) as input.
                        mProxyButtonClick = true;
                        // The select icon forwards to the language-name button with sound off; the
                        // proxy flag set just before keeps that button from animating a second
                        // time.
                        SourceLangNameButton.setSoundEffectsEnabled(false);
                        SourceLangNameButton.performClick();
                        SourceLangNameButton.setSoundEffectsEnabled(true);
                    }
                }, 250);
                break;

            case R.id.medal_purchase_icon_block:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(MedalPurchaseIconBlock, 0.7f, 1.0f,
                        20, 100);
                MedalPurchaseIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //  Check the account holder first
                        if (mUser == null) {
                            //  Cast for access to the parent activity's public method.
                            ((MainActivity) mActivity).startSignIn();
                            // Without a signed-in user, sign-in starts and no purchase list is
                            // shown.
                            return;
                        }

                        //  Medal purchase item content
                        List<String> mConsContentList = new ArrayList<>();
                        // Two fixed items: the selected index picks the matching SKU, 0 for the
                        // 100 pack and 1 for the 1000 pack, and a purchase starts only while the
                        // billing service reports a connection.
                        mConsContentList.add("Medal 100");
                        mConsContentList.add("Medal 1000");
                        cwoodGlobalMethod.purchaseItemSelectDialog(mActivity, mContext, mConsContentList,
                                false, new cwoodGlobalMethod.itemSelectListener() {
                                    @Override
                                    public void itemSelectClick(int clickedItemIndex) {

                                        if (mBillMan != null && mBillMan.mIsServiceConnected) {
                                            //  Medal purchase item content
                                            if (clickedItemIndex == 0) {
                                                mBillMan.startPurchaseFlow(mBillMan.skuDetails_medal_100);
                                            } else if (clickedItemIndex == 1) {
                                                mBillMan.startPurchaseFlow(mBillMan.skuDetails_medal_1000);
                                            }
                                        } else {
                                            if (!mActivity.isFinishing()) {
                                                if (mToast != null) {
                                                    mToast.setText("Google billing system connect failed.\nPlease try again later.");
                                                    mToast.show();
                                                }
                                            }
                                        }

                                    }
                                });
                    }
                }, 250);
                break;

            case R.id.target_lang_select_icon_block:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SelectTargetLangIconBlock, 0.7f, 1.0f,
                        20, 100);
                SelectTargetLangIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  Call click method explicitly
                        //  First, do proxy click for the lang(index) as input.
                        mProxyButtonClick = true;
                        // Same forwarding for the target language-name button.
                        TargetLangNameButton.setSoundEffectsEnabled(false);
                        TargetLangNameButton.performClick();
                        TargetLangNameButton.setSoundEffectsEnabled(true);
                    }
                }, 250);
                break;

            case R.id.start_translation_icon_block:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(StartTranslateIconBlock, 0.7f, 1.0f,
                        20, 100);
                StartTranslateIconBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The direction follows the last mic tapped: "s_mic" sends the source text
                        // to the target code and fills the target pane, "t_mic" sends the target
                        // text to the source code and fills the source pane, and the initial
                        // "not_set" only shows a toast.
                        if (StartTranslateIconBlock.getTag().equals("s_mic")) {

                            String source = SourceLangEditText.getText().toString();
                            if (source.length() != 0) {
                                // Failures only show a toast; unlike the scene path, no spinner is
                                // involved here.
                                GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, source, null,
                                        clickCount_TranslationTargetLang, new TranslateResultListener() {

                                            @Override
                                            public void translateFailure() {
                                                if (!mActivity.isFinishing()) {
                                                    if (mToast != null) {
                                                        mToast.setText("Translation Failure.");
                                                        mToast.show();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void translateSuccess(String originalText, String translate) {
                                                //  Append a space to the translated text.
                                                String done = translate + " ";

                                                // The result replaces the target pane's contents,
                                                // with the trailing space the other handlers also
                                                // append.
                                                TargetLangEditText.setText("");
                                                TargetLangEditText.setText(done);
                                            }

                                        });

                            } else {

                                //  For text in scene translation.
                                if (TextInSceneImageScroller != null &&
                                        TextInSceneImageScroller.isShown() &&
                                        mTextInSceneTextBuffer != null &&
                                        !mTextInSceneTextBuffer.equals("")) {

                                    // With an empty source pane but a shown photo with text, the
                                    // scene text is translated instead, which writes into the
                                    // target pane.
                                    postTextFromPhotoHttpTranslation();

                                } else {

                                    if (!mActivity.isFinishing()) {
                                        if (mToast != null) {
                                            mToast.setText(mContext.getResources().getString(R.string.translation_no_text_input));
                                            mToast.show();
                                        }
                                    }
                                }
                            }
                        } else if (StartTranslateIconBlock.getTag().equals("t_mic")) {

                            String target = TargetLangEditText.getText().toString();
                            if (target.length() != 0) {
                                GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, target, null,
                                        clickCount_TranslationSourceLang, new TranslateResultListener() {

                                            @Override
                                            public void translateFailure() {
                                                if (!mActivity.isFinishing()) {
                                                    if (mToast != null) {
                                                        mToast.setText("Translation Failure.");
                                                        mToast.show();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void translateSuccess(String originalText, String translate) {
                                                //  Append a space to the translated text.
                                                String done = translate + " ";

                                                SourceLangEditText.setText("");
                                                SourceLangEditText.setText(done);
                                            }
                                        });
                            } else {

                                //  For text in scene translation.
                                if (TextInSceneImageScroller != null &&
                                        TextInSceneImageScroller.isShown() &&
                                        mTextInSceneTextBuffer != null &&
                                        !mTextInSceneTextBuffer.equals("")) {

                                    // The same fallback under "t_mic": the scene text still goes
                                    // to the target code and into the target pane, not into the
                                    // source pane.
                                    postTextFromPhotoHttpTranslation();

                                } else {

                                    if (!mActivity.isFinishing()) {
                                        if (mToast != null) {
                                            mToast.setText(mContext.getResources().getString(R.string.translation_no_text_input));
                                            mToast.show();
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText("Not set input text.");
                                    mToast.show();
                                }
                            }
                        }
                    }
                }, 250);
                break;

            case R.id.s_speaker_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SourceSpeakerButton, 0.7f, 1.0f,
                        20, 100);
                SourceSpeakerButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any listening mic is paused before playback starts.
                        suspendSpeechListener();

                        //  TTS (Text to speech)
                        if (SystemAudioManager.mTTS != null) {
                            Locale ttsLocale = new Locale(clickCount_TranslationSourceLang);
                            // The language is set on the shared engine on every tap, because both
                            // panes and the full-screen view speak through that one engine, each
                            // in its own language.
                            int result = SystemAudioManager.mTTS.setLanguage(ttsLocale);

                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                if (!mActivity.isFinishing()) {
                                    if (mToast != null) {
                                        mToast.setText("No TTS Language.");
                                        mToast.show();
                                    }
                                }
                            } else {
                                // A stop_play tag on the other speaker means that pane is still
                                // speaking; it is stopped and reset so only one pane plays at a
                                // time.
                                TargetProgressBar.setVisibility(View.GONE);

                                if (TargetSpeakerButton.getTag().equals(R.drawable.stop_play)) {
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    TargetSpeakerButton.setImageResource(R.drawable.sound_h);
                                    TargetSpeakerButton.setTag(R.drawable.sound_h);
                                }
                                // If this speaker already shows stop_play, the tap only stops
                                // playback; otherwise playback starts and the spinner stays up
                                // until onStart swaps in the stop icon.
                                if (SourceSpeakerButton.getTag().equals(R.drawable.stop_play)) {
                                    SourceProgressBar.setVisibility(View.GONE);
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    SourceSpeakerButton.setImageResource(R.drawable.sound_h);
                                    SourceSpeakerButton.setTag(R.drawable.sound_h);
                                } else {
                                    SourceProgressBar.setVisibility(View.VISIBLE);
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onDone(String s) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (SourceSpeakerButton != null) {
                                                        SourceSpeakerButton.setImageResource(R.drawable.sound_h);
                                                        SourceSpeakerButton.setTag(R.drawable.sound_h);
                                                        SourceProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String s) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (SourceSpeakerButton != null) {
                                                        SourceSpeakerButton.setImageResource(R.drawable.sound_h);
                                                        SourceSpeakerButton.setTag(R.drawable.sound_h);
                                                        SourceProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onStart(String s) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (SourceSpeakerButton != null) {
                                                        SourceSpeakerButton.setImageResource(R.drawable.stop_play);
                                                        SourceSpeakerButton.setTag(R.drawable.stop_play);
                                                        SourceProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    // Speaks the pane's current text with QUEUE_FLUSH, cutting off
                                    // anything still queued.
                                    SystemAudioManager.mTTS.speak(SourceLangEditText.getText().toString(), TextToSpeech.QUEUE_FLUSH,
                                            null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                }
                            }
                        }
                    }
                }, 250);
                break;

            case R.id.s_language_in_card:

                //  Add click sound and shrink and enlarge image.
                if (!mProxyButtonClick) {
                    animateHelper.ClickIconScaleUpDownAlpha(SourceLangNameButton, 0.7f, 1.0f,
                            20, 100);
                }
                SourceLangNameButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  Reset the proxy click flag.
                        mProxyButtonClick = false;

                        // The dialog lists the sorted titles and descriptions, so the chosen
                        // position indexes all three aligned arrays: the button gets the
                        // description and the stored code comes from the same index.
                        TitleDescriptionCheckMarkListAdapter titleDescriptionArrayListAdapter = new TitleDescriptionCheckMarkListAdapter(
                                mActivity, mContext, mLanguageTitleList, mLangDescriptionList);

                        cwoodGlobalMethod.listDialog(mActivity, mContext,
                                R.layout.dialog_list_with_exit_button, R.string.sel_trans_lang_title,
                                titleDescriptionArrayListAdapter, -1, SourceLangNameButton,
                                new cwoodGlobalMethod.listClickListener() {
                                    //  The implementation of the interface
                                    @Override
                                    public void clickFinished(int selectedLangNumPos) {
                                        SourceLangNameButton.setText(mLangDescriptionList[selectedLangNumPos]);
                                        clickCount_TranslationSourceLang = mLangCodeArray[selectedLangNumPos];

                                        //  Persist the selected language.
                                        SharedPreference.write(SharedPreference.TRANSLATION_SOURCE_LANG, clickCount_TranslationSourceLang);

                                        // A language change discards the pane: TTS stops, the old
                                        // listener is finished and dropped, and the text is
                                        // cleared, so the next mic tap creates a listener in the
                                        // new language.
                                        stopSpeechTTS();

                                        if (mSourceSpeechListener != null) {
                                            mSourceSpeechListener.finishListening();
                                        }

                                        SourceLangEditText.setText("");
                                        SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                                        SourceMicRms.setScaleX(1.f);
                                        SourceMicRms.setScaleY(1.f);
                                        SourceMicButton.setTag("off");
                                        mSourceSpeechListener = null;
                                    }
                                });
                    }
                }, 250);
                break;

            case R.id.s_full_screen_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SourceFullScreenButton, 0.7f, 1.0f,
                        20, 100);
                SourceFullScreenButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Mics are paused and TTS stopped before the full-screen copy opens, since
                        // its own speaker uses the same engine.
                        suspendSpeechListener();
                        stopSpeechTTS();
                        expandTargetSectionFullScreen("upper");
                    }
                }, 250);
                break;

            case R.id.s_copy_contents_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SourceCopyContentButton, 0.7f, 1.0f,
                        20, 100);
                SourceCopyContentButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        copyToClipboard(SourceLangEditText.getText().toString());
                    }
                }, 250);
                break;

            case R.id.s_share_contents_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SourceShareContentButton, 0.7f, 1.0f,
                        20, 100);
                SourceShareContentButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String text = SourceLangEditText.getText().toString();
                        // An empty pane is not shared; the no-share toast appears instead.
                        if (text.length() != 0) shareContentText(text);
                        else  {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.translation_no_share));
                                    mToast.show();
                                }
                            }
                        }
                    }
                }, 250);
                break;

            case R.id.s_clear_contents_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SourceClearContentButton, 0.7f, 1.0f,
                        20, 100);
                SourceClearContentButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SourceLangEditText.setText("");
                        // Clearing the source pane also hides the photo, which ends scene-text
                        // mode for save and translate even though the buffer still holds text.
                        TextInSceneImageScroller.setVisibility(View.GONE);
                    }
                }, 250);
                break;

            case R.id.s_edit_contents_button:
                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(SourceEditContentButton, 0.7f, 1.0f,
                        20, 100);
                SourceEditContentButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the edit activity with the current text; resumeTranslateService
                        // later copies the edited text into the pane named here.
                        openFitSystemWinEdittext(SourceLangEditText.getText(), "source");
                    }
                }, 250);
                break;

            case R.id.s_start_speech_mic:

                //  Add click sound and shrink and enlarge image.
                if (!mProxyButtonClick) {
                    animateHelper.ClickIconScaleUpDownAlpha(SourceMicButton, 0.7f, 1.0f,
                            20, 100);
                }
                SourceMicButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  Reset the proxy click flag.
                        mProxyButtonClick = false;

                        // Tapping a mic makes its pane active: TTS stops, the photo is hidden, the
                        // translate tag becomes "s_mic", the two card backgrounds swap to mark the
                        // source pane, and a listening target mic is paused.
                        stopSpeechTTS();

                        //  Hide the image for the text in scene
                        TextInSceneImageScroller.setVisibility(View.GONE);

                        StartTranslateIconBlock.setTag("s_mic");
                        SourceLangContentBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_dialog_card_background_pastel_blue));
                        TargetLangContentBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_dialog_card_background_white));

                        // The other mic's background is reset even when it was not listening.
                        TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                        if (TargetMicButton.getTag().equals("on") && mTargetSpeechListener != null) {

                            TargetMicButton.setTag("off");

                            mTargetSpeechListener.onPauseListening();
                            TargetMicRms.setScaleX(1.f);
                            TargetMicRms.setScaleY(1.f);
                        }

                        //  Toggle source voice on and off.
                        if (SourceMicButton.getTag().equals("off") && mSourceSpeechListener == null) {

                            // Four mic states by tag and listener: "off" with none creates a
                            // listener and starts listening, "on" with one pauses it, "off" with
                            // one resumes it, and "on" with none just resets to "off". E.g. the
                            // first tap creates, the second pauses and the third resumes.
                            SourceMicButton.setTag("on");
                            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));
                            setupSourceLangListener();
                        } else if (SourceMicButton.getTag().equals("on") && mSourceSpeechListener != null) {

                            SourceMicButton.setTag("off");

                            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
                            mSourceSpeechListener.onPauseListening();
                            SourceMicRms.setScaleX(1.f);
                            SourceMicRms.setScaleY(1.f);
                        } else if (SourceMicButton.getTag().equals("off") && mSourceSpeechListener != null) {

                            SourceMicButton.setTag("on");

                            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));
                            mSourceSpeechListener.onResumeListening();
                        } else {
                            // Fallback for a tag of "on" with no listener.
                            SourceMicButton.setTag("off");
                            SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
                        }
                    }
                }, 250);
                break;

            case R.id.t_speaker_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(TargetSpeakerButton, 0.7f, 1.0f,
                        20, 100);
                TargetSpeakerButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Mirror of the source speaker for the target pane, so any listening mic
                        // is paused first.
                        suspendSpeechListener();

                        //  TTS (Text to speech)
                        if (SystemAudioManager.mTTS != null) {
                            Locale ttsLocale = new Locale(clickCount_TranslationTargetLang);
                            // The target code drives the engine here; a playing source pane is
                            // stopped first, so only one pane plays at a time.
                            int result = SystemAudioManager.mTTS.setLanguage(ttsLocale);

                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                if (!mActivity.isFinishing()) {
                                    if (mToast != null) {
                                        mToast.setText("No TTS Language.");
                                        mToast.show();
                                    }
                                }
                            } else {
                                // The source spinner is hidden because playback moves to this
                                // pane.
                                SourceProgressBar.setVisibility(View.GONE);

                                if (SourceSpeakerButton.getTag().equals(R.drawable.stop_play)) {
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    SourceSpeakerButton.setImageResource(R.drawable.sound_h);
                                    SourceSpeakerButton.setTag(R.drawable.sound_h);
                                }
                                if (TargetSpeakerButton.getTag().equals(R.drawable.stop_play)) {
                                    TargetProgressBar.setVisibility(View.GONE);
                                    SystemAudioManager.mTTS.stop();
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                    TargetSpeakerButton.setImageResource(R.drawable.sound_h);
                                    TargetSpeakerButton.setTag(R.drawable.sound_h);
                                } else {
                                    TargetProgressBar.setVisibility(View.VISIBLE);
                                    SystemAudioManager.mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onDone(String s) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (TargetSpeakerButton != null) {
                                                        TargetSpeakerButton.setImageResource(R.drawable.sound_h);
                                                        TargetSpeakerButton.setTag(R.drawable.sound_h);
                                                        TargetProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(String s) {
                                            SystemAudioManager.mTTS.setOnUtteranceProgressListener(null);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (TargetSpeakerButton != null) {
                                                        TargetSpeakerButton.setImageResource(R.drawable.sound_h);
                                                        TargetSpeakerButton.setTag(R.drawable.sound_h);
                                                        TargetProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onStart(String s) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (TargetSpeakerButton != null) {
                                                        TargetSpeakerButton.setImageResource(R.drawable.stop_play);
                                                        TargetSpeakerButton.setTag(R.drawable.stop_play);
                                                        TargetProgressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    // Speaks the target pane's current text and flushes anything
                                    // still queued.
                                    SystemAudioManager.mTTS.speak(TargetLangEditText.getText().toString(),
                                            TextToSpeech.QUEUE_FLUSH, null,
                                            TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
                                }
                            }
                        }
                    }
                }, 250);
                break;

            case R.id.t_language_in_card:

                //  Add click sound and shrink and enlarge image.
                if (!mProxyButtonClick) {
                    animateHelper.ClickIconScaleUpDownAlpha(TargetLangNameButton, 0.7f, 1.0f,
                            20, 100);
                }
                TargetLangNameButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  Reset the proxy click flag.
                        mProxyButtonClick = false;

                        TitleDescriptionCheckMarkListAdapter titleDescriptionArrayListAdapter = new TitleDescriptionCheckMarkListAdapter(
                                mActivity, mContext, mLanguageTitleList, mLangDescriptionList);

                        cwoodGlobalMethod.listDialog(mActivity, mContext,
                                R.layout.dialog_list_with_exit_button, R.string.sel_trans_lang_title,
                                titleDescriptionArrayListAdapter, -1, TargetLangNameButton,
                                new cwoodGlobalMethod.listClickListener() {
                                    //  The implementation of the interface
                                    @Override
                                    public void clickFinished(int selectedLangNumPos) {
                                        // Mirror of the source language choice: the target code is
                                        // persisted, and the target pane and its mic are reset so
                                        // the next tap rebuilds the listener.
                                        TargetLangNameButton.setText(mLangDescriptionList[selectedLangNumPos]);
                                        clickCount_TranslationTargetLang = mLangCodeArray[selectedLangNumPos];

                                        //  Persist the selected language.
                                        SharedPreference.write(SharedPreference.TRANSLATION_TARGET_LANG, clickCount_TranslationTargetLang);

                                        stopSpeechTTS();

                                        if (mTargetSpeechListener != null) {
                                            mTargetSpeechListener.finishListening();
                                        }

                                        TargetLangEditText.setText("");
                                        TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                                        TargetMicRms.setScaleX(1.f);
                                        TargetMicRms.setScaleY(1.f);
                                        TargetMicButton.setTag("off");
                                        mTargetSpeechListener = null;
                                    }
                                });
                    }
                }, 250);
                break;

            case R.id.t_full_screen_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(TargetFullScreenButton, 0.7f, 1.0f,
                        20, 100);
                TargetFullScreenButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        suspendSpeechListener();
                        stopSpeechTTS();
                        // "lower" selects the target text and the target code for the full-screen
                        // view's speaker.
                        expandTargetSectionFullScreen("lower");
                    }
                }, 250);
                break;

            case R.id.t_copy_contents_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(TargetCopyContentButton, 0.7f, 1.0f,
                        20, 100);
                TargetCopyContentButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        copyToClipboard(TargetLangEditText.getText().toString());
                    }
                    }, 250);
                break;

            case R.id.t_share_contents_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(TargetShareContentButton, 0.7f, 1.0f,
                        20, 100);
                TargetShareContentButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String text = TargetLangEditText.getText().toString();
                        if (text.length() != 0) shareContentText(text);
                        else {
                            if (!mActivity.isFinishing()) {
                                if (mToast != null) {
                                    mToast.setText(mContext.getResources().getString(R.string.translation_no_share));
                                    mToast.show();
                                }
                            }
                        }
                    }
                }, 250);
                break;

            case R.id.t_clear_contents_button:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(TargetClearContentButton, 0.7f, 1.0f,
                        20, 100);
                TargetClearContentButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TargetLangEditText.setText("");
                    }
                }, 250);
                break;

            case R.id.t_edit_contents_button:
                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(TargetEditContentButton, 0.7f, 1.0f,
                        20, 100);
                TargetEditContentButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openFitSystemWinEdittext(TargetLangEditText.getText(), "target");
                    }
                }, 250);
                break;

            case R.id.t_start_speech_mic:

                //  Add click sound and shrink and enlarge image.
                if (!mProxyButtonClick) {
                    animateHelper.ClickIconScaleUpDownAlpha(TargetMicButton, 0.7f, 1.0f,
                            20, 100);
                }
                TargetMicButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //  Reset the proxy click flag.
                        mProxyButtonClick = false;

                        stopSpeechTTS();

                        // Mirror of the source mic: the target pane becomes active with tag
                        // "t_mic", and a listening source mic is paused.
                        StartTranslateIconBlock.setTag("t_mic");
                        SourceLangContentBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_dialog_card_background_white));
                        TargetLangContentBlock.setBackground(mContext.getDrawable(R.drawable.round_rec_for_dialog_card_background_pastel_blue));

                        SourceMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_shading_pastel_blue));
                        if (SourceMicButton.getTag().equals("on") && mSourceSpeechListener != null) {

                            SourceMicButton.setTag("off");

                            mSourceSpeechListener.onPauseListening();
                            SourceMicRms.setScaleX(1.f);
                            SourceMicRms.setScaleY(1.f);
                        }

                        //  Toggle target voice on and off.
                        if (TargetMicButton.getTag().equals("off") && mTargetSpeechListener == null) {

                            // Same four-way state table as the source mic, applied to the target
                            // mic and its listener.
                            TargetMicButton.setTag("on");

                            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));
                            setupTargetLangListener();
                        } else if (TargetMicButton.getTag().equals("on") && mTargetSpeechListener != null) {

                            TargetMicButton.setTag("off");

                            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
                            mTargetSpeechListener.onPauseListening();
                            TargetMicRms.setScaleX(1.f);
                            TargetMicRms.setScaleY(1.f);
                        } else if (TargetMicButton.getTag().equals("off") && mTargetSpeechListener != null) {

                            TargetMicButton.setTag("on");

                            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));
                            mTargetSpeechListener.onResumeListening();
                        } else {

                            TargetMicButton.setTag("off");

                            TargetMicButton.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
                        }
                    }
                }, 250);
                break;

            //  For the reward point purchase popup.
            case R.id.trans_medal_reward_button_block:

                //  Add click sound and shrink and enlarge image.
                animateHelper.ClickIconScaleUpDownAlpha(mTransMedalRewardButtonBlock, 0.7f, 1.0f,
                        10, 100);
                mTransMedalRewardButtonBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //  Proxy click for the parent activity.
                        mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(false);
                        // Proxy click on the navigation reward icon, with its click sound turned
                        // off, so that icon's own click handler runs from inside the overlay.
                        mPRDMan.mNavRewardIconBlock.performClick();
                        mPRDMan.mNavRewardIconBlock.setSoundEffectsEnabled(true);
                    }
                }, 250);

                break;

        }   //  End switch
    }

    //  To stop the background jobs when the main activity pauses.
    public void pauseTranslateService() {
        // Mics are paused rather than finished and TTS is stopped; after resume the mics stay
        // paused until tapped again.
        if (mTranslationSavedAdapter != null) {
            mTranslationSavedAdapter.pauseAdapterAds();
        }
        suspendSpeechListener();
        stopSpeechTTS();
    }

    //  Resume the jobs of the translation service.
    public void resumeTranslateService() {

        // A pending photo is processed first; a null gallery Uri makes detectText read the camera
        // output file instead. The flag and the gallery Uri are then cleared, so the same photo is
        // not processed again on the next resume.
        if (mTextInSceneShotFlag) {
            doTextInSceneTranslation(MainActivity.mResFileManager.getGalleryUri());
            mTextInSceneShotFlag = false;

            //  After the use of a global variable, make sure to restore to its original state as soon as possible.
            MainActivity.mResFileManager.setGalleryUri(null);
        }

        //  Apply the text returned from the general edit text activity.
        if (mEditTextEditedFlag) {
            // Any value other than "source" sends the edited text to the target pane.
            if (mWhichEditText.equals("source")) {
                SourceLangEditText.setText(mEditTextEditedString);
            } else {
                TargetLangEditText.setText(mEditTextEditedString);
            }
            //  Initialize the result flag.
            mEditTextEditedFlag = false;
        }

        //  Here is to resume the AdView
        if (mTranslationSavedAdapter != null) {
            // Resumes the list ads that pauseTranslateService paused.
            mTranslationSavedAdapter.resumeAdapterAds();
        }
    }
}
