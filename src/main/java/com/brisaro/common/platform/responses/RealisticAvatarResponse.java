package com.brisaro.common.platform.responses;

/** A ready-made avatar picture the player can buy. */
public class RealisticAvatarResponse {

	public int id;
	public int diamondsPrice;
	public boolean purchased;
	public String url;
	public String name;

	/**
	 * Empty constructor that keeps every field at its default: id 0, purchased false, strings
	 * null.
	 */
	public RealisticAvatarResponse() {
	}

	/** An entry the app adds itself, such as the free avatar (id -1). */
	public RealisticAvatarResponse(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
