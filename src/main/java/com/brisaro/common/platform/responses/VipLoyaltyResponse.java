package com.brisaro.common.platform.responses;

import java.util.List;

/** The player's VIP level and points, and every level. */
public class VipLoyaltyResponse {

	public int code;
	public int loyaltyLevel;
	public long points;
	public int loyaltyLevelCompletionPercentage;
	public Integer minsToDowngrade;
	public List<LoyaltyLevelDetails> loyaltyLevelsDetails;

	public enum VipLoyaltyResponseCode {

		SUCCESS,
		AUTHENTICATION_FAILED,
		UNRECOGNIZED;

		public static VipLoyaltyResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 102:
					return AUTHENTICATION_FAILED;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
