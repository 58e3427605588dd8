/*
 * Builds a POST request that sends a virtual gift, chosen by giftId in the URL path, to one or
 * more users at a table, and parses the reply into a GeneralResponse. The constructor puts the
 * table id, the recipients, the game mode as 0 or 1, and the access code into parameters on one
 * RestClient. getResponse later reads that client and getClient returns it.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class SendVirtualGiftRequest extends AbstractRequest<GeneralResponse> {
		
	/** The kind of table the gift is sent at. */
	public enum GameMode {
		NORMAL,
		TOURNAMENT
	}

	private final RestClient restClient;
	private final Gson gson;
	
	public SendVirtualGiftRequest(RestServer restServer, String access_code, GameMode game_mode, int giftId, long table_id, long ... to_general_uids) {
		super(RequestMethod.POST, 7 * 1000);
		String url = "http://" + restServer.getUrl() + "/" + RestResource.ROULETTE_VIRTUAL_GIFTS.getResource() + "/send_live/" + giftId;
		restClient = new RestClient(url);
		
		restClient.AddParam(Parameter.TABLE_ID.toString(), String.valueOf(table_id));
		// More than one uid is sent as a single comma-joined parameter, while exactly one uid goes
		// into the singular parameter.
		if(to_general_uids.length > 1) {
			String uids = "";
			for(long uid : to_general_uids) {
				// Only positive uids are joined, so {5, 0, 9} builds "5,9,", and the substring
				// below trims the last comma to give "5,9".
				if(uid > 0) {
					uids += uid + ",";
				}
			}
			restClient.AddParam(Parameter.TO_GENERAL_UIDS.toString(), uids.substring(0, uids.length() - 1));
		} else {
			// The single-recipient branch sends the value unchanged, without the positive check
			// used above.
			restClient.AddParam(Parameter.TO_GENERAL_UID.toString(), String.valueOf(to_general_uids[0]));
		}
		// NORMAL is sent as 0 and TOURNAMENT as 1, and a null game_mode also gives 1 because only
		// NORMAL matches the comparison.
		restClient.AddParam(Parameter.GAME_MODE.toString(), String.valueOf(game_mode == GameMode.NORMAL ? 0 : 1));
		addStandardParams(restClient, access_code);
		gson = new Gson();		
	}

	public SendVirtualGiftRequest(String access_code, GameMode game_mode, int giftId, long table_id, long ... to_general_uids) {
		this(Constants.REST_SERVER, access_code, game_mode, giftId, table_id, to_general_uids);
	}

	@Override
	public GeneralResponse getResponse() {
		return gson.fromJson(restClient.getResponse(), GeneralResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}

}
