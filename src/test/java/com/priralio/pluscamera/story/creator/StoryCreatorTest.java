/*
 * Exercises StoryCreator against a Robolectric media store with real graphics. Photos are written
 * as small image files and registered with MediaStoreProvider under a chosen date taken. setUp
 * clears the StoryDatabase and ThemeManager singletons so each test opens them on its own
 * application, and it fixes today at noon. Two tests run the multimedia analysis first and then
 * read the scenes that the PreviewManager's visualizer holds after createStory. The others check
 * how many photos each ruleset picks and what an automatic story saves in StoryDatabase.
 */
package com.priralio.pluscamera.story.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaStoreProvider;
import com.obrara.imageanalysis.analysis.AnimationController;
import com.obrara.imageanalysis.analysis.ImageAnalyzer;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.analysis.MultimediaAnalyzer;
import com.obrara.multimedia.canvas.BurstShotScene;
import com.obrara.multimedia.canvas.DummyScene;
import com.obrara.multimedia.canvas.FileMediaSource;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.scheduler.tag.SceneTags;
import com.priralio.pluscamera.story.StorySupport;
import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.service.session.ServiceSession;
import com.priralio.pluscamera.story.theme.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap compression and Canvas drawing work on real pixels, which the
 * analysis then reads back from the files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryCreatorTest {
    /**
     * The Robolectric application, used for files, the media store and every singleton.
     */
    private Context app;
    private StoryCreator creator;
    /**
     * Today at noon; photo and the scheduling tests take their offsets from it.
     */
    private Calendar today;
    /**
     * Counts the files written so far, giving each file a unique name and, in photo, its own
     * colour.
     */
    private int photos;

    @Before
    public void setUp() throws Exception {
        // Cleared before anything opens them, so this test's StoryDatabase and ThemeManager are
        // made on this test's application.
        StoryTestSupport.resetSingletons(StoryDatabase.class, ThemeManager.class);
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        creator = new StoryCreator(app);
        today = Calendar.getInstance();
        // Noon leaves room on either side, so shots a few minutes apart and photos whole days back
        // land on the intended calendar dates.
        today.set(Calendar.HOUR_OF_DAY, 12);
    }

    /** A photo taken the given number of days and years before today's noon. */
    private void photo(int daysAgo, int yearsAgo) throws Exception {
        // A clone, so today stays fixed. Days are taken off before years, so photo(0, 1) is noon
        // on this date last year.
        Calendar taken = (Calendar) today.clone();
        taken.add(Calendar.DAY_OF_YEAR, -daysAgo);
        taken.add(Calendar.YEAR, -yearsAgo);
        File file = new File(app.getFilesDir(), "photo" + (photos++) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // photos has already been incremented, so the first file is 0x203040 with full alpha and
        // the second is 0x406080; no two early photos share a colour.
        bitmap.eraseColor(0xFF000000 | (photos * 0x203040));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the store row carries the date taken; the JPEG written from a Bitmap holds none.
        MediaStoreProvider.add(app, file, taken.getTimeInMillis());
    }

    /** A photo of one colour as the gallery hands it on, with a face (two dark eyes) at faceX when it is above 0. */
    private FaceInfo shot(long taken, int colour, int faceX) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        Paint eye = new Paint();
        // Draws one eye at faceX - 10 and one at faceX + 10, both at y 50 with radius 4, in the
        // default black paint. With faceX 0 the condition fails at once and no eyes are drawn.
        for (int x = faceX - 10; faceX > 0 && x <= faceX + 10; x += 20) {
            new Canvas(bitmap).drawCircle(x, 50, 4, eye);
        }
        // PNG is lossless, so burst colours that differ by a single step, such as 0x6699CC and
        // 0x6698CC, stay exact.
        File file = new File(app.getFilesDir(), "shot" + (photos++) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The store's row id, cast to int, becomes the FaceInfo id.
        FaceInfo info = new FaceInfo((int) MediaStoreProvider.add(app, file, taken));
        info.path = file.getPath();
        info.dateTaken = taken;
        return info;
    }

    /** The content scenes of the story just made, between its opening and its two closing scenes. */
    private List<Scene> contents(Uri story) {
        assertNotNull(story);
        // Scenes are read from the PreviewManager singleton's visualizer, not from the returned
        // Uri, so they belong to the story made last.
        List<Scene> scenes = PreviewManager.getInstance(app).getVisualizer().getRegion().getScenes();
        // Index 0 and the last two scenes must be special dummy scenes; with three content scenes,
        // these are indexes 0, 4 and 5.
        for (int i : new int[] { 0, scenes.size() - 2, scenes.size() - 1 }) {
            assertTrue(scenes.get(i) instanceof DummyScene && SceneTags.isSpecialScene(scenes.get(i)));
        }
        // A view of the content scenes between the opening and closing scenes.
        return scenes.subList(1, scenes.size() - 2);
    }

    /** How far right the Ken Burns effect of the photo scene moves, in shares of the photo. */
    private static float movesRight(Scene scene) {
        Viewport[] ports = ((ImageFileScene) scene).getScaler().getViewports();
        // The average of left and right is a viewport's centre, so this is how far the centre
        // shifts. For example, going from 0.1..0.9 to 0.2..1.0 gives (0.2 + 1.0 - 0.1 - 0.9) / 2 =
        // 0.1.
        return (ports[1].left + ports[1].right - ports[0].left - ports[0].right) / 2f;
    }

    @Test
    public void storiesAreScheduledFromTheirPhotosAsAnalysed() throws Exception {
        // ImageAnalyzer is cleared as well, so this test's analysis starts fresh.
        StoryTestSupport.resetSingletons(ImageAnalyzer.class);
        long t = today.getTimeInMillis();
        // The shots are half a minute or more apart, while the three burst shots are 300 ms apart
        // with colours one step from each other.
        FaceInfo landscape = shot(t, 0xFF33AA33, 0);
        FaceInfo faceOnTheLeft = shot(t + 30000, 0xFFE0C8A0, 40);
        FaceInfo[] burst = { shot(t + 60000, 0xFF6699CC, 0), shot(t + 60300, 0xFF6698CC, 0), shot(t + 60600, 0xFF6699CD, 0) };
        FaceInfo faceOnTheRight = shot(t + 120000, 0xFFE0C8A0, 120);
        // The analysis runs over everything the store holds before any story is made.
        MultimediaAnalyzer.getInstance().analyze(app, 0);

        // Tapped out of order: the story runs as the photos were taken, the burst as one scene.
        List<Scene> first = contents(creator.createStory(new ArrayList<FaceInfo>(Arrays.asList(faceOnTheRight, burst[1], landscape, burst[2], burst[0])),
                new ArrayList<FaceInfo>(), "Walk", false));
        // Five picks become three scenes: the landscape, the burst and the right-hand face, in
        // order of time taken.
        assertEquals(3, first.size());
        assertEquals(landscape.path, ((FileMediaSource) ((ImageFileScene) first.get(0)).getMediaSource()).getPath());
        BurstShotScene shots = (BurstShotScene) first.get(1);
        for (int i = 0; i < 3; i++) {
            assertEquals(burst[i].path, shots.getImagePath(i));
        }
        // The face photo zooms in toward its face, which takes longer than the plain zoom.
        assertEquals(0f, movesRight(first.get(0)), 0.01f);
        assertTrue(movesRight(first.get(2)) > 0.05f);
        assertTrue(first.get(2).getDuration() > first.get(0).getDuration());

        // One burst shot picked with the left face gives two scenes: the face first, as it was
        // taken earlier, moving left, then burst[1] as a plain image scene.
        List<Scene> second = contents(creator.createStory(new ArrayList<FaceInfo>(Arrays.asList(burst[1], faceOnTheLeft)),
                new ArrayList<FaceInfo>(), "Walk", false));
        assertEquals(2, second.size());
        assertTrue(movesRight(second.get(0)) < -0.05f);
        assertEquals(burst[1].path, ((FileMediaSource) ((ImageFileScene) second.get(1)).getMediaSource()).getPath());
    }

    @Test
    public void aBurstThatThePersonSearchAnalysedFirstIsStillOneScene() throws Exception {
        // AnimationController is cleared as well, so its person search starts fresh.
        StoryTestSupport.resetSingletons(ImageAnalyzer.class, AnimationController.class);
        long t = today.getTimeInMillis();
        FaceInfo[] burst = { shot(t, 0xFF6699CC, 0), shot(t + 300, 0xFF6698CC, 0), shot(t + 600, 0xFF6699CD, 0) };
        boolean[] searched = new boolean[1];
        // Here the person search runs before the multimedia analysis, the reverse of the first
        // test; onFinished stores whether it completed.
        AnimationController.getInstance(app).startAnalysis(new AnimationController.AnalysisListener() {
            public void onProgress(int count, int totalCount) {
            }

            public void onFinished(boolean completed) {
                searched[0] = completed;
            }
        }, null);
        // waitFor keeps idling the main looper until the flag is set, then asserts it.
        StorySupport.waitFor(() -> searched[0]);
        MultimediaAnalyzer.getInstance().analyze(app, 0);

        List<Scene> scenes = contents(creator.createStory(new ArrayList<FaceInfo>(Arrays.asList(burst)), new ArrayList<FaceInfo>(), "Walk", false));
        // Even after the person search has seen the burst first, the three shots still make a
        // single BurstShotScene.
        assertEquals(1, scenes.size());
        assertTrue(scenes.get(0) instanceof BurstShotScene);
    }

    @Test
    public void rulesPickTheirDays() throws Exception {
        // Nine photos in all: two yesterday, one today, three two days ago, and one on this date
        // one, two and four years back.
        photo(1, 0);
        photo(1, 0);
        photo(0, 0);
        photo(2, 0);
        photo(2, 0);
        photo(2, 0);
        photo(0, 1);
        photo(0, 2);
        photo(0, 4);
        // The yesterday ruleset picks the two photos taken one day ago.
        assertEquals(2, creator.pickPhotos(StoryCreator.RULESET_YESTERDAY, today).size());
        // Only two of the three same-date photos from earlier years count for the years-ago
        // ruleset.
        assertEquals(2, creator.pickPhotos(StoryCreator.RULESET_YEARS_AGO, today).size());
        // The main-date ruleset yields three photos, as many as were taken two days ago.
        assertEquals(3, creator.pickPhotos(StoryCreator.RULESET_MAIN_DATE, today).size());
        // The first ruleset yields a single photo.
        assertEquals(1, creator.pickPhotos(StoryCreator.RULESET_FIRST, today).size());
    }

    @Test
    public void tooFewPhotosMakeNoStory() throws Exception {
        // Writes one photo fewer than MIN_PHOTOS, all dated yesterday.
        for (int i = 1; i < StoryCreator.MIN_PHOTOS; i++) {
            photo(1, 0);
        }
        // A null Uri and a badge count of zero show that nothing was saved.
        assertNull(creator.createStoryJson(StoryCreator.RULESET_YESTERDAY));
        assertEquals(0, StoryDatabase.getInstance(app).getBadgeCount());
    }

    @Test
    public void anAutomaticStoryHoldsThePhotosAndIsNewUntilOpened() throws Exception {
        // Exactly MIN_PHOTOS photos from yesterday, enough for a story.
        for (int i = 0; i < StoryCreator.MIN_PHOTOS; i++) {
            photo(1, 0);
        }
        Uri uri = creator.createStoryJson(StoryCreator.RULESET_YESTERDAY);
        assertNotNull(uri);
        StoryDatabase database = StoryDatabase.getInstance(app);
        // The new story counts once on the badge until it is opened.
        assertEquals(1, database.getBadgeCount());
        // The saved project lists every photo, MIN_PHOTOS paths in all.
        assertEquals(StoryCreator.MIN_PHOTOS, StoryDatabase.collectPaths(database.getProject(uri), false).length);
        Cursor row = app.getContentResolver().query(uri, new String[] { "json_string_title", "theme", "bg_music" }, null, null, null);
        row.moveToFirst();
        // The title is the ServiceSession singleton's second value, with theme Clean and music
        // clean.
        assertEquals(ServiceSession.getInstance().getSecondValue(), row.getString(0));
        assertEquals("Clean", row.getString(1));
        assertEquals("clean", row.getString(2));
        row.close();
    }
}
