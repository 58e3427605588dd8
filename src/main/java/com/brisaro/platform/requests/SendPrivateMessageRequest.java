package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.PrivateMessageThreadResponse;
import com.google.gson.Gson;

public class SendPrivateMessageRequest extends AbstractRequest<PrivateMessageThreadResponse> {
		
	private final RestClient restClient;
	private final Gson gson;
	
	public SendPrivateMessageRequest(RestServer restServer, long to_general_uid, Long thread_id, String message, String access_code) {
		super(RequestMethod.POST, 7 * 1000);
		String url = "http://" + restServer.getUrl() + "/" + RestResource.GENERAL.getResource() + "/send_message/" + to_general_uid;
		restClient = new RestClient(url);
		if(thread_id != null) {
			restClient.AddParam(Parameter.THREAD_ID.toString(), String.valueOf(thread_id));
		}
		restClient.AddParam(Parameter.MESSAGE.toString(), message);
		restClient.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
		restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		restClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		gson = new Gson();		
	}

	public SendPrivateMessageRequest(long to_general_uid, long thread_id, String message, String access_code) {
		this(Constants.REST_SERVER, to_general_uid, thread_id, message, access_code);
	}

	public SendPrivateMessageRequest(long to_general_uid, String message, String access_code) {
		this(Constants.REST_SERVER, to_general_uid, null, message, access_code);
	}

	@Override
	public PrivateMessageThreadResponse getResponse() {
		return gson.fromJson(restClient.getResponse(), PrivateMessageThreadResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}

}
