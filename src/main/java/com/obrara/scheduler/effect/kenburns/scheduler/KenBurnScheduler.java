package com.obrara.scheduler.effect.kenburns.scheduler;

import android.graphics.RectF;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.collage.TemplateManager;
import com.obrara.multimedia.canvas.data.ViewRect;

/**
 * Layers of the multi-layer templates and the Ken Burns points of the photos in them. A layer is
 * the template's frame, as the collage editor shows it, laid on the 16:9 frame; rectangles are
 * relative to the frame or to the photo.
 */
public class KenBurnScheduler {

	public static final float FRAME_RATIO = 16f / 9f;

	/** Share of the start viewport that the end viewport keeps */
	static final float ZOOM = 0.85f;

	/** The layer's rectangle in the frame; the whole frame for a template that the app lacks */
	public ViewRect getLayerRect(int templateId, int index) {
		// the app loads its templates at its start (AppMain), so the manager is there
		CollageTemplate template = TemplateManager.getInstance(null).getTemplate(templateId);
		if (template == null || index >= template.getFrameCount()) {
			return new ViewRect(0f, 0f, 1f, 1f);
		}
		RectF frame = template.getFrames().get(index);
		return new ViewRect(frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Start and end viewports of the photo in its layer: the largest centred part of the photo of
	 * the layer's shape, then the middle of that part.
	 */
	public ViewRect[] getKenburnPoints(FaceInfo info, int templateId, int index) {
		ViewRect layer = getLayerRect(templateId, index);
		float layerRatio = (layer.right - layer.left) / (layer.bottom - layer.top) * FRAME_RATIO;
		float imageRatio = info.height <= 0 ? layerRatio : (float) info.width / info.height;
		float w = 1f;
		float h = 1f;
		if (imageRatio > layerRatio) {
			w = layerRatio / imageRatio;
		} else {
			h = imageRatio / layerRatio;
		}
		ViewRect start = new ViewRect((1f - w) / 2f, (1f - h) / 2f, (1f + w) / 2f, (1f + h) / 2f);
		ViewRect end = new ViewRect(0.5f - w * ZOOM / 2f, 0.5f - h * ZOOM / 2f, 0.5f + w * ZOOM / 2f, 0.5f + h * ZOOM / 2f);
		return new ViewRect[] { start, end };
	}

	/** How much the viewport enlarges the photo: the inverse of its width */
	public float getScale(ViewRect viewport) {
		return 1f / (viewport.right - viewport.left);
	}

	/** A viewport of the same size in the middle of the photo */
	public ViewRect getCenterRect(ViewRect viewport) {
		float w = viewport.right - viewport.left;
		float h = viewport.bottom - viewport.top;
		return new ViewRect(0.5f - w / 2f, 0.5f - h / 2f, 0.5f + w / 2f, 0.5f + h / 2f);
	}

	/**
	 * A horizontal offset relative to the photo, in pixels of the photo drawn scaledWidth wide.
	 */
	public float getCoordinateX(float offset, float imageWidth, float scaledWidth) {
		return offset * scaledWidth;
	}

	public float getCoordinateY(float offset, float imageHeight, float scaledHeight) {
		return offset * scaledHeight;
	}
}
