/*
 * Stand-in (shrunk name) for the sign-in service's login manager. Sign-in cannot be had: a login
 * is refused, and the registered callback hears of it on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.f;
import com.facebook.j;

import java.util.Collection;

public final class o {
	private static final o instance = new o();
	private j<LoginResult> callback;

	private o() {
	}

	public static o a() {
		return instance;
	}

	/** Registers the callback that hears of the next login. */
	public void a(f callbackManager, j<LoginResult> callback) {
		this.callback = callback;
	}

	/** Asks for a login with these publish permissions: refused. */
	public void b(Activity activity, Collection<String> permissions) {
		final j<LoginResult> target = callback;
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
	public void b() {
	}
}
