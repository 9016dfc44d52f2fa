package com.priralio.pluscamera.share;

import com.facebook.FacebookException;

/**
 * The share dialog's callback under the service's shrunk names. It hands every outcome on to
 * FacebookShareCallback, which reports it.
 */
class ShareResultCallback implements com.facebook.j<com.facebook.share.p.a_2> {

	final FacebookShareCallback callback;

	ShareResultCallback(FacebookFeedMainActivity activity) {
		callback = new FacebookShareCallback(activity);
	}

	@Override
	public void onSuccess(com.facebook.share.p.a_2 result) {
		callback.onSuccess(result);
	}

	@Override
	public void onCancel() {
		callback.onCancel();
	}

	@Override
	public void onError(FacebookException error) {
		callback.onError(error);
	}
}
