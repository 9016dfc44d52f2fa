/*
 * Puts loaded gallery data into ShareGalleryActivity. On a non-empty result it closes the loading
 * dialog and starts the thumbnail loader. It then either refills the existing adapter or creates
 * one and attaches it to the list view. A null or empty result only closes the dialog.
 */
package com.priralio.pluscamera.share;

import android.database.Cursor;

import com.priralio.pluscamera.cache.ThumbnailLoader;
import com.priralio.pluscamera.share.gallery.GalleryData;
import com.priralio.pluscamera.share.gallery.GalleryLoader;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.util.ArrayList;

class ShareGalleryLoadCallback implements GalleryLoader.GalleryLoadCallback {

    final ShareGalleryActivity activity;

    ShareGalleryLoadCallback(ShareGalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGalleryLoaded(ArrayList<GalleryData> galleryDatas, ArrayList<MediaData> mediaDatas, Cursor imageCursor, Cursor videoCursor) {
        if ((galleryDatas != null) && (galleryDatas.size() >= 1)) {
            activity.dismissDialog(activity.loadingDialog);
            ThumbnailLoader.start();
            if (activity.galleryAdapter != null) {
                // The existing adapter is released and refilled rather than replaced, so the list
                // view keeps the same adapter instance.
                activity.galleryAdapter.release();
                activity.galleryAdapter.setItems(galleryDatas);
            } else {
                activity.galleryAdapter = activity.new GalleryAdapter(galleryDatas);
                activity.listView.setAdapter(activity.galleryAdapter);
            }
        } else {
            activity.dismissDialog(activity.loadingDialog);
        }
    }

}
