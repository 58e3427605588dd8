package com.brisaro.common.platform.responses;

/** An online friend. */
public class OnlineFriendsResponse {

	/**
	 * The friend's light profile; this wrapper carries nothing else.
	 */
	public GeneralUserLightResponse onlineUserResponse;
}
