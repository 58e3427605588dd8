/*
 * Subtype of CheckoutPricePointResponse that adds no fields or behavior. Its constructor passes
 * all twelve values unchanged to the parent, so an Amazon price point can be stored wherever the
 * parent type is expected.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

public class AmazonCheckoutPricePointResponse extends CheckoutPricePointResponse {

	public AmazonCheckoutPricePointResponse(int id, int game_id, int game_sub_id, VirtualGoodType virtual_good_type, String mixed_price_point_id, int price_point_id, String description, float price, int value, int includes_bonus_value, int includes_bonus_percentage, int bonus_months_gold_membership) {
		super(id, game_id, game_sub_id, virtual_good_type, mixed_price_point_id, price_point_id, description, price, value, includes_bonus_value, includes_bonus_percentage, bonus_months_gold_membership);
	}	
		
}
