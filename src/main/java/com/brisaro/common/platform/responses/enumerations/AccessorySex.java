package com.brisaro.common.platform.responses.enumerations;

/** Which avatar an accessory or set fits. */
public enum AccessorySex {
	/**
	 * Only two values; no value fits both avatars.
	 */
	MALE, FEMALE
}
