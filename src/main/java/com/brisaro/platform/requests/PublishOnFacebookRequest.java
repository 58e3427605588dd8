/*
 * Asks the server to publish one kind of event through the PUBLISH resource, choosing the event by
 * appending the EventId's id to the path. Both constructors are private, so instances come only
 * from the static factory methods. Each factory fixes one EventId and takes just the access code.
 * The constructor attaches the access code and client-description parameters, and getResponse
 * parses the JSON reply into a GeneralResponse.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class PublishOnFacebookRequest extends AbstractRequest<GeneralResponse> {

	private final RestClient restClient;
	private final Gson gson;
	
	/**
	 * This constructor is private, and its only caller is the two-argument constructor, so every
	 * instance targets Constants.REST_SERVER.
	 */
	private PublishOnFacebookRequest(final RestServer restServer, final String accessCode, final EventId eventId) {
		super(RequestMethod.POST, 10000);
		
		// String.valueOf turns the event's id into the last path segment, so an id of 3 yields a
		// URL ending in the resource name followed by /3.
		final String url = "http://" + restServer.getUrl() + "/" + RestResource.PUBLISH.getResource() + "/" + String.valueOf(eventId.getId());
		
		restClient = new RestClient(url);
		restClient.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
		restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		restClient.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		restClient.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		
		gson = new Gson();
	}
	
	/**
	 * Takes the event first and the access code second, the reverse of the main constructor, and
	 * supplies the default server.
	 */
	private PublishOnFacebookRequest(final EventId eventId, final String accessCode) {
		this(Constants.REST_SERVER, accessCode, eventId);
	}
	
	/**
	 * The factories below differ only in the EventId they pass, so each one maps one game event to
	 * one publish path.
	 */
	public static PublishOnFacebookRequest createLevelUpRequest(final String accessCode) {
		return new PublishOnFacebookRequest(EventId.LEVEL_UP, accessCode);
	}
	
	public static PublishOnFacebookRequest createDailyChipsBonusRequest(final String accessCode) {
		return new PublishOnFacebookRequest(EventId.DAILY_CHIPS_BONUS, accessCode);
	}
	
	public static PublishOnFacebookRequest createDailyDiamondsBonusRequest(final String accessCode) {
		return new PublishOnFacebookRequest(EventId.DAILY_DIAMONDS_BONUS, accessCode);
	}
	
	public static PublishOnFacebookRequest createTournamentWonRequest(final String accessCode) {
		return new PublishOnFacebookRequest(EventId.TOURNAMENT_WON, accessCode);
	}
	
	public static PublishOnFacebookRequest createInstallGameRequest(final String accessCode) {
		return new PublishOnFacebookRequest(EventId.INSTALL_GAME, accessCode);
	}
	
	public static PublishOnFacebookRequest createInviteFriendsWallPostRequest(final String accessCode) {
		return new PublishOnFacebookRequest(EventId.INVITE_FRIENDS_WALL_POST, accessCode);
	}
	
	@Override
	public GeneralResponse getResponse() {
		final String response = restClient.getResponse();
		return gson.fromJson(response, GeneralResponse.class);
	}

	@Override
	public RestClient getClient() {
		return restClient;
	}

}
