package com.obrara.multimedia.canvas;

import com.obrara.multimedia.util.ImageSize;

/**
 * Output resolutions of a story, all 16:9.
 */
public enum Surface {
	NHD("nHD", 640, 360), HD("HD", 1280, 720), FHD("FHD", 1920, 1080);

	/** Name of the resolution in theme and story JSON */
	public final String value;
	public final int width;
	public final int height;
	public final float aspectRatio;

	Surface(String value, int width, int height) {
		this.value = value;
		this.width = width;
		this.height = height;
		this.aspectRatio = (float) width / height;
	}

	public ImageSize getSize() {
		return new ImageSize(width, height);
	}

	/** The surface named by the value, or null for an unknown name. */
	public static Surface fromValue(String value) {
		for (Surface surface : values()) {
			if (surface.value.equals(value)) {
				return surface;
			}
		}
		return null;
	}
}
