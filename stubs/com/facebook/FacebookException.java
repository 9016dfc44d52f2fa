/*
 * Stand-in for the sign-in and sharing service's error.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
