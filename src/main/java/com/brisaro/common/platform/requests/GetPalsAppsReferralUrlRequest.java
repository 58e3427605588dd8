/*
 * Builds a GET request to the pals referral-URL endpoint, assembling the path from the server URL,
 * the pal id, the access code from the application's main response, and the game id, then returns
 * the client's response string.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

public class GetPalsAppsReferralUrlRequest extends AbstractRequest<String> {

	private final RestClient client;

	public GetPalsAppsReferralUrlRequest(String palId) {
		this(Constants.REST_SERVER, palId);
	}

	public GetPalsAppsReferralUrlRequest(RestServer server, String palId) {
		super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
		// The access code is read once, here, so the main response must already be loaded when
		// this constructor runs.
		query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/pals/getPalsAppsReferralUrl/" + palId + "/" + CommonApplication.getInstance().getMainResponse().access_code + "/" + Constants.GAME_ID.getId();
		client = new RestClient(query);
	}

	@Override
	public RestClient getClient() {
		return client;
	}

	@Override
	public String getResponse() {
		// Returns whatever the client has received.
		return client.getResponse();
	}
}
