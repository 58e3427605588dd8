package com.brisaro.common.platform.responses.enumerations;

/** What a video-reward popup item gives. */
public enum PopupItemType {
	/**
	 * Only two kinds, so no other server value can map to a constant.
	 */
	CHIPS_DIAMONDS, FREE_SPIN
}
