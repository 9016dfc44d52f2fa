/*
 * Decodes a batch of image paths on the shared TaskExecutor pool and delivers the result to the
 * listener on the main thread. Paths are read one by one, in order, with BitmapLoader.loadBitmap;
 * a failure leaves null at that index.
 */
package com.obrara.imageframework.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * 이미지 파일들을 작업 스레드에서 읽고 결과를 메인 스레드로 전달
 */
public class ImageLoader {
    public static final int STATUS_FAILED = -1;

    public interface LoadListener {
        void onProgress(int status);

        void onLoaded(String requestKey, LoadResult result);
    }

    /** 읽은 Bitmap들 (읽지 못한 항목은 null) */
    public static class LoadResult {
        public Bitmap[] bitmaps;
    }

    /**
     * Bound to the main looper, so both callbacks run on the UI thread whatever thread called
     * load.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** paths를 긴 변 maxSize로 읽어 listener에 전달 */
    public static void load(final String requestKey, final String[] paths, final int maxSize,
            final LoadListener listener) {
        com.obrara.imageframework.util.task.TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final LoadResult result = new LoadResult();
                result.bitmaps = new Bitmap[paths.length];
                boolean failed = false;
                for (int i = 0; i < paths.length; i++) {
                    try {
                        result.bitmaps[i] = BitmapLoader.loadBitmap(paths[i], maxSize, Bitmap.Config.ARGB_8888);
                    } catch (IOException e) {
                        // Only IOException is caught here, and the loop goes on with the next
                        // path.
                        failed = true;
                    }
                }
                final boolean anyFailed = failed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When any path failed, onProgress(STATUS_FAILED) comes once, before
                        // onLoaded; onLoaded is called in either case.
                        if (anyFailed) {
                            listener.onProgress(STATUS_FAILED);
                        }
                        listener.onLoaded(requestKey, result);
                    }
                });
            }
        });
    }
}
