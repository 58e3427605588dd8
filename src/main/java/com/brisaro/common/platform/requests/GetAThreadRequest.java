/*
 * Fetches a slice of a private message thread with a POST to the general resource's inbox_thread
 * path, the thread id appended as the last path segment. It sends the access code, an offset and a
 * batch size, and Gson parses the reply into a PrivateMessageThreadResponse.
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

public class GetAThreadRequest extends AbstractRequest<PrivateMessageThreadResponse> {
	private final RestClient client;
	private final Gson gson;
	
	public  GetAThreadRequest(RestServer server, long threadId, String accessCode, int offset, int batch) {
		super (RequestMethod.POST,7000);
		// The thread id becomes part of the path; for example, thread 42 ends the URL in
		// /inbox_thread/42.
		String url="http://"+server.getUrl()+"/"+RestResource.GENERAL.getResource()+"/inbox_thread/"+String.valueOf(threadId);
		RestClient client=new RestClient(url);
		client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);		
		// The offset goes under the INDEX parameter and the batch size under BATCH, both as
		// decimal strings; offset 20 with batch 10 sends "20" and "10".
		client.AddParam(Parameter.INDEX.toString(), String.valueOf(offset));
		client.AddParam(Parameter.BATCH.toString(), String.valueOf(batch));
		addStandardParams(client, null);
		this.client=client;
		gson=new Gson();		
    }	
	
	public  GetAThreadRequest(long threadId, String accessCode, int offset, int batch) {
		this(Constants.REST_SERVER, threadId, accessCode, offset, batch);
	}
		
	@Override
	public PrivateMessageThreadResponse getResponse() {		
		return gson.fromJson(client.getResponse(), PrivateMessageThreadResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
