/*
 * Produces thumbnail bitmaps for the camera UI: a scaled frame from a video, a downsampled and
 * rotated snapshot decoded from a file, and the newest gallery item's thumbnail. The gallery path
 * runs on a worker thread. It queries the external image and video tables, picks the newer item
 * and rotates its mini thumbnail. The result then passes through static fields to a handler, which
 * calls the caller's listener. Only one load is live at a time, because starting another cancels
 * the previous thread and drops any result not yet delivered.
 */
package com.priralio.pluscamera.camera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.priralio.pluscamera.util.LogUtil;

import java.io.FileDescriptor;

public class Thumbnail {
    private static final String TAG = "Thumbnail";

    /**
     * Frame grab from an open descriptor; the retriever does not close fd, so the caller still
     * owns it.
     */
    public static Bitmap createVideoThumbnailBitmap(FileDescriptor fd, int targetWH) {
        return createVideoThumbnailBitmap(null, fd, targetWH);
    }

    public static Bitmap createVideoThumbnailBitmap(String filePath, int targetWH) {
        return createVideoThumbnailBitmap(filePath, null, targetWH);
    }

    /**
     * Exactly one of filePath or fd is used, and the path wins when both are given. Any failure to
     * open or decode yields null rather than an exception.
     */
    private static Bitmap createVideoThumbnailBitmap(String filePath, FileDescriptor fd, int targetWH) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath != null) retriever.setDataSource(filePath);
            else retriever.setDataSource(fd);
            // A negative time lets the retriever return whatever frame it considers
            // representative.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ignored) {
            // No frame could be read; treat as no thumbnail.
        } catch (RuntimeException ignored) {
            // No frame could be read; treat as no thumbnail.
        } finally {
            try {
                // Released in finally so the native retriever is freed on the error paths too.
                retriever.release();
            } catch (Exception ignored) {
                // Ignore failures while cleaning up.
            }
        }
        if (bitmap == null) return null;

        // Scale down the bitmap if it's too large.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
            // Only the width is checked, and the aspect ratio is kept. A 1920x1080 frame with
            // targetWH 480 gets scale 0.25 and becomes 480x270. Narrower frames are returned
            // unscaled.
            if (width > targetWH) {
                float scale = (float) targetWH / width;
                width = Math.round(scale * width);
                height = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        return bitmap;
    }

    // 갤러리 썸네일
    public static void getLastThumbnailFromContentResolver(ContentResolver resolver, OnThumbnailListener listener) {

        // Cancelling the previous thread and removing message 0 keeps a slower, stale load from
        // delivering after this request.
        if (mLoadThumbnailThrad != null) mLoadThumbnailThrad.cancel(true);
        mHandler.removeMessages(0);

        // The UI listener is stored statically so the handler can reach it. The worker's own
        // listener only copies the result into the static fields and posts message 0.
        mOnThumbnailListenerForUi = listener;
        mLoadThumbnailThrad = new LoadThumbnailThrad(resolver, new OnThumbnailListener() {
            @Override
            public void onLastThumbnail(Uri uri, Bitmap bitmap) {
                mRetUri = uri;
                mRetBitmap = bitmap;
                mHandler.sendEmptyMessage(0);
            }
        });
        mLoadThumbnailThrad.start();
    }
    private static LoadThumbnailThrad mLoadThumbnailThrad;
    /**
     * Cleared by the handler after one delivery, so each request notifies at most once.
     */
    static OnThumbnailListener mOnThumbnailListenerForUi;
    static Uri mRetUri;
    static Bitmap mRetBitmap;
    /**
     * Created with the looper of the thread that first initializes this class, which is the thread
     * where the listener is called.
     */
    static final Handler mHandler = new ThumbnailHandler();

    /**
     * Worker that runs doInBackground and then onPostExecute on its own thread; media and bitmap
     * carry the result between the two steps.
     */
    private static class LoadThumbnailThrad extends Thread {
        private Media media;
        private Bitmap bitmap;
        private ContentResolver resolver;
        private OnThumbnailListener listener;
        /**
         * Set only through the synchronized cancel and read in the synchronized onPostExecute, so
         * cancelling and delivering cannot interleave.
         */
        private volatile boolean bCancel = false;

        public LoadThumbnailThrad(ContentResolver resolver, OnThumbnailListener listener) {
            this.resolver = resolver;
            this.listener = listener;
        }

        public synchronized void cancel(boolean bCancel) {
            this.bCancel = bCancel;
        }

        @Override
        public void run() {
            onPostExecute(doInBackground());
        }

        protected Void doInBackground(Void... params) {
            Media images = getLastImageThumbnail(resolver);
            Media videos = getLastVideoThumbnail(resolver);

            if (images == null && videos == null) return null;

            // Picks the more recent item by date taken. On a tie, or when no video exists, the
            // image wins.
            if (images != null && (videos == null || images.dateTaken >= videos.dateTaken)) {
                bitmap = Images.Thumbnails.getThumbnail(resolver, images.id, Images.Thumbnails.MINI_KIND, null);
                media = images;
            } else {
                bitmap = Video.Thumbnails.getThumbnail(resolver, videos.id, Video.Thumbnails.MINI_KIND, null);
                media = videos;
            }

            // Then rotate the thumbnail according to the orientation.
            if (bitmap != null) {
                // Videos always carry orientation 0, so only images are actually rotated.
                Bitmap rotated = rotateImage(bitmap, media.orientation);
                if (rotated != bitmap) bitmap.recycle();
                bitmap = rotated;
            }
            return null;
        }

        protected synchronized void onPostExecute(Void result) {
            // A cancelled load recycles its bitmap, since no one will receive it.
            if (bCancel == true) {
                if (bitmap != null) bitmap.recycle();
                bitmap = null;
            } else if (listener != null) {
                // The uri is null only when both queries found nothing, and then the bitmap is
                // null too.
                listener.onLastThumbnail(media != null ? media.uri : null, bitmap);
            }
        }
    }

    // Media 클래스 (Thumbnail 객체 정의)
    private static class Media {
        public final long id;
        public final int orientation;
        public final long dateTaken;
        public final Uri uri;

        public Media(long id, int orientation, long dateTaken, Uri uri) {
            this.id = id;
            this.orientation = orientation;
            this.dateTaken = dateTaken;
            this.uri = uri;
        }
    }

    // 최근 갤러리 이미지 썸네일
    private static Media getLastImageThumbnail(ContentResolver resolver) {
        Cursor cursor = null;
        Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
        Uri query = baseUri.buildUpon().appendQueryParameter("limit", "1").build();
        String[] projection = {Images.ImageColumns._ID, Images.ImageColumns.ORIENTATION, Images.ImageColumns.DATE_TAKEN};
        String selection = Images.ImageColumns.MIME_TYPE + " like 'image/%'";
        String order = Images.ImageColumns.DATE_TAKEN + " DESC," + Images.ImageColumns._ID + " DESC";
        try {
            cursor = resolver.query(query, projection, selection, null, order);
            if (cursor == null) return null;

            if (!cursor.moveToFirst()) return null;
            long id = cursor.getLong(0);
            int orientation = cursor.getInt(1);
            long dateTaken = cursor.getLong(2);
            Uri uri = ContentUris.withAppendedId(baseUri, id);
            return new Media(id, orientation, dateTaken, uri);
        } finally {
            // Closing in finally means the early returns do not leak the cursor.
            if (cursor != null) cursor.close();
        }
    }

    // 최근 갤러리 비디오 썸네일
    private static Media getLastVideoThumbnail(ContentResolver resolver) {
        Cursor cursor = null;
        Uri baseUri = Video.Media.EXTERNAL_CONTENT_URI;
        Uri query = baseUri.buildUpon().appendQueryParameter("limit", "1").build();
        String[] projection = {Video.VideoColumns._ID, Video.VideoColumns.DATA, Video.VideoColumns.DATE_TAKEN};
        String order = Video.VideoColumns.DATE_TAKEN + " DESC," + Video.VideoColumns._ID + " DESC";
        try {
            cursor = resolver.query(query, projection, null, null, order);
            if (cursor == null) return null;

            if (!cursor.moveToFirst()) return null;
            long id = cursor.getLong(0);
            int orientation = 0;
            long dateTaken = cursor.getLong(2);
            Uri uri = ContentUris.withAppendedId(baseUri, id);
            return new Media(id, orientation, dateTaken, uri);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Rotates about the centre, so a 90 or 270 degree turn swaps width and height; for example,
     * 1000x750 becomes 750x1000. A degree of 0, or a failed rotation, returns the input unchanged.
     * A successful rotation recycles the input, so callers must not reuse it.
     */
    private static Bitmap rotateImage(Bitmap bitmap, int degree) {
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree, bitmap.getWidth() * 0.5F, bitmap.getHeight() * 0.5F);
            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) bitmap.recycle();
                bitmap = rotated;
            } catch (Throwable t) {
                LogUtil.warn(TAG, "Failed to rotate thumbnail", t);
            }
        }
        return bitmap;
    }

    public interface OnThumbnailListener {
        void onLastThumbnail(Uri uri, Bitmap bitmap);
    }

    // Decodes a downsampled snapshot, rotated to portrait and scaled to the target height.
    public static Bitmap createSnapshotThumbnailBitmap(String path, int targetW, boolean isTarget16_9) {

        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);

        // get image size
        int width, height;
        int degree = 0;

        // Landscape sources have their dimensions swapped, so width and height describe the image
        // after the 90 degree turn to portrait.
        if (o.outWidth > o.outHeight) {
            // landscape
            width = o.outHeight;
            height = o.outWidth;
            degree = 90;
        } else {
            // portrait
            width = o.outWidth;
            height = o.outHeight;
            degree = 0;
        }

        int scale = 1;
        // The sample size comes from integer division of the portrait height by targetW, and odd
        // results are lowered by one. A 4000x3000 file with targetW 1000 gives 4000/1000 = 4 and
        // decodes at 1000x750, while a ratio of 3 would become 2.
        if (height > targetW) {
            float ratio = (height / targetW);
            if (ratio > 0) {
                ratio = Math.round(ratio);
                if (ratio % 2 != 0) ratio = ratio - 1;
                scale = (int) ratio;
            }
        }

        // RGB_565 uses two bytes per pixel and drops the alpha channel.
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        o.inJustDecodeBounds = false;
        o.inSampleSize = scale;
        o.inPurgeable = true;
        o.inDither = true;
        Bitmap bitmap = null;
        // An out-of-memory error during the full decode is logged and reported as null.
        try {
            bitmap = BitmapFactory.decodeFile(path, o);
        } catch (OutOfMemoryError e) {
            LogUtil.error(TAG, "createSnapshotThumbnailBitmap():OutOfMemoryError=" + e);
            return null;
        }
        if (bitmap == null) return null;

        // rotate bitmap
        Bitmap rotatedBitmap = rotateImage(bitmap, degree);
        // The rotated copy replaces the decoded one, which is recycled if a new bitmap was made.
        if (!bitmap.equals(rotatedBitmap)) {
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }

        // make snapshot thumbnail
        if (bitmap.getHeight() > targetW) {
            float scaled = (float) targetW / bitmap.getHeight();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scaled * bitmap.getWidth()), Math.round(scaled * bitmap.getHeight()), true);
            if (!bitmap.equals(scaledBitmap)) {
                bitmap.recycle();
                bitmap = scaledBitmap;
            }
        }
        return bitmap;
    }

    // Decodes a downsampled snapshot, rotated to portrait and scaled to the target width.
    public static Bitmap createSnapshotThumbnailBitmapPortrait(String path, int targetW, boolean bIsReverse) {
        // 이미지 크기 읽어 오기
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);

        // get image size
        int width, height;
        int degree = 0;
        if (o.outWidth > o.outHeight) {
            // landscape
            width = o.outHeight;
            height = o.outWidth;
            // In reverse mode a landscape source is turned 270 degrees instead of 90, the opposite
            // direction.
            if (bIsReverse) degree = 270;
            else degree = 90;
        } else {
            // portrait
            width = o.outWidth;
            height = o.outHeight;
            degree = 0;
        }

        int scale = 1;
        // Here the sample size comes from the portrait width: a 4000x3000 file with targetW 720
        // gives 3000/720 = 4 and decodes at 1000x750.
        if (width > targetW) {
            float ratio = (width / targetW);
            if (ratio > 0) {
                ratio = Math.round(ratio);
                if (ratio % 2 != 0) ratio = ratio - 1;
                scale = (int) ratio;
            }
        }
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        o.inJustDecodeBounds = false;
        o.inSampleSize = scale;
        o.inPurgeable = true;
        o.inDither = true;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, o);
        } catch (OutOfMemoryError e) {
            LogUtil.error(TAG, "createSnapshotThumbnailBitmap():OutOfMemoryError=" + e);
            return null;
        }
        if (bitmap == null) return null;

        // rotate bitmap
        Bitmap rotatedBitmap = rotateImage(bitmap, degree);
        if (!bitmap.equals(rotatedBitmap)) {
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }

        // make snapshot thumbnail
        if (bitmap.getWidth() > targetW) {
            float scaled = (float) targetW / bitmap.getWidth();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scaled * bitmap.getWidth()), Math.round(scaled * bitmap.getHeight()), true);
            if (!bitmap.equals(scaledBitmap)) {
                bitmap.recycle();
                bitmap = scaledBitmap;
            }
        }
        return bitmap;
    }
}
