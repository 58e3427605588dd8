/*
 * Builds a POST request that publishes one event to Facebook. The event's numeric id forms the
 * last segment of the URL path. Each of the 8 EventId values has exactly one static factory, and
 * callers must use these because the constructors are private. Optional values (theme id, level,
 * chip and diamond bonuses, facebookUid) become parameters only when non-null. Then the access
 * code and the shared Constants values are always added. getResponse parses the client's response
 * into a GeneralResponse with Gson.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class PublishOnFacebookRequest extends AbstractRequest<GeneralResponse> {
  private final RestClient client;
  private final Gson gson;

  /**
   * Each id becomes the last path segment, e.g. LEVEL_UP gives ".../1" and POST_ON_MY_WALL gives
   * ".../8".
   */
  public enum EventId {
    LEVEL_UP(1),
    DAILY_CHIPS_BONUS(2),
    TOURNAMENT_WON(3),
    INSTALL_GAME(4),
    DAILY_DIAMONDS_BONUS(5),
    INVITE_FRIENDS_WALL_POST(6),
    NEW_THEME_UNLOCKED(7),
    POST_ON_MY_WALL(8);

    private final int id;

    EventId(int id) {
      this.id = id;
    }

    public int getId() {
      return id;
    }
  }

  /**
   * Factories that use the short constructor send no optional values besides facebookUid.
   */
  public static PublishOnFacebookRequest createDailyChipsBonusRequest(String accessCode, String facebookUid) {
    return new PublishOnFacebookRequest(EventId.DAILY_CHIPS_BONUS, accessCode, facebookUid);
  }

  public static PublishOnFacebookRequest createDailyDiamondsBonusRequest(String accessCode, String facebookUid) {
    return new PublishOnFacebookRequest(EventId.DAILY_DIAMONDS_BONUS, accessCode, facebookUid);
  }

  /**
   * The long bonuses are boxed to Long, so both are always sent, even when 0.
   */
  public static PublishOnFacebookRequest createFacebookPostOnMyWallRequest(String accessCode, String facebookUid, long chipsBonus, long diamondsBonus) {
    return new PublishOnFacebookRequest(Constants.REST_SERVER, accessCode, facebookUid, EventId.POST_ON_MY_WALL, null, null, chipsBonus, diamondsBonus);
  }

  public static PublishOnFacebookRequest createInstallGameRequest(String accessCode, String facebookUid) {
    return new PublishOnFacebookRequest(EventId.INSTALL_GAME, accessCode, facebookUid);
  }

  public static PublishOnFacebookRequest createInviteFriendsWallPostRequest(String accessCode, String facebookUid) {
    return new PublishOnFacebookRequest(EventId.INVITE_FRIENDS_WALL_POST, accessCode, facebookUid);
  }

  public static PublishOnFacebookRequest createLevelUpRequest(String accessCode, String facebookUid, int newLevel) {
    // The level is boxed to Integer and sent as the LEVEL parameter. Theme and bonuses are left
    // null, so they are not sent.
    return new PublishOnFacebookRequest(Constants.REST_SERVER, accessCode, facebookUid, EventId.LEVEL_UP, null, newLevel, null, null);
  }

  public static PublishOnFacebookRequest createNewThemeUnlockedRequest(String accessCode, long themeId) {
    // facebookUid is null here, so this request carries no ACCESS_TOKEN parameter. Only THEME_ID
    // is added as an optional value.
    return new PublishOnFacebookRequest(Constants.REST_SERVER, accessCode, null, EventId.NEW_THEME_UNLOCKED, themeId, null, null, null);
  }

  public static PublishOnFacebookRequest createTournamentWonRequest(String accessCode, String facebookUid) {
    return new PublishOnFacebookRequest(EventId.TOURNAMENT_WON, accessCode, facebookUid);
  }

  /**
   * Shortcut for events with no extra values: it fills in the default server and leaves all
   * optional values null.
   */
  private PublishOnFacebookRequest(EventId eventId, String accessCode, String facebookUid) {
    this(Constants.REST_SERVER, accessCode, facebookUid, eventId, null, null, null, null);
  }

  private PublishOnFacebookRequest(RestServer server, String accessCode, String facebookUid, EventId eventId, Long themeId, Integer level, Long chipsBonus, Long diamondsBonus) {
    // Uses the delayed timeout, like the invitations request.
    super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);
    // For example, a TOURNAMENT_WON request has the path prefix + server URL + "/" + FACEBO0OK
    // resource + "/" + PUBLISH resource + "/3".
    query = RestResource._URL_PREFIX.getResource() + server.getUrl() + "/" + RestResource.FACEBO0OK.getResource() + "/" + RestResource.PUBLISH.getResource() + "/" + String.valueOf(eventId.getId());
    RestClient client = new RestClient(query);
    // Each optional value is sent only when non-null. The checks rely on boxed types, so a
    // primitive 0 passed through a factory is still sent.
    if (themeId != null) {
      client.AddParam(Parameter.THEME_ID.toString(), String.valueOf(themeId));
    }
    if (level != null) {
      client.AddParam(Parameter.LEVEL.toString(), String.valueOf(level));
    }
    if (chipsBonus != null) {
      client.AddParam(Parameter.CHIPS_BONUS.toString(), String.valueOf(chipsBonus));
    }
    if (diamondsBonus != null) {
      client.AddParam(Parameter.DIAMONDS_BONUS.toString(), String.valueOf(diamondsBonus));
    }
    // The facebookUid argument is sent under the ACCESS_TOKEN parameter name.
    if (facebookUid != null) {
      client.AddParam(Parameter.ACCESS_TOKEN.toString(), facebookUid);
    }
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
    // Gson throws JsonSyntaxException if the body does not match GeneralResponse.
    return gson.fromJson(client.getResponse(), GeneralResponse.class);
  }
}
