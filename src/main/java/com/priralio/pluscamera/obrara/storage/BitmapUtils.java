/*
 * Downloads a URL into a local file while reporting percent progress, and offers bitmap helpers
 * for JPEG encoding, mirroring, reading image bounds and building a half-size bitmap from a pixel
 * canvas. downloadBitmap opens the connection and both streams, then hands them to copyStream,
 * which writes 8 KB chunks and notifies the listener. closeQuietly releases each stream in the
 * finally block, so cleanup runs whether the copy succeeds or fails.
 */
package com.priralio.pluscamera.obrara.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.obrara.util.DebugLog;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.ImageOrientation;
import com.obrara.multimedia.canvas.PixelCanvas;
import com.obrara.multimedia.util.ImageSize;
import com.priralio.pluscamera.request.base.ProgressListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * This is class of bitmap utils
 *
 */
public class BitmapUtils {

    public static boolean downloadBitmap(String url, final String file, final ProgressListener listener) {

        Logger.getInstance().debug("BitmapUtils", "Request image download : " + url);
        HttpURLConnection urlConnection = null;
        BufferedInputStream reader = null;
        OutputStream saver = null;
        try {
            final URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setConnectTimeout(20000);
            reader = new BufferedInputStream(urlConnection.getInputStream(), 8192); // 8 KB
            // Passing false truncates any existing file at this path rather than appending to it.
            saver = new FileOutputStream(new File(file), false);
            copyStream(reader, saver, urlConnection, listener);
            saver.flush();
            // True is returned only after the whole body has been copied and flushed; the finally
            // block still closes both streams and disconnects before the method returns.
            return true;
        } catch (final FileNotFoundException e) {
            Logger.getInstance().error("BitmapUtils", "Could not save Bitmap to: " + file, e);
        } catch (final EOFException e) {
            Logger.getInstance().error("BitmapUtils", "End of file: " + file, e);
        } catch (final IOException e) {
            Logger.getInstance().error("BitmapUtils", "Could not read Bitmap from: " + file, e);
        } catch (final Exception e) {
            Logger.getInstance().error("BitmapUtils", "Could not download Bitmap from: " + url, e);
        } finally {
            closeQuietly(reader);
            closeQuietly(saver);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Every caught failure ends here with false, and any partly written file is left on disk.
        return false;
    }

    /**
     * A failure to close is logged rather than thrown, so the finally block in downloadBitmap goes
     * on to close the other stream and disconnect.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                Logger.getInstance().error("BitmapUtils", "Could not close stream", e);
            }
        }
    }

    private static void copyStream(final InputStream is, final OutputStream os, final URLConnection conn,
            final ProgressListener listener) throws IOException {
        // getContentLength is -1 when the server sends no length, and no progress is reported in
        // that case.
        final int contentLength = conn.getContentLength();
        final byte[] bytes = new byte[8192]; // 8 KB
        int read = 0;
        int count = 0;
        while ((read = is.read(bytes)) > 0) {
            os.write(bytes, 0, read);
            // Write progress to listener
            count += read;
            if (listener != null && contentLength > 0) {
                // The percentage is computed in float and then truncated, e.g. 4096 of 8192 bytes
                // gives 50 and 8191 of 8192 gives 99.
                listener.onProgress((int) (((float) count / contentLength) * 100F));
            }
        }
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the boolean result of compress is not checked.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mOutputStream);
        return mOutputStream.toByteArray();
    }

    // Mirrors the bitmap: vertically for +/-90 degrees, horizontally otherwise
    public static Bitmap mirrorBitmap(Bitmap origin, int rotate_degree) {
        int a_width = origin.getWidth();
        int a_height = origin.getHeight();
        Bitmap b_temp = Bitmap.createBitmap(a_width, a_height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b_temp);

        Matrix matrix_x = new Matrix();
        if(rotate_degree == 90 || rotate_degree == -90 ){
            // Scaling y by -1 maps row y to -y, and the translation by the height brings it back
            // into view, so row 0 lands at the bottom edge.
            matrix_x.preScale(1, -1);
            matrix_x.postTranslate(0, b_temp.getHeight());
        }else{
            matrix_x.preScale(-1, 1);
            matrix_x.postTranslate(b_temp.getWidth(), 0);
        }

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(origin, matrix_x, paint);
        // The source bitmap is recycled here, so callers must not use origin after this call.
        origin.recycle();
        return b_temp;
    }

    public static BitmapFactory.Options decodeBounds(final String file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the size and type fields of options are filled and no
        // pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        return options;
    }

    public static Bitmap toBitmap(ImageSize size, PixelCanvas canvas) {
        Bitmap image = null;
        int height = size.height;
        int width = size.width;
        try {
            image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // canvas.pixels must hold at least width * height ARGB ints laid out row by row with a
            // stride of width.
            image.setPixels(canvas.pixels, 0, width, 0, 0, width, height);
            // Integer division halves each side with truncation, so a 1081-pixel width becomes
            // 540.
            Bitmap scale = ImageOrientation.resize(image, width / 2, height / 2);
            // resize may return the same object; the full-size bitmap is recycled only when a
            // distinct scaled copy exists.
            if(image != scale) {
                image.recycle();
                image = null;
            }
            DebugLog.log("scale size : " + scale.getWidth() + ", " + scale.getHeight() + ", "
                    + (scale.getWidth() * scale.getHeight() * 4) / 1024 + "bytes");
            return scale;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception, this returns null if creation failed or the full-size bitmap was
        // already recycled, and otherwise the full-size bitmap.
        return image;
    }
}
