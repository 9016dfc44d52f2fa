/*
 * Builds a preview Bitmap by handing the first image of a list to the shared StickerComposer,
 * which draws that image at the requested long side with its stickers on top.
 */
package com.obrara.imageanalysis.edit.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.sticker.compose.StickerComposer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 편집 결과 미리보기 Bitmap (첫 이미지와 그 스티커)
 */
public class BitmapRenderer {
    private static BitmapRenderer instance;

    public static synchronized BitmapRenderer getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapRenderer();
        }
        return instance;
    }

    public Bitmap render(Context context, ArrayList<FaceInfo> list, int size) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // An unreadable first image makes compose throw IOException, which becomes a null result,
        // the same as a null or empty list.
        try {
            return StickerComposer.getInstance(context).compose(list.get(0), size);
        } catch (IOException e) {
            return null;
        }
    }
}
