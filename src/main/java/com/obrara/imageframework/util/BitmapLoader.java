/*
 * Decodes files and drawable resources reduced by a power of two, saves bitmaps to files and looks
 * up drawable ids by name. Each decoder first reads only the image size, picks inSampleSize with
 * sampleSize, then decodes; load, decodeFile, fileExists and getDrawableId are plain aliases.
 */
package com.obrara.imageframework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap 읽기와 저장, 리소스 id 조회
 */
public class BitmapLoader {

    /** 긴 변이 maxSize 이상이 되는 가장 큰 2의 거듭제곱 간격으로 줄여 읽는다 */
    public static Bitmap loadBitmap(String path, int maxSize, Bitmap.Config config) throws IOException {
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(String.valueOf(path));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight; an undecodable file leaves them at -1,
        // which gives sample 1 and then a null bitmap below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSize);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + path);
        }
        return bitmap;
    }

    public static Bitmap load(String path, int maxSize, Bitmap.Config config) throws IOException {
        return loadBitmap(path, maxSize, config);
    }

    public static Bitmap decodeFile(String path, int maxSize, Bitmap.Config config) throws IOException {
        return loadBitmap(path, maxSize, config);
    }

    /**
     * Unlike loadBitmap, a decode failure here returns null instead of throwing.
     */
    public static Bitmap decodeResource(Context context, int resId, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, Math.max(width, height));
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Doubles while the long side divided by twice the sample still reaches maxSize. For 4000 x
     * 3000 with maxSize 1000 it checks 2000, then 1000, then 500, and returns 4 for a 1000 x 750
     * decode. A maxSize of 0 or less, or a smaller image, gives 1.
     */
    static int sampleSize(int width, int height, int maxSize) {
        int sample = 1;
        while (maxSize > 0 && Math.max(width, height) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    /** format으로 압축해 path에 저장하고 path를 반환 */
    public static String saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws IOException {
        File file = new File(path);
        // If the folders cannot be made, the FileOutputStream constructor below throws
        // FileNotFoundException.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 95 only affects lossy formats; the finally block closes the stream even when
            // compress fails or throws.
            if (!bitmap.compress(format, 95, out)) {
                throw new IOException("compress failed: " + path);
            }
        } finally {
            out.close();
        }
        return path;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** drawable 이름의 id, 없으면 0 */
    public static int getResourceId(Context context, String name) {
        if (name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name);
    }
}
