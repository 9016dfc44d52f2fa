/*
 * Login listener for the upload that reports the outcome to the dialog and to the gallery activity
 * either way. On success it calls notifyShareResultReceived and notifyGalleryActivity with true,
 * then sends the upload broadcast last. On failure it sends the same two notifications and clears
 * the static listener on MovieEditUBoxShareReceiver instead of starting the login again.
 */
package com.priralio.pluscamera.widget.dialog;

import com.obrara.util.DebugLog;
import com.priralio.pluscamera.story.movie.share.MovieEditUBoxShareReceiver;
import com.priralio.pluscamera.story.movie.share.UBoxLoginListener;

class UBoxUploadLoginReceiver implements UBoxLoginListener {

    final ShareListDialog shareDialog;
    
    UBoxUploadLoginReceiver(ShareListDialog dialog) {
        shareDialog = dialog;
    }
    
    @Override
    public void onLoginSuccess() {
        DebugLog.log("UBox login success");
        shareDialog.notifyShareResultReceived();
        ShareListDialog.notifyGalleryActivity(shareDialog, true);
        
        shareDialog.sendUBoxUploadBroadcast();
    }
    
    @Override
    public void onLoginFailure() {
        DebugLog.log("UBox login failed");
        shareDialog.notifyShareResultReceived();
        ShareListDialog.notifyGalleryActivity(shareDialog, true);
        // 리스너를 제거 처리한다.
        MovieEditUBoxShareReceiver.setListener(null);
    }
}
