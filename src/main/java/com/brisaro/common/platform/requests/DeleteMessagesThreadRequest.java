/*
 * Builds a POST that deletes a message thread, with the thread id placed in the URL path under the
 * general resource's "/delete_thread/", and parses the reply into a PrivateMessageThreadResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.google.gson.Gson;

/**
 * Deletes a message thread from the player's inbox.
 */
public class DeleteMessagesThreadRequest extends AbstractRequest<PrivateMessageThreadResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public DeleteMessagesThreadRequest(long threadId, String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The id is concatenated as decimal text: threadId 42 ends the path in
        // "/delete_thread/42", and a negative id keeps its minus sign. No parameter carries it.
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/delete_thread/" + threadId;
        client = new RestClient(query);
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public PrivateMessageThreadResponse getResponse() {
        // Gson yields null for a null or empty body.
        return gson.fromJson(client.getResponse(), PrivateMessageThreadResponse.class);
    }
}
