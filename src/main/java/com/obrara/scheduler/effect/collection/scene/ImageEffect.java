package com.obrara.scheduler.effect.collection.scene;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.scheduler.effect.SceneEffect;
import com.obrara.scheduler.model.SceneInfo;

/**
 * Adds a video of the media store as a scene: its first part, as long as a content scene.
 */
public class ImageEffect extends SceneEffect {

	private final Context context;
	private final SceneInfo sceneData;

	public ImageEffect(Context context, SceneInfo sceneData) {
		this.context = context;
		this.sceneData = sceneData;
	}

	/**
	 * Adds the video with the media store id before the scene at the index. Nothing is added
	 * when the id is unknown.
	 */
	public VideoFileScene apply(Region.Editor region, int mediaId, int index) {
		Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId),
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			int length = (int) Math.min(cursor.getLong(1), PhotoSceneEffect.contentDuration(sceneData));
			VideoFileScene scene = region.insertScene(VideoFileScene.class, index);
			VideoFileScene.Editor editor = scene.getEditor();
			editor.setVideoPath(cursor.getString(0));
			editor.setRange(0, length);
			editor.setDuration(length);
			applySceneEffects(scene, null, "tag_scene_content");
			return scene;
		} finally {
			cursor.close();
		}
	}
}
