package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingFlowParams (see BillingClient): the product a flow is for. */
public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return skuDetails == null ? null : skuDetails.getSku();
    }

    /** No subscription upgrade is ever made here, so there is no old SKU. */
    public String getOldSku() {
        return null;
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
