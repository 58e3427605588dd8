/*
 * Builds a GET request for buy-in options, with the access code and the upper-cased game name
 * placed in the URL path. No query parameters are added. The access code is read from the
 * application's main response when the request is built. getResponse parses the client's response
 * text into SnakesBuyInsResponse with Gson.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;
import com.google.gson.Gson;

public class GetSnakesBuyInOptionsRequest extends AbstractRequest<SnakesBuyInsResponse> {
  private final RestClient client;
  private final Gson gson;

  public GetSnakesBuyInOptionsRequest() {
    // Uses the default server from Constants.
    this(Constants.REST_SERVER);
  }

  public GetSnakesBuyInOptionsRequest(RestServer server) {
    // GET with the normal timeout. Everything the server needs is in the path.
    super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
    // placeholders are filled in the path part only
    query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/snakes/buyInOptions/%1/%2"
        .replace("%1", CommonApplication.getInstance().getMainResponse().access_code)
        .replace("%2", Constants.GAME_ID.getGameNameForRequests().toUpperCase());
    // For example, access code "A1" and game name "demo" give ".../snakes/buyInOptions/A1/DEMO". A
    // null access_code makes String.replace throw while query is built, before this line is
    // reached.
    client = new RestClient(query);
    gson = new Gson();
  }

  @Override
  public RestClient getClient() {
    return client;
  }

  @Override
  public SnakesBuyInsResponse getResponse() {
    // Gson throws JsonSyntaxException if the text does not match SnakesBuyInsResponse.
    return gson.fromJson(client.getResponse(), SnakesBuyInsResponse.class);
  }
}
