/*
 * String helpers: a web-URL check against the platform's pattern, a file-scheme prefix added only
 * when missing, and a cleanup for three-part dotted version names.
 */
package com.priralio.pluscamera.util;

import android.util.Patterns;

public class UrlUtils {
    public static final String PREFIX_FILE_URL = "file://";

    public static boolean isWebUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean hasFilePrefix(String url) {

        if (url.startsWith(PREFIX_FILE_URL)) {
            return true;
        }
        return false;
    }

    public static String addFilePrefix(String url) {
        return (hasFilePrefix(url) ? url : PREFIX_FILE_URL + url);
    }

    public static String normalizeVersionName( String versionName ) {
    	String[] tmp_array = versionName.split("[.]");
    	StringBuffer buffer = new StringBuffer();
    	// Only names with exactly three parts are rebuilt. Any other count, such as "2.8", returns
    	// an empty string.
    	if(tmp_array != null && tmp_array.length==3) { 
    		for(int i=0; i<3; i++) {
    			// Parts below 10 lose their leading zeros, e.g. "2.08.13" becomes "2.8.13"; "0" stays.
    			if( Integer.parseInt(tmp_array[i]) < 10 ) {
    				tmp_array[i] = String.valueOf(Integer.parseInt(tmp_array[i]));
    			}

    			buffer.append(tmp_array[i]);

    			if (i != 2){
    				buffer.append(".");
    			}
    		}
    	}
    	
    	return buffer.toString();	
	}
}
