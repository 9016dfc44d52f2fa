/*
 * Turns a scene's SceneData flags into feature tags and writes them, together with one
 * caller-supplied tag, into the scene's SceneFeatures through SceneTags.
 */
package com.obrara.scheduler.effect;

import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.data.SceneFeatures;
import com.obrara.scheduler.model.EffectHelper;
import com.obrara.scheduler.model.SceneData;
import com.obrara.scheduler.tag.SceneTags;

import java.util.ArrayList;

/**
 * <b>SceneEffect</b> <br />
 * SceneEffect 객체는 씬(Scene)에 적용시키는 효과입니다.
 */
public class SceneEffect {
	protected void applySceneEffects(Scene scene, SceneData sceneData, String tag) {
		SceneFeatures features = scene.getFeatures();

		ArrayList<String> StringTagList = new ArrayList<String>();

		// With null sceneData no derived tags are collected, so only the given tag reaches the
		// features.
		if (sceneData != null) {
			if (sceneData.hasStepAppearEffect()) {
				StringTagList.add("step_appear_effect");
			}

			if (sceneData.hasMultiFilter()) {
				StringTagList.add("multi_filter_scene");
			}

			if (sceneData.hasMotionEffect()) {
				// A motion effect yields a tag only when its mode counts as a scale effect.
				if (EffectHelper.isScaleEffect(sceneData.getMode())) {
					StringTagList.add("scale_effect");
				}
			}

			if (sceneData.hasAccelerationZoom()) {
				StringTagList.add("acceleration_zoom_scene");
			}
		}

		if (StringTagList != null && !StringTagList.isEmpty()) {
			SceneTags.addFeatures(features, StringTagList);
		}
		// Added after the batch, e.g. step-appear plus acceleration-zoom flags give those two
		// tags, then this one.
		SceneTags.addFeature(features, tag);
	}
}
