/*
 * Writes raw bytes into a "gif" folder under the app's external Pictures directory, and decodes
 * image files downscaled toward a requested size. saveToGifDir returns the written file's full
 * path, or null if opening, writing or closing failed. decodeSampledBitmap decodes twice: a
 * bounds-only pass feeds calculateInSampleSize, then a real decode uses that sample factor and the
 * caller's pixel config.
 */
package com.obrara.imageframework.burstshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BurstShotFileUtils {
    private static String TAG = "BurstShotUtils";
	
	public static String saveToGifDir(Context context, String fileName, byte[] data) {		
        File myExFile = null;
        File gifDir = null;
        String exFileFullPath = null;
        BufferedOutputStream bos = null;

        myExFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        
        String gifSubDirName = "gif";
        gifDir = new File(myExFile + File.separator + gifSubDirName);
        exFileFullPath = myExFile + File.separator + gifSubDirName + File.separator + fileName;

        // mkdir creates only the final "gif" level and its result is ignored; if the folder still
        // can't be made, opening the file throws and the catch below returns null.
        if (!gifDir.exists()) {
        	gifDir.mkdir();
        }
                
        try {
            File file = new File(exFileFullPath);

            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(data);
        } catch (IOException e) {
        	// Null tells the caller nothing usable was written.
        	exFileFullPath = null;
            Log.e(TAG, "IOException in savedata", e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException exc) {
                    // Closing flushes the buffered bytes, so a close failure can mean a partial
                    // file and is also reported as null.
                    exFileFullPath = null;
                    Log.e(TAG, "IOException in savedata", exc);
                }
            }
        }

		return exFileFullPath;
	}
	
	public static Bitmap decodeSampledBitmap(String filePath, int reqSize, Bitmap.Config inPreferredConfig) throws IOException {
        if (!new File(filePath).exists()) {
            throw new FileNotFoundException();
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, which is
        // all calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = BurstShotFileUtils.calculateInSampleSize(options, reqSize);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = inPreferredConfig;

        return BitmapFactory.decodeFile(filePath, options);
    }
	
	/**
	 * Takes the smaller of the two rounded-up side ratios, and only when a side exceeds reqSize.
	 * Example: 2500x1200 with reqSize 1000 gives ceil(1.2)=2 and ceil(2.5)=3, so 2, decoding about
	 * 1250x600. With 1200x800 the ratios are 2 and 1, so 1 and no downscale. BitmapFactory may
	 * round the factor down to a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        int heightRatio = 0;
        int widthRatio = 0;

        if (height > reqSize || width > reqSize) {
            heightRatio = (int) Math.ceil((float)height / (float)reqSize);
            widthRatio = (int) Math.ceil((float)width / (float)reqSize);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;

    }
}
