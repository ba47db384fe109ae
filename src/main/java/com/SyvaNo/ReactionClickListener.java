/*
 * Carries what one comment row needs to change its reaction: the Firestore collection and document
 * id, the comment's reactions map, and that row's reaction views. The screen builds one per row in
 * copyCommentLayoutContents and sets it on the row's tag block. A tap animates the block, then 250
 * ms later posts CommentFullScreenReactionDialogRunnable with this listener.
 * ReactionSelectedListener then reads collectionRef and documentId from it to merge the user's
 * reaction into that document's reactions field, deleting the entry when the same reaction is
 * picked again.
 */
package com.SyvaNo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.firestore.CollectionReference;

import java.util.Map;

class ReactionClickListener  implements View.OnClickListener {

    final UserShoutCommentCommentFullScreen screen;
    final LinearLayout reactionBlock;
    /**
     * Raw Map; the screen passes comment.getReactions(), keyed by user uid with reaction names as
     * values.
     */
    final Map reactionMap;
    final CollectionReference collectionRef;
    final String documentId;
    final TextView reactionCountText;
    final ImageView reactionTagIcon;
    final ImageView thumbIcon;
    final ImageView heartIcon;
    final ImageView smileIcon;
    final ImageView surpriseIcon;
    final ImageView sadIcon;
    final ImageView angerIcon;
    final TextView reactionTagText;
    final ImageView firstTagIcon;

    ReactionClickListener (UserShoutCommentCommentFullScreen screen, LinearLayout reactionBlock, Map reactionMap,
    								CollectionReference collectionRef, String documentId,
    				TextView commentReactionCount, ImageView comment_reaction_icon,
    				ImageView reactionThumb, ImageView reactionHeart,
    				ImageView reactionSmile, ImageView reactionSurprise,
    				ImageView reactionSad, ImageView reactionAnger,
    				TextView comment_reaction_text, ImageView first_tag_icon) {
        this.screen = screen;
        this.reactionBlock = reactionBlock;
        this.reactionMap = reactionMap;
    this.collectionRef = collectionRef;
    this.documentId = documentId;
        // Receives the row's total_tag_num view, which shows the reaction total as a space and a
        // number, not the reaction label.
        this.reactionCountText = commentReactionCount;
        this.reactionTagIcon = comment_reaction_icon;
        this.thumbIcon = reactionThumb;
        this.heartIcon = reactionHeart;
        this.smileIcon = reactionSmile;
        this.surpriseIcon = reactionSurprise;
        this.sadIcon = reactionSad;
        this.angerIcon = reactionAnger;
        this.reactionTagText = comment_reaction_text;
        this.firstTagIcon = first_tag_icon;
    }

    @Override
    public void onClick(View view) {
        animateHelper.ClickIconScaleUpDownAlpha(reactionBlock, 0.8f, 1.0f, 20, 100);
        reactionBlock.postDelayed(new CommentFullScreenReactionDialogRunnable(this), 250);
    }

}
