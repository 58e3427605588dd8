/*
 * Builds a GET for the access-code resource, with the code itself as the final path segment, and
 * parses the reply into an AccessCodeResponse.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.AccessCodeResponse;
import com.google.gson.Gson;

public class AccessCodeRequest extends AbstractRequest<AccessCodeResponse> {
	private final RestClient client;
	private final Gson gson;
	
	public AccessCodeRequest(RestServer restServer, String accessCode) {
		super(RequestMethod.GET, 7 * 1000);
		
		// init url path
		String url = "http://" + restServer.getUrl() + "/" + RestResource.REST_RESOURCE_ACCESS_CODE.getResource() + "/" + accessCode;
		
		// init client and req. params
		RestClient client = new RestClient(url);
		// Only the two API version parameters are sent, as literal strings; the code travels in
		// the URL path rather than as a parameter.
		client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		
		this.client = client;
		this.gson = new Gson();
	}
	
	/**
	 * Uses the server configured in Constants.
	 */
	public AccessCodeRequest(String accessCode) {
		this(Constants.REST_SERVER, accessCode);
	}
	
	@Override
	public AccessCodeResponse getResponse() {
		// Gson fills an AccessCodeResponse from the body text the client stores.
		return this.gson.fromJson(this.client.getResponse(), AccessCodeResponse.class);
	}
	
	@Override
	public RestClient getClient() {
		return client;
	}
}
