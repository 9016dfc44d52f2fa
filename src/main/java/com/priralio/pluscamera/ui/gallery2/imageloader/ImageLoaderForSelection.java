/*
 * Loads small MICRO_KIND thumbnails for a list of SelectedImageViews on one background worker and
 * applies them through the view's Handler. Each view's LoadState drives the flow. loadBitmap sets
 * DONE on a cache hit, or QUEUE before it queues a request. The worker skips requests no longer in
 * QUEUE, moves the view to LOAD, decodes and rotates, and caches and posts the result only if the
 * view is still in LOAD. DeliveryTask checks LOAD once more on the Handler's thread. The queue's
 * monitor guards the queue, the stopped flag and the worker's wait/notify.
 */
package com.priralio.pluscamera.ui.gallery2.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.priralio.pluscamera.ui.gallery2.slidingview.SelectedImageView;
import com.priralio.pluscamera.util.ImageUtil;
import com.priralio.pluscamera.util.LogUtil;

import java.util.ArrayList;

/**
 * Loads thumbnail bitmaps for image or video ids on a background thread.
 */
public class ImageLoaderForSelection {

    private final BitmapCache cache;
    private Thread thread;
    /**
     * Set together with notifyAll under the queue lock so a waiting worker wakes and exits.
     */
    private boolean stopped;
    private final Context context;
    private final ArrayList<LoadRequest> queue = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public ImageLoaderForSelection(Context context) {
        this.context = context;
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Capacity is one eighth of the heap limit in KiB, matching SizedLruCache's KiB sizing.
        int cacheSize = maxMemory / 8;
        cache = new BitmapCache(cacheSize);
        startThread();
    }

    public void shutdown() {
        stopThread();
        clearQueue();
        cache.clear();
    }

    private void clearQueue() {
        queue.clear();
    }

    public void startThread() {
        if (thread == null) {
            stopped = false;
            thread = new Thread(new LoadWorker());
            thread.setName("image-loader");
            thread.start();
        }
    }

    /**
     * Wakes the worker with stopped set, passes it to ImageDecoder.cancelDecode, then joins.
     * thread is cleared only if the join completes.
     */
    public void stopThread() {
        synchronized (queue) {
            stopped = true;
            queue.notifyAll();
        }
        if (thread != null) {
            try {
                Thread oldThread = thread;
                ImageDecoder.getInstance().cancelDecode(oldThread, context.getContentResolver());
                oldThread.join();
                thread = null;
            } catch (InterruptedException e) {
                // Ignore
            }
        }
    }

    /**
     * Only the first queued request for this view is removed. Views are compared by identity, so
     * each view has at most one pending request after loadBitmap.
     */
    private void cancelRequest(SelectedImageView view) {
        synchronized (queue) {
            int index = indexOf(view);
            if (index >= 0)
            queue.remove(index);
        }
    }

    private int indexOf(SelectedImageView view) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).view == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On a hit the view shows the cached bitmap at once and becomes DONE. On a miss it becomes
     * QUEUE and is blanked, and the bitmap arrives later through handler.
     */
    public void loadBitmap(long mediaId, String filePath, String mimeType, boolean isVideo, int rotation, SelectedImageView view, Handler handler) {

        if (thread == null) {
            startThread();
        }

        cancelRequest(view);

        String key = String.valueOf(mediaId) + (isVideo ? "V" : "P");
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            view.setState(SelectedImageView.LoadState.DONE);
        } else {
            synchronized (queue) {
                // The state is set before the request becomes visible to the worker, so the
                // worker's QUEUE check cannot see an older state for this request.
                view.setState(SelectedImageView.LoadState.QUEUE);
                LoadRequest request = new LoadRequest(mediaId, filePath, mimeType, isVideo, rotation, view, handler);
                queue.add(request);
                queue.notifyAll();
            }
            // Clears any previous image while the thumbnail is pending. This happens outside the
            // lock, after the worker may already have started.
            view.setImageBitmap(null);
        }
    }

    private class LoadWorker implements Runnable {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            Bitmap miniThumbBitmap = null;

            while (true) {
                LoadRequest request;
                synchronized (queue) {
                    if (stopped) return;
                    if (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                            // Ignore
                        }
                        continue;
                    }
                    request = queue.remove(0);
                }

                // A view whose state changed since queuing, for example through a cache hit from a
                // newer loadBitmap, is skipped without decoding.
                if (request.view.getState() != SelectedImageView.LoadState.QUEUE)
                    continue;
                request.view.setState(SelectedImageView.LoadState.LOAD);
                try {
                    if (!TextUtils.isEmpty(request.mimeType) && request.mimeType.equals("image/story")) {
                        miniThumbBitmap = ImageUtil.getThumbnailById(context.getContentResolver(), request.mediaId);
                    } else if (request.video) {
                        miniThumbBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), request.mediaId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    } else {
                        miniThumbBitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), request.mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    }
                } catch (Throwable t) {
                    LogUtil.error("ImageLoader", "miniThumbBitmap got exception" + t);
                    miniThumbBitmap = null;
                }

                // If the view left LOAD during decoding, the fresh bitmap is recycled rather than
                // cached, since nothing else holds a reference to it.
                if (request.view.getState() != SelectedImageView.LoadState.LOAD) {
                    if (miniThumbBitmap != null) {
                        miniThumbBitmap.recycle();
                        miniThumbBitmap = null;
                    }
                    continue;
                }

                if (miniThumbBitmap != null) {
                    // Only positive rotations are applied. The original is recycled only when a
                    // new rotated bitmap was created, so the cache stores the rotated result.
                    if(request.rotation > 0) {
                        Bitmap rotatedBitmap = rotateBitmap(miniThumbBitmap, request.rotation);
                        if(rotatedBitmap != miniThumbBitmap) {
                        	miniThumbBitmap.recycle();
                        	miniThumbBitmap = rotatedBitmap;
                        	rotatedBitmap = null;
                        }
                    }

                    cache.put(request.key(), miniThumbBitmap);
                }

                // Checked again after rotation and caching, and DeliveryTask repeats the check on
                // the Handler's thread before applying the bitmap.
                if (request.view.getState() == SelectedImageView.LoadState.LOAD) {
                    request.deliver(miniThumbBitmap);
                }
            }
        }

        /**
         * Same centre rotation as in the detail loader. It returns the input bitmap unchanged on
         * OutOfMemoryError, zero degrees or null.
         */
        private Bitmap rotateBitmap(Bitmap b, int degrees) {
            if (degrees != 0 && b != null) {
                Matrix m = new Matrix();
                int bWidth = b.getWidth();
                int bHeight = b.getHeight();

                m.setRotate(degrees, (float) bWidth / 2, (float) bHeight / 2);
                try {
                    return Bitmap.createBitmap(b, 0, 0, bWidth, bHeight, m, true);
                } catch (OutOfMemoryError e) {
                    LogUtil.error("ImageLoader", "getRotatedBitmap():OutOfMemoryError=" + e);
                }
            }
            return b;
        }
    }

    /**
     * One queued thumbnail load bound to a single view. All fields are fixed at construction.
     */
    static class LoadRequest {
        final long mediaId;
        final String filePath;
        final String mimeType;
        final boolean video;
        final int rotation;
        final SelectedImageView view;
        final Handler handler;

        public LoadRequest(long mediaId, String filePath, String mimeType, boolean video, int rotation, SelectedImageView view, Handler handler) {
            super();
            this.mediaId = mediaId;
            this.filePath = filePath;
            this.mimeType = mimeType;
            this.video = video;
            this.rotation = rotation;
            this.view = view;
            this.handler = handler;
        }

        public String key() {
            return String.valueOf(this.mediaId) + (this.video ? "V" : "P");
        }

        /**
         * The view is updated through handler, so handler should belong to the thread that owns
         * the view.
         */
        public void deliver(Bitmap bitmap) {
            handler.post(new DeliveryTask(this, bitmap));
        }
    }


}
