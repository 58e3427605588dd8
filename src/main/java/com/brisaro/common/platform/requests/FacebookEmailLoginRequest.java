/*
 * Builds a POST to the account resource's "/facebook_email_login" with an e-mail parameter and
 * parses the reply as a LoginResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.LoginResponse;
import com.google.gson.Gson;

/**
 * Logs in to the account that has this e-mail (the Facebook login of a device that lost its token).
 */
public class FacebookEmailLoginRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public FacebookEmailLoginRequest(String email) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/facebook_email_login";
        client = new RestClient(query);
        // The e-mail goes through unchanged, with no trimming or format check.
        client.AddParam(Parameter.EMAIL.toString(), email);
        // No access code is passed, so the e-mail is the only identifying value this request
        // carries.
        addStandardParams(client, null);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
