/*
 * Inserts one burst shot scene into a region, with the photos' paths in timestamp order as its
 * images, lasting the theme's content duration.
 */
package com.obrara.scheduler.effect.collection.scene;

import android.content.Context;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.BurstShotScene;
import com.obrara.multimedia.canvas.Region;
import com.obrara.scheduler.burst.comparator.ImageScheduler;
import com.obrara.scheduler.effect.SceneEffect;
import com.obrara.scheduler.model.SceneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a burst shot scene playing the photos in the order they were taken.
 */
public class BurstEffect extends SceneEffect {

	private final Context context;
	private final SceneInfo sceneData;

	public BurstEffect(Context context, SceneInfo sceneData) {
		this.context = context;
		this.sceneData = sceneData;
	}

	public BurstShotScene apply(Region.Editor region, List<FaceInfo> faces, int index) {
		BurstShotScene scene = region.insertScene(BurstShotScene.class, index);
		List<String> paths = new ArrayList<String>();
		// A new ImageScheduler sorts the faces on each call, and the paths follow that sorted
		// order; an empty faces list still inserts the scene.
		for (FaceInfo face : new ImageScheduler(context).sort(faces, ImageScheduler.Order.TIMESTAMP)) {
			paths.add(face.path);
		}
		BurstShotScene.Editor editor = scene.getEditor();
		editor.setImagePaths(paths);
		// A theme contentDuration of 2500 gives 2500 ms; zero, a null theme or a null sceneData
		// gives 3000.
		editor.setDuration(PhotoSceneEffect.contentDuration(sceneData));
		applySceneEffects(scene, null, "tag_scene_content");
		return scene;
	}
}
