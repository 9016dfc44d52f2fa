/*
 * Handles a share for the item at the activity's current position. It logs click events and
 * restarts delayed handler message 1. It then copies the gallery item's fields into a DetailItem
 * and opens the media dialog when media data exists for that position.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.detail.DetailItem;

class GalleryShareRunnable implements Runnable  {

    private final GalleryActivity activity;

    GalleryShareRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppMain.sendClickEvent(activity,
                activity.getString(R.string.screens_code_gallery),
                activity.getString(R.string.events_code_gallery_share));

        // Removing pending message 1 before resending it keeps one delayed message queued, so
        // repeated shares restart the 4000 ms delay instead of stacking messages.
        activity.handler.removeMessages(1);
        activity.handler.sendEmptyMessageDelayed(1, 4000);
        GalleryItem galleryItem = activity.mediaManager.getItemSafe(activity.currentPosition);

        // The DetailItem is created even when no gallery item is found, so the dialog can receive
        // one with default field values.
        DetailItem detailItem = new DetailItem();
        if (galleryItem != null) {
            detailItem.id = galleryItem.id;
            detailItem.path = galleryItem.path;
            detailItem.dateTaken = galleryItem.dateTaken;
            detailItem.mimeType = galleryItem.mimeType;
            detailItem.duration = galleryItem.duration;
            detailItem.width = galleryItem.width;
            detailItem.height = galleryItem.height;
            detailItem.title = galleryItem.title;
        }
        MediaData mediaData = activity.mediaManager.getMediaData(activity.currentPosition);
        // Without media data for the position, no screen event is sent and no dialog opens, though
        // the click event and handler message were already sent.
        if (mediaData != null) {
            AppMain.sendScreenClickEvent(activity,
                    activity.getString(R.string.screens_code_gallery),
                    activity.getString(R.string.events_code_gallery_videoview),
                    activity.getString(R.string.events_code_gallery_videoview_share));
            activity.showMediaDialog(mediaData, detailItem);
        }
    }
}
