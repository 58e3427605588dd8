package com.brisaro.common.platform.responses;

import java.util.List;

/** One scratch card: what it wins, what it almost wins, and its fields. */
public class ScratchResponse {

	public int amount_won;
	/**
	 * The near-miss amount, shown beside amount_won.
	 */
	public int amount_almost_won;
	public List<ScratchWinningPointResponse> scratchWinningPointsResponse;
}
