/*
 * Builds a POST request that sends a private message to one user and turns the server's JSON reply
 * into a PrivateMessageThreadResponse. The main constructor puts the recipient uid into the URL
 * path, and puts the optional thread id, the message text and the access code into request
 * parameters. The shorter constructors fill in Constants.REST_SERVER. getResponse parses whatever
 * text the shared RestClient holds, and getClient hands out that same client.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.google.gson.Gson;

public class SendPrivateMessageRequest extends AbstractRequest<PrivateMessageThreadResponse> {
		
	private final RestClient restClient;
	private final Gson gson;
	
	public SendPrivateMessageRequest(RestServer restServer, long to_general_uid, Long thread_id, String message, String access_code) {
		super(RequestMethod.POST, 7 * 1000);
		// The recipient uid is the last path segment, so uid 42 gives a URL ending in
		// "/send_message/42" after the GENERAL resource.
		String url = "http://" + restServer.getUrl() + "/" + RestResource.GENERAL.getResource() + "/send_message/" + to_general_uid;
		restClient = new RestClient(url);
		// A null thread_id leaves the thread parameter out entirely instead of sending an empty
		// value.
		if(thread_id != null) {
			restClient.AddParam(Parameter.THREAD_ID.toString(), String.valueOf(thread_id));
		}
		restClient.AddParam(Parameter.MESSAGE.toString(), message);
		addStandardParams(restClient, access_code);
		gson = new Gson();		
	}

	/**
	 * Autoboxing turns thread_id into a non-null Long, so this form always sends the thread
	 * parameter.
	 */
	public SendPrivateMessageRequest(long to_general_uid, long thread_id, String message, String access_code) {
		this(Constants.REST_SERVER, to_general_uid, thread_id, message, access_code);
	}

	public SendPrivateMessageRequest(long to_general_uid, String message, String access_code) {
		this(Constants.REST_SERVER, to_general_uid, null, message, access_code);
	}

	@Override
	public PrivateMessageThreadResponse getResponse() {
		// Parses again on every call, so each call returns a new object built from the client's
		// current response text.
		return gson.fromJson(restClient.getResponse(), PrivateMessageThreadResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}

}
