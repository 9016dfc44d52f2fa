/*
 * Builds minimal JPEG byte arrays to check how Exif.getOrientation turns the orientation tag into
 * degrees. It then runs SaveSnapshotTask and reads back the file and the single media store row
 * the task leaves. The executor and the looper idle together make the task finish within the test:
 * the work runs at once, and the completion callback runs when the main looper is idled.
 */
package com.priralio.pluscamera.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.hardware.Camera;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.priralio.pluscamera.camera.Utils.OnSaveSnapshotTaskListener;
import com.priralio.pluscamera.camera.Utils.SaveSnapshotTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executor;

/**
 * A JPEG handed to the save task lands under DCIM/Camera and in the media store, with the
 * orientation its EXIF block gives.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraStorageTest {

    /** A JPEG with only an EXIF block whose orientation tag holds the given value. */
    static byte[] jpegWithOrientation(int value) {
        // The value is cast to one byte, so only its low 8 bits reach the array.
        return new byte[]{(byte) 0xFF, (byte) 0xD8,
                (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) value, 0, 0,
                0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xD9};
    }

    @Test
    public void exifOrientationTurnsIntoDegrees() {
        assertEquals(90, Exif.getOrientation(jpegWithOrientation(6)));
        assertEquals(180, Exif.getOrientation(jpegWithOrientation(3)));
        assertEquals(270, Exif.getOrientation(jpegWithOrientation(8)));
        // Arrays without the tag, even ones too short to hold a header, give 0 rather than
        // throwing.
        assertEquals(0, Exif.getOrientation(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        assertEquals(0, Exif.getOrientation(new byte[]{1, 2, 3}));
    }

    @Test
    public void snapshotIsWrittenAndAddedToTheMediaStore() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Camera.Parameters parameters = Camera.open().getParameters();
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local but must still hand back the path.
        final String[] saved = new String[1];
        byte[] jpeg = jpegWithOrientation(6);

        new SaveSnapshotTask(context, jpeg, null, parameters.getPictureSize(), new OnSaveSnapshotTaskListener() {
            @Override
            public void onSaveSnapshotCompleted(String path) {
                saved[0] = path;
            }

            @Override
            public void onSaveSnapshotCompleted(String path, int degree) {
            }
        }).executeOnExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs the task on the calling thread, so the background work is done when
                // executeOnExecutor returns.
                command.run();
            }
        });
        // AsyncTask delivers its result on the main thread; idling the main looper runs that step,
        // which is where saved[0] gets set.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNotNull(saved[0]);
        Cursor row = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION,
                        MediaStore.Images.ImageColumns.MIME_TYPE}, null, null, null);
        // The query has no selection, so a count of 1 means the save made exactly one image row.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // The media store's row holds the picture, in the camera folder.
        File file = new File(row.getString(0));
        assertEquals("Camera", file.getParentFile().getName());
        // The file holds the given bytes unchanged; its orientation column is the 90 degrees that
        // tag value 6 maps to.
        assertArrayEquals(jpeg, Files.readAllBytes(file.toPath()));
        assertEquals(90, row.getInt(1));
        assertEquals("image/jpeg", row.getString(2));
        row.close();
    }
}
