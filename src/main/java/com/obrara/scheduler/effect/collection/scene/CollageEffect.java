/*
 * Inserts one collage scene into a region, with one element per photo in the list's order, lasting
 * the theme's content duration; toElement copies each photo's id, path, orientation and edit info
 * into its element.
 */
package com.obrara.scheduler.effect.collection.scene;

import android.content.Context;

import com.obrara.imageanalysis.edit.AnimationController;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.CollageScene;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.data.CollageElement;
import com.obrara.scheduler.effect.SceneEffect;
import com.obrara.scheduler.model.SceneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a collage scene of several photos.
 */
public class CollageEffect extends SceneEffect {

	private SceneInfo sceneData;

	/**
	 * Leaves sceneData null, so apply falls back to the 3000 ms default duration.
	 */
	public CollageEffect() {
	}

	public CollageEffect(Context context, SceneInfo sceneData) {
		this.sceneData = sceneData;
	}

	public CollageScene apply(Region.Editor region, List<FaceInfo> faces, int index) {
		CollageScene scene = region.insertScene(CollageScene.class, index);
		List<CollageElement> elements = new ArrayList<CollageElement>();
		for (FaceInfo face : faces) {
			elements.add(toElement(face));
		}
		CollageScene.Editor editor = scene.getEditor();
		editor.setElements(elements);
		editor.setDuration(PhotoSceneEffect.contentDuration(sceneData));
		// Only the first photo's filter styles the whole collage; an empty list, or a first photo
		// without edit info, leaves the style unset.
		if (!faces.isEmpty() && faces.get(0).editInfo != null) {
			editor.setStyle(faces.get(0).editInfo.filterId);
		}
		applySceneEffects(scene, null, "tag_scene_content");
		return scene;
	}

	/** The photo as a collage element, with a copy of its edit info */
	public CollageElement toElement(FaceInfo face) {
		CollageElement element = new CollageElement();
		element.id = face.id;
		element.path = face.path;
		element.orientation = face.orientation;
		AnimationController info = face.editInfo;
		// Without edit info, the element's editInfo keeps the values it was created with;
		// otherwise each value is copied field by field into the element's own editInfo object.
		if (info != null) {
			element.editInfo.templateId = info.templateId;
			element.editInfo.center = info.center;
			element.editInfo.scale = info.scale;
			element.editInfo.angle = info.angle;
			element.editInfo.offsetX = info.offsetX;
			element.editInfo.offsetY = info.offsetY;
			element.editInfo.frameWidth = info.frameWidth;
			element.editInfo.frameHeight = info.frameHeight;
			element.editInfo.zoom = info.zoom;
			element.editInfo.alpha = info.alpha;
			element.editInfo.flip = info.flip;
			element.editInfo.filterId = info.filterId;
		}
		return element;
	}
}
