package com.brisaro.common.platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings every request reads. The application fills them at start (RouletteApplication,
 * CommonApplication); the values here are what holds before that.
 */
public class Constants {

	public static RestServer REST_SERVER = RestServer.RELEASE_PLATFORM_LOAD_BALANCER_SERVER;
	public static PlatformId PLATFORM = PlatformId.ANDROID;
	public static GameId GAME_ID = GameId.ROULLETE;
	public static GameSubId GAME_SUB_ID = GameSubId.ABZORBA_ANDROID;
	public static String GAME_PACKAGE = "com.brisaro.roulette";
	public static String API_VERSION_NAME = "2.0";
	public static String API_VERSION_NUMBER = "1";
	public static int DEFAULT_NORMAL_TIME_OUT = 7000;
	public static int DEFAULT_DELAYED_TIME_OUT = 20000;

	/** Null until the application assigns them. */
	public static String UDID = null;
	public static String GAME_VERSION_NAME = null;
	public static String GAME_VERSION_NUMBER = null;
	public static String DEVICE_MODEL = null;
	public static String OS_VERSION = null;
	public static String COUNTRY_CODE = null;
	public static String TIMEZONE = null;
	public static String APP_NAME = null;
	/** Sent with the profile request only when set. */
	public static String GAME_SERVER_VERSION = null;
	public static int DEVICE_SCREEN_WIDTH;
	public static int DEVICE_SCREEN_HEIGHT;

	/** The badge of each VIP level, indexed by the level's id. */
	public static int[] VIP_LEVEL_IMG = {};

	/** A button click within this many ms of the last one is ignored. */
	public static long BUTTONS_CLICK_ENABLE_DELAY = 500;
	public static long BUTTONS_LAST_CLICK_TS = 0;

	/** Time servers NtpCallable asks, in order. */
	public static List<String> ntps = new ArrayList<>(Arrays.asList("127.0.0.1"));
}
