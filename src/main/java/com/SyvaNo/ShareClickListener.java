/*
 * Starts the share flow on a tap. It plays a click effect on the share view and posts a
 * ShareSlideOutRunnable 250 ms later. Together with ShareIntentRunnable, that runnable closes the
 * shared dialog and opens the system share chooser.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class ShareClickListener implements View.OnClickListener {
    final TextView actionShare;
    final ViewGroup vGroup;
    final Context mContext;
    final Activity mActivity;

    ShareClickListener(TextView actionShare, ViewGroup vGroup, Context mContext, Activity mActivity) {
        this.actionShare = actionShare;
        this.vGroup = vGroup;
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(actionShare, 0.7f, 1f, 20, 100);

        Runnable pRunnable = new ShareSlideOutRunnable(this);
        actionShare.postDelayed(pRunnable, 250);
    }
}
