package com.lg.das;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.b.a.a.b_2;
import org.b.a.c;

public class RestUtil {
	public static String mapToString(Map map) {
		String resStr = null;
		resStr = c.a(map);
		return resStr;
	}
	
	/**
	 * Returns null when the parser throws org.b.a.a.c. A parse result that is not a Map throws
	 * ClassCastException to the caller.
	 */
	public static Map stringToMap(String objectStr) {
		Map resMap = null;
		b_2 parser = new b_2();
		try{
			resMap = (Map) parser.a(objectStr);
		}catch(org.b.a.a.c ex){
			ex.printStackTrace();
		}
		return resMap;
	}
	
	/**
	 * A null map logs nothing, and an entry with a non-String key is skipped.
	 */
	public static void drawMapData(Map map){
		if(map!=null){
			Log.i("", "#####################################################");
		try{
	        Iterator it = map.keySet().iterator();
	 
	        while (it.hasNext()) {
	            try{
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
