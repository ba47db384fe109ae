/* Stand-in for Google Play Billing Library's ProductDetailsResponseListener (com.android.billingclient.api), written for this app:
   the answer to BillingClient.queryProductDetailsAsync. */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
