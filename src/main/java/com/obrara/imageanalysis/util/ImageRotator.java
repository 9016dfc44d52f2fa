/*
 * Forwards rotate unchanged to BitmapRotator.rotate, so both behave the same way.
 */
package com.obrara.imageanalysis.util;

import android.graphics.Bitmap;

public class ImageRotator {
    public static Bitmap rotate(Bitmap bitmap, int degrees, Bitmap.Config config) {
        return BitmapRotator.rotate(bitmap, degrees, config);
    }
}
