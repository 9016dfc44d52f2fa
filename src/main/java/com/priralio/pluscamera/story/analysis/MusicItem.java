/*
 * Mutable holder for one track's analysis result: file path, title, album, start and end times, a
 * JSON metadata object and a score, filled either through the full constructor or field by field
 * with setters.
 */
package com.priralio.pluscamera.story.analysis;

import org.json.JSONObject;

public final class MusicItem {
	private int id = -1;
	private String path = null;
	private String title = null;
	private String album = null;
	/**
	 * -1 marks start and end times not yet set, which the no-argument constructor leaves in place.
	 */
	private int startTime = -1;
	private int endTime = -1;
	private JSONObject metadata = null;
	private int score = 0;
	
	public MusicItem() {
		
	}
	
	/**
	 * Sets every field except id, which keeps -1.
	 */
	public MusicItem(String path, String title, String album,
			int startTime, int endTime, JSONObject metadata, int score) {
		this.path = path;
		this.title = title;
		this.album = album;
		this.startTime = startTime;
		this.endTime = endTime;
		this.metadata = metadata;
		this.score = score;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns the stored JSONObject itself, so changes made through it show up in this item.
	 */
	public JSONObject getMetadata() {
		return metadata;
	}

	public void setMetadata(JSONObject metadata) {
		this.metadata = metadata;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
