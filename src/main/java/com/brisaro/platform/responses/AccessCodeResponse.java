/*
 * Carries an access code with its user's uid and registration date, plus a result code that
 * AccessCodeResponseCode turns into a named outcome.
 */
package com.brisaro.platform.responses;

import java.util.Date;

public class AccessCodeResponse {
	
	final public int code;
	final public String access_code;
	final public long general_uid;
	final public Date date_reg;
	
	public AccessCodeResponse(int code, String access_code, long general_uid, Date date_reg) {
		super();
		this.code = code;
		this.access_code = access_code;
		this.general_uid = general_uid;
		this.date_reg = date_reg;
	}	

	public enum AccessCodeResponseCode {
		
		SUCCESS,
		ACCESS_CODE_IS_NOT_FOUND,
		MISSING_FIELDS,
		UNRECOGNIZED;
		
		/**
		 * 200 maps to SUCCESS, 101 to ACCESS_CODE_IS_NOT_FOUND and 201 to MISSING_FIELDS. Every
		 * other value, such as 102, falls through to UNRECOGNIZED.
		 */
		public static AccessCodeResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 101:
					return ACCESS_CODE_IS_NOT_FOUND;
				case 201:
					return MISSING_FIELDS;
				default:
					return UNRECOGNIZED;
			}		
		}

	}

}
