/*
 * Rotates a bitmap clockwise about its center into a new bitmap.
 */
package com.obrara.imageanalysis.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Bitmap 회전
 */
public class BitmapRotator {
    /** degrees만큼 시계방향으로 돌린 새 Bitmap. 0도면 원본을 그대로 반환 */
    public static Bitmap rotate(Bitmap bitmap, int degrees, Bitmap.Config config) {
        // Normalizes any angle, negatives included, to the range 0 to 359: -90 becomes 270, and
        // 450 becomes 90.
        int degree = ((degrees % 360) + 360) % 360;
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        // Only 90 and 270 swap width and height. Other angles keep the source size, so the corners
        // of a 45-degree turn are cut off.
        boolean swap = degree == 90 || degree == 270;
        int width = swap ? bitmap.getHeight() : bitmap.getWidth();
        int height = swap ? bitmap.getWidth() : bitmap.getHeight();
        Bitmap rotated = Bitmap.createBitmap(width, height, config);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(degree);
        matrix.postTranslate(width / 2f, height / 2f);
        new Canvas(rotated).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return rotated;
    }
}
