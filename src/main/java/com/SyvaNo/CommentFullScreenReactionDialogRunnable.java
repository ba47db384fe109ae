/*
 * Opens the reaction picker for the current user from a ReactionClickListener's screen. The choice
 * goes to a ReactionSelectedListener, which holds both this runnable and the user's earlier
 * reaction.
 */
package com.SyvaNo;

class CommentFullScreenReactionDialogRunnable implements Runnable {

    final ReactionClickListener clickListener;


    CommentFullScreenReactionDialogRunnable(ReactionClickListener clickListener) {
	this.clickListener = clickListener;
	}

	@Override
	public void run() {
	    String previousReaction;
	    // Null means this user has not reacted. The value is kept so the choice can be sorted into
	    // add, change or delete.
	    previousReaction = (String)clickListener.reactionMap.get(MainActivity.mUser.getUid());
	    cwoodGlobalMethod.reactionDialog(clickListener.screen.mActivity, clickListener.screen.mContext, previousReaction, new ReactionSelectedListener(this, previousReaction));
	}

}
