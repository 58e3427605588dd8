package com.brisaro.common.platform.responses.enumerations;

/** A user setting that is on or off; its ordinal is the stored value (the settings screen takes 1 as on). */
public enum OnOrOffStatus {
	/**
	 * Order matters: OFF must stay first so that ordinal 0 means off and 1 means on.
	 */
	OFF, ON
}
