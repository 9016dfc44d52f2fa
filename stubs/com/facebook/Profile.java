/*
 * Stand-in for the signed-in user's profile of the sign-in service. Nobody signs in, so there is
 * no current profile.
 */
package com.facebook;

public final class Profile {
	private String id;
	private String name;

	private Profile() {
	}

	/** The current profile: always none. */
	public static Profile a() {
		return null;
	}

	/** The user's id. */
	public String c() {
		return id;
	}

	/** The user's name. */
	public String d() {
		return name;
	}
}
