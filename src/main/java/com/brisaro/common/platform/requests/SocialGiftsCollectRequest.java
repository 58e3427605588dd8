/*
 * Posts the ids of the social gifts to collect to social_gifts_collect in one call and parses the
 * outcome as a GeneralResponse. The constructor prepares the client, and getClient and getResponse
 * hand it to whatever runs the request.
 */
package com.brisaro.common.platform.requests;

import android.text.TextUtils;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

import java.util.Set;

/**
 * Collects the given social gifts.
 */
public class SocialGiftsCollectRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    /**
     * giftIds is a raw Set, so any element type is accepted. TextUtils.join uses each element's
     * toString, so {5L, 9L} gives "5,9" in iteration order.
     */
    public SocialGiftsCollectRequest(Set giftIds, String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/social_gifts_collect";
        client = new RestClient(query);
        client.AddParam(Parameter.GIFT_IDS.toString(), TextUtils.join(",", giftIds));
        addStandardParams(client, accessCode);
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
