package com.brisaro.common.platform.responses;

import java.util.List;

/** The player's VIP level and points, and every level. */
public class VipLoyaltyResponse {

	public int code;
	public int loyaltyLevel;
	public long points;
	public int loyaltyLevelCompletionPercentage;
	/**
	 * Boxed and may be null; unboxing a null throws.
	 */
	public Integer minsToDowngrade;
	public List<LoyaltyLevelDetails> loyaltyLevelsDetails;
}
