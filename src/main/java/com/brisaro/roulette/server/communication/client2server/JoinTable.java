/*
 * Request data for joining a table: client id, access token, table and game server ids, and
 * platform and game identification strings. All ten values are set once by the constructor and
 * only read back through getters; nothing is checked, so nulls pass through.
 */
package com.brisaro.roulette.server.communication.client2server;

public class JoinTable {
	private final long clientId;
	private final String accessToken;
	private final long tableId;
	private final int gameServerId;
	private final String platformId;
	private final String gameId;
	private final String gameSubId;
	private final String gameVersionName;
	private final String gameVersionNumber;
	private final String gamePackage;

	/**
	 * Parameters are positional and seven are Strings, so swapping two of them, such as the
	 * version name and number, still compiles; keep call sites in this order.
	 */
	public JoinTable(long clientId, String accessToken, long tableId, int gameServerId, String platformId, String gameId, String gameSubId, String gameVersionName, String gameVersionNumber, String gamePackage) {
		this.clientId = clientId;
		this.accessToken = accessToken;
		this.tableId = tableId;
		this.gameServerId = gameServerId;
		this.platformId = platformId;
		this.gameId = gameId;
		this.gameSubId = gameSubId;
		this.gameVersionName = gameVersionName;
		this.gameVersionNumber = gameVersionNumber;
		this.gamePackage = gamePackage;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getClientId() {
		return clientId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGamePackage() {
		return gamePackage;
	}

	public int getGameServerId() {
		return gameServerId;
	}

	public String getGameSubId() {
		return gameSubId;
	}

	public String getGameVersionName() {
		return gameVersionName;
	}

	public String getGameVersionNumber() {
		return gameVersionNumber;
	}

	public String getPlatformId() {
		return platformId;
	}

	public long getTableId() {
		return tableId;
	}

	/**
	 * Prints only the first four fields; the platform, game and version strings are left out.
	 */
	@Override
	public String toString() {
		return "JoinTable [clientId=" + clientId + ", accessToken=" + accessToken + ", tableId=" + tableId + ", gameServerId=" + gameServerId + "]";
	}

}
