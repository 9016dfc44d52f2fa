/*
 * Login callback for a ShareListDialog's path-list share. On success it has the dialog send the
 * path list broadcast. On failure it first calls notifyShareResultReceived and then starts the
 * login again through UBoxShare.startLogin, with the dialog's shareListener and the value 2.
 */
package com.priralio.pluscamera.widget.dialog;

import com.obrara.util.DebugLog;
import com.priralio.pluscamera.story.movie.share.UBoxLoginListener;
import com.priralio.pluscamera.story.movie.share.UBoxShare;

class UBoxPathListLoginCallback implements UBoxLoginListener {
    final ShareListDialog shareDialog;
    
    UBoxPathListLoginCallback(ShareListDialog dialog) {
        shareDialog = dialog;
    }
    
    @Override
    public void onLoginSuccess() {
        DebugLog.log("UBox login success");
        shareDialog.sendPathListBroadcast();
    }
    
    @Override
    public void onLoginFailure() {
        DebugLog.log("UBox login failed");
        shareDialog.notifyShareResultReceived();

        UBoxShare.startLogin(shareDialog.context, shareDialog.shareListener, 2);
    }
}
