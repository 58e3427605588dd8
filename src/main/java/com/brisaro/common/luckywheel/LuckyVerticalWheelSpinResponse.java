package com.brisaro.common.luckywheel;

/** The outcome of a lucky wheel spin: where it stops and what it cost. */
public class LuckyVerticalWheelSpinResponse {

	public int code;
	public int has_free_spins;
	public long cost_for_spinning;
	public long charged_amount;
	public LuckyWheelWinningPointResponse luckyWheelWinningPointResponse;

	/** The wheel's field the spin stops at. */
	public static class LuckyWheelWinningPointResponse {
		public int id;
		public String description;
	}

	public enum LuckyVerticalWheelSpinResponseCode {

		SUCCESS,
		MISSING_FIELDS,
		AUTHENTICATION_FAILED,
		LUCKY_WINNING_POINTS_NOT_FOUND,
		NOT_ENOUGH_DIAMONDS_FOR_PAID_SPIN,
		UNRECOGNIZED;

		/**
		 * This overload takes the numeric code field, unlike Enum.valueOf(String). Any code not
		 * listed gives UNRECOGNIZED; for example, 203 gives NOT_ENOUGH_DIAMONDS_FOR_PAID_SPIN.
		 */
		public static LuckyVerticalWheelSpinResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				case 201:
					return MISSING_FIELDS;
				case 102:
					return AUTHENTICATION_FAILED;
				case 101:
					return LUCKY_WINNING_POINTS_NOT_FOUND;
				case 203:
					return NOT_ENOUGH_DIAMONDS_FOR_PAID_SPIN;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
