/*
 * A singleton ImageCache, created lazily, with its own static instance and therefore its own map.
 */
package com.obrara.imageframework.util;

/**
 * 필터 썸네일 목록의 Bitmap 캐시
 */
public class BitmapCache extends ImageCache {
    private static BitmapCache instance;

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }
}
