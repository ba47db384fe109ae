/*
 * Exit step run for an ExitIconClickListener: it hides its screen's full-screen comment view with
 * a slide-out and hands itself to ExitRemoveViewRunnable for the follow-up step.
 */
package com.SyvaNo;

class CommentFullScreenExitSlideOutRunnable implements Runnable {

    final ExitIconClickListener listener;


    CommentFullScreenExitSlideOutRunnable(ExitIconClickListener listener) {
	this.listener = listener;
	}

	@Override
	public void run() {
	    // Removal is posted 400 ms later so it follows the 380 slide-out.
	    animateHelper.SlideInOut(listener.screen.mCommentCommentView, false, 0, 380);
	    listener.screen.mCommentCommentView.postDelayed(new ExitRemoveViewRunnable(this), 400);
	}

}
