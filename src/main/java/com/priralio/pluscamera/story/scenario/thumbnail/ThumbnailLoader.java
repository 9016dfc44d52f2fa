/*
 * Starts one background task per thumbnail request. Each task either renders the scene's preview
 * bitmap itself or hands the request to ScenarioThumbnailManager, and the result goes to a
 * JsonThumbnailView. loadThumbnail puts a TaskDrawable placeholder on the view that points weakly
 * at the task, and onPostExecute draws a directly rendered bitmap only if findTask still resolves
 * the view to that same task. Deferred requests come back through ThumbnailCallback, which posts a
 * BitmapUpdater to the UI thread of the Activity held as context. The tasks list is shared by
 * loadThumbnail, cancelAll and the tasks' completion callbacks.
 */
package com.priralio.pluscamera.story.scenario.thumbnail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.obrara.multimedia.canvas.BurstShotScene;
import com.obrara.multimedia.canvas.CollageScene;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.multimedia.canvas.PixelCanvas;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.multimedia.util.ImageSize;
import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.obrara.storage.BitmapUtils;
import com.priralio.pluscamera.story.scenario.AsyncTaskBase;
import com.priralio.pluscamera.story.scenario.JsonThumbnailView;
import com.priralio.pluscamera.story.scenario.SceneManager;
import com.priralio.pluscamera.story.scenario.ScenarioThumbnailManager;
import com.priralio.pluscamera.story.scenario.ScenarioThumbnailManager.CacheFlushListener;
import com.priralio.pluscamera.story.utils.SceneUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads scene thumbnails into JsonThumbnailView instances on background tasks. Every task it
 * starts stays in tasks until it finishes so that cancelAll can reach it.
 */
public class ThumbnailLoader {
    private Context context = null;
    /**
     * Holds only the most recently started task; earlier ones are reachable only through tasks.
     */
    private ThumbnailTask currentTask = null;
    private ScenarioThumbnailManager cache = null;
    /**
     * Notified only when cache.scheduleFlush throws in onPostExecute.
     */
    private CacheFlushListener listener = null;
    private SceneManager sceneList = null;
    private Theme scheduler = null;
    private PreviewManager previewHelper;
    private ArrayList<ThumbnailTask> tasks = new ArrayList<>();

    public ThumbnailLoader(Context context, SceneManager sceneList) {
        this.context = context;
        this.sceneList = sceneList;
        this.previewHelper = PreviewManager.getInstance(context.getApplicationContext());
        this.cache = ScenarioThumbnailManager.getInstance(context);
        this.scheduler = sceneList.getTheme();
    }

    /**
     * The placeholder goes on the view before execute so that findTask can tie the view to this
     * task by the time the result arrives. A task leaves tasks once it finishes or is cancelled.
     */
    public void loadThumbnail(Scene scene, JsonThumbnailView targetView) {
        currentTask = new ThumbnailTask(scene, targetView);
        targetView.setImageDrawable(new TaskDrawable(currentTask));
        tasks.add(currentTask);
        currentTask.execute();
    }

    /**
     * Cancels without clearing the list. Each cancelled task removes itself in
     * onCancelled(Bitmap), and entries that are null or already cancelled are skipped.
     */
    public void cancelAll() {
        for (ThumbnailTask task : tasks) {
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    /**
     * The view is held weakly so a pending task does not keep a discarded view alive; the scene is
     * held strongly for rendering and for the flush call.
     */
    class ThumbnailTask extends AsyncTaskBase<Void, Void, Bitmap> {
        final WeakReference<JsonThumbnailView> viewRef;
        final Scene scene;

        public ThumbnailTask(Scene kScene, JsonThumbnailView imageView) {
            scene = kScene;
            viewRef = new WeakReference<>(imageView);
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            // Removal happens here, not in the no-argument onCancelled, which leaves the list
            // untouched.
            tasks.remove(this);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            tasks.remove(this);
            // A bitmap produced after cancellation is dropped, so no view update and no flush
            // follow.
            if (isCancelled()) {
                bitmap = null;
            }
            // A null bitmap, as returned when the request was handed to the cache, skips both the
            // view update and the flush.
            if (viewRef != null && null != bitmap) {
                JsonThumbnailView imageView = viewRef.get();
                // The bitmap is applied only while the view still shows a TaskDrawable whose task
                // is this one. Once any result has replaced the placeholder, findTask returns null
                // and later results are not drawn.
                final ThumbnailTask task = findTask(imageView);
                if (task == this && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                // If scheduling the flush throws, the listener, when set, is notified through
                // onFlushed instead.
                try {
                    cache.scheduleFlush(scene.getClass());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFlushed();
                    }
                }
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            if (!isCancelled()) {
                // Prepares a Looper for this worker thread when it has none. The quit at the end
                // of the method comes after the try, so it runs even when rendering throws.
                if (Looper.myLooper() == null)
                    Looper.prepare();

                Class sceneType = scene.getClass();

                try {
                    // When the list holds exactly one scene (count minus one equals zero),
                    // finishAll is called on the cache before the render decision below.
                    if ((sceneList.getSceneCount() - 1) == 0) {
                        cache.finishAll();
                    }

                    // The scene is rendered here when the cache reports finished or SceneUtils
                    // says it can render at once; otherwise bitmap stays null.
                    if (!cache.isFinished() && !SceneUtils.canRenderImmediately(scene)) {
                        // Rendering is handed to the cache; the callback delivers the bitmap later.
                        cache.requestBitmap(scene, new ThumbnailCallback(scene, viewRef, this));
                    } else {
                        // These branches follow ScenePreloadTask but use getRenderer instead of
                        // getPreviewRenderer, pass false when caching, and draw burst-shot scenes
                        // at time 0 together with collages.
                        if (sceneType.equals(VideoFileScene.class)) {
                            String uri = ((VideoFileScene) scene).getFilePath();
                            bitmap = cache.loadVideoThumbnail(uri);
                            cache.cacheBitmap(scene, bitmap, false);
                        } else if (SceneUtils.isImageScene(scene)) {
                            int modifiedDuration = cache.getEnterDuration(scene);
                            ImageSize size = PreviewManager.DEFAULT_PREVIEW_RESOLUTION.getSize();
                            PixelCanvas canvas = new PixelCanvas(size, false);

                            scene.getRenderer().draw(canvas, modifiedDuration);
                            bitmap = BitmapUtils.toBitmap(size, canvas);
                            cache.cacheBitmap(scene, bitmap, false);
                        } else if (sceneType.equals(CollageScene.class) || sceneType.equals(BurstShotScene.class)) {
                            ImageSize size = PreviewManager.DEFAULT_PREVIEW_RESOLUTION.getSize();
                            PixelCanvas canvas = new PixelCanvas(size, false);

                            scene.getRenderer().draw(canvas, 0);
                            bitmap = BitmapUtils.toBitmap(size, canvas);
                            cache.cacheBitmap(scene, bitmap, false);
                        } else if (sceneType.equals(MultiLayerScene.class)) {
                            int modifiedDuration = cache.getEnterDuration(scene);
                            ImageSize size = PreviewManager.DEFAULT_PREVIEW_RESOLUTION.getSize();
                            PixelCanvas canvas = new PixelCanvas(size, false);

                            scene.getRenderer().draw(canvas, modifiedDuration);
                            bitmap = BitmapUtils.toBitmap(size, canvas);
                            cache.cacheBitmap(scene, bitmap, false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Looper.myLooper().quit();
            }

            return bitmap;
        }
    }

    // Placeholder drawable that links a view to the task loading its thumbnail.
    private class TaskDrawable extends ColorDrawable {
        private final WeakReference<ThumbnailTask> taskRef;

        public TaskDrawable(ThumbnailTask task) {
            taskRef = new WeakReference<>(task);
        }

        public ThumbnailTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Returns null when the view is gone, when its drawable is not a TaskDrawable, or when the
     * referenced task has been collected.
     */
    private ThumbnailTask findTask(JsonThumbnailView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();

            if (drawable instanceof TaskDrawable) {
                return ((TaskDrawable) drawable).getTask();
            }
        }

        return null;
    }

    public void setListener(CacheFlushListener listener) {
        this.listener = listener;
    }

    /**
     * Carries the view reference and the task into the cache's request so that the bitmap can be
     * delivered after the background task has returned.
     */
    public class ThumbnailCallback implements ScenarioThumbnailManager.ImageCacheCBListener {
        WeakReference<JsonThumbnailView> view = null;
        Context context = null;
        Scene scene = null;
        ThumbnailTask task = null;

        public ThumbnailCallback(Scene scene, WeakReference<JsonThumbnailView> view, ThumbnailTask task) {
            this.view = view;
            this.scene = scene;
            this.task = task;
        }

        /**
         * Posts to the UI thread only when the loader's context is an Activity; otherwise the cast
         * fails, the exception is printed and the bitmap is not shown. Unlike onPostExecute, this
         * path does not check findTask before drawing.
         */
        public void deliverBitmap(Bitmap bitmap) {
            try {
                ((Activity) ThumbnailLoader.this.context).runOnUiThread(new BitmapUpdater(this, bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
