package com.brisaro.common.platform.responses;

/** One field of a scratch card. */
public class ScratchWinningPointResponse {

	/**
	 * An int amount, while the lucky wheel's largest prizes are held as long.
	 */
	public int amount;
	public String description;
}
