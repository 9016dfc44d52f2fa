/*
 * Converts between Maps and JSON text with json-simple, and writes a Map's entries to the Android
 * log for inspection.
 */
package com.lg.das;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RestUtil {
	public static String mapToString(Map map) {
		String resStr = null;
		// Serializes the map's keys and values as one JSON object string.
		resStr = JSONObject.toJSONString(map);
		return resStr;
	}
	
	/**
	 * Returns null when the parser throws ParseException. A parse result that is not a Map throws
	 * ClassCastException to the caller.
	 */
	public static Map stringToMap(String objectStr) {
		Map resMap = null;
		JSONParser parser = new JSONParser();
		try{
			resMap = (Map) parser.parse(objectStr);
		}catch(ParseException ex){
			ex.printStackTrace();
		}
		return resMap;
	}
	
	public static void drawMapData(Map map){
		// A null map logs nothing, not even the separator lines.
		if(map!=null){
			Log.i("", "#####################################################");
		try{
	        Iterator it = map.keySet().iterator();
	 
	        while (it.hasNext()) {
	            try{
	               // A non-String key makes this cast throw. That entry is skipped and the loop
	               // moves on to the next key.
	               String key = (String) it.next();
	               Log.i("drawMapData",key+" : "+map.get(key));
	            }catch(Exception ex){}
	        }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		Log.i("", "#####################################################");
		}
	}
}
