/*
 * Firestore failure callback for the gift update started by GiftSendRunnable. It shows the
 * delivery-fail text on the shared toast while the activity is alive, then tells the optional
 * listener that the send failed.
 */
package com.SyvaNo;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class GiftSendFailureListener implements OnFailureListener
     {
          final GiftSendRunnable sendRunnable;
     
          GiftSendFailureListener(GiftSendRunnable sendRunnable)
          {
               this.sendRunnable = sendRunnable;
          }
     
          @Override
          public void onFailure(@NonNull Exception e)
          {
               final GiftSendClickListener clickListener = sendRunnable.clickListener;
     
               // The toast is skipped while the activity is finishing, but the listener below is
               // still called.
               if(!clickListener.mActivity.isFinishing())
               {
                    if(clickListener.pToast != null)
                    {
                         clickListener.pToast.setText(clickListener.mContext.getResources().getString(R.string.delivery_fail));
                         clickListener.pToast.show();
                    }
               }
     
               if(clickListener.listener != null)
               {
                    clickListener.listener.giftSentFailed();
               }
          }
     }
