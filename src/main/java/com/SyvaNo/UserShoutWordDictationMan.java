/*
 * Runs a dialog for composing a short post ("shout") with text, an optional image and an optional
 * picked place, and hands it to the user profile manager for sending. The constructor inflates the
 * dialog into the activity's top layout, wires every button, slides the view in, and 530 ms later
 * auto-clicks the mic so speech dictation starts at once. Recognised speech is appended to the
 * edit text. Image and place choices come back through the host activity, which calls
 * showPhotoOnDicMan and onPlaceSearchResult. All exits (exit button, send, back key) end in
 * finishShoutWordSendingService, which detaches the view, stops listening and clears the owner's
 * reference to this object.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * Receives rich content (images pasted or inserted from a keyboard) into the shout edit text, as
 * registered through ViewCompat for MIME_TYPES.
 */
public class UserShoutWordDictationMan implements OnReceiveContentListener {
    private static final String TAG = "ShoutWordMan";
    /**
     * Only image content is offered to onReceiveContent; other pasted data gets default handling.
     */
    private static final String[] MIME_TYPES =
            new String[] {"image/*"};

    private Activity mActivity;
    private Context mContext;
    private SystemAudioManager mSysAudioManager;
    private UsersShoutManager mUserShoutMan;

    private LayoutInflater mInflater;
    private ViewGroup mViewGroup;
    private View ShoutWordServiceView;
    /**
     * Stays null until the first mic activation creates it; afterwards it is paused and resumed
     * rather than recreated, and released only in finishShoutWordSendingService.
     */
    private LiveShareSpeechRecgListener mShoutWordSpeechListener;

    /**
     * These start as "not set" and are overwritten only by a successful place search result.
     */
    private String mWordPickedPlaceTitle, mWordPickedPlaceAddress;
    private LatLng mWordPickedPlaceLatLng;
    /**
     * Stays null until a place is picked; its presence switches the send category to the place
     * variant.
     */
    private Location mWordPickedLocation;
    /**
     * Set either from pasted content or from showPhotoOnDicMan, and cleared by the clear button;
     * passed as the image of the post.
     */
    private Uri mShoutWordLoadedClipUri;
    /**
     * True only during the automatic mic click after slide-in, so that click skips the press
     * animation; the mic runnable resets it to false.
     */
    private boolean mProxyButtonClick;

    /**
     * Built in the constructor for every image preview load: dummy placeholder/error/fallback,
     * fit-center with 16 px rounded corners, 30000 ms timeout, high priority, and no memory or
     * disk cache, so each load reads the URI's current content even when the same capture file URI
     * is reused.
     */
    private final RequestOptions mClipDataOption;
    private Toast mToast;

    //Layout references
    private RelativeLayout ShoutWordTopDialog;
    private RelativeLayout ShoutWordEncourageBlock;
    private ImageView ShoutWordMic, ShoutWordMicRMS, ShoutWordPhotoPic, ShoutWordEditExitButton, ShoutWordEditDoneButton, ShoutWordClearButton,
            ShoutWordPlaceSearch, ShoutWordClipImageView;
    private TextView ShoutWordEncourageText, ShoutWordPlaceAddress;
    private AppCompatEditText ShoutWordEditText;
    private ProgressBar ShoutWordSendProgressBar;

    /**
     * All wiring happens here, so one instance equals one opened dialog;
     * GoogleMapClient.getCurrLocation() must already return a location or the initial LatLng
     * cannot be built.
     */
    public UserShoutWordDictationMan(Activity actMain, Context context, SystemAudioManager SysAudioMan, UsersShoutManager UserShoutMan) {
        mActivity = actMain;
        mContext = context;
        mSysAudioManager = SysAudioMan;
        mUserShoutMan = UserShoutMan;

        mShoutWordSpeechListener = null;

        mShoutWordLoadedClipUri = null;

        mProxyButtonClick = false;

        // The toast is created only for a live activity; later uses in this class guard on mToast
        // being non-null, except the place-result messages.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 123);
        }
        //region === Rich Content Handler ===
        //Create the RequestOPtions for later Glide Load
        mClipDataOption = (RequestOptions) new RequestOptions()  //Glide
                .placeholder(R.drawable.dummy)
                .error(R.drawable.dummy)
                .fallback(R.drawable.dummy)
                .transform(new FitCenter(), new RoundedCorners(16))
                .timeout(30000)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH)
                ;
        //endregion
        //region === Initialize the Speech-To-Text Tunings ===
        //Initialize the view
        mViewGroup = (ViewGroup) mActivity.findViewById(R.id.NaviTopLayout);
        // The dialog view is inflated without a parent and attached to the NaviTopLayout group by
        // hand, so removeView in finishShoutWordSendingService is its only undo.
        mInflater = LayoutInflater.from(mActivity);
        ShoutWordServiceView = mInflater.inflate(R.layout.speech_rec_shout_word_dialog_include, null);

        //First set it invisible to make the initial slide-in animation look good
        ShoutWordServiceView.setVisibility(View.INVISIBLE);
        // Added while INVISIBLE; the slide-in at the end of the constructor reveals it.
        mViewGroup.addView(ShoutWordServiceView);

        // Find view component by ui
        ShoutWordTopDialog = (RelativeLayout) ShoutWordServiceView.findViewById(R.id.shout_word_dic_dialog);
        ShoutWordEditExitButton = (ImageView) ShoutWordServiceView.findViewById(R.id.exit_shout_word_button);
        ShoutWordClearButton = (ImageView) ShoutWordServiceView.findViewById(R.id.clear_shout_word_button);
        ShoutWordEditDoneButton = (ImageView) ShoutWordServiceView.findViewById(R.id.shout_word_edit_done);
        ShoutWordEncourageBlock = (RelativeLayout) ShoutWordServiceView.findViewById(R.id.shout_word_encourage_block);
        ShoutWordEncourageText = (TextView) ShoutWordEncourageBlock.findViewById(R.id.shout_word_text_line_1);
        // Selection lets the encourage line scroll as a marquee if its layout asks for one.
        ShoutWordEncourageText.setSelected(true);
        ShoutWordEditText = (AppCompatEditText) ShoutWordServiceView.findViewById(R.id.shout_word_edittext);
        ShoutWordClipImageView = (ImageView) ShoutWordServiceView.findViewById(R.id.shout_word_clipdata);
        ShoutWordPlaceSearch = (ImageView) ShoutWordServiceView.findViewById(R.id.shout_word_place_search_icon);
        ShoutWordPlaceAddress = (TextView) ShoutWordServiceView.findViewById(R.id.shout_word_place_address);
        ShoutWordPhotoPic = (ImageView) ShoutWordServiceView.findViewById(R.id.shout_word_photo_cam);
        ShoutWordMicRMS = (ImageView) ShoutWordServiceView.findViewById(R.id.shout_word_speech_mic_rms);
        ShoutWordMic = (ImageView) ShoutWordServiceView.findViewById(R.id.shout_word_speech_mic);
        // The tag string "off"/"on" is the mic's on-screen state; it is compared against
        // mShoutWordSpeechListener to choose the action on each click.
        ShoutWordMic.setTag("off");

        mWordPickedPlaceTitle = "not set";
        mWordPickedPlaceAddress = "not set";
        // The current map position is the starting point passed to the place search until a place
        // is picked.
        mWordPickedPlaceLatLng = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());

        ShoutWordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Three cases: empty text with no image preview disables send and shows the
                // encouragement; any text enables send; empty text while an image is shown changes
                // nothing, so an image-only post stays sendable.
                if (editable.toString().isEmpty() && !ShoutWordClipImageView.isShown()) {
                    ShoutWordEditDoneButton.setImageResource(R.drawable.send_post);
                    ShoutWordEditDoneButton.setClickable(false);
                    ShoutWordEncourageBlock.setVisibility(View.VISIBLE);
                } else if (!editable.toString().isEmpty()) {
                    ShoutWordEditDoneButton.setImageResource(R.drawable.send_post_ready);
                    ShoutWordEditDoneButton.setClickable(true);
                    ShoutWordEncourageBlock.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Routes image pastes to onReceiveContent below instead of inserting them as text.
        ViewCompat.setOnReceiveContentListener(ShoutWordEditText, MIME_TYPES, this);

        ShoutWordEditExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //When Exit Button is pressed
                animateHelper.ClickIconScaleUpDownAlpha(ShoutWordEditExitButton, 0.7f, 1.0f, 20, 100);
                // The 250 ms delay lets the press animation play before the dialog slides out; the
                // same delay is used by every button here.
                ShoutWordEditExitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateHelper.SlideInOut(ShoutWordServiceView, false, 0, 500);
                        final Handler handlerBegin = new Handler();
                        // Finishing 530 ms later, the 500 passed to SlideInOut plus 30, removes
                        // the view only after it has slid away.
                        handlerBegin.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishShoutWordSendingService();
                            }
                        }, 500 + 30);
                    }
                }, 250);
            }
        });

        ShoutWordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(ShoutWordClearButton, 0.7f, 1.0f, 20, 100);
                ShoutWordClearButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets both content sources and the send button to the same state as an
                        // empty, image-less dialog.
                        ShoutWordEditText.setText("");
                        ShoutWordClipImageView.setVisibility(View.GONE);
                        mShoutWordLoadedClipUri = null;
                        ShoutWordEditDoneButton.setImageResource(R.drawable.send_post);
                        ShoutWordEditDoneButton.setClickable(false);
                        ShoutWordEncourageBlock.setVisibility(View.VISIBLE);
                    }
                }, 250);
            }
        });

        ShoutWordEditDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured at click time, before the slide-out hides the view, since isShown()
                // would report false once the view is no longer visible.
                boolean currImageShown = ShoutWordClipImageView.isShown();
                animateHelper.ClickIconScaleUpDownAlpha(ShoutWordEditDoneButton, 0.7f, 1.0f, 20, 100);

                ShoutWordEditDoneButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateHelper.SlideInOut(ShoutWordServiceView, false, 1, 500);

                        final Handler handlerBegin = new Handler();
                        handlerBegin.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final String text2Send;

                                // If the profile manager is absent, nothing is sent but the dialog
                                // is still finished below.
                                if (MainActivity.mFBUserProfileMan != null) {
                                //Hand the shout over to the user profile manager
                                text2Send = ShoutWordEditText.getText().toString();
                                // Empty text with no image: shows the no-input toast and returns
                                // early, skipping the finish call below.
                                if (text2Send.length() == 0 && !currImageShown) {
                                    if (!mActivity.isFinishing() && mToast != null) {
                                        mToast.setText(mContext.getResources().getString(R.string.translation_no_text_input));
                                        mToast.show();
                                    }
                                    return;
                                } else {
                                    final String GoogleImageCategory;
                                    final String FBUserId;

                                    // A picked place changes both strings passed on, e.g.
                                    // "shout_word_place"/"place" instead of "shout_word"/"shout".
                                    if (mWordPickedLocation != null) {
                                        GoogleImageCategory = "shout_word_place";
                                        FBUserId = "place";
                                    } else {
                                        GoogleImageCategory = "shout_word";
                                        FBUserId = "shout";
                                    }

                                    // Sends with whatever image URI and location are currently
                                    // held; either may be null.
                                    MainActivity.mFBUserProfileMan.ShoutWordOfTheDay(false, text2Send,
                                            mShoutWordLoadedClipUri, GoogleImageCategory, FBUserId, mWordPickedLocation);
                                }
                            }

                                // Reached after a send or when the profile manager is missing.
                                finishShoutWordSendingService();
                            }
                        }, 530);
                    }
                }, 250);
            }
        });

        // Send starts disabled; the text watcher, onReceiveContent or showPhotoOnDicMan enable it.
        ShoutWordEditDoneButton.setClickable(false);

        ShoutWordPlaceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(ShoutWordPlaceSearch, 0.7f, 1.0f, 20, 100);

                ShoutWordPlaceSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //When Place Search Button is pressed
                        suspendSpeechListener();

                        //Find the place from the user
                        final Intent searchPlaceIntent = new Intent(mContext, UserShoutPlaceSearchActivity.class);
                        final Bundle extraBundleData = new Bundle();

                        // The search starts around the last picked place, or the map position set
                        // in the constructor.
                        extraBundleData.putParcelable("placeLatLng", mWordPickedPlaceLatLng);
                        searchPlaceIntent.putExtra("bundle", extraBundleData);
                        searchPlaceIntent.putExtra("CALLER", "General");

                        // Request code 321 identifies this result in the host activity's
                        // onActivityResult; dictation is paused first so it does not keep running
                        // behind the search screen.
                        mActivity.startActivityForResult(searchPlaceIntent, 321);
                    }
                }, 250);
            }
        });

        ShoutWordPhotoPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The automatic post-slide-in click skips the press animation; only real taps show
                // it.
                if (!mProxyButtonClick) {
                    animateHelper.ClickIconScaleUpDownAlpha(ShoutWordPhotoPic, 0.7f, 1.0f, 20, 100);
                }
                ShoutWordPhotoPic.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //When Photo Cam Button is onClick
                        Uri tmpFileUri = MainActivity.mResFileManager.getURI(18);

                        //Offer the gallery picker and the camera capture in one chooser
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The gallery pick is the chooser's main intent; the camera capture,
                        // writing to the fixed temp file URI, is added as an extra choice when a
                        // camera app exists.
                        photoPickerIntent.setType("image/*");

                        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, photoPickerIntent);
                        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select from");

                        Intent takePhotoCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePhotoCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpFileUri);

                        // Without an app to handle ACTION_IMAGE_CAPTURE, a toast explains it and
                        // the chooser opens with the gallery only; both paths use request code
                        // 431.
                        if (takePhotoCameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoCameraIntent });

                            mActivity.startActivityForResult(chooserIntent, 431);
                        } else {
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.translation_capture_problem));
                                mToast.show();
                            }

                            //Directly call for Gallery if take picture by camera not working
                            mActivity.startActivityForResult(chooserIntent, 431);
                        }
                    }
                }, 250);
            }
        });

        ShoutWordMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mProxyButtonClick) {
                    animateHelper.ClickIconScaleUpDownAlpha(ShoutWordMic, 0.7f, 1.0f, 20, 100);
                }
                ShoutWordMic.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //When Mic Button is pressed
                        mProxyButtonClick = false;

                        // Four cases by tag and listener: "off" with no listener creates and
                        // starts one; "on" with a listener pauses it and resets the level ring;
                        // "off" with a listener resumes it; any other pairing only sets the tag
                        // and background to "off".
                        if (ShoutWordMic.getTag().equals("off") && mShoutWordSpeechListener == null) {
                            //When close
                            ShoutWordMic.setTag("on");
                            ShoutWordMic.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));

                            //Make it set the actual Mic Listening
                            setupShoutWordListener();
                        } else if (ShoutWordMic.getTag().equals("on") && mShoutWordSpeechListener != null) {
                            //When open
                            ShoutWordMic.setTag("off");
                            ShoutWordMic.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));

                            //Close the actual Mic Listening
                            mShoutWordSpeechListener.onPauseListening();

                            // Returns the level ring to its normal size once input stops.
                            ShoutWordMicRMS.setScaleX(1.0f);
                            ShoutWordMicRMS.setScaleY(1.0f);
                        } else if (ShoutWordMic.getTag().equals("off") && mShoutWordSpeechListener != null) {
                            //When close
                            ShoutWordMic.setTag("on");
                            ShoutWordMic.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_operation_shading_blue));

                            //Make it set the actual Mic Listening
                            mShoutWordSpeechListener.onResumeListening();
                        } else {
                            //When open
                            ShoutWordMic.setTag("off");
                            ShoutWordMic.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));
                        }
                    }
                }, 250);
            }
        });

        //Set the slide-in animation into place
        animateHelper.SlideInOut(ShoutWordServiceView, true, 1, 500);

        final Handler handlerBegin = new Handler();
        // Runs after the 500 ms slide-in plus 30 ms; the null check covers the view being removed
        // during that time.
        handlerBegin.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShoutWordServiceView != null) {
                    ShoutWordServiceView.requestFocus();

                    // Back key on the dialog ends the service through the same finish path as the
                    // exit button.
                    cwoodGlobalMethod.attachBackKeyListener(mViewGroup, ShoutWordServiceView, 0, new cwoodGlobalMethod.backKeyActionFinishListener() {
                        @Override
                        public void viewOutFinished() {
                            finishShoutWordSendingService();
                        }
                    });

                    MainActivity.nowSlideInFlag = false;

                    //Auto start speech listening soon after widget become visible
                    mProxyButtonClick = true;
                    //Above done with soundEffect, now disable new mic's soundEffect before proxyClick
                    ShoutWordMic.setSoundEffectsEnabled(false);
                    // Sound effects are off only around this synchronous performClick, so the
                    // automatic start is silent while later real taps still click.
                    ShoutWordMic.performClick();
                    //Restore the SoundEffect as click finished
                    ShoutWordMic.setSoundEffectsEnabled(true);
                }
            }
        }, 500 + 30);
        //endregion
    }

    //region === Enable Shout text Rich-text Clipboard ===
    public static boolean hasClipUri(ClipData.Item item) {
        // True when the clip item carries a URI rather than only text.
        return item.getUri() != null;
    }

    @Nullable
    @Override
    public ContentInfoCompat onReceiveContent(@NonNull View view,
                                              @NonNull ContentInfoCompat payload) {
        // Splits the payload into matching items (first) and the rest (second); either side is
        // null when empty.
        Pair<ContentInfoCompat, ContentInfoCompat> split =
                payload.partition(new ClipItemPredicate());
        ContentInfoCompat uriContent = split.first;
        ContentInfoCompat remaining = split.second;

        if (uriContent != null) {
            //Deal with the selected system/assets/clipboard files
            mShoutWordLoadedClipUri = uriContent.getClip().getItemAt(0).getUri();

            // Only the first matching item is previewed and kept; later image items in the same
            // paste are dropped.
            GlideApp.with(mContext).load(mShoutWordLoadedClipUri)
                    .apply(mClipDataOption).into(ShoutWordClipImageView);

            ShoutWordEncourageBlock.setVisibility(View.INVISIBLE);
            ShoutWordClipImageView.setVisibility(View.VISIBLE);

            ShoutWordEditDoneButton.setImageResource(R.drawable.send_post_ready);
            ShoutWordEditDoneButton.setClickable(true);
        }

        // Returning the remainder lets the platform insert any plain text normally; null means
        // everything was consumed.
        return remaining;
    }
    //endregion

    //region === Speech Recognition Listeners ===
    private void setupShoutWordListener() {
        // Uses the device's default locale; the level ring scales linearly with the reported
        // value, e.g. 10 gives a scale of 3.5.
        mShoutWordSpeechListener = new LiveShareSpeechRecgListener(mActivity, mContext, mSysAudioManager, Locale.getDefault(), new LiveShareSpeechRecgListener.SpeechResultListener() {
            @Override
            public void rmsChanged(float mRmsdB) {
                //Scale the RMS indicator with the input level
                ShoutWordMicRMS.setScaleX(mRmsdB * 0.35f);
                ShoutWordMicRMS.setScaleY(mRmsdB * 0.35f);
            }

            @Override
            public void speechResult(String r) {
                // Each result is appended with a trailing space, e.g. "hello" then "world" gives
                // "hello world ".
                String temp = ShoutWordEditText.getText().toString() + r + " ";
                ShoutWordEditText.setText(temp);
                //setText() requires move cursor to the most end
                ShoutWordEditText.setSelection(ShoutWordEditText.getText().length());
            }
        });
    }

    private void suspendSpeechListener() {
        // Pauses only when actually listening, mirroring the mic's "on" branch, so a later mic tap
        // resumes the same listener.
        if (ShoutWordMic.getTag().equals("on") && mShoutWordSpeechListener != null) {
            ShoutWordMic.setTag("off");
            ShoutWordMic.setBackground(mContext.getDrawable(R.drawable.circle_for_mic_select_shading_accent));

            //Close the actual Mic Listening
            mShoutWordSpeechListener.onPauseListening();

            ShoutWordMicRMS.setScaleX(1.0f);
            ShoutWordMicRMS.setScaleY(1.0f);
        }
    }
    //endregion

    //region === Helper methods for initialize/finish the Shout Word Dictation Service ===
    public void finishShoutWordSendingService() {
        // Each step checks for null and then clears its reference, so calling this twice does no
        // further work.
        if (mViewGroup != null && ShoutWordServiceView != null) {
            mViewGroup.removeView(ShoutWordServiceView);
            ShoutWordServiceView = null;
        }
        if (mShoutWordSpeechListener != null) {
            mShoutWordSpeechListener.finishListening();
            mShoutWordSpeechListener = null;
        }

        // Clears the owner's reference so it no longer points at this finished dialog.
        if (mUserShoutMan != null) {
            mUserShoutMan.mShoutWordDicMan = null;
        }
    }

    protected void onConfigurationChanged() {
        //Re-anchor the dialog for the current orientation
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ShoutWordTopDialog.getLayoutParams();

        // Reads the current orientation from resources, so this must be called after the
        // configuration has been applied.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Rules persist on the same params object, so the opposite rule is removed first;
            // otherwise CENTER_HORIZONTAL and ALIGN_PARENT_END would both apply.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            ShoutWordTopDialog.setLayoutParams(layoutParams);
        } else {
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            ShoutWordTopDialog.setLayoutParams(layoutParams);
        }
    }

    public void onPlaceSearchResult(int resultCode, Intent placeIntentData) {
        if (resultCode == Activity.RESULT_OK) {
            // Expects the search activity to return the LatLng inside a "bundle" extra and the
            // title and full address as top-level extras.
            final Bundle resultBundle = placeIntentData.getParcelableExtra("bundle");
            mWordPickedPlaceLatLng = resultBundle.getParcelable("placeLatLng");
            mWordPickedPlaceTitle = placeIntentData.getExtras().getString("placeTitle");
            mWordPickedPlaceAddress = placeIntentData.getExtras().getString("placeFullAddress");

            // The location used for sending is derived from the returned LatLng; without one, the
            // place category is not chosen.
            if (mWordPickedPlaceLatLng != null) {
                mWordPickedLocation = new Location("");
                mWordPickedLocation.setLatitude(mWordPickedPlaceLatLng.latitude);
                mWordPickedLocation.setLongitude(mWordPickedPlaceLatLng.longitude);
            }

            // Shows the picked address under the text, with selection enabling marquee scrolling
            // of long addresses.
            ShoutWordPlaceAddress.setText(mWordPickedPlaceAddress);
            ShoutWordPlaceAddress.setVisibility(View.VISIBLE);
            ShoutWordPlaceAddress.setSelected(true);

            //Confirm the picked location
            mToast.setText(mContext.getResources().getString(R.string.shout_select_location));
            mToast.show();
        } else {
            //No location was picked
            mToast.setText(mContext.getResources().getString(R.string.shout_select_no_location));
            mToast.show();
        }
    }

    public void showPhotoOnDicMan() {
        // A gallery pick leaves its URI in the resource file manager; when none is present, the
        // photo came from the camera's temp file URI.
        final Uri tmpGalleryUri = MainActivity.mResFileManager.getGalleryUri();

        // Cleared at once so a later camera capture is not mistaken for the previous gallery pick.
        MainActivity.mResFileManager.setGalleryUri(null);

        if (tmpGalleryUri != null) {
            mShoutWordLoadedClipUri = tmpGalleryUri;
        } else {
            mShoutWordLoadedClipUri = MainActivity.mResFileManager.getURI(18);
        }

        // Same preview and send-enable steps as a pasted image in onReceiveContent.
        GlideApp.with(mContext).load(mShoutWordLoadedClipUri).apply(mClipDataOption).into(ShoutWordClipImageView);

        ShoutWordEncourageBlock.setVisibility(View.INVISIBLE);
        ShoutWordClipImageView.setVisibility(View.VISIBLE);

        ShoutWordEditDoneButton.setImageResource(R.drawable.send_post_ready);
        ShoutWordEditDoneButton.setClickable(true);
    }
    //endregion
}
