package com.brisaro.common.platform.responses;

import java.util.List;

/** The purchase streak (mystery box): its steps and the player's place. */
public class PurchaseStreakDetails {

	public int currentStep;
	/**
	 * A primitive, so it is 0 when never set, unlike MainResponse's boxed
	 * purchaseStreakExpirationTimestamp.
	 */
	public long expirationTimestamp;
	public List<Step> steps;
	public CheckoutPricePointResponse amazonCheckoutPricePointResponse;
	public CheckoutPricePointResponse googleCheckoutPricePointResponse;

	/** One step of the streak. */
	public static class Step {
		public long amount;
	}
}
