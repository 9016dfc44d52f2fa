package com.priralio.pluscamera.story.utils;

import android.content.Context;

import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.scheduler.tag.SceneTags;
import com.priralio.pluscamera.story.database.StoryDatabase;

/**
 * Kinds of scenes as the scenario screen treats them, and the shared preview's scenes around the
 * screens that load, share and leave a story.
 */
public final class SceneUtils {

    private SceneUtils() {
    }

    /** A photo scene, subclasses included: it counts as one photo of the story. */
    public static boolean isCollection(Scene scene) {
        return scene instanceof ImageFileScene;
    }

    /** A plain photo scene, opened in the image editor. */
    public static boolean isImageScene(Scene scene) {
        return scene.getClass().equals(ImageFileScene.class);
    }

    /** Intro, outro and ending scenes: their cell adds a scene. */
    public static boolean isAddScene(Scene scene) {
        return SceneTags.isSpecialScene(scene);
    }

    /** A cell that draws its thumbnail on every bind, having none cached. */
    public static boolean isLoadable(Scene scene) {
        return SceneTags.isSpecialScene(scene);
    }

    /** A cell that shows the cached thumbnail while there is one. */
    public static boolean isPlaceholder(Scene scene) {
        return scene instanceof ImageFileScene;
    }

    /** A video's thumbnail comes from its file, so it need not wait for the renderer. */
    public static boolean canRenderImmediately(Scene scene) {
        return scene.getClass().equals(VideoFileScene.class);
    }

    /** Removes the temporary UBox stories that a closed share left behind. */
    public static void prepare(Context context) {
        StoryDatabase.getInstance(context.getApplicationContext()).removeUboxStories();
    }

    public static void update(Context context) {
        prepare(context);
    }

    /** Empties the shared preview, so the next story starts from no scenes. */
    public static void initScenes(Context context) {
        PreviewManager.getInstance(context.getApplicationContext()).getVisualizer().reset();
    }

    public static void clearScenes(Context context) {
        initScenes(context);
    }

    public static void clearScene(Context context) {
        initScenes(context);
    }

    public static void finishScene(Context context) {
        initScenes(context);
    }

    public static void release(Context context) {
        initScenes(context);
    }
}
