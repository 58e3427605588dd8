/*
 * Builds a POST to the general resource's "/inbox" path that asks for the inbox from a given
 * offset in batches, and parses the reply into an InboxResponse. The window is fixed in the
 * constructor, and getResponse deserialises the client's current body with Gson.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.InboxResponse;
import com.google.gson.Gson;

public class GetInboxRequest extends AbstractRequest<InboxResponse> {

    private final RestClient client;
    private final Gson gson;

    public GetInboxRequest(final RestServer server, final String accessCode, final int offset, final int batch) {
        super(RestClient.RequestMethod.POST, 7000);
        final String url = "http://" + server.getUrl() + "/" + RestResource.GENERAL.getResource() + "/inbox";
        final RestClient internalClient = new RestClient(url);
        // As in the other requests that add the code themselves, addStandardParams below is passed
        // null.
        internalClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
        // offset is sent under the INDEX parameter and batch under BATCH. Neither is range-checked
        // here, so negative or zero values go out unchanged.
        internalClient.AddParam(Parameter.INDEX.toString(), String.valueOf(offset));
        internalClient.AddParam(Parameter.BATCH.toString(), String.valueOf(batch));
        addStandardParams(internalClient, null);
        this.client = internalClient;
        this.gson = new Gson();
    }

    public GetInboxRequest(final String accessCode, final int offset, final int batch) {
        // Uses the default Constants.REST_SERVER.
        this(Constants.REST_SERVER, accessCode, offset, batch);
    }

    @Override
    public InboxResponse getResponse() {
        return gson.fromJson(client.getResponse(), InboxResponse.class);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

}
