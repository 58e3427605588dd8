/*
 * Builds a POST under the ranking resource for the user's incoming or outgoing friend requests,
 * with the delayed timeout. The reply is parsed into a RankingResponse. That object is returned in
 * a Pair together with the text from the client, so callers get both the parsed object and the raw
 * string.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.RankingResponse;
import com.google.gson.Gson;

public class GetFriendRequestsRequest extends AbstractRequest<Pair<RankingResponse, String>> {

    public static enum Type {IN, OUT}

    private final RestClient client;
    private final Gson gson;


    public GetFriendRequestsRequest(Type type) {
        this(Constants.REST_SERVER, type);
    }

    public GetFriendRequestsRequest(RestServer server, Type type) {
        // Uses the delayed timeout rather than the normal one used by the single-item requests.
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);

        // Only IN selects "in". Any other value, including null, selects "out".
        query = RestResource._URL_PREFIX.getResource() +
                server.getUrl() +
                "/" + RestResource.$_RANKING.getResource() +
                "/friend_requests/" +
                (type == Type.IN ? "in" : "out");

        RestClient restClient = new RestClient(query);
        // The access code comes from the app's main response, which must be loaded before
        // construction.
        restClient.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        restClient.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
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
    public Pair<RankingResponse, String> getResponse() {
        String responseString = client.getResponse();
        RankingResponse rankingResponse = gson.fromJson(responseString, RankingResponse.class);
        // The second element comes from a second call to client.getResponse(), not from
        // responseString.
        return new Pair<RankingResponse, String>(rankingResponse, client.getResponse());
    }

}
