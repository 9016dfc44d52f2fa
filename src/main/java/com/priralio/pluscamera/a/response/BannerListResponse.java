/*
 * Parses an XML banner-list reply into a result code, a message and a list of EventItem objects,
 * reading one parser event at a time. A banner_list start tag creates the list, and each
 * banner_music or banner_footer start tag opens a new item. Leaf end tags copy the last text into
 * the code, the message or the current item. Callers read isSuccess and getBanners after onValue
 * returns.
 */
package com.priralio.pluscamera.a.response;

import android.text.TextUtils;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ValueCallback;
import com.priralio.pluscamera.ui.settings.eventlist.EventItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BannerListResponse extends ApiResponse implements ValueCallback {

	/** 결과코드 */
	public String code3;

	/** 결과메시지 */
	public String msg;

	/**
	 * Stays null until a banner_list start tag is seen, so a reply without that tag leaves
	 * getBanners returning null.
	 */
	private ArrayList<EventItem> banners;

	public ArrayList<EventItem> getBanners() {
		return banners;
	}

	public boolean isSuccess() {
		// Success needs the exact code 10000; a reply with no code element leaves code3 null and
		// gives false.
		return !TextUtils.isEmpty(code3) && code3.equals("10000");
	}

	@Override
	public void onValue(String response) {

		XmlPullParserFactory factory;
		XmlPullParser parser;
		EventItem item = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(new StringReader(response));

			int eventType = parser.getEventType();
			// Holds the text read since the latest start tag. Each end tag takes that text.
			String text = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String name = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// Resetting here makes an empty element such as an empty msg give an empty
						// string, not the text of the element read before it.
						text = "";
						if (name.equalsIgnoreCase("banner_list")) {
							banners = new ArrayList<EventItem>();

						} else if (name.equalsIgnoreCase("banner_music") || name.equalsIgnoreCase("banner_footer")) {
							item = new EventItem();
						}

						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						if (name.equalsIgnoreCase("code")) {
							code3 = text;
						} else if (name.equalsIgnoreCase("msg")) {
							msg = text;
						} else if (name.equalsIgnoreCase("banner_text")) {
							item.setTitle(text);
						} else if (name.equalsIgnoreCase("file_nm")) {
							item.setThumbPath(text);

						} else if (name.equalsIgnoreCase("file_full_path")) {
							item.setBannerPath(text);
						} else if(name.equalsIgnoreCase("popup_link_type")) {
							item.setDetailUrl(text);
						} else if(name.equalsIgnoreCase("banner_link")) {
							item.setBannerLink(text);
						} else if ((name.equalsIgnoreCase("banner_music") || name.equalsIgnoreCase("banner_footer")) && banners != null && item != null) {
							banners.add(item);
						}
						break;
				}

				eventType = parser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
}
