/*
 * Turns a sticker item into elements on a sticker effect editor, one for each frame path. With no
 * frame paths it adds a single element from the image name, or from the path. It returns the last
 * element added.
 */
package com.obrara.scheduler.effect.sticker.binder;

import com.obrara.imageanalysis.sticker.model.StickerItem;
import com.obrara.multimedia.canvas.StickerEffect;

import java.util.Collections;
import java.util.List;

/**
 * Puts a sticker of the photo editor on a scene's sticker effect: one element a frame of an
 * animated sticker, as the scene gives its frames back.
 */
public class StickerBinder {

	public StickerEffect.Element apply(StickerEffect.Editor editor, StickerItem sticker) {
		List<String> frames = sticker.framePaths != null && !sticker.framePaths.isEmpty() ? sticker.framePaths
				: Collections.singletonList(sticker.imageName != null ? sticker.imageName : sticker.path);
		StickerEffect.Element element = null;
		// Every element copies the same position, size, timing, style and text, and only the image
		// name differs. Because frames is never empty, the returned element is never null.
		for (String frame : frames) {
			element = new StickerEffect.Element();
			element.imageName = frame;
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
		}
		return element;
	}
}
