/*
 * POSTs to the ranking service's online friends and favorites resource, under a fixed v3 path, and
 * parses the reply as a RankingResponse. The constructor builds the URL and adds the current
 * access code and the fixed device and game parameters. getResponse returns the parsed object
 * paired with the raw JSON text.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.RankingResponse;
import com.google.gson.Gson;

public class GetOnlineFriendsRequest extends AbstractRequest<Pair<RankingResponse, String>> {

	private final RestClient client;
	private final Gson gson;

	/**
	 * Private, so the public no-argument constructor is the only way to create this request, and
	 * it always targets Constants.REST_SERVER.
	 */
	private GetOnlineFriendsRequest(final RestServer restServer) {
		// Uses the delayed timeout constant instead of the normal one used by the other requests
		// here.
		super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);

		StringBuilder queryCollector = new StringBuilder();

		queryCollector.append(RestResource._URL_PREFIX.getResource());
		queryCollector.append(restServer.getUrl());
		queryCollector.append("/");
		queryCollector.append(RestResource.$_RANKING.getResource());
		queryCollector.append("/");
		queryCollector.append(RestResource.ONLINE_FRIENDS_AND_FAVORITES.getResource());
		// The version segment is fixed in the path, not sent as a parameter.
		queryCollector.append("/v3");
		query = queryCollector.toString();

		RestClient _client = new RestClient(query);
		// The access code is read from the current main response at construction time, so that
		// response must already be loaded.
		_client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
		_client.AddParam(Parameter.UDID.toString(), Constants.UDID);
		_client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		_client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		_client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		_client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		_client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		_client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
		_client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
		_client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

		this.client = _client;

		this.gson = new Gson();
	}

	@Override
	public RestClient getClient() {
		return client;
	}

	@Override
	public Pair<RankingResponse, String> getResponse() {
		// Parses the client's reply text with Gson and pairs the result with the text from a
		// second client.getResponse() call.
		return new Pair<RankingResponse, String>((RankingResponse) this.gson.fromJson(this.client.getResponse(), RankingResponse.class), this.client.getResponse());
	}

	public GetOnlineFriendsRequest() {
		this(Constants.REST_SERVER);
	}
}
