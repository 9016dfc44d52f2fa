/*
 * Supplies one video frame, chosen by a position in milliseconds, as a MediaSource. The
 * constructor requires an existing file and a non-negative position, then measures the size from a
 * frame grabbed at the retriever's default time. decodeFrame opens a new retriever per call and
 * fetches the frame at the stored position. isValid repeats the size read and reports whether it
 * threw. Path and position feed the JSON output and the cache key.
 */
package com.obrara.multimedia.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.obrara.precondition.Preconditions;
import com.obrara.multimedia.ResourceType;
import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.ImageSize;
import com.obrara.multimedia.util.StringUtil;

import java.io.IOException;

import org.json.JSONException;

public class VideoFileSource extends MediaSource {

	private final String filePath;
	private final ImageSize size;
	private final int framePosition;

	VideoFileSource(String filePath, Callback callback, Surface surface, int frame) {
		super(ResourceType.FILE, callback, surface);
		Preconditions.checkFilePath(filePath).checkExists();
		Preconditions.checkNonNegative(frame);
		this.filePath = filePath;
		size = readFrameSize(filePath);
		framePosition = frame;
	}

	@Override
	/* package */Bitmap decodeFrame(BitmapFactory.Options options) throws IOException {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(filePath);
			// frame position is in milliseconds, the retriever expects microseconds
			return mmr.getFrameAtTime(1000L * framePosition, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} finally {
			mmr.release();
		}
	}

	@Override
	/* package */boolean isValid() {
		try {
			readFrameSize(filePath);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public JsonObject toJsonObject() throws JSONException {
		JsonObject json = super.toJsonObject();
		json.putValue("file_path", filePath);
		json.putValue("video_frame_position", framePosition);
		return json;
	}

	@Override
	public int cacheKey() {
		// Java binds + tighter than ^, so this is super.cacheKey() ^ (pathHash + framePosition);
		// frames 5 and 6 of the same file therefore get different keys.
		return super.cacheKey() ^ filePath.hashCode() + framePosition;
	}

	@Override
	/* package */ImageSize getSize() {
		return size;
	}

	@Override
	/* package */int getOffset() {
		return 0;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getFramePosition() {
		return framePosition;
	}

	private static ImageSize readFrameSize(String filePath) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		final Bitmap bitmap;
		try {
			mmr.setDataSource(filePath);
			// The size comes from the frame the retriever picks by default, not from the stored
			// position; a null frame makes the getWidth call below throw, which isValid reports as
			// false.
			bitmap = mmr.getFrameAtTime();
		} finally {
			try {
				// release() declares IOException since API 29.
				mmr.release();
			} catch (IOException e) {
			}
		}
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		return new ImageSize(width, height);
	}

	@Override
	public String toString() {
		return StringUtil.format("[%s] file path : %s", this.getClass().getSimpleName(), filePath);
	}
}
