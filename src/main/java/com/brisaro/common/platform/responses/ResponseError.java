/*
 * Describes a failed request as an error category plus one cause. The cause is either a caught
 * exception or a numeric response code, depending on which constructor is used.
 */
package com.brisaro.common.platform.responses;

public class ResponseError {

	public enum Error {
		SERVER_RESPONSE_NOT_SUCCESS,
		RESPONSE_ERROR,
		SERVER_UNAVAILABLE,
		NO_NETWORK_CONNECTION,
		SERVER_ERROR
	}

	private final Error error;
	private final Exception exception;
	private final int responseCode;

	public ResponseError(Error error, Exception exception) {
		this.error = error;
		this.exception = exception;
		// -1 marks that no response code applies. The other constructor leaves the exception null
		// instead, so each instance carries exactly one cause.
		this.responseCode = -1;
	}

	public ResponseError(Error error, int responseCode) {
		this.error = error;
		this.exception = null;
		this.responseCode = responseCode;
	}

	public Error getError() {
		return this.error;
	}

	public Exception getException() {
		return this.exception;
	}

	public int getResponseCode() {
		return this.responseCode;
	}

	@Override
	public String toString() {
		return "ResponseError [error=" + this.error + ", exception="
				+ this.exception + ", responseCode=" + this.responseCode + "]";
	}
}
