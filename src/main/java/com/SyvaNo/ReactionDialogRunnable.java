/*
 * Runs after the reaction block's click animation: it reads the current user's existing reaction
 * from the shared map and opens the reaction dialog with a listener bound to that reaction.
 */
package com.SyvaNo;

class ReactionDialogRunnable implements Runnable {
    final ReactionTagClickListener clickListener;
    ReactionDialogRunnable(ReactionTagClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        String prevReaction = (String) clickListener.reactionHashmap.get(MainActivity.mUser.getUid());

        cwoodGlobalMethod.reactionDialog(clickListener.activity.mActivity, clickListener.activity.mContext,
                prevReaction, new ReactionSelectListener(this,prevReaction));
    }
}
