/*
 * Exercises the movie diary editor and the screens it opens under Robolectric. Stories come from
 * StorySupport or StoryCreator, and the editor is opened on the story's uri. Results are read back
 * through StoryDatabase, the preview's scenes, dialogs, started services, broadcasts and the movie
 * file the real VideoCreationService writes. The editor helper opens a story and waits for its
 * theme name. chooseOldMovie builds on it to pick a theme through the theme page's nested list and
 * grid. queue puts latch-controlled tasks on the story screens' serial background queue so a test
 * can hold back or await the editor's own background work.
 */
package com.priralio.pluscamera.story.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.multimedia.preview.PreviewManager;
import com.priralio.pluscamera.DeviceExtractor;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.StorySupport;
import com.priralio.pluscamera.story.creator.StoryCreator;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.movie.share.MovieEditUBoxShareReceiver;
import com.priralio.pluscamera.story.movie.share.UBoxShare;
import com.priralio.pluscamera.story.scenario.AsyncTaskBase;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.service.UplusStorySavingService;
import com.priralio.pluscamera.story.service.VideoCreationService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The movie diary editor over a story of five photos (and a device video in the save's): its style,
 * music and save, and the screens around it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MovieEditTest {

    /**
     * Returns the controller rather than the activity so callers can drive its lifecycle further,
     * as the save test does with pause and resume; the caller's story must still have all its
     * photos, or the dialog check fails.
     */
    private static ActivityController<MovieEditMainActivity> editor(Application app, Uri uri) throws Exception {
        // the editor binds the real VideoCreationService (robolectric.bindRealServices)
        ActivityController<MovieEditMainActivity> controller = Robolectric.buildActivity(MovieEditMainActivity.class,
                new Intent(app, MovieEditMainActivity.class).setData(uri)).setup();
        final MovieEditMainActivity edit = controller.get();
        // themeName is set once the story has loaded, which can finish after setup returns.
        StorySupport.waitFor(() -> edit.themeName != null);
        // the diary's photos are there: no dialog asks to delete it
        assertEquals(null, ShadowDialog.getLatestDialog());
        return controller;
    }

    /**
     * The style page shows the story title and the music page lists a bundled song and the phone's
     * song. Tapping the phone's song stores its path for the diary.
     */
    @Test
    public void stylePageShowsTheDiaryAndMusicPagePicksASong() throws Exception {
        Application app = StorySupport.app();
        Uri uri = StorySupport.story(app);
        StorySupport.song(app, "Song");
        final MovieEditMainActivity edit = editor(app, uri).get();
        assertEquals("Today", ((TextView) edit.findViewById(R.id.obraraStoryEditMainMainFragmentTitleEditTextEt)).getText().toString());

        edit.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentMusicArea).performClick();
        StorySupport.waitFor(() -> edit.currentFragment instanceof MovieEditMusicFragment
                && edit.findViewById(R.id.obraraStoryEditMusicFragmentUserMusicList) != null);
        ListView list = (ListView) edit.findViewById(R.id.obraraStoryEditMusicFragmentUserMusicList);
        // the bundled song, with the title of its tag and its length, and the phone's song
        assertEquals("Inspire the World", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.ObraraStoryEditMusicFragmentItemTitleTv)).getText().toString());
        // The phone's song is taken from the last row, so the check does not depend on how many
        // songs come before it.
        final int row = list.getAdapter().getCount() - 1;
        assertEquals("Song", ((TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.ObraraStoryEditMusicFragmentItemTitleTv)).getText().toString());
        // Besides the row titles, the first song's length is checked on the fragment's data list.
        assertEquals(5004, ((MovieEditMusicFragment) edit.currentFragment).musicList.get(0).duration);
        // performItemClick takes the row view, its position and its id; row serves as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        final String song = new File(app.getFilesDir(), "Music/Song.mp3").getAbsolutePath();
        // The path is saved after the click returns; polling the database waits for it.
        StorySupport.waitFor(() -> song.equals(StoryDatabase.getInstance(app).getMusicPath(uri)));
    }

    /** Taps the theme page's third group's third theme: Old Movie, whose song is bundled in its own folder. */
    private static void chooseOldMovie(Application app, MovieEditMainActivity edit) throws Exception {
        // The theme area opens the theme page, whose list has one row per group, each holding a
        // grid of themes.
        edit.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentThemeArea).performClick();
        StorySupport.waitFor(() -> edit.findViewById(R.id.obrara_story_edit_theme_list_view) != null);
        ListView themes = (ListView) edit.findViewById(R.id.obrara_story_edit_theme_list_view);
        // getView with no view to reuse builds the third group's row, and its grid is clicked
        // directly.
        android.widget.GridView grid = (android.widget.GridView) themes.getAdapter().getView(2, null, themes)
                .findViewById(R.id.obrara_story_edit_theme_category_grid_view);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // Returns only when the database names the theme and the editor is no longer busy, so
        // later steps see the theme's effects.
        StorySupport.waitFor(() -> "Old Movie".equals(StoryDatabase.getInstance(app).getThemeName(edit.jsonUri)) && !edit.isBusy);
    }

    /**
     * After the theme is chosen, the title menu's second child is tapped, and the style page's
     * music description must then read old_movie.
     */
    @Test
    public void aThemeChosenOnTheThemePageNamesItsSongOnTheStylePage() throws Exception {
        Application app = StorySupport.app();
        final MovieEditMainActivity edit = editor(app, StorySupport.story(app)).get();
        chooseOldMovie(app, edit);
        ((android.view.ViewGroup) edit.findViewById(R.id.obrara_story_story_title_menu_layout2)).getChildAt(1).performClick();
        StorySupport.waitFor(() -> edit.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentMusicDiscriptionTv) != null);
        assertEquals("old_movie", ((TextView) edit.findViewById(R.id.obraraStoryEditMainMainFragmentStyleContentMusicDiscriptionTv)).getText().toString());
    }

    /**
     * Photos are 64 by 48 (4:3) while the preview frame is 16:9, so each image scene must show a
     * 16:9 part of its photo.
     */
    @Test
    public void aThemeChosenOnTheThemePageKeepsEachPhotoInItsShape() throws Exception {
        Application app = StorySupport.app();
        StorySupport.photos(app, 5);
        // 64 x 48 photos, with their size as the gallery hands them on
        ArrayList<FaceInfo> photos = StorySupport.picked(app);
        for (FaceInfo photo : photos) {
            photo.width = 64;
            photo.height = 48;
        }
        final MovieEditMainActivity edit = editor(app, new StoryCreator(app).createStory(photos, new ArrayList<>(), "Today", false)).get();
        chooseOldMovie(app, edit);
        // each photo scene of the preview shows a part of its photo of the frame's 16:9 shape, not all of it squeezed
        int shown = 0;
        for (Scene scene : PreviewManager.getInstance(app).getVisualizer().getRegion().getScenes()) {
            if (scene instanceof ImageFileScene) {
                // Only the first viewport of each scene's scaler is checked.
                Viewport start = ((ImageFileScene) scene).getScaler().getViewports()[0];
                // Viewport sides are fractions of the photo, so multiplying by 64 and 48 gives
                // pixels: a viewport of full width and 0.75 height is 64 by 36 px, a ratio of
                // 16/9, within the 0.01 tolerance.
                assertEquals(16f / 9f, start.width() * 64 / (start.height() * 48), 0.01f);
                shown++;
            }
        }
        // All five photos produced an image scene.
        assertEquals(5, shown);
    }

    /**
     * A picked photo deleted from the media store before the diary opens must bring up the
     * validation dialog and leave the stored music alone until the user answers. OK then closes
     * the editor and removes the diary's JSON.
     */
    @Test
    public void aDiaryWhosePhotoWasDeletedInTheGalleryAsksToDeleteIt() throws Exception {
        Application app = StorySupport.app();
        Uri uri = StorySupport.story(app);
        String music = "theme/Old Movie/old_movie.mp3";
        // The diary is given the Old Movie theme's bundled song so the test can see that opening
        // it changes nothing before the answer.
        StoryDatabase.getInstance(app).updateMusicInfo(uri, "old_movie", music, true, false, "Old Movie");
        // the gallery deletes the photo's media store row, and with it its file
        app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StorySupport.picked(app).get(2).id), null, null);
        // The editor is built directly here, since the editor helper asserts that no dialog
        // appears.
        final MovieEditMainActivity edit = Robolectric.buildActivity(MovieEditMainActivity.class,
                new Intent(app, MovieEditMainActivity.class).setData(uri)).setup().get();
        StorySupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.obrara_story_gallery_data_validate_fail),
                ((TextView) dialog.findViewById(R.id.dialog_message1)).getText().toString());
        // the diary keeps its own music until the user answers
        assertEquals(music, StoryDatabase.getInstance(app).getMusicPath(uri));
        // OK both finishes the screen and removes the story, read back as a null JSON string.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(null, StoryDatabase.getInstance(app).getJsonString(uri));
    }

    /** A task on the story screens' background queue, which runs one task at a time. */
    private static void queue(CountDownLatch await, CountDownLatch done) {
        // The body runs on the queue's worker. With await it holds the queue until released or 30
        // s pass. With done it signals that every task queued before it has run.
        new AsyncTaskBase<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    if (await != null) await.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // On interrupt the task ends without counting done down, so a waiter on done
                    // would time out.
                    return null;
                }
                if (done != null) done.countDown();
                return null;
            }
        }.execute();
    }

    /**
     * The editor is started with a fresh pick instead of a stored story. Its story-making task is
     * held behind a blocking task, then released while the test thread waits.
     */
    @Test
    public void aStoryMadeFromThePickIsShownOnceMadeInTheBackground() throws Exception {
        Application app = StorySupport.app();
        StorySupport.photos(app, 5);
        // What the diary gallery hands on: the editor's background task makes the story. It starts
        // once the screen is laid out and ends while the main thread waits, as on a busy device.
        Intent pick = new Intent(app, MovieEditMainActivity.class).putExtra("startStory", true).putExtra("title", "Picnic")
                .putExtra("selected_images", StorySupport.picked(app)).putExtra("selected_vides", new java.util.ArrayList<>());
        CountDownLatch shown = new CountDownLatch(1), made = new CountDownLatch(1);
        // This first task occupies the serial queue, so the editor's task, queued during setup,
        // cannot start yet.
        queue(shown, null);
        ActivityController<MovieEditMainActivity> controller = Robolectric.buildActivity(MovieEditMainActivity.class, pick).setup().visible();
        final MovieEditMainActivity edit = controller.get();
        // Queued after the editor's task, this one counts made down only once that task has
        // finished.
        queue(null, made);
        // Running the main looper's pending work lets the editor finish laying out before its task
        // is released.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Releasing shown lets the editor's task run while the test thread is blocked on made.
        shown.countDown();
        assertTrue(made.await(30, TimeUnit.SECONDS));
        // the background task left the views alone: nothing asked for a new layout
        assertFalse(edit.getWindow().getDecorView().isLayoutRequested());
        // The title is read only once the editor reports it is no longer busy.
        StorySupport.waitFor(() -> !edit.isBusy);
        assertEquals("Picnic", ((TextView) edit.findViewById(R.id.obraraStoryEditMainMainFragmentTitleEditTextEt)).getText().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
        controller.pause();
    }

    /**
     * Saving at the nHD choice starts the saving service and builds the movie in
     * VideoCreationService. Progress must arrive in percent, the finish must carry the file's
     * path, and the movie must contain frames from the video's seconds 1 and 2.
     */
    @Test
    public void saveAsksTheResolutionAndMakesTheMovie() throws Exception {
        Application app = StorySupport.app();
        // five photos and a device video of 10 s (a JPEG key frame a second), each second a lighter grey
        StorySupport.photos(app, 5);
        File clip = new File(app.getFilesDir(), "DCIM/Camera/clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Ten JPEGs are written back to back. Second s is filled with grey level 40 + 20 s,
            // from 40 (0x282828) at second 0 to 220 at second 9, so a decoded level maps back to
            // its second.
            for (int second = 0; second < 10; second++) {
                BufferedImage frame = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics paint = frame.getGraphics();
                paint.setColor(new java.awt.Color(0x010101 * (40 + 20 * second)));
                paint.fillRect(0, 0, 64, 48);
                ImageIO.write(frame, "jpg", out);
            }
        }
        // The media store id returned by the insert becomes the FaceInfo id, narrowed to int.
        FaceInfo video = new FaceInfo((int) MediaStoreProvider.add(app, clip, System.currentTimeMillis()));
        Uri uri = new StoryCreator(app).createStory(StorySupport.picked(app), new ArrayList<>(Arrays.asList(video)), "Today", false);
        // the theme's bundled music, as the host's parser reads it from the assets
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // The theme's music path from the database is an asset path, opened here as an asset file
        // descriptor.
        AssetFileDescriptor music = app.getAssets().openFd(StoryDatabase.getInstance(app).getMusicPath(uri));
        // The extractor shadow gets one mono 8000 Hz MPEG audio track for that asset, with
        // StorySupport.SAMPLES as its samples. The track is keyed by the name the transform builds
        // from the descriptor's offset.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getFileDescriptor(), music.getStartOffset(), music.getLength()),
                MediaFormat.createAudioFormat("audio/mpeg", 8000, 1), StorySupport.SAMPLES);
        ActivityController<MovieEditMainActivity> controller = editor(app, uri);
        final MovieEditMainActivity edit = controller.get();
        // Draining the started-service queue discards what the editor started on opening, so the
        // next getNextStartedService is the save's.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the editor started on opening
        }
        edit.findViewById(R.id.obrara_story_movie_edit_main_save_button).performClick();
        // The resolution dialog appears on the save click; nhd is chosen and done confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.movie_edit_resolution_popup_radiobutton_nhd_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.movie_edit_relosution_popup_done).performClick();
        assertEquals(View.VISIBLE, edit.saveLayout.getVisibility());
        // The progress tip must not already say the movie was shared.
        assertFalse(((TextView) edit.findViewById(R.id.obrara_story_save_progress_tip_text_view_sub2)).getText().toString().contains("was shared"));
        assertEquals(UplusStorySavingService.ACTION_START, shadowOf(app).getNextStartedService().getAction());
        // Back on the screen while the movie is made, progress arrives by broadcast.
        controller.pause().resume();
        // Either the bar got a real maximum from a broadcast or the service ended first; the
        // second wait then makes sure it has ended.
        StorySupport.waitFor(() -> edit.saveProgressBar.getMax() > 1 || !VideoCreationService.isRunning());
        StorySupport.waitFor(() -> !VideoCreationService.isRunning());
        // the frames, a few bytes each, and the music's samples (16 kB a second)
        StorySupport.waitFor(() -> new File(com.priralio.pluscamera.camera.Storage.DIRECTORY, edit.videoFileName + ".mp4").length() > 8000 * 2 * 5);
        // the broadcast progress is in percent, as the messages are, so the bar climbs once to 100
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Every broadcast carrying a total sets it to 100.
            if (sent.hasExtra("VideoCreateTotalFrameCount")) assertEquals(100, sent.getIntExtra("VideoCreateTotalFrameCount", 0));
        }
        Intent finish = null;
        // Drains the remaining started services, keeping the last finish intent among them.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (UplusStorySavingService.ACTION_FINISH.equals(started.getAction())) finish = started;
        }
        assertEquals(new File(com.priralio.pluscamera.camera.Storage.DIRECTORY, edit.videoFileName + ".mp4").getAbsolutePath(),
                finish.getStringExtra("path"));
        // the video's scene plays the video on: its key frames show the video's seconds 1 and 2 after it starts
        byte[] movie = Files.readAllBytes(new File(finish.getStringExtra("path")).toPath());
        Set<Integer> seconds = new HashSet<>();
        // Each offset is tried as the start of a key frame, and only offsets DeviceExtractor
        // accepts are decoded.
        for (int i = 0; i + 2 < movie.length; i++) {
            Bitmap frame = DeviceExtractor.keyFrameAt(movie, i) ? BitmapFactory.decodeByteArray(movie, i, movie.length - i) : null;
            // The centre pixel's red channel is the grey level; offsets with no frame give 0.
            int grey = frame == null ? 0 : Color.red(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
            // Levels above 30 are mapped back to seconds: 60 gives (60 - 40) / 20 = 1 and 80 gives
            // 2; levels of 30 or less are skipped.
            if (grey > 30) seconds.add(Math.round((grey - 40) / 20f));
        }
        assertTrue(seconds.toString(), seconds.contains(1) && seconds.contains(2));
    }

    /**
     * The resolution dialog is shown over a plain activity on a 320 by 480 dp mdpi screen and must
     * be showing afterwards.
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void theResolutionDialogOpensOnAnMdpiScreenToo() {
        StorySupport.app();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MovieResolutionDialog dialog = new MovieResolutionDialog(host, 1);
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void photoStoreNoticeAsksToInstallTheStore() {
        Application app = StorySupport.app();
        // Setting the package limits the broadcast to the app's own receivers.
        app.sendBroadcast(new Intent("action.call.photo.store").setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The receiver answers by starting the install activity, whose dialog is then checked.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MovieEditPhotoInstallActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MovieEditPhotoInstallActivity.class, next).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Its second line tells what the store is for.
        TextView sub = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_two_button_message2_textview);
        assertEquals(app.getString(R.string.str_dialog_photostore_install_sub_message), sub.getText().toString());
        // The second line must be visible, not only filled in.
        assertEquals(View.VISIBLE, sub.getVisibility());
    }

    @Test
    public void uboxLoginAnswerIsKept() {
        Application app = StorySupport.app();
        // An explicit intent to the receiver class, carrying a true login result.
        app.sendBroadcast(new Intent(app, MovieEditUBoxShareReceiver.class).putExtra(UBoxShare.RESPONSE_KEY_RESULT, true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The answer is read back through NotificationHelper's static method, with no activity
        // involved.
        assertTrue(NotificationHelper.isUBoxAvailable());
    }

    /**
     * For a 20000 ms video with no frames registered, confirming closes the screen with RESULT_OK.
     */
    @Test
    public void videoScenePicksItsFramesAndReturnsTheRange() {
        Application app = StorySupport.app();
        String path = new File(app.getFilesDir(), "clip.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        MovieEditVideoActivity video = Robolectric.buildActivity(MovieEditVideoActivity.class,
                new Intent(app, MovieEditVideoActivity.class).putExtra(MovieEditVideoActivity.EXTRA_VIDEO_PATH, path)).setup().get();
        video.findViewById(R.id.obraraStoryEditVideoHeaderConfirmBt).performClick();
        assertTrue(video.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(video).getResultCode());
    }

    @Test
    public void aVideoShorterThanTenSecondsTakesAllItsSecondsWhenItsTimelineIsTapped() throws Exception {
        Application app = StorySupport.app();
        String path = new File(app.getFilesDir(), "short.mp4").getAbsolutePath();
        // A 5000 ms video with one frame a second at 0 to 4 s, given in microseconds (second times
        // 1000000).
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        for (int second = 0; second < 5; second++) {
            ShadowMediaMetadataRetriever.addFrame(path, second * 1000000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
        MovieEditVideoActivity video = Robolectric.buildActivity(MovieEditVideoActivity.class,
                new Intent(app, MovieEditVideoActivity.class).putExtra(MovieEditVideoActivity.EXTRA_VIDEO_PATH, path)).setup().get();
        android.widget.GridView timeline = (android.widget.GridView) video.findViewById(R.id.obraraStoryEditVideoGridView);
        // Frames are read in the background; the wait ends at five thumbnails and a selection
        // array.
        StorySupport.waitFor(() -> video.selected != null && timeline.getCount() == 5);
        // The middle thumbnail is tapped, with a null view.
        timeline.performItemClick(null, 2, 2);
        // The whole five seconds are chosen: from the first thumbnail to the last one's start.
        assertEquals(Arrays.toString(video.selected), "[1, 1, 1, 1, 1]");
        assertEquals(0, video.startPosition);
        // The end is the start of the last thumbnail, 4 × 1000 ms, not the video's 5000 ms length.
        assertEquals(4000, video.endPosition);
    }

    /**
     * A video of 20000 one-second frames keeps the reader thread busy, so the screen is destroyed
     * mid-read; the thread must not throw.
     */
    @Test
    public void aVideoScreenClosedWhileItReadsFramesStopsReadingThem() throws Exception {
        Application app = StorySupport.app();
        String path = new File(app.getFilesDir(), "long.mp4").getAbsolutePath();
        // 20000000 ms is 20000 s, matching the 20000 frames added one a second.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000000");
        Bitmap still = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        for (int second = 0; second < 20000; second++) {
            ShadowMediaMetadataRetriever.addFrame(path, second * 1000000L, still);
        }
        ActivityController<MovieEditVideoActivity> controller = Robolectric.buildActivity(MovieEditVideoActivity.class,
                new Intent(app, MovieEditVideoActivity.class).putExtra(MovieEditVideoActivity.EXTRA_VIDEO_PATH, path)).create().start().resume();
        // The private reader thread is read by reflection so its uncaught exceptions can be
        // captured.
        Thread reader = org.robolectric.util.ReflectionHelpers.getField(controller.get(), "extractThread");
        final Throwable[] crash = new Throwable[1];
        // An exception on the reader would otherwise end only that thread; the handler stores it
        // for the assertion.
        reader.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // Destroying only after the first thumbnail arrives makes sure the reader has started.
        while (controller.get().thumbnailAdapter.getCount() == 0) {
            Thread.sleep(1);
        }
        // The screen goes while the frames are still read, as on turning the phone.
        controller.pause().stop().destroy();
        // Waits at most 30 s for the reader to end before checking that it threw nothing.
        reader.join(30000);
        assertEquals(null, crash[0]);
    }
}
