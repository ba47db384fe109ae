/*
 * Click handler for a comment's reaction block. It holds the comment's Firestore location, the
 * shared uid-to-reaction map and every view the reaction flow updates. The runnable, the dialog
 * listener and the write callbacks all reach these through it. A click plays the scale animation,
 * then posts ReactionDialogRunnable to open the dialog.
 */
package com.SyvaNo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.firestore.CollectionReference;

import java.util.Map;

class ReactionTagClickListener implements View.OnClickListener {
    final UserShoutCommentEditActivity activity;
    final LinearLayout commentTagBlock;
    /**
     * Raw map from user uid to reaction name. It is read for the previous reaction and changed in
     * place by ReactionSuccessListener after each successful write.
     */
    final Map reactionHashmap;
    final CollectionReference commentCollectionRef;
    /**
     * ID of the document in commentCollectionRef that reaction writes are merged into.
     */
    final String commentDocID;
    final TextView commentTagCountText;
    final ImageView commentTagIcon;
    final ImageView commentThumbIcon;
    final ImageView commentHeartIcon;
    final ImageView commentSmileIcon;
    final ImageView commentSurpriseIcon;
    final ImageView commentSadIcon;
    final ImageView commentAngerIcon;
    final TextView commentTagText;
    final ImageView commentFirstTagIcon;

    ReactionTagClickListener(UserShoutCommentEditActivity activity, LinearLayout commentTagBlock, Map reactionHashmap,
                             CollectionReference commentCollectionRef, String commentDocID, TextView commentTagCountText,
                             ImageView commentTagIcon, ImageView commentThumbIcon, ImageView commentHeartIcon, ImageView commentSmileIcon,
                             ImageView commentSurpriseIcon, ImageView commentSadIcon, ImageView commentAngerIcon, TextView commentTagText,
                             ImageView commentFirstTagIcon)
    {
        this.activity = activity;
        this.commentTagBlock = commentTagBlock;
        this.reactionHashmap = reactionHashmap;
        this.commentCollectionRef = commentCollectionRef;
        this.commentDocID = commentDocID;
        this.commentTagCountText = commentTagCountText;
        this.commentTagIcon = commentTagIcon;
        this.commentThumbIcon = commentThumbIcon;
        this.commentHeartIcon = commentHeartIcon;
        this.commentSmileIcon = commentSmileIcon;
        this.commentSurpriseIcon = commentSurpriseIcon;
        this.commentSadIcon = commentSadIcon;
        this.commentAngerIcon = commentAngerIcon;
        this.commentTagText = commentTagText;
        this.commentFirstTagIcon = commentFirstTagIcon;
    }
    @Override
    public void onClick(View v) {

        animateHelper.ClickIconScaleUpDownAlpha(commentTagBlock,0.8f,1f,20,100);
        // The 250 ms delay lets the animation started just above play before the dialog opens; the
        // runnable is posted on the block's own view.
        commentTagBlock.postDelayed(new ReactionDialogRunnable(this),250);

    }
}
