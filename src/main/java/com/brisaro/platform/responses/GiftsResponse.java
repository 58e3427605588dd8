/*
 * Wraps a result code and a list of gift categories, and the nested enum maps the code to a named
 * outcome.
 */
package com.brisaro.platform.responses;

import java.util.List;

public class GiftsResponse {

	final public int code;
	final public List<GiftCategory> giftCategories;
	
	public GiftsResponse(int code, List<GiftCategory> giftCategories) {
		super();
		this.code = code;
		this.giftCategories = giftCategories;
	}

	public enum GeneralUserResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		UNRECOGNIZED;

		/**
		 * Only two codes are named: 200 gives SUCCESS and 101 gives MISSING_FIELDS. Unlike the
		 * other enums, 201 falls through to UNRECOGNIZED here.
		 */
		public static GeneralUserResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 101:
					return MISSING_FIELDS;
				default:
					return UNRECOGNIZED;
			}		
		}

	}
	
}
