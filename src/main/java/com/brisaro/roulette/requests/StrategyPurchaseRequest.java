/*
 * Builds a POST call that buys a roulette strategy and decodes the JSON reply into a
 * GeneralPurchaseResponse. Unlike the other strategy calls, the strategy is identified by a form
 * parameter rather than by the path. The constructor fills one RestClient with that id, the token
 * and the device and game identifiers, getClient exposes it, and getResponse parses the body the
 * same client reports.
 */
package com.brisaro.roulette.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.brisaro.roulette.responses.GeneralPurchaseResponse;
import com.google.gson.Gson;

public class StrategyPurchaseRequest extends AbstractRequest<GeneralPurchaseResponse> {

	public final RestClient restClient;
	public final Gson gson;

	public StrategyPurchaseRequest(RestServer restServer,
			String token, long strategyId) {
		super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
		// The address ends in "/purchase" with no id in it, so the strategy_id parameter added
		// next is the only thing that tells the server which strategy to buy.
		query = RestResource._URL_PREFIX.getResource()  + restServer.getUrl() + "/" + RestResource.ROULETTE_STRATEGY.getResource() + "/purchase" ; 
		restClient = new RestClient(query);
		// The long id is sent as its decimal text under the literal key "strategy_id", so 42 is
		// sent as "42". It is added before the shared parameters.
		restClient.AddParam("strategy_id", String.valueOf(strategyId));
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
	public StrategyPurchaseRequest(String token, long strategyId) {
		this(Constants.REST_SERVER, token, strategyId);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}
	
	@Override
	public GeneralPurchaseResponse getResponse() {
		// Gson maps the JSON reply onto GeneralPurchaseResponse; a null body yields a null
		// response.
		String jsonResponse = restClient.getResponse();
		GeneralPurchaseResponse response = gson.fromJson(jsonResponse, GeneralPurchaseResponse.class);
		return response;
	}
}
