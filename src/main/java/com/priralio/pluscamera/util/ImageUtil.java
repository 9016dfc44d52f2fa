/*
 * Decodes, samples, rotates and mirrors Android bitmaps for thumbnails and captured JPEGs. The
 * thumbnail loaders first decode bounds only to learn the image size and pick an inSampleSize from
 * it. They then decode for real and rotate the result by the EXIF orientation that
 * getExifOrientation reads. rotateBitmap and rotateThumbnail hand back their input when no
 * rotation happens, so callers compare the two objects before recycling, while
 * rotateAndRecycleBitmap and mirrorBitmap recycle the bitmap passed in once the new one is built.
 * Other helpers read the EXIF date, delete MediaStore rows by file path and load a story item by
 * id through a content resolver.
 */
package com.priralio.pluscamera.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil
{
    /**
     * Decodes a file downsampled toward scaleWidth x scaleHeight and rotated by its EXIF
     * orientation; returns null when the file cannot be decoded.
     */
    public static final Bitmap getThumbnail(String imageFilePath, int scaleWidth, int scaleHeight)
    {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight; the returned
        // bitmap is null and is replaced by the real decode below.
        bitmap = BitmapFactory.decodeFile(imageFilePath, options);
        int degrees = getExifOrientation(imageFilePath);

        // The side further from its target drives the sample size. Example: a 4000x3000 image with
        // a 400x300 target gives a height gap of 2700 and a width gap of 3600, so scaleByHeight is
        // false and the width decides.
        Boolean scaleByHeight = Math.abs(options.outHeight - scaleHeight) >= Math.abs(options.outWidth - scaleWidth);
        // Only images of at least 8192 pixels are sampled; smaller ones decode at full size.
        if (options.outHeight * options.outWidth * 2 >= 16384)
        {
            // Sample by the largest power of 2 not exceeding the size ratio
            double sampleSize = scaleByHeight ? options.outHeight / scaleHeight : options.outWidth / scaleWidth;
            // Continuing the example, 4000 / 400 = 10 by integer division, log2(10) is about 3.32
            // and floors to 3, so inSampleSize is 8 and the bitmap decodes at 500x375.
            options.inSampleSize = (int) Math.pow(2.0d, Math.floor(Math.log(sampleSize) / Math.log(2.0d)));
        }
        options.inJustDecodeBounds = false;
        // Gives the decoder a 16 KB scratch buffer.
        options.inTempStorage = new byte[16 * 1024];
        bitmap = BitmapFactory.decodeFile(imageFilePath, options);

        if ((degrees != 0) && (bitmap != null))
        {
            bitmap = ImageUtil.rotateBitmap(bitmap, degrees);
        }

        return bitmap;
    }

    /**
     * Loads an image from a local path or web URL through the content resolver, sampled so that
     * its width after rotation lands near maxPixel, then turned by the EXIF orientation; an empty
     * path returns null.
     */
    public static final Bitmap getThumbnail(Context context, String imagePath, int maxPixel) throws IOException,
            FileNotFoundException
    {
        String uriPrefixedPath;
        InputStream in = null;
        LogUtil.verbose("ImageUtil", "getThumbnail():path=" + imagePath);

        if (TextUtils.isEmpty(imagePath))
        {
            return null;
        }

        if (!UrlUtils.isWebUrl(imagePath))
        {
            // Local paths get the prefix from UrlUtils, so the same Uri.parse and openInputStream
            // handling below serves both kinds of input.
            uriPrefixedPath = UrlUtils.addFilePrefix(imagePath);
        }
        else
        {
            uriPrefixedPath = imagePath;
        }

        Uri imageUri = Uri.parse(uriPrefixedPath);
        BitmapFactory.Options options = null;
        try
        {
            in = context.getContentResolver().openInputStream(imageUri);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only decode consumes this stream, which is why a second stream is opened
            // below for the real decode.
            BitmapFactory.decodeStream(in, null, options);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                in = null;
            }
        }

        Bitmap result = null;
        try
        {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            float scaleSize = options.outWidth;
            String filePath = uriPrefixedPath.substring("file://".length());
            int degree = getExifOrientation(filePath);
            // A 90 or 270 degree turn swaps the axes, so the source height becomes the final width
            // and drives the sampling.
            if (degree == 90 || degree == 270)
            {
                scaleSize = options.outHeight;
            }

            // Integer ratio of the chosen side to maxPixel; for example, 4000 / 1000 gives 4. A
            // ratio below 1 truncates to 0, which BitmapFactory treats as 1, so small images
            // decode at full size.
            decodeOptions.inSampleSize = (int) (scaleSize / maxPixel);
            in = context.getContentResolver().openInputStream(imageUri);
            result = BitmapFactory.decodeStream(in, null, decodeOptions);
            if (result != null)
            {
                Bitmap rotated = ImageUtil.rotateBitmap(result, degree);
                // rotateBitmap returns the same object for degree 0 or on OutOfMemoryError, so the
                // original is recycled only when a distinct rotated copy exists.
                if (rotated != null && result != rotated)
                {
                    result.recycle();
                    result = rotated;
                }
            }
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                in = null;
            }
        }
        return result;
    }

    /**
     * Rotates about the bitmap centre into a new bitmap sized to the rotated bounds. A degree of
     * 0, a null source or an OutOfMemoryError returns source itself and leaves it for the caller
     * to manage.
     */
    public synchronized static Bitmap rotateBitmap(Bitmap source, int degree)
    {
        Bitmap rotated = source;
        if (degree != 0 && source != null)
        {
            try
            {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree, (float) source.getWidth() / 2, (float) source.getHeight() / 2);
                rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            catch (OutOfMemoryError ex)
            {
                LogUtil.error("ImageUtil", "getRotatedBitmap():OutOfMemoryError=" + ex);
            }
        }
        return rotated;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. An unreadable file, a missing tag
     * or any other tag value, such as a flipped orientation, returns 0.
     */
    public synchronized static int getExifOrientation(String filepath)
    {
        int degree = 0;
        ExifInterface exif = null;

        try
        {
            exif = new ExifInterface(filepath);
        }
        catch (IOException ex)
        {
            LogUtil.error("ImageUtil", "cannot read exif");
            ex.printStackTrace();
        }

        if (exif != null)
        {
            // We only recognize a subset of orientation tag values
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1)
            {
                switch (orientation)
                {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        break;
                }
            }
        }

        return degree;
    }

    /**
     * Returns the raw EXIF TAG_DATETIME string, or null when the file's EXIF cannot be read or the
     * tag is absent.
     */
    public synchronized static String getExifDateTime(String filepath)
    {
        String result = null;
        ExifInterface exif = null;

        try
        {
            exif = new ExifInterface(filepath);
        }
        catch (IOException ex)
        {
            LogUtil.error("ImageUtil", "cannot read exif");
            ex.printStackTrace();
        }

        if (exif != null)
        {
            result = exif.getAttribute(ExifInterface.TAG_DATETIME);
        }

        return result;
    }

    /** delete database data from android. */
    public static int removeDatabaseImage(ContentResolver cr, String filePath, int type)
    {
        int count = 0;
        // Type 0 selects the external images table; any other value selects the external video
        // table.
        Uri storageUri = type == 0 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Matches rows whose _data column equals filePath exactly, passed as a selection argument.
        // The count returned is the number of rows deleted, or 0 if none matched.
        String where = "_data = ?";

        // delete image database with specified image file path
        count = cr.delete(storageUri, where, new String[] { filePath });
        LogUtil.verbose("ImageUtil", "removeDatabaseImage count : " + count);
        return count;
    }

    /**
     * Rotate image and recycle image
     * 
     * @param bitmap
     *            image before rotation(Recycled after the rotation)
     * @param degree
     *            rotation degree
     * @return rotated image
     */
    public static Bitmap rotateAndRecycleBitmap(Bitmap bitmap, int degree)
    {
        Bitmap afterBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // postRotate turns about the origin, and createBitmap with this matrix shifts the result
        // back to start at 0,0. At 90 degrees, for example, a 1920x1080 input yields a 1080x1920
        // output.
        matrix.postRotate(degree);
        afterBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        if (null != bitmap)
        {
            bitmap.recycle();
            bitmap = null;
        }

        // The compressed output is not used
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        afterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOut);

        return afterBitmap;
    }

    /**
     * Rotate image and recycle image
     * 
     * @param data
     *            image data before rotation
     * @param degree
     *            rotation degree
     * @return rotated image byte data
     */
    public static byte[] rotateJpegBytes(byte[] data, int degree)
    {
        byte[] byteData = null; // return value

        // Returns null when the bytes do not decode as an image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null)
        {
            Bitmap afterBitmap = rotateAndRecycleBitmap(bitmap, degree);
            if (afterBitmap != null)
            {
                if (null != bitmap)
                {
                    bitmap.recycle();
                }
                bitmap = null;

                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                // The returned bytes are re-encoded from the rotated pixels at JPEG quality 100.
                afterBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOut);
                if (afterBitmap != null)
                {
                    afterBitmap.recycle();
                }
                afterBitmap = null;
                byteData = byteOut.toByteArray();
            }
        }
        return byteData;
    }

    /**
     * Mirror bitmap and recycle original bitmap
     * 
     * @param bitmap
     *            image before mirror(Recycled after the mirror)
     * @param degree
     *            mirror degree
     * @return mirrored image
     */
    public static Bitmap mirrorBitmap(Bitmap bitmap, int degree)
    {
        // The mirror is drawn into a new ARGB_8888 bitmap with the input's width and height.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Matrix matrix = new Matrix();

        // Degrees of 90 or -90 flip top to bottom and every other value flips left to right. The
        // translate moves the flipped image back into view: on a 100-wide bitmap, x=10 scales to
        // -10 and then moves to 90.
        if ((degree == 90) || (degree == -90))
        {
            matrix.preScale(1, -1);
            matrix.postTranslate(0, newBitmap.getHeight());
        }
        else
        {
            matrix.preScale(-1, 1);
            matrix.postTranslate(newBitmap.getWidth(), 0);
        }

        canvas.drawBitmap(bitmap, matrix, null);
        bitmap.recycle();

        return newBitmap;
    }

    /**
     * Builds an RGB_565 thumbnail from JPEG bytes, with its longer side sampled down toward
     * maxDimension and then rotated by degree; returns null when decoding fails or runs out of
     * memory.
     */
    public static Bitmap createSnapshotThumbnail(byte[] jpegBuffer, int maxDimension, int degree)
    {
        Bitmap thumbnail = null;

        // Get attributes of bitmap with inJustDecodeBounds
        BitmapFactory.Options optionsJustBounds = new BitmapFactory.Options();
        optionsJustBounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegBuffer.length, optionsJustBounds);

        int bitmapWidth = optionsJustBounds.outWidth;
        int bitmapHeight = optionsJustBounds.outHeight;

        // Arrange landscape, portrait
        if (bitmapWidth > bitmapHeight)
        {
            // After the swap, bitmapHeight holds the longer side, so landscape and portrait images
            // are sampled alike.
            bitmapWidth = optionsJustBounds.outHeight;
            bitmapHeight = optionsJustBounds.outWidth;
        }

        // Get scale size
        if (bitmapHeight > maxDimension)
        {
            // Integer ratio of the longer side to the maximum dimension
            final float snapshotThumbnailScale = bitmapHeight / maxDimension;
            // Example: a 4000-pixel long side with maxDimension 512 gives 7 by integer division,
            // and 7 is odd, so the sample size becomes 6. A ratio of 1 becomes 0, which the
            // decoder treats as 1.
            if (snapshotThumbnailScale > 0.f)
            {
                // Use an even sample size
                float roundedScale = Math.round(snapshotThumbnailScale);
                optionsJustBounds.inSampleSize = (int) ((roundedScale % 2 == 0) ? roundedScale : roundedScale - 1);
            }
        }

        // Decode bitmap
        optionsJustBounds.inPreferredConfig = Bitmap.Config.RGB_565;
        // Reuses the bounds options for the real decode, now with the sample size and 16-bit
        // RGB_565 pixels, half the memory of ARGB_8888.
        optionsJustBounds.inJustDecodeBounds = false;
        optionsJustBounds.inPurgeable = true;
        optionsJustBounds.inDither = true;
        try
        {
            thumbnail = BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegBuffer.length, optionsJustBounds);
            if (thumbnail == null)
            {
                return null;
            }
        }
        catch (OutOfMemoryError ex)
        {
            LogUtil.error("ImageUtil", "createSnapshotThumbnailBitmap():OutOfMemoryError=" + ex);
            return null;
        }

        // Rotate bitmap
        final Bitmap orientedThumbnail = rotateThumbnail(thumbnail, degree);
        if (!thumbnail.equals(orientedThumbnail))
        {
            // rotateThumbnail created new bitmap. Recycle unused thumbnail
            thumbnail.recycle();
            thumbnail = orientedThumbnail;
        }
        return thumbnail;
    }

    /**
     * Rotates about the centre and recycles the input when a new bitmap results. Degree 0 returns
     * the input untouched, and any Throwable is logged and returns the input unrotated.
     */
    private static Bitmap rotateThumbnail(Bitmap thumbnail, int degree)
    {
        Bitmap rotatedThumbnail = thumbnail;
        if (degree != 0)
        {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree, thumbnail.getWidth() * 0.5f, thumbnail.getHeight() * 0.5f);
            try
            {
                rotatedThumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(),
                        matrix, true);
                if (rotatedThumbnail != thumbnail)
                {
                    thumbnail.recycle();
                }
            }
            catch (Throwable ex)
            {
                LogUtil.warn("ImageUtil", "Failed to rotate thumbnail", ex);
            }
        }
        return rotatedThumbnail;
    }

    /**
     * Opens a read-only descriptor on the story item's content URI built from id and decodes it
     * through ImageDecoder with RGB_565 options; returns null when the resolver cannot find the
     * file.
     */
    public static Bitmap getThumbnailById(ContentResolver resolver, long id)
    {
        ParcelFileDescriptor pfd = null;
        Uri uri = null;
        Bitmap result = null;
        BitmapFactory.Options opt = null;

        uri = ContentUris.withAppendedId(StoryContract.ItemEntry.CONTENT_URI, id);
        try
        {
            pfd = resolver.openFileDescriptor(uri, "r");
            opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inJustDecodeBounds = false;
            opt.inPurgeable = true;
            opt.inDither = true;
            result = ImageDecoder.getInstance().decode(pfd.getFileDescriptor(), opt);
        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
        }
        finally
        {
            // The descriptor is closed whether or not decoding succeeded.
            if (pfd != null)
            {
                try
                {
                    pfd.close();
                }
                catch (IOException e2)
                {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }
}
