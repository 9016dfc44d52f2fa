/*
 * Login callback for a ShareListDialog's upload. On success it has the dialog send the upload
 * broadcast. On failure it calls notifyShareResultReceived and then UBoxShare.startLogin with the
 * dialog's uploadListener and the value 2, so the login is started again rather than dropped.
 */
package com.priralio.pluscamera.widget.dialog;

import com.obrara.util.DebugLog;
import com.priralio.pluscamera.story.movie.share.UBoxLoginListener;
import com.priralio.pluscamera.story.movie.share.UBoxShare;

class UBoxUploadLoginCallback implements UBoxLoginListener {
    final ShareListDialog shareDialog;
    
    UBoxUploadLoginCallback(ShareListDialog dialog) {
        shareDialog = dialog;
    }
    
    @Override
    public void onLoginSuccess() {
        DebugLog.log("UBox login success");
        shareDialog.sendUBoxUploadBroadcast();
    }
    
    @Override
    public void onLoginFailure() {
        DebugLog.log("UBox login failed");
        shareDialog.notifyShareResultReceived();

        UBoxShare.startLogin(shareDialog.context, shareDialog.uploadListener, 2);
    }
}
