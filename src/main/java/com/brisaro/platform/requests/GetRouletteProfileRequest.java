/*
 * Loads the caller's roulette profile by POST from the details resource, choosing the full or
 * short variant, and decodes the JSON reply into a MainResponse_2. The constructor sets the path
 * from the flag. It then adds to the RestClient the access code, an optional referrer code, and
 * the device, platform, game and API parameters. getResponse sends the request and parses the body
 * with Gson.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.MainResponse_2;
import com.google.gson.Gson;

public class GetRouletteProfileRequest extends AbstractRequest<MainResponse_2>
{
    private final RestClient client;
    private final Gson gson;

    public GetRouletteProfileRequest(RestServer server, String accessCode, boolean is_full_request, String referred_by)
    {
        super(RequestMethod.POST, 7000);
        // true selects /full and false selects /short. For example, is_full_request false gives
        // .../<details resource>/short.
        String server_url = "http://" + server.getUrl() + "/" + RestResource.ROULETTE_DETAILS.getResource() + "/" + (is_full_request? "full" : "short" );
        client = new RestClient(server_url);
        client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
        // The referrer code is added only when referred_by is non-null. A null leaves the
        // parameter out entirely instead of sending it empty.
        if (referred_by != null)
        {
            client.AddParam(Parameter.REFERRER_CODE.toString(), referred_by);
        }
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
        client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
        this.gson = new Gson();
    }

    public GetRouletteProfileRequest(String accessCode, boolean is_full_request, String referred_by)
    {
        // Defaults the server to Constants.REST_SERVER and forwards the flag and referrer as
        // given.
        this(Constants.REST_SERVER, accessCode, is_full_request, referred_by);
    }

    @Override
    public MainResponse_2 getResponse()
    {
        final String response = client.getResponse();
        // Both the full and short replies are decoded into the same MainResponse_2 type.
        return gson.fromJson(response, MainResponse_2.class);
    }

    @Override
    public RestClient getClient()
    {
        return client;
    }
}
