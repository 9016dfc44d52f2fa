package com.obrara.imageframework.util;

import android.content.Context;

/**
 * drawable id 조회
 */
public class d {
    public static int a(Context context, String name) {
        return BitmapLoader.getResourceId(context, name);
    }
}
