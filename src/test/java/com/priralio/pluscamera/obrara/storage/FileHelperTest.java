/*
 * Exercises FileHelper's folder deletion, file copy and object storage in a folder under the app's
 * cache. It then checks that ExifUtils.copyExif carries the orientation tag over only when its
 * last flag is true. The first test ends by removing the folder that the second test creates
 * again, so the two do not depend on the order they run in.
 */
package com.priralio.pluscamera.obrara.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Deleting a folder's contents or the folder, copying, storing objects, and what EXIF copying
 * carries over.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {
    /**
     * Shared by both tests; it may not exist when a test starts, so each test creates the folders
     * it needs.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "files");

    @Test
    public void deletesCopiesAndStores() throws Exception {
        File file = new File(dir, "sub/a.txt");
        // Creates the 'sub' folder so the first write has a folder to go into.
        file.getParentFile().mkdirs();
        FileHelper.writeFile(null, "abc".getBytes(), file.getPath());
        // With false, only the contents are deleted: the folder stays but is empty, and even the
        // 'sub' subfolder is gone.
        FileHelper.delete(dir, false);
        assertTrue(dir.exists());
        assertEquals(0, dir.list().length);

        // 'sub' was removed above, so the successful copy below depends on this write creating the
        // file again.
        FileHelper.writeFile(null, "abc".getBytes(), file.getPath());
        assertTrue(FileHelper.copyFile(file.getPath(), new File(dir, "b.txt").getPath()));
        // 'abc' is three bytes, so a full copy is three bytes long.
        assertEquals(3, new File(dir, "b.txt").length());
        // A missing source gives false rather than an exception.
        assertFalse(FileHelper.copyFile(new File(dir, "missing").getPath(), new File(dir, "c.txt").getPath()));

        String path = new File(dir, "list").getPath();
        assertTrue(FileHelper.writeObject(new ArrayList<String>(Arrays.asList("x", "y")), path));
        // After the round trip through the file, the list reads back equal to what was written,
        // element by element.
        assertEquals(Arrays.asList("x", "y"), FileHelper.readObject(path));

        // With true, the folder itself is removed as well.
        FileHelper.delete(dir, true);
        assertFalse(dir.exists());
    }

    @Test
    public void copiesOrientationOnlyWhenAsked() throws Exception {
        dir.mkdirs();
        File[] files = {new File(dir, "src.jpg"), new File(dir, "dst1.jpg"), new File(dir, "dst2.jpg")};
        for (File f : files) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file must be a real JPEG so that ExifInterface can read and rewrite its
                // tags.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ExifInterface src = new ExifInterface(files[0].getPath());
        src.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        src.setAttribute(ExifInterface.TAG_MAKE, "Maker");
        src.saveAttributes();

        // Fresh readers pick up the tags saved above; the two calls differ only in their last
        // flag.
        ExifUtils.copyExif(null, new ExifInterface(files[0].getPath()), new ExifInterface(files[1].getPath()), 0L, true);
        ExifUtils.copyExif(null, new ExifInterface(files[0].getPath()), new ExifInterface(files[2].getPath()), 0L, false);
        ExifInterface copied = new ExifInterface(files[1].getPath());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, copied.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertEquals("Maker", copied.getAttribute(ExifInterface.TAG_MAKE));
        // The source never set a date-time, yet the copy carries one.
        assertNotNull(copied.getAttribute(ExifInterface.TAG_DATETIME));
        // 0 is the fallback when the tag is absent, so the orientation was not carried over to
        // this file.
        assertEquals(0, new ExifInterface(files[2].getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }
}
