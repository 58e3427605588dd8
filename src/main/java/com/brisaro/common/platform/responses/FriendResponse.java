package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.UserType;

/** A friend a social gift can go to. */
public class FriendResponse {

	public int id;
	public String name;
	public String f_uid;
	public UserType user_type;
	/**
	 * An int of milliseconds tops out near 24.8 days.
	 */
	public int millis_to_resend_gift;
}
