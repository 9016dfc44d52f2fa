package com.priralio.pluscamera.story;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaStoreProvider;
import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.PermissionDialog;
import com.priralio.pluscamera.story.analysis.MusicDatabase;
import com.priralio.pluscamera.story.creator.StoryCreator;
import com.priralio.pluscamera.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the movie diary tests share: storage granted and free, a media store, and waiting for the
 * work the screens hand to background threads.
 */
public class StorySupport {
    public static final byte[] SAMPLES = new byte[40 * 8000 * 2];

    static {
        for (int i = 0; i < SAMPLES.length; i += 2) {
            SAMPLES[i + 1] = (byte) (i / 2 % 20000 < 800 ? 0x50 : 0);
        }
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionDialog.allow(PermissionUtils.StoragePermissions);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        try {
            // the song and story databases are kept for the process; each test is a new one, whose files are its own
            StoryTestSupport.resetSingletons(MusicDatabase.class, com.priralio.pluscamera.story.database.StoryDatabase.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return app;
    }

    /** Adds count photos taken a second apart today, and returns their ids. */
    public static long[] photos(Application app, int count) throws Exception {
        long[] ids = new long[count];
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            ids[i] = MediaStoreProvider.add(app, file(app, "DCIM/Camera/photo" + i + ".jpg"), now - i * 1000);
        }
        return ids;
    }

    /** The photos of the media store as the gallery hands them on. */
    public static ArrayList<FaceInfo> picked(Application app) {
        ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>();
        Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "media_type=1", null, "_id");
        while (c.moveToNext()) {
            FaceInfo info = new FaceInfo(c.getInt(c.getColumnIndex("_id")));
            info.path = c.getString(c.getColumnIndex("_data"));
            info.imagePath = info.path;
            info.dateTaken = c.getLong(c.getColumnIndex("datetaken"));
            info.orientation = "0";
            photos.add(info);
        }
        c.close();
        return photos;
    }

    /**
     * Adds a photo taken today for each entry and stores it as the analysis finds it: its size and one
     * confirmed face of the person at that position. Returns the photos as the gallery hands them on.
     */
    public static ArrayList<FaceInfo> withPersons(Application app, int... persons) throws Exception {
        photos(app, persons.length);
        ArrayList<FaceInfo> photos = picked(app);
        ImageDatabase faces = new ImageDatabase(app);
        for (int i = 0; i < persons.length; i++) {
            FaceRecord face = new FaceRecord();
            face.personPosition = persons[i];
            face.matched = face.confirmed = true;
            photos.get(i).faces = new ArrayList<FaceRecord>(Collections.singletonList(face));
            photos.get(i).width = 64;
            photos.get(i).height = 48;
            faces.saveImage(photos.get(i));
        }
        return photos;
    }

    /** A story of five photos, made as the editor makes it from the gallery's pick. */
    public static Uri story(Application app) throws Exception {
        photos(app, 5);
        return new StoryCreator(app).createStory(picked(app), new ArrayList<FaceInfo>(), "Today", false);
    }

    /** Puts a song on the device as the media scanner finds it: an MP3 of 36 s with a beat every 0.75 s. */
    public static long song(Application app, String title) throws Exception {
        File file = file(app, "Music/" + title + ".mp3");
        java.nio.file.Files.copy(StorySupport.class.getResourceAsStream("song.mp3"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return MediaStoreProvider.add(app, file, System.currentTimeMillis());
    }

    private static File file(Application app, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        file.getParentFile().mkdirs();
        if (name.endsWith(".jpg")) {
            // a real picture, so thumbnails can be decoded from it
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB),
                    "jpg", file);
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0});
            }
        }
        return file;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
