/*
 * Error report pairing a code that names the failed operation with a description of its cause,
 * both taken from nested enums.
 */
package com.brisaro.roulette.server.communication.server2client;

public class ErrorMessage {

	private final ErrorCode errorCode;
	private final ErrorDescription errorDescription;

	public ErrorMessage(ErrorCode errorCode, ErrorDescription errorDescription) {
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public ErrorDescription getErrorDescription() {
		return errorDescription;
	}

	/**
	 * The two enums are independent; nothing restricts which description goes with which code.
	 */
	public static enum ErrorCode {
		SIT_IN_FAILED, SIT_OUT_FAILED, BET_FAILED;
	}

	public static enum ErrorDescription {
		ALREADY_SEATED, NOT_ENOUGH_STAKES, SEAT_ALREADY_TAKEN, INVALID_ARGUMENT;
	}
}
