/*
 * Updates one post row after the reaction write has succeeded. The tag chosen by the click
 * listener picks the branch: add and change store the reaction under the current uid in the shared
 * uidReactionMap, and delete removes that uid. Each branch then sets the row's own reaction icon
 * and text color, shows or hides the per-type icons according to what the map still holds, and
 * adjusts the total label parsed from the row. Last, it stamps a server timestamp on reactedDate
 * through the document reference the click listener left on the manager.
 */
package com.SyvaNo;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FieldValue;

/**
 * Applies a confirmed reaction write to the row's icons, count and local uid map. It runs only
 * after the server accepts the write, so the row follows the stored data.
 */
class ShoutPostReactionSuccessListener implements OnSuccessListener<Void>{

    final ShoutPostReactionClickListener reactionClickListener;
    /**
     * One of add, change or delete. Any other value skips every branch and still updates
     * reactedDate.
     */
    final String finalActionTag;
    /**
     * The reaction the user tapped. The delete branch does not read it, because the removed value
     * is found by uid.
     */
    final String reaction;

    /**
     * Tag and reaction are captured when the write is sent, so the callback applies the values of
     * that write whenever it arrives.
     */
    ShoutPostReactionSuccessListener(ShoutPostReactionClickListener r, String actionTag, String reactionValue) {
        reactionClickListener = r;
        finalActionTag = actionTag;
        reaction = reactionValue;
    }

    /**
     * The count comes from the row's label and not from the server, so it moves by one from
     * whatever the row currently shows.
     */
    @Override
    public void onSuccess(Void aVoid) {
        // The label is written with a leading space, and trim removes it. A label that is not a
        // number throws NumberFormatException.
        int currCount = Integer.parseInt(reactionClickListener.viewHolder.shoutReactionTotalTagNum.getText().toString().trim());
        // Add raises the count by one and always shows the new reaction's icon, since this user
        // now holds it.
        if(finalActionTag.equals("add")){
            //put the action to the map field since addOnSuccess listener only triggered successfully
            //when a success feedback from server came.
            reactionClickListener.uidReactionMap.put(MainActivity.mUser.getUid(), reaction);
            // A reaction string matching none of these branches leaves the icons unchanged, while
            // the map and count still update.
            if(reaction.equals("thumb")){
                // shoutReactionIcon shows this user's own reaction. The per-type icon, here thumb,
                // marks that someone on the post holds that reaction, and the change and delete
                // branches hide it once the map no longer holds that value.
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_thumb);
                reactionClickListener.viewHolder.shoutThumbIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("heart")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_heart);
                reactionClickListener.viewHolder.shoutHeartIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("smile")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_smile);
                reactionClickListener.viewHolder.shoutSmileIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("surprise")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_surprise);
                reactionClickListener.viewHolder.shoutSurpriseIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("sad")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_sad);
                reactionClickListener.viewHolder.shoutSadIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("anger")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_anger);
                reactionClickListener.viewHolder.shoutAngerIcon.setVisibility(View.VISIBLE);
            }
            // The reacted text color stays until a delete, which restores colorMainActivityText.
            reactionClickListener.viewHolder.shoutReactionText.setTextColor(reactionClickListener.handler.manager.mContext.getResources().getColor(R.color.colorReactionText));

            //increase counts
            currCount+=1;
            // The leading space is part of the format, e.g. 3 is shown as " 3"; the parse above
            // trims it back.
            reactionClickListener.viewHolder.shoutReactionTotalTagNum.setText(" "+currCount);
            //hide default "be first one to react icon"
            reactionClickListener.viewHolder.shoutFirstTagIcon.setVisibility(View.GONE);
        }else if(finalActionTag.equals("change")){
            //put the action to the map field since addOnSuccess listener only triggered successfully
            //when a success feedback from server came.
            reactionClickListener.uidReactionMap.put(MainActivity.mUser.getUid(), reaction);
            // Change keeps the count as it is, because the user still has exactly one reaction.
            if(reaction.equals("thumb")){
                // Same mapping as in add. The old reaction's per-type icon is left as it is here
                // and is checked against the map below.
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_thumb);
                reactionClickListener.viewHolder.shoutThumbIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("heart")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_heart);
                reactionClickListener.viewHolder.shoutHeartIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("smile")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_smile);
                reactionClickListener.viewHolder.shoutSmileIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("surprise")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_surprise);
                reactionClickListener.viewHolder.shoutSurpriseIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("sad")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_sad);
                reactionClickListener.viewHolder.shoutSadIcon.setVisibility(View.VISIBLE);
            }else if(reaction.equals("anger")){
                reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.reaction_anger);
                reactionClickListener.viewHolder.shoutAngerIcon.setVisibility(View.VISIBLE);
            }
            // Change differs from add only in keeping the count and the first-reaction icon, and
            // in clearing per-type icons that no one holds any more.
            reactionClickListener.viewHolder.shoutReactionText.setTextColor(reactionClickListener.handler.manager.mContext.getResources().getColor(R.color.colorReactionText));


            // After this user's value is replaced, the old reaction's icon stays only if another
            // user still has it. For example, {a: heart, b: heart} with a changed to smile keeps
            // heart shown.
            if(!reactionClickListener.uidReactionMap.containsValue("thumb")){
                // The new reaction was put into the map above, so its own icon is never hidden
                // here. For example, {a: thumb} with a changed to heart leaves {a: heart}, so
                // thumb is hidden and heart stays.
                reactionClickListener.viewHolder.shoutThumbIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("heart")){
                reactionClickListener.viewHolder.shoutHeartIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("smile")){
                reactionClickListener.viewHolder.shoutSmileIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("surprise")){
                reactionClickListener.viewHolder.shoutSurpriseIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("sad")){
                reactionClickListener.viewHolder.shoutSadIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("anger")){
                // Every type is checked, not only the replaced one, so any icon that no user holds
                // is cleared as well.
                reactionClickListener.viewHolder.shoutAngerIcon.setVisibility(View.GONE);
            }

        }else if(finalActionTag.equals("delete")){
            //remove current user uid field from the Map to make sure UI update follows
            //server data storage.

            reactionClickListener.uidReactionMap.remove(MainActivity.mUser.getUid());

            // Back to the default icon and text color, because this user no longer has a reaction.
            reactionClickListener.viewHolder.shoutReactionIcon.setImageResource(R.drawable.shout_react_h);
            // Unlike add and change, delete leaves the per-type icons alone unless the checks
            // below find that value gone from the map.
            reactionClickListener.viewHolder.shoutReactionText.setTextColor(reactionClickListener.handler.manager.mContext.getResources().getColor(R.color.colorMainActivityText));

            // Each icon is hidden only when no remaining user holds that reaction, so the row
            // matches the map without this user.
            if(!reactionClickListener.uidReactionMap.containsValue("thumb")){
                // For example, {a: sad, b: sad} with a removed keeps sad shown. {a: sad} with a
                // removed leaves an empty map, so every check is true and all six icons are
                // hidden.
                reactionClickListener.viewHolder.shoutThumbIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("heart")){
                reactionClickListener.viewHolder.shoutHeartIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("smile")){
                reactionClickListener.viewHolder.shoutSmileIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("surprise")){
                reactionClickListener.viewHolder.shoutSurpriseIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("sad")){
                reactionClickListener.viewHolder.shoutSadIcon.setVisibility(View.GONE);
            }
            if(!reactionClickListener.uidReactionMap.containsValue("anger")){
                // The checks run before the count changes, so the icons follow the map even when
                // the parsed count disagrees with it.
                reactionClickListener.viewHolder.shoutAngerIcon.setVisibility(View.GONE);
            }

            //decrease counts
            currCount-=1;
            // For example, 1 becomes " 0", which brings back the first-reaction icon below.
            reactionClickListener.viewHolder.shoutReactionTotalTagNum.setText(" "+currCount);
            //show default "be first one to react icon"
            if(currCount==0){
                // Shown only at exactly zero.
                reactionClickListener.viewHolder.shoutFirstTagIcon.setVisibility(View.VISIBLE);
            }
        }
        //update reactedDate
        reactionClickListener.handler.manager.fbPostDocumentReference.update("reactedDate", FieldValue.serverTimestamp());
    }
}
