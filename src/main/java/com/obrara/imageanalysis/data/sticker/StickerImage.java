/*
 * Sticker type that adds nothing to StickerInfo.
 */
package com.obrara.imageanalysis.data.sticker;

import com.obrara.imageanalysis.model.sticker.StickerInfo;

public class StickerImage extends StickerInfo {
}
