/*
 * A single instance runs image requests on a pool of two threads. Each ImageLoadTask uses a file
 * named by the MD5 of the URL under the "images" cache directory, and downloads and writes it only
 * when it is missing. The file is then decoded, subsampled to about the requested size, and stored
 * in a process-wide memory cache when useMemoryCache is set. Finally a DownloadCompleteTask or
 * DownloadErrorTask is posted to the main looper. Download progress reaches the listener on the
 * pool thread.
 */
package com.priralio.pluscamera.obrara.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.obrara.AppConstants;
import com.priralio.pluscamera.obrara.storage.FileHelper;
import com.priralio.pluscamera.obrara.storage.MemoryLruCache;
import com.priralio.pluscamera.obrara.storage.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL for ImageDownloadView: from the memory cache, the file cache under the app's
 * cache directory, or the network. Results reach the request's listener on the main thread.
 */
public class ImageManager {
    static final String logTag = ImageManager.class.getSimpleName();
    /**
     * DownloadListener compares results with this value to spot a failed load.
     */
    public static final String RESULT_ERROR = "IMAGE_MANAGER_IMAGE_DOWNLOAD_ERROR";

    public interface ProgressListener {
        void onImageResult(String result, ImageRequest request);

        void onImageProgress(int progress);
    }

    /**
     * Filled in by the caller; the loader sets bitmap before posting the completion.
     */
    public static class ImageRequest {
        public int requestId;
        public String url;
        public boolean crop;
        public boolean fullScale;
        public int displayStyle;
        public boolean useMemoryCache;
        public ProgressListener listener;
        /**
         * Longest side to decode to; 0 picks the thumbnail size, or the full size for fullScale.
         */
        public int size;
        public Bitmap bitmap;
    }

    private static ImageManager instance;
    /**
     * Static, so every caller shares it, keyed by URL.
     */
    private static final MemoryLruCache<String, Bitmap> memoryCache = new MemoryLruCache<String, Bitmap>();

    static {
        memoryCache.setMaxSize(40);
    }

    private final File cacheDir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most two loads run at once; later requests wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private ImageManager(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /**
     * The first caller's context fixes the cache directory; contexts passed later are ignored.
     */
    public static synchronized ImageManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageManager(context);
        }
        return instance;
    }

    /**
     * Only finds bitmaps loaded with useMemoryCache set.
     */
    public static Bitmap getCachedBitmap(String url) {
        return memoryCache.get(url);
    }

    public void load(ImageRequest request) {
        executor.execute(new ImageLoadTask(request));
    }

    /**
     * Does nothing when the request has no listener.
     */
    static void notifyResult(String result, ImageRequest request) {
        if (request.listener != null) {
            request.listener.onImageResult(result, request);
        }
    }

    class ImageLoadTask implements Runnable {
        final ImageRequest request;

        ImageLoadTask(ImageRequest request) {
            this.request = request;
        }

        public void run() {
            try {
                // Because any existing file is reused, a URL is fetched over the network at most
                // once while its file remains.
                File file = new File(cacheDir, Md5Util.md5(request.url));
                if (!file.exists()) {
                    byte[] data = ImageDownloader.download(request.url, request.listener);
                    FileHelper.writeFile(null, data, file.getAbsolutePath());
                }
                request.bitmap = decode(file.getAbsolutePath());
                if (request.bitmap == null) {
                    // The undecodable file is deleted so the next load fetches it again. The
                    // IOException then takes the error path.
                    file.delete();
                    throw new IOException("Undecodable image: " + request.url);
                }
                if (request.useMemoryCache) {
                    memoryCache.put(request.url, request.bitmap);
                }
                handler.post(new DownloadCompleteTask(this));
            } catch (IOException e) {
                Logger.getInstance().error(logTag, "load " + request.url, e);
                handler.post(new DownloadErrorTask(this));
            }
        }

        private Bitmap decode(String path) {
            // The first decode reads only the bounds. The sample size then doubles while the
            // halved longest side still reaches size. Example: 4000x3000 with size 1000 stops at
            // 4, because 4000 / 8 = 500 is below 1000, giving about 1000x750.
            int size = request.size > 0 ? request.size
                    : (request.fullScale ? AppConstants.MAX_IMAGE_SIZE : AppConstants.THUMBNAIL_SIZE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
