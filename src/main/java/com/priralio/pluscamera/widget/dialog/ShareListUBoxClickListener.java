/*
 * Handles taps in a share list where only the cloud backup row does anything, though every tap is
 * still reported to itemClickListener first. If the target app is missing, the dialog closes and
 * the store opens. If the app is present, the share runs through ShareListDialog.onShareItemClick
 * unless twoButtonDialog is already showing.
 */
package com.priralio.pluscamera.widget.dialog;

import android.app.Activity;
import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.StoreLauncher;

class ShareListUBoxClickListener implements View.OnClickListener {

    final ShareListDialog shareDialog;
    
    ShareListUBoxClickListener(ShareListDialog dialog) {
        shareDialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        if (shareDialog.itemClickListener != null) {
            shareDialog.itemClickListener.onItemClick(v);
        }
        
        if (v.getId() == R.id.share_list_dialog_default_cloudbackup_layout) {
            if (!StoreLauncher.isUboxInstalled(shareDialog.context)) {
                shareDialog.dismiss();
                
                StoreLauncher.openUbox((Activity) shareDialog.context);
            } else {
                shareDialog.context.getString(R.string.str_dialog_share_message_ubox);
                
                // 중복 공유 방지 
                if (shareDialog.twoButtonDialog == null || !shareDialog.twoButtonDialog.isShowing()) {
                    // 다이얼로그 릴리즈
                    shareDialog.dismiss();
                    
                    // Passes the dialog's cloudBackupButton rather than the tapped view, so
                    // onShareItemClick sees that button's id.
                    ShareListDialog.onShareItemClick(shareDialog, shareDialog.cloudBackupButton);
                }
            }
        }
    }
    
}
