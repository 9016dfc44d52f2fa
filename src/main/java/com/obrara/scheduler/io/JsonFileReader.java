package com.obrara.scheduler.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFileReader {

	private JsonFileReader() {
	}

	/**
	 * Reads a JSON object from the stream, which stays open. Text that is not a JSON object gives
	 * null.
	 */
	public static JSONObject read(Context context, InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = input.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		try {
			return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}
}
