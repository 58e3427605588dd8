/*
 * Builds a POST to the account resource's "/facebook_check_existing_user" with the Facebook access
 * token as a parameter, followed by the standard parameters for the access code. It parses the
 * reply into an ExtGeneralUserLightResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.ExtGeneralUserLightResponse;
import com.google.gson.Gson;

/**
 * Finds the account a Facebook token already belongs to (code 404: none).
 */
public class FacebookCheckExistingUserRequest extends AbstractRequest<ExtGeneralUserLightResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public FacebookCheckExistingUserRequest(String accessToken, String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/facebook_check_existing_user";
        client = new RestClient(query);
        // The token is added before the standard parameters, the same order the other requests
        // here follow.
        client.AddParam(Parameter.ACCESS_TOKEN.toString(), accessToken);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public ExtGeneralUserLightResponse getResponse() {
        // The reply is parsed with Gson even when the code field reports no account; a null or
        // empty body gives null.
        return gson.fromJson(client.getResponse(), ExtGeneralUserLightResponse.class);
    }
}
