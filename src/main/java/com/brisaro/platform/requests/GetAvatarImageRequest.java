/*
 * Downloads a player's avatar as a Bitmap with a GET to the general-user resource's avatar path.
 * The player id and a requested size, snapped to one of a fixed set of sizes, form the last two
 * path segments. Only the platform and game identification parameters are sent, with no access
 * code or UDID. getResponse returns the client's bitmap instead of parsing JSON.
 */
package com.brisaro.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.platform.Constants;
import com.brisaro.platform.Parameter;
import com.brisaro.platform.RestClient;
import com.brisaro.platform.RestClient.RequestMethod;
import com.brisaro.platform.RestResource;
import com.brisaro.platform.RestServer;

public class GetAvatarImageRequest extends AbstractRequest <Bitmap>{
	private final RestClient client;
	
	public  GetAvatarImageRequest(RestServer server, String playerId, int size) {
		super (RequestMethod.GET,7000);
		// For example, player id abc with size 40 yields a URL ending in /avatar/abc/35.
		String url="http://"+server.getUrl()+"/"+RestResource.GENERAL_USER.getResource()+"/avatar/"+playerId+"/"+nearestAvatarSize(size);
		RestClient client=new RestClient(url);
		client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
		client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
		client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
		client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
		client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
		client.AddParam(Parameter.GAME_PACKAGE.toString(), "com.brisaro.roulette");
		client.AddParam(Parameter.API_VERSION_NAME.toString(), "1.0");
		client.AddParam(Parameter.API_VERSION_NUMBER.toString(), "1");
		this.client=client;		
    }
	
	public  GetAvatarImageRequest(String playerId, int size) {
		this(Constants.REST_SERVER, playerId, size);
	}
	
	/**
	 * Order matters to nearestAvatarSize: on a tie the earlier entry wins, so with this ascending
	 * list the smaller size is chosen.
	 */
	private final static int[] avatarSizes=new int[]{20,25,30,35,48,50,75,100,150};
	

	// picks the available avatar size closest to the requested one
	private static int nearestAvatarSize(int size) {
		// Linear scan that keeps the smallest distance found so far, and the strict < stops an
		// equal distance from replacing an earlier match. For example, 49 is 1 away from both 48
		// and 50 and returns 48. Requests outside the list clamp to its ends: 0 gives 20 and 500
		// gives 150.
		int min=Integer.MAX_VALUE;
		int prevMinSize=-1;
		for (int thisSize : avatarSizes) {
		    if (Math.abs(thisSize-size) < min) {
		      min = Math.abs(thisSize-size);
		      prevMinSize = thisSize;
		    }
		}
		return prevMinSize;
	}
	
	@Override
	public Bitmap getResponse() {						
		return client.getBitmap();
	}

	@Override
	public RestClient getClient() {
		return client;
	}

}
