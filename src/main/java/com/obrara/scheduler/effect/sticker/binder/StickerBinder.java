package com.obrara.scheduler.effect.sticker.binder;

import com.obrara.imageanalysis.sticker.model.StickerItem;
import com.obrara.multimedia.canvas.StickerEffect;

/**
 * Puts a sticker of the photo editor on a scene's sticker effect.
 */
public class StickerBinder {

	public StickerEffect.Element apply(StickerEffect.Editor editor, StickerItem sticker) {
		StickerEffect.Element element = new StickerEffect.Element();
		element.imageName = sticker.imageName != null ? sticker.imageName : sticker.path;
		element.x = sticker.position.x;
		element.y = sticker.position.y;
		element.width = sticker.width;
		element.height = sticker.height;
		element.rotation = sticker.rotation;
		element.scale = sticker.scale;
		element.alpha = sticker.alpha;
		element.startTime = sticker.startTime;
		element.endTime = sticker.endTime;
		element.motionType = sticker.motionType;
		element.flipHorizontal = sticker.flipHorizontal;
		element.flipVertical = sticker.flipVertical;
		element.layer = sticker.layer;
		element.text = sticker.text;
		element.color = sticker.textColor;
		element.fontName = sticker.fontName;
		editor.addElement(element);
		return element;
	}
}
