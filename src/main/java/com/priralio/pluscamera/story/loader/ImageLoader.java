/*
 * Loads grid thumbnails on one background thread. load() answers from a memory cache when it can;
 * otherwise it queues a LoadRequest, replacing any earlier one for the same view. The worker takes
 * requests oldest first and resolves a bitmap from the thumbnail table, then MediaStore's
 * MINI_KIND thumbnail, then a bundled default. It then rotates and caches the bitmap and posts it
 * to the request's handler. The view's ThumbnailState is the cross-thread handshake, and
 * requestQueue is the monitor for both the queue and the stopped flag.
 */
package com.priralio.pluscamera.story.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.gallery.GalleryAnimator;
import com.priralio.pluscamera.story.gallery.ThumbnailView;
import com.obrara.util.DebugLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ImageLoader {

    private final Context context;
    /**
     * Guarded by its own monitor, which is also the object the worker waits on.
     */
    private final ArrayList<LoadRequest> requestQueue = new ArrayList<>();
    private final BitmapCache cache;
    /**
     * Written by stopThread and read by the worker, both while holding the requestQueue lock.
     */
    private boolean stopped;

    private Thread thread;

    public ImageLoader(Context context) {
        this.context = context;
        final int ONE_KB = 1024;
        // Heap limit in kilobytes, of which one fifth sizes the cache. A 256 MB heap gives 262144
        // KB and a 52428 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / ONE_KB);
        this.cache = new BitmapCache(maxMemory / 5);
        startThread();
    }

    /**
     * The worker is stopped and joined first, so the queue and cache are cleared with no thread
     * still reading them.
     */
    public void destroy() {
        stopThread();
        clearQueue();
        cache.clear();
    }

    private void clearQueue() {
        requestQueue.clear();
    }

    public void startThread() {
        // Does nothing while a worker exists. stopped is reset so that a loader stopped earlier
        // can run again.
        if (thread == null) {
            stopped = false;
            thread = new Thread(new LoadWorker());
            thread.setName("image-loader");
            thread.start();
        }
    }

    public void stopThread() {
        synchronized (requestQueue) {
            // Setting the flag and notifying under the lock wakes a waiting worker, which then
            // sees stopped and leaves its loop; requests still queued are never processed.
            stopped = true;
            requestQueue.notifyAll();
        }
        if (thread != null) {
            try {
                final Thread t = thread;
                // Covers a worker blocked in a query or decode rather than waiting on the queue.
                ImageLoaderHelper.getInstance().interruptLoader(t,
                        context.getContentResolver());
                // Blocks the caller until the worker returns. If that wait is interrupted, thread
                // stays set and startThread will not create another worker.
                t.join();
                thread = null;
            } catch (InterruptedException ex) {
                // Ignore the exception
            }
        }
    }

    /**
     * Only removes a request the worker has not yet taken. One already taken is discarded later,
     * because load moves the view's state away from LOAD.
     */
    public void cancelLoad(ThumbnailView view) {
        synchronized (requestQueue) {
            int index = indexOfRequest(view);
            if (index >= 0) {
                requestQueue.remove(index);
            }
        }
    }

    private int indexOfRequest(ThumbnailView view) {
        // Matches by identity and is only called with the requestQueue lock held.
        for (int i = 0; i < requestQueue.size(); i++) {
            if (requestQueue.get(i).view == view) {
                return i;
            }
        }
        return -1;
    }

    public void load(long id, String path, boolean isVideo,
                     boolean placeholderOnly, int orientation, ThumbnailView view,
                     Handler handler) {
        // If the looper thread is not running, start it.
        if (thread == null) {
            startThread();
        }
        // Remove an earlier request for the same view
        cancelLoad(view);

        // The suffix keeps a photo and a video with the same id apart; id 42 gives "42P" or "42V".
        // LoadRequest.getKey builds the same string, so the worker's results are found here.
        String key = String.valueOf(id) + (isVideo ? "V" : "P");

        Bitmap bitmap = cache.get(key);
        // A hit is applied at once on the calling thread and never reaches the queue.
        if (bitmap != null) {
            view.setImage(bitmap, path);
            view.setOverlayVisibility(View.VISIBLE);
            view.setState(ThumbnailView.ThumbnailState.DONE);
        } else {
            synchronized (requestQueue) {
                // Set inside the lock and before the add, so the worker never takes a request
                // whose view is not yet QUEUE.
                view.setState(ThumbnailView.ThumbnailState.QUEUE);
                LoadRequest request = new LoadRequest(id, path, isVideo,
                        placeholderOnly, orientation, view, handler);
                requestQueue.add(request);
                // While the gallery animator reports a nonzero status, a waiting worker is not
                // woken. The request then waits for wakeUp or a later notify, though a worker that
                // is already busy still picks it up on its next pass.
                if (GalleryAnimator.getInstance().getStatus() == 0) {
                    requestQueue.notifyAll();
                }
            }
            // Clear the view if it still shows another path.
            if (!path.equals(view.getPath())) {
                view.setImageBitmap(null);
                view.setOverlayVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases requests held back while the gallery animator status was nonzero.
     */
    public void wakeUp() {
        synchronized (requestQueue) {
            requestQueue.notifyAll();
        }
    }

    /**
     * Immutable snapshot of one load, carrying the target view and the handler whose thread must
     * apply the result.
     */
    static class LoadRequest {
        final long id;
        final String path;
        final boolean isVideo;
        final boolean placeholderOnly;
        final int orientation;
        final ThumbnailView view;
        final Handler handler;

        public LoadRequest(long id, String path, boolean isVideo,
                           boolean placeholderOnly, int orientation, ThumbnailView view,
                           Handler handler) {
            this.id = id;
            this.path = path;
            this.isVideo = isVideo;
            this.placeholderOnly = placeholderOnly;
            this.orientation = orientation;
            this.view = view;
            this.handler = handler;

        }

        public String getKey() {
            return String.valueOf(id) + (isVideo ? "V" : "P");
        }

        public void deliver(Bitmap bitmap) {
            // The posted task checks the view's state again on the handler's thread before
            // touching it.
            handler.post(new BitmapDeliveryTask(this, bitmap));
        }
    }

    private class LoadWorker implements Runnable {
        /**
         * Both thumbnail tables name their row id column _id, so one projection serves photos and
         * videos.
         */
        private final String[] PROJECTION = { MediaStore.Video.Thumbnails._ID };

        public void run() {
            while (true) {
                LoadRequest request;
                synchronized (requestQueue) {
                    // Checked before the queue, so stopping drops pending requests.
                    if (stopped) {
                        break;
                    }
                    if (requestQueue.isEmpty()) {
                        try {
                            requestQueue.wait();
                        } catch (InterruptedException ex) {
                            // Ignore the exception
                        }
                        // Loops back to re-check stopped and emptiness after any wake-up,
                        // including a spurious one or an interrupt.
                        continue;
                    }

                    request = requestQueue.remove(0);
                }

                // A view served from the cache in the meantime is DONE rather than QUEUE, so its
                // request is skipped.
                if (request.view.getState() != ThumbnailView.ThumbnailState.QUEUE) {
                    continue;
                }

                request.view.setState(ThumbnailView.ThumbnailState.LOAD);

                Bitmap bitmap = null;
                try {
					// placeholderOnly skips every MediaStore lookup and uses the bundled default
					// for the media type.
					if (request.placeholderOnly) {
						bitmap = BitmapFactory
								.decodeResource(
										context.getResources(),
										request.isVideo ? R.drawable.img_gallery_default_video_2x2
												: R.drawable.img_gallery_default_photo_2x2);
					} else {
						bitmap = queryThumbnail(
								context.getContentResolver(), request.id,
								request.isVideo);
						// With no usable row in the thumbnail table, getThumbnail may build the
						// MINI_KIND thumbnail itself.
						if (bitmap == null) {
							if (request.isVideo) {
								bitmap = MediaStore.Video.Thumbnails.getThumbnail(
										context.getContentResolver(),
										request.id, MediaStore.Video.Thumbnails.MINI_KIND,
										null);
							} else {
								bitmap = MediaStore.Images.Thumbnails.getThumbnail(
										context.getContentResolver(),
										request.id, MediaStore.Images.Thumbnails.MINI_KIND,
										null);
							}
						}

						// Last resort, so a load that throws nothing always ends with some bitmap.
						if (bitmap == null) {
							bitmap = BitmapFactory
									.decodeResource(
											context.getResources(),
											request.isVideo ? R.drawable.img_gallery_default_video_2x2
													: R.drawable.img_gallery_default_photo_2x2);
						}
					}
                } catch (Throwable t) {
                    DebugLog.e("ImageLoader",
							"miniThumbBitmap got exception:" + t);
                }

                // The view moved on during decoding, so the bitmap is freed and neither cached nor
                // delivered.
                if (request.view.getState() != ThumbnailView.ThumbnailState.LOAD) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    continue;
                }

                if (bitmap != null) {
                    // Orientation is in degrees. When rotation returns a new bitmap the unrotated
                    // one is recycled; if rotation ran out of memory, the original is kept as is.
                    if (request.orientation > 0) {
                        Bitmap temp = rotateBitmap(bitmap, request.orientation);
                        if (temp != bitmap) {
                            bitmap.recycle();
                            bitmap = temp;
                        }
                    }
                    // Default-drawable results are cached under the item's key as well, so later
                    // loads of that item get the default from the cache. If an entry already
                    // exists, this bitmap is delivered but not cached.
                    cache.put(request.getKey(), bitmap);
                }

                // Re-checked because the view may have left LOAD while the bitmap was being
                // rotated and cached.
                if (request.view.getState() == ThumbnailView.ThumbnailState.LOAD) {
                    request.deliver(bitmap);
                }
            }
        }

        /**
         * Finds the stored thumbnail row for a photo or video id and decodes its file. Returns
         * null when there is no row or the file cannot be opened.
         */
        public Bitmap queryThumbnail(ContentResolver resolver, long origId,
                                     boolean isVideo) {
            Uri thumbUri;
            Bitmap bitmap = null;
            if (isVideo) {
                thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            } else {
                thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            }
            String columnName = isVideo ? MediaStore.Video.Thumbnails.VIDEO_ID
                    : MediaStore.Images.Thumbnails.IMAGE_ID;
            Cursor cursor = null;
            try {
                // The selection compares the id column with the numeric id, e.g. video_id=42, and
                // takes no arguments.
                cursor = resolver.query(thumbUri, PROJECTION, columnName + "="
                        + origId, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    // Column 0 is the thumbnail row's own _id, from which the content Uri of its
                    // file is built.
                    long id = cursor.getLong(0);
                    thumbUri = ContentUris.withAppendedId(thumbUri, id);
                    ParcelFileDescriptor fd = null;
                    try {
                        fd = resolver.openFileDescriptor(thumbUri, "r");
                        bitmap = ImageLoaderHelper.getInstance()
                                .decodeFileDescriptor(
                                        fd.getFileDescriptor(),
                                        createDecodeOptions());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The descriptor is closed whether or not decoding succeeded.
                        try {
                            if (fd != null) {
                                fd.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return bitmap;
        }

        private BitmapFactory.Options createDecodeOptions() {
            BitmapFactory.Options dfo = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, halving each thumbnail's share of the
            // cache.
            dfo.inPreferredConfig = Bitmap.Config.RGB_565;
            dfo.inJustDecodeBounds = false;
            dfo.inPurgeable = true;
            dfo.inDither = true;
            return dfo;
        }

        private Bitmap rotateBitmap(Bitmap source, int rotation) {
            // For zero degrees or no bitmap the input itself is returned, which callers detect by
            // identity.
            if (0 == rotation || null == source) {
                return source;
            }

			int w = source.getWidth();
			int h = source.getHeight();

			Matrix matrix = new Matrix();
			// Rotates about the centre, and createBitmap sizes the result to the rotated bounds,
			// so 90 degrees turns 640x480 into 480x640.
			matrix.setRotate(rotation, w / 2f, h / 2f);

			try {
				source = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
			} catch (OutOfMemoryError ex) {
				DebugLog.e("ImageLoader",
						"getRotatedBitmap():" + "OutOfMemoryError=" + ex);
			}

            return source;
        }
    }

}
