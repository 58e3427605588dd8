/*
 * Builds a POST to the general resource's "/report_chat" with the message id, reason, chat
 * timestamp and chat offset, followed by the standard parameters for the access code. It parses
 * the reply as a GeneralResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

/**
 * Reports a chat message to the moderators.
 */
public class ReportChatRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public ReportChatRequest(String accessCode, String messageId, String reason, long chatTimestamp, long chatOffset) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL.getResource() + "/report_chat";
        client = new RestClient(query);
        // messageId is a String here, unlike the long ids of the delete requests, and it goes
        // through unchanged, as does reason.
        client.AddParam(Parameter.MESSAGE_ID.toString(), messageId);
        client.AddParam(Parameter.REASON.toString(), reason);
        // Both longs are sent as decimal text, so chatTimestamp 1000 becomes "1000". No unit
        // conversion or range check happens here.
        client.AddParam(Parameter.CHAT_TIMESTAMP.toString(), String.valueOf(chatTimestamp));
        client.AddParam(Parameter.CHAT_OFFSET.toString(), String.valueOf(chatOffset));
        addStandardParams(client, accessCode);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        // Gson gives null for a null or empty body and throws on malformed JSON.
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
