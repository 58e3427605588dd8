package com.brisaro.common.platform.responses;

/** A game of the platform that is out on this store. */
public class ReleasedAppResponse {

	/**
	 * released_game_id and released_game_sub_id come as a pair.
	 */
	public int released_game_id;
	public int released_game_sub_id;
	public int released_platform;
	public String released_game_package;
	public String url;
	public String title;
}
