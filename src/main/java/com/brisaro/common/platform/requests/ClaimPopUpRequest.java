/*
 * Builds a GET request that claims one pop-up item and parses the JSON reply into a
 * PopupItemResponse. The game id, access code and pop-up id all go into the URL path, while the
 * API version and platform are added as parameters. The constructor only prepares the RestClient.
 * getResponse parses whatever text that client currently holds, so it is meaningful only after the
 * client has been run.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.PopupItemResponse;
import com.google.gson.Gson;

public class ClaimPopUpRequest extends AbstractRequest<PopupItemResponse> {

    private final RestClient client;
    private final Gson gson;

    /**
     * Takes the default server and the access code from the app's main response, so that response
     * must already be loaded when this runs.
     */
    public ClaimPopUpRequest(long popUpId) {
        this(Constants.REST_SERVER,
                CommonApplication.getInstance().getMainResponse().access_code,
                popUpId);
    }

    public ClaimPopUpRequest(RestServer server, final String accessCode, long popUpId) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The path segments run in this order: server, pop-up resource, "claim", game id, access
        // code, pop-up id. For example, pop-up 42 ends the path with "/<access code>/42".
        query = RestResource._URL_PREFIX.getResource() +
                server.getUrl() +
                "/" + RestResource.POPUP_ITEMS.getResource() +
                "/claim/" +
                Constants.GAME_ID.getId() +
                "/" +
                accessCode +
                "/" +
                popUpId;

        RestClient restClient = new RestClient(query);
        restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

        client = restClient;
        gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public PopupItemResponse getResponse() {
        String responseString = client.getResponse();
        PopupItemResponse popupItemResponse = gson.fromJson(responseString, PopupItemResponse.class);
        return popupItemResponse;
    }

}
