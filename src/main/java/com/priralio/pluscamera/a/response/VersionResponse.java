/*
 * Parses an XML version reply by collecting each element's text into a map keyed by tag name,
 * skipping the result wrapper. It then reads code, msg, upgrade and version from that map. The
 * upgrade flag and the version are set only when the code is 10000.
 */
package com.priralio.pluscamera.a.response;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ValueCallback;
import com.priralio.pluscamera.util.LogUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionResponse extends ApiResponse implements ValueCallback {

	public String code2;
	public String msg;
	public String version = null;
	public boolean upgradeAvailable = false;

	public boolean isSuccess() {
		return "10000".equals(code2);
	}

	@Override
	public void onValue(String response) {
		XmlPullParserFactory factory;
		XmlPullParser parser;
		HashMap<String, String> hash = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(new StringReader(response));
			hash = new HashMap<String, String>();
			int eventType = parser.getEventType();
			String key = null;
			String value = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				//StartTag
				if(eventType == XmlPullParser.START_TAG) {
					if(!"result".equals(parser.getName())) {
						key = parser.getName();
						// Starts an empty text buffer for this element; each text event appends to
						// it, so text split across several events is joined.
						value = new StringBuffer().toString();
					}
				} else if(eventType == XmlPullParser.END_TAG){
					if(!"result".equals(parser.getName())) {
						// value is reset to null after storing, so an enclosing element's end tag
						// that follows a child's end tag adds nothing; a repeated tag keeps its
						// last value.
						if(value != null) {
							hash.put(key, value);
							LogUtil.verbose("ResponseData", key+" : "+value);
							value = null;
						}
					}
				} else if(eventType == XmlPullParser.TEXT) {   
					if(value != null) {
						value += parser.getText();
					}
				}
				eventType = parser.next();
			}
		} catch(XmlPullParserException e) {
			LogUtil.error("ResponseData", "XmlPullParserException");
			e.printStackTrace();
		} catch(IOException e) {
			LogUtil.error("ResponseData", "IOException");
			e.printStackTrace();
		}

		// Runs even after a parse error, so keys read before the failure still apply; hash is null
		// only if the parser setup failed before the map was created.
		if(hash != null) {
			if(hash.containsKey("code")) {
				code2 = hash.get("code");
			}
			if(hash.containsKey("msg")) {
				msg = hash.get("msg");
			}
			if(isSuccess()) {
				// Any upgrade value other than N sets the flag, including a missing tag: upgrade N
				// gives false, while upgrade Y or no upgrade tag gives true.
				upgradeAvailable = !"N".equals(hash.get("upgrade"));
				version = hash.get("version");
			}
		}
	}


}
