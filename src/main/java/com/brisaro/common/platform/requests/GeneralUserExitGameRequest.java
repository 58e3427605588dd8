/*
 * Sends a POST to the general-user resource's exit_game path and parses the JSON reply into a
 * GeneralResponse. Unlike the other requests in this document, it adds no ACCESS_CODE parameter
 * itself and instead hands the access code to addStandardParams as its second argument.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class GeneralUserExitGameRequest extends AbstractRequest<GeneralResponse> {
	private final RestClient client;
	private final Gson gson;
	
	public GeneralUserExitGameRequest(RestServer server, String accessCode) {
		super(RequestMethod.POST,10000);
		String url="http://"+server.getUrl()+"/"+RestResource.GENERAL_USER.getResource()+"/exit_game";
		RestClient client=new RestClient(url);
		addStandardParams(client, accessCode);
		this.client=client;
		gson=new Gson();
	}
	
	public GeneralUserExitGameRequest(String accessCode) {
		// Targets Constants.REST_SERVER.
		this(Constants.REST_SERVER, accessCode);
	}

	@Override
	public GeneralResponse getResponse() {
		return gson.fromJson(client.getResponse(), GeneralResponse.class);
	}
	
	@Override
	public RestClient getClient() {
		return client;
	}
}
