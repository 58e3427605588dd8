/*
 * Pairs a raw status code with the list of scratch cards; the nested enum turns the code into a
 * named outcome.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** The player's scratch cards. */
public class ScratchesResponse {

	public int code;
	public List<ScratchResponse> scratchesResponse;

	public enum ScratchesResponseCode {

		SUCCESS,
		AUTHENTICATION_FAILED,
		UNRECOGNIZED;

		/**
		 * Only 200 and 102 are named; any other value, such as 201, gives UNRECOGNIZED.
		 */
		public static ScratchesResponseCode valueOf(int code) {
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
