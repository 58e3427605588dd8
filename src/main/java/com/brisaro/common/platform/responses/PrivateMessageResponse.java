package com.brisaro.common.platform.responses;

/** One private message; date_reg in epoch ms. */
public class PrivateMessageResponse {

	public long id;
	/**
	 * Sender and receiver, as the general_uid values of the two users.
	 */
	public long from_general_uid;
	public long to_general_uid;
	public String message;
	public long date_reg;
}
