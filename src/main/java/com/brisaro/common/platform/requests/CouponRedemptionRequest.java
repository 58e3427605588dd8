/*
 * Builds a POST to the general resource's "/coupon" endpoint with the coupon text as a parameter,
 * followed by the standard parameters for the access code, and parses the reply into a
 * CouponRedemptionResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.google.gson.Gson;

/**
 * Redeems a promotion coupon.
 */
public class CouponRedemptionRequest extends AbstractRequest<CouponRedemptionResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public CouponRedemptionRequest(String accessCode, String coupon) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/coupon";
        client = new RestClient(query);
        // The coupon is passed on exactly as given, with no trimming or checks, so blank or null
        // input reaches AddParam unchanged.
        client.AddParam(Parameter.COUPON.toString(), coupon);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public CouponRedemptionResponse getResponse() {
        // Each call parses the client's current body again; a null or empty body gives null.
        return gson.fromJson(client.getResponse(), CouponRedemptionResponse.class);
    }
}
