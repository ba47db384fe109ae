/* Stand-in for Google Play Billing Library's ConsumeResponseListener (com.android.billingclient.api), written for this app:
   the answer to BillingClient.consumeAsync, with the consumed purchase token. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
