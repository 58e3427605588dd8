/*
 * Builds POST requests that edit the current general user at the general-user resource's me path,
 * changing either the in-app name or the in-app avatar, and parses the JSON reply into a
 * GeneralResponse. The constructor is private, so callers go through the static factories, each of
 * which targets Constants.REST_SERVER with a fixed mode and value. The constructor adds the access
 * code, a numeric mode and that mode's value when one applies. It then writes out the device and
 * game identification parameters inline.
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

public class EditGeneralUserRequest extends AbstractRequest<GeneralResponse> {
	private final RestClient client;
	private final Gson gson;
	
	/**
	 * avatarId is read only in avatar mode and inAppName only in name mode; the factories pass -1
	 * or null for whichever one is unused.
	 */
	private EditGeneralUserRequest(RestServer server, String accessCode, EditGeneralUserRequest.Mode mode, String inAppName, int avatarId) {
		super (RequestMethod.POST,7000);
		String url="http://"+server.getUrl()+"/"+RestResource.GENERAL_USER.getResource()+"/me";
		RestClient client=new RestClient(url);
		client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		// The mode is encoded as 2 for CHANGE_IN_APP_NAME and 1 for anything else, so
		// CHANGE_IN_APP_AVATAR and a null mode both send 1.
		client.AddParam(Parameter.MODE.toString(), String.valueOf((mode == EditGeneralUserRequest.Mode.CHANGE_IN_APP_NAME ? 2 : 1)));
		if (mode == EditGeneralUserRequest.Mode.CHANGE_IN_APP_AVATAR) {
			client.AddParam(Parameter.INAPP_AVATAR_ID.toString(), String.valueOf(avatarId));
		}
		else if (mode == EditGeneralUserRequest.Mode.CHANGE_IN_APP_NAME && inAppName != null) {
			client.AddParam(Parameter.INAPP_NAME.toString(), inAppName);
		}
		
		// These identification parameters are listed by hand rather than through
		// addStandardParams, with a fixed package name and API version "1.0" / "1".
		client.AddParam(Parameter.UDID.toString(), Constants.UDID);
		client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		client.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		this.client=client;
		gson=new Gson();		
    }
		
	public static EditGeneralUserRequest createChangeInAppNameRequest(String accessCode, String inAppName) {
		return new EditGeneralUserRequest(Constants.REST_SERVER, accessCode, EditGeneralUserRequest.Mode.CHANGE_IN_APP_NAME, inAppName, -1);
	}
	
	public static EditGeneralUserRequest createChangeInAppNameToDefaultRequest(String accessCode) {
		return new EditGeneralUserRequest(Constants.REST_SERVER, accessCode, EditGeneralUserRequest.Mode.CHANGE_IN_APP_NAME, null, -1);
	}
	
	public static EditGeneralUserRequest createChangeAvatarIdRequest(String accessCode, int avatarId) {
		return new EditGeneralUserRequest(Constants.REST_SERVER, accessCode, EditGeneralUserRequest.Mode.CHANGE_IN_APP_AVATAR, null, avatarId);
	}
	
	/**
	 * In avatar mode the id is always sent, so this request reaches the server with
	 * INAPP_AVATAR_ID set to -1.
	 */
	public static EditGeneralUserRequest createPutFacebookAvatarRequest(String accessCode) {
		return new EditGeneralUserRequest(Constants.REST_SERVER, accessCode, EditGeneralUserRequest.Mode.CHANGE_IN_APP_AVATAR, null, -1);
	}
	
	/**
	 * Builds the same avatar-mode request as the factory above, but sends -2 as the id.
	 */
	public static EditGeneralUserRequest createPutPapayaAvatarRequest(String accessCode) {
		return new EditGeneralUserRequest(Constants.REST_SERVER, accessCode, EditGeneralUserRequest.Mode.CHANGE_IN_APP_AVATAR, null, -2);
	}
	
	@Override
	public GeneralResponse getResponse() {		
		return gson.fromJson(client.getResponse(), GeneralResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
