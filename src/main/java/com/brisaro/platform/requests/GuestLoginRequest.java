package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.LoginResponse;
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
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
        client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
        this.gson = new Gson();
    }

    public GuestLoginRequest()
    {
        this(Constants.REST_SERVER);
    }

    @Override
    public LoginResponse getResponse()
    {
        final String response = client.getResponse();
        return gson.fromJson(response, LoginResponse.class);
    }

    @Override
    public RestClient getClient()
    {
        return client;
    }
}
