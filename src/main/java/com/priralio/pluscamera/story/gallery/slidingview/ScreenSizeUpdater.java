/*
 * Copies a saved scroll position from GalleryLayoutConfig into the footer so
 * SelectionScrollRunnable can apply it.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import android.graphics.Point;

import com.priralio.pluscamera.story.gallery.GalleryLayoutConfig;

class ScreenSizeUpdater implements Runnable
{
    final FooterView footerView;

    ScreenSizeUpdater(FooterView footerView)
    {
        this.footerView = footerView;
    }

    @Override
    public void run()
    {
        Point item = GalleryLayoutConfig.getSavedScrollPosition();
        // A negative x means nothing is saved, and the footer's pending values stay untouched.
        if (item.x >= 0)
        {
            footerView.pendingScrollX = item.x;
            footerView.scrollY = item.y;
        }

        // Cleared in both cases, so a saved position is used at most once.
        GalleryLayoutConfig.clearSavedScrollPosition();
    }
}
