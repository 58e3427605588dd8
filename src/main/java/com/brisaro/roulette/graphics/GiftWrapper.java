package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;

import com.brisaro.roulette.server.communication.server2client.Gift;

/***
 * Wrapper for gift with bitmap of his scaled image
 *
 */
public class GiftWrapper 
{
	public final Gift gift;
	public final Bitmap bitmap;
	
	/**
	 * Pairs a server gift with its bitmap.
	 */
	public GiftWrapper(Gift gift, Bitmap bitmap)
	{
		this.gift = gift;
		this.bitmap = bitmap;
	}
}
