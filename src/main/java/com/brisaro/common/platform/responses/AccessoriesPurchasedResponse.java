/*
 * Holds the ids of the owned accessories and a status code.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** The accessories the player owns. */
public class AccessoriesPurchasedResponse {

	public int code;
	public List<Long> accessoriesPurchasedResponse;

	public enum AccessoriesPurchasedResponseCode {

		SUCCESS,
		UNRECOGNIZED;

		/**
		 * Only 200 is SUCCESS. Any other code, including the 0 an unset int field holds, is
		 * UNRECOGNIZED.
		 */
		public static AccessoriesPurchasedResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
