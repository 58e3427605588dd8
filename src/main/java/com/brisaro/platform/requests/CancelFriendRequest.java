package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.FriendshipStatusResponse;
import com.google.gson.Gson;

/**
 * Request holding all information sent to the rest server
 * through a client.
 */
public class CancelFriendRequest extends AbstractRequest <FriendshipStatusResponse>{
	private final RestClient client;
	private final Gson gson;
	/**
	 * Constructor, in case user wants to send request
	 * to different than the main rest server (from constants).
	 * @param platformPlayerId - the platform player id of the friend
	 * @param accessCode  - the access code provided by the server
	 */
	public  CancelFriendRequest(RestServer server, String accessCode, long platformPlayerId) {
		super (RequestMethod.POST,7000);
		// The friend is chosen by the path segment, not a parameter, e.g.
		// .../cancel_friend_request/12345.
		String url="http://"+server.getUrl()+"/"+RestResource.GENERAL.getResource()+"/cancel_friend_request/"+String.valueOf(platformPlayerId);
		RestClient client=new RestClient(url);
		client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);		
		// The standard parameters are listed inline rather than added by a helper. When one
		// changes, keep it in step with the other requests of this package.
		client.AddParam(Parameter.UDID.toString(), Constants.UDID);
		client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		// The package name and API version are fixed strings, not read from Constants, so a change
		// must be made in every request that repeats them.
		client.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		this.client=client;
		gson=new Gson();		
    }
	
	/**
	 * Constructor using the main rest server.
	 * @param platformPlayerId - the platform player id of the friend
	 * @param accessCode  - the access code provided by the server
	 */
	public CancelFriendRequest(String accessCode, long platformPlayerId) {
		this(Constants.REST_SERVER, accessCode, platformPlayerId);
	}

	
	@Override
	public FriendshipStatusResponse getResponse() {		
		return gson.fromJson(client.getResponse(), FriendshipStatusResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
