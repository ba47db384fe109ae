/* Stand-in for Google Play Billing Library's ConsumeParams (com.android.billingclient.api), written for this app:
   names the purchase to consume by its token. */
package com.android.billingclient.api;

public class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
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

        public ConsumeParams build() {
            // No token check here. Play Billing's build throws IllegalArgumentException when none
            // is set.
            return new ConsumeParams(purchaseToken);
        }
    }
}
