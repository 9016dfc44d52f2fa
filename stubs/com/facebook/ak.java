/*
 * Stand-in (shrunk name) for the sign-in service's profile tracker. The profile never changes, as
 * nobody signs in; b() stops tracking.
 */
package com.facebook;

public abstract class ak {
	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void b() {
	}
}
