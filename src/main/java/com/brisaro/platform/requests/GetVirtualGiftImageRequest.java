/*
 * Downloads a virtual gift's image by GET and returns it as an Android Bitmap rather than parsed
 * JSON. The constructor maps the requested Size to a number that becomes the last URL segment
 * after the gift id. It adds the platform, game and API version parameters but no access code or
 * UDID. getResponse asks the RestClient for a bitmap instead of a text body, so no Gson instance
 * is kept.
 */
package com.brisaro.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;

public class GetVirtualGiftImageRequest extends AbstractRequest<Bitmap>
{
    private final RestClient client;

    public GetVirtualGiftImageRequest(RestServer server, int gift_id, GetVirtualGiftImageRequest.Size size)
    {
        super(RequestMethod.GET, 7000);

        // 50 stays in place if size matches none of the cases below.
        int screenDensity = 50;

        // A null size throws NullPointerException at this switch. HDPI and XHDPI both give 70, so
        // they request the same URL.
        switch(size)
        {
            case LDPI : { screenDensity = 40; break;}
            case MDPI : { screenDensity = 50; break;}
            case HDPI : { screenDensity = 70; break;}
            case XHDPI : { screenDensity = 70; break;}
        }

        // For example, gift_id 12 with size LDPI gives .../<gifts resource>/gift_image/12/40.
        String server_url = "http://" + server.getUrl() + "/" + RestResource.VIRTUAL_GIFTS.getResource() + "/gift_image/" + String.valueOf(gift_id) + "/" + String.valueOf(screenDensity);
        client = new RestClient(server_url);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
        client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
    }

    public GetVirtualGiftImageRequest(int gift_id, GetVirtualGiftImageRequest.Size size)
    {
        // Defaults the server to Constants.REST_SERVER.
        this(Constants.REST_SERVER, gift_id, size);
    }

    @Override
    public Bitmap getResponse()
    {
        // Whatever getBitmap returns, including on a failed download, is passed back as is.
        final Bitmap response = client.getBitmap();
        return response;
    }

    @Override
    public RestClient getClient()
    {
        return client;
    }
}
