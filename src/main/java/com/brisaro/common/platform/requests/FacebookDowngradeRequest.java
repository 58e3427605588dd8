/*
 * Builds a POST to the account resource's "/facebook_downgrade" that sends only the standard
 * parameters for the given access code, and parses the reply as a LoginResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LoginResponse;
import com.google.gson.Gson;

/**
 * Detaches Facebook from the account: it goes on as a guest account.
 */
public class FacebookDowngradeRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public FacebookDowngradeRequest(String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/facebook_downgrade";
        client = new RestClient(query);
        // No other parameter is sent, so the access code alone names the account.
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        // The reply type is the LoginResponse that the upgrade and e-mail login requests here also
        // parse.
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
