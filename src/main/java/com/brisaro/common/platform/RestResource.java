/*
 * Maps each constant to a fixed string returned by getResource. Several constants share one
 * string, such as ROULETTE_DETAILS and $_DETAILS, or ROULETTE_RANKING and $_RANKING. Code that
 * maps a string back to a constant therefore cannot rely on the string being unique.
 */
package com.brisaro.common.platform;

public enum RestResource {

	/** The scheme every request URL starts with. */
	_URL_PREFIX("http://"),
	ACCOUNT("account"),
	
	//Roulette
	ROULETTE_DETAILS("roulette_details"),
	ROULETTE_TABLES("roulette_tables"), 
	ROULETTE_STATISTICS("roulette_statistics"), 
	ANDROID_C2DM("android_c2dm"), 
	GENERAL_USER("general_user"), 
	PUBLISH("publish"),
	REST_RESOURCE_ACCESS_CODE("access_code"),
	ROULETTE_GENERAL("roulette"),
	ROULETTE_RANKING("roulette_ranking"),
	GENERAL("general"),
	ROULETTE_TABLE_PLAYER("roulette_table_player"),
	VIRTUAL_GIFTS("virtual_gifts"),
	ROULETTE_VIRTUAL_GIFTS("roulette_virtual_gifts"),
	PAYPAL_PRICE_POINTS("paypal_price_points"),
	GOOGLE_CHECKOUT("google_checkout"),
	TAPJOY("tapjoy"),
	BANNER("banner"),
	FACEBO0OK("facebook"),
	AMAZON_CHECKOUT("amazon_checkout"),
	// The game's own resources ($ = this game: roulette)
	$("roulette"),
	$_DETAILS("roulette_details"),
	$_RANKING("roulette_ranking"),
	ONLINE_FRIENDS_AND_FAVORITES("online_friends_and_favorites"),
	ME("me"),
	PURCHASES("purchases"),
	POPUP_ITEMS("popup_items"),
	REWARDS("rewards"),
	LEADERBOARD("leaderboard"),
	BONUS("bonus"),
	REST_RESOURCE_RSOURCES("resources"),
	VIRTUAL_GIFTS_CATEGORY("category"),
	LUCKY_WHEEL("lucky_wheel"),
	ROULETTE_STRATEGY("roulette_strategy");
	
	/**
	 * Set once in the constructor and final, so each constant's string never changes.
	 */
	private final String resource;
	
	private RestResource(final String resource) {
		
		this.resource = resource;
	}
	
	public final String getResource() {
		
		return this.resource;
	}
}
