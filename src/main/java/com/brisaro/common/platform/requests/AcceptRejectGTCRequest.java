/*
 * Sends one consent choice to the account service's accept_gtc path with the player's access code,
 * and hands back the body unparsed.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

/**
 * Accepts or withdraws one consent (terms, profiling, age); the answer is the raw body.
 */
public class AcceptRejectGTCRequest extends AbstractRequest<String> {

    private final RestClient client;

    public AcceptRejectGTCRequest(GdprType type, boolean accepted, String version) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The address is the scheme prefix, the configured server's host and path, and the account
        // resource.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/accept_gtc";
        client = new RestClient(query);
        // The enum constant's name is sent, e.g. "PROFILING" for GdprType.PROFILING.
        client.AddParam(Parameter.TYPE.toString(), type.name());
        client.AddParam(Parameter.ACCEPT.toString(), accepted ? "1" : "0");
        // The version is sent only when given.
        if (version != null) {
            client.AddParam(Parameter.VERSION.toString(), version);
        }
        // The main response must already be loaded, since its access code is read here.
        addStandardParams(client, CommonApplication.getInstance().getMainResponse().access_code);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public String getResponse() {
        // No parsing: the caller gets the body as the client returns it.
        return client.getResponse();
    }
}
