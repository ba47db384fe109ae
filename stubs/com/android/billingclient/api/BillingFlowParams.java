/* Stand-in for Google Play Billing Library's BillingFlowParams (com.android.billingclient.api), written for this
   app: the products (and offer tokens) a purchase flow is started for. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<ProductDetailsParams> getProductDetailsParamsList() {
        return productDetailsParamsList;
    }

    public static class Builder {
        private final List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            productDetailsParamsList.clear();
            productDetailsParamsList.addAll(list);
            return this;
        }

        public BillingFlowParams build() {
            // No check here. Play Billing's build throws IllegalArgumentException when no product
            // is given.
            return new BillingFlowParams(new ArrayList<>(productDetailsParamsList));
        }
    }

    /** One product of the flow, with the offer token a subscription needs. */
    public static class ProductDetailsParams {
        private final ProductDetails productDetails;
        private final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        ProductDetails getProductDetails() {
            return productDetails;
        }

        public static class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails details) {
                productDetails = details;
                return this;
            }

            public Builder setOfferToken(String token) {
                offerToken = token;
                return this;
            }

            public ProductDetailsParams build() {
                // Neither value is checked here. Play Billing's build rejects a missing
                // ProductDetails, and, for a subscription, a missing offer token. The offer token
                // is kept but never read by this BillingClient.
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
