/*
 * Sends the current user's reaction for one post. A tap compares the chosen reaction with the one
 * the user already had, builds a merge write that sets or deletes the user's key under reactions,
 * and passes the outcome to the success or failure listener. The action tag it picks tells the
 * success listener whether to add, change or remove the reaction on the row.
 */
package com.SyvaNo;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

class ShoutPostReactionClickListener implements cwoodGlobalMethod.onReactionListener{

    final ShoutPostPageHandler handler;
    /**
     * The reaction this user held when this listener was built; null means none.
     */
    final String prevReaction;
    final String docId;
    final UsersShoutPostPageAdapter.ShoutViewHolder viewHolder;
    /**
     * Raw map from user id to reaction for this post. It is shared with the success listener,
     * which changes it only after the write succeeds.
     */
    final Map uidReactionMap;

    ShoutPostReactionClickListener(ShoutPostPageHandler h, String r, String d, UsersShoutPostPageAdapter.ShoutViewHolder viewHolder, Map uidReactionMap) {
        handler = h;
        prevReaction = r;
        docId = d;
        this.viewHolder = viewHolder;
        this.uidReactionMap = uidReactionMap;
    }

    @Override
    public void onReactionClicked(final String reaction) {

        String actionTag; //add, change, delete

        //prepare nested reactions map, userId field (key) and its value (reaction)
        Map reactionsMap = new HashMap();
        // Tapping the reaction the user already has removes it. With the merge below,
        // FieldValue.delete() drops only this user's key from the nested map.
        if(reaction.equals(prevReaction)){ //delete current reaction
            //delete transaction
            reactionsMap.put(MainActivity.mUser.getUid(), FieldValue.delete());
            actionTag = "delete";
        }else{
            // A key holds one value, so this replaces any earlier reaction of the user instead of
            // adding a second one.
            reactionsMap.put(MainActivity.mUser.getUid(), reaction);
            // A null previous reaction means the user had none yet, so this is a first reaction.
            if(prevReaction!=null){
                actionTag = "change";
            }else{
                actionTag = "add";
            }
        }

        //set updating map
        final Map postGlobalMap = new HashMap();
        postGlobalMap.put("reactions", reactionsMap);

        // Kept on the manager because the success listener later uses it to set reactedDate. Merge
        // keeps the post's other fields and other users' reactions.
        handler.manager.fbPostDocumentReference = handler.manager.fbPostsCollectionRef.document(docId);
        //add or change reaction
        handler.manager.fbPostDocumentReference.set(postGlobalMap, SetOptions.merge())
                .addOnSuccessListener(new ShoutPostReactionSuccessListener(this,actionTag,reaction))
                .addOnFailureListener(new ShoutPostReactionFailureListener(this));
    }
}
