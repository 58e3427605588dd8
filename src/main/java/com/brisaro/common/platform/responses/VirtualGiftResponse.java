/*
 * Plain public fields; category_id is a boxed Integer and can hold null.
 */
package com.brisaro.common.platform.responses;

/** A virtual gift. */
public class VirtualGiftResponse {

	public int id;
	public String name;
	public long price;
	public Integer category_id;
	public String category_name;
}
