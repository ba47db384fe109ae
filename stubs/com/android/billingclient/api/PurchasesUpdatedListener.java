/* Stand-in for Google Play Billing Library's PurchasesUpdatedListener (com.android.billingclient.api), written for this app:
   told the outcome of a purchase flow. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
