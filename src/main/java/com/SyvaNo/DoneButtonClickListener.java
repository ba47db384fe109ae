/*
 * Handles a tap on the dialog's done button. It plays a click effect on the button and posts a
 * DoneDismissRunnable 250 ms later. That runnable, and then DialogRemoveRunnable, read the
 * activity, context, listener, icon, nickname and parent view stored here through their back
 * references.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class DoneButtonClickListener implements View.OnClickListener
     {
          final TextView doneButton;
          final Activity mActivity;
          final Context mContext;
          final cwoodGlobalMethod.onUserProfileEditListener pUserProfileEditListener;
          final ImageView centerIcon;
          final EditText nickNameEditText;
          /**
           * Parent view from which DialogRemoveRunnable removes the shared dialog view.
           */
          final ViewGroup vGroup;
     
          DoneButtonClickListener(TextView doneButton, Activity mActivity, Context mContext, cwoodGlobalMethod.onUserProfileEditListener pUserProfileEditListener, ImageView centerIcon, EditText nickNameEditText, ViewGroup vGroup)
          {
               this.doneButton = doneButton;
               this.mActivity = mActivity;
               this.mContext = mContext;
               this.pUserProfileEditListener = pUserProfileEditListener;
               this.centerIcon = centerIcon;
               this.nickNameEditText = nickNameEditText;
               this.vGroup = vGroup;
          }
     
          @Override
          public void onClick(View v) {
               animateHelper.ClickIconScaleUpDownAlpha(doneButton, 0.7f, 1f, 20, 100);
     
               Runnable pRunnable = new DoneDismissRunnable(this);
               // Posting through the button's own message queue defers the close by 250 ms instead
               // of running it inside the click callback.
               doneButton.postDelayed(pRunnable, 250);
          }
     }
