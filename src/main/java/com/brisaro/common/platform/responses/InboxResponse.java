/*
 * Holds the inbox as a list of message threads, together with a status code.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** The player's message threads. */
public class InboxResponse {

	public int code;
	public List<PrivateMessageThreadResponse> privateMessageThreadsResponse;

	public enum InboxResponseCode {

		SUCCESS,
		AUTHENTICATION_FAILED,
		UNRECOGNIZED;

		/**
		 * 200 and 102 are the only codes mapped; all others become UNRECOGNIZED.
		 */
		public static InboxResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 102:
					return AUTHENTICATION_FAILED;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
