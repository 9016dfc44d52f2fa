package com.obrara.multimedia.canvas;

import android.os.Handler;

import com.obrara.multimedia.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of a video file, from the range's start (plus the trim) for the scene's duration. A
 * handler, when set, gets message 1000 once the scene is committed and 2000 when playback reaches
 * the scene's end.
 */
public class VideoFileScene extends Scene {

	public static final int MSG_READY = 1000;
	public static final int MSG_END = 2000;

	/** Frames are read at this step, in milliseconds */
	private static final int FRAME_STEP = 100;

	String filePath;
	long startPosition;
	long endPosition;
	long trimStart;
	long trimEnd;
	Handler handler;
	private VideoFileSource frame;
	private boolean endSent;

	public String getFilePath() {
		return filePath;
	}

	public String getVideoPath() {
		return filePath;
	}

	public long getStartPosition() {
		return startPosition;
	}

	public long getEndPosition() {
		return endPosition;
	}

	public long getTrimStart() {
		return trimStart;
	}

	public long getTrimEnd() {
		return trimEnd;
	}

	@Override
	public Editor getEditor() {
		return new Editor();
	}

	@Override
	public Editor getSceneEditor() {
		return new Editor();
	}

	@Override
	void drawContent(PixelCanvas canvas, int time) {
		canvas.clear();
		long end = trimEnd > trimStart ? startPosition + trimEnd : endPosition;
		long position = Math.min(startPosition + trimStart + time, Math.max(end - 1, 0));
		int step = (int) (position / FRAME_STEP) * FRAME_STEP;
		if (frame == null || frame.getFramePosition() != step) {
			try {
				frame = new VideoFileSource(filePath, region, surface(), step);
			} catch (RuntimeException e) {
				// A missing or unreadable file leaves the frame black.
				frame = null;
			}
		}
		drawImage(canvas, frame, new KenBurnsScaler(), 0f, 0, 0, canvas.getWidth(), canvas.getHeight());
		if (handler != null && time >= duration - FRAME_STEP && !endSent) {
			endSent = true;
			handler.sendEmptyMessage(MSG_END);
		} else if (time < duration - FRAME_STEP) {
			endSent = false;
		}
	}

	@Override
	void read(JSONObject json) throws JSONException {
		super.read(json);
		filePath = json.getString("file_path");
		startPosition = json.getLong("start_position");
		endPosition = json.getLong("end_position");
		trimStart = json.optLong("trim_start");
		trimEnd = json.optLong("trim_end");
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("file_path", filePath);
		json.putValue("start_position", startPosition);
		json.putValue("end_position", endPosition);
		json.putValue("trim_start", trimStart);
		json.putValue("trim_end", trimEnd);
	}

	public class Editor extends Scene.Editor {

		@Override
		public VideoFileScene getTarget() {
			return VideoFileScene.this;
		}

		public Editor setVideoPath(String path) {
			filePath = path;
			frame = null;
			return this;
		}

		/** The part of the file the scene plays, in milliseconds */
		public Editor setRange(long start, long end) {
			startPosition = start;
			endPosition = end;
			return this;
		}

		/** A further cut within the range, in milliseconds from the range's start */
		public Editor setTrim(long start, long end) {
			trimStart = start;
			trimEnd = end;
			return this;
		}

		public Editor setHandler(Handler value) {
			handler = value;
			return this;
		}

		@Override
		public void commit() {
			super.commit();
			if (handler != null) {
				handler.sendEmptyMessage(MSG_READY);
			}
		}
	}
}
