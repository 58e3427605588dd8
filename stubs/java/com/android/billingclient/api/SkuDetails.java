package com.android.billingclient.api;

/** Stand-in for Play Billing's SkuDetails (see BillingClient): the product a query asked for. */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
