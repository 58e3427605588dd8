/*
 * Builds a GET that looks up the general user for this game by access code and parses the JSON
 * reply into a GeneralUserLightResponse. The game id and access code go into the URL path, and
 * platform, game and sub-game ids are also sent as parameters. getResponse only parses what the
 * client already holds, so the client must be run first.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.google.gson.Gson;

public class GeneralUserStatusRequest extends AbstractRequest<GeneralUserLightResponse> {

    private final RestClient client;
    private final Gson gson;


    /**
     * Uses the default server and the access code from the app's main response, which must already
     * be loaded.
     */
    public GeneralUserStatusRequest() {
        this(Constants.REST_SERVER,
                CommonApplication.getInstance().getMainResponse().access_code);
    }


    public GeneralUserStatusRequest(RestServer server, final String accessCode) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The path segments run in this order: user resource, game id, access-code resource, then
        // the code itself.
        query = RestResource._URL_PREFIX.getResource() +
                server.getUrl() +
                "/" + RestResource.GENERAL_USER.getResource() +
                "/" + Constants.GAME_ID.getId() +
                "/" + RestResource.REST_RESOURCE_ACCESS_CODE.getResource() +
                "/" + accessCode;
        RestClient restClient = new RestClient(query);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());

        client = restClient;
        gson = new Gson();

    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralUserLightResponse getResponse() {
        String responseString = client.getResponse();
        GeneralUserLightResponse generalUserLightResponse = gson.fromJson(responseString, GeneralUserLightResponse.class);
        return generalUserLightResponse;
    }
}
