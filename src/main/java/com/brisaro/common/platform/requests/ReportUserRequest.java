/*
 * Builds a POST to the general report_user endpoint that carries the reported user's id and the
 * reason, and reads the reply as a GeneralResponse. The constructor prepares the RestClient
 * completely. Whatever runs the request gets that client from getClient and reads the parsed
 * result from getResponse afterwards.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

/**
 * Reports a user to the moderators.
 */
public class ReportUserRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public ReportUserRequest(String accessCode, long userId, String reason) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // query is inherited from AbstractRequest. The client is built from it, so it must be
        // assigned first. The request-specific parameters are added before the standard ones.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/report_user";
        client = new RestClient(query);
        client.AddParam(Parameter.USER_ID.toString(), String.valueOf(userId));
        client.AddParam(Parameter.REASON.toString(), reason);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
