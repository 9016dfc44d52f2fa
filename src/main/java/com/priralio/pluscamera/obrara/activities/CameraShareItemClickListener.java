/*
 * Records the share target the user picked in the share list dialog as a screen click event. The
 * clicked view's tag carries a ShareItem. Its share mode picks the label string, and for other
 * apps the package name picks it. Both send paths use the camera screen code and the preview-share
 * category. The activity and strings are reached through the media-load listener passed in at
 * construction.
 */
package com.priralio.pluscamera.obrara.activities;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.widget.dialog.ShareListDialog;

class CameraShareItemClickListener implements ShareListDialog.ItemClickListener
{
    CameraShareItemClickListener(CameraMediaLoadListener cameraMediaLoadListener) { parent = cameraMediaLoadListener; }

    @Override
    public void onItemClick(View view)
    {
        // Set by every case that falls through to the common send; the default case and the
        // other-app case return before it would be read.
        int labelId;
        // Views without a ShareItem tag send nothing.
        if(view.getTag() != null)
        {
            // The cast assumes any non-null tag is a ShareItem; a tag of another type throws
            // ClassCastException.
            ShareListDialog.ShareItem shareItem = (ShareListDialog.ShareItem)view.getTag();
            if(shareItem != null) {
                // Each listed share mode maps to one event label string. Both UBOX modes use the
                // same label.
                switch (shareItem.shareMode) {
                    // Share modes not listed here send no event at all.
                    default:
                        return;
                    case ShareListDialog.SHARE_MODE_LTE_FREE_UPLOAD:
                        labelId = R.string.events_code_camera_preview_share_lte_free;
                        break;
                    case ShareListDialog.SHARE_MODE_FB_PAGE_UPLOAD:
                        labelId = R.string.events_code_camera_preview_share_facebook_page;
                        break;
                    case ShareListDialog.SHARE_MODE_KAKAOTALK:
                        labelId = R.string.events_code_camera_preview_share_kakao;
                        break;
                    // Another app is named by package. Known packages get their own label
                    // and any other gets the "more" label. The event is sent here and the method
                    // returns, so the common send below is skipped.
                    case ShareListDialog.SHARE_MODE_OTHER_APP:
                        // Logs the chosen target's class and package names at debug level under
                        // the tag share.
                        Log.d("share", shareItem.className + " " + shareItem.packageName);
                        Activity activity = parent.fragment.getActivity();
                        String screenName = parent.fragment.getString(R.string.screens_code_camera);
                        String category = parent.fragment.getString(R.string.events_code_camera_preview_share);
                        String label;
                        // Package names are matched exactly, and packageName must be non-null
                        // because equals is called on it. For example, com.instagram.android gets
                        // the same instagram label that SHARE_MODE_INSTAGRAM uses, and an unknown
                        // package gets the more label.
                        if(shareItem.packageName.equals("com.kakao.story"))
                            label = parent.fragment.getString(R.string.events_code_camera_preview_share_kakaostory);
                        else
                        if(shareItem.packageName.equals("com.instagram.android"))
                            label = parent.fragment.getString(R.string.events_code_camera_preview_share_instagram);
                        else
                        if(shareItem.packageName.equals("com.facebook.katana"))
                            label = parent.fragment.getString(R.string.events_code_camera_preview_share_facebook);
                        else
                            label = parent.fragment.getString(R.string.events_code_camera_preview_share_more);
                        // Sends with the label chosen above and returns, since labelId is not set
                        // on this path.
                        AppMain.sendScreenClickEvent(activity, screenName, category, label);
                        return;
                    case ShareListDialog.SHARE_MODE_UBOX_CLOUD:
                    case ShareListDialog.SHARE_MODE_UBOX_UPLOAD:
                        labelId = R.string.events_code_camera_preview_share_ubox;
                        break;
                    case ShareListDialog.SHARE_MODE_FACEBOOK:
                        labelId = R.string.events_code_camera_preview_share_facebook;
                        break;
                    case ShareListDialog.SHARE_MODE_USHARE_LIVE:
                        labelId = R.string.events_code_camera_preview_share_live;
                        break;
                    case ShareListDialog.SHARE_MODE_INSTAGRAM:
                        labelId = R.string.events_code_camera_preview_share_instagram;
                        break;
                    case ShareListDialog.SHARE_MODE_KAKAOSTORY:
                        labelId = R.string.events_code_camera_preview_share_kakaostory;
                        break;
                }
                // Common send for each mode that broke out of the switch; the label string is
                // resolved from labelId only at this point.
                AppMain.sendScreenClickEvent(parent.fragment.getActivity(), parent.fragment.getString(R.string.screens_code_camera), parent.fragment.getString(R.string.events_code_camera_preview_share), parent.fragment.getString(labelId));
            }
        }
        return ;
    }

    final CameraMediaLoadListener parent;
}
