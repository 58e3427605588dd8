/*
 * Holds a result code and a list of Google price points, and converts them into the store-neutral
 * CheckoutPricePointsResponse.
 */
package com.brisaro.common.platform.responses;

import java.util.ArrayList;
import java.util.List;

public class GoogleCheckoutPricePointsResponse {	

	public int code;
	public List<GoogleCheckoutPricePointResponse> googleCheckoutPricePointsResponse;
	
	/**
	 * Copies each element into a list typed by the parent class, because the generic list types
	 * cannot be assigned to each other. The result carries this.code and leaves
	 * loyaltyLevelDetails null.
	 */
	public CheckoutPricePointsResponse getCheckoutPricePointsResponse() {
		List<CheckoutPricePointResponse>  checkoutPricePointResponseList = new ArrayList<CheckoutPricePointResponse>();
		for(GoogleCheckoutPricePointResponse amazonCheckoutPricePointResponse : this.googleCheckoutPricePointsResponse) {
			checkoutPricePointResponseList.add((CheckoutPricePointResponse)amazonCheckoutPricePointResponse);
		}
		return new CheckoutPricePointsResponse(this.code, checkoutPricePointResponseList);		
	}

}
