/*
 * Applies a confirmed reaction write to the local state and to the comment's views. The action tag
 * chosen by ReactionSelectListener selects one of three branches. Each branch updates the shared
 * reactionHashmap first, because the icon visibility checks that follow read that map. The count
 * text is parsed, adjusted and written back. After any branch, the post document's reactedDate is
 * set to the server timestamp, and the map change decides what prevReaction the next dialog sees.
 */
package com.SyvaNo;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FieldValue;

class ReactionSuccessListener implements OnSuccessListener<Void>{
    final ReactionSelectListener selectListener;
    /**
     * One of "add", "change" or "delete", as set by ReactionSelectListener.
     */
    final String actionTag;
    /**
     * The reaction name written for this user; for delete it equals the reaction being removed.
     */
    final String reaction;

    ReactionSuccessListener(ReactionSelectListener selectListener,String actionTag,String reaction)
    {
        this.selectListener = selectListener;
        this.actionTag = actionTag;
        this.reaction = reaction;
    }

    @Override
    public void onSuccess(Void aVoid) {

        // The count text is stored with a leading space, for example " 3". trim removes the space
        // before parsing, and each write back below adds it again.
        int tagCount = Integer.parseInt(selectListener.dialogRunnable.clickListener.commentTagCountText.getText().toString().trim());

        // Add: the user had no reaction before. The map gains the uid, the chosen icon becomes the
        // tag icon, its summary icon is shown and the count rises by one.
        if(actionTag.equals("add"))
        {
            selectListener.dialogRunnable.clickListener.reactionHashmap.put(MainActivity.mUser.getUid(),reaction);
            // A name outside the six handled here leaves the icons unchanged, but the colour and
            // count below are still applied.
            if(reaction.equals("thumb"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_thumb);
                selectListener.dialogRunnable.clickListener.commentThumbIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("heart"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_heart);
                selectListener.dialogRunnable.clickListener.commentHeartIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("smile"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_smile);
                selectListener.dialogRunnable.clickListener.commentSmileIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("surprise"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_surprise);
                selectListener.dialogRunnable.clickListener.commentSurpriseIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("sad"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_sad);
                selectListener.dialogRunnable.clickListener.commentSadIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("anger"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_anger);
                selectListener.dialogRunnable.clickListener.commentAngerIcon.setVisibility(View.VISIBLE);
            }

            // Colours the label to show that the current user has reacted; the delete branch
            // returns it to grey.
            selectListener.dialogRunnable.clickListener.commentTagText.setTextColor( selectListener.dialogRunnable.clickListener.activity.mContext.getResources().getColor(R.color.colorReactionText) );
            // Example: a count of " 2" becomes " 3".
            tagCount+=1;
            selectListener.dialogRunnable.clickListener.commentTagCountText.setText(" "+String.valueOf(tagCount));
            // With at least one reaction present, the icon that the delete branch shows at a count
            // of zero is hidden.
            selectListener.dialogRunnable.clickListener.commentFirstTagIcon.setVisibility(View.GONE);

        }
        else if(actionTag.equals("change"))
        {
            // Change: the uid now maps to the new reaction. The count stays the same because the
            // user still holds exactly one reaction.
            selectListener.dialogRunnable.clickListener.reactionHashmap.put(MainActivity.mUser.getUid(),reaction);

            // The new reaction's summary icon is shown here; the old icon is hidden below only if
            // no other user still holds that reaction.
            if(reaction.equals("thumb"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_thumb);
                selectListener.dialogRunnable.clickListener.commentThumbIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("heart"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_heart);
                selectListener.dialogRunnable.clickListener.commentHeartIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("smile"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_smile);
                selectListener.dialogRunnable.clickListener.commentSmileIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("surprise"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_surprise);
                selectListener.dialogRunnable.clickListener.commentSurpriseIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("sad"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_sad);
                selectListener.dialogRunnable.clickListener.commentSadIcon.setVisibility(View.VISIBLE);
            }
            else if(reaction.equals("anger"))
            {
                selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource(R.drawable.reaction_anger);
                selectListener.dialogRunnable.clickListener.commentAngerIcon.setVisibility(View.VISIBLE);
            }

            selectListener.dialogRunnable.clickListener.commentTagText.setTextColor( selectListener.dialogRunnable.clickListener.activity.mContext.getResources().getColor(R.color.colorReactionText) );

            // containsValue scans every user's reaction. For example, if this user moved from
            // heart to smile and another user still has heart, the heart icon stays visible.
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("thumb")){
                selectListener.dialogRunnable.clickListener.commentThumbIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("heart")){
                selectListener.dialogRunnable.clickListener.commentHeartIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("smile")){
                selectListener.dialogRunnable.clickListener.commentSmileIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("surprise")){
                selectListener.dialogRunnable.clickListener.commentSurpriseIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("sad")){
                selectListener.dialogRunnable.clickListener.commentSadIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("anger")){
                selectListener.dialogRunnable.clickListener.commentAngerIcon.setVisibility(View.GONE);
            }

        }
        else if(actionTag.equals("delete"))
        {
            // Delete: the uid is removed before the checks below, so this user's old reaction no
            // longer keeps its icon visible.
            selectListener.dialogRunnable.clickListener.reactionHashmap.remove(MainActivity.mUser.getUid());

            // Restores the tag icon and the grey label used when the user has no reaction.
            selectListener.dialogRunnable.clickListener.commentTagIcon.setImageResource( R.drawable.shout_react_h ) ;
            selectListener.dialogRunnable.clickListener.commentTagText.setTextColor( selectListener.dialogRunnable.clickListener.activity.mContext.getResources().getColor(R.color.colorGrey) );

            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("thumb")){
                selectListener.dialogRunnable.clickListener.commentThumbIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("heart")){
                selectListener.dialogRunnable.clickListener.commentHeartIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("smile")){
                selectListener.dialogRunnable.clickListener.commentSmileIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("surprise")){
                selectListener.dialogRunnable.clickListener.commentSurpriseIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("sad")){
                selectListener.dialogRunnable.clickListener.commentSadIcon.setVisibility(View.GONE);
            }
            if(!selectListener.dialogRunnable.clickListener.reactionHashmap.containsValue("anger")){
                selectListener.dialogRunnable.clickListener.commentAngerIcon.setVisibility(View.GONE);
            }

            // Example: " 1" becomes " 0", and at zero the icon hidden by the add branch is shown
            // again.
            tagCount-=1;
            selectListener.dialogRunnable.clickListener.commentTagCountText.setText(" "+String.valueOf(tagCount));
            if(tagCount==0)
            {
                selectListener.dialogRunnable.clickListener.commentFirstTagIcon.setVisibility(View.VISIBLE);
            }

        }

        // Runs for every action tag after the local views are updated; no listener waits on this
        // update.
        selectListener.dialogRunnable.clickListener.activity.fbPostDocumentReference.update("reactedDate", FieldValue.serverTimestamp());

    }
}
