/*
 * Failure half of the reaction write's listener pair, built from the ReactionSelectedListener. It
 * keeps only that reference and ignores the exception it is given.
 */
package com.SyvaNo;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Does nothing on failure. The local map and the display change only on success, so they keep
 * their earlier state.
 */
class CommentFullScreenReactionFailureListener implements OnFailureListener {

    final ReactionSelectedListener selectedListener;


    CommentFullScreenReactionFailureListener(ReactionSelectedListener selectedListener) {
	this.selectedListener = selectedListener;
	}

	@Override
	public void onFailure(@NonNull Exception e) {
	}

}
