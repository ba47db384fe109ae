/*
 * Turns the reaction picked in the dialog into a merged Firestore write on the comment document.
 * It also picks the action tag that ReactionSuccessListener applies to the views once the write
 * succeeds.
 */
package com.SyvaNo;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

class ReactionSelectListener implements cwoodGlobalMethod.onReactionListener {
    final ReactionDialogRunnable dialogRunnable;
    final String prevReaction;

    ReactionSelectListener(ReactionDialogRunnable dialogRunnable, String prevReaction)
    {
        this.dialogRunnable = dialogRunnable;
        this.prevReaction = prevReaction;
    }
    @Override
    public void onReactionClicked(final String reaction) {

        Map<String,Object> map = new HashMap<>();
        final String action;

        // Picking the same reaction again toggles it off. Otherwise a null prevReaction means add
        // and a non-null one means change; for example, previous heart and picked smile gives
        // change.
        if(reaction.equals(prevReaction))
        {//uid &  delete
            map.put(MainActivity.mUser.getUid(), FieldValue.delete());
            action = "delete";
        }
        else
        {//uid & reaction
            map.put(MainActivity.mUser.getUid(),reaction);
            action = (prevReaction != null)? "change": "add";
        }

        Map<String,Object> reactions = new HashMap<>();
        reactions.put("reactions",map);

        // SetOptions.merge merges the nested reactions map, so other users' keys survive and
        // FieldValue.delete removes only this user's key.
        dialogRunnable.clickListener.commentCollectionRef.document(dialogRunnable.clickListener.commentDocID).set(reactions, SetOptions.merge()).addOnSuccessListener(new ReactionSuccessListener(this,action,reaction)).addOnFailureListener(new ReactionFailureListener(this));

    }
}
