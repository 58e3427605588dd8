/*
 * Holds the result of claiming an hourly bonus: the value, the mega bonus type, the next global
 * time and the row claim count, with a code that valueOf(int) maps.
 */
package com.brisaro.common.platform.responses;

/** A claimed hourly bonus and when the next one is due. */
public class HourlyBonusResponse {

	public int code;
	public long hourly_bonus_value;
	public int hourly_mega_bonus_type;
	public long hourly_bonus_next_global_time;
	public int hourly_bonus_row_claims;

	public enum HourlyBonusResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		AUTHENTICATION_FAILED,
		NOT_ELIGIBLE_FOR_BONUS,
		UNRECOGNIZED;

		/**
		 * 103 maps to NOT_ELIGIBLE_FOR_BONUS, and unlisted codes become UNRECOGNIZED.
		 */
		public static HourlyBonusResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 201:
					return MISSING_FIELDS;
				case 102:
					return AUTHENTICATION_FAILED;
				case 103:
					return NOT_ELIGIBLE_FOR_BONUS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
