/*
 * Builds a POST to the bonus resource that claims the daily bonus and parses the server's JSON
 * reply into a GeneralResponse. The shown items and the claimed items go as comma-joined
 * parameters. Because the action path is a constructor argument, a subclass reuses the whole setup
 * against another endpoint.
 */
package com.brisaro.common.platform.requests;

import android.text.TextUtils;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

import java.util.Set;

/**
 * Claims today's daily bonus with the bonus items shown and those already claimed.
 */
public class ClaimDailyBonusRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public ClaimDailyBonusRequest(Set bonusItems, Set claimedItems) {
        // The public form always targets "/claim_daily", while the protected constructor accepts
        // any action path.
        this(bonusItems, claimedItems, "/claim_daily");
    }

    protected ClaimDailyBonusRequest(Set bonusItems, Set claimedItems, String action) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // action is appended right after the resource with no separator, so it must begin with
        // "/"; "/claim_daily_new" gives prefix, server, "/", bonus resource, "/claim_daily_new".
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.BONUS.getResource() + action;
        client = new RestClient(query);
        // TextUtils.join uses each element's toString in the set's iteration order. {3, 7} becomes
        // "3,7", an empty set becomes "", and a null set throws.
        client.AddParam(Parameter.BONUS_ITEMS.toString(), TextUtils.join(",", bonusItems));
        client.AddParam(Parameter.CLAIMED_ITEMS.toString(), TextUtils.join(",", claimedItems));
        // The access code is not a parameter but comes from the application's main response, so
        // that response must already be loaded or this dereference throws.
        addStandardParams(client, CommonApplication.getInstance().getMainResponse().access_code);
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
