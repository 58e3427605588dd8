/*
 * Builds a GET request for the account "spy_accounts" endpoint of a REST server, tagging it with
 * device, game and API version parameters, and decodes the JSON reply into a SpyAccountsResponse
 * with Gson. The public no-argument constructor targets Constants.REST_SERVER and delegates to the
 * private constructor, which does all the setup. getClient hands out the configured RestClient,
 * and getResponse parses that client's current response text on each call.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.SpyAccountsResponse;
import com.google.gson.Gson;

@SuppressWarnings("WeakerAccess")
public class SpyAccountsRequest extends AbstractRequest<SpyAccountsResponse> {

    private final RestClient client;
    private final Gson gson;

    private SpyAccountsRequest(final RestServer server) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // query is the inherited URL field, built as prefix, server URL, "/", the account
        // resource, then "/spy_accounts".
        query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.ACCOUNT.getResource()
                + "/spy_accounts";
        // The local client shadows the field while parameters are added, and is stored in the
        // field only once it is fully configured.
        final RestClient client = new RestClient(query);
        // The advertising id is sent only when the application's subscription check returns true;
        // otherwise AID is left out entirely.
        if (CommonApplication.getInstance().isAmazonSubscription()) {
            client.AddParam(Parameter.AID.toString(), CommonApplication.getInstance().getAdvertisingId());
        }
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
        // SPY_FAILED names the failsafe server variant in use; REST_SERVER can match at most one
        // of these two checks, so the parameter is sent once or not at all.
        if (Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_FAILSAFE_IPV6_SERVER) {
            client.AddParam(Parameter.SPY_FAILED.toString(), "ipv6");
        }
        if (Constants.REST_SERVER == RestServer.RELEASE_PLATFORM_FAILSAFE_IPV4_SERVER) {
            client.AddParam(Parameter.SPY_FAILED.toString(), "ipv4");
        }

        this.client = client;
        gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public SpyAccountsResponse getResponse() {
        // Each call parses again and returns a new response object.
        return gson.fromJson(client.getResponse(), SpyAccountsResponse.class);
    }

    public SpyAccountsRequest() {
        this(Constants.REST_SERVER);
    }

}
