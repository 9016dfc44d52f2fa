/*
 * Writes a downsampled JPEG copy of an image to thumbnail/<id>.jpg in the app's files area. The
 * source is filePath, falling back to path, and it is read twice: once for bounds only, then for
 * pixels.
 */
package com.obrara.imageanalysis.edit.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrara.imageanalysis.ThumbnailConfig;
import com.obrara.imageanalysis.model.FaceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 분석용 썸네일을 앱 파일 영역에 저장. imagePath는 편집 화면이 원본 크기로 읽도록 원본 경로 그대로 둔다
 */
public class ThumbnailWriter {
    private final Context context;

    public ThumbnailWriter(Context context) {
        this.context = context;
    }

    /** 저장하면 true. 원본을 읽지 못하거나 쓰지 못하면 false */
    public boolean write(FaceInfo info) {
        String source = info.filePath != null ? info.filePath : info.path;
        if (source == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);
        int size = ThumbnailConfig.thumbnailSize;
        // The sample factor is the long side over the thumbnail size, never below 1, so a
        // 4000x3000 source with size 500 gives 8. If the bounds pass fails, both sizes stay -1,
        // the factor falls to 1 and the second decode returns null.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            return false;
        }
        File dir = new File(context.getFilesDir(), "thumbnail");
        dir.mkdirs();
        File file = new File(dir, info.id + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A failed compress deletes the partly written file so no broken thumbnail stays
            // behind, and the stream is still closed in finally.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                file.delete();
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
}
