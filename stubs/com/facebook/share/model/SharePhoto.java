/*
 * Stand-in for the sharing service's photo: a bitmap.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
	/**
	 * Public here; the SDK offers getBitmap() instead.
	 */
	public final Bitmap bitmap;

	private SharePhoto(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static final class Builder {
		private Bitmap bitmap;

		public Builder setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(bitmap);
		}
	}
}
