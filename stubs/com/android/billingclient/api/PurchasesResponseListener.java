/* Stand-in for Google Play Billing Library's PurchasesResponseListener (com.android.billingclient.api), written for this app:
   the answer to BillingClient.queryPurchasesAsync. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
