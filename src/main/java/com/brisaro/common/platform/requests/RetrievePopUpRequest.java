/*
 * Retrieves the popup reward items for this game with a GET whose path is built from resource
 * names, the game id and the access code, and parses the reply into one PopupItemResponse. Only
 * the API version name and number and the platform are sent as parameters.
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

public class RetrievePopUpRequest extends AbstractRequest<PopupItemResponse> {
   
    private final RestClient client;
    private final Gson gson;

    public RetrievePopUpRequest() {
        this(Constants.REST_SERVER);
    }

    /**
     * This constructor is public, so callers can target a server other than the default.
     */
    public RetrievePopUpRequest(RestServer server) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // "/{popup_items}/{rewards}/{game_id}/{access_code}";
       query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.POPUP_ITEMS.getResource() + "/" + RestResource.REWARDS.getResource() + "/" + Constants.GAME_ID.getId() + "/"+CommonApplication.getInstance().getMainResponse().access_code;
        // The first two path segments come from RestResource, so changing those resource values
        // changes the endpoint. In the path the game id comes before the access code.
        RestClient restClient = new RestClient(this.query);
        restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

        this.client = restClient;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public PopupItemResponse getResponse() {
     return gson.fromJson(client.getResponse(), PopupItemResponse.class);
    }
}
