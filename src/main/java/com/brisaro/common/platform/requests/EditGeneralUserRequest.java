/*
 * Builds a POST to the current user's record and parses the JSON reply into a GeneralResponse. The
 * request changes either the in-app name, optionally with an email and a flag for hiding the VIP
 * level, or the in-app avatar id. The constructor is private, so callers pick one of the four
 * static factories, and each factory fixes the mode and which optional values are null. The mode
 * decides whether a name or an avatar id is sent. Email and the hide flag are sent in either mode
 * when non-null, and every request carries the access code plus the device, game and API
 * identifiers.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

public class EditGeneralUserRequest extends AbstractRequest<GeneralResponse> {

    /**
     * Chooses between the two kinds of edit. The constructor reduces it to a numeric MODE
     * parameter instead of sending its name.
     */
    public static enum Mode {
        CHANGE_IN_APP_NAME,
        CHANGE_IN_APP_AVATAR,
    }

    private final RestClient client;
    private final Gson gson;

    /**
     * Sends the given avatar id with mode "1" and no name, email or hide flag.
     */
    public static EditGeneralUserRequest createChangeAvatarIdRequest(int avatarId) {
        return new EditGeneralUserRequest(
                Constants.REST_SERVER,
                Mode.CHANGE_IN_APP_AVATAR,
                null, null, null, avatarId);
    }

    public static EditGeneralUserRequest createChangeInAppNameAndEmailRequest(String inAppName, String email, Boolean hideVipLevel) {
        return new EditGeneralUserRequest(
                Constants.REST_SERVER,
                Mode.CHANGE_IN_APP_NAME,
                inAppName, email, hideVipLevel, -1);
    }

    /**
     * Uses name mode with a null name, so the request carries mode "2" but no INAPP_NAME
     * parameter.
     */
    public static EditGeneralUserRequest createChangeInAppNameToDefaultRequest() {
        return new EditGeneralUserRequest(
                Constants.REST_SERVER,
                Mode.CHANGE_IN_APP_NAME,
                null, null, null, -1);
    }

    /**
     * Same avatar mode as createChangeAvatarIdRequest, but the avatar id is fixed to -1, and that
     * -1 is sent.
     */
    public static EditGeneralUserRequest createPutFacebookAvatarRequest() {

        return new EditGeneralUserRequest(
                Constants.REST_SERVER,
                Mode.CHANGE_IN_APP_AVATAR,
                null, null, null,-1);
    }


    /**
     * appAvatarId is read only in avatar mode, and inAppName only in name mode.
     */
    private EditGeneralUserRequest(RestServer server, Mode mode, String inAppName, String email, Boolean hideVipLevel, int appAvatarId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() +
                server.getUrl() +
                "/" + RestResource.GENERAL_USER.getResource() +
                "/" + RestResource.ME.getResource();
        RestClient restClient = new RestClient(query);

        // CHANGE_IN_APP_NAME maps to "2", and the other mode, CHANGE_IN_APP_AVATAR, maps to "1".
        restClient.AddParam(Parameter.MODE.toString(), String.valueOf(mode == Mode.CHANGE_IN_APP_NAME ? 2 : 1));

        if (mode == Mode.CHANGE_IN_APP_AVATAR) {
            restClient.AddParam(Parameter.INAPP_AVATAR_ID.toString(), String.valueOf(appAvatarId));
        } else if (mode == Mode.CHANGE_IN_APP_NAME && inAppName != null) {
            restClient.AddParam(Parameter.INAPP_NAME.toString(), inAppName);
        }

        // Email and the hide flag do not depend on the mode. A null Boolean leaves its parameter
        // out, while false is sent as "false".
        if (email != null) {
            restClient.AddParam(Parameter.EMAIL.toString(), email);
        }

        if(hideVipLevel != null){
            restClient.AddParam(Parameter.HIDEVIPLEVEL.toString(), String.valueOf(hideVipLevel));
        }

        // Reads the access code from the app's main response, so that response must be loaded
        // before a factory is called.
        restClient.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        restClient.AddParam(Parameter.UDID.toString(), Constants.UDID);
        restClient.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        restClient.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        restClient.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        restClient.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        restClient.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        restClient.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        restClient.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        restClient.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

        client = restClient;
        gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        String responseString = client.getResponse();
        GeneralResponse generalResponse = gson.fromJson(responseString, GeneralResponse.class);
        return generalResponse;
    }

}
