package com.brisaro.common.platform.responses;

import java.util.List;

/** The snakes game's server and buy-ins. */
public class SnakesBuyInsResponse {

	public String gameServerHost;
	public int gameServerPort;
	/**
	 * SnakesStartView has only three buttons, so options after the third are never offered.
	 */
	public List<BuyInOption> buyInOptions;

	/** One buy-in. */
	public static class BuyInOption {
		public int diamonds;
	}
}
