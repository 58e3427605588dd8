/*
 * Holds build-wide settings: game and platform identity, store and share links, server selection
 * and timeouts. APP_MODE is the one switch. At class initialization it picks both REST_SERVER and
 * PLATFORM_URL, so changing it to DEVELOPMENT moves both to the development choices together. The
 * three non-final fields start null and are filled at run time, so code that reads them earlier
 * sees null.
 */
package com.brisaro.platform;

public class Constants {

	public enum AppMode {

		RELEASE,
		DEVELOPMENT
	}

	public static final PlatformId PLATFORM = PlatformId.ANDROID;
	public static final GameId GAME_ID = GameId.ROULLETE;
	public static final GameSubId GAME_SUB_ID = GameSubId.ANDROID;
	public static final String GAME_PACKAGE = "com.brisaro.roulette";
	public static final String API_VERSION_NAME = "1.0";
	public static final String API_VERSION_NUMBER = "1";
	public static final String BLACKJACK_ANDROID_MARKET_URL = "market://details?id=eu.mvns.games";
	public static final String BLACKJACK_AMAZON_MARKET_URL = "http://www.amazon.com/gp/mas/dl/android?p=eu.mvns.games";
	public static final String POKER_ANDROID_MARKET_URL = "market://details?id=com.brisaro.poker";
	public static final String POKER_AMAZON_MARKET_URL = "http://www.amazon.com/gp/mas/dl/android?p=com.brisaro.poker";
	public static final String ROULETTE_ANDROID_MARKET_URL = "market://details?id=com.brisaro.roulette";
	public static final String ROULETTE_AMAZON_MARKET_URL = "http://www.amazon.com/gp/mas/dl/android?p=com.brisaro.roulette";
	public static final String ROULETTE_ANDROID_SHARE_DOWNLOAD_LINK = "https://play.google.com/store/apps/details?id=com.brisaro.roulette";
	public static final String ROULETTE_AMAZON_SHARE_DOWNLOAD_LINK = "http://www.amazon.com/gp/mas/dl/android?p=com.brisaro.roulette";
	public static final String FACEBOOK_PAGE_URL = "http://www.facebook.com/pages/Example-Page/000000000000000";
	
	public static final AppMode APP_MODE = AppMode.RELEASE;
	
	public static final RestServer REST_SERVER = APP_MODE == AppMode.RELEASE ? RestServer.RELEASE_PLATFORM_SERVER : RestServer.DEVELOPMENT_PLATFORM_SERVER;
	
	public static final String PLATFORM_RELEASE_URL = "platform.example/platform";
	public static final String PLATFORM_DEVELOPMENT_URL = "devel.example:8082/platform";
	
	/**
	 * Holds host and path without a scheme, unlike the store links above.
	 */
	public static final String PLATFORM_URL = APP_MODE == AppMode.RELEASE ? PLATFORM_RELEASE_URL : PLATFORM_DEVELOPMENT_URL;
	
	public static final String BUG_SENSE_API_KEY = "YOUR_BUGSENSE_API_KEY";
	
	/**
	 * Two timeout values for callers to choose between, with the delayed one 3000 larger than the
	 * normal one.
	 */
	public static final int DEFAULT_NORMAL_TIME_OUT = 7000;
	
	public static final int DEFAULT_DELAYED_TIME_OUT = 10000;
	
	/**
	 * Not final, and assigned by other code at run time.
	 */
	public static String UDID = null;
	public static String GAME_VERSION_NAME = null;
	public static String GAME_VERSION_NUMBER = null;
}
