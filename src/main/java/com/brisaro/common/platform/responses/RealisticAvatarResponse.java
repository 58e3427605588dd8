package com.brisaro.common.platform.responses;

/** A ready-made avatar picture the player can buy. */
public class RealisticAvatarResponse {

	public int id;
	public int diamondsPrice;
	public boolean purchased;
	public String url;
}
