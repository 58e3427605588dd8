package com.brisaro.common.platform.responses.enumerations;

/** The kind of offer a price point is; a price point carries it as price_point_type (the id). */
public enum PricePointType {

	REGULAR(0), CRAZY_OFFER(1);

	private final int id;

	PricePointType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
