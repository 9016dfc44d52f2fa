/*
 * Checks the ThemeManager: which themes ship and how they are grouped, the fallback to the default
 * theme, when a download theme counts as downloaded, the ending pictures that init copies, and the
 * lookup from a music title to a theme.
 */
package com.priralio.pluscamera.story.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.story.StoryTestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private Context app;
    private ThemeManager themes;

    /**
     * Resets the singleton, so every test gets a ThemeManager built against the current test
     * application.
     */
    @Before
    public void setUp() throws Exception {
        StoryTestSupport.resetSingletons(ThemeManager.class);
        app = RuntimeEnvironment.getApplication();
        themes = ThemeManager.getInstance(app);
    }

    @Test
    public void theShippedThemesAreListedInTheirGroups() {
        // Three groups holding seven themes in all.
        assertEquals(3, themes.getThemeGroups().size());
        assertEquals(7, themes.getThemes().size());
        assertEquals("Clean", themes.getDefaultTheme().name);
        Theme oldMovie = themes.getTheme("Old Movie");
        assertEquals(Theme.Source.ASSET, oldMovie.source);
        // Shipped themes read their scenario from the assets path "theme/<name>/scenario.json".
        assertEquals("theme/Old Movie/scenario.json", oldMovie.scenarioFile);
        assertEquals(Theme.Source.DOWNLOAD, themes.getTheme("Travel").source);
        // An unknown name falls back to the default, "Clean", instead of returning null.
        assertEquals("Clean", themes.getTheme("no such theme").name);
    }

    @Test
    public void aThemeCountsAsDownloadedOnceItsFilesAreUnpacked() throws Exception {
        assertFalse(themes.isDownloadedTheme("Love"));
        // A directory with a Love.json file in it is enough to count as downloaded, and makes the
        // theme available.
        File dir = new File(themes.getThemeDir("Love"));
        dir.mkdirs();
        new File(dir, "Love.json").createNewFile();
        assertTrue(themes.isDownloadedTheme("Love"));
        assertTrue(themes.getTheme("Love").isAvailable(app));
    }

    @Test
    public void initCopiesTheBundledEndingPictures() {
        // init copies the bundled ending pictures into the app's files directory.
        ThemeManager.init(app);
        assertTrue(new File(app.getFilesDir(), "clean_outro.png").isFile());
        assertTrue(new File(app.getFilesDir(), "old_movie_outro.png").isFile());
    }

    @Test
    public void musicTitlesLeadToTheirTheme() {
        // A music id maps to its theme name; a title with no theme gives null.
        assertEquals("Old Movie", themes.findThemeId("old_movie"));
        assertNull(themes.findThemeId("Inspire the World"));
    }
}
