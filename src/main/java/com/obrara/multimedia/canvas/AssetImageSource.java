/*
 * Supplies image frames from a bundled Android asset to the MediaSource machinery. The constructor
 * reads the image dimensions once by decoding only the image bounds, and getSize returns that
 * stored size. decodeFrame reopens the asset and fully decodes it on every call with the options
 * the caller passes in. isValid only checks that the asset can be opened, and the asset path feeds
 * the JSON output, the cache key and toString.
 */
package com.obrara.multimedia.canvas;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrara.precondition.Preconditions;
import com.obrara.multimedia.ResourceType;
import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.ImageSize;
import com.obrara.multimedia.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class AssetImageSource extends MediaSource {

	private final Resources resources;
	private final String assetPath;
	private final ImageSize size;
	private final int offset;

	AssetImageSource(String assetPath, Resources resources, Callback callback, Surface surface) {
		super(ResourceType.ANDROID_ASSET, callback, surface);
		// Only resources is checked here; assetPath goes straight into the size read below.
		Preconditions.checkNotNull(resources);
		this.resources = resources;
		this.assetPath = assetPath;
		size = readAssetSize(resources, assetPath);
		offset = 0;
	}

	@Override
	/* package */Bitmap decodeFrame(BitmapFactory.Options options) throws IOException {
		// Each call opens a fresh stream, and the finally block closes it even if decoding throws.
		final InputStream stream = resources.getAssets().open(assetPath);
		try {
			return BitmapFactory.decodeStream(stream, null, options);
		} finally {
			stream.close();
		}
	}

	@Override
	/* package */boolean isValid() {
		try {
			// Opening and at once closing the stream is the whole check; any exception, not only
			// IOException, yields false.
			resources.getAssets().open(assetPath).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public JsonObject toJsonObject() throws JSONException {
		JsonObject json = super.toJsonObject();
		json.putValue("file_path", assetPath);
		return json;
	}

	@Override
	public int cacheKey() {
		// XOR with the path hash gives asset sources that differ only by path different keys,
		// unless their hashes collide.
		return super.cacheKey() ^ assetPath.hashCode();
	}

	@Override
	/* package */ImageSize getSize() {
		return size;
	}

	@Override
	/* package */int getOffset() {
		return offset;
	}

	public String getAssetPath() {
		return assetPath;
	}

	// Decodes only the bounds of the asset image to obtain its dimensions.
	private static ImageSize readAssetSize(Resources resources, String assetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set, decodeStream allocates no pixel memory, so reading the size stays
		// cheap for large images.
		options.inJustDecodeBounds = true;
		try {
			final InputStream stream = resources.getAssets().open(assetPath);
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (IOException e) {
			// An open or read failure is only logged, construction still succeeds, and the size is
			// whatever the options fields hold.
			e.printStackTrace();
		}
		int width = options.outWidth;
		int height = options.outHeight;
		return new ImageSize(width, height);
	}

	@Override
	public String toString() {
		return StringUtil.format("[%s] file path : %s", this.getClass().getSimpleName(), assetPath);
	}
}
