/*
 * Holds one accessory type with its accessories. The excluded type ids for each sex are kept as
 * strings.
 */
package com.brisaro.common.platform.responses;

import java.util.List;
import java.util.Set;

/** A kind of avatar accessory and its accessories. */
public class AccessoryTypeResponse {

	public long id;
	public String name;
	public List<AccessoryResponse> accessoriesResponse;
	public int non_removable_male;
	public int non_removable_female;
	public String exclude_male_accessory_type_ids;
	public String exclude_female_accessory_type_ids;
	/**
	 * These sets are transient, so Gson skips them; after parsing they stay null until something
	 * else fills them.
	 */
	public transient Set<Long> client_exclude_male_accessory_type_ids;
	public transient Set<Long> client_exclude_female_accessory_type_ids;
}
