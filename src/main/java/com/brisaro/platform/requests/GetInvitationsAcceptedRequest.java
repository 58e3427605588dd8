/*
 * Asks the general resource's invitations_accepted endpoint, by POST, for an access code's
 * accepted invitations and decodes the JSON reply into an InvitationsAcceptedResponse. The
 * constructor writes every parameter directly onto its RestClient instead of calling
 * addStandardParams. These are the access code, the UDID and the platform and game identifiers
 * from Constants, a literal package name, and API version 1.0 / 1. getResponse then sends the
 * request and parses the body with Gson.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.InvitationsAcceptedResponse;
import com.google.gson.Gson;

public class GetInvitationsAcceptedRequest extends AbstractRequest<InvitationsAcceptedResponse>
{
    private final RestClient client;
    private final Gson gson;

    public GetInvitationsAcceptedRequest(RestServer server, String accessCode)
    {
        // Passes 10000 to AbstractRequest, where the requests that use addStandardParams pass
        // 7000.
        super(RequestMethod.POST, 10000);
        String server_url = "http://" + server.getUrl() + "/" + RestResource.GENERAL.getResource() + "/invitations_accepted";
        client = new RestClient(server_url);
        // The access code is added first. Each later value comes from Constants, except the
        // package name and the API version pair, which are literals.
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
        this.gson = new Gson();
    }

    public GetInvitationsAcceptedRequest(String accessCode)
    {
        // Defaults the server to Constants.REST_SERVER and forwards the access code unchanged.
        this(Constants.REST_SERVER, accessCode);
    }

    @Override
    public InvitationsAcceptedResponse getResponse()
    {
        final String response = client.getResponse();
        // A null body gives null, and malformed JSON throws JsonSyntaxException.
        return gson.fromJson(response, InvitationsAcceptedResponse.class);
    }

    @Override
    public RestClient getClient()
    {
        return client;
    }
}
