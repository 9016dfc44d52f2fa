package com.priralio.pluscamera.ui.gallery2.imageloader;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.util.WeakHashMap;

/**
 * Decodes bitmaps on behalf of loader threads and can stop the decode a thread is doing, so that
 * the thread can be joined without waiting for a slow decode.
 */
public class ImageDecoder {
    private static ImageDecoder instance;
    private final WeakHashMap<Thread, BitmapFactory.Options> decoding = new WeakHashMap<Thread, BitmapFactory.Options>();

    public static synchronized ImageDecoder getInstance() {
        if (instance == null) {
            instance = new ImageDecoder();
        }
        return instance;
    }

    /**
     * Decodes on the calling thread; cancelDecode from another thread ends it early.
     */
    public Bitmap decode(FileDescriptor fd, BitmapFactory.Options options) {
        Thread thread = Thread.currentThread();
        synchronized (decoding) {
            decoding.put(thread, options);
        }
        try {
            return BitmapFactory.decodeFileDescriptor(fd, null, options);
        } finally {
            synchronized (decoding) {
                decoding.remove(thread);
            }
        }
    }

    /**
     * Stops the thread's own decode and the media store thumbnail requests it made; those are
     * grouped by the id of the thread that made them.
     */
    @SuppressWarnings("deprecation")
    public void cancelDecode(Thread thread, ContentResolver cr) {
        BitmapFactory.Options options;
        synchronized (decoding) {
            options = decoding.get(thread);
        }
        if (options != null) {
            options.requestCancelDecode();
        }
        MediaStore.Images.Thumbnails.cancelThumbnailRequest(cr, -1, thread.getId());
        MediaStore.Video.Thumbnails.cancelThumbnailRequest(cr, -1, thread.getId());
    }
}
