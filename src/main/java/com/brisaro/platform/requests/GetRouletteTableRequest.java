/*
 * Fetches one roulette table by GET, with the table id and the user id both in the URL path, and
 * decodes the JSON reply into a TablesResponse_2 with Gson. Unlike the POST requests in this
 * package, it sends only the API version pair, with no access code or device and game parameters.
 */
package com.brisaro.platform.requests;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;
import com.brisaro.platform.responses.TablesResponse_2;
import com.google.gson.Gson;

public class GetRouletteTableRequest extends AbstractRequest<TablesResponse_2>
{
    private final RestClient client;
    private final Gson gson;

    public GetRouletteTableRequest(RestServer server, int table_id, long user_id)
    {
        super(RequestMethod.GET, 7000);
        // For example, table_id 3 and user_id 42 give .../<tables resource>/table/3/42. Both
        // numbers are joined as decimal text.
        String server_url = "http://" + server.getUrl() + "/" + RestResource.ROULETTE_TABLES.getResource() + "/table/" + table_id + "/" + user_id;
        client = new RestClient(server_url);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
        this.gson = new Gson();
    }

    public GetRouletteTableRequest(int table_id, long user_id)
    {
        this(Constants.REST_SERVER, table_id, user_id);
    }

    @Override
    public TablesResponse_2 getResponse()
    {
        final String response = client.getResponse();
        // This uses the same response type as the paged table list.
        return gson.fromJson(response, TablesResponse_2.class);
    }

    @Override
    public RestClient getClient()
    {
        return client;
    }
}
