/*
 * Loads bitmaps into ImageViews from several sources: a memory cache, a disk cache, an HTTP
 * download, a video frame or a local thumbnail. On a memory-cache hit, displayImage shows the
 * bitmap at once. On a miss it sets a transparent placeholder and queues a LoadRequest in one of
 * two bounded queues, one for web sources and one for all others, and each queue allows at most
 * six running tasks. Each BitmapLoaderTask is tied to its view through the view's placeholder
 * drawable, and its result is shown only while it is still the view's attached task. On completion
 * a task stores the bitmap in both caches, frees its slot and starts the next request of the same
 * kind, so each queue drains as a chain under one shared static lock.
 */
package com.priralio.pluscamera.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.util.ImageUtil;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.UrlUtils;
import com.priralio.pluscamera.widget.FadeInImageView;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ImageLoader {
    /**
     * Static, so every ImageLoader instance shares this one lock, which guards both queues and
     * both active counters.
     */
    private static Object LOCK = new Object();

    private final Context context;
    private MemoryCache memoryCache;
    private BitmapCache diskCache;

    // download attempts for a remote image
    private final int MAX_RETRIES = 2;

    /**
     * Cap on each pending queue: when a queue is full, adding a request first drops the oldest
     * entries from its tail, so at most 21 requests wait in each queue.
     */
    private final int MAX_QUEUE_SIZE = 21;

    /**
     * Pending requests for web sources; new requests go on the front, so the tail always holds the
     * oldest.
     */
    private LinkedList<LoadRequest> highQueue = new LinkedList<LoadRequest>();
    /**
     * Pending requests for every non-web source, ordered the same way as highQueue.
     */
    private LinkedList<LoadRequest> lowQueue = new LinkedList<LoadRequest>();
    /**
     * The running-task limit applies separately to each queue, so up to six downloads and six
     * local loads can run at the same time.
     */
    private final int MAX_ACTIVE_PER_QUEUE = 6;

    /**
     * Values for loadOrder: FIFO takes the oldest pending request from the tail, LIFO takes the
     * newest from the front.
     */
    public static final int ORDER_BY_FIFO = 0;
    public static final int ORDER_BY_LIFO = 1;

    private int loadOrder = ORDER_BY_FIFO;
    /**
     * Counts tasks started but not yet finished, per kind; raised in the task constructor and
     * lowered when a task completes or is cancelled.
     */
    private int highActive = 0;
    private int lowActive = 0;

    /**
     * Target size passed to ImageUtil.getThumbnail for local images.
     */
    private int thumbnailSize = 200;

    /**
     * When false, enqueueLoad only shows the placeholder and starts no load.
     */
    private boolean queueEnabled = true;
    /**
     * Lets onPostExecute call FadeInImageView.fadeInBitmap instead of setting the bitmap directly.
     */
    private boolean fadeEnabled = true;

    public ImageLoader(Context context) {
        this.context = context;

        // The budget is in kilobytes, one eighth of the heap limit, matching the KB units that
        // SizedLruCache.sizeOf returns; a 64 MB heap gives 65536 / 8 = 8192 KB.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        memoryCache = new MemoryCache(cacheSize);

        diskCache = new BitmapCache(context);
    }

    /**
     * Clears the memory cache and the pending load requests.
     */
    public void clear() {
        memoryCache.clear();

        if (highQueue.size() > 0) {
            highQueue.clear();
        }
        if (lowQueue.size() > 0) {
            lowQueue.clear();
        }

        // Resetting the counters does not stop tasks that are already running; when they finish,
        // decrementActive clamps at zero so the counters cannot go negative.
        highActive = 0;
        lowActive = 0;
    }

    private void addToQueue(LoadRequest request, boolean remote) {
        synchronized (LOCK) {
            if (remote) {
                // Trimming before the insert keeps the size at most MAX_QUEUE_SIZE after addFirst:
                // with 21 waiting, the oldest is dropped to leave 20, then the new request makes
                // 21.
                while (highQueue.size() >= MAX_QUEUE_SIZE) {
                    highQueue.removeLast();
                }
                // Removing before addFirst keeps a request that is already queued from appearing
                // twice.
                highQueue.remove(request);
                highQueue.addFirst(request);
            } else {
                while (lowQueue.size() >= MAX_QUEUE_SIZE) {
                    lowQueue.removeLast();
                }
                lowQueue.remove(request);
                lowQueue.addFirst(request);
            }
        }
    }

    /**
     * Returns null when the chosen queue is empty, which startNextRequest treats as nothing to
     * start.
     */
    private LoadRequest pollNextRequest(boolean remote) {
        LoadRequest request;
        synchronized (LOCK) {
            if (remote) {
                if (loadOrder == ORDER_BY_FIFO) {
                    request = highQueue.pollLast();
                } else {
                    request = highQueue.pollFirst();
                }
            } else {
                if (loadOrder == ORDER_BY_FIFO) {
                    request = lowQueue.pollLast();
                } else {
                    request = lowQueue.pollFirst();
                }
            }
        }
        return request;
    }

    /**
     * Drops the first pending request for this view, so a later queued load cannot overwrite a
     * cache hit; views are compared with equals.
     */
    private void removeFromQueue(ImageView imageView, boolean remote) {
        ListIterator<LoadRequest> iter;
        if (remote) {
            iter = highQueue.listIterator();
        } else {
            iter = lowQueue.listIterator();
        }
        while (iter.hasNext()) {
            LoadRequest request = iter.next();
            if (request.view.equals(imageView)) {
                iter.remove();
                break;
            }
        }
    }

    private void incrementActive(boolean remote) {
        synchronized (LOCK) {
            if (remote) {
                highActive++;
            } else {
                lowActive++;
            }
        }
    }

    private void decrementActive(boolean remote) {
        synchronized (LOCK) {
            if (remote) {
                highActive--;
                // Clamped at zero because clear() resets the counters while tasks may still be
                // running.
                if (highActive < 0) {
                    highActive = 0;
                }
            } else {
                lowActive--;
                if (lowActive < 0) {
                    lowActive = 0;
                }
            }
        }
    }

    private boolean hasCapacity(boolean remote) {
        if (remote) {
            // True while fewer than MAX_ACTIVE_PER_QUEUE tasks of this kind run; with 6 active, no
            // new task starts until one finishes.
            return highActive < MAX_ACTIVE_PER_QUEUE;
        } else {
            return lowActive < MAX_ACTIVE_PER_QUEUE;
        }
    }

    /** Starts the oldest queued request of this kind while a slot is free. */
    private void startNextRequest(boolean remote) {
        // Starts at most one request per call, and which one comes out depends on loadOrder; each
        // finishing or cancelled task calls this again, so freed slots are refilled one at a time.
        if (hasCapacity(remote)) {
            LoadRequest request = pollNextRequest(remote);
            if (request != null) {
                submitTask(request.source, request.cacheKey,
                        request.view, request.callback,
                        request.placeholderId);
            }
        }
    }

    /**
     * Shows the bitmap for cacheKey in imageView, loading it from source on a memory-cache miss. A
     * web URL source is downloaded; any other source is read locally. placeholderResId is shown if
     * loading fails, and callback, if not null, is told whether a bitmap was shown.
     */
    public void displayImage(String source, String cacheKey,
            android.widget.ImageView imageView, int placeholderResId,
            ImageLoader.LoadCallback callback) {

        Bitmap bitmap = memoryCache.get(cacheKey);
        if (bitmap == null) {
            enqueueLoad(source, cacheKey, imageView, placeholderResId, callback);
        } else {
            // On a hit, any queued request for this view is dropped and a running task for a
            // different source is cancelled, so a slower load cannot replace the cached bitmap
            // afterwards.
            removeFromQueue(imageView,
                    UrlUtils.isWebUrl(source));
            cancelPotentialLoad(source, imageView);
            // Uses the scale type saved in a TaskAnimationDrawable placeholder if one is showing;
            // otherwise keeps the view's own.
            ImageView.ScaleType scaleType = resolveScaleType(imageView);
            imageView.setScaleType(scaleType);
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onLoaded(true);
            }
        }
    }

    private void enqueueLoad(String source, String cacheKey,
            ImageView imageView, int placeholderResId,
            ImageLoader.LoadCallback callback) {
        // The new placeholder carries no task, so a task started for an earlier request no longer
        // matches getAttachedTask, and onPostExecute will not show its result in this view.
        imageView.setImageDrawable(new PlaceholderDrawable(null));
        if (queueEnabled) {
            boolean remote = UrlUtils.isWebUrl(source);
            addToQueue(new LoadRequest(source, cacheKey, imageView,
                    placeholderResId, callback), remote);

            // Starts a load only if this kind has a free slot; otherwise the request waits until a
            // running task finishes.
            startNextRequest(remote);
        }
    }

    /**
     * Returns false when the view's attached task already loads the same source, so no duplicate
     * is started. Otherwise it cancels any attached task for a different source and returns true.
     */
    private static boolean cancelPotentialLoad(String source,
            ImageView imageView) {
        BitmapLoaderTask bitmapLoaderTask = getAttachedTask(imageView);

        if (bitmapLoaderTask != null) {
            if (bitmapLoaderTask.source == null || !bitmapLoaderTask.source.equals(source)) {
                bitmapLoaderTask.cancel(true);
            } else {
                // The same URL
                return false;
            }
        }
        return true;
    }

    private ImageView.ScaleType resolveScaleType(ImageView imageView) {
        ImageView.ScaleType scaleType = imageView.getScaleType();
        Drawable placeholder = imageView.getDrawable();
        if (placeholder instanceof TaskAnimationDrawable) {
            TaskAnimationDrawable drawable = (TaskAnimationDrawable) placeholder;
            scaleType = drawable.scaleType;
        }
        return scaleType;
    }

    /**
     * The task is reachable only through the view's current drawable; a view showing any other
     * kind of drawable gets no task, and getAttachedTask returns null for it.
     */
    private static void attachTask(ImageView imageView,
            BitmapLoaderTask bitmapWorkerTask) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskAnimationDrawable) {
                final TaskAnimationDrawable taskAnimationDrawable = (TaskAnimationDrawable) drawable;
                taskAnimationDrawable.setTask(bitmapWorkerTask);
            } else if (drawable instanceof PlaceholderDrawable) {
                final PlaceholderDrawable placeholderDrawable = (PlaceholderDrawable) drawable;
                placeholderDrawable.setTask(bitmapWorkerTask);
            }
        }
    }

    private static BitmapLoaderTask getAttachedTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskAnimationDrawable) {
                final TaskAnimationDrawable taskAnimationDrawable = (TaskAnimationDrawable) drawable;
                return taskAnimationDrawable.getTask();
            } else if (drawable instanceof PlaceholderDrawable) {
                final PlaceholderDrawable placeholderDrawable = (PlaceholderDrawable) drawable;
                return placeholderDrawable.getTask();
            }
        }
        return null;
    }

    private void submitTask(String source, String cacheKey,
            ImageView imageView, LoadCallback callback, int placeholderResId) {
        if (cancelPotentialLoad(source, imageView)) {
            final BitmapLoaderTask task = new BitmapLoaderTask(
                    source, cacheKey, imageView, callback, placeholderResId);
            // The task is attached before it runs so that onPostExecute can check it is still the
            // view's task; a rejected task is only logged.
            attachTask(imageView, task);
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException e) {
                LogUtil.verbose("ImageLoader",
                        "BitmapLoaderTask Rejected : " + e);
            }
        }
    }

    /**
     * Background load for one view. The view is held weakly so a pending task does not keep it
     * alive, and the task counts itself as active from construction.
     */
    private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
        private final WeakReference<ImageView> viewRef;
        private final String cacheKey;
        private String source;
        private boolean isVideo = false;
        private boolean isRemote = false;
        private int placeholderId;
        private LoadCallback callback;

        public BitmapLoaderTask(String source, String cacheKey,
                ImageView imageView, LoadCallback callback, int placeholderId) {
            this.source = source;
            // web URLs are downloaded, anything else is read locally
            this.isRemote = UrlUtils.isWebUrl(source);
            // Counted here, on the caller's thread, so hasCapacity sees the slot as taken before
            // the task starts running.
            incrementActive(isRemote);

            this.cacheKey = cacheKey;
            viewRef = new WeakReference<ImageView>(imageView);

            // An Integer tag equal to MEDIA_TYPE_VIDEO marks the view as a video, so a local
            // source is loaded as a video thumbnail.
            Object tag = imageView.getTag();
            if (tag instanceof Integer) {
                Integer intTag = (Integer) tag;
                if (intTag != null && intTag == AppConstants.MEDIA_TYPE_VIDEO) {
                    isVideo = true;
                }
            }
            this.callback = callback;
            this.placeholderId = placeholderId;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap;
            if (isCancelled()) {
                bitmap = null;
            } else {
                // The disk cache is checked on the background thread before any download or
                // decode.
                bitmap = diskCache.get(cacheKey);
                if (bitmap == null) {
                    if (isRemote) {
                        // MAX_RETRIES counts total attempts: after a first failure retries becomes
                        // 1, which is below 2, so one more try runs; a second failure makes it 2
                        // and the loop ends with null.
                        int retries = 0;
                        do {
                            bitmap = downloadBitmap(source);
                        } while (bitmap == null && ++retries < MAX_RETRIES);
                    } else if (isVideo) {
                        // Local sources tagged as video get a MINI_KIND frame from ThumbnailUtils
                        // instead of an image thumbnail.
                        bitmap = ThumbnailUtils.createVideoThumbnail(source,
                                MediaStore.Video.Thumbnails.MINI_KIND);

                    } else {
                        bitmap = fetchThumbnail(source, thumbnailSize);
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (callback != null) {
                    callback.onLoaded(true);
                }
                decrementActive(isRemote);
                return;
            }

            if (viewRef != null) {
                ImageView imageView = viewRef.get();
                if (imageView != null) {
                    BitmapLoaderTask bitmapWorkerTask =
                            getAttachedTask(imageView);
                    // Only the task still attached to the view may change it; a view reused for
                    // another request holds a different task or none.
                    if (this == bitmapWorkerTask) {
                        Drawable placeholder = imageView.getDrawable();
                        if (placeholder instanceof TaskAnimationDrawable) {
                            TaskAnimationDrawable drawable =
                                    (TaskAnimationDrawable) placeholder;
                            drawable.stop();

                            // Restore the scaletype
                            ImageView.ScaleType scaleType = drawable.scaleType;
                            imageView.setScaleType(scaleType);
                        }
                        if (bitmap != null) {
                            if (fadeEnabled && imageView instanceof FadeInImageView) {
                                FadeInImageView imageView_ = (FadeInImageView) imageView;
                                imageView_.fadeInBitmap(bitmap);
                            } else {
                                imageView.setImageBitmap(bitmap);
                            }
                            if (callback != null) {
                                callback.onLoaded(true);
                            }
                        } else {
                            // A failed load shows the caller's placeholder resource and reports
                            // false.
                            imageView.setImageResource(placeholderId);
                            if (callback != null) {
                                callback.onLoaded(false);
                            }
                        }
                    }
                }
            }
            // Caching happens even when the view was reused or collected, so a later request for
            // the same key hits the memory cache.
            if (bitmap != null) {
                memoryCache.put(cacheKey, bitmap);
                diskCache.put(cacheKey, bitmap);
            }
            // The slot is released before startNextRequest so hasCapacity sees it free.
            decrementActive(isRemote);

            startNextRequest(isRemote);
        }

        /**
         * A cancelled AsyncTask gets this callback instead of onPostExecute, so the slot is
         * released and the queue advanced here.
         */
        @Override
        protected void onCancelled() {
            decrementActive(isRemote);
            startNextRequest(isRemote);
            super.onCancelled();
        }
    }

    /**
     * Returns null if the file cannot be opened or read; the error is only printed.
     */
    private Bitmap fetchThumbnail(String source, int size) {
        Bitmap result = null;
        try {
            result = ImageUtil.getThumbnail(NetworkUtils.getContext(), source,
                     thumbnailSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds its own client and connection manager on each call and shuts the manager down in the
     * finally block, so no connection outlives one download. Returns null on a non-200 status, a
     * missing entity or any exception.
     */
    private Bitmap downloadBitmap(String url) {
        // Used for the connect timeout, the socket read timeout and the wait for a pooled
        // connection.
        final int HTTP_TIMEOUT = 30 * 1000; // milliseconds

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, 81900);

        ConnManagerParams.setTimeout(httpParams, HTTP_TIMEOUT);

        SchemeRegistry supportedSchemes =
                new SchemeRegistry();
        supportedSchemes.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        supportedSchemes.register(new Scheme("https",
                PlainSocketFactory.getSocketFactory(), 80));

        ThreadSafeClientConnManager ccm =
                new ThreadSafeClientConnManager(httpParams, supportedSchemes);

        final HttpClient client =
                new DefaultHttpClient(ccm, httpParams);

        final HttpGet request = new HttpGet(url);

        try {
            final HttpResponse response = client.execute(request);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                LogUtil.error("ImageDownloader", "Error " + statusCode +
                        " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    // Decoding goes through SkippingInputStream so that a skip on the network
                    // stream which returns 0 still advances.
                    return BitmapFactory.decodeStream(new SkippingInputStream(inputStream));
                } finally {
                    // The stream is closed and the entity consumed even when decoding throws,
                    // releasing the connection before the manager shuts down.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            // Aborting releases the request's connection after a failed transfer.
            request.abort();
            LogUtil.errorWithStack("ImageLoader",
                    "I/O error while retrieving bitmap from " + url, e);
        } catch (IllegalStateException e) {
            request.abort();
            LogUtil.error("ImageLoader",
                    "Incorrect URL: " + url);
        } catch (Exception e) {
            request.abort();
            LogUtil.errorWithStack("ImageLoader",
                    "Error while retrieving bitmap from " + url, e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Transparent drawable shown while a load is pending; it links the view to its task through a
     * weak reference, so the drawable does not keep a finished task alive.
     */
    static class PlaceholderDrawable extends ColorDrawable {
        private WeakReference<BitmapLoaderTask> taskRef;

        public PlaceholderDrawable(BitmapLoaderTask bitmapWorkerTask) {
            super(Color.TRANSPARENT);
            setTask(bitmapWorkerTask);
        }

        public BitmapLoaderTask getTask() {
            return taskRef == null ? null : taskRef.get();
        }

        public void setTask(BitmapLoaderTask task) {
            // A null task is ignored, so a task set earlier stays; a placeholder built with null
            // has no task until attachTask sets one.
            if (task != null) {
                taskRef = new WeakReference<BitmapLoaderTask>(task);
            }
        }
    }

    /**
     * Like PlaceholderDrawable but animated; it also remembers the scale type to restore on the
     * view when loading ends.
     */
    private static class TaskAnimationDrawable extends AnimationDrawable {
        private WeakReference<BitmapLoaderTask> taskRef;

        public ImageView.ScaleType scaleType;

        public BitmapLoaderTask getTask() {
            return taskRef == null ? null : taskRef.get();
        }

        public void setTask(BitmapLoaderTask task) {
            if (task != null) {
                taskRef = new WeakReference<BitmapLoaderTask>(task);
            }
        }
    }

    /**
     * Called with true once a bitmap is shown, from displayImage on a cache hit or from
     * onPostExecute, and with false when the placeholder resource is shown after a failed load.
     */
    public interface LoadCallback {
        public void onLoaded(boolean success);
    }

    /**
     * Container to hold the values for a pending image load request.
     */
    public class LoadRequest {
        public String source;
        public String cacheKey;
        /**
         * Matched with equals in removeFromQueue to find this view's pending request.
         */
        public ImageView view;
        public int placeholderId;
        public LoadCallback callback;

        public LoadRequest(String source, String cacheKey,
                ImageView view, int placeholderId, LoadCallback callback) {
            this.source = source;
            this.cacheKey = cacheKey;
            this.view = view;
            this.placeholderId = placeholderId;
            this.callback = callback;
        }
    }

    /**
     * {@link FilterInputStream} whose {@link #skip(long)} reads a single byte
     * whenever the wrapped stream skips nothing. Used when decoding downloaded
     * {@link Bitmap}s.
     */
    private static class SkippingInputStream extends FilterInputStream {

        public SkippingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            // Loops until n bytes are skipped or the stream ends. Example: n = 10, the wrapped
            // skip returns 4 and then 0; a single read brings the total to 5, and the loop asks
            // the stream for the remaining 5.
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    // read() passes through FilterInputStream to the wrapped stream and returns -1
                    // at the end of the stream.
                    int b = read();
                    if (b < 0) {
                        break; // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            // Less than n only when the end of the stream was reached.
            return totalBytesSkipped;
        }
    }
}
