/* Stand-in for Google Play Billing Library's BillingClient (com.android.billingclient.api), written for this app:
   no store is reached. Setup succeeds; product queries return the products as asked for, with no store price;
   the account owns nothing unless a test sets purchases with setTestPurchases; the purchase flow never buys
   (USER_CANCELED, or ITEM_ALREADY_OWNED for an owned product); acknowledge and consume answer OK. Every answer
   arrives on the main looper. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** Purchases the account owns, by product type; filled only by setTestPurchases. */
    private static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here, while Play Billing's builder keeps it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: replaces the purchases the account owns for productType (ProductType.INAPP or SUBS).
     * Call with no purchases to clear them.
     */
    public static void setTestPurchases(String productType, Purchase... purchases) {
        synchronized (ownedPurchases) {
            List<Purchase> list = new ArrayList<>();
            for (Purchase purchase : purchases) {
                list.add(purchase);
            }
            ownedPurchases.put(productType, list);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always reports OK, and the listener's onBillingServiceDisconnected is never called
        // by this stub.
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /** Answers with one ProductDetails for each product asked for. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProducts()) {
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        QueryProductDetailsResult result = new QueryProductDetailsResult(details, new ArrayList<UnfetchedProduct>());
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), result));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases;
        synchronized (ownedPurchases) {
            List<Purchase> owned = ownedPurchases.get(params.getProductType());
            purchases = owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned);
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * Never buys anything: the answer is ITEM_ALREADY_OWNED when a product in the flow is already owned, else
     * USER_CANCELED. The same result also goes to the PurchasesUpdatedListener, with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean owned = false;
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            if (item.getProductDetails() != null && isOwned(item.getProductDetails().getProductId())) {
                owned = true;
            }
        }
        BillingResult result = owned
                ? new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.")
                : new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled.");
        if (purchasesUpdatedListener != null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    /** Marks the owned purchase with this token as acknowledged and answers OK. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        synchronized (ownedPurchases) {
            for (List<Purchase> list : ownedPurchases.values()) {
                for (Purchase purchase : list) {
                    if (params.getPurchaseToken() != null && params.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                        purchase.setAcknowledged();
                    }
                }
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    /** Removes the owned purchase with this token (it can be bought again) and answers OK. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        synchronized (ownedPurchases) {
            for (List<Purchase> list : ownedPurchases.values()) {
                list.removeIf(purchase -> token != null && token.equals(purchase.getPurchaseToken()));
            }
        }
        mainHandler.post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token));
    }

    private static boolean isOwned(String productId) {
        synchronized (ownedPurchases) {
            for (List<Purchase> list : ownedPurchases.values()) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && purchase.getSkus().contains(productId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder() {
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            // The value is stored but never read, so pending-purchase settings change nothing in
            // this stub.
            pendingPurchasesParams = params;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no checks, while Play Billing's build throws IllegalArgumentException when
         * no PurchasesUpdatedListener is set or enablePendingPurchases was not called. A null
         * listener is therefore possible only in this stub.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Response codes of a BillingResult. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    /** Product types. */
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
