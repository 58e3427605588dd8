/*
 * Builds a POST that deletes one private message, with its id carried in the URL path under the
 * general resource's "/delete_message/", and parses the reply as a GeneralResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

/**
 * Deletes one private message.
 */
public class DeletePrivateMessageRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    /**
     * The arguments take the access code first and the id second, the reverse of
     * DeleteMessagesThreadRequest, so a swapped call does not compile but is easy to misread.
     */
    public DeletePrivateMessageRequest(String accessCode, long messageId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // messageId 9 gives a path ending in "/delete_message/9".
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/delete_message/" + messageId;
        client = new RestClient(query);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
