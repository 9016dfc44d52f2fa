/*
 * A media source for an image file on the device: it decodes, measures and reads the orientation
 * of the file at its path, and adds that path to its JSON and its cache key.
 */
package com.obrara.multimedia.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrara.multimedia.ResourceType;
import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.ImageSize;
import com.obrara.multimedia.util.ImageUtils;
import com.obrara.multimedia.util.StringUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/**
 * An image file on the device.
 */
public class FileMediaSource extends MediaSource {

	private final String path;

	FileMediaSource(String path, Callback callback, Surface surface) {
		super(ResourceType.FILE, callback, surface);
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	/* package */Bitmap decodeFrame(BitmapFactory.Options options) throws IOException {
		// BitmapFactory returns null for a missing or undecodable file, and that is turned into an
		// IOException.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("can not decode " + path);
		}
		return bitmap;
	}

	@Override
	/* package */boolean isValid() {
		// Valid only when the path is a regular file whose measured width is above zero.
		return new File(path).isFile() && getSize().width > 0;
	}

	@Override
	/* package */ImageSize getSize() {
		return ImageUtils.getImageSize(path);
	}

	@Override
	/* package */int getOffset() {
		// The offset is the file's orientation as ImageUtils reads it.
		return ImageUtils.getOrientation(path);
	}

	@Override
	public JsonObject toJsonObject() throws JSONException {
		JsonObject json = super.toJsonObject();
		json.putValue("file_path", path);
		return json;
	}

	@Override
	public int cacheKey() {
		// Mixes the path's hash into the base key, so sources of different files usually get
		// different keys.
		return super.cacheKey() ^ path.hashCode();
	}

	@Override
	public String toString() {
		return StringUtil.format("[%s] file path : %s", getClass().getSimpleName(), path);
	}
}
