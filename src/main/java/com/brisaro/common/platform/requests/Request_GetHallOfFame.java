/*
 * Fetches one page of the roulette hall of fame as a POST with an index and a batch size. It
 * returns the parsed RankingResponse together with the raw JSON it came from. The main constructor
 * takes the server explicitly, and the shorter ones fall back to Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import android.util.Pair;

import com.brisaro.common.platform.responses.RankingResponse;
import com.google.gson.Gson;

public class Request_GetHallOfFame extends AbstractRequest<Pair<RankingResponse, String>> {

	private final RestClient client;
	private final Gson gson;
	
	public Request_GetHallOfFame(final RestServer server, final String accessCode, final int index, final int batch) {
		super(RestClient.RequestMethod.POST, 10000);
		final String url = "http://" + server.getUrl() + "/" + RestResource.ROULETTE_RANKING.getResource() + "/hall_of_fame";
		final RestClient internalClient = new RestClient(url);
		internalClient.AddParam(Parameter.INDEX.toString(), String.valueOf(index));
		internalClient.AddParam(Parameter.BATCH.toString(), String.valueOf(batch));
		addStandardParams(internalClient, accessCode);
		this.client = internalClient;
		this.gson = new Gson();
	}
	public Request_GetHallOfFame(final String accessCode, final int index, final int batch) {
		this(Constants.REST_SERVER, accessCode, index, batch);
	}
	
	public Request_GetHallOfFame(final String accessCode) {
		// Defaults to index 0 and batch 500, which asks for the first 500 entries.
		this(Constants.REST_SERVER, accessCode, 0, 500);
	}
	
	/**
	 * client.getResponse() is read twice, once to parse and once for the raw text. The pair
	 * matches only if both reads return the same string.
	 */
	@Override
	public Pair<RankingResponse, String> getResponse() {
		// The raw JSON goes along for callers that keep it.
		return new Pair<RankingResponse, String>(gson.fromJson(client.getResponse(), RankingResponse.class), client.getResponse());
	}

	@Override
	public RestClient getClient() {
		return client;
	}

}
