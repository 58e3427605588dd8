/*
 * Holds the ids of the accessories saved for the male avatar and for the female avatar, plus a
 * status code.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** The accessories the player's avatars wear. */
public class AccessoriesSavedResponse {

	public int code;
	public List<Long> maleAccessoriesSavedResponse;
	public List<Long> femaleAccessoriesSavedResponse;

	public enum AccessoriesSavedResponseCode {

		SUCCESS,
		UNRECOGNIZED;

		/**
		 * Maps 200 to SUCCESS and everything else to UNRECOGNIZED.
		 */
		public static AccessoriesSavedResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
