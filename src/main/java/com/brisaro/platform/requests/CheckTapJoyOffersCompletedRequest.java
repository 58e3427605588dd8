package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.TapjoyResponse;
import com.brisaro.platform.responses.enumerations.VirtualGoodType;
import com.google.gson.Gson;

public class CheckTapJoyOffersCompletedRequest extends AbstractRequest<TapjoyResponse> {
	private final RestClient client;
	private final Gson gson;
	/**
	 * Constructor, in case user wants to send request
	 * to different than the main rest server (from constants).
	 * @param server - the rest server to send the request to
	 * @param online - whether to check online (with access code) or offline
	 */
	private CheckTapJoyOffersCompletedRequest(RestServer server,String accessCode, VirtualGoodType vgType, boolean online) {
		super (RequestMethod.POST,7000);
		StringBuilder url=new StringBuilder();
		url.append("http://").append(server.getUrl());
		url.append("/").append(RestResource.TAPJOY.getResource()).append(online ? "/check" : "/check_offline");		
		RestClient client=new RestClient(url.toString());
		if (online) {
			client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		}
		client.AddParam(Parameter.VIRTUAL_GOOD_TYPE.toString(), String.valueOf(vgType==VirtualGoodType.CHIPS ? 0 : 1));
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
	
	// the offset is not sent with the request
	private CheckTapJoyOffersCompletedRequest(String accessCode, VirtualGoodType vgType, boolean online, long offset) {
		this(Constants.REST_SERVER,accessCode,vgType,online);
	}
	
	public static CheckTapJoyOffersCompletedRequest createOnlineRequest(String accessCode, VirtualGoodType vgType) {
		return new CheckTapJoyOffersCompletedRequest(accessCode, vgType, true, -1);
	}
	
	public static CheckTapJoyOffersCompletedRequest createOfflineRequest(String accessCode, VirtualGoodType vgType, long offset) {
		return new CheckTapJoyOffersCompletedRequest(accessCode, vgType ,false, offset);
	}
	
	@Override
	public TapjoyResponse getResponse() {
		return gson.fromJson(client.getResponse(), TapjoyResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
