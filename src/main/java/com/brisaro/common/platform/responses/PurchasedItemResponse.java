/*
 * Plain data holder for one purchase, with public fields filled from a response and no methods or
 * checks.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import java.util.List;

/** One of the player's purchases. */
public class PurchasedItemResponse {

	public long timestamp;
	public VirtualGoodType virtualGoodType;
	public long value;
	public float price;
	public List<BundleDetails> bundleDetails;
}
