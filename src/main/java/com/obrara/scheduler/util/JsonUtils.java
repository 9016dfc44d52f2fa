package com.obrara.scheduler.util;

import android.content.Context;

import com.obrara.scheduler.io.JsonFileReader;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads the JSON of a theme's templates and default scenes; see JsonFileReader.
 */
public final class JsonUtils {

	private JsonUtils() {
	}

	public static JSONObject load(Context context, InputStream input) throws IOException {
		return JsonFileReader.read(context, input);
	}

	public static JSONObject parse(Context context, InputStream input) throws IOException {
		return JsonFileReader.read(context, input);
	}
}
