package com.priralio.pluscamera.story.edit.sticker;

import com.obrara.imageanalysis.model.FaceInfo;

public class StickerValidator {

    /**
     * True only when faceInfo, its editInfo and editInfo.stickers are all non-null and stickers
     * holds at least one entry.
     */
    public static boolean hasContent(FaceInfo faceInfo) {
        return faceInfo != null
                && faceInfo.editInfo != null
                && faceInfo.editInfo.stickers != null
                && !faceInfo.editInfo.stickers.isEmpty();
    }

}
