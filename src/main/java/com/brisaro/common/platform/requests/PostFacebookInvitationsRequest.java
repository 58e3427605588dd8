/*
 * Builds a POST request that sends an invite to a set of Facebook user ids. The ids are joined
 * into one comma-separated parameter, alongside the access token, the access code and the shared
 * device, game and API values from Constants. It uses the delayed timeout rather than the normal
 * one. getResponse parses the client's response into a GeneralResponse with Gson.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Set;

public class PostFacebookInvitationsRequest extends AbstractRequest<GeneralResponse> {
  private final RestClient client;
  private final Gson gson;

  public PostFacebookInvitationsRequest(String accessCode, String accessToken, Set<String> facebookIDs) {
    // Uses the default server from Constants.
    this(Constants.REST_SERVER, accessCode, accessToken, facebookIDs);
  }

  public PostFacebookInvitationsRequest(RestServer server, String accessCode, String accessToken, Set<String> facebookIDs) {
    // Uses DEFAULT_DELAYED_TIME_OUT, unlike the publish-avatar and stories requests, which use the
    // normal timeout.
    super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);
    query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.FACEBO0OK.getResource() + "/invite";
    RestClient client = new RestClient(query);
    // The loop joins the ids with commas and no trailing comma, in the set's iteration order.
    // {"11","22"} gives "11,22", a single id gives just that id, and an empty set gives "". A null
    // set throws.
    String uids = "";
    for (Iterator<String> it = facebookIDs.iterator(); it.hasNext(); ) {
      String id = it.next();
      uids = uids + (it.hasNext() ? id + "," : id);
    }
    client.AddParam(Parameter.F_UIDS.toString(), uids);
    // The access token and the access code travel as separate parameters.
    client.AddParam(Parameter.ACCESS_TOKEN.toString(), accessToken);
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
  public GeneralResponse getResponse() {
    // Gson throws JsonSyntaxException on a body that does not match GeneralResponse.
    return gson.fromJson(client.getResponse(), GeneralResponse.class);
  }
}
