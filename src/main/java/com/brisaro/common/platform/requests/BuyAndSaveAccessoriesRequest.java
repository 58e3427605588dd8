/*
 * Posts the selected accessory ids, and the owned ones when given, to the accessories buy_and_save
 * path with the caller's access code, and reads the answer as a GeneralResponse.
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
 * Buys the selected avatar accessories the player lacks and saves the ones the avatar wears.
 */
public class BuyAndSaveAccessoriesRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public BuyAndSaveAccessoriesRequest(String accessCode, Set selectedIds, Set ownedIds) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The path is written out here rather than taken from a RestResource.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/accessories/buy_and_save";
        client = new RestClient(query);
        // Ids are joined with commas in the set's iteration order, e.g. 3 and 7 give "3,7"; an
        // empty set sends an empty string.
        client.AddParam(Parameter.SELECTED_IDS.toString(), TextUtils.join(",", selectedIds));
        // The owned ids are left out entirely when null.
        if (ownedIds != null) {
            client.AddParam(Parameter.OWNED_IDS.toString(), TextUtils.join(",", ownedIds));
        }
        // The access code comes from the caller, not from the main response.
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        // Parsed each time getResponse is called.
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
