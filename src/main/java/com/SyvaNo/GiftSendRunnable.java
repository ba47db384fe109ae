/*
 * Validates and sends one gift for a post. The sender's uid must differ from dbUserId, and
 * isGiftSent must be false. The chosen option is the one whose view tag equals the selected
 * background drawable id, checked in a fixed order. Medal options need enough points and deduct
 * them first. The post document then gets lastReceivedGift with result listeners attached, and the
 * back button is clicked at once without waiting for the result. Each rejection shows a toast when
 * possible and returns.
 */
package com.SyvaNo;

import java.util.HashMap;
import java.util.Map;

class GiftSendRunnable implements Runnable
     {
          final GiftSendClickListener clickListener;
     
          GiftSendRunnable(GiftSendClickListener clickListener)
          {
               this.clickListener = clickListener;
          }
     
          @Override
          public void run()
          {
               // Stays empty only on paths that return before it is used; every branch that falls
               // through assigns it.
               String deliveryItem = "";
               // Amount added to the receiver's counter on success: 1 for thumb and coupon gifts,
               // and the medal value for medals.
               int incrementCount = 1;
     
               // Gifts to oneself are refused: when the signed-in uid equals dbUserId, the outer
               // else shows a toast and returns.
               if(!MainActivity.mUser.getUid().equals(clickListener.dbUserId))
               {
                    if(!clickListener.isGiftSent)
                    {
                         // The tag value that marks an option as chosen. Options are tested in the
                         // order thumb_up, thumb_down, medal_10, medal_50, medal_100, coupon, so
                         // the first match wins if several carry it.
                         final int SELECT = R.drawable.round_rec_for_shout_report_background_pastel_blue_select;
     
                         if(clickListener.thumb_up.getTag().equals(SELECT))
                         {
                              deliveryItem = "thumb_up";
                         }
                         else if(clickListener.thumb_down.getTag().equals(SELECT))
                         {
                              deliveryItem = "thumb_down";
                         }
                         else if(clickListener.medal_10.getTag().equals(SELECT))
                         {
                              // Example: with 30 points, medal_10 passes, but medal_50 is refused
                              // with a toast made of 50 followed by the medal and not-enough
                              // strings. Nothing is deducted on a refusal.
                              if(MainActivity.mFBUserCurrPoint < 10)
                              {
                                   if(!clickListener.mActivity.isFinishing())
                                   {
                                        if(clickListener.pToast != null)
                                        {
                                             clickListener.pToast.setText(10 + clickListener.mActivity.getString(R.string.medal) + clickListener.mActivity.getString(R.string.not_enough_medal));
                                             clickListener.pToast.show();
                                        }
                                   }
                                   return;
                              }
     
                              // 메달을 보내야 하므로 내 포인트를 차감한다.
                              MainActivity.mFBUserProfileMan.userPointDown(-10);
                              // The point deduction on the line above is made before the gift
                              // update is started; neither result listener changes points.
                              deliveryItem = "medal_10";
                              incrementCount = 10;
                         }
                         else if(clickListener.medal_50.getTag().equals(SELECT))
                         {
                              if(MainActivity.mFBUserCurrPoint < 50)
                              {
                                   if(!clickListener.mActivity.isFinishing())
                                   {
                                        if(clickListener.pToast != null)
                                        {
                                             clickListener.pToast.setText(50 + clickListener.mActivity.getString(R.string.medal) + clickListener.mActivity.getString(R.string.not_enough_medal));
                                             clickListener.pToast.show();
                                        }
                                   }
                                   return;
                              }
     
                              // 메달을 보내야 하므로 내 포인트를 차감한다.
                              MainActivity.mFBUserProfileMan.userPointDown(-50);
                              deliveryItem = "medal_50";
                              // Example: medal_50 sets incrementCount to 50, so on success the
                              // receiver's gift_medal field grows by 50.
                              incrementCount = 50;
                         }
                         else if(clickListener.medal_100.getTag().equals(SELECT))
                         {
                              if(MainActivity.mFBUserCurrPoint < 100)
                              {
                                   if(!clickListener.mActivity.isFinishing())
                                   {
                                        if(clickListener.pToast != null)
                                        {
                                             clickListener.pToast.setText(100 + clickListener.mActivity.getString(R.string.medal) + clickListener.mActivity.getString(R.string.not_enough_medal));
                                             clickListener.pToast.show();
                                        }
                                   }
                                   return;
                              }
     
                              // 메달을 보내야 하므로 내 포인트를 차감한다.
                              MainActivity.mFBUserProfileMan.userPointDown(-100);
                              deliveryItem = "medal_100";
                              incrementCount = 100;
                         }
                         else if(clickListener.coupon.getTag().equals(SELECT))
                         {
                              deliveryItem = "coupon";
                         }
                         else
                         {
                              // No option carries the selected tag: the user is asked to pick one,
                              // or the method just returns if the activity is finishing.
                              if(!clickListener.mActivity.isFinishing())
                              {
                                   if(clickListener.pToast != null)
                                   {
                                        String toastTxt = clickListener.mContext.getResources().getString(R.string.delivery_item_select);
                                        clickListener.pToast.setText(toastTxt);
                                        clickListener.pToast.show();
                                   }
                                   return;
                              }
                              else
                              {
                                   return;
                              }
                         }
     
                         /* Good : Gift Selected */
                         Map<String, String> giftMap = new HashMap<>();
                         // Single-entry map from the presenter key to the chosen item, for example
                         // presenter to medal_50.
                         giftMap.put(clickListener.presenter, deliveryItem);
     
                         // All medal sizes share one counter: medal_10 becomes gift_medal, while
                         // thumb_up becomes gift_thumb_up and coupon becomes gift_coupon.
                         String updateField = deliveryItem.contains("medal") ? "gift_medal" : "gift_"+deliveryItem;
     
                         final String finalDeliveryItem = updateField;
                         final int finalIncrementCount = incrementCount;
     
                         // The update is asynchronous; the lines below run right away, before
                         // either listener is called.
                         clickListener.dbDocCollection.document(clickListener.docId)
                                 .update("lastReceivedGift", giftMap)
                                 .addOnSuccessListener(new GiftSendSuccessListener(this, finalDeliveryItem, finalIncrementCount))
                                 .addOnFailureListener(new GiftSendFailureListener(this));
     
                         // 선물을 보낸 후 창을 닫는다.
                         ImageButtonClickListener.mProxyClickFlag = true;
                         // After mProxyClickFlag is set, performClick triggers the back button's
                         // own handler to close the window. Sound effects are switched off around
                         // the call so the programmatic click makes no sound, then restored.
                         clickListener.backButton.setSoundEffectsEnabled(false);
                         clickListener.backButton.performClick();
                         clickListener.backButton.setSoundEffectsEnabled(true);
                    }
                    else
                    {
                         // isGiftSent is true: only one gift per post is allowed, so a toast says
                         // so and nothing is sent.
                         if(!clickListener.mActivity.isFinishing())
                         {
                              if(clickListener.pToast != null)
                              {
                                   clickListener.pToast.setText("One post. One gift.");
                                   clickListener.pToast.show();
                              }
                         }
                         return;
                    }
               }
               else
               {
                    if(!clickListener.mActivity.isFinishing())
                    {
                         if(clickListener.pToast != null)
                         {
                              clickListener.pToast.setText("This post is yours. Not allowed.");
                              clickListener.pToast.show();
                         }
                    }
                    return;
               }
          }
     }
