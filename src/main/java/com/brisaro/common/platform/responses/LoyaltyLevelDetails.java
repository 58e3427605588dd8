/*
 * Holds one VIP level: its point thresholds, bonus boosts, hourly interval, store chips bonus and
 * a price point for each store.
 */
package com.brisaro.common.platform.responses;

/** One VIP level and what it gives. */
public class LoyaltyLevelDetails {

	public int id;
	public String name;
	public int pointsNeeded;
	public int pointsToUnlockVIPRepresentative;
	public int minPoints;
	public int maxPoints;
	public int dailyBonusBoostPercentage;
	public int hourlyBonusBoostPercentage;
	public int hourlyBonusIntervalInHours;
	public int storeChipsBonusPercentage;
	/**
	 * Either price point is null when it is not set.
	 */
	public CheckoutPricePointResponse amazonCheckoutPricePointResponse;
	public CheckoutPricePointResponse googleCheckoutPricePointResponse;
}
