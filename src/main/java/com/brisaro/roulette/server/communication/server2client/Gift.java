/*
 * Gift id, sender id and recipient id array, fixed at construction.
 */
package com.brisaro.roulette.server.communication.server2client;

public class Gift {
	public final long giftId;
	public final long fromPlayerId;
	/**
	 * The array is stored by reference; its elements stay mutable through this public field.
	 */
	public final long[] toPlayerIds;

	public Gift(long giftId, long fromPlayerId, long[] toPlayerIds) {
		this.giftId = giftId;
		this.fromPlayerId = fromPlayerId;
		this.toPlayerIds = toPlayerIds;
	}

	public long getFromPlayerId() {
		return fromPlayerId;
	}

	public long getGiftId() {
		return giftId;
	}
}
