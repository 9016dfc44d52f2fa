/*
 * Keeps one process-wide pool of prebuilt GalleryGroupView objects, created by the first
 * getInstance with that caller's context. obtain takes views from the front and, while fewer than
 * 10 remain, posts a GalleryGroupViewPoolRefiller that adds one view per post. recycle empties the
 * list and nulls it; the list is static so the refiller can reach it.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public class GalleryGroupViewPool {

    private static GalleryGroupViewPool instance;

    static ArrayList<GalleryGroupView> pool;
    Context context;

    public static GalleryGroupViewPool getInstance(Context context) {
        if (instance == null) {
            instance = new GalleryGroupViewPool(context);
        }
        return instance;
    }

    private GalleryGroupViewPool(Context context) {
        this.context = context;
        pool = new ArrayList<>();

        int count = 30;

        for (int i = 0; i < count; i++) {

            // Recycler.
            GalleryGroupView galleryGroupView = new GalleryGroupView(context);
            pool.add(galleryGroupView);
        }
    }

    public GalleryGroupView obtain() {
        GalleryGroupView galleryGroupView = null;
        // Returns null once the pool is empty or recycled. new Handler() binds to the calling
        // thread's Looper, so this must run on a thread that has one.
        if (pool != null && pool.size() != 0) {
            galleryGroupView = pool.get(0);
            pool.remove(0);

            if (pool.size() < 10) {
                new Handler().post(new GalleryGroupViewPoolRefiller(this));
            }
        }
        return galleryGroupView;
    }

    public void recycle() {
        if (pool != null) {
            pool.clear();
            pool = null;
        }
    }

}
