package com.priralio.pluscamera.story.edit.sticker;

import com.obrara.imageanalysis.model.sticker.Sticker;

/**
 * The callback pair mirrors StickerEditController.attachSticker(Sticker, String).
 */
public interface StickerSelectListener {
    
    /**
     * 외부에서 선택된 스티커 처리를 위한 콜백 함수.
     * @param selectedSticker 선택된 스티커 정보.
     * @param exportedSticker
     */
    public void onStickerSelected(Sticker selectedSticker, String exportedSticker);
}
