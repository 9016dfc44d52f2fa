package com.priralio.pluscamera.story.loader;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.FileDescriptor;

/**
 * What the gallery loaders share: decoding a thumbnail file and waking a loader thread that waits
 * on a decode or on the media store's thumbnail maker.
 */
public class ImageLoaderHelper {
    private static ImageLoaderHelper instance;

    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    /**
     * Cancels the media store thumbnails the thread waits for and interrupts it.
     */
    public void interruptLoader(Thread thread, ContentResolver resolver) {
        MediaStore.Images.Thumbnails.cancelThumbnailRequest(resolver, -1, thread.getId());
        MediaStore.Video.Thumbnails.cancelThumbnailRequest(resolver, -1, thread.getId());
        thread.interrupt();
    }

    /**
     * Null when the file is not an image.
     */
    public Bitmap decodeFileDescriptor(FileDescriptor fd, BitmapFactory.Options options) {
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
