/*
 * Confirms a pending JavaScript alert when the dialog showing it is dismissed, however that dialog
 * closes.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import android.content.DialogInterface;
import android.webkit.JsResult;

class DialogConfirmListener implements DialogInterface.OnDismissListener {

    final EventListWebViewActivity.JsDialogChromeClient wrapper;
    final JsResult result;

    DialogConfirmListener(EventListWebViewActivity.JsDialogChromeClient wrapper, JsResult result) {
        this.wrapper = wrapper;
        this.result = result;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Until the result is confirmed or cancelled, the WebView keeps the page's alert call
        // waiting.
        result.confirm();
    }
}
