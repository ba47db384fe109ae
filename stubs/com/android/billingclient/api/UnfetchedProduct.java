/* Stand-in for Google Play Billing Library's UnfetchedProduct (com.android.billingclient.api), written for this
   app: a product a details query could not return; this stand-in returns every product, so none is made. */
package com.android.billingclient.api;

public class UnfetchedProduct {
    private UnfetchedProduct() {
    }
}
