/*
 * Holds one notice's text fields and turns its posting date into a short display label. Callers
 * fill it through setters, and getTitle, getContent and getDate feed the list row. setDate runs
 * the raw value through formatDate and keeps that label, falling back to the raw string when
 * formatting yields nothing.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.text.TextUtils;

import com.priralio.pluscamera.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NoticeItem {
	private String noticeId;
	private String title;
	private String content;
	private String writer;
	private String startDate;
	private String date;
	private String endDate;
	private String url;
	boolean important = false;
	boolean read = false;
	
	int position = -1;
	
	public NoticeItem() {
	}
	
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setWriter(String writer) {
		this.writer = writer;
	}
	
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
	/**
	 * A null, empty or unparseable date keeps the raw value, so getDate may return the original
	 * string or null.
	 */
	public void setDate(String date) {
		String convertedDate = formatDate(date);
		if(!TextUtils.isEmpty(convertedDate))
			this.date = convertedDate;
		else
			this.date = date;
	}
	
	public String getDate() {
		return this.date;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
	/**
	 * Parses a yyyy/MM/dd string and labels it against the current clock. Earlier years go to
	 * DateUtils.formatRelative. A day in the current month gets a today or yesterday prefix when
	 * it matches, and anything else becomes month plus day. Returns null for empty input or a
	 * parse failure.
	 */
	public static String formatDate(String dateStr) {
		String dateString = null;
		
		if(!TextUtils.isEmpty(dateStr)){
			// SimpleDateFormat is lenient by default, so out-of-range fields such as a month of 13
			// roll over instead of failing the parse.
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.KOREA);
			
			Date inputDate = null;
			
			try {
				inputDate = inputFormat.parse(dateStr);
				
				if(inputDate == null) {
					return  null;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			
			long inputTime = inputDate.getTime();
			
			long time = System.currentTimeMillis();

			try {
				Calendar c = Calendar.getInstance(Locale.KOREA);
				c.setTimeInMillis(time);

				int curYear = c.get(Calendar.YEAR);
				// Calendar months are zero based, hence the +1 before comparing or printing.
				int curMonth = c.get(Calendar.MONTH) + 1;
				int curDay = c.get(Calendar.DAY_OF_MONTH);

				Calendar inputCalendar = Calendar.getInstance(Locale.KOREA);
				inputCalendar.setTime(inputDate);
				
				int targetYear = inputCalendar.get(Calendar.YEAR);
				int targetMonth = inputCalendar.get(Calendar.MONTH) + 1;
				int targetDay = inputCalendar.get(Calendar.DAY_OF_MONTH);
				
				if (targetYear < curYear){
					dateString = DateUtils.formatRelative(inputTime, 4);
				} else if (targetMonth == curMonth){
					if (targetDay == curDay) {
						dateString = "오늘 (" + Integer.toString(targetMonth) +"월 "+ Integer.toString(targetDay) +"일)";
					} else if(targetDay + 1 == curDay) {
						dateString = "어제 (" + Integer.toString(targetMonth) +"월 "+ Integer.toString(targetDay) +"일)";
					} else {
						dateString = Integer.toString(targetMonth) +"월 "+ Integer.toString(targetDay) +"일";
					}
				} else {
					dateString = Integer.toString(targetMonth) +"월 "+ Integer.toString(targetDay) +"일";
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		
		return dateString;
	}
}
