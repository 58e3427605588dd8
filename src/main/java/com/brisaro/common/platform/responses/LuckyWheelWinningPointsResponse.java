/*
 * Holds the lucky wheel's largest amounts, for a paid spin and for a free spin, plus a status
 * code.
 */
package com.brisaro.common.platform.responses;

/** The largest prizes of the lucky wheel. */
public class LuckyWheelWinningPointsResponse {

	public int code;
	public long maxAmount;
	public long maxFreeSpinAmount;

	public enum LuckyWheelWinningPointsResponseCode {

		SUCCESS,
		UNRECOGNIZED;

		/**
		 * Any code other than 200 is UNRECOGNIZED.
		 */
		public static LuckyWheelWinningPointsResponseCode valueOf(int code) {
			switch (code) {
				case 200:
					return SUCCESS;
				default:
					return UNRECOGNIZED;
			}
		}
	}
}
