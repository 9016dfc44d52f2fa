package com.priralio.pluscamera.story.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;

import com.obrara.imageanalysis.database.FaceInfoDatabase;
import com.obrara.multimedia.audio.BeatTracker;
import com.obrara.multimedia.canvas.Surface;
import com.obrara.multimedia.preview.PreviewManager;
import com.priralio.pluscamera.DeviceClock;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.story.StorySupport;
import com.priralio.pluscamera.story.analysis.MusicAnalysisListener;
import com.priralio.pluscamera.story.analysis.MusicAnalysisTask;
import com.priralio.pluscamera.story.analysis.MusicDatabase;
import com.priralio.pluscamera.story.analysis.MusicItem;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.noti.NotificationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The movie diary's background work: making and saving the movie file, and the nightly analysis
 * chain of alarm, battery check and music analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryServicesTest {

    @Test
    public void videoCreationWritesTheStoryAsAMovieFile() throws Exception {
        Application app = StorySupport.app();
        Uri uri = StorySupport.story(app);
        StoryDatabase.getInstance(app).setMusic(uri, "clean", "theme/Clean/clean.mp3", true);
        final List<Integer> replies = new ArrayList<Integer>();
        Messenger screen = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });
        VideoCreationService service = Robolectric.buildService(VideoCreationService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent().putExtra(VideoCreationService.EXTRA_MESSENGER, screen)));
        Message request = Message.obtain(null, 100);
        Bundle data = new Bundle();
        data.putString(VideoCreationService.EXTRA_FILE_NAME, "diary");
        data.putSerializable(VideoCreationService.EXTRA_RESOLUTION, Surface.NHD);
        data.putString(VideoCreationService.EXTRA_JSON_URI, uri.toString());
        request.setData(data);
        messenger.send(request);
        StorySupport.waitFor(() -> replies.contains(0));
        assertTrue(replies.contains(1));
        // beside the frames, the theme music's MP3 frames as they are
        String music = new String(app.getAssets().open("theme/Clean/clean.mp3").readAllBytes(), "ISO-8859-1");
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(Storage.DIRECTORY, "diary.tmp").toPath()), "ISO-8859-1").contains(music));
    }

    @Test
    public void savingRegistersTheMovieInTheMediaStore() throws Exception {
        Application app = StorySupport.app();
        File movie = new File(app.getFilesDir(), "diary.mp4");
        new FileOutputStream(movie).close();
        Robolectric.buildService(UplusStorySavingService.class, new Intent(UplusStorySavingService.ACTION_FINISH)
                .putExtra("path", movie.getAbsolutePath())).create().startCommand(0, 1);
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[] {movie.getAbsolutePath()}, null);
        assertEquals(1, c.getCount());
        assertEquals(false, VideoCreationService.isSavingMovieDiary());
    }

    @Test
    public void theNightlyAlarmAnalysesThePhotosWhileCharging() throws Exception {
        Application app = StorySupport.app();
        long[] photos = StorySupport.photos(app, 2);
        // as the launcher asks: the analysis alarm at the next 04:00
        Calendar fourAm = Calendar.getInstance();
        fourAm.set(Calendar.HOUR_OF_DAY, 4);
        fourAm.set(Calendar.MINUTE, 0);
        fourAm.add(Calendar.DAY_OF_MONTH, fourAm.before(Calendar.getInstance()) ? 1 : 0);
        app.startService(new Intent(app, UplusStoryAnalysisService.class).setAction(UplusStoryAnalysisService.SERVICE_ACTION)
                .putExtra(UplusStoryAnalysisService.SERVICE_TIME, fourAm.getTimeInMillis())
                .putExtra(UplusStoryAnalysisService.SERVICE_TYPE, UplusStoryAnalysisService.SERVICE_FOUR_AM));
        FaceInfoDatabase analysis = new FaceInfoDatabase(app, null);
        assertNull(analysis.getFaceInfo((int) photos[0]));
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            DeviceClock.moveTo(app, "04:05");
            // each photo is stored with the colour set that story making groups bursts by
            StorySupport.waitFor(() -> analysis.getFaceInfo((int) photos[1]) != null);
            assertNotNull(analysis.getFaceInfo((int) photos[0]).colorSet);
        } finally {
            // the clock moved by the zone's offset: the next test's device keeps its own
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aStoryMadeAtNightIsNoticed() throws Exception {
        Application app = StorySupport.app();
        StorySupport.photos(app, 5);
        // at night no screen holds the preview
        PreviewManager.getInstance(app).releasePreview();
        // the story builds wait behind other background work, and the main thread does not wait with them
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            ran.countDown();
        });
        app.sendBroadcast(new Intent(app, UplusStoryAnalysisBroadcastReciever.class).setAction(UplusStoryAnalysisBroadcastReciever.MOVIE_DIARY_START)
                .putExtra(UplusStoryAnalysisBroadcastReciever.MOVIE_DIARY_ENABLE_DATA_ANALYSIS, false));
        shadowOf(Looper.getMainLooper()).idle();
        boolean free = ran.getCount() == 1;
        held.countDown();
        assertTrue(free);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        StorySupport.waitFor(() -> shadowOf(notifications).getNotification(NotificationHelper.ID_STORY) != null);
        Notification made = shadowOf(notifications).getNotification(NotificationHelper.ID_STORY);
        assertEquals(app.getString(R.string.obrara_story_noti_story_made), shadowOf(made).getContentText());
    }

    @Test
    public void musicAnalysisRecordsTheSongsOfTheMediaStore() throws Exception {
        Application app = StorySupport.app();
        List<Integer> songs = Arrays.asList((int) StorySupport.song(app, "Song"), (int) StorySupport.song(app, "Other"));
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // after the night's diary, the battery check while the phone lies on its charger
        app.startService(new Intent(app, BatterChangedService.class).setAction(UplusStoryAnalysisBroadcastReciever.SERVICE_BATTERY_PLUGGED_STATE));
        DeviceClock.moveTo(app, "04:05");
        // the run ends on the tracker's thread, closing the song database (ProgressCallback.onComplete) after it
        // stops the analysis service: the database is read once the tracker has answered a request asked after that
        Intent[] stopped = new Intent[1];
        StorySupport.waitFor(() -> stopped[0] != null || (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        CountDownLatch ended = new CountDownLatch(1);
        BeatTracker.getInstance(app).track("", 0F, new BeatTracker.OnTrackListener() {
            public void onTracked(double[] beats) {
                ended.countDown();
            }

            public void onTrackFailed() {
                ended.countDown();
            }
        });
        assertTrue(ended.await(60, TimeUnit.SECONDS));
        assertTrue(MusicDatabase.getInstance(app).getMusicIds().containsAll(songs));
        Thread.sleep(500);
        Thread.setDefaultUncaughtExceptionHandler(null);
        // each song is stored with its beat cuts, at every third beat (0.75 s apart) up to its end,
        // and the run ends once, with no crash on a second end
        for (String title : new String[] {"Song", "Other"}) {
            Cursor c = MusicDatabase.getInstance(app).queryByTitle(title);
            assertTrue(c.moveToFirst() && c.getString(c.getColumnIndex("analysis_data")).contains("{\"start\":29312,\"end\":31616},{\"start\":31616,\"end\":33792}]"));
        }
        assertEquals(StoryAnalysisMusicForegroundService.class.getName(), stopped[0].getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
        // no analysing notice stays once the run has ended
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationHelper.ID_MUSIC));
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void aSongAnalysisWithoutALimitEnds() throws Exception {
        Application app = StorySupport.app();
        StorySupport.song(app, "Song");
        CountDownLatch ended = new CountDownLatch(1);
        // a run that sets no limit analyses every song, and ends once they are done
        new MusicAnalysisTask(app, new MusicAnalysisListener() {
            public void onItemAnalyzed(MusicItem item, boolean success) {
            }

            public void onComplete() {
                ended.countDown();
            }

            public void onError() {
            }
        }, false).execute();
        StorySupport.waitFor(() -> ended.getCount() == 0);
    }
}
