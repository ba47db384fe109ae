/* Stand-in for Google Play Billing Library's Purchase (com.android.billingclient.api), written for this app: a
   purchase read from its JSON and signature. The stand-in BillingClient never makes one; only a test builds one
   and hands it to BillingClient.setTestPurchases. JSON keys read: "orderId", "packageName", "productIds" (array)
   or "productId", "purchaseTime" (ms), "purchaseState" (PurchaseState.PENDING for pending, anything else or
   missing counts as PURCHASED), "purchaseToken", "developerPayload", "acknowledged". */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    private boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
        this.acknowledged = json.optBoolean("acknowledged", false);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }
        return skus;
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        // Pending here only when the JSON holds 2. Play Billing's Purchase reads JSON value 4 as
        // pending, so JSON written for the real class reads as PURCHASED here.
        return json.optInt("purchaseState", PurchaseState.PURCHASED) == PurchaseState.PENDING
                ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void setAcknowledged() {
        // A real Purchase never changes after acknowledgement. Here the shared object flips, so
        // lists returned earlier by queryPurchasesAsync see it too.
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** States of a purchase. */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
