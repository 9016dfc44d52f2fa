/*
 * Runs the real CameraActivity video module on a 360 by 640 dp xhdpi screen, with device setup and
 * stepping borrowed from PhotoModuleTest. openVideo opens the screen from home and steps it until
 * the preview runs; record builds on it with two shutter presses and steps between them. The tests
 * then read module fields directly to check the media store entry, the saved file's length against
 * its row, the review fragment with its play and back buttons, and the switch to the photo module
 * from the mode seek bar.
 */
package com.priralio.pluscamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.camera.photo.PhotoModuleTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The video screen: preview, recording started and stopped with the shutter, the video added to
 * the media store, and the preview shown after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoModuleTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test opens its own activity on freshly prepared state.
        PhotoModuleTest.prepareDevice();
    }

    /** Opens the video screen from the home screen and lets the preview start, as its surface appears. */
    static VideoModule openVideo() throws InterruptedException {
        CameraActivity activity = PhotoModuleTest.openFromHome(CameraActivity.VIDEO_MODULE_INDEX);
        // The cast fails if the index opened any module other than VideoModule.
        VideoModule module = (VideoModule) activity.mCurrentModule;
        // At most 100 single steps, ending early once the preview is on; it returns either way,
        // and record checks mPreviewing itself.
        for (int i = 0; i < 100 && !module.mPreviewing; i++) {
            PhotoModuleTest.pump(activity, 1);
        }
        return module;
    }

    /** Records for two seconds with the shutter. */
    static VideoModule record() throws InterruptedException {
        VideoModule module = openVideo();
        assertTrue(module.mPreviewing);
        PhotoModuleTest.pressShutter(module.mActivity);
        assertTrue(module.mMediaRecorderRecording);
        PhotoModuleTest.pump(module.mActivity, 20);
        PhotoModuleTest.pressShutter(module.mActivity);
        // The steps after the second press give the stop, the save and the review screen time to
        // finish before the tests look.
        PhotoModuleTest.pump(module.mActivity, 10);
        return module;
    }

    @Test
    public void shutterRecordsAndSavesAVideo() throws Exception {
        VideoModule module = record();
        assertFalse(module.mMediaRecorderRecording);

        ShadowContentResolver resolver = shadowOf(module.mActivity.getContentResolver());
        boolean added = false;
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            // |= keeps added true once any insert has gone to the video table.
            added |= insert.getUri().equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        assertTrue(added);
        assertTrue(module.mCurrentVideoFilename.startsWith(Storage.DIRECTORY));
        // The video in DCIM is as long as the recording was.
        android.database.Cursor row = module.mActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {"duration"}, "_data=?", new String[] {module.mCurrentVideoFilename}, null);
        assertTrue(row.moveToFirst());
        android.media.MediaMetadataRetriever video = new android.media.MediaMetadataRetriever();
        video.setDataSource(module.mCurrentVideoFilename);
        long length = Long.parseLong(video.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION));
        // The video must be at least two seconds long and within a second of the row's duration: a
        // 2300 ms file passes with a row of 2000 but not with a row of 1200.
        assertTrue(length >= 2000 && Math.abs(length - row.getLong(0)) < 1000);
        // Its review comes up after the recording, shows the video's picture, and plays it.
        VideoPreviewFragment preview = module.mVideoPreviewActivity;
        assertTrue(preview.isAdded());
        assertNotNull(((android.widget.ImageView) preview.mRootView.findViewById(R.id.video_preview_imageview_video)).getDrawable());
        preview.mRootView.findViewById(R.id.video_preview_layout_video).performClick();
        // Clicking the video area starts a view intent for the file's URI, taken here from the
        // queue of started activities.
        android.content.Intent play = shadowOf(module.mActivity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, play.getAction());
        assertEquals(preview.getUriFromPath(module.mCurrentVideoFilename), play.getData());
    }

    @Test
    public void previewOfTheNewVideoClosesBackToTheCamera() throws Exception {
        VideoModule module = record();
        VideoPreviewFragment preview = module.mVideoPreviewActivity;
        assertEquals(module.mCurrentVideoFilename, preview.mVideoFilePath);

        preview.mRootView.findViewById(R.id.video_preview_layout_back).performClick();
        PhotoModuleTest.pump(module.mActivity, 10);
        // After back and some steps, the review fragment is gone, the preview is running again and
        // the thumbnail button shows.
        assertFalse(preview.isAdded());
        assertTrue(module.mPreviewing);
        assertEquals(android.view.View.VISIBLE, module.mBtnThumbnail.getVisibility());
    }

    @Test
    public void slidingTheShutterToPhotoSwitchesTheModule() throws Exception {
        VideoModule module = openVideo();
        CameraActivity activity = module.mActivity;
        android.widget.SeekBar shutter = (android.widget.SeekBar) activity.findViewById(R.id.seekbar_mode_select);
        // The listener is read through the shadow, and the drag's start and stop are called by
        // hand around setProgress(0), as a user's drag would frame the move.
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(shutter).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(shutter);
        shutter.setProgress(0);
        listener.onStopTrackingTouch(shutter);
        PhotoModuleTest.pump(module.mActivity, 10);
        assertEquals(CameraActivity.PHOTO_MODULE_INDEX, activity.mCurrentModuleIndex);
    }
}
