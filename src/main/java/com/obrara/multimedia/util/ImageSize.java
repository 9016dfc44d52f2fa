package com.obrara.multimedia.util;

/**
 * Width and height of an image in pixels.
 */
public final class ImageSize {

	public final int width;
	public final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getPixelCount() {
		return width * height;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageSize && ((ImageSize) o).width == width && ((ImageSize) o).height == height;
	}

	@Override
	public int hashCode() {
		return width * 31 + height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
