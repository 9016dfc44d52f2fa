/*
 * Downloads a URL with HttpURLConnection into a byte array, using 20-second connect and read
 * timeouts, and reports the percentage read to an ImageManager.ProgressListener. DownloadListener
 * narrows ProgressListener to two callbacks. It forwards progress as it is and turns a
 * RESULT_ERROR result into a DownloadError, while any other result is ignored.
 */
package com.priralio.pluscamera.obrara.views;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image's bytes over HTTP, reporting the percentage read.
 */
public class ImageDownloader {

    /**
     * A listener for ImageDownloadView that only cares about progress and failure.
     */
    public interface DownloadListener extends ImageManager.ProgressListener {
        void onProgress(int byteLoaded);

        void onFailure(String failedUrl, DownloadError fatalException);

        @Override
        default void onImageProgress(int progress) {
            onProgress(progress);
        }

        @Override
        default void onImageResult(String result, ImageManager.ImageRequest request) {
            if (ImageManager.RESULT_ERROR.equals(result)) {
                onFailure(request.url, new DownloadError(request.url));
            }
        }
    }

    public static class DownloadError extends Exception {
        public DownloadError(String url) {
            super("Download failed: " + url);
        }
    }

    /**
     * Returns the whole body, or throws when the server answers anything but 200.
     */
    public static byte[] download(String url, ImageManager.ProgressListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // The length is -1 when the server sends none. The buffer then starts at 8192 bytes
            // and no progress is reported.
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 8192);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                if (listener != null && length > 0) {
                    // The long arithmetic keeps bodies over about 21 MB from overflowing. Example:
                    // 40960 of 81920 bytes gives 50.
                    listener.onImageProgress((int) (out.size() * 100L / length));
                }
            }
            in.close();
            return out.toByteArray();
        } finally {
            // The connection is released on success, on a non-200 answer and on a read failure.
            connection.disconnect();
        }
    }
}
