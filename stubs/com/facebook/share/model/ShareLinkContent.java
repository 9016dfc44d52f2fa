/*
 * Stand-in for the sharing service's link content: title, description and link.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
	public final String title;
	public final String description;
	public final Uri url;

	private ShareLinkContent(a_2 builder) {
		title = builder.title;
		description = builder.description;
		url = builder.url;
	}

	public static final class a_2 {
		private String title;
		private String description;
		private Uri url;

		public a_2 b(String title) {
			this.title = title;
			return this;
		}

		public a_2 a(String description) {
			this.description = description;
			return this;
		}

		public a_2 a(Uri url) {
			this.url = url;
			return this;
		}

		public ShareLinkContent a() {
			return new ShareLinkContent(this);
		}
	}
}
