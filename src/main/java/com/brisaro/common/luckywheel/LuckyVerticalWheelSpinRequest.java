/*
 * Builds a POST call to the lucky wheel's spin endpoint and turns its JSON reply into a
 * LuckyVerticalWheelSpinResponse. The constructor assembles the URL with a forceNormalSpins query
 * flag and attaches session and game identity parameters to a RestClient. getClient exposes that
 * client to the AbstractRequest machinery, and getResponse parses whatever text the client then
 * holds with Gson.
 */
package com.brisaro.common.luckywheel;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class LuckyVerticalWheelSpinRequest extends AbstractRequest<LuckyVerticalWheelSpinResponse> {

    private final RestClient client;
    private final Gson gson;

    /**
     * Uses Constants.REST_SERVER as the target server. forceNormalSpins must not be null, because
     * the ternary in the main constructor unboxes it.
     */
    public LuckyVerticalWheelSpinRequest(Boolean forceNormalSpins) {
        this(Constants.REST_SERVER, forceNormalSpins);

    }

    public LuckyVerticalWheelSpinRequest(RestServer restServer, Boolean forceNormalSpins) {

        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The flag is written as a literal string, so with forceNormalSpins true the query ends in
        // "/spin?forceNormalSpins=true" after the server URL and the lucky wheel resource.
        query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" + RestResource.LUCKY_WHEEL.getResource() + "/spin?forceNormalSpins=" + (forceNormalSpins ? "true" : "false");

        RestClient client = new RestClient(query);
        // The access code is read from the application's main response when the request is built,
        // so that response must already be loaded.
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.UDID.toString(), com.brisaro.common.platform.Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), com.brisaro.common.platform.Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), com.brisaro.common.platform.Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), com.brisaro.common.platform.Constants.GAME_SUB_ID.getId());

        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), com.brisaro.common.platform.Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), com.brisaro.common.platform.Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), com.brisaro.common.platform.Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), com.brisaro.common.platform.Constants.API_VERSION_NUMBER);

        this.client = client;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LuckyVerticalWheelSpinResponse getResponse() {
        // Parses the client's raw response on each call, so every call returns a new object.
        return gson.fromJson(client.getResponse(), LuckyVerticalWheelSpinResponse.class);
    }
}
