/*
 * Stand-in for the sign-in service's profile tracker. The profile never changes, as nobody signs
 * in; stopTracking() stops tracking.
 */
package com.facebook;

public abstract class ProfileTracker {
	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
	}
}
