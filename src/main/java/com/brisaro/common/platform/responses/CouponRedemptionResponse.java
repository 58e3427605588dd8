/*
 * Holds the result of a coupon redemption: the chips, diamonds and tickets won, the tournament
 * type, and a code. valueOf(int) turns that code into the reason for success or failure.
 */
package com.brisaro.common.platform.responses;

/** What a redeemed coupon gave. */
public class CouponRedemptionResponse {

	public int code;
	public int wonChips;
	public int wonDiamonds;
	public int numberOfTickets;
	public int tournamentTypeId;

	public enum CouponRedemptionResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		GENERAL_USER_NOT_FOUND,
		INVALID_PROMO_CODE,
		EMAIL_DOESNT_EXIST,
		USED_PROMO_CODE,
		EXPIRED_PROMO_CODE,
		FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID,
		FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE,
		UNRECOGNIZED;

		/**
		 * Codes that are not listed fall to UNRECOGNIZED. For example, 102 is not mapped here,
		 * although some other responses treat it as an authentication failure.
		 */
		public static CouponRedemptionResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 201:
					return MISSING_FIELDS;
				case 101:
					return GENERAL_USER_NOT_FOUND;
				case 103:
					return INVALID_PROMO_CODE;
				case 104:
					return EMAIL_DOESNT_EXIST;
				case 105:
					return USED_PROMO_CODE;
				case 106:
					return EXPIRED_PROMO_CODE;
				case 107:
					return FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID;
				case 108:
					return FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
