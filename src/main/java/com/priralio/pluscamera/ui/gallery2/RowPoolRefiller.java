/*
 * Posted by GalleryRowPool.acquire; each run builds one GalleryRow with the pool's context and
 * appends it to the pool's list while holding that list's lock.
 */
package com.priralio.pluscamera.ui.gallery2;

class RowPoolRefiller implements Runnable {
    final GalleryRowPool pool;

    RowPoolRefiller(GalleryRowPool p) {
        this.pool = p;
    }

    @Override
    public void run() {
        synchronized (pool.rows) {
            GalleryRow row = new GalleryRow(pool.context);
            pool.rows.add(row);
        }
    }
}
