/*
 * Holds a status code and the list of strategies returned with it, both fixed at construction.
 * StrategiesResponseCode names the code.
 */
package com.brisaro.roulette.responses;

import java.util.List;

public class StrategiesResponse {

	public final int code;

	public final List<StrategyResponse> strategiesResponse;

	public StrategiesResponse(int code, List<StrategyResponse> strategies) {
		super();
		this.code = code;
		// The list is kept by reference, so the caller's later changes to it are visible here.
		this.strategiesResponse = strategies;
	}

	@Override
	public String toString() {
		// Prints the list through its own toString. Each StrategyResponse appears in Object's
		// default form, because that class overrides no toString.
		return "StrategiesResponse [code=" + code + ", strategies=" + strategiesResponse + "]";
	}

	public enum StrategiesResponseCode {
		SUCCESS,
		AUTHENTICATION_ERROR_USER_NOT_FOUND,
		MISSING_FIELDS,
		UNRECOGNIZED;

		/**
		 * 102 maps to AUTHENTICATION_ERROR_USER_NOT_FOUND. Codes other than 200, 201 and 102 map
		 * to UNRECOGNIZED.
		 */
		public static StrategiesResponseCode valueOf(int code) {
			switch (code) {
			case 200:
				return SUCCESS;
			case 201:
				return MISSING_FIELDS;
			case 102:
				return AUTHENTICATION_ERROR_USER_NOT_FOUND;
			default:
				return UNRECOGNIZED;
			}
		}
	}

}
