/*
 * Handles the subscription panel's exit button. It plays a click effect and posts a
 * SubscriptionSlideOutRunnable 240 ms later. It keeps the panel view and its parent so that the
 * following runnables can slide the panel out and remove it.
 */
package com.SyvaNo;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class SubscriptionExitClickListener implements View.OnClickListener
     {
          final SubscriptionDialogRunnable subscriptionDialogRunnable;
          final ImageView slideOutButton;
          final View subscription_text;
          final ViewGroup grViewGroup;
     
          SubscriptionExitClickListener(SubscriptionDialogRunnable subscriptionDialogRunnable, ImageView slideOutButton, View subscription_text, ViewGroup grViewGroup)
          {
               this.subscriptionDialogRunnable = subscriptionDialogRunnable;
               this.slideOutButton = slideOutButton;
               this.subscription_text = subscription_text;
               this.grViewGroup = grViewGroup;
          }
     
          @Override
          public void onClick(View v)
          {
               animateHelper.ClickIconScaleUpDownAlpha(slideOutButton, 0.8f, 1f, 20, 100);
     
               Handler pHandler = new Handler();
               // The no-argument Handler binds to the looper of the calling thread, which is the
               // UI thread inside a click callback.
               pHandler.postDelayed(new SubscriptionSlideOutRunnable(this), 240);
          }
     }
