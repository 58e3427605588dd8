package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.FacebookFriendsResponse;
import com.google.gson.Gson;

public class GetFacebookFriendsRequest extends AbstractRequest<FacebookFriendsResponse> {
	private final RestClient client;
	private final Gson gson;
	/**
	 * Constructor, in case user wants to send request
	 * to different than the main rest server (from constants).
	 * @param accessCode  - the access code provided by the server
	 */
	public  GetFacebookFriendsRequest(RestServer server, String accessCode, String accessToken) {
		super (RequestMethod.POST,10000);
		String url="http://"+server.getUrl()+"/"+RestResource.FACEBO0OK.getResource()+"/friends";
		RestClient client=new RestClient(url);
		client.AddParam(Parameter.ACCESS_TOKEN.toString(), accessToken);		
		client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		client.AddParam(Parameter.UDID.toString(), Constants.UDID);
		client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		client.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		this.client=client;
		gson=new Gson();		
    }	
	
	public  GetFacebookFriendsRequest(String accessCode, String accessToken) {
		this(Constants.REST_SERVER, accessCode, accessToken);
	}
		
	@Override
	public FacebookFriendsResponse getResponse() {		
		return gson.fromJson(client.getResponse(), FacebookFriendsResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
