/*
 * A key-to-Bitmap map in which every access goes through a synchronized method, so threads can
 * share it. getInstance lazily makes one shared ImageCache; subclasses keep their own static
 * instance and so their own map.
 */
package com.obrara.imageframework.util;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 키로 찾는 메모리 Bitmap 캐시
 */
public class ImageCache {
    private static ImageCache instance;
    /**
     * A bitmap stays referenced until removeBitmap or clear; putting an existing key replaces its
     * bitmap.
     */
    private final HashMap<Object, Bitmap> bitmaps = new HashMap<Object, Bitmap>();

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public synchronized Bitmap getBitmap(Object key) {
        return bitmaps.get(key);
    }

    public Bitmap get(Object key) {
        return getBitmap(key);
    }

    public void put(Object key, Bitmap bitmap) {
        putBitmap(key, bitmap);
    }

    public synchronized void putBitmap(Object key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public synchronized void removeBitmap(Object key) {
        bitmaps.remove(key);
    }

    public synchronized void clear() {
        bitmaps.clear();
    }
}
