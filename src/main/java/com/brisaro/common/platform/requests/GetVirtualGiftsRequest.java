/*
 * Builds a POST to the virtual gifts list endpoint for one access code and turns the server's JSON
 * reply into a VirtualGiftsResponse. The constructor fixes the URL and parameters on a RestClient.
 * getResponse sends the request through that client and decodes the body with Gson, and getClient
 * hands out the same client.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;
import com.google.gson.Gson;

public class GetVirtualGiftsRequest extends AbstractRequest<VirtualGiftsResponse>
{
    private final RestClient client;
    private final Gson gson;

    public GetVirtualGiftsRequest(RestServer server, String accessCode)
    {
        super(RequestMethod.POST, 7000);
        String server_url = "http://" + server.getUrl() + "/" + RestResource.VIRTUAL_GIFTS.getResource() + "/list";
        client = new RestClient(server_url);
        // The access code and the shared parameter set are added by
        // AbstractRequest.addStandardParams, not one by one as in the older request classes.
        addStandardParams(client, accessCode);
        this.gson = new Gson();
    }

    public GetVirtualGiftsRequest(String accessCode)
    {
        this(Constants.REST_SERVER, accessCode);
    }

    @Override
    public VirtualGiftsResponse getResponse()
    {
        final String response = client.getResponse();
        // Gson throws JsonSyntaxException on malformed JSON and returns null for a null body.
        return gson.fromJson(response, VirtualGiftsResponse.class);
    }

    @Override
    public RestClient getClient()
    {
        return client;
    }
}
