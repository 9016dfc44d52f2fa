/*
 * Runs a theme download end to end against a local DevServer serving files from
 * stubs/devserver/data, and checks that the theme is unpacked and available. The ThemeManager
 * singleton is reset first, so the themes are read for this test's application. The server is
 * stopped in finally, so a failing assertion does not leave it running.
 */
package com.priralio.pluscamera.story.theme;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.open;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrara.scheduler.theme.Theme;
import com.priralio.pluscamera.story.StoryTestSupport;

import devserver.DevServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A downloadable theme fetched from the theme server and unpacked. The server is the stand-in,
 * reached at the app's fixed theme host through the test JVM's hosts file.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadJobTest {

    @Test
    public void theThemeArchiveIsUnpackedAndTheThemeBecomesAvailable() throws Exception {
        StoryTestSupport.resetSingletons(ThemeManager.class);
        Context app = RuntimeEnvironment.getApplication();
        // Uploads go to a fresh temporary directory.
        DevServer server = new DevServer(new File("stubs/devserver/data"), Files.createTempDirectory("uploads").toFile()).start(0);
        try {
            Theme love = ThemeManager.getInstance(app).getTheme("Love");
            // Before the download, "Love" is a download theme and not yet available.
            assertEquals(Theme.Source.DOWNLOAD, love.source);
            assertTrue(!love.isAvailable(app));
            Activity download = open(ThemeDownloadActivity.class,
                    new Intent(app, ThemeDownloadActivity.class).putExtra(ThemeDownloadActivity.EXTRA_THEME_NAME, "Love"));
            // The download screen finishes itself when the job ends, and its result code tells
            // whether it succeeded.
            waitFor(download::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
            assertTrue(ThemeManager.getInstance(app).isDownloadedTheme("Love"));
            // The unpacked theme has its scenario.json in the theme's directory.
            assertTrue(new File(ThemeManager.getInstance(app).getThemeDir("Love"), "scenario.json").isFile());
        } finally {
            server.stop();
        }
    }
}
