/*
 * Builds a POST that places a player in a seat at a table. Table id, seat and player id become
 * three URL path segments, in that order, after the add path of the table-player resource. The
 * platform, game ids, versions and package come from the caller rather than Constants, and no
 * device id or access code is sent. The reply is parsed as a GeneralResponse.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.GameId;
import com.brisaro.platform.GameSubId;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.PlatformId;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class AddTablePlayerRequest extends AbstractRequest<GeneralResponse> {
	private final RestClient client;
	private final Gson gson;

	public AddTablePlayerRequest(RestServer restServer, long tableId, int seat, long playerId, PlatformId platformId, GameId gameId, GameSubId gameSubId, String gameVersionName, String gameVersionNumber, String gamePackage) {
		super(RequestMethod.POST, 7 * 1000);
		
		// init url path
		String url = "http://" + restServer.getUrl() + "/" + RestResource.ROULETTE_TABLE_PLAYER.getResource() + "/add/" + String.valueOf(tableId) + "/" + String.valueOf(seat) + "/" + String.valueOf(playerId);
		
		// init client and req. params
		RestClient client = new RestClient(url);
		// platformId, gameId and gameSubId are dereferenced here, so each must be non-null;
		// getId() supplies the value that is sent.
		client.AddParam(Parameter.PLATFORM.toString(), platformId.getId());
		client.AddParam(Parameter.GAME_ID.toString(), gameId.getId());
		client.AddParam(Parameter.GAME_SUB_ID.toString(), gameSubId.getId());
		client.AddParam(Parameter.GAME_VERSION_NAME.toString(), gameVersionName);
		client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), gameVersionNumber);
		client.AddParam(Parameter.GAME_PACKAGE.toString(), gamePackage);
		// The API version is fixed literal text, not a caller argument.
		client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		
		this.client = client;
		this.gson = new Gson();
	}
	
	/**
	 * Same as the main constructor, with the host taken from Constants.REST_SERVER.
	 */
	public AddTablePlayerRequest(long tableId, int seat, long playerId, PlatformId platformId, GameId gameId, GameSubId gameSubId, String gameVersionName, String gameVersionNumber, String gamePackage) {
		this(Constants.REST_SERVER, tableId, seat, playerId, platformId, gameId, gameSubId, gameVersionName, gameVersionNumber, gamePackage);
	}
	
	@Override
	public GeneralResponse getResponse() {
		// Gson maps the stored body into a GeneralResponse.
		return this.gson.fromJson(this.client.getResponse(), GeneralResponse.class);
	}
	
	@Override
	public RestClient getClient() {
		return client;
	}
}
