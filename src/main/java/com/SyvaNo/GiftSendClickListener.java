/*
 * Holds everything one gift send needs and starts it on a tap. onClick plays a click effect on the
 * send button and posts a GiftSendRunnable 220 ms later. That runnable and its success and failure
 * listeners read every field here through their clickListener reference. The six LinearLayout
 * options are told apart by their view tags. The two Firestore collections receive the gift record
 * and the receiver's counter, and backButton is clicked to close the window after a send starts.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.firestore.CollectionReference;

class GiftSendClickListener implements View.OnClickListener
     {
          final ImageView sendButton;
          final String dbUserId;
          final Activity mActivity;
          final Toast pToast;
          /**
           * Fixed when the listener is built; because the field is final, GiftSendRunnable always
           * sees the value from construction time.
           */
          final boolean isGiftSent;
          final LinearLayout thumb_up;
          final LinearLayout thumb_down;
          final LinearLayout medal_10;
          final LinearLayout medal_50;
          final LinearLayout medal_100;
          final LinearLayout coupon;
          final Context mContext;
          final String presenter;
          final CollectionReference dbDocCollection;
          final String docId;
          final CollectionReference dbUserCollection;
          /**
           * May be null; both result listeners check it before calling it.
           */
          final cwoodGlobalMethod.giftSentClickListener listener;
          final ImageView backButton;
     
          GiftSendClickListener(ImageView sendButton, String dbUserId, Activity mActivity, Toast pToast, boolean isGiftSent, LinearLayout thumb_up, LinearLayout thumb_down, LinearLayout medal_10, LinearLayout medal_50, LinearLayout medal_100, LinearLayout coupon, Context mContext, String presenter, CollectionReference dbDocCollection, String docId, CollectionReference dbUserCollection, cwoodGlobalMethod.giftSentClickListener listener, ImageView backButton)
          {
               this.sendButton = sendButton;
               this.dbUserId = dbUserId;
               this.mActivity = mActivity;
               this.pToast = pToast;
               this.isGiftSent = isGiftSent;
               this.thumb_up = thumb_up;
               this.thumb_down = thumb_down;
               this.medal_10 = medal_10;
               this.medal_50 = medal_50;
               this.medal_100 = medal_100;
               this.coupon = coupon;
               this.mContext = mContext;
               this.presenter = presenter;
               this.dbDocCollection = dbDocCollection;
               this.docId = docId;
               this.dbUserCollection = dbUserCollection;
               this.listener = listener;
               this.backButton = backButton;
          }
     
          @Override
          public void onClick(View v) {
               animateHelper.ClickIconScaleUpDownAlpha(sendButton, 0.7f, 1f, 10, 100);
     
               Runnable pRunnable = new GiftSendRunnable(this);
               // Runs the send on the send button's queue after the 220 ms delay rather than
               // inside onClick.
               sendButton.postDelayed(pRunnable, 220);
          }
     }
