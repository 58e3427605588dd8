package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.GameMode;

/** A game server the table connects to. */
public class GameServerResponse {

	public int id;
	public String ip;
	public int port;
	public boolean is_default;
	/**
	 * A GameMode name that Gson cannot match leaves this null.
	 */
	public GameMode gameMode;
}
