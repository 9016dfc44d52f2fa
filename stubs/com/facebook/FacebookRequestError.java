/*
 * Stand-in for an error answer of the sharing service's graph requests: a code and a message.
 */
package com.facebook;

public final class FacebookRequestError {
	private final int code;
	private final String message;

	FacebookRequestError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** The error code. */
	public int getErrorCode() {
		return code;
	}

	/** The error message. */
	public String getErrorMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "FacebookRequestError(" + code + ", " + message + ")";
	}
}
