/*
 * Stand-in (shrunk name) for the sign-in and sharing service's result callback.
 */
package com.facebook;

public interface j<T> {
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
