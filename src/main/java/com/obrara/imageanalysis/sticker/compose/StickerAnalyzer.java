/*
 * Replaces an image's sticker content with one face sticker per detected face, placed from the
 * face box times info.scale.
 */
package com.obrara.imageanalysis.sticker.compose;

import android.content.Context;

import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.sticker.model.StickerItem;

/**
 * 얼굴마다 이마 위에 얼굴 스티커 하나를 배치 (좌표는 원본 이미지 기준)
 */
public class StickerAnalyzer {
    /** 얼굴 스티커로 쓰는 drawable 이름 */
    public static final String FACE_STICKER = "face_sticker";

    public StickerAnalyzer(Context context) {
    }

    /** 배치한 스티커 수 */
    public int analyze(FaceInfo info) {
        // Content is replaced on every call, so earlier items are dropped even when faces is null
        // and 0 is returned.
        info.content = new FaceInfo.Content();
        if (info.faces == null) {
            return 0;
        }
        for (FaceRecord face : info.faces) {
            StickerItem item = new StickerItem();
            item.resource = FACE_STICKER;
            item.type = "face";
            // The sticker is a square as wide as the face, centred on it horizontally, with its
            // center on the top edge. For example, left 100, right 300 and scale 2 give width 400
            // at x 400.
            item.width = (int) ((face.right - face.left) * info.scale);
            item.height = item.width;
            item.position.x = (face.left + face.right) / 2f * info.scale;
            item.position.y = face.top * info.scale;
            item.rotation = face.roll;
            info.content.items.add(item);
        }
        return info.content.items.size();
    }
}
