/*
 * Presents a place-picking screen and hands the chosen place back to the caller. A pick from typed
 * or spoken autocomplete predictions, a recent search, a bookmark or a recent destination ends in
 * searchFinish, which packs place ID, coordinates, texts, a place type and an invoke ID into the
 * result intent and finishes the activity. onCreate sets up the speech recognizer, the Places
 * client and ads, while every onResume rebuilds the view bindings and all four list adapters
 * through InitViewAndStartSearch. mLastAdapter (1 recent searches, 2 favorites, 3 recent
 * destinations) picks which list the shared RecyclerView shows while the search box is empty, and
 * any typed text swaps in the autocomplete adapter. Search-mode and sort settings live in static
 * ImageButtonClickListener counters that onPause writes to SharedPreference.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * Acts as the click listener for the exit, mode, mic, tab, FAB and speech-card buttons,
 * dispatching on view ID in onClick, and as the click callback of the four list adapters. The
 * GoogleApiClient callbacks it implements have empty bodies.
 */
public class PlaceSearchActivity extends AppCompatActivity implements
        PlaceAutocompleteAdapter.PlaceAutoCompleteInterface, PlaceSavedAdapter.PlaceSavedInterface, PlaceBookmarkedAdapter.PlaceBookmarkedInterface, RecentDestinationAdapter.RecentDestinationInterface,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, View.OnClickListener {

    /**
     * mContext is the base context taken in onCreate and mActivity is this activity; both are
     * handed to the keyboard helpers, dialogs and adapters.
     */
    Context mContext;
    Activity mActivity;
    /**
     * One toast reused for short messages; it is created only when the activity isn't finishing,
     * so every use checks it for null first.
     */
    Toast mToast;

    private static final String TAG = "PlaceSearchActivity";
    private final static int SPEECH_REQUEST_CODE = 0;
    /**
     * Compared against mErrorRetryCount in onError after the increment. Starting from 0, the first
     * error brings the count to 1, which equals this value, so the session stops at once with the
     * retry prompt; a value of n would allow n-1 automatic restarts before that.
     */
    private static final int SPEECH_RECOGNITION_RETRY_COUNT = 1;
    /**
     * Silence and minimum-length limits in milliseconds, passed as RecognizerIntent extras in
     * onCreate: 1.5 s of silence may end input, and at least 2.5 s of input is gathered.
     */
    private static final int GR_SPEECH_COMPLETE_SILENCE_LENGTH = 1500;
    private static final int GR_SPEECH_POSSIBLY_COMPLETE_SILENCE_LENGTH = 1500;
    private static final int GR_SPEECH_MINIMUM_LENGTH = 2500;

    /**
     * Created once in onCreate after Places.initialize and passed to each new autocomplete
     * adapter; the text watcher shows the network dialog when it is null.
     */
    private PlacesClient mPlacesClient;

    /**
     * Set just before a mode change clears the search text, so the text watcher's empty-text
     * branch returns once without restoring the tab list and hint, resetting the flag as it does.
     */
    private boolean mSearchModeChangeFlag;
    /**
     * True while onBackPressed drives the speech card's exit button through performClick, so that
     * click skips the press animation; the delayed close in the exit handler resets it.
     */
    private boolean mProxyClickFlag;
    /**
     * Result of SpeechRecognizer.isRecognitionAvailable in onCreate; it gates the mic button and
     * the voice invocations handled in onResume.
     */
    private boolean mSpeechRecAvailableFlag;

    /**
     * Selected list tab: 1 recent searches, 2 favorites, 3 recent destinations. Read from
     * SharedPreference in onCreate with 1 as default, changed by the tab clicks and written back
     * in searchFinish.
     */
    private Integer mLastAdapter;
    /**
     * The caller's invokeID extra, or SearchMag without extras. VoiceSearch and VoiceChangeDest
     * open the speech card on the next resume and are then replaced by SearchMag; searchFinish
     * returns this value unless the search box tag overrides it.
     */
    private String mInvokeID;
    /**
     * Search origin built from the searchOriginLat and searchOriginLon extras and handed to the
     * autocomplete adapter; null when the intent carries no extras. With extras but a missing key,
     * Bundle.getDouble yields 0.0 for that coordinate.
     */
    private LatLng mSearchOrigin;

    private TextView mRecentSearchTV;
    private TextView mFavoriteTV;
    private TextView mRecentDestinationTV;

    private LinearLayout mAutocompleteBlock;
    private ImageView mSearchModeSelectionButton;
    TextView mSearchModeEmojiTextView;
    /**
     * Besides the query text, its tag carries the invoke ID override for searchFinish: "" for
     * none, "0" or "1" while editing the home or work bookmark, "-1" while adding a bookmark.
     */
    private EditText mSearchEdittext;
    /**
     * Its tag holds the drawable ID currently shown, mic_d or clear_contents, and onClick decides
     * between starting speech input and clearing the text by comparing that tag.
     */
    private ImageView mClearTextAndMicButton;

    private View mUnderLine;

    /** Exit button of this activity */
    private ImageView mPlaceSearchExitButton;

    private NestedScrollView mNestedScrollView;
    private LinearLayout mNestedScrollViewChild;

    private RecyclerView mRecyclerView;

    PlaceAutocompleteAdapter mAutocompleteAdapter;
    /**
     * The list fields point at the adapters' own result lists (assigned in
     * InitViewAndStartSearch), so their sizes follow what each adapter holds; the empty check for
     * recent searches relies on this.
     */
    private ArrayList<PlaceSavedAdapter.PlaceSaved> mSavedPlaceList;
    private PlaceSavedAdapter mSavedAdapter;

    private ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> mBookmarkedPlaceList;
    private PlaceBookmarkedAdapter mBookmarkedAdapter;

    private ArrayList<RecentDestinationAdapter.RecentDesination> mRecentDestinationList;
    private RecentDestinationAdapter mDestinationAdapter;

    private ImageView mPlaceListSortButton;

    private FloatingActionButton mAddFloatActionButton;

    private AdView mAdView;

    private LinearLayoutManager mLinearLayoutManager;

    private DisplaySetManager mDisplaySetManager;
    private RelativeLayout mPlaceSearchTopLayout;

    private ColorStateList mDefaultTextColor;
    private float mDefaultTextSize;

    private CardView mSpeechRecognizerDialogBox;
    private ImageButton mSpeechRecognizerExitButton;
    private TextView mSpeechRecognizerTV;
    private ImageView mSpeechRecognizerMic;
    private ImageView mSpeechMicRms;

    private Intent mSpeechRecognizerIntent;
    /**
     * Static, so the instance is held by the class rather than one activity object; each path that
     * stops speech input stops, cancels and destroys it and sets it to null, and each mic press
     * creates a new one.
     */
    private static SpeechRecognizer mSpeechRecognizer;

    /**
     * Latest recognized text: cleared when speech begins, filled by partial or final results, and
     * used by onResults as a fallback when the final bundle has no match list.
     */
    private String mSpokenText;
    /**
     * Errors counted toward SPEECH_RECOGNITION_RETRY_COUNT; reset to 0 in onCreate and whenever
     * the retry prompt is shown.
     */
    private int mErrorRetryCount;
    private PlaceNameSpeechRecgListener mSpeechListener;

    private networkManager mNetworkManager;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// Banner Ads Property /////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private AdView mAdViewTopBanner;
    /**
     * Top banner state. The destroying flag stops a pending load from setupTopBannerAD once
     * onDestroy begins. mTopBannerAdStatus goes from none to request on load, to callback on any
     * listener outcome and to destroyed; destroyTopBannerAD acts only at callback, and
     * loadTopBannerAD refuses while at request.
     */
    private boolean isPlaceSearchActivityOnDestroyingFlag = false;
    private boolean isAdRemovePurchaser = false;
    private String mTopBannerAdStatus = "none";
    protected RelativeLayout topBannerContainer;
    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private Handler mWinFocusHandler;
    /**
     * Handler and runnable for the delayed layout reapply posted in onWindowFocusChanged, kept in
     * fields so losing focus can cancel the pending run.
     */
    private Runnable mWinFocusRunnable;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so preferences are initialized here to read the
        // stored locale (device_lang when unset) and wrap the base context with it.
        SharedPreference.init(newBase);
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang")));
    }

    /**
     * Called by the autocomplete adapter with its prediction list. The prediction is first stored
     * as a recent search with no coordinates, type -100 and index -1; CheckAndSaveSearchedPlace
     * reports coordinates through samePlaceLatLng, and only then does searchFinish return the
     * place with the session token. Any exception, such as a position outside the list, is
     * swallowed so the click does nothing.
     */
    @Override
    public void onAutoCompletePlaceClick(ArrayList<AutocompletePrediction> searchResultList, final int position, final AutocompleteSessionToken token) {
        if (searchResultList != null) {
            try {
                final String placeId = searchResultList.get(position).getPlaceId();		 /** Get the Place ID. */
                // A null style argument asks the Places SDK for the text without span styling.
                final CharSequence primaryText = searchResultList.get(position).getPrimaryText(null);
                final CharSequence secondaryText = searchResultList.get(position).getSecondaryText(null);

                PlaceSavedAdapter.CheckAndSaveSearchedPlace(new PlaceSavedAdapter.PlaceSaved(placeId,
                        null, primaryText, secondaryText, -100), -1, new PlaceSavedAdapter.checkAndSaveFinishListener() {
                    @Override
                    public void samePlaceLatLng(LatLng searchedPlaceLatLng) {
                        searchFinish(placeId, searchedPlaceLatLng, primaryText.toString(), secondaryText.toString(), -100, token);
                    }
                });

            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a speech card slide-in is in progress; the flag is held for 380 ms
        // after each slide-in starts.
        if (MainActivity.nowSlideInFlag) return;
        // With the speech card visible, back closes it by clicking its exit button
        // programmatically with the click sound muted for that one click; otherwise the activity
        // returns the cancel marker.
        if (mSpeechRecognizerDialogBox.isShown()) {
            mProxyClickFlag = true;
            mSpeechRecognizerExitButton.setSoundEffectsEnabled(false);
            mSpeechRecognizerExitButton.performClick();
            mSpeechRecognizerExitButton.setSoundEffectsEnabled(true);
        }
        else {
            // Cancel is reported as RESULT_OK with all place fields null and place type -1001,
            // after clearing the static returned flag.
            MainActivity.placeSearchReturnedFlag = false;
            searchFinish(null, null, null, null, -1001, null);
        }
    }

    /**
     * clickType 1 starts editing a bookmark instead of returning it: rows 0 and 1 get the home and
     * work hints, focus and the keyboard, and the row index goes into the search box tag so a
     * later searchFinish reports it as the invoke ID. Other click types return the bookmark with
     * its own place type.
     */
    @Override
    public void onBookmarkedPlaceClick(ArrayList<PlaceBookmarkedAdapter.PlaceBookmarked> searchResultList, int position, int clickType) {
        if (searchResultList != null) {
            try {
                final String placeID = searchResultList.get(position).placeID;
                final LatLng placeLatLng = searchResultList.get(position).placeLatLng;
                final String placePrimaryText = searchResultList.get(position).placePrimaryText;
                final String placeSecondaryText = searchResultList.get(position).placeSecondaryText;
                final int placeID_fromFileSaver = searchResultList.get(position).getPlaceType();

                if (clickType == 1) {
                    if (position == 0) {
                        mSearchEdittext.setHint(R.string.home_edit_place);
                        mSearchEdittext.requestFocus();
                        showKeyboard(mActivity, mContext);
                    }
                    else if (position == 1) {
                        mSearchEdittext.setHint(R.string.work_edit_place);
                        mSearchEdittext.requestFocus();
                        showKeyboard(mActivity, mContext);
                    }
                    // Example: editing row 1 stores "1", and the next place picked is returned
                    // with invokeID "1".
                    mSearchEdittext.setTag(String.valueOf(position));
                }
                else {
                    searchFinish(placeID, placeLatLng, placePrimaryText, placeSecondaryText, placeID_fromFileSaver, null);
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navi_configuration_exitbutton:
                // The 160 ms delay lets the 70 ms press animation play before the cancel result is
                // returned and the activity finishes.
                animateHelper.ClickIconScaleUpDownAlpha(mPlaceSearchExitButton, 1.5f, 1.0f, 10, 70);
                mPlaceSearchExitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.placeSearchReturnedFlag = false;
                        searchFinish(null, null, null, null, -1001, null);
                    }
                }, 160);
                break;
            case R.id.place_search_clear_text_and_mic_button:
                animateHelper.ClickIconScaleUpDownAlpha(mClearTextAndMicButton, 1.5f, 1.0f, 10, 70);
                // The tag decides the action: with clear_contents shown, the text and the
                // prediction list are cleared; with mic_d shown, speech input starts.
                if (((Integer) mClearTextAndMicButton.getTag()) == R.drawable.clear_contents) {
                    mSearchEdittext.setText("");
                    if (mAutocompleteAdapter != null) {
                        mAutocompleteAdapter.clearList();
                    }
                }
                else if (((Integer) mClearTextAndMicButton.getTag()) == R.drawable.mic_d) {
                    // The keyboard is hidden first so it doesn't cover the speech card sliding in.
                    hideKeyboard(mActivity, mContext);
                    // The card is reset to the blue mic and hint text, since an earlier error may
                    // have left the red retry state.
                    if (mSpeechRecAvailableFlag) {
                        mSpeechRecognizerMic.setImageResource(R.drawable.mic);
                        mSpeechRecognizerMic.setBackgroundResource(R.drawable.circle_for_shading_pastel_blue);
                        mSpeechRecognizerTV.setText(R.string.speech_recognizer_hint);
                        // nowSlideInFlag blocks onBackPressed for 380 ms while the card slides in.
                        MainActivity.nowSlideInFlag = true;
                        animateHelper.SlideInOut(mSpeechRecognizerDialogBox, true, 3, 700);
                        mSpeechRecognizerDialogBox.postDelayed(new Runnable() {
                            @Override public void run() { MainActivity.nowSlideInFlag = false;
                            }
                        }, 380);

                        // Any previous recognizer is stopped, cancelled and destroyed first, then
                        // a fresh one is created with the shared listener and starts listening
                        // with the intent built in onCreate.
                        if (mSpeechRecognizer != null) {
                            mSpeechRecognizer.stopListening();
                            mSpeechRecognizer.cancel();
                            mSpeechRecognizer.destroy();
                            mSpeechRecognizer = null;
                        }

                        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
                        mSpeechRecognizer.setRecognitionListener(mSpeechListener);
                        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                    }
                    else {
                        // Without recognition support a dialog explains it, unless the activity is
                        // already finishing.
                        if (!mActivity.isFinishing()) {
                            cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                    R.string.speech_recognizer_fail_title, R.string.speech_recognizer_fail_content);
                        }
                    }
                }
                break;
            // The mic inside the speech card restarts listening, for example after onError has
            // turned it red with the retry prompt; it repeats the mic-button steps without the
            // availability check.
            case R.id.speech_recognizer_card_mic:
                hideKeyboard(mActivity, mContext);
                mSpeechRecognizerMic.setImageResource(R.drawable.mic);
                mSpeechRecognizerMic.setBackgroundResource(R.drawable.circle_for_shading_pastel_blue);
                mSpeechRecognizerTV.setText(R.string.speech_recognizer_hint);
                MainActivity.nowSlideInFlag = true;
                animateHelper.SlideInOut(mSpeechRecognizerDialogBox, true, 3, 700);
                mSpeechRecognizerDialogBox.postDelayed(new Runnable() {
                    @Override public void run() { MainActivity.nowSlideInFlag = false; }
                }, 380);

                if (mSpeechRecognizer != null) {
                    mSpeechRecognizer.stopListening();
                    mSpeechRecognizer.cancel();
                    mSpeechRecognizer.destroy();
                    mSpeechRecognizer = null;
                }

                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
                mSpeechRecognizer.setRecognitionListener(mSpeechListener);
                mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                break;
            // Closes the speech card: the recognizer is torn down at once, the press animation
            // plays unless back triggered the click, and after 160 ms the card slides out and the
            // proxy flag is reset.
            case R.id.speech_recognizer_exit_button:
                if (mSpeechRecognizer != null) {
                    mSpeechRecognizer.stopListening();
                    mSpeechRecognizer.cancel();
                    mSpeechRecognizer.destroy();
                    mSpeechRecognizer = null;
                }

                if (!mProxyClickFlag) {
                    animateHelper.ClickIconScaleUpDownAlpha(mSpeechRecognizerExitButton, 1.5f, 1.0f, 10, 70);
                }
                mSpeechRecognizerExitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProxyClickFlag = false;
                        animateHelper.SlideInOut(mSpeechRecognizerDialogBox, false, 3, 700);
                    }
                }, 160);
                break;
            // Tab switch to recent searches. Only the shown adapter's ads resume, the top banner
            // is reloaded unless ads were removed, the tab labels are restyled, the button returns
            // to mic mode and the list scrolls to the top.
            case R.id.tv_recent_search:
                if (mSavedAdapter != null) { mSavedAdapter.resumeAdapterAds(); }
                if (mBookmarkedAdapter != null) { mBookmarkedAdapter.pauseAdapterAds(); }
                if (mDestinationAdapter != null) { mDestinationAdapter.pauseAdapterAds(); }

                if (!isAdRemovePurchaser) { setupTopBannerAD(); }

                /** make textview appear selected */
                mRecentSearchTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterSelectionTextSize));
                mRecentSearchTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkAccent));

                mFavoriteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterUnSelectionTextSize));
                mFavoriteTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayTransparent));

                mRecentDestinationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterUnSelectionTextSize));
                mRecentDestinationTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayTransparent));

                mSearchEdittext.setHint(R.string.search_place);
                mClearTextAndMicButton.setImageResource(R.drawable.mic_d);
                mClearTextAndMicButton.setTag(R.drawable.mic_d);

                if (mNestedScrollView != null) {
                    mNestedScrollView.scrollTo(0,0);
                }

                // The RecyclerView is cleared before the new adapter is attached; mLastAdapter
                // then records the choice for the empty-text branch and for searchFinish.
                clearRecyclerViewResources();
                if (mSavedAdapter != null) {
                    mRecyclerView.setAdapter(mSavedAdapter);
                }
                mAddFloatActionButton.setVisibility(View.GONE);
                hideKeyboard(mActivity, mContext);
                mLastAdapter = 1;
                break;
            // Same steps for the favorites tab; the add FAB is shown only on this tab.
            case R.id.tv_favorite:
                if (mSavedAdapter != null) { mSavedAdapter.pauseAdapterAds(); }
                if (mBookmarkedAdapter != null) { mBookmarkedAdapter.resumeAdapterAds(); }
                if (mDestinationAdapter != null) { mDestinationAdapter.pauseAdapterAds(); }

                if (!isAdRemovePurchaser) { setupTopBannerAD(); }

                /** make textview appear selected */
                mFavoriteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterSelectionTextSize));
                mFavoriteTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkAccent));

                mRecentSearchTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterUnSelectionTextSize));
                mRecentSearchTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayTransparent));

                mRecentDestinationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterUnSelectionTextSize));
                mRecentDestinationTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayTransparent));

                mSearchEdittext.setHint(R.string.favorite_place);
                mClearTextAndMicButton.setImageResource(R.drawable.mic_d);
                mClearTextAndMicButton.setTag(R.drawable.mic_d);

                if (mNestedScrollView != null) {
                    mNestedScrollView.scrollTo(0,0);
                }

                clearRecyclerViewResources();
                if (mBookmarkedAdapter != null) {
                    mRecyclerView.setAdapter(mBookmarkedAdapter);
                }
                mAddFloatActionButton.setVisibility(View.VISIBLE);
                hideKeyboard(mActivity, mContext);
                mLastAdapter = 2;
                break;
            // Same steps for the recent destinations tab.
            case R.id.tv_recent_destination:
                if (mSavedAdapter != null) { mSavedAdapter.pauseAdapterAds(); }
                if (mBookmarkedAdapter != null) { mBookmarkedAdapter.pauseAdapterAds(); }
                if (mDestinationAdapter != null) { mDestinationAdapter.resumeAdapterAds(); }

                if (!isAdRemovePurchaser) { setupTopBannerAD(); }

                /** make textview appear selected */
                mRecentDestinationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getResources().getDimension(R.dimen.PlaceAdapterSelectionTextSize));
                mRecentDestinationTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkAccent));

                mRecentSearchTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterUnSelectionTextSize));
                mRecentSearchTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayTransparent));

                mFavoriteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterUnSelectionTextSize));
                mFavoriteTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayTransparent));

                mSearchEdittext.setHint(R.string.destination_place);
                mClearTextAndMicButton.setImageResource(R.drawable.mic_d);
                mClearTextAndMicButton.setTag(R.drawable.mic_d);

                if (mNestedScrollView != null) {
                    mNestedScrollView.scrollTo(0,0);
                }

                clearRecyclerViewResources();
                if (mDestinationAdapter != null) {
                    mRecyclerView.setAdapter(mDestinationAdapter);
                }
                mAddFloatActionButton.setVisibility(View.GONE);
                hideKeyboard(mActivity, mContext);
                mLastAdapter = 3;
                break;
            // Cycles the search restriction 0 global, 1 country, 2 region. When a non-global mode
            // is active but its label is hidden (the search box has focus), the first tap only
            // clears and unfocuses the box and shows the label, without changing the mode.
            case R.id.place_search_mode_selection_button:
                if ((ImageButtonClickListener.clickCount_placeSearchRestriction != 0) && (!mSearchModeEmojiTextView.isShown())) {
                    hideKeyboard(mActivity, mContext);
                    mSearchEdittext.setText("");
                    mSearchEdittext.clearFocus();
                    mSearchModeEmojiTextView.setVisibility(View.VISIBLE);
                    return;
                }

                // Example: from 2, (2 + 1) % 3 = 0 returns to global mode; the UI updates after
                // the 160 ms press animation.
                ImageButtonClickListener.clickCount_placeSearchRestriction = (ImageButtonClickListener.clickCount_placeSearchRestriction + 1) % 3;
                animateHelper.ClickIconScaleUpDownAlpha(mSearchModeSelectionButton, 1.5f, 1.0f, 10, 70);
                mSearchModeSelectionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard(mActivity, mContext);

                        // Set before clearing the text so the text watcher's empty branch returns
                        // early instead of restoring the tab list and hint.
                        mSearchModeChangeFlag = true;
                        mSearchEdittext.setText("");
                        mSearchEdittext.clearFocus();

                        // Predictions from the previous mode are dropped so stale results aren't
                        // shown under the new restriction.
                        if (mAutocompleteAdapter != null) {
                            mAutocompleteAdapter.clearList();
                            mAutocompleteAdapter.notifyDataSetChanged();
                        }

                        if (ImageButtonClickListener.clickCount_placeSearchRestriction == 0) {
                            mSearchModeEmojiTextView.setVisibility(View.GONE);
                            mSearchModeSelectionButton.setImageResource(R.drawable.global_earth_icon);
                            mSearchEdittext.setHint(R.string.global_search_mode_hint);
                        }
                        else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 1) {
                            mSearchModeEmojiTextView.setVisibility(View.VISIBLE);
                            mSearchModeEmojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            // Country mode shows the stored country code as a flag emoji at 18 sp.
                            mSearchModeEmojiTextView.setText(countryCodeToEmoji(ImageButtonClickListener.clickCount_placeSearchCountryCode));
                            mSearchModeSelectionButton.setImageResource(R.drawable.flag_on_map);
                            mSearchEdittext.setHint(R.string.country_search_mode_hint);
                        }
                        else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 2) {
                            // Region mode needs a first fix from DriveModeManager; without one the
                            // mode falls back to global and a toast explains it, the same fallback
                            // onCreate applies.
                            if (DriveModeManager.first_fix_flag) {
                                mSearchModeEmojiTextView.setVisibility(View.VISIBLE);
                                mSearchModeEmojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                // Example: clickCount_metric 1 and a half-diagonal distance of 10
                                // show "10 mi"; any other metric value shows km.
                                final String unitText = (ImageButtonClickListener.clickCount_metric == 1) ? " mi" : " km";
                                mSearchModeEmojiTextView.setText(String.valueOf(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance) + unitText);
                                mSearchModeSelectionButton.setImageResource(R.drawable.bounds_on_map);
                                mSearchEdittext.setHint(R.string.region_search_mode_hint);
                            }
                            else {
                                ImageButtonClickListener.clickCount_placeSearchRestriction = 0;
                                mSearchModeEmojiTextView.setVisibility(View.GONE);
                                mSearchModeSelectionButton.setImageResource(R.drawable.global_earth_icon);
                                mSearchEdittext.setHint(R.string.global_search_mode_hint);
                                if (!mActivity.isFinishing() && mToast != null) {
                                    mToast.setText(R.string.fail_origin_change_search_mode_tst); mToast.show();
                                }
                            }
                        }
                        else {
                            mSearchModeEmojiTextView.setVisibility(View.GONE);
                            mSearchModeSelectionButton.setImageResource(R.drawable.global_earth_icon);
                        }
                        // The mode explanation dialog with a checkbox follows each mode change;
                        // its click listener does nothing.
                        if (!mActivity.isFinishing()) {
                            cwoodGlobalMethod.infoDialogWithCheckbox(mActivity, mContext,
                                    R.string.place_search_mode_title, R.string.place_search_mode_content,
                                    new cwoodGlobalMethod.infoDialogClickListener() {
                                @Override public void clickFinished() {} });
                        }
                    }
                }, 160);
                break;
            // Starts adding a bookmark: tag "-1" makes the next searchFinish report invokeID "-1",
            // and the keyboard is shown 250 ms after the box is focused.
            case R.id.bookmark_add_fab:
                animateHelper.ClickIconScaleUpDownAlpha(mAddFloatActionButton, 0.7f, 1.0f, 20, 100);
                /** Show keyboard */
                mSearchEdittext.setHint(R.string.favo_add_place);
                mSearchEdittext.setTag(String.valueOf(-1));
                mSearchEdittext.requestFocus();
                mPlaceSearchExitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(mActivity, mContext);
                    }
                }, 250);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mContext = getBaseContext();
        SharedPreference.init(mContext);

        // The toast carries placeholder text that is replaced before each show, and sits 123 px
        // above the bottom centre.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }

        // Set on entry; back and the exit button set it false before returning the cancel result.
        MainActivity.placeSearchReturnedFlag = true;
        mSearchModeChangeFlag = false;
        mProxyClickFlag = false;
        mNetworkManager = new networkManager(mContext);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mInvokeID = extras.getString("invokeID");
            mSearchOrigin = new LatLng(extras.getDouble("searchOriginLat"), extras.getDouble("searchOriginLon"));
        }
        else {
            mInvokeID = "SearchMag";
            mSearchOrigin = null;
        }

        // A saved region mode is dropped to global when no first fix exists, matching the fallback
        // in the mode button handler.
        if ((!DriveModeManager.first_fix_flag) && (ImageButtonClickListener.clickCount_placeSearchRestriction == 2)) {
            ImageButtonClickListener.clickCount_placeSearchRestriction = 0;
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText(R.string.fail_origin_change_search_mode_tst); mToast.show();
            }
        }

        // Content must be set before the speech card views are looked up below.
        setContentView(R.layout.activity_place_search);

        mPlaceSearchTopLayout = mActivity.findViewById(R.id.place_search_activity_top_layout);
        mErrorRetryCount = 0;
        mSpokenText = "";

        mSpeechRecognizerDialogBox = mActivity.findViewById(R.id.speech_recognizer_card_include);
        mSpeechRecognizerTV = mSpeechRecognizerDialogBox.findViewById(R.id.speech_recognizer_hint_result_text);
        mSpeechRecognizerExitButton = mSpeechRecognizerDialogBox.findViewById(R.id.speech_recognizer_exit_button);
        mSpeechRecognizerMic = mSpeechRecognizerDialogBox.findViewById(R.id.speech_recognizer_card_mic);
        mSpeechMicRms = mSpeechRecognizerDialogBox.findViewById(R.id.speech_mic_rms);

        mSpeechRecognizerExitButton.setOnClickListener(this);
        mSpeechRecognizerMic.setOnClickListener(this);

        // The recognizer, its listener and the intent exist only when recognition is available;
        // otherwise all three are null and a toast reports it.
        mSpeechRecAvailableFlag = SpeechRecognizer.isRecognitionAvailable(mContext);
        if (mSpeechRecAvailableFlag) {
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            mSpeechListener = new PlaceNameSpeechRecgListener();
            mSpeechRecognizer.setRecognitionListener(mSpeechListener);

            mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Recognition uses the free-form model with the default locale's language tag and asks
            // for no partial results.
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, GR_SPEECH_COMPLETE_SILENCE_LENGTH);
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, GR_SPEECH_POSSIBLY_COMPLETE_SILENCE_LENGTH);
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, GR_SPEECH_MINIMUM_LENGTH);
        }
        else {
            mSpeechRecognizer = null;
            mSpeechListener = null;
            mSpeechRecognizerIntent = null;
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText("No speech recognizer in device."); mToast.show();
            }
        }

        // A missing connection only shows a dialog; setup carries on.
        if ((!mNetworkManager.haveNetworkConnection()) && !mActivity.isFinishing()) {
            cwoodGlobalMethod.infoDialog(mActivity, mContext,
                    R.string.network_fail_title, R.string.network_fail_content);
        }

        // The Places SDK is initialized with the key resource before the client is created.
        Places.initialize(mContext, mActivity.getResources().getString(R.string.google_place_key));
        mPlacesClient = Places.createClient(mContext);
        // Default 1 selects recent searches when no tab was saved.
        mLastAdapter = SharedPreference.read(SharedPreference.RECYCLER_LAST_ADAPTER, 1);

        List<String> testDeviceIds = Arrays.asList("83569BAE4BF3FB0FA02621771F0134C5", "79AE32D6346F9916FDD77BDFA2F0FD20",
                "847CDA5494EBEAB1D12F558B00890408", "59E4C8F3305E82FDFFFFF00F8FD9CA23", "4E0AC4BE75E0F64578C34A7884C6C9C5", "A87CB575E48DD730878C4D43C1850299");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // The initialization listener does nothing; the test device configuration and muted ad
        // audio are applied after initialize is called.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.setAppMuted(true);

        /////////////////////////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////// Banner Ads Property /////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////////////

        topBannerContainer = findViewById(R.id.adTopBanner_Container);
        // Check In-App Purchase Ad Remove
        isAdRemovePurchaser = SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555, 5) == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800));

        // isAdRemovePurchaser holds when the stored purchase value equals the integer parsed from
        // the gr_inapp_purchase_800 resource; then the top banner is skipped here and on every tab
        // switch.
        if (!isAdRemovePurchaser) {
            setupTopBannerAD();
        }

        /////////////////////////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////////////
    }

    /**
     * The destroying flag is set first so a still-pending poll in setupTopBannerAD won't load a
     * new banner. The top banner is destroyed only when isFinishing is true, which is not the case
     * when the activity is destroyed for a configuration change. The RecyclerView is emptied
     * before its reference is dropped.
     */
    @Override
    public void onDestroy() {
        isPlaceSearchActivityOnDestroyingFlag = true;
        hideKeyboard(mActivity, mContext);
        clearRVAdaptersAllAds();
        destroyMediumRectangleBannerAD();
        if (mActivity.isFinishing()) {
            destroyTopBannerAD();
        }
        topBannerContainer = null;
        clearRecyclerViewResources();
        mRecyclerView = null;
        super.onDestroy();
    }

    /**
     * Required by the GoogleApiClient interfaces; no behaviour is attached to these three
     * callbacks.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Pauses all list ads and disables the mic/clear button until onResume enables it again; a
     * live recognizer is torn down, with IllegalArgumentException from it ignored.
     */
    @Override
    public void onPause() {

        if (mSavedAdapter != null) { mSavedAdapter.pauseAdapterAds(); }
        if (mBookmarkedAdapter != null) { mBookmarkedAdapter.pauseAdapterAds(); }
        if (mDestinationAdapter != null) { mDestinationAdapter.pauseAdapterAds(); }

        mClearTextAndMicButton.setEnabled(false);
        try {
            if ((mSpeechRecognizer != null)) {
                mSpeechRecognizer.stopListening();
                mSpeechRecognizer.cancel();
                mSpeechRecognizer.destroy();
                mSpeechRecognizer = null;
            }
        } catch (IllegalArgumentException ignored) {}

        // The four search settings are written so the next launch starts with the same sort order,
        // restriction, distance and country.
        SharedPreference.write(SharedPreference.PLACE_LIST_SORT, ImageButtonClickListener.clickCount_placeListSortMethod);
        SharedPreference.write(SharedPreference.PLACE_SEARCH_RESTRICTION, ImageButtonClickListener.clickCount_placeSearchRestriction);
        SharedPreference.write(SharedPreference.PLACE_SEARCH_DIAGONAL_DISTANCE, ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance);
        SharedPreference.write(SharedPreference.PLACE_SEARCH_COUNTRY_CODE, ImageButtonClickListener.clickCount_placeSearchCountryCode);
        super.onPause();
    }

    /**
     * Returns the tapped recent destination with its stored place type; clickType isn't consulted
     * here.
     */
    @Override
    public void onRecentDestinationClick(ArrayList<RecentDestinationAdapter.RecentDesination> searchResultList, int position, int clickType) {
        if (searchResultList != null) {
            try {
                final String placeID = searchResultList.get(position).placeID;
                final LatLng placeLatLng = searchResultList.get(position).placeLatLng;
                final String placePrimaryText = searchResultList.get(position).placePrimaryText;
                final String placeSecondaryText = searchResultList.get(position).placeSecondaryText;
                final int placeID_fromFileSaver = searchResultList.get(position).getPlaceType();

                searchFinish(placeID, placeLatLng, placePrimaryText, placeSecondaryText, placeID_fromFileSaver, null);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Runs after onCreate and after every return from pause: display settings are applied and
     * InitViewAndStartSearch rebuilds the views and all four adapters.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mDisplaySetManager = new DisplaySetManager(this, mContext, "search");
        DisplaySetManager.setScreenLayout("sub_activity", mPlaceSearchTopLayout);
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        DisplaySetManager.winBrightnessOnOFF("keep", 0);

        InitViewAndStartSearch();

        // For voice invocations the card opens and listens with the recognizer created in
        // onCreate. mInvokeID is then reset to SearchMag, so a later resume, after onPause has
        // destroyed that recognizer, doesn't reopen the card.
        if (mInvokeID.equals("VoiceSearch") || mInvokeID.equals("VoiceChangeDest")) {
            if (mSpeechRecAvailableFlag) {
                MainActivity.nowSlideInFlag = true;
                animateHelper.SlideInOut(mSpeechRecognizerDialogBox, true, 3, 700);
                mSpeechRecognizerDialogBox.postDelayed(new Runnable() {
                    @Override public void run() { MainActivity.nowSlideInFlag = false; }
                }, 380);

                if (mSpeechRecognizer != null) {
                    mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                }
            }
            else {
                if (!mActivity.isFinishing()) {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext,
                            R.string.speech_recognizer_fail_title, R.string.speech_recognizer_fail_content);
                }
            }
            mInvokeID = "SearchMag";
        }
        mClearTextAndMicButton.setEnabled(true);
        // Ads resume only in the adapter for the current tab and pause in the others, mirroring
        // the tab click handlers.
        if (mLastAdapter == 3) {
            if (mSavedAdapter != null) { mSavedAdapter.pauseAdapterAds(); }
            if (mBookmarkedAdapter != null) { mBookmarkedAdapter.pauseAdapterAds(); }
            if (mDestinationAdapter != null) { mDestinationAdapter.resumeAdapterAds(); }
        }
        else if (mLastAdapter == 2) {
            if (mSavedAdapter != null) { mSavedAdapter.pauseAdapterAds(); }
            if (mBookmarkedAdapter != null) { mBookmarkedAdapter.resumeAdapterAds(); }
            if (mDestinationAdapter != null) { mDestinationAdapter.pauseAdapterAds(); }
        }
        else {
            if (mSavedAdapter != null) { mSavedAdapter.resumeAdapterAds(); }
            if (mBookmarkedAdapter != null) { mBookmarkedAdapter.pauseAdapterAds(); }
            if (mDestinationAdapter != null) { mDestinationAdapter.pauseAdapterAds(); }
        }
    }

    /**
     * Returns the tapped recent search with place type -100, the same type an autocomplete pick
     * reports.
     */
    @Override
    public void onSavedPlaceClick(ArrayList<PlaceSavedAdapter.PlaceSaved> searchResultList, int position) {
        if (searchResultList != null) {
            try {
                final String placeID = searchResultList.get(position).placeID;
                final LatLng placeLatLng = searchResultList.get(position).placeLatLng;
                final String placePrimaryText = searchResultList.get(position).getPrimaryText();
                final String placeSecondaryText = searchResultList.get(position).getSecondaryText();
                final int placeID_fromFileSaver = searchResultList.get(position).getPlaceType();

                searchFinish(placeID, placeLatLng, placePrimaryText, placeSecondaryText, -100, null);
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Single exit for every selection and for cancel. A non-empty search box tag replaces
     * mInvokeID, coordinates and session token travel as parcelables in a nested bundle, the
     * current tab is persisted and the activity finishes. Example: after tapping edit on the work
     * bookmark (tag "1") and picking a prediction, the caller receives invokeID "1", the place ID,
     * both texts, type -100 and the token.
     */
    public void searchFinish(String placeID, LatLng placeLatLng, String primaryText, String secondaryText, int placeID_fromFileSaver, final AutocompleteSessionToken autocompleteSessionToken) {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        final String tag = (String) mSearchEdittext.getTag();

        if (!tag.equals("")) {
            mInvokeID = tag;
        }

        bundle.putParcelable("placeLatLng", placeLatLng);
        bundle.putParcelable("autoCompleteToken", autocompleteSessionToken);

        intent.putExtra("placeID", placeID);
        intent.putExtra("invokeID", mInvokeID);
        intent.putExtra("primaryTXT", primaryText);
        intent.putExtra("secondaryTXT", secondaryText);
        intent.putExtra("placeType", placeID_fromFileSaver);
        intent.putExtra("bundle", bundle);
        setResult(RESULT_OK, intent);
        SharedPreference.write(SharedPreference.RECYCLER_LAST_ADAPTER, mLastAdapter);
        finish();
    }

    /**
     * Two seconds after the window gains focus the sub_activity layout is reapplied; on losing
     * focus the pending runnable is removed so it doesn't run while the window is unfocused.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (mDisplaySetManager != null) {
                /** Reapply the screen layout 2 seconds after the window gains focus */
                mWinFocusHandler = new Handler();
                mWinFocusRunnable = new Runnable() {
                    public void run() {
                        DisplaySetManager.setScreenLayout("sub_activity", mPlaceSearchTopLayout);
                    }
                };
                mWinFocusHandler.postDelayed(mWinFocusRunnable, 2000);
            }
        }
        if (!hasFocus) {
            if (mWinFocusHandler != null) {
                mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
                mWinFocusHandler = null;
                mWinFocusRunnable = null;
            }
        }
    }

    /**
     * Scroll listeners, pooled views, laid-out children and the adapter are removed before another
     * adapter is attached, so pooled rows from one list aren't reused by the next.
     */
    private void clearRecyclerViewResources() {
        if (mRecyclerView != null) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.getRecycledViewPool().clear();
            mRecyclerView.removeAllViewsInLayout();
            mRecyclerView.setAdapter(null);
        }
    }

    /**
     * Drives the speech card from recognizer events: dots while speaking, a mic halo scaled by
     * loudness, teardown and retry on errors, and final text written into the search box.
     */
    protected class PlaceNameSpeechRecgListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) { }

        @Override
        public void onBeginningOfSpeech() {
            // Three spaced bullets show that speech was detected; the previous text is cleared for
            // the new utterance.
            mSpeechRecognizerTV.setText("\u2022   \u2022   \u2022");
            mSpokenText = "";
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // The halo scales linearly with the level; example: rmsdB 6 gives a scale of 1.98 on
            // both axes.
            mSpeechMicRms.setScaleX(0.33f * rmsdB);
            mSpeechMicRms.setScaleY(0.33f * rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) { }

        @Override
        public void onEndOfSpeech() { }

        /**
         * Each error tears the recognizer down. When the count reaches
         * SPEECH_RECOGNITION_RETRY_COUNT it is reset and the card shows a red mic with the retry
         * text, waiting for a tap; below that count a new recognizer is created and listening
         * restarts.
         */
        @Override
        public void onError(int error) {
            mErrorRetryCount++;
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.stopListening();
                mSpeechRecognizer.cancel();
                mSpeechRecognizer.destroy();
                mSpeechRecognizer = null;
            }
            if (mErrorRetryCount == SPEECH_RECOGNITION_RETRY_COUNT) {
                mErrorRetryCount = 0;
                mSpeechRecognizerMic.setImageResource(R.drawable.mic_d);
                mSpeechRecognizerMic.setBackgroundResource(R.drawable.circle_for_shading_pastel_red);
                mSpeechRecognizerTV.setText(R.string.speech_recognizer_retry);
            }
            else {
                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
                mSpeechRecognizer.setRecognitionListener(mSpeechListener);
                mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
            }
        }

        @Override
        public void onResults(Bundle bundle) {
            // The first match becomes the spoken text and is written into the search box, whose
            // text watcher then runs the autocomplete filter; the recognizer is torn down and the
            // card slides out.
            final ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches != null) {
                mSpokenText = matches.get(0);
                mSearchEdittext.requestFocus();
                mSearchEdittext.setText(mSpokenText);
                if (mSpeechRecognizer != null) {
                    mSpeechRecognizer.stopListening();
                    mSpeechRecognizer.cancel();
                    mSpeechRecognizer.destroy();
                    mSpeechRecognizer = null;
                }
                animateHelper.SlideInOut(mSpeechRecognizerDialogBox, false, 3, 700);
            }
            else {
                // Without a match list, text gathered from partial results is used if there is
                // any; otherwise the card stays open.
                if (!mSpokenText.equals("")) {
                    mSearchEdittext.requestFocus();
                    mSearchEdittext.setText(mSpokenText);
                    if (mSpeechRecognizer != null) {
                        mSpeechRecognizer.stopListening();
                        mSpeechRecognizer.cancel();
                        mSpeechRecognizer.destroy();
                        mSpeechRecognizer = null;
                    }
                    animateHelper.SlideInOut(mSpeechRecognizerDialogBox, false, 3, 700);
                }
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            // Shows the best partial match in the card while listening, and keeps it for the
            // onResults fallback.
            final ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches != null && matches.size() > 0) {
                mSpokenText = matches.get(0);
                mSpeechRecognizerTV.setText(mSpokenText);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) { }
    }

    /**
     * Called from every onResume, so views, listeners and all four adapters are rebound and
     * rebuilt each time. It restores the mode label, attaches the autocomplete adapter, then swaps
     * in the list for mLastAdapter, and installs the sort, focus and text listeners that switch
     * lists as the user types.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void InitViewAndStartSearch() {

        mAutocompleteBlock = findViewById(R.id.autocomplete_search_layout);
        mPlaceSearchExitButton = findViewById(R.id.navi_configuration_exitbutton);
        mSearchEdittext = findViewById(R.id.navi_configuration_title);
        mSearchModeSelectionButton = findViewById(R.id.place_search_mode_selection_button);
        mSearchModeEmojiTextView = findViewById(R.id.place_search_center_emoji_textview);
        mClearTextAndMicButton = findViewById(R.id.place_search_clear_text_and_mic_button);

        mPlaceSearchExitButton.setOnClickListener(this);
        mSearchModeSelectionButton.setOnClickListener(this);
        mClearTextAndMicButton.setOnClickListener(this);

        // Restores the mode button and label from the stored restriction; region mode shows the
        // half-diagonal distance with its unit, e.g. "5 km" when clickCount_metric isn't 1.
        if (ImageButtonClickListener.clickCount_placeSearchRestriction == 0) {
            mSearchModeEmojiTextView.setVisibility(View.GONE);
            mSearchModeSelectionButton.setImageResource(R.drawable.global_earth_icon);
        }
        else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 1) {
            mSearchModeEmojiTextView.setVisibility(View.VISIBLE);
            mSearchModeEmojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mSearchModeEmojiTextView.setText(countryCodeToEmoji(ImageButtonClickListener.clickCount_placeSearchCountryCode));
            mSearchModeSelectionButton.setImageResource(R.drawable.flag_on_map);
        }
        else if (ImageButtonClickListener.clickCount_placeSearchRestriction == 2) {
            mSearchModeEmojiTextView.setVisibility(View.VISIBLE);
            mSearchModeEmojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            final String unitText = (ImageButtonClickListener.clickCount_metric == 1) ? " mi" : " km";
            mSearchModeEmojiTextView.setText(String.valueOf(ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance) + unitText);
            mSearchModeSelectionButton.setImageResource(R.drawable.bounds_on_map);
        }
        else {
            mSearchModeEmojiTextView.setVisibility(View.GONE);
            mSearchModeSelectionButton.setImageResource(R.drawable.global_earth_icon);
        }

        mSearchModeEmojiTextView.setOnClickListener(new SearchClickListener(this));

        /** RecyclerView Category TextView initialization. */
        mRecentSearchTV = findViewById(R.id.tv_recent_search);
        mFavoriteTV = findViewById(R.id.tv_favorite);
        mRecentDestinationTV = findViewById(R.id.tv_recent_destination);

        /** Save TextView default color. */
        mDefaultTextColor = mRecentSearchTV.getTextColors();
        mDefaultTextSize = mRecentSearchTV.getTextSize();

        mRecentSearchTV.setOnClickListener(this);
        mFavoriteTV.setOnClickListener(this);
        mRecentDestinationTV.setOnClickListener(this);

        // Loads the medium rectangle ad inside the search_activity_banner layout unless ads were
        // removed.
        displayMediumRectangleBannerAD(R.id.search_activity_banner);

        mNestedScrollView = findViewById(R.id.search_activity_nestedscrollview);
        mNestedScrollViewChild = findViewById(R.id.search_activity_nestedscrollview_child);

        /** PlaceListAutocomplete [RecyclerView] initialization */
        mRecyclerView = findViewById(R.id.list_searched_place);
        mLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Touching the list area hides the keyboard and closes the speech card; returning false
        // leaves the touch to the scroll view so scrolling still works.
        mNestedScrollView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                ViewGroup rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

                if (mSpeechRecognizer != null) {
                    mSpeechRecognizer.stopListening();
                    mSpeechRecognizer.cancel();
                    mSpeechRecognizer.destroy();
                    mSpeechRecognizer = null;
                }
                animateHelper.SlideInOut(mSpeechRecognizerDialogBox, false, 3, 700);

                return false;
            }
        });

        mAddFloatActionButton = findViewById(R.id.bookmark_add_fab);
        mAddFloatActionButton.setOnClickListener(this);

        /** PlaceListAutocomplete [RecyclerView] Adapter setting */
        mAutocompleteAdapter = new PlaceAutocompleteAdapter(mActivity, mContext, mPlacesClient, mSearchOrigin);
        // The autocomplete adapter is attached first and stays attached when the tab selection
        // below attaches nothing.
        mRecyclerView.setAdapter(mAutocompleteAdapter);

        /** Saved Place Adapter setting */
        mSavedAdapter = new PlaceSavedAdapter(mActivity, mContext);
        mSavedPlaceList = mSavedAdapter.mResultSavedPlaceList;

        /** Bookmarked Place Adapter setting */
        mBookmarkedAdapter = new PlaceBookmarkedAdapter(mActivity, mContext);
        mBookmarkedPlaceList = mBookmarkedAdapter.mResultBookmarkedPlaceList;

        /** Recent Destination Adapter setting */
        mDestinationAdapter = new RecentDestinationAdapter(mActivity, mContext);
        mRecentDestinationList = mDestinationAdapter.mResultRecentDestinationList;

        mClearTextAndMicButton.setImageResource(R.drawable.mic_d);
        // mic_d in the tag puts the right-hand button in speech mode until text is typed.
        mClearTextAndMicButton.setTag(R.drawable.mic_d);

        /** Recycler Button Adapter Select */
        if (mLastAdapter == 3) {
            // Initial list for the saved tab. For recent searches the saved adapter is attached
            // only when it holds places, so an empty history leaves the empty autocomplete adapter
            // in place. Voice invocations hide the keyboard so it doesn't cover the speech card.
            if (mDestinationAdapter != null) { mRecyclerView.setAdapter(mDestinationAdapter); }
            mSearchEdittext.setHint(R.string.destination_place);
            mAddFloatActionButton.setVisibility(View.GONE);
            if (mInvokeID.contains("Voice")) {
                hideKeyboard(mActivity, mContext);
            }
            mRecentDestinationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterSelectionTextSize));
            mRecentDestinationTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkAccent));
        }
        else if (mLastAdapter == 2) {
            if (mBookmarkedAdapter != null) { mRecyclerView.setAdapter(mBookmarkedAdapter); }
            mSearchEdittext.setHint(R.string.favorite_place);
            mAddFloatActionButton.setVisibility(View.VISIBLE);
            mFavoriteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterSelectionTextSize));
            mFavoriteTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkAccent));
        }
        else {
            if ((mSavedAdapter != null) && (mSavedPlaceList != null) && (mSavedPlaceList.size() > 0)) {
                mRecyclerView.setAdapter(mSavedAdapter);
            }
            mSearchEdittext.setHint(R.string.search_place);
            mAddFloatActionButton.setVisibility(View.GONE);
            if (mInvokeID.contains("Voice")) { hideKeyboard(mActivity, mContext); }
            mRecentSearchTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterSelectionTextSize));
            mRecentSearchTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkAccent));
        }

        /** Sorting button */
        mPlaceListSortButton = findViewById(R.id.place_sort_button);
        // The icon reflects sort mode 0 (by time) or 1 (alphabetical).
        if (ImageButtonClickListener.clickCount_placeListSortMethod == 0) { /* sort by time */
            mPlaceListSortButton.setImageResource(R.drawable.sort_by_time);
        }
        else { /* sort by alphabet */
            mPlaceListSortButton.setImageResource(R.drawable.sort_by_alphabet);
        }
        mPlaceListSortButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Toggles between 0 and 1; after the 280 ms press animation the icon changes and
                // all three stored lists are re-sorted.
                ImageButtonClickListener.clickCount_placeListSortMethod = (ImageButtonClickListener.clickCount_placeListSortMethod + 1) % 2;
                animateHelper.ClickIconScaleUpDownAlpha(mPlaceListSortButton, 1.4f, 1.0f, 20, 100);
                mPlaceListSortButton.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (ImageButtonClickListener.clickCount_placeListSortMethod == 0) {
                            mPlaceListSortButton.setImageResource(R.drawable.sort_by_time);
                        }
                        else {
                            mPlaceListSortButton.setImageResource(R.drawable.sort_by_alphabet);
                        }
                        mSavedAdapter.SortPlaceList();
                        mBookmarkedAdapter.SortPlaceList();
                        mDestinationAdapter.SortPlaceList();
                    }
                }, 280);
            }
        });

        // Resets any invoke ID override left from before the previous pause.
        mSearchEdittext.setTag("");

        // Gaining focus closes the speech card, sets the plain search hint and fades the mode
        // label out when a restriction is active; losing focus fades the label back in.
        mSearchEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (mSpeechRecognizer != null) {
                        mSpeechRecognizer.stopListening();
                        mSpeechRecognizer.cancel();
                        mSpeechRecognizer.destroy();
                        mSpeechRecognizer = null;
                    }
                    animateHelper.SlideInOut(mSpeechRecognizerDialogBox, false, 3, 700);

                    mSearchEdittext.setHint(R.string.search);
                    if (ImageButtonClickListener.clickCount_placeSearchRestriction != 0) {
                        animateHelper.ClickIconFadeOutView(mSearchModeEmojiTextView, 0, 0, 500, 300);
                    }
                }
                else {
                    if (ImageButtonClickListener.clickCount_placeSearchRestriction != 0) {
                        animateHelper.ClickIconFadeInView(mSearchModeEmojiTextView, 1.0f, 1.0f, 500, 300);
                    }
                }
            }
        });

        mSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    /** first insertion */
                    if (before == 0) {
                        // before is 0 whenever the change only inserted characters, as with each
                        // typed letter or a voice result written in; the tabs are greyed and the
                        // button turns into clear.
                        mRecentSearchTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterUnSelectionTextSize));
                        mRecentSearchTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayTransparent));

                        mFavoriteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterUnSelectionTextSize));
                        mFavoriteTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayTransparent));

                        mRecentDestinationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterUnSelectionTextSize));
                        mRecentDestinationTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayTransparent));

                        mClearTextAndMicButton.setImageResource(R.drawable.clear_contents);
                        mClearTextAndMicButton.setTag(R.drawable.clear_contents);

                    }
                    /** after first text insertion */
                    if (mAutocompleteAdapter != null) {
                        // Any non-empty text attaches the autocomplete adapter and hides the add
                        // FAB.
                        mRecyclerView.setAdapter(mAutocompleteAdapter);
                        mAddFloatActionButton.setVisibility(View.GONE);
                        final String searchingText = s.toString();
                    }
                }
                else {
                    // Empty text returns the button to mic mode and restores the current tab's
                    // label, hint, list and FAB, except once right after a mode change.
                    mClearTextAndMicButton.setImageResource(R.drawable.mic_d);
                    mClearTextAndMicButton.setTag(R.drawable.mic_d);

                    if (mSearchModeChangeFlag) {
                        mSearchModeChangeFlag = false;
                        return;
                    }
                    if (mLastAdapter == 1) {
                        mRecentSearchTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterSelectionTextSize));
                        mRecentSearchTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkAccent));
                        mSearchEdittext.setHint(R.string.search_place);
                        if ((mSavedAdapter != null) && (mSavedPlaceList != null) && (mSavedPlaceList.size() > 0)) {
                            mRecyclerView.setAdapter(mSavedAdapter);
                        }
                        mAddFloatActionButton.setVisibility(View.GONE);
                    }
                    else if (mLastAdapter == 2) {
                        mFavoriteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterSelectionTextSize));
                        mFavoriteTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkAccent));
                        mSearchEdittext.setHint(R.string.favorite_place);
                        if (mBookmarkedAdapter != null) {
                            mRecyclerView.setAdapter(mBookmarkedAdapter);
                        }
                        mAddFloatActionButton.setVisibility(View.VISIBLE);
                    }
                    else if (mLastAdapter == 3) {
                        mRecentDestinationTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.PlaceAdapterSelectionTextSize));
                        mRecentDestinationTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkAccent));
                        mSearchEdittext.setHint(R.string.destination_place);
                        if (mDestinationAdapter != null) {
                            mRecyclerView.setAdapter(mDestinationAdapter);
                        }
                        mAddFloatActionButton.setVisibility(View.GONE);
                    }

                    // Clearing the text cancels a pending home, work or add-bookmark override.
                    mSearchEdittext.setTag("");
                    String mPlaceList = Objects.toString(mSavedPlaceList);
                }

                // Non-empty text goes to the adapter's filter for predictions; a null Places
                // client shows the network dialog instead, and empty text with a client does
                // nothing more.
                if (!s.toString().equals("") && mPlacesClient != null) {
                    mAutocompleteAdapter.getFilter().filter(s.toString());
                }
                else if (mPlacesClient == null) {
                    if (!mActivity.isFinishing()) {
                        cwoodGlobalMethod.infoDialog(mActivity, mContext,
                                R.string.network_fail_title, R.string.network_fail_content);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Adaptive banner width in dp is the pixel width over density; example: 1080 px at density
     * 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadTopBannerAD() {

        // Only one top banner exists at a time, and none is started while a request is pending.
        if (mAdViewTopBanner != null || mTopBannerAdStatus.contains("request")) {
            return;
        }

        /////////////////////////////////////////////////////////////////////////////////////////////////
        ////////////////////////////////////// Banner AD Load ///////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////////////
        final int[] tryTimeBanner = {0};

        // tryTimeBanner is a one-element array so the listener can count failures: the first
        // failure (count 1) reloads, the second (count 2) gives up. Every final outcome sets the
        // status to callback, which is what lets destroyTopBannerAD act.
        mAdViewTopBanner = new AdView(this);
        mAdViewTopBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mTopBannerAdStatus = "callback";
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                tryTimeBanner[0]++;
                if (mAdViewTopBanner != null && tryTimeBanner[0] < 2) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdViewTopBanner.loadAd(adRequest);
                    mTopBannerAdStatus = "request";
                }
                else {
                    mTopBannerAdStatus = "callback";
                }
            }

            @Override
            public void onAdOpened() {
                mTopBannerAdStatus = "callback";
            }

            @Override
            public void onAdLoaded() {
                mTopBannerAdStatus = "callback";
                // The banner is made visible only once an ad has loaded.
                mAdViewTopBanner.setVisibility(View.VISIBLE);
            }
        });

        mAdViewTopBanner.setAdUnitId(mContext.getString(R.string.banner_adunitid_SavedPlace));
        mAdViewTopBanner.setAdSize(getAdSize());

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewTopBanner.loadAd(adRequest);

        mTopBannerAdStatus = "request";
        // The new banner view is added to topBannerContainer after its first request starts.
        topBannerContainer.addView(mAdViewTopBanner);
        /////////////////////////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////////////
    }

    /**
     * Reloads the top banner: clears the destroying flag and tries to destroy the current banner.
     * If it survives because its request hasn't reported yet, a handler retries the destroy every
     * 100 ms until the status reaches callback, then loads a new banner unless onDestroy has
     * begun.
     */
    private void setupTopBannerAD() {

        isPlaceSearchActivityOnDestroyingFlag = false;

        destroyTopBannerAD();

        if (mAdViewTopBanner != null) {
            final Handler topBannerHandler = new Handler();
            topBannerHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mAdViewTopBanner != null) {
                        destroyTopBannerAD();
                        topBannerHandler.postDelayed(this, 100);
                    }
                    else {
                        if (!isPlaceSearchActivityOnDestroyingFlag) {
                            loadTopBannerAD();
                        }
                        topBannerHandler.removeCallbacks(this);
                    }
                }
            });
        }
        else {
            if (!isPlaceSearchActivityOnDestroyingFlag) {
                loadTopBannerAD();
            }
        }
    }

    private void destroyTopBannerAD() {
        // A banner is destroyed only after a listener callback; while the status is request this
        // does nothing, which the polling in setupTopBannerAD depends on.
        if (mAdViewTopBanner != null && mTopBannerAdStatus.contains("callback")) {
            mAdViewTopBanner.setEnabled(false);
            mAdViewTopBanner.setAdListener(null);
            mAdViewTopBanner.destroy();
            mAdViewTopBanner.setVisibility(View.INVISIBLE);
            mAdViewTopBanner = null;
            mTopBannerAdStatus = "destroyed";
        }
    }

    /**
     * Skipped when clickCount_inApp800 equals the purchase value from resources. Looks up the ad
     * and underline inside the given layout, sends one request and retries once on failure; a
     * successful load makes both visible.
     */
    private void displayMediumRectangleBannerAD(int activityAdlayout) {

        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            return;
        }

        RelativeLayout topLayout = (RelativeLayout) mActivity.findViewById(activityAdlayout);
        mAdView = topLayout.findViewById(R.id.medium_rect_banner);
        mUnderLine = topLayout.findViewById(R.id.view_underline);

        final AdRequest adRequest = new AdRequest.Builder().build();
        final int[] tryCountPlaceSearch = {0};
        mAdView.setAdListener(new AdListener() {
            final int AD_LOAD_RETRY_NUMBER = 2;
            boolean isLoaded = false;

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                tryCountPlaceSearch[0]++;
                // Example: the first failure makes the count 1, below 2, and reloads; the second
                // makes it 2 and stops.
                if (!isLoaded && (mAdView != null) && (tryCountPlaceSearch[0] < AD_LOAD_RETRY_NUMBER)) {
                    mAdView.loadAd(adRequest);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isLoaded = true;
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                    mUnderLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {

            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Disables the ad, detaches its listener, removes all children of its parent, destroys it and
     * hides the underline.
     */
    private void destroyMediumRectangleBannerAD() {
        if (mAdView != null) {
            mAdView.setEnabled(false);
            mAdView.setAdListener(null);
            ((ViewGroup) mAdView.getParent()).removeAllViews();
            mAdView.destroy();
            mAdView.setVisibility(View.GONE);
            mAdView = null;
        }
        if (mUnderLine != null) {
            mUnderLine.setVisibility(View.GONE);
        }
    }

    private void clearRVAdaptersAllAds() {
        // Clears the ads held by each list adapter; called from onDestroy.
        if (mSavedAdapter != null) {
            mSavedAdapter.clearAdapterAds();
        }
        if (mBookmarkedAdapter != null) {
            mBookmarkedAdapter.clearAdapterAds();
        }
        if (mDestinationAdapter != null) {
            mDestinationAdapter.clearAdapterAds();
        }

    }

    /** Hide Keyboard */
    public static void hideKeyboard(Activity activity, Context context) {
        // Works on whatever view has focus: its focus is cleared and the keyboard hidden through
        // its window token; nothing happens when no view has focus.
        View view = activity.getCurrentFocus();

        if (view != null) {
            view.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            ViewGroup rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
    }

    /** Show Keyboard */
    public static void showKeyboard(Activity activity, Context context) {
        // Shows the keyboard for the focused view only, so callers request focus on the search box
        // first; with no focused view nothing happens.
        View view = activity.getCurrentFocus();

        if (view != null) {
            view.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, 0);
            }
        }
    }

    /**
     * Returns the flag emoji for a two-letter code, or "" for null, wrong length or non-letter
     * input.
     */
    private String countryCodeToEmoji(String countryCode) {
        // ISO 3166-1 alpha-2
        if (countryCode == null || countryCode.length() != 2) {
            return "";
        }

        if (!Character.isAlphabetic(countryCode.codePointAt(0)) || !Character.isAlphabetic(countryCode.codePointAt(1))) {
            return "";
        }

        // 0x41 is Letter A
        // 0x1F1E6 is Regional Indicator Symbol Letter A
        // Example :
        // Regional Indicator Symbol Letter Z and Y :
        // 🇿🇾
        // Regional Indicator Symbol Letter Q and P:
        // 🇶🇵
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        // Example for "KR": K is 0x4B, 0x4B - 0x41 = 10, 10 + 0x1F1E6 = 0x1F1F0; R is 0x52, giving
        // 17 and 0x1F1F7; the two regional indicators together render as one flag.
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;

        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }
}
