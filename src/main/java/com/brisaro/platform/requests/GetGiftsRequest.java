/*
 * Builds a POST to the root of the account resource and parses the reply into a GiftsResponse. The
 * constructor adds only the access code and the fixed parameter set shared with the other request
 * classes here, so the path names nothing beyond the resource. getResponse deserialises the
 * client's current body.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient$RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GiftsResponse;
import com.google.gson.Gson;

public class GetGiftsRequest extends AbstractRequest<GiftsResponse> {

	private final RestClient client;
	private final Gson gson;
	
	public GetGiftsRequest(final RestServer server, final String accessCode) {
		super(RestClient$RequestMethod.POST, 7000);
		final String url = "http://" + server.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/";
		final RestClient internalClient = new RestClient(url);
		// The access code is the only value the caller supplies; every parameter after it comes
		// from Constants or literals.
		internalClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		internalClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		internalClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		internalClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		internalClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		internalClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), com.brisaro.platform.Constants.GAME_VERSION_NAME);
		internalClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), com.brisaro.platform.Constants.GAME_VERSION_NUMBER);
		internalClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		internalClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		internalClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		this.client = internalClient;
		this.gson = new Gson();
	}
    public GetGiftsRequest(final String accessCode) {
        // Delegates with Constants.REST_SERVER.
        this(Constants.REST_SERVER, accessCode);
    }
	
	/**
	 * Parsing uses the Gson built once in the constructor, so repeated calls parse whatever body
	 * the client holds at that moment.
	 */
	@Override
	public GiftsResponse getResponse() {
		return gson.fromJson(client.getResponse(), GiftsResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
