/*
 * Immutable details about one player: result code, player id, name, chip balance, friendship
 * relation and a favorite flag. Each value is copied from the constructor into a public final
 * field.
 */
package com.brisaro.platform.responses;

import com.brisaro.platform.responses.enumerations.Friendship;

public class RoulettePlayerDetailsResponse
{

	public final int code;
	public final long playerId;
	public final String name;
	public final long chips;
	public final Friendship friendship;
	public final boolean isFavorite;
	
	
	public RoulettePlayerDetailsResponse(int code, long playerId, String name, long chips,
			Friendship friendship, boolean isFavorite) {
		super();
		this.code = code;
		this.playerId = playerId;
		this.name = name;
		this.chips = chips;
		this.friendship = friendship;
		this.isFavorite = isFavorite;
	}
	
	
}
