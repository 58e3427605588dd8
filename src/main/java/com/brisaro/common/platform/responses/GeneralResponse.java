/*
 * Holds only a status code. Most request classes here parse their reply into it, and valueOf(int)
 * turns the code into a GeneralResponseCode.
 */
package com.brisaro.common.platform.responses;

/** The answer of a request that reports only its outcome. */
public class GeneralResponse {

	public int code;

	public enum GeneralResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		AUTHENTICATION_FAILED,
		GENERAL_USER_NOT_FOUND,
		EMAIL_DOESNT_EXIST,
		INVALID_USER_NAME,
		USER_NOT_ELIGIBLE_FOR_DAILY_BONUS,
		NOT_ENOUGH_DIAMONDS,
		SERVER_ERROR,
		UNRECOGNIZED;

		/**
		 * 203 is the only mapped code in the 2xx range besides 200 and 201. Unlisted codes such as
		 * 103 map to UNRECOGNIZED.
		 */
		public static GeneralResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 201:
					return MISSING_FIELDS;
				case 102:
					return AUTHENTICATION_FAILED;
				case 101:
					return GENERAL_USER_NOT_FOUND;
				case 104:
					return EMAIL_DOESNT_EXIST;
				case 105:
					return INVALID_USER_NAME;
				case 106:
					return USER_NOT_ELIGIBLE_FOR_DAILY_BONUS;
				case 203:
					return NOT_ENOUGH_DIAMONDS;
				case 500:
					return SERVER_ERROR;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
