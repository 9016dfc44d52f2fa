/*
 * Stand-in for the sign-in service's login manager. Sign-in cannot be had: a login is refused, and
 * the registered callback hears of it on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public final class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return instance;
	}

	/** Registers the callback that hears of the next login. */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/** Asks for a login with these publish permissions: refused. */
	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> target = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onError(new FacebookException("sign-in service not available"));
				}
			}
		});
	}

	/** Logs out: there is no one signed in. */
	public void logOut() {
	}
}
