package com.brisaro.common.platform.responses;

import java.util.Date;

/** A gift of chips a friend sent. */
public class SocialGiftResponse {

	public long id;
	public long from_general_uid;
	public long social_gift_value;
	public String from_name;
	public Date date_to_collect;
	/**
	 * An int flag, not a boolean, so compare it with a number.
	 */
	public int is_ready_to_collect;
}
