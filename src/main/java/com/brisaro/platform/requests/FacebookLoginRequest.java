package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.LoginResponse;
import com.google.gson.Gson;

public class FacebookLoginRequest extends AbstractRequest <LoginResponse>{
	private final RestClient client;
	private final Gson gson;
	
	public  FacebookLoginRequest(RestServer server, String accessToken) {
		super (RequestMethod.POST,10000);
		String url="http://"+server.getUrl()+"/"+RestResource.ACCOUNT.getResource()+"/facebook_login";
		RestClient client=new RestClient(url);
		client.AddParam(Parameter.ACCESS_TOKEN.toString(), accessToken);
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
	
	public  FacebookLoginRequest(String accessToken) {
		this(Constants.REST_SERVER, accessToken);
	}
		
	@Override
	public LoginResponse getResponse() {		
		return gson.fromJson(client.getResponse(), LoginResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
