/*
 * Stand-in (shrunk name) for the sharing service's upload requests: a graph request carrying the
 * photo (a) or video (b) file, which must exist.
 */
package com.facebook.share.internal;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.io.File;
import java.io.FileNotFoundException;

public final class ac {
	private ac() {
	}

	public static GraphRequest a(AccessToken token, File file, GraphRequest.Callback callback) throws FileNotFoundException {
		return upload(token, file, "me/photos", callback);
	}

	public static GraphRequest b(AccessToken token, File file, GraphRequest.Callback callback) throws FileNotFoundException {
		return upload(token, file, "me/videos", callback);
	}

	private static GraphRequest upload(AccessToken token, File file, String path, GraphRequest.Callback callback)
			throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		GraphRequest request = new GraphRequest(token, path, callback);
		request.getParameters().putString("file", file.getPath());
		return request;
	}
}
