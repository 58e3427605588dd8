/*
 * Builds a POST that fetches the Facebook friends list from a chosen server, sending the access
 * token and the access code, and parses the reply into a FriendsResponse. The two-argument
 * constructor targets Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.FriendsResponse;
import com.google.gson.Gson;

public class GetSocialGiftFriendsRequest extends AbstractRequest<FriendsResponse> {
	private final RestClient client;
	private final Gson gson;
	/**
	 * Constructor, in case user wants to send request
	 * to different than the main rest server (from constants).
	 * @param accessCode  - the access code provided by the server
	 */
	public  GetSocialGiftFriendsRequest(RestServer server, String accessCode, String accessToken) {
		// The timeout is the literal 10000 rather than one of the Constants timeouts the other
		// requests use.
		super (RequestMethod.POST,10000);
		String url="http://"+server.getUrl()+"/"+RestResource.FACEBO0OK.getResource()+"/friends";
		RestClient client=new RestClient(url);
		client.AddParam(Parameter.ACCESS_TOKEN.toString(), accessToken);		
		addStandardParams(client, accessCode);
		// A local client is fully prepared and only then stored in the final field.
		this.client=client;
		gson=new Gson();		
    }	
	
	public  GetSocialGiftFriendsRequest(String accessCode, String accessToken) {
		this(Constants.REST_SERVER, accessCode, accessToken);
	}
		
	@Override
	public FriendsResponse getResponse() {		
		// Gson gives null for a null or empty body and throws on malformed JSON.
		return gson.fromJson(client.getResponse(), FriendsResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
