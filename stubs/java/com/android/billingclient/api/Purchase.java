package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase (see BillingClient), read from the purchase JSON it is made
 * from. Only a test makes one (the store stand-in sells nothing).
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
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

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    /** 1 purchased, 2 pending, 0 anything else (the JSON's purchaseState is 0 purchased, 4 pending). */
    public int getPurchaseState() {
        switch (json.optInt("purchaseState", 1)) {
            case 0: return 1;
            case 4: return 2;
            default: return 0;
        }
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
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

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        /**
         * The billing result is dropped here, so unlike Play Billing's PurchasesResult there is no
         * getBillingResult or getResponseCode.
         */
        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
