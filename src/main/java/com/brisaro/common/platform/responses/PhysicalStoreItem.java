package com.brisaro.common.platform.responses;

/** An item of the physical store. */
public class PhysicalStoreItem {

	public String name;
	public String productImageUrl;
	public String url;
	/**
	 * Cents held as a float, so 1999 means 19.99.
	 */
	public float priceCents;
	public int unlockGameLevel;
	public boolean isUnlocked;
}
