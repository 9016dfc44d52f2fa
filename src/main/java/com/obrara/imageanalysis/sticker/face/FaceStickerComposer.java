/*
 * Produces a transparent bitmap holding only face stickers for the first image in a list, sized so
 * the image's long side equals size. It detects faces on a downsampled copy when none are known,
 * lets StickerAnalyzer place one sticker per face, and draws them with
 * StickerComposer.drawStickers.
 */
package com.obrara.imageanalysis.sticker.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.obrara.imageanalysis.analysis.ImageAnalyzer;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.sticker.compose.StickerAnalyzer;
import com.obrara.imageanalysis.sticker.compose.StickerComposer;

import java.util.ArrayList;

/**
 * 얼굴 위치에 맞춘 스티커만 그린 투명 오버레이
 */
public class FaceStickerComposer {
    private static FaceStickerComposer instance;
    private final Context context;

    private FaceStickerComposer(Context context) {
        this.context = context;
    }

    public static synchronized FaceStickerComposer getInstance(Context context) {
        if (instance == null) {
            instance = new FaceStickerComposer(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** 첫 이미지의 긴 변이 size인 오버레이. 얼굴이 없거나 이미지를 읽지 못하면 null */
    public Bitmap composeFaceStickers(Context context, ArrayList<FaceInfo> list, int size) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        FaceInfo info = list.get(0);
        String path = info.filePath != null ? info.filePath : info.path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int fullWidth = options.outWidth;
        int fullHeight = options.outHeight;
        // Faces are detected only when absent, and info.scale then maps back to full size: a
        // 4000-wide image sampled to 1000 gives 4. Faces found earlier keep their existing scale.
        if (info.faces == null) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
            Bitmap small = BitmapFactory.decodeFile(path, options);
            if (small == null) {
                return null;
            }
            info.faces = ImageAnalyzer.detectFaces(small);
            info.scale = (float) fullWidth / small.getWidth();
        }
        // Width and height come from the file bounds only when unset, so a recorded width wins.
        if (info.width <= 0) {
            info.width = fullWidth;
            info.height = fullHeight;
        }
        // The analyzer overwrites info.content, and no stickers means no overlay.
        if (new StickerAnalyzer(context).analyze(info) == 0) {
            return null;
        }
        // Sticker coordinates live in info.width by info.height space, so this one factor both
        // sizes the overlay and maps the stickers.
        float scale = (float) size / Math.max(info.width, info.height);
        Bitmap overlay = Bitmap.createBitmap(Math.max(1, (int) (info.width * scale)),
                Math.max(1, (int) (info.height * scale)), Bitmap.Config.ARGB_8888);
        StickerComposer.getInstance(context).drawStickers(new Canvas(overlay), info.content.items, scale);
        return overlay;
    }
}
