/*
 * Pairs a numeric status code with a page of user profiles; RankingResponseCode turns that code
 * into a named outcome.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** A list of users: friends, friend requests, favorites, hall of fame. */
public class RankingResponse {

	public int code;
	public int total_rankings;
	public List<GeneralUserProfileResponse> generalUserProfilesResponse;

	public enum RankingResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		AUTHENTICATION_FAILED,
		NOT_VALID_FACEBOOK_TOKEN,
		UNRECOGNIZED;

		/**
		 * An int overload beside the enum's own valueOf(String): 107 gives
		 * NOT_VALID_FACEBOOK_TOKEN, and any unlisted number, such as 300, gives UNRECOGNIZED.
		 */
		public static RankingResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 201:
					return MISSING_FIELDS;
				case 102:
					return AUTHENTICATION_FAILED;
				case 107:
					return NOT_VALID_FACEBOOK_TOKEN;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
