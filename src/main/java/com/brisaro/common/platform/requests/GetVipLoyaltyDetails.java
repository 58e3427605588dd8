/*
 * Posts to the loyalty status endpoint and parses the JSON reply into one VipLoyaltyResponse. The
 * constructor sends the user's access code and device UDID along with the platform, game and API
 * identification. The public no-argument constructor uses the default server.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;
import com.google.gson.Gson;

public class GetVipLoyaltyDetails extends AbstractRequest<VipLoyaltyResponse> {

	private final Gson gson;

	private final RestClient client;

	public GetVipLoyaltyDetails(RestServer server) {
		super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
		// No RestResource segment is added here; the path is just the server URL followed by
		// /loyalty/status.
		query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/loyalty/status";
        RestClient client = new RestClient(query);
        // The application's main response must be loaded before construction, because its
        // access_code is read here.
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
		this.client = client;
		gson = new Gson();
	}

	@Override
	public RestClient getClient() {
		return client;
	}

	@Override
	public VipLoyaltyResponse getResponse() {
		// Parses the client's response text as a single JSON object rather than an array.
		return gson.fromJson(client.getResponse(), VipLoyaltyResponse.class);
	}

	public GetVipLoyaltyDetails() {
		this(Constants.REST_SERVER);
	}

}
