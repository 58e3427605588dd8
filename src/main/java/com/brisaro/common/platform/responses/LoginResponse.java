/*
 * Holds an authentication reply: the session access code, guid, segment, released apps, and the
 * feedback, Facebook, store, more-games, terms and privacy links. valueOf(int) resolves the code
 * into one of thirteen specific outcomes or UNRECOGNIZED.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** The answer of every login, sign-up and Facebook upgrade: the session and the game links. */
public class LoginResponse {

	public int code;
	public String access_code;
	/**
	 * guid is a boxed Long, so an unset guid stays null, while segmentId, a primitive, would read
	 * 0.
	 */
	public Long guid;
	public long segmentId;
	public List<ReleasedAppResponse> releasedAppsResponse;
	public String feedbackEmail;
	public String facebookPageId;
	public String facebookPageUrl;
	public String gameMarketUrl;
	public String moreGamesUrl;
	public String termsUrl;
	public String privacyUrl;

	public enum LoginResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		WRONG_USERNAME,
		WRONG_PASSWORD,
		USERNAME_EXISTS,
		EMAIL_EXISTS,
		UDID_IS_ALREADY_REGISTERED,
		FACEBOOK_LOGIN_CURRENTLY_UNAVAILABLE,
		FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID,
		FACEBOOK_LOGIN_WITH_ACCESSCODE_FAILED,
		FACEBOOK_UPGRADE_IS_ONLY_FOR_GUEST_AND_ABZORBA,
		FACEBOOK_UPGRADE_THIS_FACEBOOK_ACCOUNT_IS_ALREADY_ASSOCIATED_WITH_ANOTHER_ACCOUNT_IN_OUR_PLATFORM,
		FACEBOOK_UPGRADE_AUTHENTICATION_FAILED_ACCESS_CODE_NOT_EXISTS,
		UNRECOGNIZED;

		public static LoginResponseCode valueOf(int code) {
			// The codes here have login-specific meanings: 101 is a wrong username and 102 a wrong
			// password. Some other responses use 102 for a general authentication failure.
			switch (code) {
				case 200:
					return SUCCESS;
				case 201:
					return MISSING_FIELDS;
				case 101:
					return WRONG_USERNAME;
				case 102:
					return WRONG_PASSWORD;
				case 103:
					return USERNAME_EXISTS;
				case 104:
					return EMAIL_EXISTS;
				case 105:
					return UDID_IS_ALREADY_REGISTERED;
				case 106:
					return FACEBOOK_LOGIN_CURRENTLY_UNAVAILABLE;
				case 107:
					return FACEBOOK_ACCESS_TOKEN_IS_NO_LONGER_VALID;
				case 108:
					return FACEBOOK_LOGIN_WITH_ACCESSCODE_FAILED;
				case 109:
					return FACEBOOK_UPGRADE_IS_ONLY_FOR_GUEST_AND_ABZORBA;
				case 110:
					return FACEBOOK_UPGRADE_THIS_FACEBOOK_ACCOUNT_IS_ALREADY_ASSOCIATED_WITH_ANOTHER_ACCOUNT_IN_OUR_PLATFORM;
				case 111:
					// Codes above 111, like any other unlisted value, map to UNRECOGNIZED.
					return FACEBOOK_UPGRADE_AUTHENTICATION_FAILED_ACCESS_CODE_NOT_EXISTS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
