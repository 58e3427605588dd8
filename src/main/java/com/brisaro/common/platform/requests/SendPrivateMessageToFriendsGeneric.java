/*
 * Posts one message to several friends at once and parses the reply into a GeneralResponse. The
 * friends' guids are joined into a comma-separated string. That string is sent with the message,
 * the caller's access token, the session access code, the device id and fixed game identifiers.
 * The call uses the delayed timeout.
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

import java.util.List;

public class SendPrivateMessageToFriendsGeneric extends AbstractRequest<GeneralResponse> {
    private final RestClient client;
    private final Gson gson;

    public SendPrivateMessageToFriendsGeneric(List<Long> guids, String message, String access_token) {
        this(Constants.REST_SERVER, guids, message, access_token);
    }

    public SendPrivateMessageToFriendsGeneric(RestServer server, List<Long> guids, String message, String access_token) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);
        //URL POST BASE_URL + "/{general}/send_message_friends"
        query = (RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.GENERAL.getResource()
                + "/send_message_friends");
        RestClient restClient = new RestClient(this.query);
        // comma-separated list of friend guids
        String guids_temp = "";
        // A comma follows every guid except the last. So [12, 34, 56] gives "12,34,56", a single
        // guid gives "12", and an empty list leaves the string empty.
        for (int i = 0; i < guids.size(); i++) {
            // Each Long becomes decimal text through String.valueOf, so a null element would
            // appear as "null".
            guids_temp += String.valueOf(guids.get(i));
            if (i < guids.size() - 1)
                guids_temp += ",";

        }
        // The joined string goes out as one parameter, not one parameter per friend.
        restClient.AddParam(Parameter.FRIENDS_GUIDS.toString(), guids_temp);
        restClient.AddParam(Parameter.MESSAGE.toString(), message);
        restClient.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
       // access_token is the caller's own value, separate from the session access code sent just
       // above.
       restClient.AddParam(Parameter.ACCESS_TOKEN.toString(), access_token);
       restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        restClient.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
        this.client = restClient;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
