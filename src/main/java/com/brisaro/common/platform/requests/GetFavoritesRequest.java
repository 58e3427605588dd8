/*
 * Builds a POST to the ranking resource's "/favorites" path and turns the reply into a
 * RankingResponse paired with the raw body text. The constructor sets the URL, the ME flag and the
 * parameters from addStandardParams, which is given the access code. After that the object only
 * reads from its RestClient, and getResponse parses whatever body that client currently holds.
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

public class GetFavoritesRequest extends AbstractRequest<Pair<RankingResponse, String>> {

	private final RestClient client;
	private final Gson gson;
	
	public GetFavoritesRequest(final RestServer server, final String accessCode, final boolean me) {
		super(RestClient.RequestMethod.POST, 10000);
		final String url = "http://" + server.getUrl() + "/" + RestResource.ROULETTE_RANKING.getResource() + "/favorites";
		final RestClient internalClient = new RestClient(url);
		// me is sent as "1" when true and "0" when false.
		internalClient.AddParam(Parameter.ME.toString(), String.valueOf(me ? 1 : 0));
		addStandardParams(internalClient, accessCode);
		this.client = internalClient;
		this.gson = new Gson();
	}
	public GetFavoritesRequest(final String accessCode, final boolean me) {
		// Delegates with Constants.REST_SERVER as the target server.
		this(Constants.REST_SERVER, accessCode, me);
	}
	
	/**
	 * The body is read from the client twice: once for Gson to parse into the first element of the
	 * pair, and once as the second element.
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
