package com.priralio.pluscamera.story.setting.person;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.story.gallery.ThumbnailView;
import com.priralio.pluscamera.story.utils.CircleBitmapDrawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the pictures of the person screens on one background thread and hands each to the view
 * still showing that face: round for the person lists, square for a person's pictures.
 */
public class FaceThumbnailAdapter {
    /** Longest side a thumbnail is decoded to. */
    static final int SIZE = 256;

    private static FaceThumbnailAdapter instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One face on its way to a view. The view's tag tells whether it still shows that face.
     */
    static class ViewHolder {
        final FaceInfo face;
        final ThumbnailView imageView;

        ViewHolder(FaceInfo face, ThumbnailView imageView) {
            this.face = face;
            this.imageView = imageView;
        }
    }

    public static synchronized FaceThumbnailAdapter getInstance() {
        if (instance == null) {
            instance = new FaceThumbnailAdapter();
        }
        return instance;
    }

    public void loadThumbnail(final FaceInfo face, ThumbnailView view, int position, final boolean circle) {
        view.setTag(face);
        if (face == null || face.path == null) {
            return;
        }
        final ViewHolder holder = new ViewHolder(face, view);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(face);
                if (bitmap != null) {
                    handler.post(circle ? new ThumbnailLoadRunnable(holder, new CircleBitmapDrawable(bitmap))
                            : new BitmapSetRunnable(holder, bitmap));
                }
            }
        });
    }

    /**
     * The picture scaled down to about SIZE and turned upright, or null when it cannot be read.
     */
    static Bitmap decode(FaceInfo face) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(face.path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= SIZE && options.outHeight / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(face.path, options);
        int degrees = 0;
        try {
            degrees = face.orientation == null ? 0 : Integer.parseInt(face.orientation);
        } catch (NumberFormatException e) {
            degrees = 0;
        }
        if (bitmap != null && degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
