/*
 * Builds a POST call that asks a roulette server for its strategy list and turns the JSON reply
 * into a StrategiesResponse. The constructor sets the address and attaches the access token and
 * the device and game identification parameters to one RestClient. getClient hands out that same
 * client, and getResponse later parses the body it reports, so both methods always refer to one
 * request.
 */
package com.brisaro.roulette.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.roulette.responses.StrategiesResponse;
import com.google.gson.Gson;

public class GetRouletteStrategiesRequest extends AbstractRequest<StrategiesResponse> {

	public final RestClient restClient;
	public final Gson gson;

	public GetRouletteStrategiesRequest(RestServer restServer,
			String token, int page) {
		super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
		// The address is the prefix, the server URL, a slash, the strategy resource and
		// "/strategies". It is stored in the inherited query field first and then passed to the
		// client, so the field and the client share one address.
		query = RestResource._URL_PREFIX.getResource()  + restServer.getUrl() + "/" + RestResource.ROULETTE_STRATEGY.getResource() + "/strategies" ; 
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
	 * Targets the default Constants.REST_SERVER; otherwise identical to the full constructor.
	 */
	public GetRouletteStrategiesRequest(String token, int page) {
		this(Constants.REST_SERVER, token, page);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
	
	@Override
	public StrategiesResponse getResponse() {
		// Reads the body held by the shared client; Gson maps its JSON keys onto
		// StrategiesResponse fields, and a null body yields a null result.
		String jsonResponse = restClient.getResponse();
		StrategiesResponse response = gson.fromJson(jsonResponse, StrategiesResponse.class);
		return response;
	}
}
