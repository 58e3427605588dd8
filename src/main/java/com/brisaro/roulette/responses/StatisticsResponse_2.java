/*
 * Wraps the platform statistics response with a European and an American statistics object, and
 * maps numeric codes to named outcomes.
 */
package com.brisaro.roulette.responses;

import com.brisaro.common.platform.responses.StatisticsResponse;

public class StatisticsResponse_2 extends StatisticsResponse {

	public StatisticsEuropeanResponse statisticsEuropeanResponse;
	public StatisticsAmericanResponse statisticsAmericanResponse;

	public StatisticsResponse_2() {
	}

	public enum StatisticsResponse_2Code {
		SUCCESS,
		STATISTICS_IS_NOT_FOUND,
		MISSING_FIELDS,
		UNRECOGNIZED;

		/**
		 * 101 gives STATISTICS_IS_NOT_FOUND and 201 gives MISSING_FIELDS. Any code other than 200,
		 * 201 and 101 gives UNRECOGNIZED.
		 */
		public static StatisticsResponse_2Code valueOf(int code) {
			switch (code) {
			case 200:
				return SUCCESS;
			case 201:
				return MISSING_FIELDS;
			case 101:
				return STATISTICS_IS_NOT_FOUND;
			default:
				return UNRECOGNIZED;
			}
		}
	}

}
