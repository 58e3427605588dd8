/*
 * Callback contract through which the billing lifecycle hands back purchase lists and billing
 * results.
 */
package com.brisaro.common.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/* 	Receives the results reported by BillingClientLifecycle.
 
 */
public interface BillingClientLifecycleListener {

    /**
     * Gets only non-null purchase lists.
     */
    void onPurchasesProcessed(List<Purchase> outPurchases);

    /**
     * Also receives every consume result, successful or not, with the purchase token as source.
     */
    void onBillingError(BillingResult billingResult, String source);

}
