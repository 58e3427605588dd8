package com.brisaro.common.platform.responses.enumerations;

/** The kind of game a game server runs. */
public enum GameMode {
	/**
	 * Only two modes; OnlineUserInfoResponse carries one of them.
	 */
	NORMAL, TOURNAMENT
}
