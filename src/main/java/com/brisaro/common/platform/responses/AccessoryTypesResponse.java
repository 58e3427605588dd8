/*
 * Holds the whole accessory catalog: the type lists for each sex, the sets, and a status code that
 * valueOf(int) maps.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

/** Every avatar accessory, by type and sex, and the sets. */
public class AccessoryTypesResponse {

	public int code;
	public List<AccessoryTypeResponse> maleAccessoryTypesResponse;
	public List<AccessoryTypeResponse> femaleAccessoryTypesResponse;
	public List<AccessorySetResponse> accessorySetsResponse;

	public enum AccessoryTypesResponseCode {

		SUCCESS,
		UNRECOGNIZED;

		/**
		 * Only 200 gives SUCCESS; every other code gives UNRECOGNIZED.
		 */
		public static AccessoryTypesResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
