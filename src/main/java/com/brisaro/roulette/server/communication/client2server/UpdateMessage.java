/*
 * Wraps a single BetPosition, stored under the name amount and returned unchanged by getAmount.
 */
package com.brisaro.roulette.server.communication.client2server;

import com.brisaro.roulette.engine.structures.BetPosition;

public class UpdateMessage {
	private final BetPosition amount;

	public UpdateMessage(BetPosition amount) {
		this.amount = amount;
	}

	public BetPosition getAmount() {
		return amount;
	}
}
