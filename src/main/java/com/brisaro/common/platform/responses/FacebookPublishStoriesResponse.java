package com.brisaro.common.platform.responses;

/** The outcome of publishing stories on Facebook. */
public class FacebookPublishStoriesResponse {

	/**
	 * No code enum here, so the raw number is the only outcome.
	 */
	public int code;
}
