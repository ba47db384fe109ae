/*
 * Connects to Google Play Billing, fetches product details for five one-time products and one
 * subscription, and turns the purchases Play reports into entitlements. Those entitlements are
 * stored through SharedPreference and in static counters on ImageButtonClickListener and
 * MainActivity. Setup runs from the constructor: once the connection reports OK, it requests
 * product details, rebuilds entitlements from owned purchases and checks for long-pending ones.
 * New purchases arrive in onPurchasesUpdated and pass to handlePurchase, which records
 * entitlements and acknowledges them; medal products are credited through the user-profile store
 * and then consumed. Every successful acknowledge or consume re-runs
 * checkServerAndUpdatePurchases, so the stored entitlements are rebuilt from Play's list after
 * each change.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.google.common.collect.ImmutableList;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the BillingClient's purchases listener in the constructor, so the result of any
 * billing flow started through startPurchaseFlow comes back to onPurchasesUpdated on this same
 * object.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    /**
     * Built once in the constructor; every product query, purchase query, acknowledge, consume and
     * purchase launch in this class goes through this one client.
     */
    protected BillingClient mBillingClient;
    /**
     * Becomes true only when setup finishes with an OK response code, and becomes false again when
     * the service reports a disconnect.
     */
    protected boolean mIsServiceConnected;
    /**
     * Each of these stays null until its product-details query answers OK and lists the matching
     * product id. startPurchaseFlow returns without launching when handed null, so a purchase
     * attempted before the details arrive does nothing.
     */
    protected ProductDetails skuDetails_800;
    protected ProductDetails skuDetails_100;
    protected ProductDetails skuDetails_120;
    protected ProductDetails skuDetails_medal_100;
    protected ProductDetails skuDetails_medal_1000;
    protected ProductDetails skuDetails_subscription_100;

    /**
     * Age after which checkPurchasePending raises a notice for a purchase still pending: 1000 × 60
     * × 60 = 3,600,000 milliseconds.
     */
    private final long PURCHASE_PENDING_WAIT_TIME = 1000 * 60 * 60;  // 1 hour.

    // Define your in-app product ids.
    private String skuID_800 = "gr_ad_remove_800";
    private String skuID_100 = "gr_live_share_100";
    private String skuID_120 = "gr_live_share_120";
    private String skuID_medal_100 = "gr_medal_reward_100";
    private String skuID_medal_1000 = "gr_medal_reward_1000";
    private String skuID_subscription_100 = "gr_ad_remove_100_subscription";
    /**
     * A flag is true only when a purchase of that product passed the signature check and was in
     * PURCHASED state in the latest query. checkServerAndUpdatePurchases clears the five one-time
     * flags before its first query, and clears the subscription flag only later, inside the
     * one-time callback.
     */
    private boolean isSkuFlag_800, isSkuFlag_100, isSkuFlag_120, isSkuFlag_medal_100, isSkuFlag_medal_1000;
    private boolean isSkuFlag_subscription_100;

    private Activity mActivity;
    private Context mContext;

    /**
     * Static, so every BillingManager in the process shares it. It holds the token last passed to
     * updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay, which skips any call whose token
     * equals it. Only the immediately previous token is kept: with tokens A, B, A, the third call
     * is not skipped.
     */
    private static String mPrevPurchaseToken = "";

    /**
     * The Activity builds the client, launches purchase flows, supplies resources and hosts the
     * dialogs. The connection starts right here, so all setup work completes asynchronously after
     * the constructor has returned.
     */
    public BillingManager(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mIsServiceConnected = false;

        // Enabling pending one-time purchases means purchases can arrive in PENDING state.
        // handlePurchase and checkPurchasePending handle that state apart from PURCHASED.
        mBillingClient = BillingClient.newBuilder(mActivity)
           .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()) // Required to allow the purchase that takes place outside your app.
           .setListener(this)
           .build();
        // Everything that fills the product details or rebuilds entitlements at start-up is
        // chained from this setup callback, not run by the constructor itself.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Detail queries and purchase checks run only on an OK setup. On any other code,
                // the product details stay null and no entitlement is rebuilt until another path
                // calls checkServerAndUpdatePurchases.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;

                    QueryProductDetailsParams queryProductDetailsParams =
                       QueryProductDetailsParams.newBuilder()
                          .setProductList(
                             ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                   .setProductId(skuID_800)
                                   .setProductType(BillingClient.ProductType.INAPP)
                                   .build(),
                                QueryProductDetailsParams.Product.newBuilder()
                                   .setProductId(skuID_100)
                                   .setProductType(BillingClient.ProductType.INAPP)
                                   .build(),
                                QueryProductDetailsParams.Product.newBuilder()
                                   .setProductId(skuID_120)
                                   .setProductType(BillingClient.ProductType.INAPP)
                                   .build(),
                                QueryProductDetailsParams.Product.newBuilder()
                                   .setProductId(skuID_medal_100)
                                   .setProductType(BillingClient.ProductType.INAPP)
                                   .build(),
                                QueryProductDetailsParams.Product.newBuilder()
                                   .setProductId(skuID_medal_1000)
                                   .setProductType(BillingClient.ProductType.INAPP)
                                   .build()
                             )
                          )
                          .build();

                    // Results are matched to fields by product id, not by list position, so the
                    // order of the returned list does not matter. An id the response leaves out
                    // keeps its field null.
                    mBillingClient.queryProductDetailsAsync(
                       queryProductDetailsParams,
                       new ProductDetailsResponseListener() {
                           @Override
                           public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                                @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                               if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                   // Each returned product is compared with every one-time id in
                                   // turn; a product id matching none of the five is ignored.
                                   for (ProductDetails productDetails: queryProductDetailsResult.getProductDetailsList()) {
                                       String pid = productDetails.getProductId();
                                       if (skuID_800.equals(pid)) {
                                           skuDetails_800 = productDetails;
                                       }
                                       else if (skuID_100.equals(pid)) {
                                           skuDetails_100 = productDetails;
                                       }
                                       else if (skuID_120.equals(pid)) {
                                           skuDetails_120 = productDetails;
                                       }
                                       else if (skuID_medal_100.equals(pid)) {
                                           skuDetails_medal_100 = productDetails;
                                       }
                                       else if (skuID_medal_1000.equals(pid)) {
                                           skuDetails_medal_1000 = productDetails;
                                       }
                                   }

                                   for (UnfetchedProduct unfetchedProduct: queryProductDetailsResult.getUnfetchedProductList()) {
                                   }
                               }
                           }
                       }
                    );

                    // A second request, of type SUBS, reuses the variable. Both requests are in
                    // flight at once and their callbacks may arrive in either order, since neither
                    // waits for the other.
                    queryProductDetailsParams =
                       QueryProductDetailsParams.newBuilder()
                          .setProductList(
                             ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                   .setProductId(skuID_subscription_100)
                                   .setProductType(BillingClient.ProductType.SUBS)
                                   .build()
                             )
                          )
                          .build();

                    mBillingClient.queryProductDetailsAsync(
                       queryProductDetailsParams,
                       new ProductDetailsResponseListener() {
                           @Override
                           public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                                @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                               if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                   // Only the single subscription id is looked for; any other
                                   // product in this response is ignored.
                                   for (ProductDetails productDetails: queryProductDetailsResult.getProductDetailsList()) {
                                       String pid = productDetails.getProductId();
                                       if (skuID_subscription_100.equals(pid)) {
                                           skuDetails_subscription_100 = productDetails;
                                       }
                                   }

                                   for (UnfetchedProduct unfetchedProduct: queryProductDetailsResult.getUnfetchedProductList()) {
                                   }
                               }
                           }
                       }
                    );

                    // Check purchases from server.
                    checkServerAndUpdatePurchases();
                    // Starts right after the entitlement rebuild is started, not after it
                    // finishes; each method issues its own independent purchase queries.
                    checkPurchasePending();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes here; the client and the product details already fetched
                // are kept.
                mIsServiceConnected = false;
            }
        });
    }

    protected void onResume() {
    }

    /**
     * Shows the ad-removal dialog and recreates the activity only when the bottom banner has been
     * initialised and the stored ad-removal value equals the purchased value parsed from
     * R.string.gr_inapp_purchase_800. The read falls back to 555 when nothing is stored. It runs
     * on the UI thread after every call of updatePurchasesToDevice.
     */
    private void checkAdRemovePurchaseForReboot() {
        if ((MainActivity.admobBottomBannerAdInitFlag) &&
            (SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, 555, 5) == Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)))) {
            // Skipped while the activity is finishing, so no dialog is shown over a closing window
            // and no recreate is requested for it.
            if (!mActivity.isFinishing()) {
                Boolean isShownFlag = false;

                isShownFlag = cwoodGlobalMethod.isShownFlag;
                cwoodGlobalMethod.infoDialogIndex(
                   mActivity,
                   mContext,
                   R.string.ad_remove_purchase_title,
                   R.string.ad_remove_purchase_content,
                   new cwoodGlobalMethod.infoDialogClickListener() {
                       @Override
                       public void clickFinished() {
                           // Recreation happens only once the user dismisses the dialog, through
                           // its click callback.
                           mActivity.recreate();
                       }
                   });
            }
        }
    }

    /**
     * Checks one-time and subscription purchases. For each one still PENDING and older than
     * PURCHASE_PENDING_WAIT_TIME, it shows a notice; dismissing the notice consumes that purchase
     * token. Example: a purchase made 90 minutes ago gives 5,400,000 > 3,600,000 and gets the
     * notice, while one made 30 minutes ago gives 1,800,000 and is left alone. Each qualifying
     * purchase opens its own dialog.
     */
    private void checkPurchasePending() {
        mBillingClient.queryPurchasesAsync(
           QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
           new PurchasesResponseListener() {
               @Override
               public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                   // check billingResult
                   // process returned purchase list
                   if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchaseList != null) {
                       for (final Purchase purchase: purchaseList) {
                           if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                               long CurrSysTimeMS = System.currentTimeMillis();
                               if ((CurrSysTimeMS - purchase.getPurchaseTime()) > PURCHASE_PENDING_WAIT_TIME) {
                                   // Alert user the purchase is pending over certain hours.
                                   cwoodGlobalMethod.infoDialogIndex(
                                      mActivity,
                                      mContext,
                                      R.string.purchase_pending_notice_title,
                                      R.string.purchase_pending_notice_content,
                                      new cwoodGlobalMethod.infoDialogClickListener() {
                                          @Override
                                          public void clickFinished() {
                                              ConsumeParams consumeParams =
                                                 ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();
                                              // Consumption is requested only after the user
                                              // closes the dialog. A successful consume reaches
                                              // consumeListener, which rebuilds all entitlements
                                              // from Play.
                                              mBillingClient.consumeAsync(consumeParams, consumeListener);
                                          }
                                      });
                               }
                           }
                       }
                   } else {
                       billingResult.getResponseCode();
                   }
               }
           }
        );

        // Subscription.
        mBillingClient.queryPurchasesAsync(
           QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
           new PurchasesResponseListener() {
               @Override
               public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                   // check billingResult
                   // process returned purchase list
                   if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchaseList != null) {
                       for (final Purchase purchase: purchaseList) {
                           // Same age rule as the one-time branch, applied to the subscription
                           // purchase list.
                           if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                               long CurrSysTimeMS = System.currentTimeMillis();
                               if ((CurrSysTimeMS - purchase.getPurchaseTime()) > PURCHASE_PENDING_WAIT_TIME) {
                                   // Alert user the purchase is pending over certain hours.
                                   cwoodGlobalMethod.infoDialogIndex(
                                      mActivity,
                                      mContext,
                                      R.string.purchase_pending_notice_title,
                                      R.string.purchase_pending_notice_content,
                                      new cwoodGlobalMethod.infoDialogClickListener() {
                                          @Override
                                          public void clickFinished() {
                                              ConsumeParams consumeParams =
                                                 ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();
                                              mBillingClient.consumeAsync(consumeParams, consumeListener);
                                          }
                                      });
                               }
                           }
                       }
                   } else {
                       billingResult.getResponseCode();
                   }
               }
           }
        );
    }

    /**
     * Rebuilds every entitlement flag from Play's current list of owned purchases, then stores the
     * result with updatePurchasesToDevice. The subscription query starts inside the one-time
     * callback, so the two run in sequence and updatePurchasesToDevice sees both sets of flags. It
     * still runs when either query fails; in that case the affected flags stay false, and so do
     * flags for purchases that fail the signature check.
     */
    private void checkServerAndUpdatePurchases() {
        // Reset purchase flags
        isSkuFlag_800 = false;
        isSkuFlag_100 = false;
        isSkuFlag_120 = false;
        isSkuFlag_medal_100 = false;
        isSkuFlag_medal_1000 = false;

        mBillingClient.queryPurchasesAsync(
           QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
           new PurchasesResponseListener() {
               @Override
               public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                   // check billingResult
                   // process returned purchase list
                   if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchaseList != null) {
                       int size = purchaseList.size();
                       for (Purchase purchase: purchaseList) {
                           // A purchase that fails the signature check is skipped before any flag
                           // is set or any medal credit is made.
                           if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                               // Invalid purchase, ignore it.
                               continue;
                           }
                           List<String> skuList = purchase.getSkus();
                           int purchaseState = purchase.getPurchaseState();
                           // A purchase can list several product ids, so each product is tested on
                           // its own rather than with else-if. Only PURCHASED counts, so a PENDING
                           // purchase leaves its flag false.
                           if (skuList.contains(skuID_800) && (purchaseState == Purchase.PurchaseState.PURCHASED)) {
                               isSkuFlag_800 = true;
                           }
                           if (skuList.contains(skuID_100) && (purchaseState == Purchase.PurchaseState.PURCHASED)) {
                               isSkuFlag_100 = true;
                           }
                           if (skuList.contains(skuID_120) && (purchaseState == Purchase.PurchaseState.PURCHASED)) {
                               isSkuFlag_120 = true;
                           }
                           // Medal products are credited and consumed from here too, so a medal
                           // purchase still owned at start-up gets processed. When this rebuild
                           // follows handlePurchase's acknowledgement of the same medal purchase,
                           // the token check in the called method skips the second credit.
                           if (skuList.contains(skuID_medal_100) && (purchaseState == Purchase.PurchaseState.PURCHASED)) {
                               isSkuFlag_medal_100 = true;

                               // Update entitlement in server, and sent consume request.
                               updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay(purchase, 100);
                           }
                           if (skuList.contains(skuID_medal_1000) && (purchaseState == Purchase.PurchaseState.PURCHASED)) {
                               isSkuFlag_medal_1000 = true;

                               // Update entitlement in server, and sent consume request.
                               updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay(purchase, 1000);
                           }

                           Objects.toString(purchase.getSkus());
                           purchase.getPurchaseToken();
                           purchase.getPurchaseTime();
                           purchase.getPurchaseState();
                       }
                   } else {
                       billingResult.getResponseCode();
                   }

                   // Update subscription entitlement.
                   isSkuFlag_subscription_100 = false;
                   mBillingClient.queryPurchasesAsync(
                      QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                      new PurchasesResponseListener() {
                          @Override
                          public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                              // check billingResult
                              // process returned purchase list
                              if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchaseList != null) {
                                  int size = purchaseList.size();
                                  for (Purchase purchase: purchaseList) {
                                      if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                          // Invalid purchase, ignore it.
                                          continue;
                                      }
                                      List<String> skuList = purchase.getSkus();
                                      int purchaseState = purchase.getPurchaseState();
                                      if (skuList.contains(skuID_subscription_100) && (purchaseState == Purchase.PurchaseState.PURCHASED)) {
                                          isSkuFlag_subscription_100 = true;
                                      }
                                  }
                              } else {
                                  billingResult.getResponseCode();
                              }

                              // Store the entitlements on the device.
                              updatePurchasesToDevice();
                          }
                      }
                   );
               }
           }
        );
    }

    /**
     * Handles one purchase delivered by onPurchasesUpdated. A PURCHASED purchase writes the
     * entitlement for each product id it lists, then is acknowledged if Play has no
     * acknowledgement recorded yet. A PENDING purchase only shows a notice, and any other state is
     * ignored. The one-time 800 product and the subscription both write the same ad-removal value.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            purchase.toString();
            // Invalid purchase, ignore it.
            return;
        }

        // Purchase successful
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Each branch below tests the list on its own, so a purchase listing several ids
            // grants each of them.
            List<String> skuList = purchase.getSkus();

            if (skuList.contains(skuID_800)) {
                // User did in-app for 'remove ad' of 800 times.
                ImageButtonClickListener.clickCount_inApp800 = Integer.parseInt(
                   mActivity.getResources().getString(R.string.gr_inapp_purchase_800));
                SharedPreference.write(SharedPreference.GR_AD_REMOVE_800, ImageButtonClickListener.clickCount_inApp800, 5);
            }

            if (skuList.contains(skuID_100)) {
                // User did in-app for live share of 100 times.
                ImageButtonClickListener.clickCount_inApp100 = Integer.parseInt(
                   mActivity.getResources().getString(R.string.gr_inapp_purchase_100));
                SharedPreference.write(SharedPreference.GR_LIVE_SHARE_100, ImageButtonClickListener.clickCount_inApp100, 5);
            }

            if (skuList.contains(skuID_120)) {
                // User did in-app for live share of 120 times.
                ImageButtonClickListener.clickCount_inApp120 = Integer.parseInt(
                   mActivity.getResources().getString(R.string.gr_inapp_purchase_120));
                SharedPreference.write(SharedPreference.GR_LIVE_SHARE_120, ImageButtonClickListener.clickCount_inApp120, 5);
            }

            // Medal credit requires MainActivity.mFBUserProfileMan to exist; when it is null, this
            // call neither credits nor consumes the purchase, though it is still acknowledged
            // below.
            if (skuList.contains(skuID_medal_100) && (MainActivity.mFBUserProfileMan != null)) {
                // User did in-app for 100 medal points purchase.
                // Update entitlement in server, and sent consume request.
                updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay(purchase, 100);
            }

            if (skuList.contains(skuID_medal_1000) && (MainActivity.mFBUserProfileMan != null)) {
                // User did in-app for 1,000 medal points purchase.
                // Update entitlement in server, and sent consume request.
                updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay(purchase, 1000);
            }

            if (skuList.contains(skuID_subscription_100)) {
                // Subscription removes ads the same way as the 800 in-app item.
                ImageButtonClickListener.clickCount_inApp800 = Integer.parseInt(
                   mActivity.getResources().getString(R.string.gr_inapp_purchase_800));
                SharedPreference.write(SharedPreference.GR_AD_REMOVE_800, ImageButtonClickListener.clickCount_inApp800, 5);
            }

            // Acknowledgement is separate from consumption. A successful acknowledgement reaches
            // acknowledgeListener, which re-runs checkServerAndUpdatePurchases and rewrites the
            // stored entitlements from Play's list.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acParams = AcknowledgePurchaseParams.newBuilder()
                   .setPurchaseToken(purchase.getPurchaseToken())
                   .build();
                mBillingClient.acknowledgePurchase(acParams, acknowledgeListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Here you can confirm to the user that they've started the pending
            // purchase, and to complete it, they should follow instructions that are
            // given to them.
            if (!mActivity.isFinishing()) {
                // Only a notice is shown for a pending purchase; no entitlement is written and
                // nothing is acknowledged until Play reports it as PURCHASED.
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.purchase_pending_title, R.string.purchase_pending_content);
            }
        }
    }

    /*
     *Update medal point in FB database.
     *Remove the purchase from Google Play.
     */
    private void updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay(final Purchase purchase, final int medal_total)
    {
        String purchaseToken = purchase.getPurchaseToken();
        long purchaseTime = purchase.getPurchaseTime();

        // Update entitlement in server, and sent consume request.
        String purchaseEventIndex = purchase.getPurchaseToken();
        // A token equal to the one last handled returns at once. This keeps handlePurchase and the
        // rebuild triggered by its acknowledgement from crediting the same purchase twice. The
        // token is recorded before the delayed work runs, so a failed database update still blocks
        // another attempt with that token until a different token has been handled.
        if (mPrevPurchaseToken.equals(purchaseEventIndex)) {
            return;
        }
        mPrevPurchaseToken = purchaseEventIndex;

        // Append the purchased medal points based on medal_total.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after posting, on the looper of the thread that created the
                // Handler. The in-memory total is raised by medal_total before the database call;
                // for example, 250 becomes 350 for the 100-point product.
                MainActivity.mFBUserCurrPoint = MainActivity.mFBUserCurrPoint + medal_total;
                MainActivity.mFBUserProfileMan.userPurchasePointFBUpdate(medal_total, new FirebaseDBUserProfile.billManUpdateListener() {
                    @Override
                    public void userPurchaseMedalPointFBUpdateSucceed() {
                        // The purchase is consumed only after the database update reports success,
                        // so after a failure it stays owned in Play. The confirmation dialog is
                        // posted to the UI thread because this callback's thread is set by the
                        // user-profile store.
                        ConsumeParams consumeParams =
                           ConsumeParams.newBuilder()
                              .setPurchaseToken(purchase.getPurchaseToken())
                              .build();
                        mBillingClient.consumeAsync(consumeParams, consumeListener);

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mActivity.isFinishing()) {
                                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.medal_100_purchase_title, R.string.medal_100_purchase_content);
                                }
                            }
                        });
                    }

                    @Override
                    public void userPurchaseMedalPointFBUpdateFailed() {
                    }
                });
            }
        }, 1000);
    }

    /**
     * Turns the flags into stored counts: an owned product stores the value parsed from its
     * resource string, anything else stores 555. Ad removal counts as owned when either the
     * one-time 800 product or the subscription is owned. Example: isSkuFlag_800 false and
     * isSkuFlag_subscription_100 true give !false && !true = false, so the purchased value is
     * stored. Each count goes both to the static field and to SharedPreference.
     */
    private void updatePurchasesToDevice() {
        int clickCount_inApp800, clickCount_inApp100, clickCount_inApp120;

        clickCount_inApp800 = ((!isSkuFlag_800 && !isSkuFlag_subscription_100) == true) ?
           555 :
           (Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)));
        clickCount_inApp100 = ((isSkuFlag_100 == false)) ?
           (555) :
           (Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_100)));
        clickCount_inApp120 = ((isSkuFlag_120 == false)) ?
           (555) :
           (Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_120)));

        ImageButtonClickListener.clickCount_inApp800 = clickCount_inApp800;
        SharedPreference.write(SharedPreference.GR_AD_REMOVE_800, ImageButtonClickListener.clickCount_inApp800, 5);
        ImageButtonClickListener.clickCount_inApp100 = clickCount_inApp100;
        SharedPreference.write(SharedPreference.GR_LIVE_SHARE_100, ImageButtonClickListener.clickCount_inApp100, 5);
        ImageButtonClickListener.clickCount_inApp120 = clickCount_inApp120;
        SharedPreference.write(SharedPreference.GR_LIVE_SHARE_120, ImageButtonClickListener.clickCount_inApp120, 5);

        /* Ad removal not purchased: use the ad-free session count instead. */
        if (ImageButtonClickListener.clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800))) {
            ImageButtonClickListener.clickCount_inApp800 = MainActivity.mADFreeSessionNum;
        }

        // Posted to the UI thread because the check may open a dialog and recreate the activity.
        // Since it reads the value just stored, its condition can hold only when ad removal is
        // owned.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkAdRemovePurchaseForReboot();
            }
        });
    }

    /**
     * Checks a purchase's JSON and signature with BillingSecurity.verifyPurchase against the key
     * in R.string.gr_inapp_purchase_license_key. If the key still contains the marker text, it
     * throws a RuntimeException instead of returning, and that exception leaves whichever purchase
     * callback made the call. An IOException from the check counts as invalid and returns false.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Some sanity checks to see if the developer (that's you!) really did copy-paste yours in
        if (mActivity.getResources().getString(R.string.gr_inapp_purchase_license_key).contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your " + "app's public key at : BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            return BillingSecurity.verifyPurchase(
               mActivity.getResources().getString(R.string.gr_inapp_purchase_license_key), signedData, signature);
        } catch (IOException e) {
            e.toString();
            return false;
        }
    }

    /**
     * Shared by every acknowledgement made in handlePurchase. Only an OK result triggers a
     * rebuild; any other code is dropped here.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the acknowledge operation.
                checkServerAndUpdatePurchases();
            }
        }
    };


    /**
     * Receives the outcome of each billing flow. Only an OK code with a non-null list processes
     * purchases. A user cancel is ignored, and ITEM_ALREADY_OWNED shows a dialog while the
     * activity is still open. This method never rebuilds entitlements itself; that follows from
     * the acknowledge and consume callbacks.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchaseList) {
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
           && purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The ITEM_ALREADY_OWNED response code indicates that the user already owns the product.
            String debugMessage = billingResult.getDebugMessage();
            int responseCode = billingResult.getResponseCode();
            if (!mActivity.isFinishing()) {
                cwoodGlobalMethod.infoDialog(
                   mActivity, mContext, R.string.item_already_owned_title, R.string.item_already_owned_content);
            }
        } else {
            // Handle any other error codes.
            billingResult.getResponseCode();
        }
    }


    /**
     * Used by every consume in this class: medal credit, the pending-purchase notice and
     * removeAllPurchasesForTestOnly. Each OK result starts a full checkServerAndUpdatePurchases,
     * so consuming several purchases starts one rebuild per purchase, each resetting and
     * recomputing the shared flags.
     */
    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the consume operation.
                checkServerAndUpdatePurchases();
            } else {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
            }
        }
    };

    /**
     * Queries one-time and subscription purchases and sends a consume request for every purchase
     * returned, whatever its state or signature. Each successful consume then re-runs
     * checkServerAndUpdatePurchases through consumeListener.
     */
    protected void removeAllPurchasesForTestOnly() {
        mBillingClient.queryPurchasesAsync(
           QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
           new PurchasesResponseListener() {
               @Override
               public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                   // check billingResult
                   // process returned purchase list
                   if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchaseList != null) {
                       int size = purchaseList.size();

                       for (Purchase purchase: purchaseList) {
                           purchase.getPurchaseState();

                           Objects.toString(purchase.getSkus());

                           purchase.getDeveloperPayload();
                           purchase.getOrderId();
                           purchase.getOriginalJson();
                           purchase.getPackageName();
                           purchase.getPurchaseToken();
                           purchase.getSignature();
                           purchase.getPurchaseTime();

                           ConsumeParams consumeParams =
                              ConsumeParams.newBuilder()
                                 .setPurchaseToken(purchase.getPurchaseToken())
                                 .build();

                           mBillingClient.consumeAsync(consumeParams, consumeListener);
                       }
                   } else {
                       billingResult.getResponseCode();
                   }
               }
           }
        );

        // Subscription.
        mBillingClient.queryPurchasesAsync(
           QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
           new PurchasesResponseListener() {
               @Override
               public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                   // check billingResult
                   // process returned purchase list
                   if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchaseList != null) {
                       int size = purchaseList.size();

                       for (Purchase purchase: purchaseList) {
                           purchase.getPurchaseState();

                           Objects.toString(purchase.getSkus());

                           purchase.getDeveloperPayload();
                           purchase.getOrderId();
                           purchase.getOriginalJson();
                           purchase.getPackageName();
                           purchase.getPurchaseToken();
                           purchase.getSignature();
                           purchase.getPurchaseTime();

                           ConsumeParams consumeParams =
                              ConsumeParams.newBuilder()
                                 .setPurchaseToken(purchase.getPurchaseToken())
                                 .build();

                           mBillingClient.consumeAsync(consumeParams, consumeListener);
                       }
                   } else {
                       billingResult.getResponseCode();
                   }
               }
            }
        );
    }

    /**
     * Launches the Play purchase sheet for one product; the outcome arrives later in
     * onPurchasesUpdated rather than as a return value. A product with subscription offers is sent
     * with the token of its first listed offer, and a product without offers is sent with no
     * token.
     */
    protected void startPurchaseFlow(ProductDetails skuDetails) {
        if (skuDetails == null) {
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
        // retrieve a value for "offerToken" of the available offers
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
        // Example: skuDetails_subscription_100 with two offers launches with the offer at index 0.
        // A one-time product such as skuDetails_800 has no subscription offers, so it takes the
        // else branch.
        if ((offerDetails != null) && !offerDetails.isEmpty()) {
            productDetailsParamsList.add(
               BillingFlowParams.ProductDetailsParams.newBuilder()
                  .setProductDetails(skuDetails)
                  .setOfferToken(offerDetails.get(0).getOfferToken())
                  .build()
            );
        } else {
            productDetailsParamsList.add(
               BillingFlowParams.ProductDetailsParams.newBuilder()
                  .setProductDetails(skuDetails)
                  .build()
            );
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
           .setProductDetailsParamsList(productDetailsParamsList)
           .build();

        // Launch the billing flow.
        mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

}
