/*
 * Describes one purchasable price point with twelve final fields set by the constructor, plus
 * public mutable fields that the constructor leaves untouched. The store-specific subclasses reuse
 * this constructor unchanged.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

public class CheckoutPricePointResponse {

	final public int id;
	final public int game_id;
	final public int game_sub_id;
	final public VirtualGoodType virtual_good_type;
	final public String mixed_price_point_id;
	final public int price_point_id;
	final public String description;
	final public float price;
	final public int value;
	final public int includes_bonus_value;
	final public int includes_bonus_percentage;
	final public int bonus_months_gold_membership;
	/**
	 * These fields are not constructor arguments, so they keep Java defaults (0, or null for
	 * mysteryBonus) until something assigns them after construction.
	 */
	public long expires_in;
	public int price_point_type;
	public float xprice;
	public int loyalty_points;
	/**
	 * A boxed Long, unlike the other numeric fields, so it can be null and readers must check it
	 * before unboxing.
	 */
	public Long mysteryBonus;
	public int users_choice;
	public long extra_loyalty_chips;
	public int extra_loyalty_chips_percentage;
	public long amount;
	public int best_value;

	public CheckoutPricePointResponse(int id, int game_id, int game_sub_id, VirtualGoodType virtual_good_type, String mixed_price_point_id, int price_point_id, String description, float price, int value, int includes_bonus_value, int includes_bonus_percentage, int bonus_months_gold_membership) {
		super();
		this.id = id;
		this.game_id = game_id;
		this.game_sub_id = game_sub_id;
		this.virtual_good_type = virtual_good_type;
		this.mixed_price_point_id = mixed_price_point_id;
		this.price_point_id = price_point_id;
		this.description = description;
		this.price = price;
		this.value = value;
		this.includes_bonus_value = includes_bonus_value;
		this.includes_bonus_percentage = includes_bonus_percentage;
		this.bonus_months_gold_membership = bonus_months_gold_membership;
	}

}
