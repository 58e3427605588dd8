/*
 * Builds a POST request to the "/publish/stories" path under the FACEBO0OK resource on the chosen
 * server. It carries the access code plus the same Constants-derived device, game and API
 * parameters as the other publish requests. The response text held by the RestClient is parsed
 * into a FacebookPublishStoriesResponse by Gson on each getResponse call.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.FacebookPublishStoriesResponse;
import com.google.gson.Gson;

public class FacebookPublishStoriesRequest extends AbstractRequest<FacebookPublishStoriesResponse> {
  private final RestClient client;
  private final Gson gson;

  /**
   * Targets the default server from Constants.
   */
  public FacebookPublishStoriesRequest(String accessCode) {
    this(Constants.REST_SERVER, accessCode);
  }

  public FacebookPublishStoriesRequest(RestServer server, String accessCode) {
    super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
    // Sets the inherited query field. The same string is passed to the RestClient below, so the
    // two always agree.
    query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.FACEBO0OK.getResource() + "/publish/stories";
    RestClient client = new RestClient(query);
    // The access code is the only per-call parameter. Every other value comes from Constants and
    // is the same for every request.
    client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
    client.AddParam(Parameter.UDID.toString(), Constants.UDID);
    client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
    client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
    client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
    client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
    client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
    client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
    client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
    client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
    this.client = client;
    gson = new Gson();
  }

  @Override
  public RestClient getClient() {
    return client;
  }

  @Override
  public FacebookPublishStoriesResponse getResponse() {
    // Parsing happens on each call rather than being cached. Malformed JSON makes Gson throw
    // JsonSyntaxException.
    return gson.fromJson(client.getResponse(), FacebookPublishStoriesResponse.class);
  }
}
