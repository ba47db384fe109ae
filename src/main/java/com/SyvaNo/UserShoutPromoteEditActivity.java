/*
 * Builds a place-promotion post, or updates an existing one, in the GR_shout_posts Firestore
 * collection. onCreate inflates the shared editor, hides its photo and zoom controls, builds the
 * author from global profile values and seeds the location from the device's position. In Edit
 * mode it then swaps those seeds for the fields of the Gson-decoded original post. A map pick
 * arriving in onActivityResult overwrites the point, title and address. The done handler either
 * adds a new SinglePost and then charges medals, or sends a changed edit, and every way out passes
 * through clearResourceAndExit.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.support.toast.ToastCompat;

/**
 * Screen for writing a new "Promote" post of the Global Life board, or editing one when the
 * "NewOrEdit" extra is "Edit". It shares the post editor's layout: a message and the promoted
 * place, picked on the map with the "Promote" caller so the place gets its own title. A new
 * promotion costs clickCount_medalConsumeCountForGLPromote medals, taken once the post is stored;
 * an edit costs nothing. It always ends with RESULT_OK and a boolean "server_update" extra.
 */
public class UserShoutPromoteEditActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "GLPromoteEditActivity";
    private DisplaySetManager mDisplaySetManager;
    Activity mActivity;
    /**
     * mContext is the base context set in onCreate, and every string shown here is read through
     * it.
     */
    Context mContext;
    private Toast mToast;
    private ProgressBar mProgressBar;

    private RelativeLayout mTopContentView, mEditorTitleLayout, mPostEncourageBlock;
    private LinearLayout mPhotoAttachZoomBlock, mPhotoButtonBlock, mPlaceButtonBlock, mZoomButtonBlock;
    private NestedScrollView mPostEditorMainBlock;
    private EditText mPostEditorEditText;
    private ImageView mPostEditorExitIcon, mPostEditDoneButton;

    private String mNewOrEdit;
    private FirebaseFirestore fbFirestoreInstance;
    private CollectionReference fbPostsCollectionRef;
    private DocumentReference fbPostDocumentReference;
    /**
     * Id from the "DocumentID" extra; it names the document that an edit updates.
     */
    private String originalPostDocumentID;
    String mCountryCode;
    /**
     * The location that gets stored: country, point and zoom. It is rebuilt when a place is picked
     * or an edit is loaded.
     */
    UsersShoutPostListAdapter.PostLocation mPostLoc;
    GeoPoint mPostGeoPoint;
    private UsersShoutPostListAdapter.Author mAuthor;
    private UsersShoutPostPageAdapter.SinglePost originalPost;
    /**
     * Title and address stored with the post. For a new post both stay "not set" until a place is
     * picked.
     */
    private String mPickedPlaceTitle, mPickedPlaceAddress;
    LatLng mPickedPlaceLatLng;
    /**
     * True once a place has come back from the map. It lets a new post be sent and forces an edit
     * to be written even when the text is unchanged.
     */
    private boolean mIsNewPlaceSelected;
    /**
     * Set on the first accepted done tap and never cleared, since every path after it ends the
     * activity, so further taps are ignored.
     */
    private boolean mDoneInProgress;
    /**
     * Handler and runnable of the pending layout refresh, kept so that onPause and focus loss can
     * cancel it.
     */
    private Handler mWinFocusHandler;
    private Runnable mWinFocusRunnable;

    private final String GR_SHOUT_POSTS = "GR_shout_posts";
    private final String SHOUT_POST_TYPE_PROMOTE = "Promote";
    /**
     * Request code that ties the place-search result back to onActivityResult.
     */
    private final int SHOUT_PLACE_FROM_GL_SEARCHER = 0x14d;
    /**
     * An edit bumps pullUpCount and resets createdDate only while the stored count is below this
     * value, as for a general post.
     */
    private final int SHOUT_MAX_PULLUP_COUNT = 2;

    /**
     * Snapshot of the original post, filled in Edit mode. For a new post the defaults are an empty
     * message, an empty path and zoom 130.
     */
    private int mPrevPullUpCount;
    private String mPrevMessage = "", mPrevPathUrl = "";
    private int mPrevZoom = 130;

    /**
     * Callers must pass a non-null msg. The result is RESULT_OK even on back or failure, and
     * "server_update" is true only for the exact string "server_update".
     */
    private void clearResourceAndExit(String msg) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("server_update", msg.equals("server_update"));
        setResult(Activity.RESULT_OK, returnIntent);
        // setResult comes before finish so the caller receives the result; mActivity is this
        // activity.
        mActivity.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        /* apply the user selected application locale. */
        SharedPreference.init(newBase);
        // init runs here because attachBaseContext comes before onCreate. The saved locale,
        // "device_lang" by default, wraps the context that is handed to super, so resources
        // resolve in that language.
        String locale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, locale));
    }

    /**
     * Handles the place-search result. data is only read on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SHOUT_PLACE_FROM_GL_SEARCHER) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked point comes back inside a nested "bundle" extra, while the title and
                // address are plain extras.
                Bundle bundle = data.getParcelableExtra("bundle");
                mPickedPlaceLatLng = bundle.getParcelable("placeLatLng");
                // In the "Promote" flow the title is the one typed on the map, ending in
                // "[ nickname ]".
                mPickedPlaceTitle = data.getExtras().getString("placeTitle");
                mPickedPlaceAddress = data.getExtras().getString("placeFullAddress");

                // The new point replaces the one from onCreate or from the stored post, and the
                // country code stays the system one.
                mPostGeoPoint = new GeoPoint(mPickedPlaceLatLng.latitude, mPickedPlaceLatLng.longitude);
                // Rebuilds the location with the current global zoom value. The flag forces an
                // Edit-mode update even if the text is unchanged.
                mPostLoc = new UsersShoutPostListAdapter.PostLocation(mCountryCode, mPostGeoPoint, ImageButtonClickListener.clickCount_shoutPostZoomValue);
                mIsNewPlaceSelected = true;
                mToast.setText(mContext.getResources().getString(R.string.shout_select_location));
                mToast.show();
            } else {
                // Cancelling the search keeps whatever place was set before.
                mToast.setText(mContext.getResources().getString(R.string.shout_select_no_location));
                mToast.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving and reports no server update.
        clearResourceAndExit("none");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The 250 ms delays here let the press animation play before the work starts.
            case R.id.post_editor_done:

                PlaceSearchActivity.hideKeyboard(mActivity, mContext);

                // A new promotion is about a place, so nothing is written (and no medal spent)
                // until one has been picked on the map.
                if ((mNewOrEdit == null || !mNewOrEdit.equals("Edit")) && !mIsNewPlaceSelected) {
                    if (!mActivity.isFinishing() && mToast != null) {
                        mToast.setText(mContext.getResources().getString(R.string.shout_select_no_location));
                        mToast.show();
                    }
                    return;
                }

                // This check comes after the place check, so a refusal for a missing place does
                // not lock the button. Once the flag is set, a second tap cannot start a second
                // write.
                if (mDoneInProgress) {
                    return;
                }
                mDoneInProgress = true;

                // The progress bar stays visible until one of the branches below hides it just
                // before exiting.
                mProgressBar.setVisibility(View.VISIBLE);
                animateHelper.ClickIconScaleUpDownAlpha(mPostEditDoneButton, 0.70f, 1.0f, 20, 100);
                // The actual work runs on the UI thread in this runnable, 250 ms after the tap.
                mPostEditDoneButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mAuthor is null when the profile lacks a photo or nickname. The screen
                        // then exits without writing.
                        if (mAuthor == null) {
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText("Author profile error.");
                                mToast.show();
                            }
                            mProgressBar.setVisibility(View.GONE);
                            clearResourceAndExit("none");
                            return;
                        }

                        // The trimmed text is what gets both stored and compared with
                        // mPrevMessage.
                        String message = mPostEditorEditText.getText().toString().trim();
                        // The video id is taken from the message text and stored alongside it.
                        String videoID = cwoodGlobalMethod.getVideoId(message);

                        if (mNewOrEdit != null && mNewOrEdit.equals("Edit")) {
                            // This is the stored zoom unless a map pick rebuilt mPostLoc with the
                            // global zoom value. For example, a stored 120 and a global 130 give
                            // 130 here, which counts as a change.
                            int zoomLevel = (int) mPostLoc.getZoomLevel();
                            // Firestore is written only if the message, the place or the zoom
                            // changed. An edit spends no medals.
                            if (!message.equals(mPrevMessage) || mIsNewPlaceSelected || zoomLevel != mPrevZoom) {
                                Map<String, Object> postMap = new HashMap<>();
                                // Every place field is sent whenever anything changed, so an
                                // unchanged place is rewritten with its own values.
                                postMap.put("message", message);
                                postMap.put("title", mPickedPlaceTitle);
                                postMap.put("postAddress", mPickedPlaceAddress);
                                // The dotted keys update only these fields inside the postLoc map,
                                // leaving its other fields as stored.
                                postMap.put("postLoc.position", mPostLoc.getPosition());
                                postMap.put("postLoc.zoomLevel", zoomLevel);
                                if (mPrevPathUrl.equals("")) {
                                    //there was no video URL as the previous state
                                    postMap.put("videoID", videoID);
                                }

                                // Example: a stored count of 1 is below 2, so it becomes 2 and the
                                // date is reset. An edit at count 2 leaves both as they are.
                                if (mPrevPullUpCount < SHOUT_MAX_PULLUP_COUNT) {
                                    //pull the post up again while under the limit
                                    postMap.put("pullUpCount", FieldValue.increment(1));
                                    // serverTimestamp has Firestore fill in its own time instead
                                    // of the device clock.
                                    postMap.put("createdDate", FieldValue.serverTimestamp());
                                }

                                // The write is not awaited. The screen exits immediately after.
                                fbPostDocumentReference.update(postMap);
                            }

                            mProgressBar.setVisibility(View.GONE);
                            // An edit is reported as a server update even when the check above
                            // skipped the write.
                            clearResourceAndExit("server_update");
                        } else {
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.post_upload_going));
                                mToast.show();
                            }
                            // Built with an empty list and two empty strings for the slots a
                            // promotion does not fill, the "Promote" type, and the picked title
                            // and address.
                            UsersShoutPostListAdapter.SinglePost post = new UsersShoutPostListAdapter.SinglePost(mAuthor, message, new ArrayList<String>(), videoID, "", "", mPostLoc, SHOUT_POST_TYPE_PROMOTE, mPickedPlaceTitle, mPickedPlaceAddress);

                            // add lets Firestore generate the document id. The listeners below run
                            // once the write succeeds or fails.
                            fbPostsCollectionRef.add(post)
                                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                        @Override
                                        public void onSuccess(DocumentReference documentReference) {
                                            // The generated id is written back into the document
                                            // as a second write.
                                            documentReference.update("documentID", documentReference.getId());
                                            String msg = mContext.getResources().getString(R.string.post_upload_success);
                                            // The promotion's price is taken only once the post is
                                            // stored. UsersShoutManager checked the balance before
                                            // opening this screen.
                                            int medalInt = ImageButtonClickListener.clickCount_medalConsumeCountForGLPromote;
                                            // With a price of zero or no profile manager, no medal
                                            // is taken and the toast shows only the success text.
                                            if (medalInt != 0 && MainActivity.mFBUserProfileMan != null) {
                                                MainActivity.mFBUserProfileMan.userPointDown(-medalInt);
                                                // Example: a price of 5 appends the reward text, "
                                                // -5" and the medal word to the success message.
                                                msg += " " + mContext.getResources().getString(R.string.use_reward_point) + " -" + String.valueOf(medalInt) + mContext.getResources().getString(R.string.medal);
                                            }

                                            if (!mActivity.isFinishing() && mToast != null) {
                                                mToast.setText(msg);
                                                mToast.show();
                                            }
                                            mProgressBar.setVisibility(View.GONE);
                                            clearResourceAndExit("server_update");
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            if (!mActivity.isFinishing() && mToast != null) {
                                                mToast.setText(mContext.getResources().getString(R.string.post_upload_fail));
                                                mToast.show();
                                            }
                                            mProgressBar.setVisibility(View.GONE);
                                            // A failed add charges nothing and reports no update.
                                            clearResourceAndExit("none");
                                        }
                                    });
                        }
                    }
                }, 250);
                break;

            // Leaves with "none", so the caller is told nothing changed.
            case R.id.post_editor_exit:
                animateHelper.ClickIconScaleUpDownAlpha(mPostEditorExitIcon, 0.70f, 1.0f, 20, 100);
                mPostEditorExitIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearResourceAndExit("none");
                    }
                }, 250);
                break;

            case R.id.place_search_button_block:
                cwoodGlobalMethod.preventTapDuration(mPlaceButtonBlock, 800);
                animateHelper.ClickIconScaleUpDownAlpha(mPlaceButtonBlock, 0.80f, 1.0f, 20, 100);
                mPlaceButtonBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //open the place search screen in the "Promote" flow
                        Bundle bundle = new Bundle();
                        // The current point (the device position, the stored place or the last
                        // pick) goes to the search screen under the same "bundle" key that the
                        // result comes back in.
                        bundle.putParcelable("placeLatLng", mPickedPlaceLatLng);

                        Intent intent = new Intent(mContext, UserShoutPlaceSearchActivity.class);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("CALLER", "Promote");
                        // Started for a result with SHOUT_PLACE_FROM_GL_SEARCHER so that
                        // onActivityResult can pick it out.
                        mActivity.startActivityForResult(intent, SHOUT_PLACE_FROM_GL_SEARCHER);
                    }
                }, 250);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // This is the base context that attachBaseContext localized, so strings read through it
        // follow the chosen app language.
        mContext = getBaseContext();
        SharedPreference.init(mContext);
        if (!mActivity.isFinishing()) {
            // One toast is made here and reused for every message. It is not made when the
            // activity is already finishing, which is why later uses check it for null.
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }

        // onWindowFocusChanged schedules its layout refresh only once this manager exists.
        mDisplaySetManager = new DisplaySetManager(this, mContext, "shout_promote_edit");
        DisplaySetManager.setScreenLayoutForEditor();
        setContentView(R.layout.activity_shout_post_edit);

        mTopContentView = mActivity.findViewById(R.id.post_editor_content_view);
        mEditorTitleLayout = mTopContentView.findViewById(R.id.post_editor_title_layout);
        mPostEditorExitIcon = mEditorTitleLayout.findViewById(R.id.post_editor_exit);
        mPostEditDoneButton = mEditorTitleLayout.findViewById(R.id.post_editor_done);

        mPostEditorMainBlock = mTopContentView.findViewById(R.id.post_main_editor_block);
        mPostEditorEditText = mPostEditorMainBlock.findViewById(R.id.edit_block_edittext);

        mPostEncourageBlock = mTopContentView.findViewById(R.id.post_encourage_block);

        mPhotoAttachZoomBlock = mTopContentView.findViewById(R.id.photo_attach_zoom_button_block);
        mPhotoButtonBlock = mPhotoAttachZoomBlock.findViewById(R.id.photo_attach_button_block);
        mPlaceButtonBlock = mPhotoAttachZoomBlock.findViewById(R.id.place_search_button_block);
        mZoomButtonBlock = mPhotoAttachZoomBlock.findViewById(R.id.zoom_select_button_block);
        // A promotion carries a message and a place only. Its zoom is the global post zoom value
        // (or the stored one when editing).
        mPhotoButtonBlock.setVisibility(View.GONE);
        mZoomButtonBlock.setVisibility(View.GONE);

        mProgressBar = mTopContentView.findViewById(R.id.shout_post_progress_bar);
        mPostEditorExitIcon.setOnClickListener(this);
        mPostEditDoneButton.setOnClickListener(this);
        // Stays unclickable until the watcher below sees at least 3 characters.
        mPostEditDoneButton.setClickable(false);
        mPlaceButtonBlock.setOnClickListener(this);

        mPostEditorEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "ab" keeps the send icon unclickable and shows the encourage block;
                // "abc" switches to the ready icon. Text set from code, as in Edit mode, fires
                // this watcher too.
                if (s.toString().length() < 3) {
                    mPostEditDoneButton.setImageResource(R.drawable.send_post);
                    mPostEditDoneButton.setClickable(false);
                    mPostEncourageBlock.setVisibility(View.VISIBLE);
                } else {
                    mPostEditDoneButton.setImageResource(R.drawable.send_post_ready);
                    mPostEditDoneButton.setClickable(true);
                    // INVISIBLE keeps the block's space, so the editor does not shift as the
                    // length crosses 3.
                    mPostEncourageBlock.setVisibility(View.INVISIBLE);
                }
            }
        });

        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);

        fbFirestoreInstance = FirebaseFirestore.getInstance();
        // Both new posts and edits go to this one collection.
        fbPostsCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_POSTS);

        String userAppLanguage = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        // An author is built only when a photo URI is set and the nickname is not the hint.
        // Otherwise the dialog finishes the activity.
        if (ImageButtonClickListener.clickCount_shoutUserPhotoURI != null &&
                !ImageButtonClickListener.clickCount_shoutUserPhotoURI.equals("No_Profile_Photo_Uri") &&
                ImageButtonClickListener.clickCount_shoutUserNickName != null &&
                !ImageButtonClickListener.clickCount_shoutUserNickName.equals(mContext.getResources().getString(R.string.nickname_hint))) {
            // The author carries the signed-in user's uid from MainActivity.mUser, the global
            // photo and nickname, and the app language read above.
            mAuthor = new UsersShoutPostListAdapter.Author(MainActivity.mUser.getUid(), ImageButtonClickListener.clickCount_shoutUserPhotoURI, ImageButtonClickListener.clickCount_shoutUserNickName, userAppLanguage);
        } else {
            if (!mActivity.isFinishing()) {
                // mAuthor stays null on this path. The dialog finishes the activity, and the done
                // handler also refuses a null author.
                cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.shout_profile_reg_title, R.string.shout_profile_reg_content, new cwoodGlobalMethod.infoDialogClickListener() {
                    @Override
                    public void clickFinished() {
                        mActivity.finish();
                    }
                });
            }
        }

        // The country comes from the system locale, as in the post editor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first locale in the list is used; older versions have only the
            // single locale field.
            mCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        } else {
            mCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        }

        Location currLoc = GoogleMapClient.getCurrLocation();
        // With no known location, an empty Location yields 0,0.
        if (currLoc == null) {
            currLoc = new Location("");
        }
        mPostGeoPoint = new GeoPoint(currLoc.getLatitude(), currLoc.getLongitude());
        // For a new post this device point and the global zoom are only seeds: sending requires a
        // pick, and the pick replaces them.
        mPostLoc = new UsersShoutPostListAdapter.PostLocation(mCountryCode, mPostGeoPoint, ImageButtonClickListener.clickCount_shoutPostZoomValue);

        // These are replaced by a map pick, or in Edit mode by the stored title and address.
        mPickedPlaceTitle = "not set";
        mPickedPlaceAddress = "not set";
        mPickedPlaceLatLng = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
        mIsNewPlaceSelected = false;

        // Any value other than "Edit", including a missing extra, means a new post.
        mNewOrEdit = getIntent().getStringExtra("NewOrEdit");
        // Edit mode needs both the "DocumentID" and "SinglePost" (Gson JSON of the post page's
        // SinglePost) extras.
        if (mNewOrEdit != null && mNewOrEdit.equals("Edit")) {

            Gson gson = new Gson();
            originalPostDocumentID = getIntent().getStringExtra("DocumentID");
            // The snapshot fields read next decide, in the done handler, whether an update is sent
            // and whether it bumps the post.
            originalPost = gson.fromJson(getIntent().getStringExtra("SinglePost"), UsersShoutPostPageAdapter.SinglePost.class);
            mPrevMessage = originalPost.getMessage();
            mPrevZoom = (int) (originalPost.getPostLoc().getZoomLevel());
            mPrevPullUpCount = originalPost.getPullUpCount();
            mPrevPathUrl = originalPost.getPathURL();

            // Clearing and then appending leaves the cursor at the end of the old message.
            mPostEditorEditText.setText("");
            mPostEditorEditText.append(mPrevMessage);
            mPostEditorEditText.requestFocus();

            mPostGeoPoint = new GeoPoint(originalPost.getPostLoc().getPosition().getLatitude(), originalPost.getPostLoc().getPosition().getLongitude());
            // Editing keeps the post's saved zoom.
            mPostLoc = new UsersShoutPostListAdapter.PostLocation(mCountryCode, mPostGeoPoint, mPrevZoom);
            mPickedPlaceTitle = originalPost.getTitle();
            mPickedPlaceAddress = originalPost.getPostAddress();
            mPickedPlaceLatLng = new LatLng(originalPost.getPostLoc().getPosition().getLatitude(), originalPost.getPostLoc().getPosition().getLongitude());

            // Edits update this document by its id; a new post never sets this reference.
            fbPostDocumentReference = fbPostsCollectionRef.document(originalPostDocumentID);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending layout refresh so it cannot run while paused.
        if (mWinFocusHandler != null) {
            mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
            // Clearing both fields leaves nothing for a later cancel to act on.
            mWinFocusHandler = null;
            mWinFocusRunnable = null;
        }
    }

    /**
     * On gaining focus, the editor layout is reapplied after 2 s. On losing focus, the pending
     * refresh is cancelled.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus) {
            if (mDisplaySetManager != null) {
                // The Handler is bound to the looper of the UI thread, on which this callback
                // runs.
                mWinFocusHandler = new Handler();
                mWinFocusHandler.postDelayed(mWinFocusRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs 2000 ms after focus returns, for example after a dialog or the
                        // place search closes.
                        DisplaySetManager.setScreenLayoutForEditor();
                    }
                }, 2000);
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
}
