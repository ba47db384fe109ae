/*
 * Lets the user write a new post or edit an existing one. A post holds text, up to five gallery
 * photos, a place picked on a search screen and a map zoom value. onCreate builds the author from
 * static profile values in ImageButtonClickListener and sets the location to the device's current
 * position. When the intent extra "NewOrEdit" is "Edit", it also loads the original post from Gson
 * JSON and binds its Firestore document. Tapping done uploads the chosen photos to Firebase
 * Storage, gathers download URLs through PostPhotoUploadListener, then adds a new post document or
 * updates the changed fields of the old one. The zoom dialog classes read and replace mPostLoc,
 * mPostGeoPoint, mPickedPlaceLatLng, urlForZoom and mZoomSelectText on this activity, which is why
 * those fields are package-visible.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.AnimatedImageDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.drakeet.support.toast.ToastCompat;

public class UserShoutPostEditActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "GLPostEditActivity";
    private DisplaySetManager mDisplaySetManager;
    Activity mActivity;
    Context mContext;
    private Toast mToast;
    private ProgressBar mProgressBar;

    private RelativeLayout mTopContentView, mEditorTitleLayout, mPostEncourageBlock;
    private LinearLayout mPhotoAttachZoomBlock, mPostEditorPhotoContainer, mPhotoButtonBlock, mPlaceButtonBlock, mZoomButtonBlock;
    private HorizontalScrollView mPostEditorPhotoScrollView;
    private NestedScrollView mPostEditorMainBlock;
    private EditText mPostEditorEditText;
    private ImageView mPostEditorExitIcon, mPostEditDoneButton, mPhotoAttachIcon, mPlaceSearchIcon, mZoomSelectIcon;
    private TextView mPhotoAttachText, mPlaceSearchText;
    TextView mZoomSelectText;

    private List<Uri> mUploadImageList;
    private String mNewOrEdit;
    private FirebaseStorage fbStorageInstance;
    private FirebaseFirestore fbFirestoreInstance;
    private CollectionReference fbPostsCollectionRef;
    private DocumentReference fbPostDocumentReference;
    private StorageReference fbStorageShoutPhotoRef;
    private String originalPostDocumentID;
    String mCountryCode;
    UsersShoutPostListAdapter.PostLocation mPostLoc;
    GeoPoint mPostGeoPoint;
    private UsersShoutPostListAdapter.Author mAuthor;
    private UsersShoutPostListAdapter.SinglePost originalPost;
    private PostPhotoUploadListener mPostPhotoUploadListener;
    private String mPickedPlaceTitle, mPickedPlaceAddress;
    LatLng mPickedPlaceLatLng;
    private boolean mIsNewPlaceSelected;
    private Handler mWinFocusHandler;
    private Runnable mWinFocusRunnable;

    /**
     * Target length in pixels for the limiting side of a re-encoded photo in
     * upLoadImagesAndGetUrl; smaller photos are scaled up to it as well.
     */
    private final int MAX_SIZE = 1280;
    private final int COMPESS_QUALITY = 100;
    private final String GR_SHOUT_POSTS = "GR_shout_posts";
    private final String GR_SHOUT_USERS = "GR_shout_users";
    private final String GR_SHOUT_PHOTOS = "GR_shout_photos";
    /**
     * Request codes that onActivityResult matches against to tell the photo picker result from the
     * place search result.
     */
    private final int SHOUT_PICK_PHOTOS_FROM_GALLERY = 0x314;
    private final int SHOUT_PLACE_FROM_GL_SEARCHER = 0x14d;
    /**
     * Cap on mUploadImageList; also the denominator of the "n/5" photo counter text.
     */
    private final int SHOUT_MAX_UPLOAD_PHOTO_NUM = 5;
    /**
     * An edit bumps pullUpCount and createdDate only while the count read when the screen opened
     * is below this, so edits stop re-raising a post once the stored count reaches 2.
     */
    private final int SHOUT_MAX_PULLUP_COUNT = 2;
    private final int SHOUT_POST_ZOOM_VALUE_MIN = 30;
    private final int SHOUT_POST_ZOOM_VALUE_MAX = 200;

    /**
     * Defaults only; ZoomSelectDialogRunnable overwrites all three with the picked place before
     * loading a static map, and the zoom query value is appended later.
     */
    String latZoomPlace = "48.8583702859434";
    String lngZoomPlace = "2.294480293649292";
    String urlForZoom = "https://maps.google.com/maps/api/staticmap?center=" + latZoomPlace + "," + lngZoomPlace + "&size=400x400&sensor=false&key=YOUR_API_KEY&zoom=";

    /**
     * Snapshot of the original post, filled only in Edit mode; the done handler compares against
     * it to decide whether an update is written and which fields go in.
     */
    private int mPrevPullUpCount;
    private String mPrevMessage = "", mPrevPathUrl = "";
    private int mPrevZoom = 130;


    /**
     * Called once after every upload task has finished, with download URLs of the uploads that
     * worked and source URIs of the ones that failed.
     */
    private interface PostPhotoUploadListener {
        void postPhotoUploadFinished(List<String> successUriList, List<String> failedUriList);
    }

    /**
     * The result code is always RESULT_OK; callers tell a changed post apart only by the boolean
     * extra, which is true only when msg is exactly "server_update".
     */
    private void clearResourceAndExit(String msg) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("server_update", msg.equals("server_update"));
        setResult(Activity.RESULT_OK, returnIntent);
        mActivity.finish();
    }

    /**
     * Turns each picked image into bytes, uploads them under the current user's uid folder in the
     * photos bucket, and reports all outcomes together through the listener once every upload has
     * settled.
     */
    private void upLoadImagesAndGetUrl(final List<Uri> uploadImgList, PostPhotoUploadListener postPhotoUploadListener) {
        StorageReference userStorageReference = fbStorageShoutPhotoRef.child(MainActivity.mUser.getUid());
        // Entries are added only for images that were read without an IOException, so this list
        // can be shorter than uploadImgList.
        final List<Task<Uri>> tasks = new ArrayList<>(uploadImgList.size());

        for (final Uri uri : uploadImgList) {

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // On API 28 and up the image is decoded as a Drawable just to detect animation;
                // animated images are copied byte for byte because re-encoding to JPEG would keep
                // only one frame.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                        ImageDecoder.decodeDrawable(ImageDecoder.createSource(mContext.getContentResolver(), uri)) instanceof AnimatedImageDrawable) {
                    //animated image: upload the raw bytes
                    byte[] buffer = new byte[1024];
                    int readBytesCount;
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    if(inputStream!=null){
                        while ((readBytesCount = inputStream.read(buffer)) != -1) {
                            baos.write(buffer, 0, readBytesCount);
                        }
                    }
                }else{
                    // Rotation comes from EXIF and is applied after scaling, so a photo stored
                    // sideways with a rotation tag is uploaded upright.
                    int orientation = (new ExifInterface(ResourceFileManager.getPathFromUri(uri))).getRotationDegrees();
                    Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                    int width = originalBitmap.getWidth();
                    int height = originalBitmap.getHeight();
                    // The smaller ratio keeps the whole image within MAX_SIZE on both sides;
                    // 4000x3000 gives min(0.32, 0.4267) = 0.32, so 1280x960, and 640x480 gives
                    // min(2.0, 2.667) = 2.0, also 1280x960.
                    float scaleWidth = ((float) MAX_SIZE) / width;
                    float scaleHeight = ((float) MAX_SIZE) / height;
                    float scale = Math.min(scaleWidth, scaleHeight);

                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    matrix.postRotate(orientation);

                    // Passing true turns on bilinear filtering while the matrix scales and rotates
                    // the bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, COMPESS_QUALITY, baos);
                }

                byte[] data = baos.toByteArray();
                String pathSegment = uri.getLastPathSegment();

                // The object name is the URI's last path segment, placed under the user's uid
                // folder.
                final StorageReference uploadImageRef = userStorageReference.child(pathSegment);
                UploadTask uploadTask = uploadImageRef.putBytes(data);

                // The download URL is requested only after the upload succeeds; a failed upload
                // rethrows its exception, so that task also counts as failed in the combined
                // result.
                tasks.add(uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task)
                            throws Exception {
                        if (task.isSuccessful()) {
                            return uploadImageRef.getDownloadUrl();
                        } else {
                            throw task.getException();
                        }
                    }
                }));
            } catch (IOException e) {
                if (!mActivity.isFinishing() && mToast != null) {
                    mToast.setText("Please check your photos.");
                    mToast.show();
                }
                e.printStackTrace();
            }
        }

        // whenAllComplete waits for every task whether it succeeds or fails, and does not fail
        // itself, so its result list is read here without a success check; the list keeps the
        // order of tasks.
        Tasks.whenAllComplete(tasks)
                .addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
                    @Override
                    public void onComplete(@NonNull Task<List<Task<?>>> task) {
                        List<Task<?>> tasks = task.getResult();

                        List<String> failUriList = new ArrayList<>();
                        List<String> successUriList = new ArrayList<>();

                        for (Task<?> t : tasks) {
                            if (t.isSuccessful()) {
                                Uri downloadUri = (Uri) t.getResult();
                                successUriList.add(downloadUri.toString().trim());
                                String s = downloadUri.toString();
                            } else {
                                // Finds the source URI at the same index as the failed task so the
                                // failure can be reported by its local URI.
                                Uri uri = uploadImgList.get(tasks.indexOf(t));
                                failUriList.add(uri.toString().trim());
                                String s = uri.toString();
                            }
                        }
                        // Reached even with no photos, because whenAllComplete on an empty list
                        // completes at once; the Edit path, whose photo button is disabled, relies
                        // on this to continue.
                        postPhotoUploadListener.postPhotoUploadFinished(successUriList, failUriList);
                    }
                });
    }

    /**
     * Runs before onCreate, so every resource string and layout in this screen uses the saved app
     * locale, or "device_lang" when none is stored.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        /* apply the user selected application locale. */
        SharedPreference.init(newBase);
        String locale = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, locale));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Place result: stores the chosen coordinates, title and address and rebuilds mPostLoc
        // with the current global zoom value.
        if (requestCode == SHOUT_PLACE_FROM_GL_SEARCHER) {
            if (resultCode == Activity.RESULT_OK) {
                // The LatLng comes back inside a nested Bundle, the same shape the place button
                // sends in its request.
                Bundle bundle = data.getParcelableExtra("bundle");
                LatLng pickedLatLng = bundle.getParcelable("placeLatLng");
                mPickedPlaceLatLng = pickedLatLng;
                mPickedPlaceTitle = data.getExtras().getString("placeTitle");
                mPickedPlaceAddress = data.getExtras().getString("placeFullAddress");

                mPostGeoPoint = new GeoPoint(mPickedPlaceLatLng.latitude, mPickedPlaceLatLng.longitude);
                mPostLoc = new UsersShoutPostListAdapter.PostLocation(mCountryCode, mPostGeoPoint, ImageButtonClickListener.clickCount_shoutPostZoomValue);
                // This flag makes an Edit write the new place even when the text and zoom are
                // unchanged.
                mIsNewPlaceSelected = true;
                mToast.setText(mContext.getResources().getString(R.string.shout_select_location));
                mToast.show();
            } else {
                mToast.setText(mContext.getResources().getString(R.string.shout_select_no_location));
                mToast.show();
            }
        }

        if (requestCode == SHOUT_PICK_PHOTOS_FROM_GALLERY) {
            if (resultCode == RESULT_OK) {
                // The counter is refreshed before adding, so a full list still shows "5/5" and the
                // rest of this branch is skipped.
                mPhotoAttachText.setText(mUploadImageList.size() + "/" + SHOUT_MAX_UPLOAD_PHOTO_NUM);
                if (mUploadImageList.size() < SHOUT_MAX_UPLOAD_PHOTO_NUM) {
                    mPostEditorPhotoScrollView.setVisibility(View.VISIBLE);
                    int verticalPadding = (int) cwoodGlobalMethod.convertDpToPixel(2, mContext);
                    int horizontalPadding = (int) cwoodGlobalMethod.convertDpToPixel(1, mContext);
                    // A single pick arrives in getData and a multi-pick in ClipData;
                    // already-listed URIs are not added again.
                    if (null == data.getClipData()) {
                        if (null != data.getData()) {
                            if (!mUploadImageList.contains(data.getData())) {
                                mUploadImageList.add(data.getData());
                            }
                            mPhotoAttachText.setText(mUploadImageList.size() + "/" + SHOUT_MAX_UPLOAD_PHOTO_NUM);
                        }
                    } else {
                        ClipData clipData = data.getClipData();
                        int count = clipData.getItemCount();
                        for (int i = 0; i < count; i++) {
                            Uri uri = clipData.getItemAt(i).getUri();
                            if (!mUploadImageList.contains(uri)) {
                                mUploadImageList.add(uri);
                            }
                            mPhotoAttachText.setText(mUploadImageList.size() + "/" + SHOUT_MAX_UPLOAD_PHOTO_NUM);
                            // Stops at the cap: with 3 photos already chosen and 4 newly picked,
                            // only the first 2 new ones are added.
                            if (mUploadImageList.size() >= SHOUT_MAX_UPLOAD_PHOTO_NUM) {
                                break;
                            }
                        }
                    }

                    // Thumbnails are rebuilt from the whole list each time, so the order matches
                    // mUploadImageList.
                    mPostEditorPhotoContainer.removeAllViews();
                    for (Uri uri : mUploadImageList) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mPostEditorPhotoContainer.addView(imageView);
                        GlideApp.with(mContext).load(uri)
                                .transform(new FitCenter(), new RoundedCorners(16))
                                .placeholder(R.drawable.dummy)
                                .error(R.drawable.dummy)
                                .into(imageView);
                        String s = Objects.toString(uri);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        clearResourceAndExit("none");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Disabled at once so a second tap cannot start another upload; every path below ends
            // in clearResourceAndExit, so it is never re-enabled.
            case R.id.post_editor_done:
                mPostEditDoneButton.setEnabled(false);

                PlaceSearchActivity.hideKeyboard(mActivity, mContext);

                mProgressBar.setVisibility(View.VISIBLE);
                animateHelper.ClickIconScaleUpDownAlpha(mPostEditDoneButton, 0.70f, 1.0f, 20, 100);
                // The 250 ms delay lets the press animation play before the work starts; the same
                // pattern is used for the other buttons.
                mPostEditDoneButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mAuthor stays null when onCreate found no profile photo or nickname;
                        // that case exits without saving.
                        if (mAuthor != null) {
                            upLoadImagesAndGetUrl(mUploadImageList,
                                    mPostPhotoUploadListener = new PostPhotoUploadListener() {
                                        @Override
                                        public void postPhotoUploadFinished(List<String> successUriList, List<String> failedUriList) {
                                            // Edit path: no photos are uploaded here, because the
                                            // photo button is disabled in Edit mode, so the lists
                                            // passed in are empty.
                                            if (mNewOrEdit != null && mNewOrEdit.equals("Edit")) {
                                                String message = mPostEditorEditText.getText().toString().trim();
                                                int zoomLevel = (int)mPostLoc.getZoomLevel();
                                                // Writes only when the text, the place or the zoom
                                                // has changed; otherwise it still exits with
                                                // "server_update".
                                                if (!message.equals(mPrevMessage) || mIsNewPlaceSelected || zoomLevel != mPrevZoom) {
                                                    Map<String, Object> postMap = new HashMap<>();
                                                    String videoID = cwoodGlobalMethod.getVideoId(message);
                                                    postMap.put("message", message);
                                                    postMap.put("title", mPickedPlaceTitle);
                                                    postMap.put("postAddress", mPickedPlaceAddress);
                                                    // Dotted keys update the nested postLoc fields in
                                                    // place instead of replacing the whole postLoc map.
                                                    postMap.put("postLoc.position", mPostLoc.getPosition());
                                                    postMap.put("postLoc.zoomLevel", zoomLevel);
                                                    // A video id parsed from the new text is written
                                                    // only when the original post had an empty pathURL.
                                                    if (mPrevPathUrl.equals("")) {
                                                        //there was no video URL as the previous state
                                                        postMap.put("videoID", videoID);
                                                    }

                                                    if (mPrevPullUpCount < SHOUT_MAX_PULLUP_COUNT) {
                                                        //pull the post up again while under the limit
                                                        postMap.put("pullUpCount", FieldValue.increment(1));
                                                        postMap.put("createdDate", FieldValue.serverTimestamp());
                                                    }

                                                    // The update is not awaited; the activity exits
                                                    // right away and the write completes in the
                                                    // background.
                                                    fbPostDocumentReference.update(postMap);
                                                }

                                                mProgressBar.setVisibility(View.GONE);
                                                clearResourceAndExit("server_update");
                                            } else {
                                                // New post path: successUriList becomes the post's
                                                // photo list, so photos that failed to upload are
                                                // left out of the post.
                                                if (!mActivity.isFinishing() && mToast != null) {
                                                    mToast.setText(mContext.getResources().getString(R.string.post_upload_going));
                                                    mToast.show();
                                                }
                                                String message = mPostEditorEditText.getText().toString().trim();
                                                String videoID = cwoodGlobalMethod.getVideoId(message);
                                                UsersShoutPostListAdapter.SinglePost post = new UsersShoutPostListAdapter.SinglePost(mAuthor, message, successUriList, videoID, "", "", mPostLoc, "General", mPickedPlaceTitle, mPickedPlaceAddress);

                                                fbPostsCollectionRef.add(post)
                                                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                                            @Override
                                                            public void onSuccess(DocumentReference documentReference) {
                                                                // Copies the generated document id into the
                                                                // document's own "documentID" field.
                                                                documentReference.update("documentID", documentReference.getId());
                                                                String msg = mContext.getResources().getString(R.string.post_upload_success);
                                                                // The medal reward and sound apply only when at
                                                                // least one photo was uploaded and the reward count
                                                                // is positive.
                                                                if (!successUriList.isEmpty()) {
                                                                    int medalInt = ImageButtonClickListener.clickCount_medalRewardForShoutPost;
                                                                    if (medalInt > 0) {
                                                                        FirebaseDBUserProfile.RewardMedalsAndRefreshTextview(medalInt);
                                                                        msg += " " + String.valueOf(ImageButtonClickListener.clickCount_medalRewardForShoutPost) + " medals";
                                                                        MediaPlayer medalRewardSound = MediaPlayer.create(mContext, R.raw.medal_reward_sound_effect);
                                                                        medalRewardSound.start();
                                                                    }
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
                                                                // A failed add still returns RESULT_OK, but with the
                                                                // extra set to false, so the caller does not
                                                                // refresh.
                                                                clearResourceAndExit("none");
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        } else {
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText("Author profile error.");
                                mToast.show();
                            }
                            mProgressBar.setVisibility(View.GONE);
                            clearResourceAndExit("none");
                        }
                    }
                }, 250);
                break;

            case R.id.post_editor_exit:
                animateHelper.ClickIconScaleUpDownAlpha(mPostEditorExitIcon, 0.70f, 1.0f, 20, 100);
                mPostEditorExitIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearResourceAndExit("none");
                    }
                }, 250);
                break;
            case R.id.photo_attach_button_block:
                // The 800 ms guard blocks repeat taps while the picker is opening.
                cwoodGlobalMethod.preventTapDuration(mPhotoButtonBlock, 800);
                animateHelper.ClickIconScaleUpDownAlpha(mPhotoButtonBlock, 0.80f, 1.0f, 20, 100);
                mPhotoButtonBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // The second setAction replaces the first, so the picker is launched with
                        // ACTION_OPEN_DOCUMENT and allows multiple selection.
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        mActivity.startActivityForResult(Intent.createChooser(intent, "Select Pictures"), SHOUT_PICK_PHOTOS_FROM_GALLERY);
                    }
                }, 250);
                break;
            case R.id.place_search_button_block:
                cwoodGlobalMethod.preventTapDuration(mPlaceButtonBlock, 800);
                animateHelper.ClickIconScaleUpDownAlpha(mPlaceButtonBlock, 0.80f, 1.0f, 20, 100);
                mPlaceButtonBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //open the place search screen
                        Bundle bundle = new Bundle();
                        // Sends the current place so the search screen can open there; it is the
                        // device location, or the original post's place when editing.
                        bundle.putParcelable("placeLatLng", mPickedPlaceLatLng);

                        Intent intent = new Intent(mContext, UserShoutPlaceSearchActivity.class);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("CALLER", "General");
                        mActivity.startActivityForResult(intent, SHOUT_PLACE_FROM_GL_SEARCHER);
                    }
                }, 250);
                break;

            case R.id.zoom_select_button_block:
                cwoodGlobalMethod.preventTapDuration(mZoomButtonBlock, 800);
                animateHelper.ClickIconScaleUpDownAlpha(mZoomButtonBlock, 0.80f, 1.0f, 20, 100);

                // ZoomSelectDialogRunnable builds the zoom dialog and keeps this activity as its
                // outer reference.
                mZoomButtonBlock.postDelayed(new ZoomSelectDialogRunnable(this), 250);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // The base context is the locale-wrapped one from attachBaseContext, so strings fetched
        // through mContext follow the app language.
        mContext = getBaseContext();
        SharedPreference.init(mContext);
        // The toast is created once here and reused; later code checks it for null before showing
        // it.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }

        mDisplaySetManager = new DisplaySetManager(this, mContext, "shout_post_edit");
        DisplaySetManager.setScreenLayoutForEditor();
        setContentView(R.layout.activity_shout_post_edit);

        mTopContentView = mActivity.findViewById(R.id.post_editor_content_view);
        mEditorTitleLayout = mTopContentView.findViewById(R.id.post_editor_title_layout);
        mPostEditorExitIcon = mEditorTitleLayout.findViewById(R.id.post_editor_exit);
        mPostEditDoneButton = mEditorTitleLayout.findViewById(R.id.post_editor_done);

        mPostEditorPhotoScrollView = mTopContentView.findViewById(R.id.post_editor_photo_scrollview);
        mPostEditorPhotoContainer = mPostEditorPhotoScrollView.findViewById(R.id.post_photos_block);
        mPostEditorMainBlock = mTopContentView.findViewById(R.id.post_main_editor_block);
        mPostEditorEditText = mPostEditorMainBlock.findViewById(R.id.edit_block_edittext);

        mPostEncourageBlock = mTopContentView.findViewById(R.id.post_encourage_block);

        mPhotoAttachZoomBlock = mTopContentView.findViewById(R.id.photo_attach_zoom_button_block);
        mPhotoButtonBlock = mPhotoAttachZoomBlock.findViewById(R.id.photo_attach_button_block);
        mPlaceButtonBlock = mPhotoAttachZoomBlock.findViewById(R.id.place_search_button_block);
        mZoomButtonBlock = mPhotoAttachZoomBlock.findViewById(R.id.zoom_select_button_block);
        mPhotoAttachIcon = mPhotoButtonBlock.findViewById(R.id.photo_attach_icon);
        mPhotoAttachText = mPhotoButtonBlock.findViewById(R.id.photo_attach_text);
        mPlaceSearchIcon = mPlaceButtonBlock.findViewById(R.id.place_search_icon);
        mPlaceSearchText = mPlaceButtonBlock.findViewById(R.id.place_search_text);
        mZoomSelectIcon = mZoomButtonBlock.findViewById(R.id.zoom_select_icon);
        mZoomSelectText = mZoomButtonBlock.findViewById(R.id.zoom_select_text);

        mPhotoAttachText.setText("0/5");
        mZoomSelectText.setText(mContext.getResources().getString(R.string.post_zoom_button_text) + "  " + String.valueOf(ImageButtonClickListener.clickCount_shoutPostZoomValue));

        mProgressBar = mTopContentView.findViewById(R.id.shout_post_progress_bar);
        mPostEditorExitIcon.setOnClickListener(this);
        mPostEditDoneButton.setOnClickListener(this);
        // The done button stays unclickable until the text watcher sees at least 3 characters.
        mPostEditDoneButton.setClickable(false);
        mPhotoButtonBlock.setOnClickListener(this);
        mPlaceButtonBlock.setOnClickListener(this);
        mZoomButtonBlock.setOnClickListener(this);

        mPostEditorEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is not trimmed, so "hi" (2 characters) keeps it locked while "hey" or
                // three spaces unlock it.
                if (s.toString().length() < 3) {
                    mPostEditDoneButton.setImageResource(R.drawable.send_post);
                    mPostEditDoneButton.setClickable(false);
                    mPostEncourageBlock.setVisibility(View.VISIBLE);
                } else {
                    mPostEditDoneButton.setImageResource(R.drawable.send_post_ready);
                    mPostEditDoneButton.setClickable(true);
                    mPostEncourageBlock.setVisibility(View.INVISIBLE);
                }
            }
        });

        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);

        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageShoutPhotoRef = fbStorageInstance.getReference(GR_SHOUT_PHOTOS);
        fbFirestoreInstance = FirebaseFirestore.getInstance();
        fbPostsCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_POSTS);

        String userAppLanguage = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
        // An author is built only when the stored photo URI is not the no-photo marker and the
        // nickname is not the hint text; otherwise a dialog asks for profile setup and finishes
        // the activity.
        if (ImageButtonClickListener.clickCount_shoutUserPhotoURI != null &&
                !ImageButtonClickListener.clickCount_shoutUserPhotoURI.equals("No_Profile_Photo_Uri") &&
                ImageButtonClickListener.clickCount_shoutUserNickName != null &&
                !ImageButtonClickListener.clickCount_shoutUserNickName.equals(mContext.getResources().getString(R.string.nickname_hint))) {
            mAuthor = new UsersShoutPostListAdapter.Author(MainActivity.mUser.getUid(), ImageButtonClickListener.clickCount_shoutUserPhotoURI, ImageButtonClickListener.clickCount_shoutUserNickName, userAppLanguage);
        } else {
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.shout_profile_reg_title, R.string.shout_profile_reg_content, new cwoodGlobalMethod.infoDialogClickListener() {
                    @Override
                    public void clickFinished() {
                        mActivity.finish();
                    }
                });
            }
        }

        // The country code comes from the system locale, not the app locale set in
        // attachBaseContext.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();

        } else {
            mCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        }

        Location currLoc = GoogleMapClient.getCurrLocation();
        // With no known location, an empty Location gives latitude and longitude 0.0, and that
        // becomes the default place.
        if (currLoc == null) {
            currLoc = new Location("");
        }
        mPostGeoPoint = new GeoPoint(currLoc.getLatitude(), currLoc.getLongitude());
        mPostLoc = new UsersShoutPostListAdapter.PostLocation(mCountryCode, mPostGeoPoint, ImageButtonClickListener.clickCount_shoutPostZoomValue);

        mUploadImageList = new ArrayList<>();
        mPickedPlaceTitle = "not set";
        mPickedPlaceAddress = "not set";
        mPickedPlaceLatLng = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
        mIsNewPlaceSelected = false;

        mNewOrEdit = getIntent().getStringExtra("NewOrEdit");
        // Edit mode: these steps replace the defaults above with the original post's text, place
        // and zoom, and bind the document to update.
        if (mNewOrEdit != null && mNewOrEdit.equals("Edit")) {

            Gson gson = new Gson();
            originalPostDocumentID = getIntent().getStringExtra("DocumentID");
            originalPost = gson.fromJson(getIntent().getStringExtra("SinglePost"), UsersShoutPostListAdapter.SinglePost.class);
            mPrevMessage = originalPost.getMessage();
            mPrevZoom = (int)(originalPost.getPostLoc().getZoomLevel());
            mPrevPullUpCount = originalPost.getPullUpCount();
            mPrevPathUrl = originalPost.getPathURL();

            // Clearing and then appending leaves the cursor at the end of the old text.
            mPostEditorEditText.setText("");
            mPostEditorEditText.append(mPrevMessage);
            mPostEditorEditText.requestFocus();

            // Photos cannot be changed while editing; the button is dimmed and disabled.
            mPhotoAttachIcon.setAlpha(0.4f);
            mPhotoAttachText.setAlpha(0.4f);
            mPhotoButtonBlock.setEnabled(false);

            // Only position and zoom come from the original post; the country code is the device's
            // current one.
            mPostGeoPoint = new GeoPoint(originalPost.getPostLoc().getPosition().getLatitude(),originalPost.getPostLoc().getPosition().getLongitude());
            mPostLoc = new UsersShoutPostListAdapter.PostLocation(mCountryCode, mPostGeoPoint, mPrevZoom);
            mPickedPlaceTitle = originalPost.getTitle();
            mPickedPlaceAddress = originalPost.getPostAddress();
            mPickedPlaceLatLng = new LatLng(originalPost.getPostLoc().getPosition().getLatitude(),originalPost.getPostLoc().getPosition().getLongitude());

            fbPostDocumentReference = fbPostsCollectionRef.document(originalPostDocumentID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancels a pending layout refresh so it does not run while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mWinFocusHandler!=null){
            mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
            mWinFocusHandler = null;
            mWinFocusRunnable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Each time focus returns, the editor layout is re-applied 2 s later; losing focus before
        // then cancels it.
        if(hasFocus){
            if(mDisplaySetManager!=null){
                mWinFocusHandler = new Handler();
                mWinFocusHandler.postDelayed(mWinFocusRunnable = new Runnable() {
                    @Override
                    public void run(){
                        DisplaySetManager.setScreenLayoutForEditor();
                    }
                }, 2000);
            }
        }

        if(!hasFocus){
            if(mWinFocusHandler!=null){
                mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
                mWinFocusHandler = null;
                mWinFocusRunnable = null;
            }
        }
    }
}
