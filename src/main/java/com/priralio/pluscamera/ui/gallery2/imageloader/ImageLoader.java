/*
 * Loads gallery thumbnails on one background thread and hands them to ThumbnailViews through a
 * Handler. load() first checks a BitmapCache keyed by id plus V or P. On a miss it marks the view
 * QUEUE and queues a LoadRequest. The worker takes requests oldest first and marks each LOAD. It
 * fetches a MediaStore thumbnail or a default drawable, then rotates, caches and posts it as a
 * LoadResultTask. The queue's monitor guards the queue and the stopped flag, and each view's load
 * state decides whether a late result is dropped.
 */
package com.priralio.pluscamera.ui.gallery2.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.Util;
import com.priralio.pluscamera.obrara.views.gif.GifDecoder;
import com.priralio.pluscamera.ui.gallery2.RowAnimator;
import com.priralio.pluscamera.ui.gallery2.ThumbnailView;
import com.priralio.pluscamera.util.ImageUtil;
import com.priralio.pluscamera.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    /**
     * Static and shared by every loader, keyed by file path. True means a GIF with more than one
     * frame. release() on any instance clears it. Synchronized, since the loader thread writes it
     * while the UI thread reads it.
     */
    static Map<String, Boolean> gifFlags;
    /**
     * Pending requests, oldest at index 0; its monitor is also what the worker waits on.
     */
    private final ArrayList<LoadRequest>  queue;
    private final BitmapCache cache;
    private final Context context;

    /**
     * Null when no worker is running; load() starts a new one in that case.
     */
    private Thread loaderThread;
    /**
     * Read by the worker under the queue lock on every loop pass.
     */
    private boolean stopped;

    static {
        gifFlags = Collections.synchronizedMap(new HashMap<String, Boolean>());
    }

    public ImageLoader(Context context) {
        this.queue = new ArrayList<LoadRequest>();
        this.context = context;

        // maxMemory is in bytes, so this is kilobytes, and the cache gets a fifth of it: a 256 MB
        // heap gives 262144, then 52428.
        int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cache = new BitmapCache(memoryClass / 5);

        startThread();
    }

    /**
     * The worker is stopped before the queue and cache are emptied. Clearing gifFlags affects
     * every loader, since the map is static.
     */
    public void release() {
        stopThread();
        clearQueue();
        cache.clear();
        gifFlags.clear();
    }

    private void clearQueue(){
        queue.clear();
    }

    public void startThread() {
        // A worker already exists, so nothing is started; each loader runs at most one worker
        // thread.
        if (loaderThread != null) {
            return;
        }

        // Reset before starting, so a loader stopped earlier can run again.
        this.stopped = false;
        Thread thread = new Thread(new LoadWorker());
        thread.setName("image-loader");
        loaderThread = thread;
        thread.start();
    }

    public void stopThread() {
        // Setting the flag and notifying under the lock wakes a worker blocked in wait(), so it
        // sees stopped and returns.
        synchronized (queue) {
            this.stopped = true;
            queue.notifyAll();
        }

        if (loaderThread != null) {
            try {
                Thread thread = loaderThread;
                // Cancels any decode the worker is doing, so join() does not have to wait for it
                // to finish.
                ImageDecoder.getInstance().cancelDecode(thread, context.getContentResolver());
                thread.join();
                loaderThread = null;
            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * Removes only the first queued request found for this view by identity; a request the worker
     * has already taken is unaffected.
     */
    public void cancel(ThumbnailView view) {
        synchronized (queue) {
            int index = indexOf(view);
            if (index >= 0) {
                queue.remove(index);
            }
        }
    }

    private int indexOf(ThumbnailView view) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).view == view)
                return i;
        }
        return -1;
    }

    public void load(long id, String path, boolean isVideo, boolean useDefault, int rotation, String mimeType, ThumbnailView view, Handler handler)
    {
        // restart the worker if it was stopped
        if (loaderThread == null) {
            this.startThread();
        }

        // Drops any older request for this view, so a recycled view only receives its newest item.
        this.cancel(view);
        // Photo id 42 gives 42P and video id 42 gives 42V; this must match LoadRequest.cacheKey().
        String key = String.valueOf(id) + (isVideo ? "V" : "P");
        Bitmap bitmap = cache.get(key);

        if (bitmap != null) {
            boolean isGif = Boolean.TRUE.equals(gifFlags.get(path));
            view.setBitmap(bitmap, path);
            view.updateRowItem(View.VISIBLE, isGif);
            view.setLoadState(ThumbnailView.LoadState.DONE);
        } else {
            synchronized (queue) {
                view.setLoadState(ThumbnailView.LoadState.QUEUE);
                LoadRequest request = new LoadRequest(id, path, isVideo, useDefault, rotation, mimeType, view, handler);
                this.queue.add(request);
                // The worker is woken only while RowAnimator status is 0; otherwise the request
                // waits for a later wakeUp(), load() or stopThread().
                if (RowAnimator.getInstance().getStatus() == 0)
                    queue.notifyAll();
            }

            // A view still showing this path keeps its picture until the new one arrives; any
            // other view is blanked and its row item hidden.
            if (!path.equals(view.getBitmapKey())) {
                // set no bitmap
                view.setImageBitmap(null);
                view.updateRowItem(View.GONE, false);
            }
        }
    }

    /**
     * Wakes a waiting worker; needed because load() skips notifying while RowAnimator status is
     * nonzero.
     */
    public void wakeUp() {
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    /**
     * Removes only the photo entry (id plus P), so a video entry with the same id stays cached.
     */
    public void dumpCacheEntry(int id) {
        String key = String.valueOf(id) + 'P';
        boolean result = cache.remove(key);

        Logger.debug("key :: " + key + ", result :: " + result);
    }

    /**
     * One thumbnail job; the view and handler route the result back to where load() was called.
     */
    static class LoadRequest {

        final long id;
        final String path;
        final boolean isVideo;
        final boolean useDefault;
        final int rotation;

        final ThumbnailView view;
        final Handler handler;
        final String mimeType;

        public LoadRequest(long id, String path, boolean isVideo, boolean useDefault, int rotation,
                           String mimeType,
                           ThumbnailView view, Handler handler) {
            this.id = id;
            this.path = path;
            this.isVideo = isVideo;
            this.useDefault = useDefault;
            this.rotation = rotation;
            this.view = view;
            this.handler = handler;

            this.mimeType = mimeType;
        }

        public String cacheKey() {
            return String.valueOf(id) + (isVideo ? "V" : "P");
        }

        public void deliver(Bitmap bitmap) {
            // The view is touched only on the handler's thread, never on the worker.
            handler.post(new LoadResultTask(this, bitmap));
        }
    }

    private class LoadWorker implements Runnable {
        private final String[] projection = {"_id"};

        public LoadWorker() {
        }

        @SuppressWarnings("deprecation")
        @Override
        public void run() {

            while (true) {
                LoadRequest request;
                synchronized (queue) {
                    if (stopped) {
                        return;
                    }

                    // While status is nonzero no request is taken, and the loop retries at once
                    // without waiting.
                    if (RowAnimator.getInstance().getStatus() != 0) {
                        continue;
                    }

                    if (queue.isEmpty()) {
                        try {
                            // Woken by load(), wakeUp() or stopThread(); the loop then rechecks
                            // stopped and status before taking anything.
                            queue.wait();
                        } catch (InterruptedException ignore) {
                        }

                        continue;
                    }

                    request = queue.remove(0);
                }

                // Only requests whose view is still QUEUE proceed; a view that was cancelled or
                // reused in the meantime is skipped.
                if (request.view.getLoadState() == ThumbnailView.LoadState.QUEUE) {
                    request.view.setLoadState(ThumbnailView.LoadState.LOAD);
                    Bitmap bitmap = null;

                    try {
                        if (request.useDefault) {
                            int defaultResId = (request.isVideo) ?
                                    R.drawable.img_gallery_default_video_2x2 : R.drawable.img_gallery_default_photo_2x2;

                            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);

                        } else {
                            // Items with mime type image/story are read through ImageUtil by id
                            // instead of the MediaStore thumbnail tables.
                            if (!TextUtils.isEmpty(request.mimeType) && request.mimeType.equals("image/story")) {
                                bitmap = ImageUtil.getThumbnailById(context.getContentResolver(), request.id);
                            } else {
                                // first - quering thumbbnail
                                bitmap = queryThumbnail(context.getContentResolver(), request.id, request.isVideo);

                                // second - cacheing thumbbnail
                                if (bitmap == null) {
                                    // This retry passes null options, so MediaStore decodes with
                                    // its defaults instead of RGB_565.
                                    if (request.isVideo) {
                                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                                                context.getContentResolver(), request.id,
                                                MediaStore.Video.Thumbnails.MINI_KIND, null);
                                    } else {
                                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                                context.getContentResolver(), request.id,
                                                MediaStore.Images.Thumbnails.MINI_KIND, null);
                                    }
                                }
                            }

                            // third - decoding thumbbnail
                            if (bitmap == null) {
                                // Falls back to the default drawable so a failed lookup still
                                // shows a placeholder.
                                int defaultResId = (request.isVideo) ?
                                        R.drawable.img_gallery_default_video_2x2 : R.drawable.img_gallery_default_photo_2x2;
                                bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
                            }
                        }
                    } catch (Throwable t) {
                        // Any error, including OutOfMemoryError, is logged and leaves bitmap as it
                        // was, which may be null.
                        LogUtil.error("ImageLoader", "miniThumbBitmap got exception:" + t);
                    }

                    // the view was reused or reset while loading
                    if (request.view.getLoadState() != ThumbnailView.LoadState.LOAD) {
                        if (bitmap != null) {
                            // The freshly decoded bitmap is recycled because no view will display
                            // it.
                            bitmap.recycle();
                        }
                        continue;
                    }

                    // rotate
                    if (bitmap != null) {
                        // Only positive rotations are applied.
                        if (request.rotation > 0) {
                            Bitmap rotated = rotateBitmap(bitmap, request.rotation);
                            // rotateBitmap returns the same object on failure, so the original is
                            // recycled only when a new one was made.
                            if (rotated != bitmap) {
                                bitmap.recycle();
                                bitmap = rotated;
                            }
                        }
                        // Cached after rotation, so cache hits in load() are already upright.
                        cache.put(request.cacheKey(), bitmap);
                    }

                    // Checked again because the UI thread may have changed the state during
                    // rotation and caching.
                    if (request.view.getLoadState() == ThumbnailView.LoadState.LOAD) {

                        // saving gif flag
                        boolean isGif = false;
                        // The whole GIF is decoded just to count its frames; other types keep
                        // isGif false, and that is still stored.
                        if (request.mimeType != null && request.mimeType.equals("image/gif")) {
                            BufferedInputStream bis = null;
                            try {
                                GifDecoder decoder = new GifDecoder();
                                bis = new BufferedInputStream(new FileInputStream(request.path));
                                decoder.read(bis);
                                isGif = decoder.getFrameCount() > 1;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                Util.closeSilently(bis);
                            }
                        }

                        gifFlags.put(request.path, isGif);
                        // May deliver null when every source failed; LoadResultTask then only
                        // refreshes the row icon.
                        request.deliver(bitmap);
                    }
                }
            }
        }

        /**
         * First attempt: a MINI_KIND thumbnail decoded with the RGB_565 options from
         * createOptions().
         */
        public Bitmap queryThumbnail(ContentResolver cr, long origId, boolean isVideo) {
            Bitmap thumb;
            if (isVideo) {
                thumb = MediaStore.Video.Thumbnails.getThumbnail(
                        cr, origId, MediaStore.Video.Thumbnails.MINI_KIND, createOptions());
            } else {
                thumb = MediaStore.Images.Thumbnails.getThumbnail(
                        cr, origId, MediaStore.Images.Thumbnails.MINI_KIND, createOptions());
            }
            return thumb;
        }

        private BitmapFactory.Options createOptions() {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving a thumbnail's
            // memory.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inJustDecodeBounds = false;
            opt.inPurgeable = true;
            opt.inDither = true;
            return opt;
        }

        private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
            if (rotation == 0 || bitmap == null) {
                return bitmap;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap b = bitmap;
            Matrix matrix = new Matrix();
            // Rotates about the centre; createBitmap sizes the result to the rotated bounds, so 90
            // degrees turns 160x120 into 120x160.
            matrix.setRotate(rotation, width / 2f, height / 2f);

            try {
                b = Bitmap.createBitmap(bitmap, 0, 0, width, height,  matrix, true);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the unrotated bitmap is returned unchanged.
                LogUtil.error("ImageLoader", "getRotatedBitmap():OutOfMemoryError=" + e);
            }

            return b;
        }
    }
}
