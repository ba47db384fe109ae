/* Stand-in for Google Play Billing Library's QueryProductDetailsParams (com.android.billingclient.api), written
   for this app: the products (id and type) whose details are asked for. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {
    private final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<Product> getProducts() {
        return products;
    }

    public static class Builder {
        private final List<Product> products = new ArrayList<>();

        private Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            products.clear();
            products.addAll(productList);
            return this;
        }

        public QueryProductDetailsParams build() {
            // No check here. Play Billing's build rejects an empty list or products of mixed
            // types.
            return new QueryProductDetailsParams(new ArrayList<>(products));
        }
    }

    /** One product asked for. */
    public static class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        String getProductId() {
            return productId;
        }

        String getProductType() {
            return productType;
        }

        public static class Builder {
            private String productId;
            private String productType;

            private Builder() {
            }

            public Builder setProductId(String id) {
                productId = id;
                return this;
            }

            public Builder setProductType(String type) {
                productType = type;
                return this;
            }

            public Product build() {
                // Nulls are kept here. Play Billing's build throws when the id or type is missing.
                return new Product(productId, productType);
            }
        }
    }
}
