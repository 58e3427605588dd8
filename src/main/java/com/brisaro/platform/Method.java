/*
 * Lists the HTTP request methods that RestRequest uses to tag each call.
 */
package com.brisaro.platform;

public enum Method {

	DELETE,
	GET,
	HEAD,
	OPTIONS,
	POST,
	PUT,
	TRACE;
}
