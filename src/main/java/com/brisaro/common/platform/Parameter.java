package com.brisaro.common.platform;

/**
 * Request parameter keys. Each constant carries the exact key string sent on the wire.
 */
public enum Parameter {
	
	UDID("udid"),
	USERNAME("username"),
	PASSWORD("password"),
	EMAIL("email"),
	PLATFORM("platform"),
	GAME_ID("game_id"),
	GAME_SUB_ID("game_sub_id"),
	GAME_VERSION_NAME("game_version_name"),
	GAME_VERSION_NUMBER("game_version_number"),
	GAME_PACKAGE("game_package"),
	API_VERSION_NAME("api_version_name"),
	API_VERSION_NUMBER("api_version_number"),
	ACCESS_TOKEN("access_token"),
	PAPAYA_UID("papaya_uid"),
	GENERAL_UID("general_uid"),
	ACCESS_CODE("access_code"),
	MODE("mode"),
	INAPP_NAME("inapp_name"),
	INAPP_AVATAR_ID("inapp_avatar_id"),
	SIZE("size"),
	AVATAR_ID("avatar_id"),
	REGISTRATION_ID("registration_id"),
	REGISTER("register"),
	CHIPS_BONUS("chips_bonus"),
	ADD_REMOVE_FAVORITE_ACTION("add_remove_favorite_action"),
	ADD_REMOVE_FRIEND_ACTION("add_remove_friend_action"),
	INDEX("index"),
	BATCH("batch"),
	ME("me"),
	MESSAGE("message"),
	THREAD_ID("thread_id"),
	GAME_MODE("game_mode"),
	TO_GENERAL_UIDS("to_general_uids"),
	TO_GENERAL_UID("to_general_uid"),
	TABLE_ID("table_id"),
	PRICE_POINT_ID("price_point_id"),
	VIRTUAL_GOOD_TYPE("virtual_good_type"),
	/**
	 * These keys use camelCase rather than snake_case. The strings must match the server's field
	 * names exactly, so do not normalize them.
	 */
	PURCHASESTATE("purchaseState"),
	PRODUCT_ID("productId"),
	ORDER_ID("orderId"),
	PURCHASE_TIME("purchaseTime"),
	DEVELOPER_PAYLOAD("developerPayload"),
	SIGNED_DATA("signedData"),
	SIGNATURE("signature"),
	F_UIDS("f_uids"),
	REFERRER_CODE("referrer_code"),
	AMAZON_UID("amazon_uid"),
	RECEIPT("receipt"),
	PRODUCTID("productId"),
	AID("aid"),
	SPY_FAILED("spy_failed"),
	STATUS("status"),
	STARS("stars"),
	SELECTIONS("selections"),
	COMMENT("comment"),
	HIDEVIPLEVEL("hideviplevel"),
	REDIRECT("redirect"),
	FRIENDS_GUIDS("friends_guids"),
	TO_GUID("to_guid"),
	THEME_ID("theme_id"),
	LEVEL("level"),
	DIAMONDS_BONUS("diamonds_bonus"),
	INSTALLED_GAMES("installed_games"),
	INSTALLED_NEW_GAMES("installed_new_games"),
	RETURN_FROM_IN_GAME("return_from_in_game"),
	NOT_SHOW_POPUP("not_show_popup"),
	NOT_SHOW_INSTANT_OFFER("not_show_instant_offer"),
	OM_ACTION("om_action"),
	OM_ACTION_CLS("om_action_cls"),
	AFFILIATED_USER_TOKEN("affiliated_user_token"),
	AFFILIATED_APPLICATION_TOKEN("affiliated_application_token"),
	COUNTRY_CODE("country_code"),
	TIMEZONE("timezone"),
	DEVICE_SCREEN_WIDTH("device_screen_width"),
	DEVICE_SCREEN_HEIGHT("device_screen_height"),
	GAME_SERVER_VERSION("game_server_version");
	
	private final String parameter;
	
	private Parameter(final String parameter) {
		
		this.parameter = parameter;
	}
	
	/**
	 * Returns the wire key, not name(), so a constant can be used directly as a key string.
	 * Example: GAME_ID gives "game_id".
	 */
	@Override
	public final String toString() {
		
		return this.parameter;
	}
}
