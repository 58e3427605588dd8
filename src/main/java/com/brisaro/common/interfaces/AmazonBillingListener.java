package com.brisaro.common.interfaces;

/**
 * Listener that an Amazon billing implementation (AmazonBillingInterface) notifies.
 */
public interface AmazonBillingListener {
}
