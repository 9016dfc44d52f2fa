/*
 * Records the image loader's boolean completion result on one event item's expanded flag, for a
 * banner load started by the list adapter.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import com.priralio.pluscamera.cache.ImageLoader;

class BannerLoadListener implements ImageLoader.LoadCallback {

    final EventListAdapter adapter;
    final EventItem item;

    BannerLoadListener(EventListAdapter adapter, EventItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onLoaded(boolean b) {
        item.expanded = b;
    }
}
