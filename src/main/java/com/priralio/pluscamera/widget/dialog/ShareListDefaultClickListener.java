/*
 * Handles taps on the rows of a ShareListDialog's default share list. Each tap is first reported
 * to the dialog's itemClickListener, if one is set. The more row only reveals the other-app
 * section and keeps the dialog open. Any other row closes the dialog; for the app rows checked in
 * the switch, a missing target app opens its store page instead of sharing.
 * ShareListDialog.onShareItemClick runs only when that check passes or when the row is not in the
 * switch.
 */
package com.priralio.pluscamera.widget.dialog;

import android.app.Activity;
import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.StoreLauncher;

class ShareListDefaultClickListener implements View.OnClickListener {

    final ShareListDialog shareDialog;

    ShareListDefaultClickListener(ShareListDialog dialog) {
        shareDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (shareDialog.itemClickListener != null) {
            shareDialog.itemClickListener.onItemClick(v);
        }

        // This path hides the more row itself, shows otherAppLayout and never dismisses the
        // dialog.
        if (v.getId() == R.id.share_list_dialog_default_more_layout) {
            v.setVisibility(View.GONE);
            shareDialog.otherAppLayout.setVisibility(View.VISIBLE);
        } else {
            // 다이얼로그 릴리즈
            shareDialog.dismiss();

            switch (v.getId()) {
            case R.id.share_list_dialog_default_facebook_layout: // Facebook
                if (!StoreLauncher.isFacebookInstalled(shareDialog.context)) {
                    // Each store call casts the dialog's context to Activity, so a dialog built on
                    // a non-Activity context throws ClassCastException here.
                    StoreLauncher.openFacebookStore((Activity) shareDialog.context);
                    return;
                }
                break;
            case R.id.share_list_dialog_default_kakaostory_layout: // KakaoStory
                if (!StoreLauncher.isKakaoStoryInstalled(shareDialog.context)) {
                    StoreLauncher.openKakaoStoryStore((Activity) shareDialog.context);
                    return;
                }
                break;
            case R.id.share_list_dialog_default_instagram_layout: // Instagram
                if (!StoreLauncher.isInstagramInstalled(shareDialog.context)) {
                    StoreLauncher.openInstagramStore((Activity) shareDialog.context);
                    return;
                }
                break;
            case R.id.share_list_dialog_default_kakaotalk_layout: // KakaoTalk
                if (!StoreLauncher.isKakaoTalkInstalled(shareDialog.context)) {
                    StoreLauncher.openKakaoTalkStore((Activity) shareDialog.context);
                    return;
                }
                break;
            case R.id.share_list_dialog_default_infiniteshare_imagebutton:
                if (!StoreLauncher.isUboxInstalled(shareDialog.context)) {
                    // This button and the cloud backup row use the same install check and the same
                    // store target.
                    StoreLauncher.openUbox((Activity) shareDialog.context);
                    return;
                }
                break;
            case R.id.share_list_dialog_default_cloudbackup_layout:
                if (!StoreLauncher.isUboxInstalled(shareDialog.context)) {
                    StoreLauncher.openUbox((Activity) shareDialog.context);
                    return;
                }
                break;
            default:
                break;
            }

            // Reached for installed apps and for ids the switch does not list; every store branch
            // above returns before this line.
            ShareListDialog.onShareItemClick(shareDialog, v);
        }
    }

}
