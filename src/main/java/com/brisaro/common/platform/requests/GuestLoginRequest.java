/*
 * Sends a POST to the account guest_login endpoint and decodes the JSON reply into a LoginResponse
 * with Gson. It takes no caller credential: the constructor fills the RestClient, and getResponse
 * sends it and parses the result.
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

public class GuestLoginRequest extends AbstractRequest<LoginResponse>
{
    private final RestClient client;
    private final Gson gson;

    public GuestLoginRequest(RestServer server)
    {
        super(RequestMethod.POST, 7000);
        String server_url = "http://" + server.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/guest_login";
        client = new RestClient(server_url);
        // null goes where other requests pass an access code. AbstractRequest.addStandardParams
        // decides how that null is handled.
        addStandardParams(client, null);
        this.gson = new Gson();
    }

    public GuestLoginRequest()
    {
        // Targets Constants.REST_SERVER.
        this(Constants.REST_SERVER);
    }

    @Override
    public LoginResponse getResponse()
    {
        final String response = client.getResponse();
        // Malformed JSON makes Gson throw JsonSyntaxException rather than return a partly filled
        // LoginResponse.
        return gson.fromJson(response, LoginResponse.class);
    }

    @Override
    public RestClient getClient()
    {
        return client;
    }
}
