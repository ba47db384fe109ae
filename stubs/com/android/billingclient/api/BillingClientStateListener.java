/* Stand-in for Google Play Billing Library's BillingClientStateListener (com.android.billingclient.api), written for this app:
   told how BillingClient.startConnection went. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
