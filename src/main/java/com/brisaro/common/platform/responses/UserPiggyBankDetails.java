package com.brisaro.common.platform.responses;

/** The piggy bank: what it holds and its price. */
public class UserPiggyBankDetails {

	/**
	 * currentAmountOfChips and resetTimestamp are boxed Longs that may be null, so check before
	 * unboxing.
	 */
	public Long currentAmountOfChips;
	public float price;
	public Long resetTimestamp;
	public int maxHands;
	public int handsPlayed;
	public CheckoutPricePointResponse amazonCheckoutPricePointResponse;
	public CheckoutPricePointResponse googleCheckoutPricePointResponse;
}
