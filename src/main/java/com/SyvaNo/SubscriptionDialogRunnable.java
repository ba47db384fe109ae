/*
 * Builds and shows the subscription text panel over the activity's content view. It inflates the
 * layout and, when each lookup succeeds, appends the formatted price of the first pricing phase of
 * the subscription product's first offer. It then adds the panel to the content view, starts
 * SlideInOut, requests focus and wires the exit button to a SubscriptionExitClickListener, which
 * later slides the panel out and removes it.
 */
package com.SyvaNo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

class SubscriptionDialogRunnable implements Runnable
     {
          final Activity mActivity;
     
          SubscriptionDialogRunnable(Activity mActivity)
          {
               this.mActivity = mActivity;
          }
     
          @Override
          public void run()
          {
               // android.R.id.content is the activity's content root; the panel is added as its
               // last child, above the existing layout.
               final ViewGroup grViewGroup = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
     
               View subscription_text = LayoutInflater.from(mActivity).inflate(R.layout.ad_remove_subscription_text, null);
               subscription_text.setTag("normal");
     
               BillingManager mBillMan = MainActivity.mBillMan;
     
               // Each null or empty check skips only the price text; the panel is still shown,
               // just without a price.
               if(mBillMan != null)
               {
                    ProductDetails pProductDetails = mBillMan.skuDetails_subscription_100;
     
                    if(pProductDetails != null)
                    {
                         List<ProductDetails.SubscriptionOfferDetails> subOfferDetails = pProductDetails.getSubscriptionOfferDetails();
     
                         if(subOfferDetails != null && !subOfferDetails.isEmpty())
                         {
                              ProductDetails.PricingPhases pPricingPhases = subOfferDetails.get(0).getPricingPhases();
     
                              if(!pPricingPhases.getPricingPhaseList().isEmpty())
                              {
                                   TextView subscription_price = subscription_text.findViewById(R.id.subscription_price);
                                   // append keeps the layout's existing text in front of the
                                   // formatted price.
                                   subscription_price.append(pPricingPhases.getPricingPhaseList().get(0).getFormattedPrice());
                              }
                         }
                    }
               }
     
              grViewGroup.addView(subscription_text);
               animateHelper.SlideInOut(subscription_text, true, 0, 500);
     
               subscription_text.requestFocus();
     
               final ImageView slideOutButton = subscription_text.findViewById(R.id.subscription_exit_button);
     
               slideOutButton.setOnClickListener(new SubscriptionExitClickListener(this, slideOutButton, subscription_text, grViewGroup));
          }
     }
