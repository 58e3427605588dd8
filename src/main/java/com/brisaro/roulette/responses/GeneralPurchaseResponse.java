/*
 * Holds a purchase reply, made of a numeric status code and a diamonds count.
 * GeneralPurchaseResponseCode turns the code into a named outcome.
 */
package com.brisaro.roulette.responses;

public class GeneralPurchaseResponse {

	public int code;
	public long diamonds;

	public enum GeneralPurchaseResponseCode {
		SUCCESS,
		MISSING_FIELDS,
		GENERAL_USER_NOT_FOUND,
		NOT_ENOUGH_DIAMONDS,
		ALREADY_PURCHASED,
		ITEM_NOT_FOUND,
		UNRECOGNIZED;

		/**
		 * Overloads the enum's built-in valueOf(String). For example, 203 gives
		 * NOT_ENOUGH_DIAMONDS, while 202 or any other unlisted code gives UNRECOGNIZED.
		 */
		public static GeneralPurchaseResponseCode valueOf(int code) {
			switch (code) {
			case 200:
				return SUCCESS;
			case 201:
				return MISSING_FIELDS;
			case 203:
				return NOT_ENOUGH_DIAMONDS;
			case 204:
				return ALREADY_PURCHASED;
			case 101:
				return ITEM_NOT_FOUND;
			case 102:
				return GENERAL_USER_NOT_FOUND;
			default:
				return UNRECOGNIZED;
			}
		}
	}

}
