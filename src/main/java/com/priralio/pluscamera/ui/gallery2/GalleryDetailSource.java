/*
 * Adapts the activity's MediaDataManager to the detail pager: the page count is the manager's item
 * count, and each page is a fresh DetailItem copied from the GalleryItem at that position.
 */
package com.priralio.pluscamera.ui.gallery2;

import com.priralio.pluscamera.ui.gallery2.detail.DetailItem;
import com.priralio.pluscamera.ui.gallery2.detail.DetailPageSource;

/**
 * Feeds the detail pager with the gallery's photos and videos in list order; movie diaries are not
 * among them.
 */
class GalleryDetailSource implements DetailPageSource {
    final GalleryActivity activity;

    GalleryDetailSource(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.mediaManager.getItemCount();
    }

    @Override
    public DetailItem getItem(int position) {
        GalleryItem item = activity.mediaManager.getItemAt(position);
        // An item the manager cannot return yields a null page rather than an empty DetailItem.
        if (item == null) {
            return null;
        }
        DetailItem detail = new DetailItem();
        detail.id = item.id;
        detail.path = item.path;
        detail.title = item.title;
        // The gallery item has no separate display name, so the title fills both fields.
        detail.displayName = item.title;
        detail.mimeType = item.mimeType;
        detail.dateTaken = item.dateTaken;
        detail.duration = item.duration;
        detail.fileSize = item.size;
        detail.width = item.width;
        detail.height = item.height;
        detail.orientation = item.orientation;
        detail.index = item.index;
        // position is taken from item.index, like index, and not from the position argument.
        detail.position = item.index;
        detail.isVideo = item.isVideo;
        // Every video is marked playable; videoEnabled mirrors isVideo.
        detail.videoEnabled = item.isVideo;
        // One unsupported flag drives three fields: a still picture without zoom, thumbnail only,
        // and the unsupported mark.
        detail.isFixed = item.unsupported;
        detail.thumbnailOnly = item.unsupported;
        detail.unsupported = item.unsupported;
        return detail;
    }
}
