/*
 * Firestore success callback for the lastReceivedGift update. It shows the delivery-success toast
 * while the activity is alive, increments the receiver's counter field in the user collection, and
 * then tells the optional listener that the send finished.
 */
package com.SyvaNo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FieldValue;

class GiftSendSuccessListener implements OnSuccessListener<Void>
     {
          final GiftSendRunnable sendRunnable;
          /**
           * Name of the field to increment, such as gift_medal or gift_coupon, as derived in
           * GiftSendRunnable.
           */
          final String finalDeliveryItem;
          final int finalIncrementCount;
     
          GiftSendSuccessListener(GiftSendRunnable sendRunnable, String finalDeliveryItem, int finalIncrementCount)
          {
               this.sendRunnable = sendRunnable;
               this.finalDeliveryItem = finalDeliveryItem;
               this.finalIncrementCount = finalIncrementCount;
          }
     
          @Override
          public void onSuccess(Void unused) {
               final GiftSendClickListener clickListener = sendRunnable.clickListener;
     
               if(!clickListener.mActivity.isFinishing())
               {
                    if(clickListener.pToast != null)
                    {
                         clickListener.pToast.setText(clickListener.mContext.getResources().getString(R.string.delivery_success));
                         clickListener.pToast.show();
                    }
               }
     
               // FieldValue.increment adds on the server, so gifts sent at the same time all
               // count; for example, medal_100 adds 100 to gift_medal. giftSentFinished is called
               // without waiting for this second update.
               clickListener.dbUserCollection.document(clickListener.dbUserId).update(finalDeliveryItem, FieldValue.increment(finalIncrementCount));
     
               if(clickListener.listener != null)
               {
                    clickListener.listener.giftSentFinished();
               }
          }
     }
