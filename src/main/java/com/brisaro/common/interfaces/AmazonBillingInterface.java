/*
 * Contract for a billing connection: connect and disconnect, add or remove listeners, and request
 * a purchase of a SKU.
 */
package com.brisaro.common.interfaces;

import android.content.Context;

public interface AmazonBillingInterface {
 
    void connect(Context context);

    void disconnect();

    void addListener(AmazonBillingListener listener);

    void removeListener(AmazonBillingListener listener);

    void requestPurchase(String sku, String developerPayload);
}
