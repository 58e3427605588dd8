package com.brisaro.common.enumerations;

/** The consents a user gives or withdraws: terms, profiling, the VIP cross-game terms, age. */
public enum GdprType {
	/**
	 * The VIP cross-game terms are a separate consent from the plain GTC.
	 */
	GTC,
	PROFILING,
	GTC_CROSS_VIP,
	AGE_VERIFIED
}
