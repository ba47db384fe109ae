/*
 * Builds a full-screen reply editor over the current activity for one comment and its replies. The
 * constructor inflates the editor and wires the exit, done, photo-attach and text listeners. It
 * then uses copyCommentLayoutContents to copy the lead comment from root, and each reply row from
 * root's reply container, into fresh comment layouts. Finally it adds the editor to the activity's
 * content view and slides it in. The exit and done steps live in separate runnable classes that
 * read mCommentCommentView, mActivity and mContext from this object, and the caller's
 * commentCommentResoureClickListener receives the done tap and photo-pick events.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.support.toast.ToastCompat;

public class UserShoutCommentCommentFullScreen {
    private static final String TAG = "UsersCommentCommentFS";
    /**
     * Set once in the constructor; DoneHideKeyboardRunnable slides this view out and
     * ExitRemoveViewRunnable removes it from the container, so it must remain the view added
     * there.
     */
    View mCommentCommentView = null;

    /**
     * Stays null when the activity was already finishing at construction; the translation failure
     * handler checks for null before showing it.
     */
    private Toast mToast;
    private FirebaseFirestore fbFirestoreInstance;
    private CollectionReference fbPostsCollectionRef;
    private CollectionReference fbUsersCollectionRef;
    private final String GR_SHOUT_POSTS = "GR_shout_posts";
    private final String GR_SHOUT_USERS = "GR_shout_users";
    private final String GR_SHOUT_PHOTOS = "GR_shout_photos";
    private final String GR_SHOUT_COMMENTS = "comments";
    /**
     * Sub-collection under each comment document that holds its replies; the constructor uses it
     * to build the collection reference for the reply rows.
     */
    private final String GR_SHOUT_COMMENT_COMMENTS = "comment_comments";
    /**
     * Package-private so DoneHideKeyboardRunnable can read it together with mContext when hiding
     * the keyboard.
     */
    Activity mActivity;
    Context mContext;
    DocumentReference fbPostDocumentReference;
    /**
     * Requires childIDs and childComments to line up index by index with the reply views in root's
     * adding_comment_comments_linearlayout_container and to have at least as many entries.
     * resultConst is the request code given to startActivityForResult for the gallery pick. The
     * caller's listener is shared by the done button and the photo attach block.
     */
    public UserShoutCommentCommentFullScreen(final Activity activity, Context context,
                                             DocumentReference documentReference,
                                             CollectionReference cRef, final String docID,
                                             final UsersShoutPostListAdapter.SinglePost comment,
                                             List<String> childIDs,
                                             List<UsersShoutPostListAdapter.SinglePost> childComments,
                                             RelativeLayout root, final int resultConst,
                                             final commentCommentResoureClickListener listener)
    {
        mActivity = activity;
        mContext = context;
        // Skips toast creation for a closing activity; later code then sees mToast as null.
        if (!mActivity.isFinishing()){
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            // Bottom-centred and lifted 123 px above the bottom edge, since Toast gravity offsets
            // are in pixels.
            mToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 123);
        }
        fbFirestoreInstance = FirebaseFirestore.getInstance();
        fbPostsCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_POSTS);
        fbUsersCollectionRef = fbFirestoreInstance.collection(GR_SHOUT_USERS);
        fbPostDocumentReference = documentReference;

        DisplaySetManager.setScreenLayoutForEditor();
        // android.R.id.content is the activity's content frame; the editor is added to it at the
        // end of the constructor, and the same container goes to the exit listener for removal.
        ViewGroup container = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated without a parent, so it is not attached anywhere until the later
        // container.addView.
        mCommentCommentView = inflater.inflate(R.layout.dialog_full_screen_container_with_title_edittext, null);
        mCommentCommentView.setTag("comment_comment");
        mCommentCommentView.setVisibility(View.INVISIBLE);
        RelativeLayout mCommentCommentEditorContentView = mCommentCommentView.findViewById(R.id.comment_comment_editor_content_view);
        RelativeLayout mCommentCommentEditorTitleLayout = mCommentCommentEditorContentView.findViewById(R.id.comment_comment_editor_title_layout);
        final ImageView mEditorExitIcon = mCommentCommentEditorTitleLayout.findViewById(R.id.comment_comment_editor_exit);
        final ImageView mEditDoneButton = mCommentCommentEditorTitleLayout.findViewById(R.id.comment_comment_editor_done);

        HorizontalScrollView mEditorPhotoScrollView = mCommentCommentEditorContentView.findViewById(R.id.comment_comment_editor_photo_scrollview);
        final LinearLayout mEditorPhotoContainer = mEditorPhotoScrollView.findViewById(R.id.comment_comment_photos_container);
        NestedScrollView mPostContentBlock = mCommentCommentEditorContentView.findViewById(R.id.comment_comment_post_content_block);
        final LinearLayout mPostContainer = mPostContentBlock.findViewById(R.id.comment_comment_post_container);
        RelativeLayout mPhotoEditorBlock = mCommentCommentEditorContentView.findViewById(R.id.comment_comment_photo_editor_block);
        LinearLayout  mPhotoAttachBlock = mPhotoEditorBlock.findViewById(R.id.comment_comment_photo_attach_button_block);
        final ImageView mPhotoAttachIcon = mPhotoAttachBlock.findViewById(R.id.comment_comment_photo_attach_icon);
        final TextView mPhotoAttachText = mPhotoAttachBlock.findViewById(R.id.comment_comment_photo_attach_text);
        EditText mCommentCommentEditText = mPhotoEditorBlock.findViewById(R.id.edit_dialog_edittext);
        // The attachment counter starts at 0 of 1; photoPicked receives this TextView, along with
        // the photo scroll view and container.
        mPhotoAttachText.setText("0/1");

        // The container is handed to the exit chain so the editor can later be removed from the
        // same parent it was added to.
        mEditorExitIcon.setOnClickListener(new ExitIconClickListener(this, mEditorExitIcon, container));

        mEditDoneButton.setOnClickListener(new DoneClickListener(this, mEditDoneButton, listener, mCommentCommentEditText));
        // Done starts disabled and stays so until the TextWatcher below sees at least 3
        // characters.
        mEditDoneButton.setClickable(false);
        // Opens a system image chooser after the press animation and hands the photo views to the
        // caller's listener.
        mPhotoAttachBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // prevent tap duration is 800ms, before this period the button will be disable
                cwoodGlobalMethod.preventTapDuration(mPhotoAttachBlock, 800);
                animateHelper.ClickIconScaleUpDownAlpha(mPhotoAttachBlock, 0.8f, 1.0f, 20, 100);
                // Runs 250 ms later, the same delay used by every press-animated control in this
                // screen.
                mPhotoAttachBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // To open up a gallery browser
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        // Lets the picker return more than one image; the result is delivered to
                        // the activity's onActivityResult with request code resultConst.
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // photoPicked is called right after the chooser is launched, before any
                        // image comes back, so the listener receives the views it will fill when
                        // the result arrives.
                        mActivity.startActivityForResult(Intent.createChooser(intent, "Select Pictures"), resultConst);
                        // do the transition to get photo from gallery
                        listener.photoPicked(mEditorPhotoScrollView, mEditorPhotoContainer, mPhotoAttachText);

                    }
                }, 250);
            }
        });
        // Only afterTextChanged does work; it re-evaluates the done button on every edit.
        mCommentCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fewer than 3 characters disables done. For example, "ab" (length 2) shows
                // send_post and blocks taps, while "abc" (length 3) shows send_post_ready and
                // allows them. This is also the only place that re-enables the button after
                // DoneClickListener disabled it.
                if (editable.toString().length() < 3) {
                    mEditDoneButton.setImageResource(R.drawable.send_post);
                    mEditDoneButton.setClickable(false);
                } else {
                    mEditDoneButton.setImageResource(R.drawable.send_post_ready);
                    mEditDoneButton.setClickable(true);
                }
            }
        });

        // add the child comments
        // first add the lead comment from parent
        View commentCommentLayoutInclude = inflater.inflate(R.layout.show_users_shout_comment_include, null);
        // copy and set the layout contents and listener
        copyCommentLayoutContents(root,
                commentCommentLayoutInclude,
                cRef,
                docID,
                comment,
                false,
                listener);
        // then copy and add all the child comments
        // locate the parent comment's Parent LinearLayout container
        ViewGroup commentParentCommentsContainer = root.findViewById(R.id.adding_comment_comments_linearlayout_container);
        // The copied lead comment's own reply container, which receives the copies of root's reply
        // rows.
        ViewGroup commentChildCommentsContainer = commentCommentLayoutInclude.findViewById(R.id.adding_comment_comments_linearlayout_container);
        // child comments live in the comment_comments sub-collection of the lead comment
        final CollectionReference childRef = cRef.document(docID).collection(GR_SHOUT_COMMENT_COMMENTS);

        // The loop count comes from root's reply views, not from the lists. If childIDs or
        // childComments is shorter, get(i) throws IndexOutOfBoundsException. Row i is paired with
        // childIDs.get(i) and childComments.get(i), all bound to the reply sub-collection of
        // docID.
        for (int i = 0; i < commentParentCommentsContainer.getChildCount(); i++){
            View sourceView = commentParentCommentsContainer.getChildAt(i); // the source child comment layout
            View targetView = inflater.inflate(R.layout.show_users_shout_comment_include, null); // the new child comment layout
            // copy and set the layout contents and listener
            copyCommentLayoutContents(sourceView,
                    targetView,
                    childRef,
                    childIDs.get(i),
                    childComments.get(i),
                    true,
                    listener);
            // Appended in index order, so the copies keep root's reply order.
            commentChildCommentsContainer.addView(targetView);
        }

        // The lead comment, now holding its reply copies, goes into the editor's scrollable post
        // container.
        mPostContainer.addView(commentCommentLayoutInclude);

        // Attaching to the content frame puts the editor on top of the current screen.
        container.addView(mCommentCommentView);

        // animation slide in and display the editor view
        animateHelper.SlideInOut(mCommentCommentView, true, 1, 380);
        // Runs 400 ms after the 380 ms slide-in starts; it gives the editor focus and then
        // attaches the back-key hook.
        mCommentCommentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCommentCommentView.requestFocus();
                cwoodGlobalMethod.attachBackKeyListener(container, mCommentCommentView,
                        0, new cwoodGlobalMethod.backKeyActionFinishListener() {
                            @Override
                            public void viewOutFinished() {
                                // The back key reuses the exit icon's click path. Sound effects
                                // are off only for this synthetic click and restored right after,
                                // so real taps still make the click sound.
                                mEditorExitIcon.setSoundEffectsEnabled(false);
                                mEditorExitIcon.performClick();
                                mEditorExitIcon.setSoundEffectsEnabled(true);
                            }
                        });
            }
        }, 400);
    }

    /**
     * Fills targetView, a fresh show_users_shout_comment_include, with sourceView's shown text,
     * images, photo visibility and message tag, then attaches new listeners bound to cRef, docID
     * and the comment data. It is called once for the lead comment with hasDivider false and once
     * per reply with true. Reaction icons and the total are rebuilt from comment.getReactions()
     * rather than copied from the source views.
     */
    private void copyCommentLayoutContents(View sourceView, View targetView,
                                            final CollectionReference cRef, final String docID,
                                            final UsersShoutPostListAdapter.SinglePost comment,
                                            boolean hasDivider,
                                            final commentCommentResoureClickListener listener)
    {
        ImageView comment_user_photo = targetView.findViewById(R.id.comment_user_photo);
        final ImageView comment_translation_button = targetView.findViewById(R.id.comment_translation_button);
        TextView comment_user_nickname_text = targetView.findViewById(R.id.comment_user_nickname);
        TextView comment_time_period_text = targetView.findViewById(R.id.comment_time_period);
        TextView comment_date_text = targetView.findViewById(R.id.comment_date);
        final TextView comment_message_text = targetView.findViewById(R.id.comment_message_text);
        final ImageView comment_photo_1_1st = targetView.findViewById(R.id.comment_photo_1_1st);
        View comment_comment_short_top_divider = targetView.findViewById(R.id.comment_comment_short_top_divider);
        View comment_text_icon_divider = targetView.findViewById(R.id.comment_text_icon_divider);
        LinearLayout comment_tag_block = targetView.findViewById(R.id.comment_tag_block);
        LinearLayout comment_tag_count_block = targetView.findViewById(R.id.comment_tag_count_block);
        final ImageView comment_reaction_icon = comment_tag_block.findViewById(R.id.comment_reaction_icon);
        final TextView comment_reaction_text = comment_tag_block.findViewById(R.id.comment_reaction_text);
        final ImageView first_tag_icon = comment_tag_count_block.findViewById(R.id.first_tag_icon);
        final ImageView reaction_thumb_icon = comment_tag_count_block.findViewById(R.id.reaction_thumb_icon);
        final ImageView reaction_heart_icon = comment_tag_count_block.findViewById(R.id.reaction_heart_icon);
        final ImageView reaction_smile_icon = comment_tag_count_block.findViewById(R.id.reaction_smile_icon);
        final ImageView reaction_surprise_icon = comment_tag_count_block.findViewById(R.id.reaction_surprise_icon);
        final ImageView reaction_sad_icon = comment_tag_count_block.findViewById(R.id.reaction_sad_icon);
        final ImageView reaction_anger_icon = comment_tag_count_block.findViewById(R.id.reaction_anger_icon);
        final TextView total_tag_num_text = comment_tag_count_block.findViewById(R.id.total_tag_num);
        View comment_comment_short_bot_divider = targetView.findViewById(R.id.comment_comment_short_bot_divider);
        View comment_text_end_divider = targetView.findViewById(R.id.comment_text_end_divider);
        View comment_comment_divider = targetView.findViewById(R.id.comment_comment_divider);
        LinearLayout comment_1_photo_top_block = targetView.findViewById(R.id.comment_1_photo_top_block);
        LinearLayout comment_comment_block = targetView.findViewById(R.id.comment_comment_block);

        // copy the comment values from source
        comment_user_photo.setImageDrawable(((ImageView)sourceView.findViewById(R.id.comment_user_photo)).getDrawable());
        comment_user_nickname_text.setText(((TextView)sourceView.findViewById(R.id.comment_user_nickname)).getText());
        comment_time_period_text.setText(((TextView)sourceView.findViewById(R.id.comment_time_period)).getText());
        comment_date_text.setText(((TextView)sourceView.findViewById(R.id.comment_date)).getText());
        comment_message_text.setText(((TextView)sourceView.findViewById(R.id.comment_message_text)).getText());
        // The tag carries translation state: a source already tagged "translated" makes the
        // translate button do nothing on the copy as well.
        comment_message_text.setTag(((TextView)sourceView.findViewById(R.id.comment_message_text)).getTag());
        // The same Drawable object is set on both the source and target image views.
        comment_photo_1_1st.setImageDrawable(((ImageView)sourceView.findViewById(R.id.comment_photo_1_1st)).getDrawable());
        total_tag_num_text.setText(((TextView)sourceView.findViewById(R.id.total_tag_num)).getText());
        // Photo block visibility follows the source, so a comment whose photo block is hidden
        // stays hidden in the copy.
        comment_1_photo_top_block.setVisibility(((LinearLayout)sourceView.findViewById(R.id.comment_1_photo_top_block)).getVisibility());
        comment_comment_block.setVisibility(View.GONE); // do not show any grandchild comments for comment_comment view
        // if has divider
        if (hasDivider){
            // Dividers are copied only for reply rows; the lead comment keeps the layout's default
            // divider visibility.
            comment_comment_short_top_divider.setVisibility(sourceView.findViewById(R.id.comment_comment_short_top_divider).getVisibility());
            comment_text_icon_divider.setVisibility(sourceView.findViewById(R.id.comment_text_icon_divider).getVisibility());
            comment_comment_short_bot_divider.setVisibility(sourceView.findViewById(R.id.comment_comment_short_bot_divider).getVisibility());
            comment_text_end_divider.setVisibility(sourceView.findViewById(R.id.comment_text_end_divider).getVisibility());
            comment_comment_divider.setVisibility(sourceView.findViewById(R.id.comment_comment_divider).getVisibility());
        }
        comment_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(comment_user_photo, 1.2f, 1.0f, 10, 100);
                comment_user_photo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fbUsersCollectionRef.document(comment.getAuthor().getUserID()).get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull final Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()) {
                                    task.getResult().exists();
                                }
                            }
                        });
                    }
                }, 250);
            }
        });
        // translation button
        comment_translation_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(comment_translation_button, 1.3f, 1.0f, 20, 100);
                comment_translation_button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Expects the message view to carry a non-null tag, as copied from the
                        // source view; "translated" means the translation is already appended.
                        if (comment_message_text.getTag().equals("translated")){
                            // if already translated, do nothing
                            return;
                        }
                        String sourceText = comment_message_text.getText().toString();
                        // One-element array so the anonymous callback can update the text it
                        // started from.
                        final String[] targetText = {sourceText};
                        // The result arrives asynchronously through TranslateResultListener, after
                        // this runnable has returned.
                        GoogleCloudTranslationHTTPMan.translatePost(mActivity, mContext, sourceText, null,
                                ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslateResultListener() {
                                    @Override
                                    public void translateFailure() {
                                        // Shows the error only when the activity is still alive
                                        // and the constructor created the toast.
                                        if (!mActivity.isFinishing()) {
                                            if (mToast!= null) {
                                                mToast.setText("Translation Failure.");
                                                mToast.show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void translateSuccess(String originalText, String targetLanguageText) {
                                        // Appends the translation below the original, e.g. "Hello"
                                        // plus "Hola" becomes "Hello", a blank line, then "Hola".
                                        // Setting the tag to "translated" makes later taps return
                                        // early, so the text is never appended twice.
                                        targetText[0] = targetText[0] +"\n\n"+ targetLanguageText;
                                        comment_message_text.setText(targetText[0]);
                                        comment_message_text.setTag("translated");
                                    }
                                });
                    }
                }, 250);
            }
        });
        // open the comment photo in full screen mode
        comment_photo_1_1st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // click more than once during the 1000ms period will terminate the next click
                cwoodGlobalMethod.preventTapDuration(comment_photo_1_1st, 1000);
                // Opens the comment's single image alone: a list of total 1 and start index 0.
                prepareFullScreenSinglePhotoActivity(1, comment_photo_1_1st.getDrawable(), 0);
            }
        });
        //region REACTION BLOCK
        final Map<String, String> reactionMap = comment.getReactions();
        // to find out if there's a record of current user reaction, null = no reaction
        String myReaction = reactionMap.get(MainActivity.mUser.getUid());
        // put the current user's reaction result to the comment_reaction_icon.
        if (myReaction != null){
            // Maps the stored reaction name to its icon. An unrecognised name keeps the layout's
            // default icon but still gets the reaction text colour.
            if (myReaction.equals("thumb")){
                comment_reaction_icon.setImageResource(R.drawable.reaction_thumb);
            } else if (myReaction.equals("heart")){
                comment_reaction_icon.setImageResource(R.drawable.reaction_heart);
            } else if (myReaction.equals("smile")){
                comment_reaction_icon.setImageResource(R.drawable.reaction_smile);
            } else if (myReaction.equals("surprise")){
                comment_reaction_icon.setImageResource(R.drawable.reaction_surprise);
            } else if (myReaction.equals("sad")){
                comment_reaction_icon.setImageResource(R.drawable.reaction_sad);
            } else if (myReaction.equals("anger")){
                comment_reaction_icon.setImageResource(R.drawable.reaction_anger);
            }
            // set the text color to colorReactionText
            comment_reaction_text.setTextColor(mContext.getResources().getColor(R.color.colorReactionText));
        } else { // no reaction from current user, the set to the default H icon
            // No entry for this user's uid shows the neutral H icon with grey text.
            comment_reaction_icon.setImageResource(R.drawable.shout_react_h);
            comment_reaction_text.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
        }

        // A new ReactionClickListener per row binds the tap to this comment's document in cRef and
        // to this row's own views.
        comment_tag_block.setOnClickListener(new ReactionClickListener(this,
                comment_tag_block, reactionMap,
                cRef, docID,
                total_tag_num_text, comment_reaction_icon,
                reaction_thumb_icon, reaction_heart_icon,
                reaction_smile_icon, reaction_surprise_icon,
                reaction_sad_icon, reaction_anger_icon,
                comment_reaction_text, first_tag_icon));
        //endregion

        //region REACTION COUNT BLOCK
        comment_tag_count_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateHelper.ClickIconScaleUpDownAlpha(comment_tag_count_block, 0.8f, 1.0f, 20, 100);
                comment_tag_count_block.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 250);
            }
        });

        // first hide all the small icons
        reaction_thumb_icon.setVisibility(View.GONE);
        // With the thumb line above, every small icon starts hidden, so only reaction types found
        // in the map are turned on below.
        reaction_heart_icon.setVisibility(View.GONE);
        reaction_smile_icon.setVisibility(View.GONE);
        reaction_surprise_icon.setVisibility(View.GONE);
        reaction_sad_icon.setVisibility(View.GONE);
        reaction_anger_icon.setVisibility(View.GONE);
        // One entry per user, so the count is the number of users who reacted. For example, three
        // users all choosing heart give 3 while only the heart icon shows.
        int reactionCount = reactionMap.size();
        // if reaction count is not zero
        if (reactionCount != 0) {
            // Each entry turns on its type's icon, so repeated types just set the same icon again;
            // names outside the six listed are skipped.
            for (Map.Entry<String, String> entry : reactionMap.entrySet()) {
                String reactionResult = entry.getValue();
                // check and show the reaction small icon
                if (reactionResult.equals("thumb")) {
                    reaction_thumb_icon.setVisibility(View.VISIBLE);
                } else if (reactionResult.equals("heart")) {
                    reaction_heart_icon.setVisibility(View.VISIBLE);
                } else if (reactionResult.equals("smile")) {
                    reaction_smile_icon.setVisibility(View.VISIBLE);
                } else if (reactionResult.equals("surprise")) {
                    reaction_surprise_icon.setVisibility(View.VISIBLE);
                } else if (reactionResult.equals("sad")) {
                    reaction_sad_icon.setVisibility(View.VISIBLE);
                } else if (reactionResult.equals("anger")) {
                    reaction_anger_icon.setVisibility(View.VISIBLE);
                }

                String userID = entry.getKey();
                String userReaction = entry.getValue();
            }
            // at least one reaction exists, hide the first reaction hand icon
            first_tag_icon.setVisibility(View.GONE);
        } else {
            // With no reactions, the first-tag hand icon stands in for the type icons.
            first_tag_icon.setVisibility(View.VISIBLE);
        }
        // A leading space separates the number from the icons, e.g. 3 reactions show " 3".
        total_tag_num_text.setText(" " + String.valueOf(reactionCount));
        //endregion
    }

    /**
     * Fills the static MainActivity.mStaticGlobalPhotoList with total copies of the same bitmap,
     * then starts FullScreenActivity once the list reaches total. photoDrawable must be a
     * BitmapDrawable, otherwise the cast throws ClassCastException. With total 0 the loop never
     * runs and nothing starts.
     */
    private void prepareFullScreenSinglePhotoActivity(int total, Drawable photoDrawable, int currentDrawablePosition)
    {
        //region -PREPARE PHOTO ARRAY LIST
        if (MainActivity.mStaticGlobalPhotoList != null) {
            // Clears the old list before replacing it, which also empties it for anything still
            // holding that reference.
            MainActivity.mStaticGlobalPhotoList.clear();
        }
        MainActivity.mStaticGlobalPhotoList = new ArrayList<>();
        for (int i = 0; i < total; i++){
            MainActivity.mStaticGlobalPhotoList.add(((BitmapDrawable)photoDrawable).getBitmap());
            // Fires on the pass where the size first equals total; with total 1 that is the first
            // pass.
            if (MainActivity.mStaticGlobalPhotoList.size() == total) {
                startFullScreenSinglePhotoActivity(currentDrawablePosition);
            }
        }
        //endregion
    }

    private void startFullScreenSinglePhotoActivity(int currentDrawablePosition)
    {
        Intent intent = new Intent(mActivity, FullScreenActivity.class);
        // Carries the start index given by the caller; the comment photo click passes 0.
        intent.putExtra("position", currentDrawablePosition);
        // FLAG_ACTIVITY_SINGLE_TOP reuses FullScreenActivity if it is already on top, instead of
        // stacking another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * Implemented by the caller. doneClicked receives the editor's EditText after the done steps
     * hide the keyboard and slide the editor out. photoPicked receives the attachment views right
     * after the gallery chooser is launched.
     */
    public interface commentCommentResoureClickListener {
        void doneClicked(EditText commentEditText);
        void photoPicked(HorizontalScrollView photoAttachView, LinearLayout photoContainer, TextView photoNumText);
    }

}
