package com.priralio.pluscamera.story.gallery.slidingview;

import com.priralio.pluscamera.story.gallery.GalleryImage;

/**
 * Told when an item is taken out of the selection from the footer's list.
 */
public interface MediaItemUpdateListener {
    void onMediaItemUpdated(GalleryImage item);
}
