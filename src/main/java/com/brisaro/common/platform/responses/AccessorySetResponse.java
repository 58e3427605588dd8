/*
 * Holds one accessory set with its id, name, sex and sum.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.AccessorySex;

/** A set of avatar accessories. */
public class AccessorySetResponse {

	public long id;
	public String name;
	public AccessorySex accessory_sex;
	public int sum;
}
