/*
 * Runs the story database under Robolectric and checks it both through the database object and
 * through the app's content resolver. setUp builds a fresh database each time. Each test then
 * makes story JSON with storyJson, stores it with story, and checks one behaviour: listing and
 * deleting, the badge count, thumbnails, removal of ubox stories, or the paths collected from a
 * story. The thumbnail test writes a real JPEG first, because the story it inserts points at that
 * file.
 */
package com.priralio.pluscamera.story.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.story.database.StoryContract.ItemEntry;
import com.priralio.pluscamera.story.utils.SceneUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoryDatabaseTest {
    private Context app;
    private ContentResolver resolver;
    private StoryDatabase database;

    @Before
    public void setUp() throws Exception {
        // The reset runs before getInstance, so the instance taken below is not one held over from
        // a previous test.
        StoryTestSupport.resetSingletons(StoryDatabase.class);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        database = StoryDatabase.getInstance(app);
    }

    /**
     * Makes one scene per path, then a theme-asset scene. A path ending in ".mp4" (case-sensitive)
     * becomes a video scene with a top-level file_path. Any other path becomes an image scene with
     * a FILE source. For example, storyJson("/a.jpg") gives an image FILE scene for /a.jpg
     * followed by the ANDROID_ASSET intro scene.
     */
    private static String storyJson(String... paths) throws Exception {
        StringBuilder scenes = new StringBuilder();
        for (String path : paths) {
            // A comma goes before a scene only when the builder already holds text, so the first
            // path gets none.
            scenes.append(scenes.length() == 0 ? "" : ",").append(path.endsWith(".mp4")
                    ? "{\"type\":\"video_file_scene\",\"file_path\":\"" + path + "\"}"
                    : "{\"type\":\"image_file_scene\",\"source\":{\"resource_type\":\"FILE\",\"file_path\":\"" + path + "\"}}");
        }
        // Added after the path scenes, so every story holds an ANDROID_ASSET scene whose path
        // collectPaths is expected to leave out.
        scenes.append(",{\"type\":\"image_file_scene\",\"source\":{\"resource_type\":\"ANDROID_ASSET\",\"file_path\":\"theme/Clean/intro.png\"}}");
        // Parsing and writing the text out again gives org.json's compact form, and it throws if
        // the hand-built text is not JSON.
        return new JSONObject("{\"regions\":{\"scenes\":[" + scenes + "]}}").toString();
    }

    /**
     * State and ubox go straight into STATE and IS_UBOX. The tests use state 0 for stories counted
     * on the badge and ubox 1 for shared stories. The returned URI is what the tests query, delete
     * and open as a file.
     */
    private Uri story(String title, String json, int state, int ubox) {
        ContentValues values = new ContentValues();
        values.put(ItemEntry.TITLE, title);
        values.put(ItemEntry.JSON, json);
        values.put(ItemEntry.DATE, System.currentTimeMillis());
        values.put(ItemEntry.STATE, state);
        values.put(ItemEntry.IS_UBOX, ubox);
        return database.insertStory(values);
    }

    @Test
    public void storiesAreListedAndDeletedThroughTheProvider() throws Exception {
        Uri uri = story("Trip", storyJson("/sdcard/a.jpg"), 1, 0);
        // Column 2 is read back as _data and is expected to end in ".jpg", which is the story's
        // only photo.
        Cursor cursor = resolver.query(ItemEntry.CONTENT_URI, new String[] { "_id", "json_string_title", "_data", "orienataion" },
                null, null, "date DESC");
        assertTrue(cursor.moveToFirst());
        assertEquals("Trip", cursor.getString(1));
        assertTrue(cursor.getString(2).endsWith(".jpg"));
        cursor.close();
        // The delete should report one row, and a query of the same URI afterwards should find
        // none.
        assertEquals(1, resolver.delete(uri, null, null));
        assertEquals(0, count(uri));
    }

    /**
     * Queries with no projection, selection or sort, and closes the cursor before returning its
     * row count.
     */
    private int count(Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void badgeCountsAutomaticStoriesUntilOpened() throws Exception {
        Uri made = story("auto", storyJson(), 0, 0);
        story("auto 2", storyJson(), 0, 0);
        story("mine", storyJson(), 1, 0);
        // Only the two state-0 stories count; "mine", with state 1, does not.
        assertEquals(2, database.getBadgeCount());
        // Refreshing one of the automatic stories is expected to drop the count from 2 to 1.
        database.refreshStoryState(made);
        assertEquals(1, database.getBadgeCount());
    }

    @Test
    public void thumbnailIsMadeFromTheFirstPhotoAgainAfterAReset() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.jpg");
        // A 64x48 solid-colour JPEG gives the story a real first photo, so the thumbnail's width
        // can be compared with it.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = story("photo", storyJson(photo.getPath()), 1, 0);
        ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r");
        // The descriptor opened on the story URI should decode to the photo's width of 64.
        assertEquals(64, BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor()).getWidth());
        fd.close();

        File thumbnail = database.getThumbnail(uri);
        // The thumbnail file is expected to be gone after deleteStory, and to come back when the
        // URI is opened again.
        database.deleteStory(uri);
        assertFalse(thumbnail.exists());
        resolver.openFileDescriptor(uri, "r").close();
        assertTrue(thumbnail.exists());
    }

    @Test(expected = java.io.FileNotFoundException.class)
    public void aStoryWithoutPhotosHasNoThumbnail() throws Exception {
        // With no FILE image scene, opening the story for reading is expected to throw
        // FileNotFoundException.
        resolver.openFileDescriptor(story("empty", storyJson(), 1, 0), "r");
    }

    @Test
    public void leftoverUBoxStoriesAreRemovedWhenTheGalleryOpens() throws Exception {
        Uri kept = story("mine", storyJson(), 1, 0);
        Uri ubox = story("shared", storyJson(), 1, 1);
        // This is the ubox-0 story, and it is still expected to remain after prepare. The ubox-1
        // story, never passed here, is expected to be removed.
        database.removeUboxStory(kept);
        SceneUtils.prepare(app);
        assertEquals(1, count(kept));
        assertEquals(0, count(ubox));
    }

    @Test
    public void photosAndVideosAreTheStoryFilesNotTheThemeAssets() throws Exception {
        // Input order is a.jpg, b.JPG, a.jpg again, then c.mp4. The image result drops the repeat
        // and keeps first-seen order and the upper-case extension. Passing true returns only the
        // video.
        JSONObject json = new JSONObject(storyJson("/sdcard/a.jpg", "/sdcard/b.JPG", "/sdcard/a.jpg", "/sdcard/c.mp4"));
        assertArrayEquals(new String[] { "/sdcard/a.jpg", "/sdcard/b.JPG" }, StoryDatabase.collectPaths(json, false));
        assertArrayEquals(new String[] { "/sdcard/c.mp4" }, StoryDatabase.collectPaths(json, true));
    }
}
