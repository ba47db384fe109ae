/*
 * Middle step of closing the subscription panel: starts SlideInOut on it, then posts a
 * SubscriptionRemoveRunnable 520 ms later, past the 500 given to SlideInOut.
 */
package com.SyvaNo;

import android.os.Handler;

class SubscriptionSlideOutRunnable implements Runnable
     {
          final SubscriptionExitClickListener exitClickListener;
     
          SubscriptionSlideOutRunnable(SubscriptionExitClickListener exitClickListener)
          {
               this.exitClickListener = exitClickListener;
          }
     
          @Override
          public void run()
          {
               animateHelper.SlideInOut(exitClickListener.subscription_text, false, 0, 500);
     
               Handler pHandler = new Handler();
               pHandler.postDelayed(new SubscriptionRemoveRunnable(this), 520);
          }
     }
