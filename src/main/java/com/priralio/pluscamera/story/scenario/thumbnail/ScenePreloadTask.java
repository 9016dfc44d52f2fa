/*
 * Walks the scenes of a SceneManager on a background task and produces a preview bitmap for each,
 * storing it in the ScenarioThumbnailManager instance for later thumbnail requests. Video scenes
 * get a thumbnail loaded from their file path. Image, multi-layer and burst-shot scenes are drawn
 * onto a default-resolution PixelCanvas at the cache's enter duration, and collage scenes at time
 * 0. stop and cancelTask end the loop through stopRequested, and several paths lower the running
 * flag.
 */
package com.priralio.pluscamera.story.scenario.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.canvas.BurstShotScene;
import com.obrara.multimedia.canvas.CollageScene;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.multimedia.canvas.PixelCanvas;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.multimedia.util.ImageSize;
import com.priralio.pluscamera.obrara.storage.BitmapUtils;
import com.priralio.pluscamera.story.scenario.AsyncTaskBase;
import com.priralio.pluscamera.story.scenario.SceneManager;
import com.priralio.pluscamera.story.scenario.ScenarioThumbnailManager;
import com.priralio.pluscamera.story.utils.SceneUtils;

import java.util.concurrent.ExecutionException;

public class ScenePreloadTask extends AsyncTaskBase<Void, Void, Void> {
    private Context context = null;
    private SceneManager sceneList = null;
    /**
     * Set by stop and cancelTask and read once per iteration, so a scene already being drawn
     * finishes before the loop exits.
     */
    private boolean stopRequested = false;
    /**
     * Captured once in the constructor, so scenes added to the list afterwards are not visited by
     * this task.
     */
    private int sceneCount = -1;
    private ScenarioThumbnailManager cache;
    /**
     * True from construction rather than from execute, so isRunning reports true even before the
     * task starts.
     */
    private boolean running = false;

    public ScenePreloadTask(Context context, SceneManager list) {
        this.context = context;
        this.sceneList = list;
        this.sceneCount = list.getSceneCount();
        this.cache = ScenarioThumbnailManager.getInstance(context);
        Logger.debug("mAllSceneCounts = " + sceneCount);
        running = true;
    }

    @Override
    protected void onPostExecute(Void b) {
        super.onPostExecute(b);
    }

    /**
     * Both cancellation callbacks clear running, which covers the early return in doInBackground
     * that leaves it set.
     */
    @Override
    protected void onCancelled(Void bm) {
        super.onCancelled(bm);
        running = false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            for (int index = 0; index < sceneCount; index++) {
                Scene scene = sceneList.getScene(index);

                Logger.info("mStop : " +stopRequested);
                // Tested after getScene but before any rendering, so a stop request between scenes
                // leaves all remaining scenes unprocessed.
                if (stopRequested || isCancelled()) {
                    return null;
                }

                // Only image scenes consult the cache first; video, collage, multi-layer and
                // burst-shot scenes are rendered and cached again on every run.
                try {
                    Class sceneType = scene.getClass();
                    // Dispatch uses exact class equality, so a subclass of these scene types
                    // matches no branch unless SceneUtils.isImageScene accepts it, and is then
                    // skipped.
                    if (sceneType.equals(VideoFileScene.class)) {
                        String uri = ((VideoFileScene) scene).getFilePath();
                        Bitmap bitmap = this.cache.loadVideoThumbnail(uri);
                        this.cache.cacheBitmap(scene, bitmap, true);

                    } else if (SceneUtils.isImageScene(scene)) {
                        // Cache lookup is keyed by the scene's hashCode as a string. A hit skips
                        // only this scene.
                        Bitmap bitmap = this.cache.getBitmap(String.valueOf(scene.hashCode()));
                        Logger.info("상세편집에서 추가한 이미지 Loader bitmap 유무 = " + bitmap);
                        if (bitmap != null) {
                            continue;
                        }

                        ImageFileScene imageScene = (ImageFileScene) scene;

                        // The canvas is drawn at the time getEnterDuration returns for this scene
                        // rather than at time 0, so the thumbnail shows that moment of the scene.
                        int modifiedDuration = this.cache.getEnterDuration(scene);
                        ImageSize size = PreviewManager.DEFAULT_PREVIEW_RESOLUTION.getSize();
                        PixelCanvas canvas = new PixelCanvas(size, false);

                        imageScene.getPreviewRenderer().draw(canvas, modifiedDuration);
                        bitmap = BitmapUtils.toBitmap(size, canvas);

                        this.cache.cacheBitmap(scene, bitmap, true);

                    } else if (sceneType.equals(CollageScene.class)) {
                        CollageScene collageScene = (CollageScene) scene;
                        ImageSize size = PreviewManager.DEFAULT_PREVIEW_RESOLUTION.getSize();
                        PixelCanvas canvas = new PixelCanvas(size, false);

                        collageScene.getPreviewRenderer().draw(canvas, 0);
                        Bitmap bitmap = BitmapUtils.toBitmap(size, canvas);

                        this.cache.cacheBitmap(scene, bitmap, true);

                    } else if (sceneType.equals(MultiLayerScene.class)) {
                        int modifiedDuration = this.cache.getEnterDuration(scene);
                        MultiLayerScene multiLayerScene = (MultiLayerScene) scene;
                        ImageSize size = PreviewManager.DEFAULT_PREVIEW_RESOLUTION.getSize();
                        PixelCanvas canvas = new PixelCanvas(size, false);

                        multiLayerScene.getPreviewRenderer().draw(canvas, modifiedDuration);
                        Bitmap bitmap = BitmapUtils.toBitmap(size, canvas);

                        this.cache.cacheBitmap(scene, bitmap, true);

                    } else if (sceneType.equals(BurstShotScene.class)) {
                        int modifiedDuration = this.cache.getEnterDuration(scene);
                        BurstShotScene burstShotScene = (BurstShotScene) scene;
                        ImageSize size = PreviewManager.DEFAULT_PREVIEW_RESOLUTION.getSize();
                        PixelCanvas canvas = new PixelCanvas(size, false);

                        burstShotScene.getPreviewRenderer().draw(canvas, modifiedDuration);
                        Bitmap bitmap = BitmapUtils.toBitmap(size, canvas);

                        this.cache.cacheBitmap(scene, bitmap, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when the loop completes or throws. The early return above skips this.
        running = false;
        return null;
    }

    /**
     * Sets the flag for the loop check, and cancel(true) also requests interruption of the
     * background work.
     */
    public void stop() {
        stopRequested = true;
        Logger.debug("mStop = " + stopRequested);
        cancel(true);
    }

    /**
     * Unlike stop, this does not cancel: it raises the flag and then waits in get() for
     * doInBackground to return at its next check, so the caller blocks until the current scene is
     * done.
     */
    public void cancelTask() {
        try {
            stopRequested = true;
            get();
            running = false;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        Logger.info("mIsRunningTask : " + running);
        return running;
    }

    /**
     * Clears running only; a background loop that is still going keeps processing scenes.
     */
    public void markStopped() {
        running = false;
        Logger.info("mIsRunningTask : " + running);
    }
}
