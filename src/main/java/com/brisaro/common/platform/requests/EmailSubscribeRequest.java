/*
 * Builds a GET against the account resource and parses the JSON reply into a GeneralResponse. The
 * request either sets the user's email or switches the email subscription status. Whether the
 * email argument contains "@" decides both the endpoint and which parameter is sent, so the two
 * checks must stay in step.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class EmailSubscribeRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    /**
     * Uses the default server and the access code from the app's loaded main response.
     */
    public EmailSubscribeRequest(String email, int status) {
        this(Constants.REST_SERVER, CommonApplication.getInstance().getMainResponse().access_code, email, status);

    }


    public EmailSubscribeRequest(RestServer server, final String accessCode, String email, int status) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() +
                server.getUrl() +
                "/" + RestResource.ACCOUNT.getResource();

        // email must be non-null because contains is called on it. Any string without "@" selects
        // the unsubscribe endpoint instead of setting an email.
        if (email.contains("@"))
            query += "/setEmail";
        else
            query += "/setUnsubscribeFromEmails";


        RestClient restClient = new RestClient(query);
        // In the email branch, status is ignored. Otherwise 0 sends "OFF" and any other value, for
        // example 1 or -1, sends "ON".
        if (email.contains("@"))
            restClient.AddParam(Parameter.EMAIL.toString(), email);
        else
            restClient.AddParam(Parameter.STATUS.toString(), status == 0 ? "OFF" : "ON");
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
        restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

        client = restClient;
        gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        String responseString = client.getResponse();
        GeneralResponse res = gson.fromJson(responseString, GeneralResponse.class);
        return res;
    }

}
