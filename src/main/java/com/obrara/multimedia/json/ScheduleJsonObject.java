package com.obrara.multimedia.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The schedule of a story: its scenes as the scheduler laid them out.
 */
public class ScheduleJsonObject extends ExtendedJsonObject {

	public ScheduleJsonObject(JSONObject source) throws JSONException {
		super(source);
	}
}
