/*
 * Loads single detail-size bitmaps for media items on one background worker thread and reports
 * them through a LoadCallback on a caller-supplied Handler. loadBitmap first checks an LRU
 * BitmapCache and calls back at once on a hit. On a miss it appends a DetailLoadRequest to a
 * shared queue, and the worker takes requests in FIFO order and decodes each one. Depending on the
 * request, the worker uses a placeholder drawable, a story thumbnail, a screen-fitted and rotated
 * image, or a video thumbnail. The queue's monitor guards the queue, the stopped flag and the
 * wait/notify handshake between callers and the worker; shutdown stops the worker, then empties
 * the queue and cache.
 */
package com.priralio.pluscamera.ui.gallery2.imageloader;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.ImageUtil;
import com.priralio.pluscamera.util.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ImageLoaderForDetail {

    /**
     * Values are keyed by mediaId plus "V" or "P", the same format built by loadBitmap and
     * DetailLoadRequest.key.
     */
    private final BitmapCache cache;
    private Thread thread;
    /**
     * Written under the queue lock and read by the worker under that lock, so setting it together
     * with notifyAll wakes a waiting worker and makes it return.
     */
    private boolean stopped;
    private final Context context;
    /**
     * Pending requests in arrival order; the worker always takes index 0.
     */
    private final ArrayList<DetailLoadRequest> queue = new ArrayList<>();

    public ImageLoaderForDetail(Context context) {
        this.context = context;
        // Capacity is one eighth of the heap limit in KiB, matching the KiB unit of
        // SizedLruCache.sizeOf. For example, a 256 MiB heap gives 262144 KiB and a cache of 32768
        // KiB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        cache = new BitmapCache(cacheSize);
        startThread();
    }

    /**
     * The worker is joined before the queue is cleared, so no worker can be taking a request while
     * the list is emptied.
     */
    public void shutdown() {
        stopThread();
        clearQueue();
        cache.clear();
    }

    private void clearQueue() {
        queue.clear();
    }

    /**
     * Does nothing while a worker exists. Resetting stopped here lets a loader stopped by
     * stopThread run again.
     */
    public void startThread() {
        if (thread == null) {
            stopped = false;
            thread = new Thread(new DetailLoadWorker());
            thread.setName("image-loader");
            thread.start();
        }
    }

    /**
     * Sets stopped and wakes the worker under the lock, then asks ImageDecoder to cancel work for
     * that thread and blocks in join until run returns. If join is interrupted, thread keeps its
     * reference, so startThread will not start a second worker.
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
     * Removes the first queued request with an equal filePath and marks it cancelled. A request
     * the worker has already taken is no longer in the queue, so this call does not reach it.
     */
    private void cancelRequest(String filePath) {
        synchronized (queue) {
            int index = indexOf(filePath);
            if (index >= 0) {
                queue.remove(index).cancelled = true;
            }
        }
    }

    private int indexOf(String filePath) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).filePath.equals(filePath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new call for the same filePath replaces any still-queued one. A cache hit calls
     * callback.onLoaded directly on the calling thread, while a miss delivers later through
     * handler.
     */
    public void loadBitmap(long mediaId, String filePath, String mimeType, boolean isVideo, boolean isEmpty, int rotation, LoadCallback callback, Handler handler) {

        if (thread == null) {
            startThread();
        }

        cancelRequest(filePath);

        // For example, mediaId 42 as a video gives "42V" and as a photo gives "42P".
        String key = String.valueOf(mediaId) + (isVideo ? "V" : "P");

        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            callback.onLoaded(bitmap);
        } else {
            synchronized (queue) {
                DetailLoadRequest request = new DetailLoadRequest(mediaId, filePath, mimeType, isVideo, isEmpty, rotation, callback, handler);
                queue.add(request);
                queue.notifyAll();
            }
        }
    }

    /**
     * Worker loop. It blocks on the queue while it is empty, decodes one request at a time outside
     * the lock, then caches and posts the result.
     */
    private class DetailLoadWorker implements Runnable {
        private final String[] mMiniThumbProjection = new String[]{BaseColumns._ID};

        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            Bitmap miniThumbBitmap = null;

            while (true) {
                DetailLoadRequest request;
                synchronized (queue) {
                    // Checked before waiting and again after every wake-up, because the continue
                    // below returns here.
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
                    // Reset on each request so a result from the previous iteration is never
                    // delivered if decoding throws before assignment.
                    miniThumbBitmap = null;
                }
                try {
                    // Branch order matters. An empty item always gets the placeholder, and
                    // "image/story" items use ImageUtil by id before the photo/video split.
                    if (request.isEmpty) {
                        miniThumbBitmap = BitmapFactory.decodeResource(context.getResources(), (request.video ? R.drawable.img_gallery_default_video_2x2 : R.drawable.img_gallery_default_photo_2x2));
                    } else if (!TextUtils.isEmpty(request.mimeType) && request.mimeType.equals("image/story")) {
                        miniThumbBitmap = ImageUtil.getThumbnailById(context.getContentResolver(), request.mediaId);
                    } else {
                        if (!request.video) {
                            miniThumbBitmap = decodeImage(context, request.mediaId, request.filePath, request.rotation);
                        } else {
                            // Codes to find a kind of special thumbs
                            miniThumbBitmap = loadThumbnail(context.getContentResolver(), request.mediaId, request.video);
                            if (miniThumbBitmap == null) {
                                miniThumbBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), request.mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                            }

                        }
                        // Any photo or video that still produced nothing shows the video or photo
                        // placeholder instead of null.
                        if (miniThumbBitmap == null) {
                            miniThumbBitmap = BitmapFactory.decodeResource(context.getResources(), (request.video ? R.drawable.img_gallery_default_video_2x2 : R.drawable.img_gallery_default_photo_2x2));
                        }
                    }
                } catch (Throwable t) {
                    LogUtil.error("ImageLoaderForDetail", "miniThumbBitmap got exception:" + t);
                }

                // The flag is read once after decoding, so a request cancelled during decoding is
                // neither cached nor delivered.
                boolean isCancelledForThisRequest = request.cancelled;

                if (!isCancelledForThisRequest) {
                    if (miniThumbBitmap != null) {
                        cache.put(request.key(), miniThumbBitmap);
                    }
                    request.deliver(miniThumbBitmap);
                }
            }
        }

        /**
         * Reads the bounds from the file path, then decodes the pixels from the MediaStore image
         * URI for id with a power-of-two sample size that fits the screen, and finally rotates.
         * The path and id must refer to the same image for the sample size to fit.
         */
        public Bitmap decodeImage(Context context, long id, String uri, int rotation) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri, options);

            int width = options.outWidth;
            int height = options.outHeight;

            // For a 90 or 270 rotation, width and height are swapped so the ratios are computed
            // against the image as it will be displayed.
            if (rotation == 90 || rotation == 270) {
                width = options.outHeight;
                height = options.outWidth;
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The image width is compared with the screen's short side and its height with the
            // long side, whatever the current orientation.
            int maxSize = Math.min(size.x, size.y);
            int maxHeight = Math.max(size.x, size.y);

            float widthRatio = 0;
            float heightRatio = 0;

            // For example, a 4000x3000 photo on a 1080x1920 screen gives ratios 3.70 and 1.56.
            // log2(3.70) is about 1.89, which rounds to 2, so inSampleSize is 4 and the decoded
            // bitmap is about 1000x750.
            widthRatio = (float) width / (float) maxSize;
            heightRatio = (float) height / (float) maxHeight;

            // Power-of-two sample size that fits the image to the screen
            double exp = Math.round(Math.log(Math.max(widthRatio, heightRatio)) / Math.log(2));
            // A ratio below about 0.7 gives a negative exponent and an int sample size of 0, which
            // BitmapFactory treats as 1, meaning no downsampling.
            options.inSampleSize = (int) Math.pow(2, exp);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inDither = true;

            Bitmap tBitmap = null;
            Bitmap rBitmap = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            Uri mUri = null;

            try {
                mUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(mUri, "r");

                // If openFileDescriptor or decoding fails, tBitmap stays null and the method
                // returns null, so the worker falls back to the placeholder.
                tBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                LogUtil.error("ImageLoaderForDetail", "getOptimizeScreennailImage():OutOfMemoryError=" + e);
            } finally {
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The unrotated bitmap is recycled only when rotateBitmap produced a different bitmap.
            // On OutOfMemoryError it returns the same bitmap, which is then returned unrotated.
            if (tBitmap != null && rotation != 0) {
                rBitmap = rotateBitmap(tBitmap, rotation);
                if (tBitmap != rBitmap) {
                    tBitmap.recycle();
                    return rBitmap;
                }
            }

            return tBitmap;
        }

        /**
         * Rotates about the centre using createBitmap with filtering, which returns a new bitmap
         * sized to the rotated bounds; a 90-degree turn of 300x200 gives 200x300. It returns the
         * input itself when degrees is 0, the bitmap is null or memory runs out.
         */
        public Bitmap rotateBitmap(Bitmap b, int degrees) {
            if (degrees != 0 && b != null) {
                Matrix m = new Matrix();
                int bWidth = b.getWidth();
                int bHeight = b.getHeight();

                m.setRotate(degrees, (float) bWidth / 2, (float) bHeight / 2);
                try {
                    return Bitmap.createBitmap(b, 0, 0, bWidth, bHeight, m, true);
                } catch (OutOfMemoryError e) {
                    LogUtil.error("ImageLoaderForDetail", "getRotatedBitmap():OutOfMemoryError=" + e);
                }
            }
            return b;
        }

        /**
         * Looks up the thumbnail row whose video_id or image_id equals origId, takes the first
         * row's _ID and decodes that thumbnail file at full size. It returns null when no row
         * matches or the file cannot be opened, and closes the cursor and descriptor on every
         * path.
         */
        public Bitmap loadThumbnail(ContentResolver cr, long origId, boolean isVideo) {
            Cursor c = null;
            Bitmap bitmap = null;
            Uri mUri = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            if (isVideo) {
                mUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            } else {
                mUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            }

            String imageVideoType = isVideo ? "video_id" : "image_id";
            try {
                c = cr.query(mUri, mMiniThumbProjection, imageVideoType + "="
                        + origId, null, null);

                if (c != null && c.moveToFirst()) {
                    long id = c.getLong(0);
                    mUri = ContentUris.withAppendedId(mUri, id);

                    try {
                        parcelFileDescriptor = cr.openFileDescriptor(mUri, "r");
                        bitmap = BitmapFactory.decodeFileDescriptor(
                                parcelFileDescriptor.getFileDescriptor(), null, null);
                        return bitmap;

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (parcelFileDescriptor != null) {
                                parcelFileDescriptor.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                if (c != null)
                    c.close();
            }

            return bitmap;

        }

    }


    /**
     * One queued detail load. Its fields are fixed at construction except cancelled.
     */
    static class DetailLoadRequest {
        final long mediaId;
        final String filePath;
        final String mimeType;
        final boolean video;
        final boolean isEmpty;
        final int rotation;
        final LoadCallback callback;
        final Handler handler;

        /**
         * Written by cancelRequest under the queue lock. It is read without that lock by the
         * worker and by DetailDeliveryTask on the handler's thread.
         */
        boolean cancelled;

        public DetailLoadRequest(long mediaId, String filePath, String mimeType, boolean video, boolean isEmpty, int rotation, LoadCallback callback, Handler handler) {
            this.mediaId = mediaId;
            this.filePath = filePath;
            this.mimeType = mimeType;
            this.video = video;
            this.isEmpty = isEmpty;
            this.rotation = rotation;
            this.callback = callback;
            this.handler = handler;
            this.cancelled = false;
        }

        /**
         * Must match the key format in loadBitmap, or cache hits for finished requests would never
         * be found.
         */
        public String key() {
            return String.valueOf(this.mediaId) + (this.video ? "V" : "P");
        }

        /**
         * Posts the result to the request's Handler, so callback runs on that Handler's thread.
         * handler must be non-null here.
         */
        public void deliver(Bitmap bitmap) {
            handler.post(new DetailDeliveryTask(this, bitmap));
        }
    }

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
    }

}
