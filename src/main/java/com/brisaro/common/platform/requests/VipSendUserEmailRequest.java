/*
 * Posts the player's e-mail address to the vip_send_email endpoint and parses the outcome as a
 * GeneralResponse. The constructor builds the URL into the inherited query field and creates the
 * client from it. It then adds the address before the standard parameters, and getClient and
 * getResponse hand that client on.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

/**
 * Sends the VIP representative the player's e-mail address.
 */
public class VipSendUserEmailRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public VipSendUserEmailRequest(String accessCode, String email) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/vip_send_email";
        client = new RestClient(query);
        // The address is sent exactly as given; nothing in this class checks its format or whether
        // it is null.
        client.AddParam(Parameter.EMAIL.toString(), email);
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
