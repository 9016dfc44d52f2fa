/*
 * Parses an XML notice-list reply into a result code, a message and a list of NoticeItem objects,
 * reading one parser event at a time. A notice_list start tag creates the list, and each notice
 * start tag opens a new item. Leaf end tags copy the last text into the code, the message or the
 * current item's setters. The notice end tag then appends the item, and callers read isSuccess and
 * getNotices after onValue.
 */
package com.priralio.pluscamera.a.response;

import android.text.TextUtils;

import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ValueCallback;
import com.priralio.pluscamera.ui.settings.noticelist.NoticeItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NoticeListResponse extends ApiResponse implements ValueCallback {

	/** 결과코드 */
	public String code4;

	/** 결과메시지 */
	public String msg;

	/**
	 * Stays null until a notice_list start tag is seen.
	 */
	private ArrayList<NoticeItem> notices;

	public ArrayList<NoticeItem> getNotices() {
		return notices;
	}

	public boolean isSuccess() {
		// True only for the exact code 10000; a reply with no code element leaves code4 null and
		// gives false.
		return !TextUtils.isEmpty(code4) && code4.equals("10000");
	}

	@Override
	public void onValue(String response) {

		XmlPullParserFactory factory;
		XmlPullParser parser;
		NoticeItem item = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(new StringReader(response));

			int eventType = parser.getEventType();
			// Holds the latest text node. Each end tag takes the text read since the latest start tag.
			String text = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String name = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// Cleared on each start tag, so an empty element yields an empty string
						// rather than text left over from the previous element.
						text = "";
						if (name.equalsIgnoreCase("notice_list")) {
							notices = new ArrayList<NoticeItem>();

						} else if (name.equalsIgnoreCase("notice")) {
							item = new NoticeItem();
						}
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						if (name.equalsIgnoreCase("code")) {
							code4 = text;
						} else if (name.equalsIgnoreCase("msg")) {
							msg = text;
						} else if (name.equalsIgnoreCase("notice_seq")) {
							item.setNoticeId(text);
						} else if (name.equalsIgnoreCase("title_txt")) {
							item.setTitle(text);
						} else if (name.equalsIgnoreCase("content_txt")) {
							item.setContent(text);
						} else if (name.equalsIgnoreCase("hit_cnt")) {
							// Tags map to setters as written: hit_cnt to setWriter, reg_id to
							// setStartDate, reg_dt to setDate, up_id to setEndDate and up_dt to
							// setUrl.
							item.setWriter(text);
						} else if (name.equalsIgnoreCase("reg_id")) {
							item.setStartDate(text);
						} else if (name.equalsIgnoreCase("reg_dt")) {
							item.setDate(text);
						} else if (name.equalsIgnoreCase("up_id")) {
							// 수정자
							item.setEndDate(text);
						} else if (name.equalsIgnoreCase("up_dt")) {
							// 수정일
							item.setUrl(text);
						} else if (name.equalsIgnoreCase("notice") && item != null) {
							// The item is appended when its closing tag arrives, after all of its
							// child fields have been set.
							notices.add(item);
						}
						break;
				}

				eventType = parser.next();
			}
		} catch (IOException e) {
			// Errors are only printed; fields and items read before the error stay set.
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
}
