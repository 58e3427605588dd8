package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestClient.RequestMethod;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.OfferWallResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.google.gson.Gson;

/**
 * Asks whether offer-wall offers were completed for chips or another virtual good type. The online
 * check identifies the player by access code, while the offline check does not.
 */
public class CheckOffersCompletedRequest extends AbstractRequest<OfferWallResponse> {
	private final RestClient client;
	private final Gson gson;
	/**
	 * Constructor, in case user wants to send request
	 * to different than the main rest server (from constants).
	 * @param server - the rest server to send the request to
	 * @param online - whether to check online (with access code) or offline
	 */
	private CheckOffersCompletedRequest(RestServer server,String accessCode, VirtualGoodType vgType, boolean online) {
		// The timeout is a fixed 7000 ms, separate from the shared default.
		super (RequestMethod.POST,7000);
		StringBuilder url=new StringBuilder();
		url.append("http://").append(server.getUrl());
		url.append("/").append(RestResource.TAPJOY.getResource()).append(online ? "/check" : "/check_offline");		
		RestClient client=new RestClient(url.toString());
		// The access code is sent only for the online check. An offline request ignores the code
		// it was given.
		if (online) {
			client.AddParam(Parameter.ACCESS_CODE.toString(), accessCode);
		}
		// CHIPS sends 0, and every other type sends 1.
		client.AddParam(Parameter.VIRTUAL_GOOD_TYPE.toString(), String.valueOf(vgType==VirtualGoodType.CHIPS ? 0 : 1));
		addStandardParams(client, null);
		this.client=client;
		gson=new Gson();		
    }
	
	// the offset is not sent with the request
	private CheckOffersCompletedRequest(String accessCode, VirtualGoodType vgType, boolean online, long offset) {
		this(Constants.REST_SERVER,accessCode,vgType,online);
	}
	
	public static CheckOffersCompletedRequest createOnlineRequest(String accessCode, VirtualGoodType vgType) {
		// An online request has no offset, so -1 only fills the argument.
		return new CheckOffersCompletedRequest(accessCode, vgType, true, -1);
	}
	
	/**
	 * The access code is accepted here but is never added to an offline request.
	 */
	public static CheckOffersCompletedRequest createOfflineRequest(String accessCode, VirtualGoodType vgType, long offset) {
		return new CheckOffersCompletedRequest(accessCode, vgType ,false, offset);
	}
	
	@Override
	public OfferWallResponse getResponse() {
		// The body is parsed anew on each call, and malformed JSON makes Gson throw.
		return gson.fromJson(client.getResponse(), OfferWallResponse.class);
	}

	@Override
	public RestClient getClient() {
		return client;
	}
}
