package com.obrara.scheduler.effect.kenburns.scheduler;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.data.ViewRect;

/**
 * Layers of the multi-layer templates and the Ken Burns points of the photos in them. A template
 * splits the 16:9 frame into side by side columns, two for template ids that are even and three
 * for odd ones; rectangles are relative to the frame or to the photo.
 */
public class KenBurnScheduler {

	public static final float FRAME_RATIO = 16f / 9f;

	/** Share of the start viewport that the end viewport keeps */
	static final float ZOOM = 0.85f;

	private static int columns(int templateId) {
		return templateId % 2 == 0 ? 2 : 3;
	}

	/** The layer's rectangle in the frame */
	public ViewRect getLayerRect(int templateId, int index) {
		int count = columns(templateId);
		int column = index % count;
		return new ViewRect((float) column / count, 0f, (float) (column + 1) / count, 1f);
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
