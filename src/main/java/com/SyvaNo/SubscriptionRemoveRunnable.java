/*
 * Final step of closing the subscription panel, run after the slide-out delay: detaches the panel
 * view from the parent stored in the exit listener.
 */
package com.SyvaNo;

class SubscriptionRemoveRunnable implements Runnable
     {
          final SubscriptionSlideOutRunnable slideOutRunnable;
     
          SubscriptionRemoveRunnable(SubscriptionSlideOutRunnable slideOutRunnable)
          {
               this.slideOutRunnable = slideOutRunnable;
          }
     
          @Override
          public void run() {
               final SubscriptionExitClickListener exitClickListener = slideOutRunnable.exitClickListener;
     
               exitClickListener.grViewGroup.removeView(exitClickListener.subscription_text);
     
               // 화면 전환 후에 강제적으로 focus 를 준다.
               if(cwoodGlobalMethod.mDialogView !=null)
                    cwoodGlobalMethod.mDialogView.requestFocus();
          }
     }
