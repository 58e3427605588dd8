/*
 * Store-neutral list of price points with a result code and optional loyalty level details. The
 * code and list are final, while loyaltyLevelDetails can be set after construction.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

public class CheckoutPricePointsResponse {	

	final public int code;
	final public List<CheckoutPricePointResponse> checkoutPricePointsResponse;
	public LoyaltyLevelDetails loyaltyLevelDetails;
		
	/**
	 * Package-private, so only classes in this package, such as the store-specific conversion
	 * methods, can create one.
	 */
	CheckoutPricePointsResponse(int code, List<CheckoutPricePointResponse> checkoutPricePointsResponse) {
		super();
		this.code = code;
		this.checkoutPricePointsResponse = checkoutPricePointsResponse;
	}	

	public enum CheckoutPricePointsResponseCode {
		
		SUCCESS,
		AUTHENTICATION_FAILED,
		MISSING_FIELDS,
		UNRECOGNIZED;
		
		/**
		 * Uses the same mapping as the store-specific enums: 200 is success, 102 is authentication
		 * failure, 201 is missing fields, and anything else is UNRECOGNIZED.
		 */
		public static CheckoutPricePointsResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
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
