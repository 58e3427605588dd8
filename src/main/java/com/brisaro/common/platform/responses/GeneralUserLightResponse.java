/*
 * Holds a user summary. The profile, message-thread and online-friend holders all embed it.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;

/** A user as lists and profiles show them. */
public class GeneralUserLightResponse {

	public int code;
	public long id;
	public String fname;
	public String inapp_name;
	public String email;
	public long diamonds;
	/**
	 * The boxed Long fields stay null until they are set, unlike the primitive fields, which
	 * default to 0.
	 */
	public Long dateRegTimestamp;
	public Long lastLoginTimestamp;
	public int avatar_type_int;
	public OnOrOffStatus pushNotificationStatus;
	public int unsubscribe_from_emails;
	public Long accountTerminationOn;
	public String games_flags;
	public String games_released_flags;
}
