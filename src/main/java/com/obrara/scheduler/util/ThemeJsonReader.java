/*
 * A static-only wrapper: read passes the context and stream straight to JsonFileReader.read and
 * returns its object, letting any IOException through.
 */
package com.obrara.scheduler.util;

import android.content.Context;

import com.obrara.scheduler.io.JsonFileReader;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads a theme's scenario JSON; see JsonFileReader.
 */
public final class ThemeJsonReader {

	private ThemeJsonReader() {
	}

	public static JSONObject read(Context context, InputStream input) throws IOException {
		return JsonFileReader.read(context, input);
	}
}
