/*
 * Renders one source image into a black canvas of a given size, scaled to fit, centred and rotated
 * by its stored orientation, then saves it under its frame number in a "gif" folder in external
 * Pictures. The canvas bitmap, matrix and rects are static and reused across calls while the size
 * stays the same, so calls share that state and must not overlap. Returns the saved path, or null
 * when loading or saving throws IOException.
 */
package com.obrara.imageframework.burstshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Environment;

import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.imageframework.util.ImageOrientation;

import java.io.File;
import java.io.IOException;

class ContShootingFrameSaver {
	public static final String TAG = "ContShooting";

	/**
	 * Scratch geometry shared by every call; each call overwrites it before use.
	 */
	private static RectF srcRect = new RectF();
    private static RectF dstRect = new RectF();
    private static Matrix transform = new Matrix();
    private static Bitmap frameBitmap;
    private static Canvas frameCanvas;
    /**
     * Filtering smooths the bitmap when the matrix scales it.
     */
    private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public static String saveFrame(Context context, Point point, String srcPath, int fNumber) {
        Bitmap srcBitmap = null;

        // point.x is the canvas width and point.y its height.
        int canvasSideLength = point.x;
        int canvasHeight = point.y;

        try {
            // The source is loaded at the larger canvas side.
            srcBitmap = BitmapLoader.loadBitmap(srcPath, canvasSideLength > canvasHeight ? canvasSideLength: canvasHeight,
                            Bitmap.Config.ARGB_8888);

            // The canvas bitmap is reused unless the requested size differs, in which case a new
            // one replaces it.
            if (frameBitmap == null || frameCanvas == null || frameBitmap.getWidth() != canvasSideLength
                            || frameBitmap.getHeight() != canvasHeight) {
                frameBitmap = Bitmap.createBitmap(canvasSideLength, canvasHeight, Bitmap.Config.ARGB_8888);
                frameCanvas = new Canvas(frameBitmap);
            }

            srcRect.set(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            dstRect.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());

            // Reset drops the previous call's rotation and scale from the shared matrix.
            transform.reset();
            transform.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

            try {
                // If reading the orientation throws, the empty catch skips the rotation and the
                // frame is drawn upright.
                int orient = ImageOrientation.getOrientation(srcPath);
                if (orient != 0) {
                    // Rotating about the canvas centre keeps the centred image centred.
                    transform.postRotate(orient, frameBitmap.getWidth() / 2, frameBitmap.getHeight() / 2);
                }

                // Brings negative angles into range, e.g. -90 becomes 270.
                int degree = orient;
                if (degree < 0) {
                    degree += 360;
                } else if (degree > 360) {
                    degree -= 360;
                }

                // A quarter turn swaps the fitted image's sides, so a further uniform scale about
                // the centre is applied. Example: an 800x600 source on an 800x600 canvas fits at
                // 800x600 and turns to 600x800; the ratios are equal, so the else branch scales by
                // 600/800 = 0.75, giving 450x600.
                if (degree == 90 || degree == 270) {
                    float widthRatio = (float) frameBitmap.getWidth() / srcBitmap.getWidth();
                    float heightRatio = (float) frameBitmap.getHeight() / srcBitmap.getHeight();

                    if (heightRatio > widthRatio) {
                        transform.postScale((float) srcBitmap.getWidth() / srcBitmap.getHeight(),
                                        (float) srcBitmap.getWidth() / srcBitmap.getHeight(), frameBitmap.getWidth() / 2,
                                        frameBitmap.getHeight() / 2);
                    } else {
                        transform.postScale((float) srcBitmap.getHeight() / srcBitmap.getWidth(),
                                        (float) srcBitmap.getHeight() / srcBitmap.getWidth(), frameBitmap.getWidth() / 2,
                                        frameBitmap.getHeight() / 2);
                    }
                }

            } catch (IOException e) {
            }

            // Black fills the margins the centred fit leaves.
            frameCanvas.drawColor(Color.BLACK);
            frameCanvas.drawBitmap(srcBitmap, transform, paint);
            String gifSubDirName = "gif";

            String myExFilePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator
                            + gifSubDirName;

            File myExFile = new File(myExFilePath);
            if (!myExFile.exists()) {
                // mkdirs also creates missing parent folders.
                myExFile.mkdirs();
            }

            // The frame number alone is passed as the file name; the returned path comes from
            // BitmapSaver.
            String savePath = BitmapSaver.save(frameBitmap, myExFilePath + File.separator + fNumber);

            return savePath;
        } catch (IOException e) {
            return null;
        }
    }
}
