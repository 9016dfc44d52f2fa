package com.obrara.scheduler.util;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.scheduler.tag.SceneTags;

import java.util.List;

/**
 * Compares a multi-layer scene with its edited version.
 */
public final class SceneMatcher {

	private SceneMatcher() {
	}

	/** True when the scene keeps the "lock_mode" feature, so its edit must keep the lock */
	public static boolean isLockModeChanged(MultiLayerScene scene) {
		return SceneTags.hasFeature(scene.getMetadata(), "lock_mode");
	}

	/**
	 * True when the edited photos' paths are not the scene's former paths, in order.
	 */
	public static boolean isFacePathChanged(MultiLayerScene scene, List<FaceInfo> faces, List<String> formerPaths) {
		if (formerPaths == null || faces.size() != formerPaths.size()) {
			return true;
		}
		for (int i = 0; i < faces.size(); i++) {
			String path = faces.get(i).path;
			if (path == null || !path.equals(formerPaths.get(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTemplateChanged(MultiLayerScene scene, int templateId) {
		return scene.getTemplateId() != templateId;
	}
}
