/*
 * Holds a result code and a list of Amazon price points, and converts them into the store-neutral
 * CheckoutPricePointsResponse so callers can handle them like another store's list.
 */
package com.brisaro.common.platform.responses;

import java.util.ArrayList;
import java.util.List;

public class AmazonCheckoutPricePointsResponse {	

	public int code;
	public List<AmazonCheckoutPricePointResponse> amazonCheckoutPricePointsResponse;
	
	/**
	 * A List of the subtype is not a List of CheckoutPricePointResponse under Java generics, so
	 * the elements are copied one by one into a new list. An empty source gives an empty list, and
	 * loyaltyLevelDetails stays null on the result.
	 */
	public CheckoutPricePointsResponse getCheckoutPricePointsResponse() {
		List<CheckoutPricePointResponse>  checkoutPricePointResponseList = new ArrayList<CheckoutPricePointResponse>();
		for(AmazonCheckoutPricePointResponse amazonCheckoutPricePointResponse : this.amazonCheckoutPricePointsResponse) {
			checkoutPricePointResponseList.add((CheckoutPricePointResponse)amazonCheckoutPricePointResponse);
		}
		return new CheckoutPricePointsResponse(this.code, checkoutPricePointResponseList);		
	}

	public enum AmazonCheckoutPricePointsResponseCode {
		
		SUCCESS,
		AUTHENTICATION_FAILED,
		MISSING_FIELDS,
		UNRECOGNIZED;
		
		/**
		 * Overloads the enum's built-in valueOf(String). Codes 200, 102 and 201 map to named
		 * cases, and any other code, such as 404, gives UNRECOGNIZED.
		 */
		public static AmazonCheckoutPricePointsResponseCode valueOf(int code) {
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
