/*
 * Writes a bitmap as a quality-90 JPEG, creating parent directories first and returning the final
 * path.
 */
package com.obrara.imageframework.burstshot;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 프레임 Bitmap을 JPEG 파일로 저장
 */
class BitmapSaver {
    static final String EXTENSION = ".jpg";

    /** path에 ".jpg"를 붙여 저장하고 그 경로를 반환 */
    static String save(Bitmap bitmap, String path) throws IOException {
        // Appends .jpg only when it is missing, so "a/b" and "a/b.jpg" both end up as "a/b.jpg".
        String file = path.endsWith(EXTENSION) ? path : path + EXTENSION;
        File parent = new File(file).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // A false result from compress becomes an IOException, and the finally block still
            // closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed: " + file);
            }
        } finally {
            out.close();
        }
        return file;
    }
}
