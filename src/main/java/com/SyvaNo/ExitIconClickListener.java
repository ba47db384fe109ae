/*
 * Handles the editor's exit icon: plays a press animation, then after 250 ms posts
 * CommentFullScreenExitSlideOutRunnable holding this listener, so later steps reach the screen and
 * the container. The screen's back-key hook also starts this through performClick.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ExitIconClickListener  implements View.OnClickListener {

    final UserShoutCommentCommentFullScreen screen;
    final ImageView exitIcon;
    final ViewGroup container;


    ExitIconClickListener  (UserShoutCommentCommentFullScreen screen, ImageView exitIcon, ViewGroup container) {
        this.screen = screen;
        this.exitIcon = exitIcon;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        animateHelper.ClickIconScaleUpDownAlpha(exitIcon, 0.7f, 1.0f, 20, 100);
	exitIcon.postDelayed(new CommentFullScreenExitSlideOutRunnable(this), 250);
    }

}
