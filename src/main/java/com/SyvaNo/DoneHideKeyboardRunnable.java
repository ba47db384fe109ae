/*
 * Middle step of the done chain: hides the keyboard, slides the editor view out over 380 ms, then
 * posts DoneCallbackRunnable 400 ms later so doneClicked runs after the slide.
 */
package com.SyvaNo;

class DoneHideKeyboardRunnable implements Runnable {

    final DoneClickListener clickListener;


    DoneHideKeyboardRunnable(DoneClickListener clickListener) {
	this.clickListener = clickListener;
	}

	@Override
	public void run() {
	    PlaceSearchActivity.hideKeyboard(clickListener.screen.mActivity, clickListener.screen.mContext);
	    animateHelper.SlideInOut(clickListener.screen.mCommentCommentView, false, 0, 380);
	    clickListener.screen.mCommentCommentView.postDelayed(new DoneCallbackRunnable(this), 400);
	}

}
