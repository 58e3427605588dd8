package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

/** One part of a purchased bundle. */
public class BundleDetails {

	/**
	 * An enum name in the JSON that Gson cannot match leaves this null.
	 */
	public VirtualGoodType virtualGoodType;
	public long value;
	public int amount;
}
