package com.obrara.scheduler.effect.collection.scene;

import android.content.Context;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.scheduler.effect.SceneEffect;
import com.obrara.scheduler.effect.kenburns.viewport.KenBurnsViewportCalculator;
import com.obrara.scheduler.engine.effect.Effects;
import com.obrara.scheduler.model.SceneInfo;

/**
 * Adds a photo scene, panned and zoomed between the viewports the photo's edit info holds; a photo
 * without them zooms in from the part of it that fills the frame.
 */
public class PhotoSceneEffect extends SceneEffect {

	static final int DEFAULT_DURATION = 3000;

	private final SceneInfo sceneData;

	public PhotoSceneEffect(Context context, SceneInfo sceneData) {
		this.sceneData = sceneData;
	}

	/** Scene length from the theme, or 3 seconds */
	static int contentDuration(SceneInfo data) {
		return data != null && data.getTheme() != null && data.getTheme().contentDuration > 0 ? data.getTheme().contentDuration : DEFAULT_DURATION;
	}

	/**
	 * Adds the photo's scene before the scene at the index.
	 */
	public ImageFileScene apply(Region.Editor region, FaceInfo face, int index) {
		ImageFileScene scene = region.insertScene(ImageFileScene.class, index);
		scene.getImageEditor().setDuration(contentDuration(sceneData));
		Viewport[] ports = null;
		if (face.editInfo != null && face.editInfo.startViewport != null) {
			ports = new Viewport[] { toViewport(face.editInfo.startViewport), toViewport(face.editInfo.endViewport) };
		} else {
			KenBurnsViewportCalculator calculator = new KenBurnsViewportCalculator();
			ports = calculator.calculate(face, calculator.getFrameViewport(face), Effects.Mode.ZOOM_IN);
		}
		apply(scene.getImageEditor(), face, ports, false);
		applySceneEffects(scene, null, "tag_scene_content");
		return scene;
	}

	/**
	 * Sets the photo, its style and its viewports; null entries of points are left out.
	 */
	public void apply(ImageFileScene.Editor builder, FaceInfo face, Viewport[] points, boolean isChangedSticker) {
		builder.setImagePath(face.path);
		if (face.editInfo != null) {
			builder.setStyle(face.editInfo.filterId);
		}
		if (points != null) {
			builder.getTarget().getScaler().edit().setViewports(points);
		}
	}

	static Viewport toViewport(float[] rect) {
		return rect == null ? null : new Viewport(rect[0], rect[1], rect[2], rect[3]);
	}
}
