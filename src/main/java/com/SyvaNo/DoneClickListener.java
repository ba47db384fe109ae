/*
 * Starts the done chain for the reply editor. A tap disables the button and plays a press
 * animation. After 250 ms it posts DoneHideKeyboardRunnable, which hides the keyboard and slides
 * the editor out, and then DoneCallbackRunnable calls doneClicked.
 */
package com.SyvaNo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class DoneClickListener implements View.OnClickListener {

    final UserShoutCommentCommentFullScreen screen;
    final ImageView doneButton; 
    final UserShoutCommentCommentFullScreen.commentCommentResoureClickListener listener;
    final EditText editText;

    DoneClickListener(UserShoutCommentCommentFullScreen screen, ImageView doneButton, UserShoutCommentCommentFullScreen.commentCommentResoureClickListener listener, EditText editText) {
	this.screen = screen;
	this.doneButton = doneButton;
	this.listener = listener;
	this.editText = editText;
	}

	@Override
	public void onClick(View view) {
	    // Blocks repeat taps during the chain; only the screen's TextWatcher makes the button
	    // clickable again, on an edit that leaves 3 or more characters.
	    doneButton.setClickable(false);
	    animateHelper.ClickIconScaleUpDownAlpha(doneButton, 0.7f, 1.0f, 20, 100);
	    doneButton.postDelayed(new DoneHideKeyboardRunnable(this), 250);
	}

}
