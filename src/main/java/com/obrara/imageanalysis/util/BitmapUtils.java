/*
 * Passes rotateBitmap straight through to BitmapRotator.rotate with the same arguments.
 */
package com.obrara.imageanalysis.util;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, Bitmap.Config config) {
        return BitmapRotator.rotate(bitmap, degrees, config);
    }
}
