/*
 * A Runnable posted by GalleryGroupViewPool.obtain that adds one new GalleryGroupView, built with
 * the pool's context, to the static pool list.
 */
package com.priralio.pluscamera.story.gallery;

import java.util.ArrayList;

class GalleryGroupViewPoolRefiller implements Runnable {
    final GalleryGroupViewPool owner;

    GalleryGroupViewPoolRefiller(GalleryGroupViewPool owner) {
        this.owner = owner;
    }

    public void run() {
        ArrayList<GalleryGroupView> pool = GalleryGroupViewPool.pool;
        // the pool may have been released before this task ran
        if (pool == null) {
            return;
        }
        synchronized (pool) {
            pool.add(new GalleryGroupView(this.owner.context));

        }
    }
}
