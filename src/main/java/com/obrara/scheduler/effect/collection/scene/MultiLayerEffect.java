/*
 * Inserts a multi-layer scene into the region at the index and gives it one layer for each frame
 * of the scene data. KenBurnScheduler supplies each layer's rectangle in the template. Videos
 * become video layers that play their path and range. Photos become image layers whose scaler pans
 * from a start viewport to an end viewport. The duration comes from the theme through
 * PhotoSceneEffect, and the shared scene effects are applied once all layers are added.
 */
package com.obrara.scheduler.effect.collection.scene;

import android.content.Context;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.LayerScene;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.multimedia.canvas.data.ViewRect;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.scheduler.data.media.MediaTypes;
import com.obrara.scheduler.effect.SceneEffect;
import com.obrara.scheduler.effect.kenburns.scheduler.KenBurnScheduler;
import com.obrara.scheduler.model.SceneInfo;
import com.obrara.scheduler.model.SceneData;

/**
 * Adds a multi-layer scene: each frame of the scene data in its layer of the template, photos
 * panned between their Ken Burns points and videos played from their range.
 */
public class MultiLayerEffect extends SceneEffect {

	private final SceneInfo sceneData;

	public MultiLayerEffect(Context context, SceneInfo sceneData) {
		this.sceneData = sceneData;
	}

	/**
	 * The template id is the scene data's height, as the callers build it.
	 */
	public MultiLayerScene apply(Region.Editor region, SceneData data, int index) {
		int templateId = data.getHeight();
		KenBurnScheduler kenBurns = new KenBurnScheduler();
		MultiLayerScene scene = region.insertScene(MultiLayerScene.class, index);
		MultiLayerScene.Editor editor = scene.getLayerEditor();
		editor.setDuration(PhotoSceneEffect.contentDuration(sceneData));
		editor.setTemplateId(templateId);
		// Null frames add no layers. Frame i goes to the template's layer i, and an index past the
		// template's frame count gets the whole frame.
		for (int i = 0; data.getFrames() != null && i < data.getFrames().size(); i++) {
			FaceInfo face = data.getFrames().get(i);
			ViewRect cell = kenBurns.getLayerRect(templateId, i);
			Viewport viewport = new Viewport(cell.left, cell.top, cell.right, cell.bottom);
			if (MediaTypes.isVideo(face)) {
				VideoFileScene video = editor.addLayer(VideoFileScene.class, viewport);
				VideoFileScene.Editor v = video.getEditor();
				// The video info's path wins over the frame's own path. Without video info, the
				// layer plays the frame path and no range is set.
				v.setVideoPath(face.videoInfo != null && face.videoInfo.videoPath != null ? face.videoInfo.videoPath : face.path);
				if (face.videoInfo != null) {
					v.setRange(face.videoInfo.startPosition, face.videoInfo.endPosition);
				}
			} else {
				LayerScene layer = editor.addLayer(LayerScene.class, viewport);
				layer.getEditor().setImagePath(face.path);
				ViewRect[] points = kenBurns.getKenburnPoints(face, templateId, i);
				layer.getScaler().edit().setViewports(new Viewport(points[0].left, points[0].top, points[0].right, points[0].bottom),
						new Viewport(points[1].left, points[1].top, points[1].right, points[1].bottom));
			}
		}
		applySceneEffects(scene, data, "tag_scene_content");
		return scene;
	}
}
