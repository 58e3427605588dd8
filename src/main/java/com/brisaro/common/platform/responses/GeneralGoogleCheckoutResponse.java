/*
 * Holds the result of a reported purchase: the player's purchase count, the bought and bonus price
 * points, and a code that valueOf(int) maps.
 */
package com.brisaro.common.platform.responses;

/** The outcome of a reported store purchase. */
public class GeneralGoogleCheckoutResponse {

	public int code;
	public int total_number_of_purchases;
	/**
	 * Either price point stays null when it is not set.
	 */
	public CheckoutPricePointResponse purchasedGoogleCheckoutPricePoint;
	public CheckoutPricePointResponse bonusGoogleCheckoutPricePoint;

	public enum GeneralGoogleCheckoutResponseCode {

		SUCCESS,
		MAIN_API_CALL_OBJECT_IS_NOT_FOUND,
		PURCHASE_STATE_CHANGED_HAS_ALREADY_PROCESSED,
		AUTHENTICATION_FAILED,
		MISSING_FIELDS,
		UNRECOGNIZED;

		/**
		 * Unlisted codes, including the 0 an unset code holds, map to UNRECOGNIZED.
		 */
		public static GeneralGoogleCheckoutResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 101:
					return MAIN_API_CALL_OBJECT_IS_NOT_FOUND;
				case 103:
					return PURCHASE_STATE_CHANGED_HAS_ALREADY_PROCESSED;
				case 102:
					return AUTHENTICATION_FAILED;
				case 201:
					return MISSING_FIELDS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
