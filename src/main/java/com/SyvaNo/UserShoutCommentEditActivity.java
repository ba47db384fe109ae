/*
 * Shows one shout post passed in as JSON, loads its Firestore comments and their replies, and lets
 * the signed-in user react, comment or reply with at most one photo each. onCreate fills the post
 * header and calls PreparePostCommentsContainer, which hands each comment to
 * InflateCommentViewAddAndFill; that method inflates the row and, for top-level rows, loads and
 * inflates its replies. Posting goes through upLoadImagesAndGetUrl, which resizes and uploads
 * picked photos and passes their download URLs to a CommentPhotoUploadListener that writes the
 * document and reloads the list. Picked photos arrive in onActivityResult, and
 * clearResourceAndExit reports through the server_update extra whether anything was written.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.drakeet.support.toast.ToastCompat;

/**
 * Handles clicks for the close button, the done button and the photo attach block through onClick;
 * every other click handler is an anonymous listener created in onCreate or per comment row.
 */
public class UserShoutCommentEditActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CWoodCommentEditAct";
    Activity mActivity;
    Context mContext;

    /**
     * URIs picked for the top-level comment editor. onActivityResult fills it for
     * COMMENT_PICK_PHOTOS_FROM_GALLERY, the done tap uploads it and clearResource empties it. It
     * is created near the end of onCreate and stays null until then, so nothing may call
     * clearResource earlier.
     */
    private List<Uri> mUploadImageList;
    /**
     * URIs picked for a reply. They are kept apart from mUploadImageList so the comment editor and
     * a reply editor never share a selection. The list is cleared each time a reply editor opens,
     * and again by clearResource.
     */
    private List<Uri> mCommentCommentUploadImageList;
    /**
     * Longest side, in pixels, that upLoadImagesAndGetUrl scales each photo to. The factor is
     * min(MAX_SIZE / width, MAX_SIZE / height), so photos smaller than this are enlarged as well
     * as large ones reduced.
     */
    private final int MAX_SIZE = 1280;
    /**
     * JPEG quality passed to Bitmap.compress on its 0 to 100 scale; 100 keeps the most detail and
     * gives the largest byte array to upload.
     */
    private final int COMPESS_QUALITY = 100;
    /**
     * Country of the first system locale, read once in onCreate and stored in the PostLocation of
     * every comment and reply posted during this visit.
     */
    private String mCountryCode;
    /**
     * Points at GR_shout_posts/{DocumentID}. Every comment, reply, counter and reaction write in
     * this class goes through it, so it must be set before any view handler can run.
     */
    DocumentReference fbPostDocumentReference;

    private RequestOptions mUserPhotoOption;
    private RequestOptions mCommentPhotoOption;
    /**
     * Device position taken in onCreate, or latitude and longitude 0 when no position is known;
     * shared by every comment posted during this visit.
     */
    private GeoPoint mPostGeoPoint;
    /**
     * Location record copied into each new comment and reply; built once in onCreate from the
     * country code, the geopoint and the shared zoom setting.
     */
    private UsersShoutPostListAdapter.PostLocation mPostLoc;
    /**
     * Author stamped on new comments and replies. It is built in onCreate only when the user has
     * both a profile photo and a nickname set; otherwise it stays null and the activity finishes
     * after a dialog.
     */
    private UsersShoutPostListAdapter.Author mAuthor;

    /**
     * Top-level Firestore collection and Storage folder names. The reply code spells out
     * 'comments' and 'comment_comments' literally, so those literals must stay equal to
     * GR_SHOUT_COMMENTS and GR_SHOUT_COMMENT_COMMENTS or replies would be written to a different
     * path than the one read.
     */
    private final String GR_SHOUT_POSTS = "GR_shout_posts";
    private final String GR_SHOUT_USERS = "GR_shout_users";
    private final String GR_SHOUT_PHOTOS = "GR_shout_photos";
    private final String GR_SHOUT_COMMENTS = "comments";
    private final String GR_SHOUT_COMMENT_COMMENTS = "comment_comments";

    private FirebaseStorage fbStorageInstance;
    private FirebaseFirestore fbFirestoreInstance;
    /**
     * Storage folder under which upLoadImagesAndGetUrl files photos, with one subfolder per user
     * ID.
     */
    private StorageReference fbStorageShoutPhotoRef;
    private CollectionReference fbPostsCollectionRef;
    private CollectionReference fbUsersCollectionRef;

    private ImageView mCommentEditorExitIcon;
    private ImageView mCommentEditDoneButton;
    private ImageView mPhotoAttachIcon;
    private EditText mCommentEditorEditText;
    private LinearLayout mPhotoAttachBlock;
    private TextView mPhotoAttachText;
    private RelativeLayout mEditorTitleLayout;
    private HorizontalScrollView mCommentEditorPhotoScrollView;
    private LinearLayout mCommentEditorPhotoContainer;
    /**
     * Reply editor views, not inflated by this activity. photoPicked stores them when a reply
     * editor opens, and onActivityResult shows and counts the reply's photos in them, so a reply
     * pick result needs these set first.
     */
    private HorizontalScrollView mCommentCommentEditorPhotoScrollView;
    private LinearLayout mCommentCommentEditorPhotoContainer;
    private TextView mCommentCommentPhotoAttachText;

    private NestedScrollView mCommentPostShowBlock;
    private RelativeLayout mPhotoAttachZoomEditorBlock;
    private RelativeLayout mTopContentView;

    private RelativeLayout shoutPostTopLayout;
    private RelativeLayout shoutPostTextBlock;
    private LinearLayout shoutTitleDateLayout;

    private ImageView shoutFirstTagIcon;
    private ImageView shoutThumbIcon;
    private ImageView shoutHeartIcon;
    private ImageView shoutSmileIcon;
    private ImageView shoutSurpriseIcon;
    private ImageView shoutSadIcon;
    private ImageView shoutAngerIcon;
    private ImageView shoutReactionIcon;
    private ImageView shoutCommentIcon;

    private TextView shoutCommentText;
    private TextView shoutReactionText;

    private TextView shoutReactionTotalTagNum;
    private ImageView shoutTranslationButton;
    private ImageView shoutMoreButton;
    private TextView userNickname;
    private TextView postTimePeriod;
    private TextView shoutTitle;
    private TextView shoutDate;
    private TextView shoutPostMessage;
    private ImageView userPhoto;
    private LinearLayout shoutSubPhotoBlock;

    private LinearLayout shout3PhotoTopBlock;
    private LinearLayout shout2PhotoTopBlock;
    private LinearLayout shout1PhotoTopBlock;

    private ImageView shoutPhoto3_1st;
    private ImageView shoutPhoto3_2nd;
    private ImageView shoutPhoto3_3rd;
    private ImageView shoutPhoto2_1st;
    private ImageView shoutPhoto2_2nd;
    private ImageView shoutPhoto1_1st;

    private LinearLayout shoutReactionBlock;
    private LinearLayout shoutCommentBlock;
    private LinearLayout shoutReactionCountBlock;

    /**
     * Request codes that route gallery results in onActivityResult: the first goes to the reply
     * editor, the second to the comment editor. They must differ, or one editor would receive the
     * other's photos.
     */
    private final int COMMENT_COMMENT_PICK_PHOTOS_FROM_GALLERY = 888;
    private final int COMMENT_PICK_PHOTOS_FROM_GALLERY = 338;
    /**
     * Cap on photos per comment or reply. onActivityResult keeps only this many of a multi-select
     * and shows the count against it, and comment rows display a photo only when exactly one is
     * stored.
     */
    private final int COMMENT_MAX_UPLOAD_PHOTO_NUM = 1;
    private final int SHOUT_POST_ZOOM_VALUE_MIN = 30;
    private final int SHOUT_POST_ZOOM_VALUE_MAX = 200;

    /**
     * Delayed layout refresh scheduled when the window gains focus. Handler and runnable are
     * nulled together whenever the callback is cancelled, in onPause or on focus loss.
     */
    private Handler mWinFocusHandler;
    private Runnable mWinFocusRunnable;
    /**
     * Reference time for the relative time labels; it is refreshed just before each label is
     * computed, so each label is relative to when its row was built.
     */
    private long mCurrentTimeMill;
    private TextView commentDividerTextHint;
    private LayoutInflater mInflater;
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * Post shown at the top, decoded from the intent's SinglePost extra. Its reactions map is
     * edited in place after each successful reaction write, so later taps read the updated state.
     */
    private UsersShoutPostListAdapter.SinglePost singlePost;
    /**
     * Parent of all top-level comment rows; clearResource empties it before each reload so rows
     * are not added twice.
     */
    private LinearLayout commentsContainer;
    private DisplaySetManager mDisplaySetManager;

    private ProgressBar mProgressBar;

    /**
     * Holds the upload callback most recently started by a done tap in either editor; each new tap
     * replaces it.
     */
    private CommentPhotoUploadListener mCommentPhotoUploadListener;

    /**
     * Single toast reused for every message by resetting its text. It is created only when the
     * activity is not finishing, which is why each show is preceded by a null check.
     */
    private Toast mToast;
    private String originalPostDocumentID;
    /**
     * Reply screen for the comment last tapped; a new one is built on every reply tap, with that
     * comment's references and reply lists.
     */
    private UserShoutCommentCommentFullScreen mUserShoutCommentCommentFullScreenMan;

    /**
     * Set once a reaction or comment write succeeds and never cleared afterwards.
     * clearResourceAndExit ORs the two into the server_update result, so the caller learns whether
     * the server data changed during the visit.
     */
    private boolean reactionModifyFlag;
    private boolean commentAddFlag;


    /**
     * Runs before onCreate, so SharedPreference must be initialised here before the saved locale
     * is read, with 'device_lang' as the default when nothing is stored. The wrapped context makes
     * this activity's resources resolve in that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreference.init(newBase);
        super.attachBaseContext(cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang")));
    }

    /**
     * Rebuilds the whole comment list. clearResource runs first and also empties both photo
     * selections and the typed text, so calling this after a successful post both resets the
     * editor and keeps rows from being duplicated. The query sorts by createdDate newest first and
     * reads from the given Source; rows are appended in that order. A failed query leaves the
     * container empty.
     */
    private void PreparePostCommentsContainer(Source fibaseSource) {

        clearResource();

        final CollectionReference commentCollection = fbPostDocumentReference.collection(GR_SHOUT_COMMENTS);

        commentCollection.orderBy("createdDate", Query.Direction.DESCENDING).get(fibaseSource).addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()){
                    List<UsersShoutPostListAdapter.SinglePost> tmpSinglePostLists = new ArrayList<>();

                    for(QueryDocumentSnapshot document : task.getResult()){
                        UsersShoutPostListAdapter.SinglePost singlePost = document.toObject(UsersShoutPostListAdapter.SinglePost.class);
                        //prepare single post
                        tmpSinglePostLists.add(singlePost);

                        // false marks a top-level comment, so the row keeps its reply button and
                        // starts its own reply query.
                        InflateCommentViewAddAndFill(commentCollection, document.getId(), singlePost, commentsContainer, false);

                        int mPosition = tmpSinglePostLists.size();
                        String documentId = document.getId();
                    }

                }
            }
        });
    }

    /**
     * Inflates one comment or reply row, appends it to commentContainerParent at once, and fills
     * it from singleComment. commentCommnetFlag true marks a reply: its reply button and nested
     * container are hidden and no further query runs, so nesting stops at two levels. Top-level
     * rows are all appended in one pass before any reply query can complete, so reply rows appear
     * inside their comment later, as each query returns.
     */
    private void InflateCommentViewAddAndFill(final CollectionReference commentCollectionRef, final String commentDocID, final UsersShoutPostListAdapter.SinglePost singleComment, final LinearLayout commentContainerParent, boolean commentCommnetFlag){

        // Inflated with no parent, so the layout's own root layout parameters are not applied;
        // addView gives the row the default parameters of the parent LinearLayout.
        RelativeLayout commentView = (RelativeLayout) mInflater.inflate(R.layout.show_users_shout_comment_include, null);
        commentContainerParent.addView(commentView);

        final ImageView commentUserPhoto = (ImageView) commentView.findViewById(R.id.comment_user_photo);
        TextView commentUserNickname = (TextView) commentView.findViewById(R.id.comment_user_nickname);
        TextView commentPostTimePeriod = (TextView) commentView.findViewById(R.id.comment_time_period);
        TextView commentDate = (TextView) commentView.findViewById(R.id.comment_date);
        final TextView commentMessage = (TextView) commentView.findViewById(R.id.comment_message_text);
        // The tag doubles as the translation state: the translation handler reads it and stops
        // once it reads 'translated'.
        commentMessage.setTag("not_translated");
        final ImageView commentTranslation = (ImageView) commentView.findViewById(R.id.comment_translation_button);

        final LinearLayout comment1PhotoTopBlock = (LinearLayout) commentView.findViewById(R.id.comment_1_photo_top_block);
        final ImageView commentPhoto1st = (ImageView) commentView.findViewById(R.id.comment_photo_1_1st);

        final View commentCommentShortTopDivider = commentView.findViewById(R.id.comment_comment_short_top_divider);
        final View commentTextIconDivider = commentView.findViewById(R.id.comment_text_icon_divider);

        final LinearLayout commentReactionBlock = (LinearLayout) commentView.findViewById(R.id.comment_tag_block);
        final LinearLayout commentCommentBlock = (LinearLayout) commentView.findViewById(R.id.comment_comment_block);
        LinearLayout commentReactionCountBlock = (LinearLayout) commentView.findViewById(R.id.comment_tag_count_block);

        final ImageView commentReactionIcon = (ImageView) commentReactionBlock.findViewById(R.id.comment_reaction_icon);
        final TextView commentReactionText = (TextView) commentReactionBlock.findViewById(R.id.comment_reaction_text);

        ImageView commentFirstTagIcon = (ImageView) commentReactionCountBlock.findViewById(R.id.first_tag_icon);
        ImageView commentThumbIcon = (ImageView) commentReactionCountBlock.findViewById(R.id.reaction_thumb_icon);
        ImageView commentHeartIcon = (ImageView) commentReactionCountBlock.findViewById(R.id.reaction_heart_icon);
        ImageView commentSmileIcon = (ImageView) commentReactionCountBlock.findViewById(R.id.reaction_smile_icon);
        ImageView commentSurpriseIcon = (ImageView) commentReactionCountBlock.findViewById(R.id.reaction_surprise_icon);
        ImageView commentSadIcon = (ImageView) commentReactionCountBlock.findViewById(R.id.reaction_sad_icon);
        ImageView commentAngerIcon = (ImageView) commentReactionCountBlock.findViewById(R.id.reaction_anger_icon);
        TextView commentReactionTotalTagNum = (TextView) commentReactionCountBlock.findViewById(R.id.total_tag_num);

        final View commentCommentShortBotDivider = commentView.findViewById(R.id.comment_comment_short_bot_divider);
        final View commentTextEndDivider = commentView.findViewById(R.id.comment_text_end_divider);
        final View commentCommentEndDivider = commentView.findViewById(R.id.comment_comment_divider);

        final LinearLayout commentCommentContainer = (LinearLayout) commentView.findViewById(R.id.adding_comment_comments_linearlayout_container);

        final RelativeLayout mCommentView = commentView;
        // Per-row lists filled by this row's reply query and passed by reference to the reply
        // screen, so the screen sees whatever replies have loaded by the time it opens.
        final List<String> commentCommentIdList = new ArrayList<>();
        final List<UsersShoutPostListAdapter.SinglePost> commentCommentContentsList = new ArrayList<>();

        // Reply rows drop the reply entry and the nested container, hide the full-width dividers
        // and show the short ones, which sets them apart from top-level comments.
        if(commentCommnetFlag) {
            commentCommentBlock.setVisibility(View.GONE);
            commentCommentContainer.setVisibility(View.GONE);
            commentTextIconDivider.setVisibility(View.INVISIBLE);
            commentTextEndDivider.setVisibility(View.INVISIBLE);
            commentCommentEndDivider.setVisibility(View.INVISIBLE);
            commentCommentShortTopDivider.setVisibility(View.VISIBLE);
            commentCommentShortBotDivider.setVisibility(View.VISIBLE);
        }

        //load photos from firebase
        GlideApp.with(mContext)
                .load(fbStorageInstance.getReferenceFromUrl(singleComment.getAuthor().getPhotoURI()))
                .apply(new RequestOptions().circleCrop())
                .placeholder(R.drawable.dummy)
                .error(R.drawable.dummy)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(commentUserPhoto);

        commentUserNickname.setText(singleComment.getAuthor().getNickname());

        // getRelativeTimeSpanString with SECOND_IN_MILLIS resolution and FORMAT_ABBREV_RELATIVE
        // gives an abbreviated span; a comment 90 000 ms old reads as about one minute ago. When
        // createdDate is null both time labels keep their layout text.
        mCurrentTimeMill = System.currentTimeMillis();
        if(singleComment.getCreatedDate() != null) {
            String relativeDateTime = DateUtils.getRelativeTimeSpanString(singleComment.getCreatedDate().getTime(), mCurrentTimeMill, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
            commentPostTimePeriod.setText(relativeDateTime);
            commentDate.setText(mSimpleDateFormat.format(singleComment.getCreatedDate()));
        }

        String message = singleComment.getMessage();
        commentMessage.setText(message);

        commentUserPhoto.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // On tap the author's document is read from GR_shout_users 250 ms later; the
                // completion handler only reads the snapshot.
                animateHelper.ClickIconScaleUpDownAlpha(commentUserPhoto, 1.2f, 1.f, 10, 100);
                commentUserPhoto.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fbUsersCollectionRef.document(singleComment.getAuthor().getUserID()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                if(task.isSuccessful()){
                                    DocumentSnapshot documentSnapshot = task.getResult();
                                    documentSnapshot.exists();
                                }
                            }
                        });
                    }
                }, 250);
            }
        });

        commentTranslation.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                animateHelper.ClickIconScaleUpDownAlpha(commentTranslation, 1.3f, 1.f, 20, 100);
                commentTranslation.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Guard against translating twice: once translated, the text already holds
                        // both versions and the tag says so.
                        String tag = commentMessage.getTag().toString();
                        if(tag.equals("translated")){
                            return;
                        }

                        // One-element array so the anonymous listener can extend the captured
                        // text. On success the original stays first and the translation follows
                        // after a blank line, so 'Hi' becomes 'Hi', an empty line, then the
                        // translated text.
                        final String[] originalText = new String[1];
                        originalText[0] = commentMessage.getText().toString();

                        // Passes null as the fourth argument and the shared target-language
                        // setting; the outcome comes back through the TranslateResultListener
                        // callbacks below, where a failure only shows a toast.
                        GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, originalText[0], null, ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateResultListener() {
                            @Override
                            public void translateFailure() {
                                if(!mActivity.isFinishing()){
                                    if(mToast != null) {
                                        mToast.setText("Translation Failure.");
                                        mToast.show();
                                    }
                                }
                            }

                            @Override
                            public void translateSuccess(String orgText, String translatedText) {
                                originalText[0] += "\n\n" + translatedText;
                                commentMessage.setText(originalText[0]);
                                commentMessage.setTag("translated");
                            }
                        });
                    }
                },250);
            }
        });

        //fix photo display
        final int commentPhotoNum = singleComment.getPhotos().size();

        // Only exactly one stored photo is shown; zero or several hide the whole photo block. With
        // COMMENT_MAX_UPLOAD_PHOTO_NUM at 1, comments posted from this screen never store more.
        if(commentPhotoNum == 1) {
            GlideApp.with(mContext)
                    .load(fbStorageInstance.getReferenceFromUrl(singleComment.getPhotos().get(0)))
                    .apply(mCommentPhotoOption)
                    .into(commentPhoto1st);
            commentPhoto1st.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // preventTapDuration is called on the photo with 1000 ms before the slideshow
                    // loads this comment's photos, opening at index 0.
                    cwoodGlobalMethod.preventTapDuration(commentPhoto1st, 1000);
                    prepareFullScreenSlideShowActivity(commentPhotoNum, singleComment, 0);
                }
            });
        } else {
            comment1PhotoTopBlock.setVisibility(View.GONE);
        }

        //show reaction data
        final Map<String, String> reactionHashmap = singleComment.getReactions();
        // The current user's entry, keyed by UID, picks the reaction button icon; no entry shows
        // the neutral icon and grey text. A value outside the six known names leaves the layout
        // icon in place but still gets the reaction text colour.
        String user_reaction = reactionHashmap.get(MainActivity.mUser.getUid());
        if(user_reaction != null){
            if(user_reaction.equals("thumb")){
                commentReactionIcon.setImageResource(R.drawable.reaction_thumb);
            } else if(user_reaction.equals("heart")){
                commentReactionIcon.setImageResource(R.drawable.reaction_heart);
            } else if(user_reaction.equals("smile")){
                commentReactionIcon.setImageResource(R.drawable.reaction_smile);
            } else if(user_reaction.equals("surprise")){
                commentReactionIcon.setImageResource(R.drawable.reaction_surprise);
            } else if(user_reaction.equals("sad")){
                commentReactionIcon.setImageResource(R.drawable.reaction_sad);
            } else if(user_reaction.equals("anger")){
                commentReactionIcon.setImageResource(R.drawable.reaction_anger);
            }
            commentReactionText.setTextColor(mContext.getResources().getColor(R.color.colorReactionText));
        } else {
            commentReactionIcon.setImageResource(R.drawable.shout_react_h);
            commentReactionText.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
        }

        //Do tag and comment cick call
        ReactionTagClickListener reactionTagListener = new ReactionTagClickListener(this, commentReactionBlock, reactionHashmap, commentCollectionRef, commentDocID, commentReactionTotalTagNum, commentReactionIcon, commentThumbIcon, commentHeartIcon, commentSmileIcon, commentSurpriseIcon, commentSadIcon, commentAngerIcon, commentReactionText, commentFirstTagIcon);
        // Comment reactions are handled by ReactionTagClickListener, which receives this activity,
        // the row's reaction map, collection, document ID and count views; the post's own reaction
        // handler in onCreate is written inline instead.
        commentReactionBlock.setOnClickListener(reactionTagListener);

        // Only top-level rows get a reply handler; reply rows hid the reply block above.
        if(!commentCommnetFlag) {
            commentCommentBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(commentCommentBlock, 0.8f, 1.f, 20, 100);
                    commentCommentBlock.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the previous reply's picked photos before the new reply
                            // screen opens, so a photo chosen while replying to one comment is not
                            // posted under another.
                            mCommentCommentUploadImageList.clear();
                            // The reply screen gets the post and comment references, this row's
                            // reply lists and view, and the reply request code; its callbacks
                            // return here for posting and for photo picks.
                            mUserShoutCommentCommentFullScreenMan = new UserShoutCommentCommentFullScreen(mActivity, mContext, fbPostDocumentReference, commentCollectionRef, commentDocID, singleComment, commentCommentIdList, commentCommentContentsList, mCommentView, COMMENT_COMMENT_PICK_PHOTOS_FROM_GALLERY, new UserShoutCommentCommentFullScreen.commentCommentResoureClickListener() {
                                @Override
                                public void doneClicked(final EditText textContent) {
                                    // Progress and the 'going' toast appear before the upload
                                    // starts and are cleared on either outcome below.
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    if(!mActivity.isFinishing()){ if(mToast != null) {
                                        mToast.setText(mContext.getResources().getString(R.string.post_upload_going));
                                        mToast.show();
                                    }}

                                    // Replies upload from their own list, which only picks in the
                                    // reply editor fill.
                                    upLoadImagesAndGetUrl(mCommentCommentUploadImageList, mCommentPhotoUploadListener = new CommentPhotoUploadListener() {
                                        @Override
                                        public void commentPhotoUploadFinished(List<String> uploadedURIList, List<String> failureList) {
                                            // Builds the reply from the shared author and location
                                            // and the trimmed text. uploadedURIList holds only
                                            // photos whose upload succeeded, and is empty when
                                            // none were picked.
                                            UsersShoutPostListAdapter.SinglePost singleComments = new UsersShoutPostListAdapter.SinglePost(mAuthor, textContent.getText().toString().trim(), uploadedURIList, "", "", "", mPostLoc, "General", null, null);
                                            // The reply is added under
                                            // comments/{commentDocID}/comment_comments with an
                                            // automatic ID. On success the counter updates below
                                            // are started without waiting for them: the comment's
                                            // and the post's commentCount each rise by 1, the
                                            // author joins commentUsers once, since arrayUnion
                                            // skips duplicates, and reactedDate takes the server
                                            // time.
                                            fbPostDocumentReference.collection("comments").document(commentDocID).collection("comment_comments").add(singleComments).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                                @Override
                                                public void onSuccess(DocumentReference documentReference) {
                                                    fbPostDocumentReference.collection("comments").document(commentDocID).update("commentCount", FieldValue.increment(1));
                                                    fbPostDocumentReference.update("commentCount", FieldValue.increment(1));
                                                    fbPostDocumentReference.update("commentUsers", FieldValue.arrayUnion(mAuthor.getUserID()));
                                                    fbPostDocumentReference.update("reactedDate", FieldValue.serverTimestamp());

                                                    // Marks the visit as having written data so the
                                                    // caller is told to refresh.
                                                    commentAddFlag = true;
                                                    if(!mActivity.isFinishing()){ if(mToast != null) {
                                                        mToast.setText(mContext.getResources().getString(R.string.post_upload_success));
                                                        mToast.show();
                                                    }}
                                                    mProgressBar.setVisibility(View.GONE);

                                                    //clear image view and views
                                                    PreparePostCommentsContainer(Source.DEFAULT);
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    if(!mActivity.isFinishing()){ if(mToast != null) {
                                                        mToast.setText(mContext.getResources().getString(R.string.post_upload_fail));
                                                        mToast.show();
                                                    }}
                                                    mProgressBar.setVisibility(View.GONE);
                                                    // A failed write shows the failure toast and leaves
                                                    // the screen, still returning the current flags as
                                                    // the result.
                                                    clearResourceAndExit();
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void photoPicked(HorizontalScrollView photoScrollViewContainer, LinearLayout photoAddingContainer, TextView textViewPhotoAttach) {
                                    // Keeps the reply editor's views so onActivityResult can show
                                    // and count the photos picked for this reply.
                                    mCommentCommentEditorPhotoScrollView = photoScrollViewContainer;
                                    mCommentCommentEditorPhotoContainer = photoAddingContainer;
                                    mCommentCommentPhotoAttachText = textViewPhotoAttach;
                                }
                            });
                        }
                    }, 250);
                }
            });

        }

        commentReactionCountBlock.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                animateHelper.ClickIconScaleUpDownAlpha(commentReactionCountBlock, 0.8f, 1.f, 20, 100);
                commentReactionCountBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },250);
            }
        });

        //Show the tag and comment count in the tag block
        commentThumbIcon.setVisibility(View.GONE);
        // Every breakdown icon starts hidden and each value found in the map turns its own icon
        // on, so two thumbs and one heart show exactly two icons; the placeholder first icon shows
        // only when nobody has reacted.
        commentHeartIcon.setVisibility(View.GONE);
        commentSmileIcon.setVisibility(View.GONE);
        commentSurpriseIcon.setVisibility(View.GONE);
        commentSadIcon.setVisibility(View.GONE);
        commentAngerIcon.setVisibility(View.GONE);

        if(reactionHashmap.size() != 0){
            Iterator reactIter = reactionHashmap.entrySet().iterator();

            while(reactIter.hasNext()){
                Map.Entry eachReaction = (Map.Entry)reactIter.next();

                String icon = (String)eachReaction.getValue();
                if(icon.equals("thumb")){
                    commentThumbIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("heart")){
                    commentHeartIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("smile")) {
                    commentSmileIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("surprise")) {
                    commentSurpriseIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("sad")) {
                    commentSadIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("anger")) {
                    commentAngerIcon.setVisibility(View.VISIBLE);
                }
            }
            commentFirstTagIcon.setVisibility(View.GONE);
        }else {
            commentFirstTagIcon.setVisibility(View.VISIBLE);
        }

        // The total is the number of users in the map, one reaction per user. The leading space is
        // part of the format that reaction handlers trim before parsing.
        commentReactionTotalTagNum.setText(" " + String.valueOf(reactionHashmap.size()));

        if(!commentCommnetFlag) {
            // Replies are read from comments/{commentDocID}/comment_comments, newest first, and
            // each reply row is inflated with the flag set so it starts no query of its own.
            final CollectionReference commentCommentCollectionRef = fbPostDocumentReference.collection("comments").document(commentDocID).collection("comment_comments");
            final List<String> commentCommentsIdList = commentCommentIdList;
            final List<UsersShoutPostListAdapter.SinglePost> commentCommentContentsListParam = commentCommentContentsList;
            commentCommentCollectionRef.orderBy("createdDate", Query.Direction.DESCENDING).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {

                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // ID and content are appended in the same step so the two lists stay
                            // index-aligned for the reply screen.
                            commentCommentsIdList.add(document.getId());

                            UsersShoutPostListAdapter.SinglePost singlePost = document.toObject(UsersShoutPostListAdapter.SinglePost.class);
                            //prepare single post
                            commentCommentContentsListParam.add(singlePost);

                            InflateCommentViewAddAndFill(commentCommentCollectionRef, document.getId(), singlePost, commentCommentContainer, true);

                            int mPosition = commentCommentContentsListParam.size();
                            String documentId = document.getId();
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets both photo selections, the comment editor's previews and counter back to zero of the
     * cap, all comment rows and the typed text. Clearing the text fires the TextWatcher, which
     * switches the done button back to its disabled icon. The upload lists and views from onCreate
     * must exist.
     */
    private void clearResource(){
        mUploadImageList.clear();
        mCommentCommentUploadImageList.clear();

        mCommentEditorPhotoContainer.removeAllViews();
        mCommentEditorPhotoScrollView.setVisibility(View.GONE);
        mPhotoAttachText.setText("0/"+String.valueOf(COMMENT_MAX_UPLOAD_PHOTO_NUM));

        commentsContainer.removeAllViews();
        mCommentEditorEditText.getText().clear();
    }

    /**
     * Slides the content view out, then 400 ms later, just past the 380 passed to SlideInOut,
     * clears state, returns RESULT_OK with server_update true when any reaction or comment write
     * succeeded, and finishes. Back, close and a failed post all leave through here.
     */
    private void clearResourceAndExit(){
        View mTopViewContent = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        animateHelper.SlideInOut(mTopViewContent, false, 0, 380);
        mTopViewContent.postDelayed(new Runnable(){
            @Override
            public void run(){
                clearResource();
                Intent data = new Intent();
                data.putExtra("server_update", (reactionModifyFlag||commentAddFlag));
                setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            }
        },400);
    }

    /**
     * Dispatches on view ID for the close button, the done button and the photo attach block; any
     * other ID is ignored.
     */
    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.comment_editor_exit:
            {
                // Exit starts 250 ms after the tap, once the ClickIconScaleUpDownAlpha call has
                // been made.
                animateHelper.ClickIconScaleUpDownAlpha(mCommentEditorExitIcon, 0.7f, 1.f, 20, 100);
                mCommentEditorExitIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearResourceAndExit();
                    }
                },250);
            }
            break;

            case R.id.comment_editor_done:
            {
                // Keyboard, clickability and progress change at once, before the 250 ms delay, so
                // a second tap cannot start a second upload. The button becomes clickable again
                // only through the TextWatcher, for example when clearResource empties the text
                // after a successful post and new text is typed.
                PlaceSearchActivity.hideKeyboard(mActivity, mContext);
                mCommentEditDoneButton.setClickable(false);
                mProgressBar.setVisibility(View.VISIBLE);
                if(!mActivity.isFinishing()){ if(mToast != null) {
                    mToast.setText(mContext.getResources().getString(R.string.post_upload_going));
                    mToast.show();
                }}
                animateHelper.ClickIconScaleUpDownAlpha(mCommentEditDoneButton, 0.7f, 1.f, 20, 100);
                mCommentEditDoneButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uploads the comment editor's photos, then writes the comment with the
                        // URLs that succeeded. With no photos the upload step finishes at once and
                        // the comment is written with an empty photo list.
                        upLoadImagesAndGetUrl(mUploadImageList, mCommentPhotoUploadListener = new CommentPhotoUploadListener() {
                            @Override
                            public void commentPhotoUploadFinished(List<String> uploadedURIList, List<String> failureList) {
                                UsersShoutPostListAdapter.SinglePost singlePost = new UsersShoutPostListAdapter.SinglePost(mAuthor, mCommentEditorEditText.getText().toString().trim(), uploadedURIList, "", "", "", mPostLoc, "General", null, null);
                                // Adds the comment to GR_SHOUT_COMMENTS under the post with an
                                // automatic ID. Unlike a reply, only the post's counter,
                                // commentUsers and reactedDate are updated.
                                fbPostDocumentReference.collection(GR_SHOUT_COMMENTS).add(singlePost).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                    @Override
                                    public void onSuccess(DocumentReference documentReference) {
                                        fbPostDocumentReference.update("commentCount", FieldValue.increment(1));
                                        fbPostDocumentReference.update("commentUsers", FieldValue.arrayUnion(mAuthor.getUserID()));
                                        fbPostDocumentReference.update("reactedDate", FieldValue.serverTimestamp());

                                        commentAddFlag = true;
                                        if(!mActivity.isFinishing()){ if(mToast != null) {
                                            mToast.setText(mContext.getResources().getString(R.string.post_upload_success));
                                            mToast.show();
                                        }}
                                        mProgressBar.setVisibility(View.GONE);

                                        //clear image view and views
                                        PreparePostCommentsContainer(Source.DEFAULT);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        if(!mActivity.isFinishing()){ if(mToast != null) {
                                            mToast.setText(mContext.getResources().getString(R.string.post_upload_fail));
                                            mToast.show();
                                        }}
                                        mProgressBar.setVisibility(View.GONE);
                                        clearResourceAndExit();
                                    }
                                });
                            }
                        });
                    }
                },250);
            }
            break;

            case R.id.comment_photo_attach_button_block:
            {
                // preventTapDuration is called with 800 ms on the attach block, and the picker
                // opens 250 ms after the tap.
                cwoodGlobalMethod.preventTapDuration(mPhotoAttachBlock, 800);
                animateHelper.ClickIconScaleUpDownAlpha(mPhotoAttachBlock, 0.8f, 1.f, 20, 100);
                mPhotoAttachBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // setType clears any data, so setDataAndType afterwards sets both the
                        // images collection URI and the MIME type. EXTRA_ALLOW_MULTIPLE lets the
                        // gallery return several items as ClipData, which onActivityResult trims
                        // to the cap.
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Started with COMMENT_PICK_PHOTOS_FROM_GALLERY so the result lands in the
                        // comment editor branch of onActivityResult.
                        mActivity.startActivityForResult(Intent.createChooser(intent, "Select Pictures"), COMMENT_PICK_PHOTOS_FROM_GALLERY);
                    }
                }, 250);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Loads all photos of a post or comment as bitmaps into the static
     * MainActivity.mStaticGlobalPhotoList and opens FullScreenActivity at pos once totalSize
     * bitmaps have arrived. For a five-photo post the activity opens only after all five loads
     * finish, although three thumbnails are on screen.
     */
    private void prepareFullScreenSlideShowActivity(final int totalSize, UsersShoutPostListAdapter.SinglePost singlePost, final int pos){
        if(MainActivity.mStaticGlobalPhotoList != null){
            MainActivity.mStaticGlobalPhotoList.clear();
        }
        MainActivity.mStaticGlobalPhotoList = new ArrayList<>();

        // One request per photo URL, resolved through Firebase Storage, with disk caching for
        // repeat views.
        for(int i=0; i<totalSize; i++){
            GlideApp.with(mContext).asBitmap()
                    .load(fbStorageInstance.getReferenceFromUrl(singlePost.getPhotos().get(i)))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Bitmaps are appended as each load finishes, so the list fills in
                            // completion order, and the size check starts the slideshow on the
                            // load that makes the count equal totalSize.
                            MainActivity.mStaticGlobalPhotoList.add(resource);
                            //if only all photos are ready, start the activity intent
                            if(MainActivity.mStaticGlobalPhotoList.size() == totalSize){

                                startFullScreenSlideActivity(pos);
                            }
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * FullScreenActivity receives only the start index; the bitmaps travel through the static list
     * filled beforehand.
     */
    private void startFullScreenSlideActivity(int pos){

        Intent intent = new Intent(mActivity, FullScreenActivity.class);
        intent.putExtra("position", pos);
        // FLAG_ACTIVITY_SINGLE_TOP keeps a second instance from being created when
        // FullScreenActivity is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * Order matters: the post is decoded and Firebase references built before any view is filled,
     * DisplaySetManager runs before setContentView, and the upload lists are created before
     * PreparePostCommentsContainer, whose clearResource clears them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // The base context is the locale-wrapped context passed to super.attachBaseContext, so
        // strings read through mContext use the saved locale.
        mContext = getBaseContext();
        SharedPreference.init(mContext);

        Gson gson = new Gson();

        Intent get = getIntent();
        // The caller must supply DocumentID, the post's Firestore ID, and SinglePost, the post
        // serialised to JSON by Gson; the code below dereferences both.
        originalPostDocumentID = get.getStringExtra("DocumentID");
        singlePost = gson.fromJson(get.getStringExtra("SinglePost"), UsersShoutPostListAdapter.SinglePost.class);

        String currNickname = singlePost.getAuthor().getNickname();

        fbStorageInstance = FirebaseStorage.getInstance();
        fbStorageShoutPhotoRef = fbStorageInstance.getReference(GR_SHOUT_PHOTOS);
        fbFirestoreInstance = FirebaseFirestore.getInstance();
        fbPostsCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_POSTS);
        fbUsersCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_USERS);
        // All post reads and writes below go to GR_shout_posts/{DocumentID}.
        fbPostDocumentReference = fbPostsCollectionRef.document(originalPostDocumentID);

        mInflater = LayoutInflater.from(mActivity);
        // Full date label uses the default locale: abbreviated month, day, year, the AM/PM marker,
        // then 12-hour hours and minutes.
        mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy a hh:mm");

        // Avatar requests: circle crop, 30 000 ms timeout, full disk caching and high priority.
        mUserPhotoOption = new RequestOptions().circleCrop().timeout(30000).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
        // Photo thumbnails: centre crop, then corners rounded by 16 pixels, with the same timeout,
        // caching and priority as avatars.
        mCommentPhotoOption = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(16)).timeout(30000).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);

        if(!mActivity.isFinishing()){
            // The placeholder text is replaced before each show; the toast sits at the bottom
            // centre, raised 123 pixels.
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 123);
        }
        // Applies the editor screen layout before the content view is set; onWindowFocusChanged
        // applies it again 2 s after focus returns.
        mDisplaySetManager = new DisplaySetManager((Activity)mActivity, mContext, "shout_comment_edit");
        mDisplaySetManager.setScreenLayoutForEditor();

        // All findViewById calls below need this layout inflated first.
        setContentView(R.layout.activity_shout_comment_edit);

        mTopContentView = (RelativeLayout) mActivity.findViewById(R.id.comment_editor_content_view);

        mEditorTitleLayout = (RelativeLayout) mTopContentView.findViewById(R.id.comment_editor_title_layout);
        mCommentEditorExitIcon = (ImageView) mEditorTitleLayout.findViewById(R.id.comment_editor_exit);
        mCommentEditDoneButton = (ImageView) mEditorTitleLayout.findViewById(R.id.comment_editor_done);

        mCommentEditorPhotoScrollView = (HorizontalScrollView) mTopContentView.findViewById(R.id.comment_editor_photo_scrollview);
        mCommentEditorPhotoContainer = (LinearLayout) mCommentEditorPhotoScrollView.findViewById(R.id.comment_photos_container_block);

        mCommentPostShowBlock = (NestedScrollView) mTopContentView.findViewById(R.id.comment_post_content_block);
        shoutPostTopLayout = (RelativeLayout) mCommentPostShowBlock.findViewById(R.id.users_shout_type_view);
        shoutPostTextBlock = (RelativeLayout) shoutPostTopLayout.findViewById(R.id.user_shout_post_text_block);

        userNickname = (TextView) shoutPostTextBlock.findViewById(R.id.user_nickname);
        postTimePeriod = (TextView) shoutPostTextBlock.findViewById(R.id.post_time_period);
        shoutTitleDateLayout = (LinearLayout) shoutPostTextBlock.findViewById(R.id.shout_title_date);

        shoutTitle = (TextView) shoutTitleDateLayout.findViewById(R.id.shout_title);
        shoutDate = (TextView) shoutTitleDateLayout.findViewById(R.id.post_date);
        // Same translation-state tag as comment rows: 'not_translated' until a translation is
        // appended.
        shoutPostMessage = (TextView) shoutPostTextBlock.findViewById(R.id.shout_message_text); shoutPostMessage.setTag("not_translated");

        userPhoto = (ImageView) shoutPostTopLayout.findViewById(R.id.user_photo);
        shoutTranslationButton = (ImageView) shoutPostTopLayout.findViewById(R.id.shout_translation_button);
        shoutMoreButton = (ImageView) shoutPostTopLayout.findViewById(R.id.shout_post_show_more);

        shout3PhotoTopBlock = (LinearLayout) shoutPostTopLayout.findViewById(R.id.shout_3_photo_top_block);
        shoutPhoto3_1st = (ImageView) shout3PhotoTopBlock.findViewById(R.id.photo_3_1st);
        shoutSubPhotoBlock = (LinearLayout) shout3PhotoTopBlock.findViewById(R.id.shout_3_photo_sub_block);
        shoutPhoto3_2nd = (ImageView) shoutSubPhotoBlock.findViewById(R.id.photo_3_2nd);
        shoutPhoto3_3rd = (ImageView) shoutSubPhotoBlock.findViewById(R.id.photo_3_3rd);
        shout2PhotoTopBlock = (LinearLayout) shoutPostTopLayout.findViewById(R.id.shout_2_photo_top_block);
        shoutPhoto2_1st = (ImageView) shout2PhotoTopBlock.findViewById(R.id.photo_2_1st);
        shoutPhoto2_2nd = (ImageView) shout2PhotoTopBlock.findViewById(R.id.photo_2_2nd);
        shout1PhotoTopBlock = (LinearLayout) shoutPostTopLayout.findViewById(R.id.shout_1_photo_top_block);
        shoutPhoto1_1st = (ImageView) shout1PhotoTopBlock.findViewById(R.id.photo_1_1st);

        shoutReactionBlock = (LinearLayout) shoutPostTopLayout.findViewById(R.id.tag_block);
        shoutCommentBlock = (LinearLayout) shoutPostTopLayout.findViewById(R.id.comment_block);
        shoutReactionCountBlock = (LinearLayout) shoutPostTopLayout.findViewById(R.id.tag_count_block);
        shoutReactionIcon = (ImageView) shoutReactionBlock.findViewById(R.id.shout_reaction_icon);
        shoutReactionText = (TextView) shoutReactionBlock.findViewById(R.id.shout_reaction_text);
        shoutCommentIcon = (ImageView) shoutCommentBlock.findViewById(R.id.shout_comment_icon);
        shoutCommentText = (TextView) shoutCommentBlock.findViewById(R.id.shout_comment_text);
        commentDividerTextHint = (TextView) mCommentPostShowBlock.findViewById(R.id.comment_divider_hint); commentDividerTextHint.setSelected(true);

        shoutFirstTagIcon = (ImageView) shoutReactionCountBlock.findViewById(R.id.first_tag_icon);
        shoutThumbIcon = (ImageView) shoutReactionCountBlock.findViewById(R.id.reaction_thumb_icon);
        shoutHeartIcon = (ImageView) shoutReactionCountBlock.findViewById(R.id.reaction_heart_icon);
        shoutSmileIcon = (ImageView) shoutReactionCountBlock.findViewById(R.id.reaction_smile_icon);
        shoutSurpriseIcon = (ImageView) shoutReactionCountBlock.findViewById(R.id.reaction_surprise_icon);
        shoutSadIcon = (ImageView) shoutReactionCountBlock.findViewById(R.id.reaction_sad_icon);
        shoutAngerIcon = (ImageView) shoutReactionCountBlock.findViewById(R.id.reaction_anger_icon);
        shoutReactionTotalTagNum = (TextView) shoutReactionCountBlock.findViewById(R.id.total_tag_num);

        // Both flags start false for every visit, so server_update is true only when this visit
        // wrote something.
        reactionModifyFlag = false;
        commentAddFlag = false;
        commentsContainer = (LinearLayout) mCommentPostShowBlock.findViewById(R.id.adding_comment_linearlayout_container);

        mPhotoAttachZoomEditorBlock = (RelativeLayout) mTopContentView.findViewById(R.id.comment_photo_zoom_editor_block);
        mPhotoAttachBlock = (LinearLayout) mPhotoAttachZoomEditorBlock.findViewById(R.id.comment_photo_attach_button_block);
        mPhotoAttachIcon = (ImageView) mPhotoAttachBlock.findViewById(R.id.comment_photo_attach_icon);
        mPhotoAttachText = (TextView) mPhotoAttachBlock.findViewById(R.id.comment_photo_attach_text);
        mCommentEditorEditText = (EditText) mPhotoAttachZoomEditorBlock.findViewById(R.id.comment_edittext);
        // The counter shows picked photos against the cap and starts at zero.
        mPhotoAttachText.setText("0/"+String.valueOf(COMMENT_MAX_UPLOAD_PHOTO_NUM));

        mProgressBar = (ProgressBar) mTopContentView.findViewById(R.id.shout_comment_progress_bar);

        mCommentEditorExitIcon.setOnClickListener(this);
        mCommentEditDoneButton.setOnClickListener(this);
        // Done starts disabled; the TextWatcher enables it once the text is long enough.
        mCommentEditDoneButton.setClickable(false);
        mPhotoAttachBlock.setOnClickListener(this);

        // The post's header is filled from the intent copy, not re-read from Firestore, so it
        // shows the state the caller passed in.
        GlideApp.with(mContext)
                .load(fbStorageInstance.getReferenceFromUrl(singlePost.getAuthor().getPhotoURI()))
                .apply(mUserPhotoOption)
                .into(userPhoto);
        userNickname.setText(singlePost.getAuthor().getNickname());

        // Same relative and absolute time labels as comment rows; a null createdDate leaves both
        // at their layout text.
        mCurrentTimeMill = System.currentTimeMillis();
        if(singlePost.getCreatedDate() != null) {
            String relativeDateTime = DateUtils.getRelativeTimeSpanString(singlePost.getCreatedDate().getTime(), mCurrentTimeMill, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
            postTimePeriod.setText(relativeDateTime);
            shoutDate.setText(mSimpleDateFormat.format(singlePost.getCreatedDate()));
        }

        String message = singlePost.getMessage();
        shoutPostMessage.setText(message);

        userPhoto.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                animateHelper.ClickIconScaleUpDownAlpha(userPhoto, 1.2f, 1.f, 10, 100);
                userPhoto.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fbUsersCollectionRef.document(singlePost.getAuthor().getUserID()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                if(task.isSuccessful()){
                                    DocumentSnapshot documentSnapshot = task.getResult();
                                    documentSnapshot.exists();
                                }
                            }
                        });
                    }
                }, 250);
            }
        });

        shoutTranslationButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                animateHelper.ClickIconScaleUpDownAlpha(shoutTranslationButton, 1.3f, 1.f, 20, 100);
                shoutTranslationButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String tag = shoutPostMessage.getTag().toString();
                        if(tag.equals("translated")){
                            return;
                        }

                        final String[] originalText = new String[1];
                        originalText[0] = shoutPostMessage.getText().toString();

                        GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, originalText[0], null, ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateResultListener() {
                            @Override
                            public void translateFailure() {
                                if(!mActivity.isFinishing()){
                                    if(mToast != null) {
                                        mToast.setText("Translation Failure.");
                                        mToast.show();
                                    }
                                }
                            }

                            @Override
                            public void translateSuccess(String orgText, String translatedText) {
                                originalText[0] += "\n\n" + translatedText;
                                shoutPostMessage.setText(originalText[0]);
                                shoutPostMessage.setTag("translated");
                            }
                        });
                    }
                },250);
            }
        });

        //fix photo display
        final int postedPhotoNum = singlePost.getPhotos().size();

        // Three or more photos use the three-tile layout with only the first three loaded, while
        // the slideshow receives the full count; five photos show three tiles and the slideshow
        // waits for all five. Each tile's tap calls preventTapDuration on every tile of its layout
        // with 1000 ms and passes its own start index.
        if(postedPhotoNum>=3){
            shout3PhotoTopBlock.setVisibility(View.VISIBLE);
            shout2PhotoTopBlock.setVisibility(View.GONE);
            shout1PhotoTopBlock.setVisibility(View.GONE);

            GlideApp.with(mContext)
                    .load(fbStorageInstance.getReferenceFromUrl(singlePost.getPhotos().get(0)))
                    .apply(mCommentPhotoOption)
                    .into(shoutPhoto3_1st);
            GlideApp.with(mContext)
                    .load(fbStorageInstance.getReferenceFromUrl(singlePost.getPhotos().get(1)))
                    .apply(mCommentPhotoOption)
                    .into(shoutPhoto3_2nd);
            GlideApp.with(mContext)
                    .load(fbStorageInstance.getReferenceFromUrl(singlePost.getPhotos().get(2)))
                    .apply(mCommentPhotoOption)
                    .into(shoutPhoto3_3rd);

            shoutPhoto3_1st.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto3_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto3_2nd, 1000);
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto3_3rd, 1000);
                    prepareFullScreenSlideShowActivity(postedPhotoNum, singlePost, 0);
                }
            });
            shoutPhoto3_2nd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto3_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto3_2nd, 1000);
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto3_3rd, 1000);
                    prepareFullScreenSlideShowActivity(postedPhotoNum, singlePost, 1);
                }
            });
            shoutPhoto3_3rd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto3_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto3_2nd, 1000);
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto3_3rd, 1000);
                    prepareFullScreenSlideShowActivity(postedPhotoNum, singlePost, 2);
                }
            });

        } else if(postedPhotoNum == 2) {
            // Two photos: only the two-tile layout is shown and each tile opens the slideshow at
            // its own index.
            shout3PhotoTopBlock.setVisibility(View.GONE);
            shout2PhotoTopBlock.setVisibility(View.VISIBLE);
            shout1PhotoTopBlock.setVisibility(View.GONE);

            GlideApp.with(mContext)
                    .load(fbStorageInstance.getReferenceFromUrl(singlePost.getPhotos().get(0)))
                    .apply(mCommentPhotoOption)
                    .into(shoutPhoto2_1st);
            GlideApp.with(mContext)
                    .load(fbStorageInstance.getReferenceFromUrl(singlePost.getPhotos().get(1)))
                    .apply(mCommentPhotoOption)
                    .into(shoutPhoto2_2nd);

            shoutPhoto2_1st.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto2_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto2_2nd, 1000);
                    prepareFullScreenSlideShowActivity(postedPhotoNum, singlePost, 0);
                }
            });
            shoutPhoto2_2nd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto2_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto2_2nd, 1000);
                    prepareFullScreenSlideShowActivity(postedPhotoNum, singlePost, 1);
                }
            });

        } else if(postedPhotoNum == 1) {
            // One photo: only the single-tile layout is shown.
            shout3PhotoTopBlock.setVisibility(View.GONE);
            shout2PhotoTopBlock.setVisibility(View.GONE);
            shout1PhotoTopBlock.setVisibility(View.VISIBLE);

            GlideApp.with(mContext)
                    .load(fbStorageInstance.getReferenceFromUrl(singlePost.getPhotos().get(0)))
                    .apply(mCommentPhotoOption)
                    .into(shoutPhoto1_1st);

            shoutPhoto1_1st.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cwoodGlobalMethod.preventTapDuration(shoutPhoto1_1st, 1000);
                    prepareFullScreenSlideShowActivity(postedPhotoNum, singlePost, 0);
                }
            });
        } else {
            //0 photos, do not show any photo containers
            shout3PhotoTopBlock.setVisibility(View.GONE);
            shout2PhotoTopBlock.setVisibility(View.GONE);
            shout1PhotoTopBlock.setVisibility(View.GONE);
        }

        //show reaction data
        final Map<String, String> reactionHashmap = singlePost.getReactions();
        // The post's reaction button reflects the current user's entry, as for comment rows.
        String user_reaction = reactionHashmap.get(MainActivity.mUser.getUid());
        if(user_reaction != null){
            if(user_reaction.equals("thumb")){
                shoutReactionIcon.setImageResource(R.drawable.reaction_thumb);
            } else if(user_reaction.equals("heart")){
                shoutReactionIcon.setImageResource(R.drawable.reaction_heart);
            } else if(user_reaction.equals("smile")){
                shoutReactionIcon.setImageResource(R.drawable.reaction_smile);
            } else if(user_reaction.equals("surprise")){
                shoutReactionIcon.setImageResource(R.drawable.reaction_surprise);
            } else if(user_reaction.equals("sad")){
                shoutReactionIcon.setImageResource(R.drawable.reaction_sad);
            } else if(user_reaction.equals("anger")){
                shoutReactionIcon.setImageResource(R.drawable.reaction_anger);
            }
            shoutReactionText.setTextColor(mContext.getResources().getColor(R.color.colorReactionText));
        } else {
            shoutReactionIcon.setImageResource(R.drawable.shout_react_h);
            shoutReactionText.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
        }

        //Do tag and comment cick call
        shoutReactionBlock.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                animateHelper.ClickIconScaleUpDownAlpha(shoutReactionBlock, 0.8f, 1.f, 20, 100);
                shoutReactionBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The previous reaction is read at tap time rather than at setup, because
                        // successful writes below edit the same map.
                        final String prevReaction = reactionHashmap.get(MainActivity.mUser.getUid());
                        cwoodGlobalMethod.reactionDialog(mActivity, mContext, prevReaction, new cwoodGlobalMethod.onReactionListener() {
                            @Override
                            public void onReactionClicked(final String reaction) {
                                final Map<String, Object> reactionUpdate = new HashMap<>();
                                final String strFlag;
                                // Choosing the current reaction again removes the user's key with
                                // FieldValue.delete; otherwise the key is set, labelled 'change'
                                // when an entry existed and 'add' when not. Previous heart and
                                // pick heart gives delete; previous heart and pick sad gives
                                // change; no previous and pick sad gives add.
                                if(reaction.equals(prevReaction)){
                                    reactionUpdate.put(MainActivity.mUser.getUid(), FieldValue.delete());
                                    strFlag = "delete";
                                } else {
                                    reactionUpdate.put(MainActivity.mUser.getUid(), reaction);
                                    strFlag = prevReaction!=null ? "change" : "add";
                                }
                                Map<String, Object> postUpdate = new HashMap<>();
                                postUpdate.put("reactions", reactionUpdate);

                                // set with SetOptions.merge and a nested map writes only
                                // reactions.{uid}, leaving other users' entries and the rest of
                                // the post as they are. The screen changes only after the server
                                // accepts the write; a failed write leaves it unchanged.
                                fbPostDocumentReference.set(postUpdate, SetOptions.merge()).addOnSuccessListener((new OnSuccessListener<Void>(){
                                    @Override
                                    public void onSuccess(Void aVoid){

                                        reactionModifyFlag = true;
                                        // The displayed total is the source of the count: ' 3'
                                        // trims to 3, an add shows ' 4', a delete from 1 shows '
                                        // 0' and brings back the placeholder icon, and a change
                                        // keeps the total.
                                        int currTotalNum = Integer.parseInt(shoutReactionTotalTagNum.getText().toString().trim());
                                        if(strFlag.equals("add")) {
                                            reactionHashmap.put(MainActivity.mUser.getUid(), reaction);
                                            if (reaction.equals("thumb")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_thumb);
                                                shoutThumbIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("heart")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_heart);
                                                shoutHeartIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("smile")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_smile);
                                                shoutSmileIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("surprise")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_surprise);
                                                shoutSurpriseIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("sad")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_sad);
                                                shoutSadIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("anger")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_anger);
                                                shoutAngerIcon.setVisibility(View.VISIBLE);
                                            }
                                            shoutReactionText.setTextColor(mContext.getResources().getColor(R.color.colorReactionText));
                                            shoutReactionTotalTagNum.setText(" " + String.valueOf(++currTotalNum));
                                            shoutFirstTagIcon.setVisibility(View.GONE);
                                        } else if(strFlag.equals("change")) {
                                            reactionHashmap.put(MainActivity.mUser.getUid(), reaction);
                                            if (reaction.equals("thumb")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_thumb);
                                                shoutThumbIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("heart")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_heart);
                                                shoutHeartIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("smile")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_smile);
                                                shoutSmileIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("surprise")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_surprise);
                                                shoutSurpriseIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("sad")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_sad);
                                                shoutSadIcon.setVisibility(View.VISIBLE);
                                            } else if (reaction.equals("anger")) {
                                                shoutReactionIcon.setImageResource(R.drawable.reaction_anger);
                                                shoutAngerIcon.setVisibility(View.VISIBLE);
                                            }
                                            shoutReactionText.setTextColor(mContext.getResources().getColor(R.color.colorReactionText));
                                            // After a change the old reaction's icon is hidden
                                            // only when no other user still holds that reaction,
                                            // checked against the already updated map.
                                            if(!reactionHashmap.containsValue("thumb"))
                                                shoutThumbIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("heart"))
                                                shoutHeartIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("smile"))
                                                shoutSmileIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("surprise"))
                                                shoutSurpriseIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("sad"))
                                                shoutSadIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("anger"))
                                                shoutAngerIcon.setVisibility(View.GONE);
                                        } else if(strFlag.equals("delete")) {
                                            // The user's key is removed before the checks below,
                                            // so only reactions still held by someone keep their
                                            // icons.
                                            reactionHashmap.remove(MainActivity.mUser.getUid());

                                            shoutReactionIcon.setImageResource(R.drawable.shout_react_h);
                                            shoutReactionText.setTextColor(mContext.getResources().getColor(R.color.colorGrey));

                                            if(!reactionHashmap.containsValue("thumb"))
                                                shoutThumbIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("heart"))
                                                shoutHeartIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("smile"))
                                                shoutSmileIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("surprise"))
                                                shoutSurpriseIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("sad"))
                                                shoutSadIcon.setVisibility(View.GONE);
                                            if(!reactionHashmap.containsValue("anger"))
                                                shoutAngerIcon.setVisibility(View.GONE);

                                            // A delete lowers the total by one; at zero the
                                            // placeholder first icon returns.
                                            --currTotalNum;
                                            shoutReactionTotalTagNum.setText(" " + String.valueOf(currTotalNum));

                                            if(currTotalNum == 0){
                                                shoutFirstTagIcon.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        // reactedDate is refreshed after any of the three
                                        // outcomes, as its own update.
                                        fbPostDocumentReference.update("reactedDate", FieldValue.serverTimestamp());
                                    } })).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                    }
                                });
                            }
                        });
                    }
                },250);
            }
        });

        shoutCommentBlock.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                animateHelper.ClickIconScaleUpDownAlpha(shoutCommentBlock, 0.8f, 1.f, 20, 100);
                shoutCommentBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The post's comment button only focuses the comment editor and opens the
                        // keyboard; posting still goes through the done button.
                        mCommentEditorEditText.requestFocus();
                        PlaceSearchActivity.showKeyboard(mActivity, mContext);
                    }
                },250);
            }
        });

        shoutReactionCountBlock.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                animateHelper.ClickIconScaleUpDownAlpha(shoutReactionCountBlock, 0.8f, 1.f, 20, 100);
                shoutReactionCountBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },250);
            }
        });

        //Show the tag and comment count in the tag block
        shoutThumbIcon.setVisibility(View.GONE);
        shoutHeartIcon.setVisibility(View.GONE);
        shoutSmileIcon.setVisibility(View.GONE);
        shoutSurpriseIcon.setVisibility(View.GONE);
        shoutSadIcon.setVisibility(View.GONE);
        shoutAngerIcon.setVisibility(View.GONE);

        // Same breakdown as comment rows: one icon per distinct reaction value, and the
        // placeholder only for an empty map.
        if(reactionHashmap.size() != 0){
            Iterator reactIter = reactionHashmap.entrySet().iterator();

            while(reactIter.hasNext()){
                Map.Entry eachReaction = (Map.Entry)reactIter.next();

                String icon = (String)eachReaction.getValue();
                if(icon.equals("thumb")){
                    shoutThumbIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("heart")){
                    shoutHeartIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("smile")) {
                    shoutSmileIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("surprise")) {
                    shoutSurpriseIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("sad")) {
                    shoutSadIcon.setVisibility(View.VISIBLE);
                } else if(icon.equals("anger")) {
                    shoutAngerIcon.setVisibility(View.VISIBLE);
                }
            }
            shoutFirstTagIcon.setVisibility(View.GONE);
        }else {
            shoutFirstTagIcon.setVisibility(View.VISIBLE);
        }

        // The total shown here is what the reaction handler later trims and parses, so its ' n'
        // format must stay parseable.
        shoutReactionTotalTagNum.setText(" " + String.valueOf(reactionHashmap.size()));

        mCommentEditorEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled from 3 characters: 'ok' keeps it disabled, 'yes' enables it.
                // This also runs when clearResource empties the text, switching the button back
                // off.
                if(s.toString().length() < 3){
                    mCommentEditDoneButton.setImageResource(R.drawable.send_post);
                    mCommentEditDoneButton.setClickable(false);
                } else {
                    mCommentEditDoneButton.setImageResource(R.drawable.send_post_ready);
                    mCommentEditDoneButton.setClickable(true);
                }
            }
        });

        // Applies the shared rotation-lock setting to this screen.
        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);
        // A comment needs a profile photo and a nickname other than the hint; the user ID, photo
        // URI, nickname and saved locale form the author of every comment and reply.
        if(!ImageButtonClickListener.clickCount_shoutUserPhotoURI.equals("No_Profile_Photo_Uri") && !ImageButtonClickListener.clickCount_shoutUserNickName.equals(mContext.getResources().getString(R.string.nickname_hint))){
            String currLocaleStr = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");
            mAuthor = new UsersShoutPostListAdapter.Author(MainActivity.mUser.getUid(), ImageButtonClickListener.clickCount_shoutUserPhotoURI, ImageButtonClickListener.clickCount_shoutUserNickName, currLocaleStr);
        } else {
            if(!mActivity.isFinishing()){
                cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.shout_profile_reg_title, R.string.shout_profile_reg_content, new cwoodGlobalMethod.infoDialogClickListener(){
                    @Override
                    public void clickFinished(){
                        // Finishes directly instead of through clearResourceAndExit, so no result
                        // is set and the caller receives RESULT_CANCELED.
                        mActivity.finish();
                    }
                });
            }
        }

        //getLocales() is only available from API 24, older versions use the locale field
        if(Build.VERSION.SDK_INT >= 24){
            mCountryCode = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        } else {
            mCountryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        }

        // Uses the last position held by GoogleMapClient; when none is available an empty Location
        // stands in, whose latitude and longitude are 0.
        Location currLocation = GoogleMapClient.getCurrLocation();
        if(currLocation == null){
            currLocation = new Location("");
        }
        // The geopoint is fixed here, so every comment from this visit carries the position at
        // open time.
        mPostGeoPoint = new GeoPoint(currLocation.getLatitude(), currLocation.getLongitude());

        // PostLocation combines the country, the geopoint and the shared zoom setting.
        mPostLoc = new UsersShoutPostListAdapter.PostLocation(mCountryCode, mPostGeoPoint, ImageButtonClickListener.clickCount_shoutPostZoomValue);
        // Both lists must exist before the comment load below, since its clearResource clears
        // them.
        mUploadImageList = new ArrayList<>();
        mCommentCommentUploadImageList = new ArrayList<>();

        // Skips the Firestore query when the passed-in post reports no comments; the count is the
        // intent copy's value.
        if(singlePost.getCommentCount() > 0){
            PreparePostCommentsContainer(Source.DEFAULT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Cancels a pending layout refresh so it cannot run while the activity is paused.
        if(mWinFocusHandler != null){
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
    public void onWindowFocusChanged(boolean hasFocus){
        // Each focus gain schedules the editor layout to be reapplied 2000 ms later.
        if(hasFocus && mDisplaySetManager != null) {
            mWinFocusHandler = new Handler();
            mWinFocusHandler.postDelayed(mWinFocusRunnable = new Runnable() {
                @Override
                public void run() {
                    mDisplaySetManager.setScreenLayoutForEditor();
                }
            }, 2000);
        }

        // Losing focus before the 2000 ms pass cancels the refresh and drops the references.
        if(!hasFocus && mWinFocusHandler != null){
            mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
            mWinFocusHandler = null;
            mWinFocusRunnable = null;
        }
    }

    /**
     * Turns picked URIs into download URLs. Each photo is rotated by its EXIF orientation, scaled
     * so its longer side is MAX_SIZE, JPEG-encoded and put at GR_shout_photos/{uid}/{last URI
     * segment}. A photo that throws IOException is reported by toast and skipped. The listener
     * fires once, after every started upload has finished, with the success URLs and the failed
     * source URIs.
     */
    private void upLoadImagesAndGetUrl(List<Uri> uriList, CommentPhotoUploadListener photoUploadListener){

        // Each user's photos go under their own UID folder, so the file name only has to be
        // distinct within one user.
        StorageReference fbStorageUserReference = fbStorageShoutPhotoRef.child(MainActivity.mUser.getUid());
        List<Task<Uri>> tasks = new ArrayList<>(uriList.size());

        for(Uri uri : uriList){

            try {
                ExifInterface exif = new ExifInterface(ResourceFileManager.getPathFromUri(uri));
                // getRotationDegrees gives 0, 90, 180 or 270 from the EXIF orientation tag; it is
                // applied after scaling in the same Matrix.
                int orientation = exif.getRotationDegrees();
                // The full-resolution bitmap is decoded first; the resized copy is made from it
                // below.
                Bitmap originBmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);

                int width = originBmap.getWidth(); int height = originBmap.getHeight();
                // For 4000 by 3000 the factor is min(0.32, 0.427) = 0.32, giving 1280 by 960; for
                // 640 by 480 it is min(2.0, 2.67) = 2.0, also 1280 by 960.
                float scaling = Math.min(((float) MAX_SIZE / width), ((float) MAX_SIZE / height));
                Matrix matrix = new Matrix(); matrix.postScale(scaling, scaling); matrix.postRotate(orientation);
                // One createBitmap call scales and rotates together, with filtering on; a 90
                // degree rotation of the 1280 by 960 result gives 960 by 1280.
                Bitmap resizedBmap = Bitmap.createBitmap(originBmap, 0,0, width, height, matrix, true);

                // The whole JPEG is held in memory as a byte array and uploaded with putBytes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(); resizedBmap.compress(Bitmap.CompressFormat.JPEG, COMPESS_QUALITY, baos); byte[] bytes = baos.toByteArray();

                // The Storage file name is the URI's last path segment, so two picks with the same
                // segment map to the same object path.
                String last_segment = uri.getLastPathSegment(); //file name..

                StorageReference fbMonitorImageReference = fbStorageUserReference.child(last_segment);

                UploadTask uploadTask = fbMonitorImageReference.putBytes(bytes);

                // On a successful upload the chain continues with the object's download URL; on
                // failure it rethrows, so the combined task for this photo counts as failed.
                Task<Uri> uriTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if(task.isSuccessful()){
                            return fbMonitorImageReference.getDownloadUrl();
                        } else {
                            throw task.getException();
                        }
                    }
                });

                // Only photos that got this far add a task, so the list can be shorter than
                // uriList.
                tasks.add(uriTask);

            } catch (IOException e){
                // Decoding or EXIF errors skip the photo and leave the others to upload.
                if(!mActivity.isFinishing()){ if(mToast != null) {
                    mToast.setText("Please check your photos.");
                    mToast.show();
                }}
                e.printStackTrace();
            }
        }

        //Action to assure the result list of downloadable Uri
        Tasks.whenAllComplete(tasks).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
            @Override
            public void onComplete(@NonNull Task<List<Task<?>>> task) {
                // whenAllComplete succeeds once all tasks have finished, whatever their outcome,
                // so getResult lists the tasks in the order added and each is checked on its own;
                // with no tasks it completes at once with an empty list.
                List<Task<?>> uploadCompleteTasks = task.getResult();

                List<String> uploadFailureImageList =  new ArrayList<>();
                List<String> uploadSuccessImageList =  new ArrayList<>();

                for(Task<?> uploadTask : uploadCompleteTasks){
                    // Successful tasks yield the download URL, trimmed, which is what the comment
                    // document stores.
                    if(uploadTask.isSuccessful()){
                        Uri uri = (Uri) uploadTask.getResult();
                        String urlString = uri.toString().trim();
                        uploadSuccessImageList.add(urlString);
                    } else {
                        // Failed tasks are mapped back to a source URI by their position in the
                        // task list.
                        Uri uri = uriList.get(uploadCompleteTasks.indexOf(uploadTask));
                        String urlString = uri.toString().trim();
                        uploadFailureImageList.add(urlString);
                    }
                }

                // The callback gets both lists; the posting callbacks write the successful URLs
                // and do not use the failure list.
                photoUploadListener.commentPhotoUploadFinished(uploadSuccessImageList, uploadFailureImageList);
            }
        });
    }

    /**
     * Routes gallery picks by request code into the comment editor or the reply editor. Each pick
     * replaces that editor's earlier selection and previews. A multi-select arrives as ClipData
     * and is cut to COMMENT_MAX_UPLOAD_PHOTO_NUM, so four chosen photos keep only the first and
     * show '1/1'; a single pick arrives through getData.
     */
    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        // The comment editor branch acts only on RESULT_OK, so cancelling the picker keeps the
        // earlier pick.
        if (requestCode == COMMENT_PICK_PHOTOS_FROM_GALLERY) {
            if (resultCode == RESULT_OK) {
                //if multiple images are selected
                mUploadImageList.clear();
                // Previous previews are removed along with the list so the two stay in step.
                mCommentEditorPhotoContainer.removeAllViews();

                // ClipData is read first because a multi-select returns its items there; getData
                // is the single-pick path.
                if (data.getClipData() != null) {
                    mCommentEditorPhotoScrollView.setVisibility(View.VISIBLE);
                    // Preview padding of 2 dp vertically and 1 dp sideways, converted to pixels
                    // for the current density.
                    int offsetGlobal = (int) cwoodGlobalMethod.convertDpToPixel(2.0f, mContext);
                    int offsetLocal = (int) cwoodGlobalMethod.convertDpToPixel(1.0f, mContext);

                    ClipData mClipData = data.getClipData();
                    // Caps the count at the maximum; with the cap at 1, any multi-select keeps
                    // only its first item.
                    int totalSelectNum = (mClipData.getItemCount() > COMMENT_MAX_UPLOAD_PHOTO_NUM ? COMMENT_MAX_UPLOAD_PHOTO_NUM : mClipData.getItemCount());
                    mPhotoAttachText.setText(totalSelectNum+"/"+String.valueOf(COMMENT_MAX_UPLOAD_PHOTO_NUM));

                    for(int i=0; i<totalSelectNum; i++){
                        ImageView photo = new ImageView(mContext);
                        photo.setAdjustViewBounds(true);
                        photo.setScaleType(ImageView.ScaleType.FIT_XY);
                        photo.setPadding(offsetLocal, offsetGlobal, offsetLocal, offsetGlobal);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        photo.setLayoutParams(params);

                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();

                        mUploadImageList.add(uri);

                        mCommentEditorPhotoContainer.addView(photo);

                        // Each preview loads the same URI later uploaded, fitted and rounded by 16
                        // pixels, with the dummy image while loading or on error.
                        GlideApp.with(mContext).load(mUploadImageList.get(i)).transform(new FitCenter(), new RoundedCorners(16)).placeholder(R.drawable.dummy).error(R.drawable.dummy).into(photo);
                    }
                    int tmp = mClipData.getItemCount();
                } else if(data.getData() != null){
                    // A single pick always counts as one photo, so the counter reads '1/1'.
                    mCommentEditorPhotoScrollView.setVisibility(View.VISIBLE);
                    int offsetGlobal = (int) cwoodGlobalMethod.convertDpToPixel(2.0f, mContext);
                    int offsetLocal = (int) cwoodGlobalMethod.convertDpToPixel(1.0f, mContext);

                    int totalSelectNum = 1;
                    mPhotoAttachText.setText(totalSelectNum+"/"+String.valueOf(COMMENT_MAX_UPLOAD_PHOTO_NUM));

                    ImageView photo = new ImageView(mContext);
                    photo.setAdjustViewBounds(true);
                    photo.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The single-pick preview is padded 2 dp on the left, top and bottom and not
                    // on the right.
                    photo.setPadding(offsetGlobal, offsetGlobal, 0, offsetGlobal);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    photo.setLayoutParams(params);

                    Uri uri = data.getData();

                    mUploadImageList.add(uri);

                    mCommentEditorPhotoContainer.addView(photo);

                    int dd=0;
                    GlideApp.with(mContext).load(mUploadImageList.get(dd)).transform(new FitCenter(), new RoundedCorners(16)).placeholder(R.drawable.dummy).error(R.drawable.dummy).into(photo);
                }
            }
        } else if (requestCode == COMMENT_COMMENT_PICK_PHOTOS_FROM_GALLERY){
            // The reply branch does not test resultCode: it clears the reply's earlier selection
            // first, and a cancelled pick, whose data is null, then adds nothing. It relies on
            // photoPicked having stored the reply editor views.
            mCommentCommentUploadImageList.clear();
            mCommentCommentEditorPhotoContainer.removeAllViews();

            // Same ClipData-first order as the comment branch, with the reply list and views in
            // place of the comment editor's.
            if (data != null && data.getClipData() != null) {
                mCommentCommentEditorPhotoScrollView.setVisibility(View.VISIBLE);
                int offsetGlobal = (int) cwoodGlobalMethod.convertDpToPixel(2.0f, mContext);
                int offsetLocal = (int) cwoodGlobalMethod.convertDpToPixel(1.0f, mContext);

                ClipData mClipData = data.getClipData();
                // The reply counter is capped the same way, so four chosen photos show '1/1'.
                int totalSelectNum = (mClipData.getItemCount() > COMMENT_MAX_UPLOAD_PHOTO_NUM ? COMMENT_MAX_UPLOAD_PHOTO_NUM : mClipData.getItemCount());
                mCommentCommentPhotoAttachText.setText(totalSelectNum+"/"+String.valueOf(COMMENT_MAX_UPLOAD_PHOTO_NUM));

                for(int i=0; i<totalSelectNum; i++){
                    ImageView photo = new ImageView(mContext);
                    photo.setAdjustViewBounds(true);
                    photo.setScaleType(ImageView.ScaleType.FIT_XY);
                    photo.setPadding(offsetLocal, offsetGlobal, offsetLocal, offsetGlobal);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    photo.setLayoutParams(params);

                    ClipData.Item item = mClipData.getItemAt(i);
                    Uri uri = item.getUri();

                    mCommentCommentUploadImageList.add(uri);

                    mCommentCommentEditorPhotoContainer.addView(photo);

                    GlideApp.with(mContext).load(mCommentCommentUploadImageList.get(i)).transform(new FitCenter(), new RoundedCorners(16)).placeholder(R.drawable.dummy).error(R.drawable.dummy).into(photo);
                }
                int tmp = mClipData.getItemCount();
            } else if(data != null && data.getData() != null){
                mCommentCommentEditorPhotoScrollView.setVisibility(View.VISIBLE);
                int offsetGlobal = (int) cwoodGlobalMethod.convertDpToPixel(2.0f, mContext);
                int offsetLocal = (int) cwoodGlobalMethod.convertDpToPixel(1.0f, mContext);

                int totalSelectNum = 1;
                mCommentCommentPhotoAttachText.setText(totalSelectNum+"/"+String.valueOf(COMMENT_MAX_UPLOAD_PHOTO_NUM));

                ImageView photo = new ImageView(mContext);
                photo.setAdjustViewBounds(true);
                photo.setScaleType(ImageView.ScaleType.FIT_XY);
                photo.setPadding(offsetGlobal, offsetGlobal, 0, offsetGlobal);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                photo.setLayoutParams(params);

                Uri uri = data.getData();

                mCommentCommentUploadImageList.add(uri);

                mCommentCommentEditorPhotoContainer.addView(photo);

                int dd = 0;
                GlideApp.with(mContext).load(mCommentCommentUploadImageList.get(dd)).transform(new FitCenter(), new RoundedCorners(16)).placeholder(R.drawable.dummy).error(R.drawable.dummy).into(photo);
            }
        }
    }

    /**
     * Back goes through the animated exit so the caller always receives the server_update result.
     */
    @Override
    public void onBackPressed(){
        clearResourceAndExit();
    }

    /**
     * Callback that upLoadImagesAndGetUrl fires once all uploads have finished, with the download
     * URLs of successful photos and the source URIs of failed ones.
     */
    private interface CommentPhotoUploadListener {
        void commentPhotoUploadFinished(List<String> uploadSuccessPhotoURIList, List<String> uploadFailurePhotoURIList);
    }
}
