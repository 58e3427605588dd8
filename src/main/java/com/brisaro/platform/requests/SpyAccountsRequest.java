/*
 * Builds a GET request to the account resource's spy_accounts path and parses the reply into a
 * SpyAccountsResponse. Unlike the requests that call addStandardParams, it sets every parameter
 * itself: device id, platform, game ids and version from Constants, plus a fixed package name and
 * API version. No access code is sent. The one RestClient built in the constructor is what
 * getResponse reads and getClient returns.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.SpyAccountsResponse;
import com.google.gson.Gson;

public class SpyAccountsRequest extends AbstractRequest<SpyAccountsResponse> {
		
	private final RestClient restClient;
	private final Gson gson;
	
	public SpyAccountsRequest(RestServer restServer) {
		super(RequestMethod.GET, 7 * 1000);
		String url = "http://" + restServer.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/spy_accounts";
		restClient = new RestClient(url);
		restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		// The package name and API version are literals here rather than values read from
		// Constants, so changing them means editing this constructor.
		restClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		gson = new Gson();		
	}

	public SpyAccountsRequest() {
		this(Constants.REST_SERVER);
	}

	@Override
	public SpyAccountsResponse getResponse() {
		return gson.fromJson(restClient.getResponse(), SpyAccountsResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}

}
