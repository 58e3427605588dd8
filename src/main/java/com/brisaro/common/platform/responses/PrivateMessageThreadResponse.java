/*
 * Holds one message thread: its id, unread count, the user's summary and the messages, with a code
 * that valueOf(int) maps.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** A conversation with one user. */
public class PrivateMessageThreadResponse {

	public int code;
	public long thread_id;
	public int new_private_messages;
	public GeneralUserLightResponse generalUserLightResponse;
	public List<PrivateMessageResponse> privateMessagesResponse;

	public enum PrivateMessageThreadResponseCode {

		SUCCESS,
		AUTHENTICATION_FAILED,
		ACTION_IS_NOT_ALLOWED,
		UNRECOGNIZED;

		/**
		 * Here 103 maps to ACTION_IS_NOT_ALLOWED, and unlisted codes become UNRECOGNIZED.
		 */
		public static PrivateMessageThreadResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 102:
					return AUTHENTICATION_FAILED;
				case 103:
					return ACTION_IS_NOT_ALLOWED;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
