/*
 * Reads an image file's EXIF rotation and resizes bitmaps: to an exact size, into another bitmap,
 * or by the longest side. getRotation and resizeBitmap wrap getOrientation and resize.
 */
package com.obrara.imageframework.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 이미지 회전 정보와 크기 변환
 */
public class ImageOrientation {

    /** EXIF 회전 각도 (0, 90, 180, 270) */
    public static int getOrientation(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        // A missing tag counts as normal, and mirrored or transposed values fall to the default,
        // so only the pure rotations give non-zero angles.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** getOrientation과 같되 경로가 없으면 0 */
    public static int getRotation(String path) throws IOException {
        return path == null ? 0 : getOrientation(path);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // Clamping to 1 px avoids the zero sizes that createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return resize(bitmap, width, height);
    }

    /** src를 dst 크기에 맞춰 dst에 그린다 */
    public static void copyPixels(Bitmap src, Bitmap dst) {
        Matrix m = new Matrix();
        // The axes scale separately, so src is stretched: 200 x 100 into 100 x 100 uses 0.5 and 1.
        m.setScale((float) dst.getWidth() / src.getWidth(), (float) dst.getHeight() / src.getHeight());
        new Canvas(dst).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /** 긴 변이 size인 축소본 */
    public static Bitmap createThumbnail(Bitmap bitmap, int size) {
        // A 400 x 300 bitmap with size 100 scales by 0.25 to 100 x 75; a size larger than the long
        // side enlarges the bitmap.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return resize(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }
}
