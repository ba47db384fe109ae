/* Stand-in for Google Play Billing Library's QueryPurchasesParams (com.android.billingclient.api), written for
   this app: the product type whose purchases are asked for. */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return productType;
    }

    public static class Builder {
        private String productType;

        private Builder() {
        }

        public Builder setProductType(String type) {
            productType = type;
            return this;
        }

        public QueryPurchasesParams build() {
            // No check here. Play Billing's build throws when no product type is set.
            return new QueryPurchasesParams(productType);
        }
    }
}
