/*
 * Holds the reward quantity from the offer wall and a status code that valueOf(int) maps.
 */
package com.brisaro.common.platform.responses;

/** What completed offers earned. */
public class OfferWallResponse {

	public int code;
	public int quantity;

	public enum OfferWallResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		AUTHENTICATION_FAILED,
		GENERAL_USER_NOT_FOUND,
		SERVER_ERROR,
		UNRECOGNIZED;

		/**
		 * 500 and the four listed client codes are mapped. Everything else, including the 0 an
		 * unset code holds, is UNRECOGNIZED.
		 */
		public static OfferWallResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 201:
					return MISSING_FIELDS;
				case 102:
					return AUTHENTICATION_FAILED;
				case 101:
					return GENERAL_USER_NOT_FOUND;
				case 500:
					return SERVER_ERROR;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
