package com.brisaro.common.platform;

/** The store build of a game; chosen by name from the string resource game_sub_id. */
public enum GameSubId {

	/**
	 * Renaming a constant breaks the lookup by name from game_sub_id.
	 */
	ABZORBA_ANDROID("1"),
	ABZORBA_AMAZON("2"),
	ABZORBA_AMAZON_PRO("3"),
	ABZORBA_ANDROID_CLASSIC("4"),
	TANGO("5");

	private final String id;

	GameSubId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
