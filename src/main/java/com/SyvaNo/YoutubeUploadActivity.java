/*
 * Uploads a dash-cam video, named by a serialized path element in the launching intent, to YouTube
 * and then publishes the drive path to Firebase. onCreate parses that element, saves its JSON to
 * resource slot 16 and wires the editable title, description, tags and privacy fields. The upload
 * button leads to getResultsFromApiThenUpload, which checks Play Services, account and network,
 * detouring through dialogs whose results re-enter it via onActivityResult. UploadVideoAsync runs
 * uploadYoutube off the UI thread, then chains uploadSinglePathAndGetUrl and, for public videos, a
 * Firestore post. Every path ends in exitActivity, which reads mJsonResponseException and
 * mUploadProgressDialog, fields shared between threads.
 */
package com.SyvaNo;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

//REQUIRED PERMISSION "GET Accounts" !!!!
public class YoutubeUploadActivity extends AppCompatActivity
{
    private static final String TAG = "youtubeUpload";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they are distinct
     * from each other and from CAPTURE_RETURN and GALLERY_RETURN, which is all the switch there
     * relies on.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 1000;
    private static final int REQUEST_AUTHORIZATION = 1001;
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    private static final int CAPTURE_RETURN = 1;
    private static final int GALLERY_RETURN = 2;
    /**
     * Both scopes are passed to GoogleAccountCredential.usingOAuth2 in onCreate, so one consent
     * covers reading and uploading.
     */
    private static final String[] SCOPES = {YouTubeScopes.YOUTUBE_READONLY, YouTubeScopes.YOUTUBE_UPLOAD  };

    private Activity mActivity;
    /**
     * Set from getBaseContext in onCreate and used for resources, SharedPreference and adapters;
     * mActivity is used where a window or activity result is needed.
     */
    private Context mContext;
    private RelativeLayout mActivityTopLayout;
    private ImageView mUploadActivityExit;
    private Toast mToast;
    private TextView mUploadStatusText;
    private TextView mUploadAccountText;
    private TextView mVideoPrivacy;
    private TextView mUploadButton;

    /**
     * Assigned only in onCreate from the path element's dash-cam path; getResultsFromApiThenUpload
     * hands it to UploadVideoAsync.
     */
    private File mVideoFileToUpload;

    /**
     * Holds the video title; uploadYoutube reads it for the snippet and onPostExecute reuses it as
     * the Firestore post title.
     */
    private TextView mYouTubeTile;
    private TextView mYouTubeDescription;
    private TextView mYouTubeTags;

    /**
     * Created afresh in each UploadVideoAsync.onPreExecute, updated from the upload thread through
     * postUploadProgress, and dismissed by exitActivity or after an authorization detour.
     */
    private ProgressDialog mUploadProgressDialog;

    /**
     * Built in onCreate only when path data is present; its selected account comes from
     * SharedPreference in chooseAccount or from the picker result in onActivityResult.
     */
    GoogleAccountCredential mCredential;
    /**
     * Cleared in onCreate and set by uploadYoutube when the API answers with an error response;
     * exitActivity then shows the quota dialog instead of sliding straight out.
     */
    GoogleJsonResponseException mJsonResponseException;

    //****************  for local storage *****************
    private DisplaySetManager mDisplaySetManager;

    //*************** for passing the DrivePathElement from SHOUT  ************
    private DrivePathListAdapter.DrivePathElement mDrivePathElement;

    //************ for Firebase communication *************
    private FirebaseStorage fbStorageInstance;
    private FirebaseFirestore fbFirestoreInstance;
    /**
     * Firestore collection that receives one SinglePost document per public upload.
     */
    private final String GR_SHOUT_POSTS = "GR_shout_posts";
    /**
     * Storage folder under which each user's path files go, one subfolder per user id.
     */
    private final String GR_SHOUT_PATHS = "GR_shout_paths";
    private StorageReference fbStorageShoutPathRef;
    private CollectionReference fbPostsCollectionRef;

    /**
     * Built only when a profile photo and nickname are set; otherwise the profile dialog's
     * callback finishes the activity and this stays null.
     */
    private UsersShoutPostListAdapter.Author mAuthor;

    private String mCountryCode;
    private UsersShoutPostListAdapter.PostLocation mPostLoc;
    /**
     * Latitude and longitude for the post; stays at 0,0 when no current location is known.
     */
    private GeoPoint mPostGeoPoint;

    /**
     * Root view returned by listDialog, kept so the selection callback can animate its card and
     * remove it from the content view.
     */
    private View mVideoPrivacyReturnedMenuView;
    /**
     * Index into the privacy string array, 0 for public, 1 for private and 2 for unlisted, and
     * also the preselected row when the picker reopens.
     */
    private int mPrevVideoPrivacy;
    /**
     * Recomputed in uploadYoutube from the privacy label; true only for "public", and it decides
     * both subscriber notification and whether a Firestore post is written.
     */
    private boolean postVideoOnGlobalLife;

    /**
     * Raised by onBackPressed so the exit button's handler skips its icon animation and exits at
     * once.
     */
    private boolean mProxyClicked = false;
    /**
     * Set on the upload thread when a consent screen is launched; onPostExecute reads it to keep
     * the activity open instead of exiting.
     */
    private boolean mAuthorizationPending = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Initialized here because attachBaseContext runs before onCreate and the stored locale
        // must be read before the base context is wrapped.
        SharedPreference.init(newBase);
        String _locale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE,"device_lang");
        // The wrapped context carries the stored locale, or "device_lang" when none is stored, so
        // every resource string below resolves in that language.
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(newBase,_locale));
    }
//*****************************************************************************************************************************************
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Each case either restarts the upload with new input or re-enters the precondition chain;
        // a non-OK result mostly leaves the screen as it is.
        switch (requestCode) {
            case CAPTURE_RETURN:
            case GALLERY_RETURN:
                if (resultCode == RESULT_OK) {
                    // Resolves the picked or captured content Uri to a file path and uploads that
                    // file directly, bypassing the precondition chain.
                    File fileFromUri = getFileFromUri(data.getData(),mActivity);
                    new UploadVideoAsync(fileFromUri).execute();
                }
                break;
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode != RESULT_OK) {
                    // Without Play Services the chain cannot go on, so only the status line
                    // changes and the user must press upload again after installing.
                    mUploadStatusText.setText("This app requires Google Play Services. Please install Google Play Services on your device and relaunch this app.");
                } else {
                    getResultsFromApiThenUpload();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                if (resultCode==RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName !=null) {
                        // Storing the name lets chooseAccount reuse it on later runs without
                        // opening the picker again.
                        mCredential.setSelectedAccountName(accountName);
                        // Store in SharedPreference
                        SharedPreference.write(SharedPreference.YOUTUBE_UPLOAD_ACCOUNT,accountName);
                        getResultsFromApiThenUpload();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                if (resultCode == RESULT_OK) {
                    // After consent the whole chain reruns and starts a fresh UploadVideoAsync; a
                    // refusal leaves the screen open, since onPostExecute did not exit.
                    getResultsFromApiThenUpload();
                }
                return;
        }
    }
//********************************************************
    @Override
    public void onBackPressed() {
        // Routes back through the exit button's handler so both exits share one path; sound
        // effects are off only for this synthetic click.
        mProxyClicked = true;
        mUploadActivityExit.setSoundEffectsEnabled(false);
        mUploadActivityExit.performClick();
        mUploadActivityExit.setSoundEffectsEnabled(true);
    }
//******************************************************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = YoutubeUploadActivity.this;
        mContext = getBaseContext();
        SharedPreference.init(mContext);
        setContentView(R.layout.activity_youtube_upload_new);
        mActivityTopLayout = mActivity.findViewById(R.id.youtube_upload_activity_top_layout);
        mUploadActivityExit = mActivityTopLayout.findViewById(R.id.youtube_upload_exit_button);
        mUploadStatusText = mActivityTopLayout.findViewById(R.id.youtube_upload_status_textview);
        mUploadAccountText = mActivityTopLayout.findViewById(R.id.youtube_upload_account_textview);
        mYouTubeTile = mActivityTopLayout.findViewById(R.id.youtube_title);
        mYouTubeDescription = mActivityTopLayout.findViewById(R.id.youtube_description);
        mYouTubeTags = mActivityTopLayout.findViewById(R.id.youtube_tags);

        // Defaults match the privacy picker's index 0, public.
        postVideoOnGlobalLife = true;
        mPrevVideoPrivacy = 0;
        mVideoPrivacy = mActivityTopLayout.findViewById(R.id.youtube_video_privacy);

        mUploadButton = mActivityTopLayout.findViewById(R.id.youtube_upload_button);

        //********************* set display  ***************************
        int ms = 500;
        // Slides the whole layout in over 500 ms; activityLayoutSlideOut reverses it with the same
        // duration.
        animateHelper.SlideInOut(mActivityTopLayout,true,1,ms);

        mUploadActivityExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A real tap plays the icon animation and exits after 230 ms so the animation
                // finishes first; a proxied back press resets the flag and exits at once.
                if (!mProxyClicked) {
                    animateHelper.ClickIconScaleUpDownAlpha(mUploadActivityExit);
                    mUploadActivityExit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitActivity("cancel");
                        }
                    },230); //  icon animation time interval
                }
                else {
                    mProxyClicked = false;
                    exitActivity("cancel");
                }
            }
        });

        mDisplaySetManager = new DisplaySetManager(mActivity,mContext,"youtube_upload_activity");
        DisplaySetManager.setScreenLayout("youtube_upload_activity",mActivityTopLayout);
        // Locked so a rotation mid-upload does not recreate the activity and lose the running task
        // and dialogs.
        DisplaySetManager.lockScreenOrientation(true);

        if (!mActivity.isFinishing()) {
            // The toast is created only while the activity is live; every later use checks mToast
            // for null as well as isFinishing.
            mToast = ToastCompat.makeText(mActivity,"null",Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,123);
        }
        mJsonResponseException = null;

        //********************   Firebase *********************
        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageShoutPathRef = fbStorageInstance.getReference(GR_SHOUT_PATHS);

        fbFirestoreInstance = FirebaseFirestore.getInstance();
        fbPostsCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_POSTS);

        // A missing photo URI or nickname, or either still at its placeholder value, counts as no
        // profile.
        if ( (ImageButtonClickListener.clickCount_shoutUserPhotoURI == null) ||
             (ImageButtonClickListener.clickCount_shoutUserPhotoURI.equals("No_Profile_Photo_Uri")) ||
             (ImageButtonClickListener.clickCount_shoutUserNickName == null) ||
             (ImageButtonClickListener.clickCount_shoutUserNickName.equals(mContext.getResources().getString(R.string.nickname_hint))) )
        {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialogIndex(mActivity,mContext,R.string.shout_profile_reg_title,R.string.youtube_upload_profile_reg_content,new cwoodGlobalMethod.infoDialogClickListener()
                {
                    @Override
                    public void clickFinished() {
                        mActivity.finish();
                    }
                });
            }
        }
        else {
            String _locale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE,"device_lang");
            // The author record pairs the signed-in user's id with the profile photo, nickname and
            // current locale string.
            mAuthor = new UsersShoutPostListAdapter.Author(MainActivity.mUser.getUid(),
                    ImageButtonClickListener.clickCount_shoutUserPhotoURI,
                    ImageButtonClickListener.clickCount_shoutUserNickName,
                    _locale);
        }

        //********** for UsersShoutPostListAdapter ****************
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the first entry of the system locale list gives the country; older
            // versions read the single legacy locale.
            Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            mCountryCode = locale.getCountry();
        }
        else {
            mCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        }
        Location mLocation = GoogleMapClient.getCurrLocation();
        if (mLocation == null) {
            // A freshly built Location reports latitude and longitude 0.0, so a missing fix yields
            // a GeoPoint of 0,0 rather than a null.
            mLocation = new Location(""); //provider name is unecessary
        }
        mPostGeoPoint = new GeoPoint(mLocation.getLatitude(), mLocation.getLongitude());
        mPostLoc = new UsersShoutPostListAdapter.PostLocation(mCountryCode,mPostGeoPoint,ImageButtonClickListener.clickCount_shoutPostZoomValue);

        //**************** get data from SHOUT ******************************8
        String getDrivePathStrSerialized = getIntent().getStringExtra("SinglePathElement");
        if (getDrivePathStrSerialized != null && !getDrivePathStrSerialized.isEmpty() ) {
            // Saving the raw JSON to slot 16 is what uploadSinglePathAndGetUrl later uploads,
            // since it reads the URI of the same slot; the two indexes must stay in step.
            MainActivity.mResFileManager.saveStringToFile(getDrivePathStrSerialized,16);

            Gson gson = new Gson();
            // Deserializes the path element whose dash-cam path, title and departure time drive
            // the rest of the screen.
            mDrivePathElement = gson.fromJson(getDrivePathStrSerialized,DrivePathListAdapter.DrivePathElement.class);

            // An empty or absent path means nothing to upload, so the activity exits early and
            // none of the listeners below are attached.
            if (mDrivePathElement.dashCamFilePathString != null && !mDrivePathElement.dashCamFilePathString.equals("")) {
                mVideoFileToUpload = new File(mDrivePathElement.dashCamFilePathString);
            }
            else {
                if (!mActivity.isFinishing() && mToast != null) {
                    mToast.setText("Youtube upload failed. There is no video file to upload.");
                    mToast.show();
                }
                exitActivity("cancel");
                return;
            }
            // bytesToHuman turns the file length into a readable size for the status line shown
            // beside the path title.
            String _fileSize = ResourceFileManager.bytesToHuman(mVideoFileToUpload.length());
            String _account = mContext.getString(R.string.youtube_upload_account);
            // Shows the stored upload account, or the default string when no account has been
            // saved yet.
            String _read = SharedPreference.read(SharedPreference.YOUTUBE_UPLOAD_ACCOUNT,"Golden Rooster");
            mUploadStatusText.setText(mDrivePathElement.pathTitle + "  [ " + _fileSize + " ]");
            mUploadAccountText.setText(_account + "  " + _read);

            //set textview as MARQUEE style.
            mUploadStatusText.setSelected(true);
            mUploadAccountText.setSelected(true);

            mYouTubeTile.setText(mDrivePathElement.pathTitle);
            // Title, description and tags each open the same in-place edit card, which writes back
            // into the tapped view.
            mYouTubeTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(mYouTubeTile);
                }
            });
            mYouTubeDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(mYouTubeDescription);
                }
            });
            mYouTubeTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(mYouTubeTags);
                }
            });
            mVideoPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Public, Private, Unlisted
                    String[] mPrivacyStringArray = mContext.getResources().getStringArray(R.array.youtube_video_privacy);
                    ArrayAdapter<String> ad = new ArrayAdapter<String>(mContext, R.layout.show_area_distance_unit_selection,mPrivacyStringArray);
                    if (!mActivity.isFinishing() ) {
                        // Opens the picker with the current choice preselected; the callback
                        // records the new index and, after a pause, shrinks the card toward the
                        // privacy label and removes it.
                        mVideoPrivacyReturnedMenuView = cwoodGlobalMethod.listDialog(mActivity,R.layout.dialog_list,"Video Privacy",ad,mPrevVideoPrivacy, new cwoodGlobalMethod.listClickListener() {
                            @Override
                            public void clickFinished(int id) {
                                mPrevVideoPrivacy = id;
                                //*** 延遲一段時間，等餘韻過後再消除這條Listener ! ***
                                final int timeLapseForcwoodGlobalMethodDismiss = 555;
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (mVideoPrivacyReturnedMenuView != null) {
                                            Rect mDragZoneRect = new Rect();
                                            Rect mCardRect = new Rect();
                                            CardView mCard = mVideoPrivacyReturnedMenuView.findViewById(R.id.list_dialog_card);
                                            mCard.setPivotX(0);
                                            mCard.setPivotY(0);
                                            mVideoPrivacy.getGlobalVisibleRect(mDragZoneRect);
                                            mCard.getGlobalVisibleRect(mCardRect);
                                            // The shrink target is the label's centre; a visible
                                            // rect spanning x 100 to 300 and y 40 to 80 gives the
                                            // point 200, 60.
                                            int _centerX = (mDragZoneRect.left + mDragZoneRect.right) / 2 ;
                                            int _centerY = (mDragZoneRect.top + mDragZoneRect.bottom) / 2 ;
                                            animateHelper.ShrinkOutAnim(mCard, _centerX, _centerY, 250);
                                            //remove the dialog after animation over.
                                            mCard.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ViewGroup rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                                                    rootView.removeView(mVideoPrivacyReturnedMenuView);
                                                    // Only indexes 1 and 2 are mapped explicitly; any
                                                    // other index falls back to "public". The label text
                                                    // becomes the privacyStatus string uploadYoutube
                                                    // sends, so it must be one YouTube accepts.
                                                    String _str = "public";
                                                    if (mPrevVideoPrivacy == 1) { _str = "private"; }
                                                    else if (mPrevVideoPrivacy == 2 ) { _str = "unlisted"; }
                                                    mVideoPrivacy.setText(_str);
                                                }
                                            },260);
                                        }
                                    }
                                },timeLapseForcwoodGlobalMethodDismiss);
                            }
                        });
                        // Posted so the entrance animation runs after the dialog has been added
                        // and laid out, when the card's visible rect has real bounds to expand
                        // into.
                        if (mVideoPrivacyReturnedMenuView != null) {
                            mVideoPrivacyReturnedMenuView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Rect mDragZoneRect = new Rect();
                                    Rect mCardRect = new Rect();
                                    CardView mCard = mVideoPrivacyReturnedMenuView.findViewById(R.id.list_dialog_card);
                                    mCard.setPivotX(0);
                                    mCard.setPivotY(0);
                                    mVideoPrivacy.getGlobalVisibleRect(mDragZoneRect);
                                    mCard.getGlobalVisibleRect(mCardRect);
                                    int _centerX = (mDragZoneRect.left + mDragZoneRect.right) / 2 ;
                                    int _centerY = (mDragZoneRect.top + mDragZoneRect.bottom) / 2 ;
                                    animateHelper.ShrinkFirstExpandInAnim(mCard, _centerX, _centerY, mCardRect.left,mCardRect.top, 250);
                                }
                            });
                        }
                    }
                }
            });

            // Exponential back-off spaces out retries when token requests fail transiently.
            mCredential = GoogleAccountCredential.usingOAuth2(mContext, Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
            //* Choose account *
            mUploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //REQUIRED Permission GET Accounts
                    PermissionHandler handler = new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            // The buttons are disabled only while the chain runs synchronously; it
                            // returns as soon as a task, dialog or picker is started, and the
                            // non-cancelable progress dialog then blocks input.
                            mUploadButton.setEnabled(false);
                            mUploadActivityExit.setEnabled(false);
                            getResultsFromApiThenUpload();
                            mUploadButton.setEnabled(true);
                            mUploadActivityExit.setEnabled(true);
                        }
                    };
                    String rationale = "Accounts access permissions is required ";
                    Permissions.Options options =
                            new Permissions.Options().setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info");
                    Permissions.check(mActivity, new String[]{Manifest.permission.GET_ACCOUNTS}, rationale, options, handler);
                }
            });
        }
        else {// no path data passed in
            // Reached when the intent carried no path element, so there is no video to upload.
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText(mContext.getResources().getString(R.string.youtube_upload_fail_no_path_data));
                mToast.show();
            }
            exitActivity("cancel");
        }
    }

    //*********************************************************************************************
    public  void showEditDialog(final TextView targetTextView) {

        // Builds an edit card on top of the activity's content view rather than a Dialog,
        // prefilled with the tapped view's text.
        final ViewGroup rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        final View editDialogView = inflater.inflate(R.layout.dialog_edit_card, null);
        rootView.addView(editDialogView);
        // The back key is wired through the content root so it can dismiss this overlay; both
        // callbacks are null here.
        cwoodGlobalMethod.attachBackKeyListener(rootView,editDialogView, null,null);
        TextView mTitle = editDialogView.findViewById(R.id.editCard_title);
        mTitle.setText("Edit Text");

        final EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
        editText.setHint("Enter Text");
        final ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);
        editText.setText(targetTextView.getText());

        editText.requestFocus();
        // Places the cursor at the start of the prefilled text before the keyboard appears.
        editText.setSelection(0);
        PlaceSearchActivity.showKeyboard(mActivity,mContext);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK plays the button animation, then after 250 ms copies the text back, hides the
                // keyboard and removes the card.
                animateHelper.ClickIconScaleUpDownAlpha(okButton,1.4f,1.0f,10,100);
                okButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        targetTextView.setText(editText.getText());
                        editDialogView.clearFocus();
                        PlaceSearchActivity.hideKeyboard(mActivity,mContext);
                        rootView.removeView(editDialogView);
                    }
                },250);
            }
        });
    }
//************************ for video uploading **********************************************************************************************************************88
    /**
     * Attempt to get accounts
     * 1. If the previous account name has been stored in SharedPreference, use it.
     * 2. Otherwise use startActivityForResult() to open the ChooseAccount intent.
     */
    private void chooseAccount() {
        // The default value comes back when nothing is stored, so only a different, saved name is
        // applied to the credential.
        String _account = SharedPreference.read(SharedPreference.YOUTUBE_UPLOAD_ACCOUNT,"Golden Rooster");
        if (!_account.equals("Golden Rooster")) mCredential.setSelectedAccountName(_account);
        // A stored account that is no longer on the device leaves no selection; retrying with it
        // would recurse without end, so the picker opens instead.
        if (mCredential.getSelectedAccountName() != null) {
            getResultsFromApiThenUpload();
        }
        else {//pop up new Upload Account option.
            startActivityForResult(mCredential.newChooseAccountIntent(),REQUEST_ACCOUNT_PICKER);
        }
    }

    private static File getFileFromUri(Uri uri,Activity activity) {
        // Queries the media DATA column to turn a content Uri into a file path; any exception,
        // including an empty cursor leaving the path null, returns null.
        try {
            String[] projection = {MediaStore.Video.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri,projection,null,null,null);
            String dataStr;
            if (cursor.moveToFirst()) {
                dataStr = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
            else {
                dataStr = null;//no data found
            }
            cursor.close();
            File file = new File(dataStr);
            cursor.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private AbstractInputStreamContent getMediaContent(File file) throws FileNotFoundException {
        // The stream is buffered for the uploader's chunked reads; the length lets it know the
        // total size from which getProgress computes the fraction sent.
        InputStream stream = new BufferedInputStream(new FileInputStream(file));
        InputStreamContent content = new InputStreamContent("video/*",stream);
        content.setLength(file.length());
        return content;
    }

    /**
     * Attempt to call the API, after verifying that all the preconditions are satisfied. The preconditions are:
     * Google play service is installed, an account was selected and the device has a network connection.
     * The prompt needed will be presented by {@link #showGooglePlayServicesAvailabilityErrorDialog}
     * if Google Play Services is not available or up to date. {@link #chooseAccount()} method will ask the
     * user to address this issue if no account is selected, and if {@link #isDeviceOnline()} fails
     * a no-network message is shown.
     */
    private void getResultsFromApiThenUpload() {
        // Each branch that cannot continue starts a user step whose result re-enters this method
        // through onActivityResult; only the offline branch waits for another button press.
        if (! isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        }
        else if ( mCredential.getSelectedAccountName() == null ) {
            chooseAccount();
        }
        else if ( !isDeviceOnline() ) {
            mUploadStatusText.setText("No network connection available.");
        }
        else {
            new UploadVideoAsync(mVideoFileToUpload).execute();
        }
    }

    /**
     * Shows a progress dialog on the UI thread, uploads on a background thread, then chains the
     * path upload and Firestore post in onPostExecute.
     */
    public class UploadVideoAsync extends AsyncTask<Void,Void,String> {

        File videoFile;

        public UploadVideoAsync(File file) {
            this.videoFile = file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Horizontal style shows the 0 to 100 progress values posted by postUploadProgress;
            // non-cancelable keeps the user on screen until the task ends.
            mUploadProgressDialog = new ProgressDialog(mActivity);
            mUploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUploadProgressDialog.setMessage(mContext.getResources().getString(R.string.youtube_prepare_upload));
            mUploadProgressDialog.setCancelable(false);
            mUploadProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void ... params) {
            // Returns the new video id, or null on any failure in uploadYoutube.
            String videoId = uploadYoutube(videoFile);
            return videoId;
        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);
            // The toast shows the id, or "null" when the upload failed.
            if (!mActivity.isFinishing() && mToast != null) {
                mToast.setText("Video ID  " + id);
                mToast.show();
            }
            // Only a successful YouTube upload moves on to uploading the path file; a failed path
            // upload exits as cancel even though the video is already on YouTube.
            if (id != null) {
                //******* upload paths  ********
                uploadSinglePathAndGetUrl(new PathUploadCallback() {
                    @Override
                    public void pathUploadFinished(String pathUrl, String errorStr) {
                        if (pathUrl == null) {
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(mContext.getResources().getString(R.string.post_upload_fail));
                                mToast.show();
                            }
                            exitActivity("cancel");
                        }
                        else {
                            if (postVideoOnGlobalLife) {
                                //************ write posts JSON data into Firebase CloudStore  ****************
                                ArrayList<String> _approvedByAdmins = new ArrayList<>();
                                UsersShoutPostListAdapter.SinglePost _post = new UsersShoutPostListAdapter.SinglePost(
                                        mAuthor,
                                        mYouTubeTile.getText().toString(),
                                        _approvedByAdmins,
                                        id,     //  VIDEO ID
                                        "",     //  VIDEO URI
                                        pathUrl,
                                        mPostLoc,
                                        "General",
                                        null,null
                                );
                                //********* store  SINGLE POST object  ******************
                                fbPostsCollectionRef.add(_post).addOnSuccessListener(new OnSuccessListener<DocumentReference>()
                                {
                                    @Override
                                    public void onSuccess(DocumentReference documentReference)
                                    {
                                        // The document id exists only after add succeeds, so it is
                                        // written back into the document along with the video
                                        // flag.
                                        documentReference.update("documentID",documentReference.getId());
                                        documentReference.update("isVideo",true);

                                        String _toastStr = mContext.getResources().getString(R.string.post_upload_success);
                                        // A positive reward count grants medals, appends the count
                                        // to the toast and plays the reward sound.
                                        if (ImageButtonClickListener.clickCount_medalRewardForShoutVideo > 0) {
                                            //Reward user with medal.
                                            FirebaseDBUserProfile.RewardMedalsAndRefreshTextview(ImageButtonClickListener.clickCount_medalRewardForShoutVideo);
                                            _toastStr += " " + String.valueOf(ImageButtonClickListener.clickCount_medalRewardForShoutVideo) + " medals";
                                            MediaPlayer mp = MediaPlayer.create(mContext, R.raw.medal_reward_sound_effect);
                                            mp.start();
                                        }

                                        if (!mActivity.isFinishing() && mToast != null) {
                                            mToast.setText(_toastStr);
                                            mToast.show();
                                        }
                                        //***************
                                        exitActivity("success");
                                    }
                                }).addOnFailureListener(new OnFailureListener()
                                {
                                    @Override
                                    public void onFailure(@NonNull Exception e)
                                    {
                                        if (!mActivity.isFinishing() && mToast != null) {
                                            mToast.setText(mContext.getResources().getString(R.string.post_upload_fail));
                                            mToast.show();
                                        }
                                        exitActivity("cancel");
                                    }
                                });
                            }
                            else {
                                // Private and unlisted videos skip the Firestore post and still
                                // exit as success.
                                exitActivity("success");
                            }
                        }
                    } //finish upload posts callback
                });
                // end of uploadSinglePathAndGetUrl
            }
            else if (mAuthorizationPending) {
                mAuthorizationPending = false;
                mUploadProgressDialog.dismiss();
            }
            else {
                // Any other failure exits; if an API error was recorded, exitActivity shows the
                // quota dialog first.
                exitActivity("cancel");
            }
        }
    }// end of class UploadVideoAsync

    /**
     * Receives the download URL, or null on failure; every shown caller passes null for errorStr.
     */
    private interface PathUploadCallback {
        public void pathUploadFinished(String pathUrl,String errorStr);
    }

    private void  uploadSinglePathAndGetUrl(PathUploadCallback callback) {
        final PathUploadCallback listener = callback;
        // Reads slot 16, written in onCreate from the intent's JSON, so the uploaded file is the
        // path element passed in.
        Uri mUri = MainActivity.mResFileManager.getURI(16); //path json file URI
        // The object name joins the file's last path segment and the departure time, so a segment
        // "p" with departure time 42 gives "p_42.dat" inside the user's folder.
        String _jsonFileName = mUri.getLastPathSegment() + "_" + mDrivePathElement.departureTime + ".dat";
        final StorageReference userPathFileRef = fbStorageShoutPathRef.child(MainActivity.mUser.getUid() + "/" + _jsonFileName);
        // Two steps: upload the file, then ask for its download URL; the callback runs once with
        // the URL, or with null if either step fails.
        UploadTask jsonUploadTask = userPathFileRef.putFile(mUri);
        jsonUploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                if (task.isSuccessful()) {
                    //     " GET PATH download URL   AFTER uploading JSON FILE URL  "
                    userPathFileRef.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            if (task.isSuccessful()) {
                                Uri _downloadUri = task.getResult();
                                listener.pathUploadFinished(_downloadUri.toString().trim(),null);
                            }
                            else{
                                // Handle failure    Task<Uri> getDownloadUrl() failed
                                listener.pathUploadFinished(null,null);
                            }
                        }
                    });
                }
                else {
                    //  " UPLOAD JSON FILE URL FAILED ! "
                    listener.pathUploadFinished(null,null);
                }
            }
        });
    }

    private String uploadYoutube(final File video) {
        // Runs on the AsyncTask thread and blocks until the upload ends; every caught failure
        // leaves the id null.
        String id = null;
        NetHttpTransport transport = new NetHttpTransport();
        GsonFactory jsonFactory = new GsonFactory();
        HttpRequestInitializer initializer = new HttpRequestInitializer()
        {
            @Override
            public void initialize(HttpRequest request) throws IOException
            {
                mCredential.initialize(request);
                // Each request is signed with the OAuth2 credential; logging is enabled for every
                // request.
                request.setLoggingEnabled(true);
            }
        };
        YouTube.Builder builder = new YouTube.Builder(transport,jsonFactory,initializer);
        builder.setApplicationName(getString(R.string.app_name));
        YouTube youtube = builder.build();

        // The privacy label text doubles as the privacyStatus value and as the switch for
        // subscriber notification and the Firestore post.
        String _str  = mVideoPrivacy.getText().toString();
        postVideoOnGlobalLife = (_str.equals("public")) ? true : false;
        try {
            //Create a new video object
            Video videoToUpload =  new Video();
            VideoStatus videoStatus = new VideoStatus().setPrivacyStatus(_str);
            videoToUpload.setStatus(videoStatus);
            VideoSnippet videoSnippet = new VideoSnippet();
            videoSnippet.setTitle(mYouTubeTile.getText().toString());
            videoSnippet.setDescription(mYouTubeDescription.getText().toString());
            // The tags field is sent whole as one tag, so "road, trip" becomes a single tag rather
            // than two.
            videoSnippet.setTags(Collections.singletonList(mYouTubeTags.getText().toString()));
            videoToUpload.setSnippet(videoSnippet);

            // The part list is one comma-joined string naming snippet, status and contentDetails.
            YouTube.Videos.Insert videoInsert = youtube.videos().insert(Collections.singletonList("snippet,status,contentDetails"), videoToUpload, getMediaContent(video));
            videoInsert.setNotifySubscribers(postVideoOnGlobalLife);
            MediaHttpUploader uploader = videoInsert.getMediaHttpUploader();

            //Set whether direct media uploading should be enabled ...
            uploader.setDirectUploadEnabled(false);

            MediaHttpUploaderProgressListener progressListener = new MediaHttpUploaderProgressListener()
            {
                @Override
                public void progressChanged(MediaHttpUploader uploader) throws IOException
                {
                    // Called on the upload thread; progress is the fraction sent times 100, so
                    // 0.375 posts 37, with a message chosen by upload state.
                    switch (uploader.getUploadState()) {
                        case INITIATION_STARTED:
                            postUploadProgress(R.string.youtube_prepare_upload, (int)(uploader.getProgress() * 100));
                            break;
                        case INITIATION_COMPLETE:
                            postUploadProgress(R.string.youtube_prepare_upload, (int)(uploader.getProgress() * 100));
                            break;
                        case MEDIA_IN_PROGRESS:
                            postUploadProgress(R.string.youtube_progress_upload, (int)(uploader.getProgress() * 100));
                            break;
                        case MEDIA_COMPLETE:
                            postUploadProgress(R.string.youtube_complete_upload, (int)(uploader.getProgress() * 100));
                            break;
                        case NOT_STARTED:
                            break;
                    }
                }
            };

            uploader.setProgressListener(progressListener);
            // Blocks until the whole file is sent and returns the created video resource, whose id
            // is the result.
            Video returnedVideo = videoInsert.execute();
            id = returnedVideo.getId();
        } catch (GooglePlayServicesAvailabilityIOException availabilityIOException) {
        } catch (UserRecoverableAuthIOException userRecoverableException) {
            // The consent screen's result comes back to onActivityResult as REQUEST_AUTHORIZATION,
            // which reruns the whole check-and-upload chain. The id stays null here, and the
            // pending flag keeps onPostExecute from ending the activity.
            mAuthorizationPending = true;
            mActivity.startActivityForResult(userRecoverableException.getIntent(),REQUEST_AUTHORIZATION);
        } catch (GoogleJsonResponseException jsonResponseException) {
            // Recording the error makes exitActivity show the quota-exceeded dialog before
            // finishing.
            mJsonResponseException = jsonResponseException;
        } catch (IOException ioException) {
        }
        return id;
    }

    private void postUploadProgress(final int messageId, final int progress) {
        // The progress listener runs on the upload thread, so the dialog is updated on the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUploadProgressDialog.setMessage(mContext.getResources().getString(messageId));
                mUploadProgressDialog.setProgress(progress);
            }
        });
    }

    /**
     * Checks whether the device currently has a network connection.
     *
     * @return true if the device has a network connection, false otherwise.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
    /**
     * Check that Google Play Services is installed and up to date.
     *
     * @return true if GooglePlayServices is available and false otherwise.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability mApiAvailability = GoogleApiAvailability.getInstance();
        // Any code other than SUCCESS, such as a required update, counts as unavailable and sends
        // the chain to acquireGooglePlayServices.
        final int connectionStatusCode = mApiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    @SuppressWarnings("unused")
    private void initVideoPicker() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_PICK);
        i.setType("video/*");
        // Starting the picker only when some activity resolves the intent avoids
        // ActivityNotFoundException; the result returns as GALLERY_RETURN and uploads the chosen
        // file.
        List<ResolveInfo> info = getPackageManager().queryIntentActivities(i,PackageManager.MATCH_DEFAULT_ONLY);
        if (info.size() > 0) {
            startActivityForResult(i,GALLERY_RETURN);
        }
        else {
            ToastCompat.makeText(mActivity,"No video picker found on device",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google Play Services installation via a user dialog, if possible.
     */
    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Codes the user cannot resolve show nothing, so the chain ends with no message.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing or out of date.
     *
     * @param connectionStatusCode code describing the presence (or lack of) Google Play Services on this device.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The dialog's outcome returns to onActivityResult as REQUEST_GOOGLE_PLAY_SERVICES;
        // getErrorDialog can return null, hence the check.
        Dialog dialog = apiAvailability.getErrorDialog(mActivity,connectionStatusCode,REQUEST_GOOGLE_PLAY_SERVICES);
        if (dialog != null) {
            dialog.show();
        }
    }

//*****************************************************************************************************************************************
    private void activityLayoutSlideOut(final String cancel_or_success) {
        int ms = 500;
        // Slides the layout out over 500 ms, then sets the result and finishes 30 ms later so the
        // animation completes first.
        animateHelper.SlideInOut(mActivityTopLayout,false,0,ms);
        mActivityTopLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // "success" yields RESULT_OK; any other string yields 10000.
                int _result = (cancel_or_success.equals("success")) ? RESULT_OK : 10000;
                Intent intent = new Intent();
                mActivity.setResult(_result,intent);
                mActivity.finish();
            }
        },ms + 30);
    }
    // *****  exit method *****
    private void exitActivity(String _str) {
        // Dismisses the progress dialog first; it is null if no upload task ever started.
        if (mUploadProgressDialog != null) {
            mUploadProgressDialog.dismiss();
        }

        // A recorded API error overrides the requested outcome: after the info dialog is
        // acknowledged, the activity always slides out as cancel.
        if (mJsonResponseException != null) {
            //***************
            cwoodGlobalMethod.infoDialogIndex(mActivity,mContext,R.string.youtube_upload_fail_title, R.string.youtube_upload_quota_exceed,new cwoodGlobalMethod.infoDialogClickListener()
            {
                @Override
                public void clickFinished()
                {
                    activityLayoutSlideOut("cancel");
                }
            });
        }
        else {
            activityLayoutSlideOut(_str);
        }

    }
}
