/*
 * Robolectric tests of the two ways into the photo editor, with native graphics so bitmaps hold
 * real pixels. One places a generated 320×240 photo in the camera's storage folder and the media
 * store, opens it from the gallery's detail view, rotates it and saves it. The other takes a
 * picture with the camera through PhotoModuleTest's helpers, rotates it from the preview dialog,
 * and finds the saved file by comparing the folder's listings before and after Save. rotate() is
 * shared by both: it follows the rotate screen that the host just started and brings its result
 * back.
 */
package com.priralio.pluscamera.obrara.activities;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.click;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.find;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.next;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.returnTo;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.save;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;

import com.android.providers.media.MediaStoreProvider;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.camera.photo.PhotoModuleTest;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The editor as users enter it: from the gallery's detail view, and from the preview of a photo just taken. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorEntryTest {

    /** Rotates the shared bitmap in the rotate screen that the last tap on host started. */
    private static void rotate(Activity host) throws Exception {
        // Picks up the rotate screen that the host's last click started; this fails if that click
        // started nothing.
        RotateImageActivity rotate = next(host, RotateImageActivity.class);
        // One press of Rotate turns a quarter turn, which swaps width and height.
        click(rotate, "Rotate");
        click(rotate, "Done");
        // Returns the rotate screen's result to the host.
        returnTo(host, rotate);
    }

    @Test
    public void editsAPhotoChosenInTheGallery() throws Exception {
        EditorSupport support = new EditorSupport();
        // This test does not call prepareDevice, so the media store provider is registered here.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File photo = support.photo("chosen.jpg");
        new File(Storage.DIRECTORY).mkdirs();
        File chosen = new File(Storage.DIRECTORY, "chosen.jpg");
        // renameTo returns false if the move fails, which stops the test before the gallery opens.
        assertTrue(photo.renameTo(chosen));
        // Adding the file to the media store is what makes the gallery list it.
        MediaStoreProvider.add(support.app, chosen, System.currentTimeMillis());

        GalleryActivity gallery = EditorSupport.open(GalleryActivity.class, new Intent(support.app, GalleryActivity.class));
        View decor = gallery.getWindow().getDecorView();
        // The gallery loads its rows asynchronously, so the row is polled for before it is
        // clicked.
        waitFor(() -> find(decor, "rowItemClick") != null);
        find(decor, "rowItemClick").performClick();
        waitFor(() -> find(decor, "btnFooterDetailEdit") != null);
        click(gallery, "btnFooterDetailEdit");
        ImagePreviewActivity preview = next(gallery, ImagePreviewActivity.class);
        // The editor hands its bitmap through BitmapCache; the test waits until loading ends and
        // the bitmap is present.
        waitFor(() -> !EditorSupport.loading(preview) && BitmapCache.getInstance().getBitmap() != null);
        // The generated photo is 320 wide and 240 high, so a quarter turn gives the width 240
        // checked after saving.
        assertEquals(320, BitmapCache.getInstance().getBitmap().getWidth());

        click(preview, "camera_preview_rotate");
        rotate(preview);
        assertEquals(240, save(preview).getWidth());
    }

    @Test
    public void editsAPhotoJustTaken() throws Exception {
        // The instance is not kept; only its construction is needed before the camera opens.
        new EditorSupport();
        PhotoModuleTest.prepareDevice();
        CameraActivity camera = PhotoModuleTest.openFromHome(CameraActivity.PHOTO_MODULE_INDEX);
        // The same steps as PhotoModuleTest.preview, with fixed waits of 20 rounds (2 s) before
        // and after the surface appears.
        PhotoModuleTest.pump(camera, 20);
        ((TextureView) camera.findViewById(R.id.surface_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        PhotoModuleTest.pump(camera, 20);
        PhotoModuleTest.pressShutter(camera);
        // The picture's preview fragment is tagged "preview"; this waits up to 50 rounds for it.
        for (int i = 0; i < 50 && camera.getFragmentManager().findFragmentByTag("preview") == null; i++) {
            PhotoModuleTest.pump(camera, 1);
        }
        DialogFragment preview = (DialogFragment) camera.getFragmentManager().findFragmentByTag("preview");
        View dialog = preview.getDialog().getWindow().getDecorView();
        // The captured bitmap before rotation, kept to compare sides after the quarter turn.
        Bitmap taken = BitmapCache.getInstance().getBitmap();

        find(dialog, "camera_preview_rotate").performClick();
        rotate(camera);
        // After the turn the cached bitmap's width equals the original height.
        assertEquals(taken.getHeight(), BitmapCache.getInstance().getBitmap().getWidth());
        // The folder is taken from the next image path's parent. Listing it before Save lets the
        // new file be found by difference.
        File folder = new File(ImageStorage.getInstance(camera).nextImagePath()).getParentFile();
        List<String> before = Arrays.asList(folder.list());
        find(dialog, "camera_preview_save").performClick();
        File saved = null;
        // No pump runs between the click and this listing, so the file must already be written
        // when performClick returns. If several names are new, the last one found is kept.
        for (String name : folder.list()) {
            if (!before.contains(name)) saved = new File(folder, name);
        }
        // The saved file keeps the rotation: its width is the taken picture's height.
        assertEquals(taken.getHeight(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // A preview asked for without a picture's path closes again, with the photo still cached.
        CameraPreviewDialog.newInstance(false, null, false, false, null, null).show(camera.getFragmentManager(), "no path");
        // A preview created with no picture path closes itself within these ten rounds.
        PhotoModuleTest.pump(camera, 10);
        assertNull(camera.getFragmentManager().findFragmentByTag("no path"));
        // Leaving the camera lets its device go.
        new android.app.Instrumentation().callActivityOnPause(camera);
    }
}
