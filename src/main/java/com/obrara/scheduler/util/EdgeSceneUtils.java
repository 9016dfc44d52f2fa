package com.obrara.scheduler.util;

import com.obrara.multimedia.canvas.BurstShotScene;
import com.obrara.multimedia.canvas.DummyScene;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.FileMediaSource;
import com.obrara.multimedia.canvas.LayerScene;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.scheduler.tag.SceneTags;
import com.obrara.scheduler.theme.Theme;

/**
 * The opening and closing scenes show the picture of the story's first and last content scene.
 */
public final class EdgeSceneUtils {

	private EdgeSceneUtils() {
	}

	/** The file a content scene shows, or null */
	public static String getSourcePath(Scene scene) {
		if (scene instanceof ImageFileScene && ((ImageFileScene) scene).getMediaSource() instanceof FileMediaSource) {
			return ((FileMediaSource) ((ImageFileScene) scene).getMediaSource()).getPath();
		} else if (scene instanceof VideoFileScene) {
			return ((VideoFileScene) scene).getVideoPath();
		} else if (scene instanceof MultiLayerScene && !((MultiLayerScene) scene).getLayers().isEmpty()) {
			return getSourcePath(((MultiLayerScene) scene).getLayer(0));
		} else if (scene instanceof LayerScene) {
			return ((LayerScene) scene).getImagePath();
		} else if (scene instanceof BurstShotScene && ((BurstShotScene) scene).getImageCount() > 0) {
			return ((BurstShotScene) scene).getImagePath(0);
		}
		return null;
	}

	/** Where in its file the scene starts, in milliseconds */
	public static long getStartTime(Scene scene) {
		if (scene instanceof VideoFileScene) {
			return ((VideoFileScene) scene).getStartPosition() + ((VideoFileScene) scene).getTrimStart();
		}
		return 0;
	}

	/** Where in its file the scene ends, in milliseconds */
	public static long getEndTime(Scene scene) {
		if (scene instanceof VideoFileScene) {
			VideoFileScene video = (VideoFileScene) scene;
			return video.getTrimEnd() > video.getTrimStart() ? video.getStartPosition() + video.getTrimEnd() : video.getEndPosition();
		}
		return scene.getDuration();
	}

	/**
	 * Makes the edge scene show the picture at the path. Only opening and closing scenes change.
	 * True when the edge changed.
	 */
	public static boolean updateEdge(Visualizer visualizer, Scene edge, Scene content, String path, long time, Theme theme) {
		if (edge == null || path == null || !SceneTags.isSpecialScene(edge)) {
			return false;
		}
		if (edge instanceof ImageFileScene) {
			if (path.equals(getSourcePath(edge))) {
				return false;
			}
			((ImageFileScene) edge).getImageEditor().setImagePath(path);
		} else if (edge instanceof DummyScene) {
			((DummyScene) edge).edit().setImagePath(path);
		} else {
			return false;
		}
		edge.getEditor().commit();
		return true;
	}
}
