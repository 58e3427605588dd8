/*
 * Builds a POST call that finds a live roulette table and decodes the JSON reply into the same
 * TablesResponse_2 type used for table lists. The constructor turns the table id and the wheel
 * type into path segments and attaches the token and the device and game parameters to one
 * RestClient. getClient exposes that client, and getResponse parses the body it reports.
 */
package com.brisaro.roulette.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.roulette.responses.TablesResponse_2;
import com.google.gson.Gson;

public class PlayLiveRouletteRequest  extends AbstractRequest<TablesResponse_2> {

	public final RestClient restClient;
	public final Gson gson;

	public PlayLiveRouletteRequest(RestServer restServer,
			String token, int tableId, GameRouletteType type) {
		super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
		// The wheel type becomes a single path digit. EUROPEAN maps to "0", and any other value,
		// including null, maps to "2". Table 7 on a European wheel ends in "/find/7/0", and the
		// same table with any other type ends in "/find/7/2".
		query = RestResource._URL_PREFIX.getResource()  + restServer.getUrl() + "/" + RestResource.ROULETTE_TABLES.getResource() + "/find/" + String.valueOf(tableId) + "/" + (type == GameRouletteType.EUROPEAN ? "0" : "2"); 
		restClient = new RestClient(query);
		restClient.AddParam(Parameter.ACCESS_CODE.toString(), token);
		restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		restClient.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
		gson = new Gson();
	}

	/**
	 * Targets the default Constants.REST_SERVER.
	 */
	public PlayLiveRouletteRequest(String token, int tableId, GameRouletteType type) {
		this(Constants.REST_SERVER, token, tableId, type);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
	
	@Override
	public TablesResponse_2 getResponse() {
		// Parses the client's body into TablesResponse_2; a null body gives a null result.
		String jsonResponse = restClient.getResponse();
		TablesResponse_2 response = gson.fromJson(jsonResponse, TablesResponse_2.class);
		return response;
	}
}
