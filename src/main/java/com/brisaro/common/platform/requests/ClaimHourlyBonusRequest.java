/*
 * Builds a POST to the bonus resource's "/claim_hourly" endpoint that carries only the standard
 * parameters for the given access code, and parses the reply into an HourlyBonusResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.HourlyBonusResponse;
import com.google.gson.Gson;

/**
 * Claims the hourly bonus.
 */
public class ClaimHourlyBonusRequest extends AbstractRequest<HourlyBonusResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public ClaimHourlyBonusRequest(String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // query is the base-class field, and the client on the next line is built from it, so it
        // has to be assigned first.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.BONUS.getResource() + "/claim_hourly";
        client = new RestClient(query);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public HourlyBonusResponse getResponse() {
        // Gson gives null for a null or empty body and throws on malformed JSON; each call parses
        // the body again.
        return gson.fromJson(client.getResponse(), HourlyBonusResponse.class);
    }
}
