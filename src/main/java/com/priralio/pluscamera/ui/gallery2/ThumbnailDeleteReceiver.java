/*
 * Removes an item from the gallery adapter of the activity's dynamic list when a thumbnail-delete
 * broadcast carries a non-negative index.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrara.precondition.Logger;

/**
 *
 * BroadCastReceiver when Gallery thumbnail delete event arrives.
 *
 * Intent action: intent_action_delete_thumbnail
 * Intent extra: intent_extra_thumbnail_id
 */
class ThumbnailDeleteReceiver extends BroadcastReceiver {

    private final GalleryActivity activity;

    ThumbnailDeleteReceiver(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions, null pointer or otherwise, are logged by message only and swallowed, so no
        // Exception escapes onReceive.
        try {
            final String action = intent.getAction();
            // Checking action != null first avoids calling equals on a broadcast that has no
            // action.
            if (action != null && action.equals("intent_action_delete_thumbnail")) {
                // A missing extra yields -1, which the next check rejects, so a broadcast without
                // an index removes nothing.
                int index = intent.getIntExtra("intent_extra_thumbnail_id", -1);
                if (index >= 0) {
                    activity.dynamicList.getGalleryAdapter().removeItem(index);
                }
            }
        } catch (NullPointerException e) {
            Logger.error(e.getMessage());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
