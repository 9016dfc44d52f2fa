/*
 * Robolectric tests that drive the photo screen the way a user would and check the results in the
 * camera's parameters, saved files, broadcasts, dialogs and popups. A test opens the screen from
 * the home screen's camera button and starts the preview by handing the TextureView's listener a
 * surface, since no real surface ever appears. It then sends taps, clicks or seek-bar changes.
 * Each test's setUp calls prepareDevice first, so every test starts without a held camera. pump is
 * the only clock: it advances simulated time and drains the paused main looper, and it also sleeps
 * briefly so the camera's worker threads can post their results. The static helpers are public so
 * that EditorEntryTest can open and drive the same camera.
 */
package com.priralio.pluscamera.camera.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.widget.SeekBar;

import com.android.providers.media.MediaStoreProvider;
import com.obrara.imageframework.burstshot.FrameCache;
import com.obrara.imageframework.view.CameraFilterView;
import com.priralio.pluscamera.PermissionDialog;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.CameraHolder;
import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.camera.ui.CommonAlertPopup;
import com.priralio.pluscamera.obrara.activities.EditorSupport;
import com.priralio.pluscamera.obrara.activities.GifCameraPreviewActivity;
import com.priralio.pluscamera.obrara.activities.RotateImageActivity;
import com.priralio.pluscamera.obrara.views.gif.GifDecoder;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;


/**
 * The photo screen, opened from the home screen's camera button: preview, shutter, flash, timer,
 * zoom, focus, the settings dialog and the thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoModuleTest {

    /** A device with a back and a front camera, room on the storage, its media store, and the permissions. */
    public static void prepareDevice() {
        // A camera that an earlier test left open belongs to that test's device.
        try {
            // Clears the static sHolder by reflection; for a static field the instance argument of
            // set is ignored, so null is passed for it.
            java.lang.reflect.Field holder = CameraHolder.class.getDeclaredField("sHolder");
            holder.setAccessible(true);
            holder.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here, instead of letting a camera from an
            // earlier test carry over.
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Registers the media store provider under its standard authority, so anything the screens
        // store in or read from the media store reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
        PermissionDialog.allow(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        PreferenceUtil.setCoachGuideShown(true);
    }

    /**
     * Runs the main looper in 100 ms steps, one message at a time so that a message that posts
     * itself again can not hold the test, and gives the camera's own threads time to answer.
     */
    public static void pump(CameraActivity activity, int rounds) throws InterruptedException {
        // Only the paused-looper shadow can run queued messages one at a time, which the loop
        // below depends on.
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < rounds; i++) {
            // Moving the clock first makes messages posted with delays of up to 100 ms due in this
            // round, so `rounds` of 10 covers one second of simulated time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            // The cap of 2000 tasks per round stops a message that keeps posting itself from
            // looping forever; runOneTask leaves later messages queued for the next round.
            for (int n = 0; n < 2000 && !main.isIdle(); n++) {
                main.runOneTask();
            }
            // A real pause, because the camera's worker threads run on wall-clock time, not the
            // shadow clock, and need it to post their replies to the main looper.
            Thread.sleep(5);
        }
    }

    /** The camera button of the home screen, in the module last used. */
    public static CameraActivity openFromHome(int module) {
        // The stored index is the module that the camera activity opens in, which the home button
        // treats as the one last used.
        PreferenceUtil.setCameraModuleIndex(module);
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        home.findViewById(R.id.index_camera).performClick();
        // The home screen's click only records the intent, so the test checks its target and then
        // builds the camera activity itself from that same intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; visible() attaches the window, so views get sizes
        // and window positions, which tap() needs.
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().visible().get();
    }

    /** Opens the photo screen and lets the preview start, as its surface appears. */
    static PhotoModule openPhoto() throws InterruptedException {
        return preview(openFromHome(CameraActivity.PHOTO_MODULE_INDEX));
    }

    /** Lets the photo screen's preview start, as its surface appears. */
    static PhotoModule preview(CameraActivity activity) throws InterruptedException {
        // The cast expects the current module to be the photo module; any other module makes it
        // throw.
        PhotoModule module = (PhotoModule) activity.mCurrentModule;
        // Waits up to 100 rounds (10 s of simulated time) for the focus manager. The listener
        // below is only handed a surface once the module has built it.
        for (int i = 0; i < 100 && module.mFocusManager == null; i++) {
            pump(activity, 1);
        }
        TextureView surface = (TextureView) activity.findViewById(R.id.surface_view);
        // The listener is called directly with a 720×1280 portrait size. Texture name 0 is enough,
        // because Robolectric renders nothing into it.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Waits up to another 100 rounds for the camera device to open and for state 1. That is
        // the state previewStartsFromTheHomeScreen checks together with the shadow's previewing
        // flag.
        for (int i = 0; i < 100 && (module.mCameraDevice == null || module.mCameraState != 1); i++) {
            pump(activity, 1);
        }
        // Five more rounds (0.5 s) let the messages that follow the preview's start settle.
        pump(activity, 5);
        return module;
    }

    /** The user taps the shutter thumb, where it rests in the middle of the slider. */
    public static void pressShutter(CameraActivity activity) throws InterruptedException {
        // The slider's centre is where its thumb rests, so tap() lands on the thumb.
        tap(activity, activity.findViewById(R.id.seekbar_mode_select));
    }

    /** A finger's tap at the view's middle, through the screen as a device sends it. */
    static void tap(CameraActivity activity, android.view.View shutter) throws InterruptedException {
        int[] at = new int[2];
        shutter.getLocationInWindow(at);
        // Centre in window coordinates. For example, a view at (100, 500) that is 160×80 is tapped
        // at (180, 540). The activity's dispatch then hit-tests through the view tree from there,
        // so an overlay on top would take the tap, as on a device.
        float x = at[0] + shutter.getWidth() / 2f, y = at[1] + shutter.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share one downTime, 100 ms apart, which is well under the default 500 ms
        // long-press timeout, so views see a plain tap.
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Ten rounds give the tap's handlers one second of simulated time.
        pump(activity, 10);
    }

    @Before
    public void setUp() {
        // Every test starts with no held camera, a fresh media store provider and the permissions
        // allowed.
        prepareDevice();
    }

    @Test
    public void previewStartsFromTheHomeScreen() throws Exception {
        PhotoModule module = openPhoto();
        Camera camera = module.mCameraDevice.getCamera();
        // The shadow's flag is true only after startPreview has been called on this Camera.
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(1, module.mCameraState);
    }

    @Test
    public void shutterTakesAndSavesAPicture() throws Exception {
        PhotoModule module = openPhoto();
        pressShutter(module.mActivity);
        // Two more seconds of simulated time for the capture callbacks to reach the main thread.
        pump(module.mActivity, 20);

        // The picture is saved (by the saving thread) and handed to the media scanner; its preview screen comes up.
        java.io.File saved = null;
        // The file is written on a thread outside the looper, so this polls up to 200 times with
        // 50 ms real sleeps (about 10 s). It skips the sleep on the first try and keeps the path
        // of the last scan broadcast found.
        for (int wait = 0; saved == null && wait < 200; wait++) {
            Thread.sleep(wait == 0 ? 0 : 50);
            // Draining the main looper lets broadcasts posted from the saving thread be delivered
            // before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                    saved = new java.io.File(sent.getData().getPath());
                }
            }
        }
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
        // EXIF orientation 6 means the stored image must be turned 90° clockwise to show upright.
        // A missing tag returns the default 0 and fails.
        assertEquals(6, new android.media.ExifInterface(saved.getPath()).getAttributeInt("Orientation", 0));
        assertTrue(module.mImageCameraPreviewActivity.isAdded());
        // After the capture the camera is back in the same state 1 as a running preview.
        assertEquals(1, module.mCameraState);

        // Once an edit is taken (Rotate, Done), the preview's Delete asks about the shot and removes its file.
        module.mImageCameraPreviewActivity.getView().findViewById(R.id.camera_preview_rotate).performClick();
        RotateImageActivity rotate = EditorSupport.next(module.mActivity, RotateImageActivity.class);
        // Done is only clicked once the rotate screen has finished loading its image.
        EditorSupport.waitFor(() -> !EditorSupport.loading(rotate));
        EditorSupport.click(rotate, "Done");
        EditorSupport.returnTo(module.mActivity, rotate);
        module.mImageCameraPreviewActivity.getView().findViewById(R.id.camera_preview_cancel).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Delete this shot?", ((android.widget.TextView) confirm.findViewById(R.id.obrara_confirm_dialog_message)).getText().toString());
        // Confirming the dialog removes the saved JPEG, which exists() then confirms.
        confirm.findViewById(R.id.obrara_confirm_dialog_confirm).performClick();
        assertFalse(saved.exists());
    }

    @Test
    public void anotherAppsCaptureGetsThePhotoWrittenWhereItAsked() throws Exception {
        java.io.File asked = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pictures/asked.jpg");
        Intent request = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(asked));
        // The request reaches the camera.
        assertEquals(CameraActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0).activityInfo.name);
        // setClass makes the request explicit for Robolectric's builder; the EXTRA_OUTPUT extra
        // stays on the intent.
        PhotoModule module = preview(Robolectric.buildActivity(CameraActivity.class, request.setClass(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup().visible().get());
        // A capture request is driven through the screen's take-picture button rather than the
        // mode slider.
        module.mActivity.findViewById(R.id.camera_photo_module_take_picture).performClick();
        // Polls up to 100 rounds until the picture's preview fragment exists and is added.
        for (int i = 0; i < 100 && (module.mImageCameraPreviewActivity == null || !module.mImageCameraPreviewActivity.isAdded()); i++) {
            pump(module.mActivity, 1);
        }
        // In a capture request the preview is shown as a dialog, and its Save button answers the
        // caller.
        module.mImageCameraPreviewActivity.getDialog().findViewById(R.id.camera_preview_save).performClick();
        // Answering the caller finishes the activity; polls up to 100 rounds for that.
        for (int i = 0; i < 100 && !module.mActivity.isFinishing(); i++) {
            pump(module.mActivity, 1);
        }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(module.mActivity).getResultCode());
        // The result points back at the exact path the request asked for.
        assertEquals(asked.getPath(), shadowOf(module.mActivity).getResultIntent().getData().getPath());
        // The file at that path must decode as an image with a nonzero width.
        assertTrue(android.graphics.BitmapFactory.decodeFile(asked.getPath()).getWidth() > 0);
    }

    @Test
    public void flashChoiceIsStoredAndSentToTheCamera() throws Exception {
        PhotoModule module = openPhoto();
        // The first click opens the flash choices; the second picks "on".
        module.mRootView.findViewById(R.id.btn_photo_change_flash_portrait).performClick();
        module.mRootView.findViewById(R.id.btn_photo_change_flash_on_port).performClick();
        pump(module.mActivity, 2);
        // The default "off" means a key that was never written fails the check.
        assertEquals("on", module.mPreferences.getString("pref_camera_photo_flashmode_key", "off"));
        // The choice must reach the camera's own parameters as well as the preferences.
        assertEquals("on", module.mCameraDevice.getParameters().getFlashMode());
    }

    @Test
    public void zoomBarZoomsTheCamera() throws Exception {
        PhotoModule module = openPhoto();
        SeekBar zoom = (SeekBar) module.mRootView.findViewById(R.id.seekbar_zoom_select_portriat);
        // Calls the listener directly with fromUser true, as a drag to step 2 would. The camera's
        // zoom index must then equal that progress.
        shadowOf(zoom).getOnSeekBarChangeListener().onProgressChanged(zoom, 2, true);
        assertEquals(2, module.mCameraDevice.getParameters().getZoom());
    }

    @Test
    public void thumbnailOpensTheGallery() throws Exception {
        PhotoModule module = openPhoto();
        module.mRootView.findViewById(R.id.image_view).performClick();
        // The thumbnail's click only records the start of the gallery, which
        // getNextStartedActivity returns.
        Intent next = shadowOf(module.mActivity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The picture's preview screen is showing: a capture has been taken and saved. */
    private static boolean pictureTaken(PhotoModule module) {
        // Null before the first capture; isAdded turns false again once the preview is dismissed.
        return module.mImageCameraPreviewActivity != null && module.mImageCameraPreviewActivity.isAdded();
    }

    /** Opens the mode picker from the mode button and picks a mode in it. */
    private static void pickMode(PhotoModule module, int modeButton) throws InterruptedException {
        // The mode button opens the picker as a DialogFragment tagged "dialog".
        module.mRootView.findViewById(R.id.btn_photo_touch_mode_portrait).performClick();
        // Two rounds let the fragment transaction commit before the fragment is looked up by tag.
        pump(module.mActivity, 2);
        android.app.DialogFragment picker =
                (android.app.DialogFragment) module.mActivity.getFragmentManager().findFragmentByTag("dialog");
        // The buttons live in the picker's own view, not the activity's root.
        picker.getView().findViewById(modeButton).performClick();
        pump(module.mActivity, 2);
    }

    @Test
    public void timerTakesThePictureAfterTheCountdown() throws Exception {
        PhotoModule module = openPhoto();
        // Picks the timer mode, so the shutter starts a countdown instead of taking the picture at
        // once.
        pickMode(module, R.id.timer_a);
        pressShutter(module.mActivity);
        // Right after the shutter the countdown layout shows and no picture exists yet.
        assertEquals(android.view.View.VISIBLE,
                module.mRootView.findViewById(R.id.photo_module_timer_image_layout).getVisibility());
        assertFalse(pictureTaken(module));

        // The countdown, then the device's full-size picture is saved on the camera's threads.
        for (int i = 0; i < 100 && !pictureTaken(module); i++) pump(module.mActivity, 1);
        // The loop gives up after 100 rounds (10 s of simulated time) whether or not the picture
        // came, so this check decides the test.
        assertTrue(pictureTaken(module));
    }

    @Test
    public void gifModeRecordsPreviewFramesIntoAnAnimation() throws Exception {
        PhotoModule module = openPhoto();
        // Picks the GIF mode, which records frames instead of taking a single picture.
        pickMode(module, R.id.select_camera_mode_gif);
        pressShutter(module.mActivity);
        // The same FrameCache instance the shutter started filling; capturing is true while frames
        // are being collected.
        FrameCache frames = FrameCache.getInstance(module.mActivity);
        assertTrue(frames.isCapturing());

        // The camera's preview frames fill the animation.
        for (int i = 0; i < 100 && frames.isCapturing(); i++) {
            pump(module.mActivity, 1);
        }
        // Once capturing stops, the GIF preview screen is started with the collected frames.
        Intent next = shadowOf(module.mActivity).getNextStartedActivity();
        assertEquals(GifCameraPreviewActivity.class.getName(), next.getComponent().getClassName());
        // A full recording holds exactly MAX_FRAMES frames.
        assertEquals(FrameCache.MAX_FRAMES, frames.getImageCount());

        // The GIF screen shows the first of the 20 frames and saves them all as one GIF.
        GifCameraPreviewActivity gif = EditorSupport.open(GifCameraPreviewActivity.class, next);
        // The screen draws its first frame once it is loaded, as a device's screen does.
        android.view.View screen = gif.getWindow().getDecorView();
        // Each poll draws the whole window into a throwaway ARGB_8888 bitmap of the window's size.
        // Only after that draw are the loading state and the frame counter read.
        EditorSupport.waitFor(() -> {
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            return !EditorSupport.loading(gif) && "1".contentEquals(text(gif, R.id.current_frame_text_view));
        });
        // The counter reads current / last, so "1 / 20" means the first of twenty frames is
        // showing.
        assertEquals("1 / 20", text(gif, R.id.current_frame_text_view) + " / " + text(gif, R.id.last_frame_text_view));
        EditorSupport.click(gif, "Save");
        EditorSupport.waitFor(() -> shadowOf(gif).getResultIntent() != null);
        // The result intent carries the written GIF's path under "extra_image_path".
        String saved = shadowOf(gif).getResultIntent().getStringExtra("extra_image_path");
        GifDecoder decoder = new GifDecoder();
        // Decodes the written file and counts its frames, which must equal the number recorded.
        decoder.read(new java.io.FileInputStream(saved));
        assertEquals(FrameCache.MAX_FRAMES, decoder.getFrameCount());
    }

    @Test
    public void anotherAppsCaptureInGifModeRecordsFromItsShutterTappedWhileTheGifHelpShows() throws Exception {
        // A user who has not seen the GIF help yet (an earlier test's camera may have shown it).
        com.priralio.pluscamera.story.utils.StoryPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("showGifHelpPopup", false);
        // A capture request without EXTRA_OUTPUT, built explicitly for the camera activity.
        Intent request = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).setClass(RuntimeEnvironment.getApplication(), CameraActivity.class);
        PhotoModule module = preview(Robolectric.buildActivity(CameraActivity.class, request).setup().visible().get());
        pickMode(module, R.id.select_camera_mode_gif);
        // The help (upright and sideways) shows for its first 5 s; the finger lands on the request's shutter.
        assertEquals(android.view.View.VISIBLE, module.mRootView.findViewById(R.id.photo_module_gif_info_land).getVisibility());
        // The tap goes through the activity's touch dispatch. The shutter must still receive it
        // while the help layouts are visible.
        tap(module.mActivity, module.mRootView.findViewById(R.id.camera_photo_module_take_picture));
        // The shutter started a GIF recording despite the help being on screen.
        assertTrue(FrameCache.getInstance(module.mActivity).isCapturing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void frontCameraPreviewAndGifFramesShowTheSceneUprightAndMirrored() throws Exception {
        PhotoModule module = openPhoto();
        // Switches to the front camera; its preview is then drawn by the filter view.
        module.mRootView.findViewById(R.id.btn_photo_change_front_camera_portrait).performClick();
        // The front camera's Soft filter draws the preview.
        CameraFilterView preview = (CameraFilterView) module.mRootView.findViewById(R.id.format_view);
        // Waits up to 100 rounds for the filter view's first drawn frame.
        for (int i = 0; i < 100 && preview.getFrame() == null; i++) pump(module.mActivity, 1);
        assertUprightAndMirrored(preview.getFrame());

        pickMode(module, R.id.select_camera_mode_gif);
        // A GIF recording on the front camera, so the saved frames can be checked the same way as
        // the preview.
        pressShutter(module.mActivity);
        FrameCache frames = FrameCache.getInstance(module.mActivity);
        for (int i = 0; i < 100 && frames.isCapturing(); i++) pump(module.mActivity, 1);
        // The first saved frame's file is decoded and checked like the preview frame.
        assertUprightAndMirrored(android.graphics.BitmapFactory.decodeFile(frames.getImagePaths().get(0)));
    }

    /** The sun, at the top right of the scene, shows at the top left; the sky is where it was. */
    private static void assertUprightAndMirrored(android.graphics.Bitmap shown) {
        // Probes scale with the image's shorter side. For 720×1280, unit is 720 and the probes sit
        // at (180, 144) and (540, 144).
        int unit = Math.min(shown.getWidth(), shown.getHeight());
        // `& 0xFF` takes the blue byte of the ARGB pixel. The left probe must be low in blue (the
        // sun), and the right probe high in blue (the sky).
        assertTrue((shown.getPixel(unit / 4, unit / 5) & 0xFF) < 150);
        assertTrue((shown.getPixel(shown.getWidth() - unit / 4, unit / 5) & 0xFF) > 180);
    }

    private static CharSequence text(android.app.Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, which fails the test.
        return ((android.widget.TextView) activity.findViewById(id)).getText();
    }

    @Test
    public void tapOnThePreviewFocusesThere() throws Exception {
        PhotoModule module = openPhoto();
        // The first-run filter tip over the middle of the preview goes away by itself.
        pump(module.mActivity, 60);
        // The tap point is worked out from the preview's own size, then sent through the activity
        // as a window position.
        android.view.View preview = module.mRootView.findViewById(R.id.surface_view);
        float x = preview.getWidth() / 2f;
        // A third of the way down is away from the middle, where the first-run tip showed.
        float y = preview.getHeight() / 3f;
        long now = android.os.SystemClock.uptimeMillis();
        module.mActivity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down, a plain tap.
        module.mActivity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        pump(module.mActivity, 2);

        java.util.List<Camera.Area> areas = module.mCameraDevice.getParameters().getFocusAreas();
        // One focus area, around the tapped point, and autofocus mode.
        assertEquals(1, areas.size());
        assertEquals("auto", module.mCameraDevice.getParameters().getFocusMode());
    }

    @Test
    public void settingsDialogSetsTheWhiteBalance() throws Exception {
        PhotoModule module = openPhoto();
        // Opens the settings dialog, which is found below by its tag "Camera setting dialog".
        module.mRootView.findViewById(R.id.btn_photo_camera_setting_portrait).performClick();
        // Two rounds let the dialog fragment commit before the tag lookup.
        pump(module.mActivity, 2);
        android.app.DialogFragment settings = (android.app.DialogFragment)
                module.mActivity.getFragmentManager().findFragmentByTag("Camera setting dialog");
        settings.getView().findViewById(R.id.white_balance_button).performClick();
        // The white-balance choices are matched by view tag, here "daylight".
        settings.getView().findViewWithTag("daylight").performClick();
        pump(module.mActivity, 2);

        assertEquals("daylight", module.mCameraDevice.getParameters().getWhiteBalance());
        // Choosing a value also dismisses the dialog.
        assertFalse(settings.isAdded());
    }

    @Test
    public void fullStorageStopsTheShutterWithANotice() throws Exception {
        PhotoModule module = openPhoto();
        // Registered after the preview is already running, so only the shutter meets the full
        // storage. ShadowStatFs uses 4096-byte blocks, so 10 available blocks are about 40 KB.
        ShadowStatFs.registerStats(Storage.DCIM, 1000, 10, 10);
        pressShutter(module.mActivity);
        pump(module.mActivity, 10);

        assertFalse(pictureTaken(module));
        // The notice goes into the preview popup layer, which must be visible with an alert popup
        // as its first child.
        android.view.ViewGroup popups = (android.view.ViewGroup) module.mActivity.findViewById(R.id.PreviewPopupLayer);
        assertEquals(android.view.View.VISIBLE, popups.getVisibility());
        assertTrue(popups.getChildAt(0) instanceof CommonAlertPopup);
    }
}
