package com.priralio.pluscamera.story.edit.sticker;

import com.obrara.imageanalysis.model.FaceInfo;

public class StickerValidator {

    /**
     * True only when faceInfo, its content and content.items are all non-null and items holds at
     * least one entry.
     */
    public static boolean hasContent(FaceInfo faceInfo) {
        return faceInfo != null
                && faceInfo.content != null
                && faceInfo.content.items != null
                && !faceInfo.content.items.isEmpty();
    }

}
