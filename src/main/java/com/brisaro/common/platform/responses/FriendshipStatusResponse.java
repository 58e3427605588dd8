/*
 * Holds only the status code of a friendship action, which valueOf(int) turns into an enum.
 */
package com.brisaro.common.platform.responses;

/** The outcome of a friend request, accept or reject. */
public class FriendshipStatusResponse {

	public int code;

	public enum FriendshipStatusResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		AUTHENTICATION_FAILED,
		AUTHORIZATION_FAILED,
		USER_NOT_FOUND,
		CANNOT_SEND_FRIEND_REQUEST_TO_YOURSELF,
		INVALID_USER_NAME,
		COULD_NOT_CREATE_OBJECT,
		FRIENDSHIP_ALREADY_EXISTS,
		NO_EXISTING_FRIENDSHIP,
		RECEIVER_TOO_MANY_FRIENDS,
		SERVER_ERROR,
		UNRECOGNIZED;

		/**
		 * The cases are not in numeric order. 107 is not mapped, so it becomes UNRECOGNIZED, as
		 * does any other unlisted code.
		 */
		public static FriendshipStatusResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 201:
					return MISSING_FIELDS;
				case 102:
					return AUTHENTICATION_FAILED;
				case 103:
					return AUTHORIZATION_FAILED;
				case 101:
					return USER_NOT_FOUND;
				case 104:
					return CANNOT_SEND_FRIEND_REQUEST_TO_YOURSELF;
				case 105:
					return INVALID_USER_NAME;
				case 106:
					return COULD_NOT_CREATE_OBJECT;
				case 108:
					return FRIENDSHIP_ALREADY_EXISTS;
				case 109:
					return NO_EXISTING_FRIENDSHIP;
				case 110:
					return RECEIVER_TOO_MANY_FRIENDS;
				// 500 is checked explicitly, so a server fault stays distinct from an unknown
				// code.
				case 500:
					return SERVER_ERROR;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
