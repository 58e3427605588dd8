/*
 * Holds the main profile reply in one object: balances, bonus timers, store offers, popup and
 * splash content, flags and game servers. valueOf(int) turns the code into a MainResponseCode.
 * Unset primitives read as 0 or false, while object and boxed fields stay null.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.SplashAction;
import java.util.List;

/** The player's profile: balance, bonuses, offers, popups and the game servers. */
public class MainResponse {

	public int code;
	public long general_uid;
	public String access_code;
	public String name;
	public int level;
	public int progress;
	public long chips;
	public long diamonds;
	public int gold_member;
	/**
	 * Boxed fields such as loyaltyLevel and isPalsUser let a caller tell "not set" apart from zero
	 * or false.
	 */
	public Integer loyaltyLevel;
	public int user_type_int;
	public int new_friend_requests;
	public int new_private_messages;
	public int social_gifts_counter;
	public int lucky_wheel_balance;
	public long lucky_wheel_cost_for_spinning;
	public int scratch_balance;
	public long hourly_bonus_next_global_time;
	public int hourly_bonus_row_claims;
	public long daily_bonus_next_global_time;
	public boolean acceptedGtc;
	public boolean acceptedProfiling;
	public int minBuyIn;
	public long gift_friends_interval;
	public long offline_instant_offer_interval;
	/**
	 * The Google and Amazon variants of each offer are separate fields, and either one may be
	 * null.
	 */
	public CheckoutPricePointResponse offline_instant_offer_chips_google;
	public CheckoutPricePointResponse offline_instant_offer_chips_amazon;
	public CheckoutPricePointResponse instant_offer_google;
	public CheckoutPricePointResponse instant_offer_amazon;
	public BundlePricePointResponse productBundleOffer;
	public Long purchaseStreakExpirationTimestamp;
	public UserPiggyBankDetails piggyBank;
	public SeasonalResourcesResponse seasonalResourcesResponse;
	public int show_popup;
	public String popup_text;
	public String splashUrl;
	public String splashButtonTitle;
	public SplashAction splashAction;
	public Boolean isPalsUser;
	public boolean feedfm_enabled;
	public boolean feedfm_privilege;
	public List<GameServerResponse> gameServersResponse;
	public int pic_version;
	public long banExpiresInMillis;
	public int update_version;
	public long vip_reward;
	/** Set by the app when the profile arrives. */
	public long my_timestamp;

	public enum MainResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		GENERAL_USER_NOT_FOUND,
		BANNED_USER,
		UNRECOGNIZED;

		/**
		 * 103 maps to BANNED_USER here, although other responses give it other meanings. Unlisted
		 * codes are UNRECOGNIZED.
		 */
		public static MainResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 201:
					return MISSING_FIELDS;
				case 101:
					return GENERAL_USER_NOT_FOUND;
				case 103:
					return BANNED_USER;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
