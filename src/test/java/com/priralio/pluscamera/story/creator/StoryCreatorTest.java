package com.priralio.pluscamera.story.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaStoreProvider;
import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.service.session.ServiceSession;
import com.priralio.pluscamera.story.theme.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoryCreatorTest {
    private Context app;
    private StoryCreator creator;
    private Calendar today;
    private int photos;

    @Before
    public void setUp() throws Exception {
        StoryTestSupport.resetSingletons(StoryDatabase.class, ThemeManager.class);
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        creator = new StoryCreator(app);
        today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 12);
    }

    /** A photo taken the given number of days and years before today's noon. */
    private void photo(int daysAgo, int yearsAgo) throws Exception {
        Calendar taken = (Calendar) today.clone();
        taken.add(Calendar.DAY_OF_YEAR, -daysAgo);
        taken.add(Calendar.YEAR, -yearsAgo);
        File file = new File(app.getFilesDir(), "photo" + (photos++) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | (photos * 0x203040));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.add(app, file, taken.getTimeInMillis());
    }

    @Test
    public void rulesPickTheirDays() throws Exception {
        photo(1, 0);
        photo(1, 0);
        photo(0, 0);
        photo(2, 0);
        photo(2, 0);
        photo(2, 0);
        photo(0, 1);
        photo(0, 2);
        photo(0, 4);
        assertEquals(2, creator.pickPhotos(StoryCreator.RULESET_YESTERDAY, today).size());
        assertEquals(2, creator.pickPhotos(StoryCreator.RULESET_YEARS_AGO, today).size());
        assertEquals(3, creator.pickPhotos(StoryCreator.RULESET_MAIN_DATE, today).size());
        assertEquals(1, creator.pickPhotos(StoryCreator.RULESET_FIRST, today).size());
    }

    @Test
    public void tooFewPhotosMakeNoStory() throws Exception {
        for (int i = 1; i < StoryCreator.MIN_PHOTOS; i++) {
            photo(1, 0);
        }
        assertNull(creator.createStoryJson(StoryCreator.RULESET_YESTERDAY));
        assertEquals(0, StoryDatabase.getInstance(app).getBadgeCount());
    }

    @Test
    public void anAutomaticStoryHoldsThePhotosAndIsNewUntilOpened() throws Exception {
        for (int i = 0; i < StoryCreator.MIN_PHOTOS; i++) {
            photo(1, 0);
        }
        Uri uri = creator.createStoryJson(StoryCreator.RULESET_YESTERDAY);
        assertNotNull(uri);
        StoryDatabase database = StoryDatabase.getInstance(app);
        assertEquals(1, database.getBadgeCount());
        assertEquals(StoryCreator.MIN_PHOTOS, StoryDatabase.collectPaths(database.getProject(uri), false).length);
        Cursor row = app.getContentResolver().query(uri, new String[] { "json_string_title", "theme", "bg_music" }, null, null, null);
        row.moveToFirst();
        assertEquals(ServiceSession.getInstance().getSecondValue(), row.getString(0));
        assertEquals("Clean", row.getString(1));
        assertEquals("clean", row.getString(2));
        row.close();
    }
}
