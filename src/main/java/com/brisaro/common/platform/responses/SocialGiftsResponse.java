/*
 * Pairs a raw status code with the list of gifts; callers decode the code through
 * SocialGiftsResponseCode.valueOf.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** The social gifts friends sent the player. */
public class SocialGiftsResponse {

	public int code;
	public List<SocialGiftResponse> socialGiftsResponse;

	public enum SocialGiftsResponseCode {

		SUCCESS,
		GENERAL_USER_NOT_FOUND,
		FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID,
		UNRECOGNIZED;

		/**
		 * Maps 200, 101 and 107 to named outcomes; every other int, 0 included, falls to
		 * UNRECOGNIZED.
		 */
		public static SocialGiftsResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 101:
					return GENERAL_USER_NOT_FOUND;
				case 107:
					return FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
