package com.SyvaNo;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

class ReactionSelectedListener implements cwoodGlobalMethod.onReactionListener {

    final CommentFullScreenReactionDialogRunnable dialogRunnable;
    final String previousReaction;

    ReactionSelectedListener(CommentFullScreenReactionDialogRunnable dialogRunnable, String previousReaction) {
		this.dialogRunnable = dialogRunnable;
	this.previousReaction = previousReaction;
	}

	@Override
	public void onReactionClicked(String reaction) {
	    // store the user's reaction under its uid in the reactions map;
	    // choosing the same reaction again deletes it with FieldValue.delete()
	    final Map<String, Object> userReaction = new HashMap<>();
	    final String action;
	    // Choosing the current reaction again removes it, so one user holds at most one reaction.
	    if (reaction.equals(previousReaction)){
			userReaction.put(MainActivity.mUser.getUid(), FieldValue.delete());
			action = "delete";
	    } else {
			userReaction.put(MainActivity.mUser.getUid(), reaction);
	    	if (previousReaction != null){
				// something different from previous one
				action = "change";
	    	} else {
				// addition from no reaction
				action = "add";
	    	}
	    }

	    // Nested under "reactions" and written with merge, so only this user's key changes and
	    // other users' entries stay. For example, {"reactions": {uid: "heart"}} sets one key,
	    // while FieldValue.delete() removes just that key.
	    final Map<String, Object> commentMap = new HashMap<>();
	    commentMap.put("reactions", userReaction);
	    // update the collection
	    dialogRunnable.clickListener.collectionRef
				.document(dialogRunnable.clickListener.documentId)
				.set(commentMap, SetOptions.merge())
				.addOnSuccessListener(new CommentFullScreenReactionSuccessListener(this,action,reaction))
				.addOnFailureListener(new CommentFullScreenReactionFailureListener(this));
	}

}
