/*
 * Runs the same queue-and-worker scheme as ImageLoader for SelectedImageView. load() answers from
 * a cache sized at an eighth of the heap, or queues a request that replaces any earlier one for
 * that view. One worker takes requests oldest first, fetches MediaStore's MICRO_KIND thumbnail,
 * rotates and caches it, and posts it to the request's handler. The view's ImageLoadState is the
 * cross-thread handshake, and requestQueue is the monitor for the queue and the stopped flag.
 * There is no thumbnail-table lookup, no default image and no animation gating.
 */
package com.priralio.pluscamera.story.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.provider.MediaStore;

import com.priralio.pluscamera.story.gallery.slidingview.SelectedImageView;
import com.obrara.util.DebugLog;

import java.util.ArrayList;

public class SelectedImageLoader {

    private final Context context;
    private final ArrayList<SelectedLoadRequest> requestQueue = new ArrayList<>();
    private final BitmapCache cache;
    private boolean stopped;

    private Thread thread;

    public SelectedImageLoader(Context context) {
        this.context = context;
        final int ONE_KB = 1024;
        // A 256 MB heap gives 262144 KB, so the cache gets 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / ONE_KB);
        this.cache = new BitmapCache(maxMemory / 8);
        startThread();
    }

    public void load(long id, String path, boolean isVideo, int orientation,
                     SelectedImageView view, Handler handler) {
        // If the looper thread is not running, start it.
        if (thread == null) {
            startThread();
        }
        // Remove an earlier request for the same view
        cancelLoad(view);

        // Same "42V"/"42P" format as SelectedLoadRequest.getKey, so entries cached by the worker
        // are found here.
        String key = String.valueOf(id) + (isVideo ? "V" : "P");
        Bitmap bitmap = cache.get(key);
        // A hit is applied immediately and marked DONE without touching the queue.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            view.setState(SelectedImageView.ImageLoadState.DONE);
        } else {
            synchronized (requestQueue) {
                // Set under the lock before the add, so the worker only takes requests whose view
                // is already QUEUE.
                view.setState(SelectedImageView.ImageLoadState.QUEUE);
                SelectedLoadRequest request = new SelectedLoadRequest(id, path,
                        isVideo, orientation, view, handler);
                requestQueue.add(request);
                // Every miss notifies, so a waiting worker starts at once.
                requestQueue.notifyAll();
            }
            // Every miss blanks the view until delivery, whatever it showed before.
            view.setImageBitmap(null);
        }
    }

    /**
     * Only removes a request still in the queue. One the worker already took is dropped once the
     * view leaves LOAD.
     */
    private void cancelLoad(SelectedImageView view) {
        synchronized (requestQueue) {
            int index = indexOfRequest(view);
            if (index >= 0) {
                requestQueue.remove(index);
            }
        }
    }

    private int indexOfRequest(SelectedImageView view) {
        for (int i = 0; i < requestQueue.size(); i++) {
            if (requestQueue.get(i).view == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The worker is stopped and joined before the queue and cache are cleared.
     */
    public void destroy() {
        stopThread();
        requestQueue.clear();
        cache.clear();
    }

    private void startThread() {
        // Does nothing while a worker exists. It runs from the constructor and again from load
        // after destroy.
        if (thread == null) {
            stopped = false;
            thread = new Thread(new SelectedLoadWorker());
            thread.setName("image-loader");
            thread.start();
        }
    }

    private void stopThread() {
        synchronized (requestQueue) {
            // Notifying under the lock wakes a waiting worker so it sees stopped and exits; queued
            // requests are dropped.
            stopped = true;
            requestQueue.notifyAll();
        }
        if (thread != null) {
            final Thread t = thread;
            ImageLoaderHelper.getInstance().interruptLoader(t,
                    context.getContentResolver());
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared even when the join was interrupted.
            thread = null;
        }
    }

    /**
     * Snapshot of one load: media id and type, rotation in degrees, the target view, and the
     * handler whose thread applies the result.
     */
    static class SelectedLoadRequest {
        final long id;
        final String path;
        final boolean isVideo;
        final int orientation;
        final SelectedImageView view;
        final Handler handler;

        public SelectedLoadRequest(long id, String path, boolean isVideo,
                                   int orientation, SelectedImageView view, Handler handler) {
            this.id = id;
            this.path = path;
            this.isVideo = isVideo;
            this.orientation = orientation;
            this.view = view;
            this.handler = handler;
        }

        public String getKey() {
            return String.valueOf(id) + (isVideo ? "V" : "P");
        }

        public void deliver(Bitmap bitmap) {
            handler.post(new SelectedDeliveryTask(this, bitmap));
        }
    }

    private class SelectedLoadWorker implements Runnable {

        @Override
        public void run() {
            while (true) {
                SelectedLoadRequest request;
                synchronized (requestQueue) {
                    // Checked before the queue is examined, so pending requests are abandoned on
                    // stop.
                    if (stopped) {
                        break;
                    }
                    if (requestQueue.isEmpty()) {
                        try {
                            requestQueue.wait();
                        } catch (InterruptedException ex) {
                            // Ignore the exception
                        }
                        // Re-checks stopped and emptiness after every wake-up.
                        continue;
                    }
                    request = requestQueue.remove(0);
                }

                // Skips a request whose view got a cache hit in the meantime and is no longer
                // QUEUE.
                if (request.view.getState() != SelectedImageView.ImageLoadState.QUEUE) {
                    continue;
                }

                request.view.setState(SelectedImageView.ImageLoadState.LOAD);

                Bitmap bitmap = null;
                try {
                    // getThumbnail may generate the MICRO_KIND thumbnail. A Throwable, including
                    // OutOfMemoryError, leaves bitmap null; null is never cached but is still
                    // delivered.
                    if (request.isVideo) {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                                context.getContentResolver(), request.id,
                                MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    } else {
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                context.getContentResolver(), request.id,
                                MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    }
                } catch (Throwable t) {
                    DebugLog.e("ImageLoaderForSelected",
                            "minithumbBitmap got exception" + t);
                }

                // The view moved on during the fetch, so the bitmap is recycled and neither cached
                // nor delivered.
                if (request.view.getState() != SelectedImageView.ImageLoadState.LOAD) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    continue;
                }

                if (bitmap != null) {
                    // A rotated copy replaces and recycles the original. After an OutOfMemoryError
                    // the unrotated bitmap is kept.
                    if (request.orientation > 0) {
                        Bitmap temp = rotateBitmap(bitmap, request.orientation);
                        if (temp != bitmap) {
                            bitmap.recycle();
                            bitmap = temp;
                        }
                    }
                    // If an entry already exists for the key, it is kept instead.
                    cache.put(request.getKey(), bitmap);
                }

                // Re-checked after rotating and caching, and the delivery task checks once more on
                // the handler's thread.
                if (request.view.getState() == SelectedImageView.ImageLoadState.LOAD) {
                    request.deliver(bitmap);
                }
            }
        }

        /**
         * Returns the input unchanged for 0 degrees or null. Otherwise it rotates about the centre
         * into the rotated bounds, so 640x480 at 90 becomes 480x640, and returns the original on
         * OutOfMemoryError.
         */
        private Bitmap rotateBitmap(Bitmap source, int rotation) {
            if (0 == rotation || null == source) {
                return source;
            }

			int w = source.getWidth();
			int h = source.getHeight();

			Matrix matrix = new Matrix();
			matrix.setRotate(rotation, w / 2f, h / 2f);
			try {
				source = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
			} catch (OutOfMemoryError ex) {
				DebugLog.e("ImageLoaderForSelected", "CreateBitmap();" + "OutOfMemoryError=" + ex);
			}

            return source;
        }
    }

}
