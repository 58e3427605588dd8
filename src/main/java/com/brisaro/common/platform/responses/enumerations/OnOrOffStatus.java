package com.brisaro.common.platform.responses.enumerations;

/** A user setting that is on or off; its ordinal is the stored value. */
public enum OnOrOffStatus {
	ON, OFF
}
