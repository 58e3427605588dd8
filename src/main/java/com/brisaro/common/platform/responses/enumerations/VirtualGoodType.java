package com.brisaro.common.platform.responses.enumerations;

/** What a price point, reward or purchase gives; sent and read by constant name. */
public enum VirtualGoodType {
	/**
	 * Renaming a constant breaks reading it by name; reordering the constants is harmless.
	 */
	CHIPS, DIAMONDS, BOTH, EARN_CHIPS, PRODUCT_BUNDLE, LUCKYWHEEL_SPINS, LUCKY_SCRATCH_TICKETS, TICKETS
}
