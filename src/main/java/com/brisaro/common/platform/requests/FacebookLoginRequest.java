/*
 * Builds a POST to the account resource's facebook_login path on a REST server and parses the
 * server's JSON reply into a LoginResponse with Gson. The token and the access code are each sent
 * only when non-null, so a caller can pass either or both, followed by the shared standard
 * parameters. All setup happens in the constructor, and getResponse only reads back what the
 * client holds.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.LoginResponse;
import com.google.gson.Gson;

public class FacebookLoginRequest extends AbstractRequest <LoginResponse>{
	private final RestClient client;
	private final Gson gson;
	
	public  FacebookLoginRequest(RestServer server, String accessToken, String accessCode) {
		super (RequestMethod.POST,10000);
		String url="http://"+server.getUrl()+"/"+RestResource.ACCOUNT.getResource()+"/facebook_login";
		RestClient client=new RestClient(url);
		if (accessToken != null) {
			client.AddParam(Parameter.ACCESS_TOKEN.toString(), accessToken);
		}
		if (accessCode != null) {
			client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		}
		// Passes null as the second argument because any access code was already added explicitly
		// under ACCESS_CODE above.
		addStandardParams(client, null);
		this.client=client;
		gson=new Gson();		
    }	
	
	public  FacebookLoginRequest(String accessToken) {
		// Targets Constants.REST_SERVER with no access code, so only the token is sent.
		this(Constants.REST_SERVER, accessToken, null);
	}

	/** Logs in with the Facebook token, or with a stored access code when the token is null. */
	public  FacebookLoginRequest(String accessToken, String accessCode) {
		this(Constants.REST_SERVER, accessToken, accessCode);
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
