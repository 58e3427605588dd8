/*
 * Builds a POST to the ranking resource's friend request list, choosing the incoming or outgoing
 * list by path suffix, and parses the reply into a RankingResponse_2. Unlike the classes that call
 * addStandardParams, this one adds every parameter by hand in the constructor: access code, UDID,
 * platform, game ids and versions, package name and API version. getResponse deserialises the
 * client's body, and getClient hands out the same client.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient$RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.RankingResponse_2;
import com.google.gson.Gson;

public class GetFriendRequestsRequest extends AbstractRequest<RankingResponse_2> {

	private final RestClient client;
	private final Gson gson;
	
	public GetFriendRequestsRequest(final RestServer server, final String accessCode, final GetFriendRequestsRequest$Type type) {
		super(RestClient$RequestMethod.POST, 10000);
		// Only IN gives ".../friend_requests/in". Every other value gives
		// ".../friend_requests/out", and so does null, because == does not dereference it.
		final String url = "http://" + server.getUrl() + "/" + RestResource.ROULETTE_RANKING.getResource() + "/friend_requests/" + (type == GetFriendRequestsRequest$Type.IN ? "in" : "out");
		final RestClient internalClient = new RestClient(url);
		internalClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		internalClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		internalClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		internalClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		internalClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		// The fully qualified Constants is the same class as the imported one, so the longer name
		// changes nothing.
		internalClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), com.brisaro.platform.Constants.GAME_VERSION_NAME);
		internalClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), com.brisaro.platform.Constants.GAME_VERSION_NUMBER);
		// The package name and the API version "1.0"/"1" are literals, so changing them means
		// editing each request class below that repeats them.
		internalClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		internalClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		internalClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		this.client = internalClient;
		this.gson = new Gson();
	}
	public GetFriendRequestsRequest(final String accessCode, final GetFriendRequestsRequest$Type type) {
		// Targets Constants.REST_SERVER.
		this(Constants.REST_SERVER, accessCode, type);
	}
	
	@Override
	public RankingResponse_2 getResponse() {
		return gson.fromJson(client.getResponse(), RankingResponse_2.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}

}
