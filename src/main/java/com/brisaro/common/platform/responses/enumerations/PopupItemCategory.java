package com.brisaro.common.platform.responses.enumerations;

/** The size class of a popup item's reward. */
public enum PopupItemCategory {
	/**
	 * Only two size classes; the reward amount itself is in rewardAmount.
	 */
	LOW, HIGH
}
