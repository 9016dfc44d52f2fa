/*
 * Loads each URL the page navigates to into that same WebView and returns true to mark it handled.
 */
package com.priralio.pluscamera.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlLoadingWebViewClient extends WebViewClient {
	final CommonWebViewActivity activity;

	UrlLoadingWebViewClient(CommonWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
