/*
 * Request data for watching a table, holding the same ten values as JoinTable in the same
 * constructor order: client id, access token, table and game server ids, and platform and game
 * strings. Values are stored unchecked and read only through getters.
 */
package com.brisaro.roulette.server.communication.client2server;

public class StartWatchingTable {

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
	 * Seven of the parameters are Strings, so a swapped pair at a call site still compiles; match
	 * this order, which is identical to JoinTable's.
	 */
	public StartWatchingTable(long clientId, String accessToken, long tableId, int gameServerId, String platformId, String gameId, String gameSubId, String gameVersionName, String gameVersionNumber, String gamePackage) {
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

	@Override
	public String toString() {
		// Includes only client id, access token, table id and game server id; the remaining
		// strings are omitted.
		return "StartWatchingTable [clientId=" + clientId + ", accessToken=" + accessToken + ", tableId=" + tableId + ", gameServerId=" + gameServerId + "]";
	}
}
