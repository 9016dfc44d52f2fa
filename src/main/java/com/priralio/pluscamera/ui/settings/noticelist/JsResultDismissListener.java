/*
 * Confirms the page's JavaScript alert result once the dialog showing that alert is dismissed, so
 * the waiting script resumes however the dialog was closed.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsResultDismissListener implements DialogInterface.OnDismissListener {
	
	final NoticeListWebViewActivity.JsAlertChromeClient owner;
	final JsResult result;
	
	JsResultDismissListener(NoticeListWebViewActivity.JsAlertChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		result.confirm();
	}
}
