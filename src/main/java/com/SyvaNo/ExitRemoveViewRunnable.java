/*
 * Exit step that reaches the screen and container through the slide-out runnable's listener and
 * detaches mCommentCommentView from that container.
 */
package com.SyvaNo;

// removes the slid-out editor view from its container
class ExitRemoveViewRunnable implements Runnable {

    final CommentFullScreenExitSlideOutRunnable slideOutRunnable;


    ExitRemoveViewRunnable(CommentFullScreenExitSlideOutRunnable slideOutRunnable) {
	this.slideOutRunnable = slideOutRunnable;
	}

	@Override
	public void run() {
	    slideOutRunnable.listener.container.removeView(slideOutRunnable.listener.screen.mCommentCommentView);
	}

}
