package com.obrara.multimedia.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.RemoteException;

import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.obrara.multimedia.ResourceType;
import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.ImageSize;
import com.obrara.precondition.FileCheckException;
import com.obrara.precondition.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image a scene shows: a file, an asset or a frame of a video. It is decoded once, no larger
 * than needed for the surface, turned upright, and kept in the theme image cache.
 */
public abstract class MediaSource implements JsonSource {

	private final ResourceType resourceType;
	private final Callback callback;
	private final Surface surface;
	private PixelCanvas canvas;
	private PixelCanvas styled;
	private int styledAs;

	MediaSource(ResourceType resourceType, Callback callback, Surface surface) {
		this.resourceType = resourceType;
		this.callback = callback;
		this.surface = surface;
	}

	/* package */abstract Bitmap decodeFrame(BitmapFactory.Options options) throws IOException;

	/* package */abstract boolean isValid();

	/* package */abstract ImageSize getSize();

	/** Clockwise rotation in degrees that turns the decoded image upright */
	/* package */abstract int getOffset();

	@Override
	public JsonObject toJsonObject() throws JSONException {
		JsonObject json = new JsonObject();
		json.putValue("type", typeName(getClass()));
		json.putValue(ResourceType.DEFAULT_JSON_NAME, resourceType.name());
		return json;
	}

	public int cacheKey() {
		return resourceType.ordinal() * 31 + surface.ordinal();
	}

	/**
	 * The decoded image, or null when it cannot be read.
	 */
	synchronized PixelCanvas getCanvas() {
		if (canvas == null) {
			canvas = load();
			if (callback != null) {
				callback.onDecoded(this);
			}
		}
		return canvas;
	}

	/**
	 * The decoded image in a filter style of the photo editor (a filter's id, as
	 * FilterManagerWrapper applies it there; 1 or less, or an unknown id, leaves it as it is), made
	 * once for the style.
	 */
	synchronized PixelCanvas getCanvas(int style) {
		PixelCanvas image = getCanvas();
		if (style <= 1 || image == null) {
			return image;
		}
		if (styledAs != style) {
			styledAs = style;
			styled = image;
			try {
				Bitmap bitmap = FilterManagerWrapper.getInstance(CanvasManager.environment.getContext()).applyFilterImage(image.toBitmap(), style);
				if (bitmap != null) {
					styled = PixelCanvas.fromBitmap(bitmap);
				}
			} catch (RemoteException e) {
				Logger.error("MediaSource", "can not filter " + this, e);
			}
		}
		return styled;
	}

	private PixelCanvas load() {
		Context context = CanvasManager.environment.getContext();
		ThemeImageCache cache = context == null ? null : ThemeImageCache.getInstance(context);
		String key = Integer.toHexString(cacheKey());
		try {
			if (cache != null && cache.isCached(key)) {
				return cache.loadCanvas(key);
			}
			ImageSize size = getSize();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (size.width / (options.inSampleSize * 2) >= surface.width && size.height / (options.inSampleSize * 2) >= surface.height) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = decodeFrame(options);
			if (bitmap == null) {
				return null;
			}
			if (getOffset() != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(getOffset());
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			PixelCanvas decoded = PixelCanvas.fromBitmap(bitmap);
			if (cache != null) {
				cache.savePixels(key, decoded.pixels, decoded.getWidth(), decoded.getHeight());
			}
			return decoded;
		} catch (IOException | RuntimeException e) {
			Logger.error("MediaSource", "can not decode " + this, e);
			return null;
		}
	}

	static String typeName(Class<?> type) {
		return type == VideoFileSource.class ? "video_file_source" : (type == AssetImageSource.class ? "asset_image_source" : "file_image_source");
	}

	/**
	 * The source a JSON object describes, by its "type". A source that is not valid, such as a
	 * photo whose file is gone, fails the load with a FileCheckException.
	 */
	static MediaSource fromJson(JSONObject json, Callback callback, Surface surface) throws JSONException {
		String type = json.getString("type");
		String path = json.getString("file_path");
		MediaSource source;
		if (type.equals("video_file_source")) {
			source = new VideoFileSource(path, callback, surface, json.optInt("video_frame_position"));
		} else if (type.equals("asset_image_source")) {
			source = new AssetImageSource(path, CanvasManager.environment.getContext().getResources(), callback, surface);
		} else {
			source = new FileMediaSource(path, callback, surface);
		}
		if (!source.isValid()) {
			throw new FileCheckException("invalid source : " + path);
		}
		return source;
	}
}
