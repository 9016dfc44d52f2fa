/*
 * Stand-in for the sign-in service's access token. No one is ever signed in here, so there is no
 * current token.
 */
package com.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
	private AccessToken() {
	}

	/** The current token: always none. */
	public static AccessToken getCurrentAccessToken() {
		return null;
	}

	/** The granted permissions. */
	public Set<String> getPermissions() {
		return Collections.emptySet();
	}
}
