/*
 * Lazily created singleton holding a list of prebuilt GalleryRow views, built 30 at once with the
 * first context passed to getInstance. acquire takes the front row, and release empties and drops
 * the list, after which acquire returns null.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public class GalleryRowPool {
    private static GalleryRowPool instance;
    public static GalleryRowPool getInstance(Context c) {
        if (instance == null) {
            instance = new GalleryRowPool(c);
        }
        return instance;
    }

    ArrayList<GalleryRow> rows;
    Context context;

    private GalleryRowPool(Context c) {
        this.context = c;
        rows = new ArrayList<GalleryRow>();

        int initPoolSize = 30;
        for (int i = 0; i < initPoolSize; i++) {
            GalleryRow row = new GalleryRow(context);
            rows.add(row);
        }
    }

    public GalleryRow acquire() {
        GalleryRow row = null;
        if (rows != null && rows.size() != 0) {
            row = rows.get(0);
            rows.remove(0);

            // Example: the 21st acquire leaves 9 rows, so each acquire from then on posts a
            // refiller that adds one row.
            int REFILL_TRIGGER = 10; // refill the pool when fewer rows than this remain
            if (rows.size() < REFILL_TRIGGER) {
                // new Handler() binds to the calling thread's Looper, so acquire must run on a
                // thread that has one; the refill runs later on that thread.
                Handler handler = new Handler();
                Runnable r = new RowPoolRefiller(this);
                handler.post(r);
            }
        }
        return row;
    }

    public void release() {
        if (rows != null) {
            rows.clear();
            rows = null;
        }
    }
}
