package com.brisaro.common.platform.responses;

/** The player's chips and diamonds. */
public class UserBalanceResponse {

	public int code;
	public long chips;
	public long diamonds;
	/**
	 * The same feedfm flags as MainResponse, sent with the balance.
	 */
	public boolean feedfm_enabled;
	public boolean feedfm_privilege;
}
