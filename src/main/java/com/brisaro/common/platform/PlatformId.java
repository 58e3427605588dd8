package com.brisaro.common.platform;

/** The platform id sent with every request. */
public enum PlatformId {

	/**
	 * This is the only constant, so every request carries the id "1".
	 */
	ANDROID("1");

	private final String id;

	PlatformId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
