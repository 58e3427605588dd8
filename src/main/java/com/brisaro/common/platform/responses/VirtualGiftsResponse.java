package com.brisaro.common.platform.responses;

import java.util.List;

/** The virtual gifts a player can send at the table. */
public class VirtualGiftsResponse {

	public int code;
	public Integer main_category_id;
	public List<VirtualGiftResponse> virtualGiftsResponse;

	public enum VirtualGiftsResponseCode {

		SUCCESS,
		UNRECOGNIZED;

		/**
		 * Only 200 is known; every other code, even an error, gives UNRECOGNIZED.
		 */
		public static VirtualGiftsResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
