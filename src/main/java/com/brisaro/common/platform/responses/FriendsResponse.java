/*
 * Holds the friends who can receive a gift, plus a status code that valueOf(int) maps.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** The friends a social gift can go to. */
public class FriendsResponse {

	public int code;
	public List<FriendResponse> friendsResponse;

	public enum FriendsResponseCode {

		SUCCESS,
		FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID,
		FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE,
		UNRECOGNIZED;

		/**
		 * 107 and 108 report problems with the Facebook token and with Facebook access. Any other
		 * code besides 200 is UNRECOGNIZED.
		 */
		public static FriendsResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 107:
					return FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID;
				case 108:
					return FACEBOOK_ACCESS_IS_CURRENTLY_UNAVAILABLE;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
