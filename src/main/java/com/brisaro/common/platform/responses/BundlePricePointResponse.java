package com.brisaro.common.platform.responses;

/** A bundle offer: its price point and what it holds. */
public class BundlePricePointResponse {

	public CheckoutPricePointResponse parentPricePoint;
	public CheckoutPricePointResponse chipsPricePoint;
	public CheckoutPricePointResponse diamondsPricePoint;
	/**
	 * Boxed, so an absent count stays null, while scratches falls to 0.
	 */
	public Integer luckyWheelSpins;
	public int scratches;
}
