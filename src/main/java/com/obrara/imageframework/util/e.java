package com.obrara.imageframework.util;

import android.graphics.Bitmap;

/**
 * 필터 썸네일 캐시 (필터 id로 찾음)
 */
public class e extends ImageCache {
    private static e instance;

    public static synchronized e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    public Bitmap a(Object key) {
        return getBitmap(key);
    }

    public void b() {
        clear();
    }

    public void a(Object key, Bitmap bitmap) {
        putBitmap(key, bitmap);
    }
}
