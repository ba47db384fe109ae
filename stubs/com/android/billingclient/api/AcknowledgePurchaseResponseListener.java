/* Stand-in for Google Play Billing Library's AcknowledgePurchaseResponseListener (com.android.billingclient.api), written for this app:
   the answer to BillingClient.acknowledgePurchase. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
