/*
 * Keeps a bitmap cache of scene thumbnails and hands each final bitmap to its requester in either
 * order: a bitmap arriving first is remembered as a pending key until requestBitmap collects it,
 * while a request arriving first leaves a callback that cacheBitmap fires. One instance is shared
 * through getInstance. startLoading posts a ThumbnailStartTask that creates and runs a
 * ScenePreloadTask; final bitmaps count toward the total from setTotalCount, and reaching it, or a
 * scheduled flush, leads to finishAll, which drops waiting callbacks and pending keys and notifies
 * the flush listener. release cancels the start, stops the task and empties all state.
 */
package com.priralio.pluscamera.story.scenario;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.canvas.BurstShotScene;
import com.obrara.multimedia.canvas.CollageScene;
import com.obrara.multimedia.canvas.Effect;
import com.obrara.multimedia.canvas.EnterEffect;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.LayerScene;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.StepAppearEffect;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.priralio.pluscamera.story.loader.BitmapCache;
import com.priralio.pluscamera.story.scenario.thumbnail.ScenePreloadTask;
import com.priralio.pluscamera.story.scenario.thumbnail.ThumbnailLoader;
import com.priralio.pluscamera.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScenarioThumbnailManager {

    public static final String COLLAGE_JSON_ASSET_PATH = "template/defaultTemplates.json";
    public static final int INVALIDATE_INDEX = 0;

    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static ScenarioThumbnailManager instance = null;

    Context context = null;
    private BitmapCache cache = null;
    /**
     * Keys whose final bitmap is cached but not yet requested; requestBitmap consumes them.
     */
    private ArrayList<String> pendingKeys = null;

    /**
     * At most one waiting callback per key; a newer request for the same key replaces the older
     * one.
     */
    private HashMap<String, ImageCacheCBListener> callbacks = null;
    ScenePreloadTask task = null;
    /**
     * Set by finishAll and read by isFinished; reset and release clear it.
     */
    private boolean idle = false;
    private CacheFlushListener listener = null;
    private ThumbnailHandler handler = null;
    /**
     * Set by suppress and cleared once message 1 or 2 has been handled.
     */
    private boolean paused = false;

    SceneManager dataSource = null;

    /**
     * Number of final bitmaps expected; onContentLoaded compares increaseCount against it.
     */
    private int totalContentCount = 0;
    private int increaseCount = 0;

    /**
     * A single instance, so removeCallbacks in release and cancelLoad can withdraw a start that is
     * still queued.
     */
    final Runnable startRunnable = new ThumbnailStartTask(this);

    /**
     * Called after finishAll has dropped every waiting callback and pending key.
     */
    public interface CacheFlushListener {
        public void onFlushed();
    }

    /** Waits for the final thumbnail of one scene. */
    public interface ImageCacheCBListener {
        void deliverBitmap(Bitmap bitmap);
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public synchronized static ScenarioThumbnailManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScenarioThumbnailManager(context);
        }
        return instance;
    }

    /**
     * Cache capacity is the larger of two sizes when DeviceUtils.hasLargeHeap is true; the handler
     * is bound to the main looper, so its messages and posted runnables run on the UI thread.
     */
    public ScenarioThumbnailManager(Context context) {
        this.context = context;
        this.pendingKeys = new ArrayList<String>();
        this.callbacks = new HashMap<String, ImageCacheCBListener>();

        //Hardware에서 가능한 최대의 캐시메모리
        if (DeviceUtils.hasLargeHeap()) {
            Logger.debug("MAX CACHE SIZE  : 20480");
            cache = new BitmapCache(20480);
        } else {
            Logger.debug("MAX CACHE SIZE  : 10240");
            cache = new BitmapCache(10240);
        }

        handler = new ThumbnailHandler(context.getMainLooper());
    }

    public Bitmap getBitmap(String uri) {
        synchronized (this.cache) {
            return this.cache.get(uri);
        }
    }

    /**
     * Only final bitmaps count toward progress and serve requests; a non-final one is just stored
     * under the same key, so the final one overwrites it later.
     */
    public void cacheBitmap(Scene scene, Bitmap bitmap, boolean itIsFinal) {
        try {
            if (cache != null && bitmap != null && scene != null) {
                if (itIsFinal) {
                    String key = this.keyOf(scene);

                    cache.put(key, bitmap);

                    // Each final bitmap is counted here before it is delivered or remembered.
                    onContentLoaded();

                    // A waiting request gets the bitmap at once and is removed; with none waiting,
                    // the key is kept so a later requestBitmap can be served from the cache.
                    if ( callbacks.containsKey(key)) {
                        ((ThumbnailLoader.ThumbnailCallback) callbacks.get(key)).deliverBitmap(bitmap);
                        callbacks.remove(key);
                    } else {
                        synchronized (pendingKeys) {
                            this.pendingKeys.add(key);
                        }
                    }
                } else { // 초벌 이미지인 경우로, 대기중인 key가 없는 경우에도 넣는다.
                    String key = this.keyOf(scene);
                    cache.put(key, bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestBitmap(Scene scene, ThumbnailLoader.ThumbnailCallback cb) {
        try {
            // keyOf gives null for unlisted classes, so all such scenes share the null key in the
            // list and the map.
            String key = this.keyOf(scene);
            // Already finished and still cached: the bitmap is delivered now and the remembered key is consumed.
            Bitmap cached = cache.get(key);
            if (pendingKeys.contains(key) && cached != null) {
                cb.deliverBitmap(cached);
                pendingKeys.remove(key);
            } else {
                // A later request replaces a waiting one: its view is the one that shows the scene now.
                pendingKeys.remove(key);
                ((HashMap) callbacks).put(key, cb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses exact class equality, not instanceof, so subclasses of these five classes get null.
     * ScenarioAdapter looks bitmaps up with the same hashCode text.
     */
    public String keyOf(Scene scene) {
        return scene.getClass().equals( ImageFileScene.class )
            ? String.valueOf( scene.hashCode() )
            : scene.getClass().equals( CollageScene.class )
            ? String.valueOf( scene.hashCode() )
            : scene.getClass().equals( MultiLayerScene.class )
            ? String.valueOf( scene.hashCode() )
            : scene.getClass().equals( VideoFileScene.class )
            ? String.valueOf( scene.hashCode() )
            : scene.getClass().equals( BurstShotScene.class )
            ? String.valueOf( scene.hashCode() )
            : null;
    }

    public synchronized boolean isFinished() {
        return idle;
    }
    public synchronized void reset() {
        idle = false;
        totalContentCount = 0;
        increaseCount = 0;

    }

    /**
     * Uses ==, so the finish is scheduled exactly when the count reaches the total; a total of 0
     * never matches, since the first call makes the count 1. Any queued message 1 is removed
     * first, so one finish is pending, 200 ms later.
     */
    public synchronized void onContentLoaded() {
        increaseCount++;

        Logger.debug("mTotalContentCount = " + totalContentCount + ", mIncreaseCount = " + increaseCount);
        if (totalContentCount == increaseCount) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), 200);
        }
    }

    /**
     * Marks idle and asks the preload task to stop only on the first call. Waiting requests are
     * dropped, but cached bitmaps stay.
     */
    public void finishAll() {
        Logger.debug();

        if (!idle) {
            idle = true;
            if (task != null)
                task.markStopped();
        }
        callbacks.clear();

        pendingKeys.clear();

        if (listener != null) {
            listener.onFlushed();
        }
    }

    /**
     * Every call removes any queued message 2 and queues a new one 800 ms later, so the flush runs
     * only once calls pause for that long.
     */
    public void scheduleFlush(Class<? extends Scene> sceneClass) {
        if (!paused) {
            handler.removeMessages(2);
            if (sceneClass.equals(VideoFileScene.class))
                handler.sendMessageDelayed(handler.obtainMessage(2), 800);
            else
                handler.sendMessageDelayed(handler.obtainMessage(2), 800);
        } else {
            handler.removeMessages(2);
            handler.sendMessageDelayed(handler.obtainMessage(2), 800);
        }
    }

    /**
     * Finds the MediaStore video row whose file path column equals the given path, then asks
     * MediaStore for that row's mini thumbnail. Any failure, including no matching row, ends in
     * the catch and returns null.
     */
    public Bitmap loadVideoThumbnail(String uriPath) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projections = {MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = new String[]{uriPath};
        Cursor cursor = null;
        String idString = null;

        try {
            cursor = context.getContentResolver().query(uri, projections, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    idString = cursor.getString(0);
                }
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    // The cursor is closed before the thumbnail call; finally closes it only when
                    // an exception came before this point.
                    cursor.close();
                    cursor = null;
                }
            }

            Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Long.parseLong(idString), MediaStore.Video.Thumbnails.MINI_KIND, null);

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only sets paused; the flag is cleared after the handler processes message 1 or 2.
     */
    public void suppress() {
        paused = true;
    }

    public void cancelCacheFor(String key) {
        synchronized (cache) {
            if (cache != null) {
                cache.remove(key);
            }
        }
    }

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Cancels a queued start, stops the task and resets counters, the idle flag, callbacks, cache
     * and pending keys. Queued messages 1 and 2 stay queued and still run finishAll, and the flush
     * listener is kept.
     */
    public void release() {
        handler.removeCallbacks(startRunnable);

        totalContentCount = 0;
        increaseCount = 0;

        if (task != null) {
            task.stop();
            task = null;
        }
        idle = false;
        if (callbacks != null) {
            if (callbacks.size() > 0) {
                callbacks.clear();
            }
        }

        synchronized (cache) {
            if (cache != null) {
                cache.clear();
            }
        }

        if (pendingKeys != null) {
            if (pendingKeys.size() > 0) {
                pendingKeys.clear();
            }
        }
    }

    public void setTotalCount(int count) {
        totalContentCount = count;
    }

    public boolean isTaskRunning() {
        if (task != null) {
            return task.isRunning();
        }
        return false;
    }

    /**
     * The task is created only when the runnable runs, 500 ms later on the main thread; until then
     * cancelLoad removes the queued start.
     */
    public void startLoading(SceneManager dataSource) {
        this.dataSource = dataSource;
        handler.postDelayed(startRunnable, 500L);
    }

    public void startNow() {
        handler.post(startRunnable);
    }

    /**
     * Once a task exists it is cancelled; before that the queued start is removed instead.
     */
    public void cancelLoad() {
        if (task != null) {
            task.cancelTask();
        } else {
            handler.removeCallbacks(startRunnable);
        }
    }

    public void setListener(CacheFlushListener listener) {
        this.listener = listener;
    }

    public class ThumbnailHandler extends Handler {
        public ThumbnailHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Both message kinds run finishAll and then clear paused.
            switch (msg.what) {
                case 1:
                case 2:
                    finishAll();
                    paused = false;
                    break;
            }

            super.handleMessage(msg);
        }
    }

    // 전달 받은 grid 의 썸네일 비트맵을 해제하고 뷰를 비운다
    public void recycleThumbnails(ScenarioEditGridView gridView) {
        if (gridView == null) return;

        // Visits only JsonThumbnailView children sitting directly in FrameLayout cells; their
        // bitmaps are recycled in place, so they can no longer be drawn, even if the cache still
        // holds them.
        for (int index = 0; index < gridView.getChildCount(); index++) {
            View item = gridView.getChildAt(index);
            if (item instanceof FrameLayout) {
                FrameLayout itemParentFrameLayout = (FrameLayout) item;
                for( int index2 = 0; index2 < itemParentFrameLayout.getChildCount(); index2++ ) {
                    if (itemParentFrameLayout.getChildAt( index2 ) instanceof JsonThumbnailView ) {
                        JsonThumbnailView smartImageView = ((JsonThumbnailView) itemParentFrameLayout.getChildAt(index2));
                        recycleDrawable(smartImageView.getDrawable());
                    }
                }
            }
        }
        if (gridView != null) {
            if (gridView.getChildCount() > 0) {
                // Removes the cells without requesting a layout pass.
                gridView.removeAllViewsInLayout();
            }
        }
    }

    private void recycleDrawable(Drawable drawable) {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp != null && !bmp.isRecycled())
                bmp.recycle();
        }
    }

    /**
     * Only exact ImageFileScene and MultiLayerScene get a value; any other scene returns 0. For an
     * image, the last EnterEffect in the list sets the result.
     */
    public int getEnterDuration(Scene scene) {
        int result = 0;
        Class<?> sc = scene.getClass();

        if (sc.equals(ImageFileScene.class)) {
            List<Effect> effects = scene.getEffects();

            if (effects != null && effects.size() > 0) {
                for (Effect effect : effects) {
                    if (effect instanceof EnterEffect) {
                        if (((EnterEffect) effect).isActive())
                            result = ((EnterEffect) effect).getDuration();
                        else
                            result = ((EnterEffect) effect).getDuration();
                    }
                }
            }
        } else if (sc.equals(MultiLayerScene.class)) {
            MultiLayerScene mlScene = (MultiLayerScene) scene;
            List<? extends Scene> childScenes = mlScene.getLayers();

            for (Scene cScene : childScenes) {
                if (cScene.getClass().equals(LayerScene.class)) {
                    LayerScene lScene = (LayerScene) cScene;
                    List<Effect> effects = lScene.getEffects();
                    for (Effect effect : effects) {
                        if (effect instanceof EnterEffect) {
                            if (((EnterEffect) effect).isActive())
                                result = ((EnterEffect) effect).getDuration();
                            else
                                result = ((EnterEffect) effect).getDuration();
                        } else if (effect instanceof StepAppearEffect) {
                            // A step effect takes the larger of the running result and its
                            // duration, then uses the scene duration if that exceeds 110% of it,
                            // else the 110% figure: 1000 with a 900 scene gives 1100, with a 1500
                            // scene gives 1500.
                            int duration = ((StepAppearEffect) effect).getDuration();

                            result = result > duration ? result : duration;
                            if (scene.getDuration() > (int) (result * 1.1F)) {
                                result = scene.getDuration();
                            } else {
                                result = (int) (result * 1.1F);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }
}
