/*
 * Asks the user service for this user's purchases in the current game and returns them as a list
 * of PurchasedItemResponse. The access code and game name go both into the path and into the
 * ACCESS_CODE and GAME_ID parameters. Only the private constructor builds the client; the public
 * no-argument constructor points it at the default server.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.PurchasedItemResponse;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GetUserPurchasesRequest extends AbstractRequest<List<PurchasedItemResponse>> {

    private final RestClient client;
    private final Gson gson;

    private GetUserPurchasesRequest(RestServer server) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // Reads access_code from the application's main response, which has to exist before this
        // request is constructed.
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" +
                RestResource.GENERAL_USER.getResource() + "/" + RestResource.PURCHASES.getResource() +
                "/" + Constants.GAME_ID.getGameNameForRequests() + "/" + CommonApplication.getInstance().getMainResponse().access_code;
        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getGameNameForRequests());

        this.client = client;
        gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public List<PurchasedItemResponse> getResponse() {
        // Gson decodes the body as a JSON array. The returned list is fixed-size and backed by
        // that array.
        return Arrays.asList(gson.fromJson(client.getResponse(),PurchasedItemResponse[].class));
    }

    public GetUserPurchasesRequest() {
        this(Constants.REST_SERVER);
    }
}
