/*
 * Stand-in for a successful sign-in's result. Sign-in never succeeds here.
 */
package com.facebook.login;

public final class LoginResult {
	private LoginResult() {
	}
}
