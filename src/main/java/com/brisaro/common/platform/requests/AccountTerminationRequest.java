/*
 * Posts a deletion request, or its cancellation, to the account service's termination path with
 * the player's access code, and reads the body as a GeneralResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

/**
 * Asks for the account to be deleted, or with cancelDeletion, withdraws that.
 */
public class AccountTerminationRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public AccountTerminationRequest(boolean cancelDeletion) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/termination";
        client = new RestClient(query);
        // "1" cancels a pending deletion; "0" asks for one.
        client.AddParam(Parameter.CANCEL.toString(), cancelDeletion ? "1" : "0");
        // Reads the access code from the main response, so that must be loaded first.
        addStandardParams(client, CommonApplication.getInstance().getMainResponse().access_code);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        // Parsed on each call to getResponse.
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
