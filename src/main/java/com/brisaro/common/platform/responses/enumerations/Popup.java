/*
 * Lists popup kinds, each tied to a fixed numeric id, and offers static helpers that convert
 * between those ids and deep-link keywords, description text and link Uris. The ids run from 0 to
 * 36 in declaration order, then jump to 9901 and 9999, so lookups go by id value, never by
 * ordinal. The same thirteen popups are handled by getDescription, getFromString, getIdToString
 * and getWEBURLorAPPURI, with matching keywords, so getFromString(getIdToString(id)) returns id
 * for each of them. A newly linkable popup has to be added to all four if-chains.
 */
package com.brisaro.common.platform.responses.enumerations;

import android.net.Uri;

import java.util.Locale;

import com.brisaro.common.CommonApplication;

import unnamed.StringIds;

@SuppressWarnings("WeakerAccess")
public enum Popup {
	
	/**
	 * NONE is the fallback that fromId returns for any unknown id.
	 */
	NONE (0),
	DAILY_BONUS (1),
	SCRATCH (2),
	SOCIAL_GIFTS (3),
    LEADERBOARD (4),
	WEEKLY_DRAW (5),
	LAUNCH (6),
	INVITE_FRIENDS (7),
	FACEBOOK_CONNECT (8),
	FACEBOOK_PAGE_LIKE (9),
	LUCKY_WHEEL (10),
	PLAY_LIVE_TUTORIAL (11),
	HOURLY_BONUS_TUTORIAL (12),
	OFFER (13),
	VIP_INVITE (14),
	BUY_DIALOG (15),
	SOCIAL_DIALOG (16),
	USER_PROFILE (17),
	ONLINE_FRIENDS (18),
	PLAY_LIVE (19),
	ROULETTE_EXPLORE_STRATEGIES (20),
	POKER_PLAY_LIVE_OMAHA (21),
	BJ_HEADSUP (22),
	REDEEM_COUPONS (23),
	INTERSTITIAL (24),
	OM_CHIPS_DIAMONDS (25),
	EMAIL_UNSUBSCRIBE (26),
	REVIEW_GAME(27),
	VIP_TUTORIAL(28),
	TOURNAMENT_TUTORIAL(29),
	OM_CAMPAIGN_ASSET(30),
	GTC (31),
	PROFILING (32),
	PROFILING_WITH_PUSH (33),
    AGE_VERIFICATION(34),
    LEAGUES_REWARD(35),
    PRODUCT_BUNDLE(36),
	/**
	 * These two ids sit far outside the contiguous range; fromId(9901) still finds EXPLORE_TABLES
	 * because it compares ids, not positions.
	 */
	EXPLORE_TABLES (9901),
	LOCAL_NOTHING_TO_DO (9999);
	
	/**
	 * Numeric id used by every lookup in this enum.
	 */
	private final int id;
	
	Popup(int id) {
		this.id = id;
	}
	
	/**
	 * Returns a new array each call listing every constant in declaration order, the same set as
	 * values(), but it is maintained by hand and must be extended when a constant is added.
	 */
	@SuppressWarnings("unused")
	public static Popup[] getAll() {
		return new Popup[] { NONE, DAILY_BONUS, SCRATCH, SOCIAL_GIFTS,
                LEADERBOARD, WEEKLY_DRAW, LAUNCH, INVITE_FRIENDS,
                FACEBOOK_CONNECT, FACEBOOK_PAGE_LIKE, LUCKY_WHEEL,
                PLAY_LIVE_TUTORIAL, HOURLY_BONUS_TUTORIAL, OFFER,
                VIP_INVITE, BUY_DIALOG, SOCIAL_DIALOG, USER_PROFILE,
                ONLINE_FRIENDS, PLAY_LIVE, ROULETTE_EXPLORE_STRATEGIES,
                POKER_PLAY_LIVE_OMAHA, BJ_HEADSUP, REDEEM_COUPONS,
                INTERSTITIAL, OM_CHIPS_DIAMONDS, EMAIL_UNSUBSCRIBE, REVIEW_GAME,VIP_TUTORIAL,TOURNAMENT_TUTORIAL,OM_CAMPAIGN_ASSET,GTC,PROFILING, PROFILING_WITH_PUSH,AGE_VERIFICATION,LEAGUES_REWARD,PRODUCT_BUNDLE,EXPLORE_TABLES,LOCAL_NOTHING_TO_DO};
	}

	/**
	 * Linear scan over values(); an unmatched id such as 37 yields NONE, so a caller cannot tell
	 * an unknown id from a real 0.
	 */
	public static Popup fromId(final int id) {

		for(Popup p : values()) {
			if(id == p.getId()) return p;
		}

		return NONE;

	}

    /**
     * Starts from the descriptionPrefix string resource and appends a fixed English suffix for the
     * thirteen linkable popups; any other id, for example 0, returns the prefix alone. For 2 the
     * result is the prefix followed by " - Scratch n Match, Scratch tickets and win free chips".
     */
    public static String getDescription(int santaTipDropID) {
        String start = CommonApplication.getInstance().getString(StringIds.descriptionPrefix);
        if(santaTipDropID == Popup.SCRATCH.getId()) {
            return start + " - Scratch n Match, Scratch tickets and win free chips";
        } else if(santaTipDropID == Popup.SOCIAL_GIFTS.getId()) {
            return start + " - Social Gifts, invite friends and earn free chips";
        } else if(santaTipDropID == Popup.LEADERBOARD.getId()) {
            return start + " - Leaderboards, compete against the best and win big prizes";
        } else if(santaTipDropID == Popup.LUCKY_WHEEL.getId()) {
            return start + " - Lucky Scratch, spin and win free chips";
        } else if(santaTipDropID == Popup.BUY_DIALOG.getId()) {
            return start + " - Buy now and win extra chips";
        } else if(santaTipDropID == Popup.OFFER.getId()) {
            return start + " - Amazing offers";
        } else if(santaTipDropID == Popup.SOCIAL_DIALOG.getId()) {
            return start + " - Send messages to your friends, invite friends and earn chips";
        } else if(santaTipDropID == Popup.USER_PROFILE.getId()) {
            return start + " - Build your Avatar, choose your Hero";
        } else if(santaTipDropID == Popup.PLAY_LIVE.getId()) {
            return start + " - Play Live";
        } else if(santaTipDropID == Popup.ROULETTE_EXPLORE_STRATEGIES.getId()) {
            return start + " - Roulette Strategies, choose the best strategies and Win More ";
        } else if(santaTipDropID == Popup.POKER_PLAY_LIVE_OMAHA.getId()) {
            return start + " - Omaha Hold’em, Play Omaha Poker";
        } else if(santaTipDropID == Popup.BJ_HEADSUP.getId()) {
            return start + " - Play Heads Up, beat the best and Win the Prize";
        } else if(santaTipDropID == Popup.REDEEM_COUPONS.getId()) {
            return start + " - Free coupons, redeem your code and earn free chips";
        }
        return start;
    }

    /**
     * Matches a deep-link keyword without regard to case and returns the popup id, or -1, which is
     * not an id of any constant. A null deepLink throws NullPointerException at the first line.
     */
    public static int getFromString(String deepLink){
        // Uppercasing with Locale.ROOT keeps the match independent of the device language, so
        // "luckyWheel" becomes "LUCKYWHEEL" and maps to 10.
        deepLink = deepLink.toUpperCase(Locale.ROOT);
        if(deepLink.toUpperCase().compareTo("SCRATCH") == 0){
            return Popup.SCRATCH.getId();
        } else if(deepLink.toUpperCase().compareTo("GIFTS") == 0) {
            return Popup.SOCIAL_GIFTS.getId();
        } else if(deepLink.toUpperCase().compareTo("LEADERBOARD") == 0) {
            return Popup.LEADERBOARD.getId();
        } else if(deepLink.toUpperCase().compareTo("LUCKYWHEEL") == 0) {
            return Popup.LUCKY_WHEEL.getId();
        } else if(deepLink.toUpperCase().compareTo("CHIPS") == 0) {
            return Popup.BUY_DIALOG.getId();
        } else if(deepLink.toUpperCase().compareTo("OFFER") == 0) {
            return Popup.OFFER.getId();
        } else if(deepLink.toUpperCase().compareTo("SOCIAL") == 0) {
            return Popup.SOCIAL_DIALOG.getId();
        } else if(deepLink.toUpperCase().compareTo("PROFILE") == 0) {
            return Popup.USER_PROFILE.getId();
        } else if(deepLink.toUpperCase().compareTo("PLAYLIVE") == 0) {
            return Popup.PLAY_LIVE.getId();
        } else if(deepLink.toUpperCase().compareTo("STRATEGIES") == 0) {
            return Popup.ROULETTE_EXPLORE_STRATEGIES.getId();
        } else if(deepLink.toUpperCase().compareTo("PLAYOMAHA") == 0) {
            return Popup.POKER_PLAY_LIVE_OMAHA.getId();
        } else if(deepLink.toUpperCase().compareTo("HEADSUP") == 0) {
            return Popup.BJ_HEADSUP.getId();
        } else if(deepLink.toUpperCase().compareTo("COUPONS") == 0) {
            return Popup.REDEEM_COUPONS.getId();
        }
        return -1;
    }

	/**
	 * Inverse of getFromString, giving the lowercase keyword, for example 15 to "chips"; ids
	 * outside the thirteen linkable popups return null.
	 */
	public static String getIdToString(int santaTipDropID) {
		if(santaTipDropID == Popup.SCRATCH.getId()) {
			return "scratch";
		} else if(santaTipDropID == Popup.SOCIAL_GIFTS.getId()) {
			return "gifts";
		} else if(santaTipDropID == Popup.LEADERBOARD.getId()) {
			return "leaderboard";
		} else if(santaTipDropID == Popup.LUCKY_WHEEL.getId()) {
			return "luckywheel";
		} else if(santaTipDropID == Popup.BUY_DIALOG.getId()) {
			return "chips";
		} else if(santaTipDropID == Popup.SOCIAL_DIALOG.getId()) {
			return "social";
		} else if(santaTipDropID == Popup.USER_PROFILE.getId()) {
			return "profile";
		} else if(santaTipDropID == Popup.OFFER.getId()) {
			return "offer";
		} else if(santaTipDropID == Popup.PLAY_LIVE.getId()) {
			return "playlive";
		} else if(santaTipDropID == Popup.ROULETTE_EXPLORE_STRATEGIES.getId()) {
			return "strategies";
		} else if(santaTipDropID == Popup.POKER_PLAY_LIVE_OMAHA.getId()) {
			return "playomaha";
		} else if(santaTipDropID == Popup.BJ_HEADSUP.getId()) {
			return "headsup";
		} else if(santaTipDropID == Popup.REDEEM_COUPONS.getId()) {
			return "coupons";
		}
		return null;
	}

    /**
     * urlType 0 selects the defaultLinkPrefix resource and any other value selects
     * alternateLinkPrefix; the same keyword as getIdToString is appended and parsed. For urlType 0
     * and id 10 this is Uri.parse(prefix + "luckywheel"). Unlinked ids return null, so callers
     * must check before using the Uri.
     */
    public static Uri getWEBURLorAPPURI(int urlType, int santaTipDropID) {
        String start = CommonApplication.getInstance().getString(urlType == 0 ? StringIds.defaultLinkPrefix : StringIds.alternateLinkPrefix);
        if(santaTipDropID == Popup.SCRATCH.getId()) {
            return Uri.parse(start + "scratch");
        } else if(santaTipDropID == Popup.SOCIAL_GIFTS.getId()) {
            return Uri.parse(start + "gifts");
        } else if(santaTipDropID == Popup.LEADERBOARD.getId()) {
            return Uri.parse(start + "leaderboard");
        } else if(santaTipDropID == Popup.LUCKY_WHEEL.getId()) {
            return Uri.parse(start + "luckywheel");
        } else if(santaTipDropID == Popup.BUY_DIALOG.getId()) {
            return Uri.parse(start + "chips");
        } else if(santaTipDropID == Popup.SOCIAL_DIALOG.getId()) {
            return Uri.parse(start + "social");
        } else if(santaTipDropID == Popup.USER_PROFILE.getId()) {
            return Uri.parse(start + "profile");
        } else if(santaTipDropID == Popup.OFFER.getId()) {
            return Uri.parse(start + "offer");
        } else if(santaTipDropID == Popup.PLAY_LIVE.getId()) {
            return Uri.parse(start + "playlive");
        } else if(santaTipDropID == Popup.ROULETTE_EXPLORE_STRATEGIES.getId()) {
            return Uri.parse(start + "strategies");
        } else if(santaTipDropID == Popup.POKER_PLAY_LIVE_OMAHA.getId()) {
            return Uri.parse(start + "playomaha");
        } else if(santaTipDropID == Popup.BJ_HEADSUP.getId()) {
            return Uri.parse(start + "headsup");
        } else if(santaTipDropID == Popup.REDEEM_COUPONS.getId()) {
            return Uri.parse(start + "coupons");
        }
        return null;
    }
	
	public int getId() {
		return id;
	}
	
}
