/*
 * Adds hand meter purchase state and its monthly and one-off prices to the platform main response.
 */
package com.brisaro.roulette.responses;

import com.brisaro.common.platform.responses.MainResponse;

public class MainResponse_2 extends MainResponse {

	public int hand_meter_purchased;
	public long hand_meter_monthly_price;
	public long hand_meter_oneoff_price;

}
