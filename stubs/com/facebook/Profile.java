/*
 * Stand-in for the signed-in user's profile of the sign-in service. Nobody signs in, so there is
 * no current profile.
 */
package com.facebook;

public final class Profile {
	private String id;
	private String firstName;

	private Profile() {
	}

	/** The current profile: always none. */
	public static Profile getCurrentProfile() {
		return null;
	}

	/** The user's id. */
	public String getId() {
		return id;
	}

	/** The user's first name. */
	public String getFirstName() {
		return firstName;
	}
}
