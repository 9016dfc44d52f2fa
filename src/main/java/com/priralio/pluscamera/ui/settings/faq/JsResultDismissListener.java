/*
 * Dismiss listener that confirms a pending JavaScript alert once its dialog closes, however it was
 * closed, so the waiting page can continue.
 */
package com.priralio.pluscamera.ui.settings.faq;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsResultDismissListener implements DialogInterface.OnDismissListener {

	final JsResult result;
	final FaqActivity.FaqChromeClient chromeClient;
	
	JsResultDismissListener(FaqActivity.FaqChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		result.confirm();
	}

}
