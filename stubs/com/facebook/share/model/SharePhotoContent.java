/*
 * Stand-in for the sharing service's photo content: a list of photos.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent {
	public final List<SharePhoto> photos;

	private SharePhotoContent(List<SharePhoto> photos) {
		this.photos = photos;
	}

	public static final class a_2 {
		private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

		public a_2 b(List<SharePhoto> photos) {
			this.photos.addAll(photos);
			return this;
		}

		public SharePhotoContent a() {
			return new SharePhotoContent(photos);
		}
	}
}
