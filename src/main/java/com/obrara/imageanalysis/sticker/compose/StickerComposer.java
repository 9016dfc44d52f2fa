/*
 * Draws an image scaled so its long side equals size, then paints its content stickers on top,
 * mapping their full-image coordinates to the result. One shared instance keeps a Context used to
 * find drawable stickers by name. FaceStickerComposer also calls drawStickers directly to draw
 * onto a blank overlay.
 */
package com.obrara.imageanalysis.sticker.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.sticker.model.StickerItem;

import java.io.IOException;
import java.util.List;

/**
 * 이미지 위에 스티커를 합성
 */
public class StickerComposer {
    private static StickerComposer instance;
    private final Context context;

    private StickerComposer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StickerComposer getInstance(Context context) {
        if (instance == null) {
            instance = new StickerComposer(context);
        }
        return instance;
    }

    /** 긴 변이 size인 이미지에 content의 스티커를 합성. 이미지를 읽지 못하면 IOException */
    public Bitmap compose(FaceInfo info, int size) throws IOException {
        String path = info.filePath != null ? info.filePath : info.path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot read " + path);
        }
        // Sampling on decode keeps memory low, and the matrix then scales exactly. For 4000x3000
        // with size 1000, a factor of 4 gives a 1000x750 source and a scale of 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            throw new IOException("cannot decode " + path);
        }
        float scale = (float) size / Math.max(source.getWidth(), source.getHeight());
        // Each dimension is clamped to at least 1, because createBitmap rejects zero sizes.
        Bitmap result = Bitmap.createBitmap(Math.max(1, (int) (source.getWidth() * scale)),
                Math.max(1, (int) (source.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        canvas.drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (info.content != null) {
            // 스티커 좌표는 원본 이미지 기준
            float toResult = (float) result.getWidth() / (info.width > 0 ? info.width : result.getWidth());
            drawStickers(canvas, info.content.items, toResult);
        }
        return result;
    }

    /** 스티커 이미지를 위치, 크기, 회전에 맞춰 그림. 읽을 수 없는 스티커는 건너뜀 */
    public void drawStickers(Canvas canvas, List<StickerItem> items, float scale) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (StickerItem item : items) {
            Bitmap sticker = loadSticker(item);
            if (sticker == null) {
                continue;
            }
            // A zero or negative item size falls back to the sticker bitmap's own size, which is
            // then multiplied by item.scale and the canvas factor.
            float w = (item.width > 0 ? item.width : sticker.getWidth()) * item.scale * scale;
            float h = (item.height > 0 ? item.height : sticker.getHeight()) * item.scale * scale;
            // The matrix scales the bitmap to w by h, moves its center to the origin, rotates it
            // there, then moves that center to the scaled position. So position is the sticker's
            // center.
            Matrix m = new Matrix();
            m.setScale(w / sticker.getWidth(), h / sticker.getHeight());
            m.postTranslate(-w / 2, -h / 2);
            m.postRotate(item.rotation);
            m.postTranslate(item.position.x * scale, item.position.y * scale);
            paint.setAlpha(item.alpha);
            canvas.drawBitmap(sticker, m, paint);
        }
    }

    /**
     * Tries the file path first, then a drawable resource by name. It returns null when neither
     * yields a bitmap, and drawStickers skips that item.
     */
    private Bitmap loadSticker(StickerItem item) {
        if (item.path != null) {
            Bitmap b = BitmapFactory.decodeFile(item.path);
            if (b != null) {
                return b;
            }
        }
        if (item.resource != null) {
            int id = context.getResources().getIdentifier(item.resource, "drawable", context.getPackageName());
            if (id != 0) {
                return BitmapFactory.decodeResource(context.getResources(), id);
            }
        }
        return null;
    }
}
