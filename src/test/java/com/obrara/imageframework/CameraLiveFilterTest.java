package com.obrara.imageframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.view.CameraFilterView;
import com.priralio.pluscamera.DeviceCamera;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.camera.photo.PhotoModule;
import com.priralio.pluscamera.camera.photo.PhotoModuleTest;
import com.priralio.pluscamera.story.utils.StoryPreferences;

import java.awt.image.BufferedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The live dilation filter as the camera screen runs it on its preview frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraLiveFilterTest {

    /** The photo screen from the home screen, with the filter of this title picked in its list. */
    private static CameraActivity cameraWithFilter(String title) throws Exception {
        PhotoModuleTest.prepareDevice();
        CameraActivity camera = PhotoModuleTest.openFromHome(CameraActivity.PHOTO_MODULE_INDEX);
        PhotoModuleTest.pump(camera, 20);
        ((TextureView) camera.findViewById(R.id.surface_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        PhotoModuleTest.pump(camera, 20);
        // The camera looks at the dark with one bright point in the middle, neutral in colour.
        for (int i = 0; i < 100 && (DeviceCamera.lastOpened() == null || !DeviceCamera.lastOpened().isPreviewing()); i++) {
            PhotoModuleTest.pump(camera, 1);
        }
        DeviceCamera device = DeviceCamera.lastOpened();
        Camera.Size size = Camera.open(0).getParameters().getPreviewSize();
        BufferedImage point = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        point.setRGB(size.width / 2, size.height / 2, 0xFFFFFF);
        device.lookAt(point);
        camera.findViewById(R.id.btn_filter).performClick();
        PhotoModuleTest.pump(camera, 2);
        AdapterView<?> filters = (AdapterView<?>) camera.findViewById(R.id.photo_module_filter_list_portrait);
        int index = 0;
        while (!title.equals(((FilterData) filters.getAdapter().getItem(index)).mTitle)) index++;
        filters.performItemClick(null, index, filters.getAdapter().getItemId(index));
        PhotoModuleTest.pump(camera, 2);
        return camera;
    }

    @Test
    public void warmTappedInTheStripWhileTheFilterHelpShowsGivesAWarmShotTheSameWayUpAsAPlainOne() throws Exception {
        PhotoModuleTest.prepareDevice();
        // A user who has not seen the filter help yet (an earlier test's camera may have shown it).
        StoryPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("FilterHelpPopup", false);
        CameraActivity camera = PhotoModuleTest.openFromHome(CameraActivity.PHOTO_MODULE_INDEX);
        PhotoModuleTest.pump(camera, 20);
        ((TextureView) camera.findViewById(R.id.surface_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        for (int i = 0; i < 100 && camera.findViewById(R.id.photo_module_filter_info).getVisibility() != View.VISIBLE; i++) {
            PhotoModuleTest.pump(camera, 1);
        }
        camera.findViewById(R.id.btn_filter).performClick();
        PhotoModuleTest.pump(camera, 2);
        // The help (upright and sideways) still shows; the finger lands on Warm's tile in the strip.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.photo_module_filter_info_landscape).getVisibility());
        ViewGroup strip = (ViewGroup) camera.findViewById(R.id.photo_module_filter_list_portrait);
        View warm = strip.getChildAt(2);
        assertEquals("Warm", ((TextView) warm.findViewById(R.id.FilterName)).getText().toString());
        int[] at = new int[2];
        warm.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + warm.getWidth() / 2f, at[1] + warm.getHeight() / 2f, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + warm.getWidth() / 2f, at[1] + warm.getHeight() / 2f, 0));
        // The strip takes a tap once no second one follows.
        PhotoModuleTest.pump(camera, 5);
        PhotoModuleTest.pressShutter(camera);
        String saved = null;
        for (int i = 0; i < 100 && saved == null; i++) {
            PhotoModuleTest.pump(camera, 1);
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) saved = sent.getData().getPath();
            }
        }
        // The scene (sky, sun, a person) is about as red as blue on the whole (160 and 154 on average); warmed, red leads by far.
        BufferedImage shot = javax.imageio.ImageIO.read(new java.io.File(saved));
        long redOverBlue = 0;
        for (int y = 0; y < shot.getHeight(); y++)
            for (int x = 0; x < shot.getWidth(); x++)
                redOverBlue += (shot.getRGB(x, y) >> 16 & 0xFF) - (shot.getRGB(x, y) & 0xFF);
        assertTrue(redOverBlue / (shot.getWidth() * shot.getHeight()) > 20);
        // The camera is mounted at 90 degrees; a plain shot is saved with that orientation.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(saved).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        new android.app.Instrumentation().callActivityOnPause(camera);
    }

    @Test
    public void dilationPickedInTheCameraSpreadsABrightPointOfThePreview() throws Exception {
        CameraActivity camera = cameraWithFilter("Dilation");

        CameraFilterView view = (CameraFilterView) camera.findViewById(R.id.format_view);
        for (int i = 0; i < 50 && view.getFrame() == null; i++) PhotoModuleTest.pump(camera, 1);

        Bitmap frame = view.getFrame();
        int bright = 0;
        for (int y = 0; y < frame.getHeight(); y++)
            for (int x = 0; x < frame.getWidth(); x++)
                if (Color.red(frame.getPixel(x, y)) > 200) bright++;
        // The filter list's dilation has radius 2: the point becomes a 5 x 5 square.
        assertEquals(25, bright);
        // Leaving the camera lets its device go.
        new android.app.Instrumentation().callActivityOnPause(camera);
    }
}
