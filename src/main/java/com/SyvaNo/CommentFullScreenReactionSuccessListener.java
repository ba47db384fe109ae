/*
 * Applies a successful reaction write to the comment screen. ReactionSelectedListener builds it
 * with an action ("add", "change" or "delete") and the chosen reaction name. Through the
 * dialogRunnable and clickListener chain it reaches the shared reaction map keyed by user id, the
 * tag icon and text, the six small per-reaction icons, the count text and the first-reaction icon.
 * Each branch updates the map before the views, because the icon hiding reads the map. The count
 * text serves as the running total: it is read here and written back.
 */
package com.SyvaNo;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FieldValue;

/**
 * Runs after the reaction write succeeds. It brings the local map and the views in line with it
 * without reading the document back. The total is taken from the on-screen text, not from the map
 * size.
 */
class CommentFullScreenReactionSuccessListener implements OnSuccessListener<Void> {

    /**
     * The chain selectedListener.dialogRunnable.clickListener reaches the reaction map, the
     * reaction views and the screen that owns the post's document reference.
     */
    final ReactionSelectedListener selectedListener;
    /**
     * Compared with "add", "change" and "delete". Any other value updates nothing except the
     * post's reactedDate.
     */
    final String action;
    /**
     * The reaction name stored in the map for add and change, and the key used to pick icons.
     * Delete does not read it.
     */
    final String reaction;


    /**
     * Captures only the write's action and reaction. The map and views are reached when onSuccess
     * runs, not at construction.
     */
    CommentFullScreenReactionSuccessListener(ReactionSelectedListener selectedListener, String action, String reaction) {
	this.selectedListener = selectedListener;
	this.action = action;
	this.reaction = reaction;
	}

	/**
	 * Every branch ends by setting the post's reactedDate to the server's timestamp, not the
	 * device clock.
	 */
	@Override
	public void onSuccess(Void aVoid) {
	    // trim() strips the leading space, so " 3" parses as 3. Any other text in the count view
	    // throws NumberFormatException.
	    int totalReactionNum = Integer.parseInt(selectedListener.dialogRunnable.clickListener.reactionCountText.getText().toString().trim());
	    // A new user entry raises the total by one, for example " 2" to " 3". Since there is now
	    // at least one reaction, the empty-hand icon is hidden.
	    if (action.equals("add")){
        	// update the local map record
			selectedListener.dialogRunnable.clickListener.reactionMap.put(MainActivity.mUser.getUid(), reaction);
			// update the reaction tag and reaction icon display
			if (reaction.equals("thumb")){
			    // The big tag icon shows this user's choice. That reaction's small icon is shown
			    // because this user now holds it.
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_thumb);
				selectedListener.dialogRunnable.clickListener.thumbIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("heart")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_heart);
				selectedListener.dialogRunnable.clickListener.heartIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("smile")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_smile);
				selectedListener.dialogRunnable.clickListener.smileIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("surprise")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_surprise);
				selectedListener.dialogRunnable.clickListener.surpriseIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("sad")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_sad);
				selectedListener.dialogRunnable.clickListener.sadIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("anger")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_anger);
				selectedListener.dialogRunnable.clickListener.angerIcon.setVisibility(View.VISIBLE);
			}
			// The tag text takes the reaction colour while the current user has a reaction. The
			// delete branch turns it grey again.
			selectedListener.dialogRunnable.clickListener.reactionTagText.setTextColor(selectedListener.dialogRunnable.clickListener.screen.mContext.getResources().getColor(R.color.colorReactionText));
			// update the reaction number text
			totalReactionNum = totalReactionNum + 1;
			// A leading space is written back, in the format the trim() above expects; e.g. 3 is
			// written as " 3".
			selectedListener.dialogRunnable.clickListener.reactionCountText.setText(" " + String.valueOf(totalReactionNum));

			// reaction is added so first reaction empty hand icon can be hidden
			selectedListener.dialogRunnable.clickListener.firstTagIcon.setVisibility(View.GONE);
	    } else if (action.equals("change")){
	    	// Replacing this user's value leaves the total unchanged, because each user holds one
	    	// entry.
	    	selectedListener.dialogRunnable.clickListener.reactionMap.put(MainActivity.mUser.getUid(), reaction);
			// Icons are set as in the add branch. The old reaction's small icon stays visible
			// until the checks below.
			if (reaction.equals("thumb")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_thumb);
				selectedListener.dialogRunnable.clickListener.thumbIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("heart")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_heart);
				selectedListener.dialogRunnable.clickListener.heartIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("smile")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_smile);
				selectedListener.dialogRunnable.clickListener.smileIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("surprise")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_surprise);
				selectedListener.dialogRunnable.clickListener.surpriseIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("sad")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_sad);
				selectedListener.dialogRunnable.clickListener.sadIcon.setVisibility(View.VISIBLE);
			} else if (reaction.equals("anger")){
			    selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.reaction_anger);
				selectedListener.dialogRunnable.clickListener.angerIcon.setVisibility(View.VISIBLE);
			}
			// Set again here, since after a change the current user still has a reaction.
			selectedListener.dialogRunnable.clickListener.reactionTagText.setTextColor(selectedListener.dialogRunnable.clickListener.screen.mContext.getResources().getColor(R.color.colorReactionText));
			// hide the small icons of reactions no longer present in the local reaction map
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("thumb")){
				// containsValue runs after the put, so it is false only when no user holds that
				// reaction. E.g. thumb changed to heart, with no other thumb, hides thumbIcon. The
				// new reaction's icon is never hidden here, because it is in the map.
				selectedListener.dialogRunnable.clickListener.thumbIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("heart")){
				selectedListener.dialogRunnable.clickListener.heartIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("smile")){
				selectedListener.dialogRunnable.clickListener.smileIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("surprise")){
				selectedListener.dialogRunnable.clickListener.surpriseIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("sad")){
				selectedListener.dialogRunnable.clickListener.sadIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("anger")){
				selectedListener.dialogRunnable.clickListener.angerIcon.setVisibility(View.GONE);
			}
	    } else if (action.equals("delete")){
        	// remove the selected user's record from local reaction map first
        	selectedListener.dialogRunnable.clickListener.reactionMap.remove(MainActivity.mUser.getUid());

	    	// Returns to the default H icon and grey text, the same state
	    	// copyCommentLayoutContents shows when there is no reaction.
	    	selectedListener.dialogRunnable.clickListener.reactionTagIcon.setImageResource(R.drawable.shout_react_h);
			// Only this user's tag resets. Other users' reactions stay in the map and in the
			// count.
			selectedListener.dialogRunnable.clickListener.reactionTagText.setTextColor(selectedListener.dialogRunnable.clickListener.screen.mContext.getResources().getColor(R.color.colorGrey));
			// hide the small icons of reactions no longer present in the local reaction map
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("thumb")){
				// This check runs after the remove, so the deleted reaction's icon goes only when
				// no other user holds it. Icons for reactions others hold stay.
				selectedListener.dialogRunnable.clickListener.thumbIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("heart")){
				selectedListener.dialogRunnable.clickListener.heartIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("smile")){
				selectedListener.dialogRunnable.clickListener.smileIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("surprise")){
				selectedListener.dialogRunnable.clickListener.surpriseIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("sad")){
				selectedListener.dialogRunnable.clickListener.sadIcon.setVisibility(View.GONE);
			}
			if (!selectedListener.dialogRunnable.clickListener.reactionMap.containsValue("anger")){
				selectedListener.dialogRunnable.clickListener.angerIcon.setVisibility(View.GONE);
			}
			// update the reaction num
			totalReactionNum = totalReactionNum - 1;
			// e.g. " 1" becomes " 0", which brings the empty-hand icon back below.
			selectedListener.dialogRunnable.clickListener.reactionCountText.setText(" " + String.valueOf(totalReactionNum));
			// Back to zero reactions, so the empty-hand icon returns, as in the initial layout.
			if(totalReactionNum == 0){
				// show the reaction empty hand icon
				selectedListener.dialogRunnable.clickListener.firstTagIcon.setVisibility(View.VISIBLE);
			}
	    }

	    //update the reactedDate to nowtime
	    selectedListener.dialogRunnable.clickListener.screen.fbPostDocumentReference.update("reactedDate", FieldValue.serverTimestamp());
	}

}
