/*
 * Sends a POST that buys one realistic avatar, with the game name, access code and avatar id as
 * path segments, and hands the server's reply back as an unparsed string.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.google.gson.Gson;

public class PurchaseRealisticAvatarRequest extends AbstractRequest<String> {
     private final RestClient client;
    private final Gson gson;

    public  PurchaseRealisticAvatarRequest(int avatarId) {
        this(Constants.REST_SERVER, avatarId);
    }

    /**
     * This constructor can only be reached through the public one, so the server is always
     * Constants.REST_SERVER.
     */
    private PurchaseRealisticAvatarRequest(RestServer server, int avatarId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // "/realisticAvatar/purchase/{gameName}/{accessCode}/{avatarId}";
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/realisticAvatar/purchase/"+Constants.GAME_ID.getGameNameForRequests()+"/"+CommonApplication.getInstance().getMainResponse().access_code+"/"+avatarId;
        // The client carries no extra parameters; the avatar id travels only in the path, so id 7
        // ends the URL with "/7".
        RestClient restClient = new RestClient(this.query);

        this.client = restClient;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public String getResponse() {
        // Returns the raw body unchanged, so callers must interpret it themselves.
        return client.getResponse();
    }
}
