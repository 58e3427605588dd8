/*
 * Holds one accessory's data in public fields: its type, price, version, draw order, default flag,
 * sex and the sets it belongs to.
 */
package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.AccessorySex;
import java.util.List;

/** An avatar accessory. */
public class AccessoryResponse {

	public long id;
	public long accessory_type_id;
	public String name;
	public int price;
	public int version;
	public int z_order;
	public int is_default;
	public AccessorySex accessory_sex;
	public List<Long> accessory_set_ids;
}
