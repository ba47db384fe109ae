/* Stand-in for Google Play Billing Library's AcknowledgePurchaseParams (com.android.billingclient.api), written for this app:
   names the purchase to acknowledge by its token. */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String token) {
            purchaseToken = token;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // No token check here. Play Billing's build throws IllegalArgumentException when none
            // is set.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
