/*
 * Checks under Robolectric that SelectionManager turns away items a mode cannot take, and that
 * MediaDataManager groups fourteen photos from one day into sections. The first test drives one
 * SelectionManager through several modes in turn, clearing the selection between most of them. The
 * second fills a MediaStoreProvider, then polls the main looper until the manager's listener
 * reports a finished sort.
 */
package com.priralio.pluscamera.ui.gallery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The limits each selection mode puts on what may be picked, and the grouping of the media list
 * into rows of six.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionRulesTest {

    /**
     * Every item gets size 1000, and a duration of 2000 for videos or 0 otherwise, so each case
     * below differs from a plain item only in the field it sets.
     */
    private static GalleryItem item(long id, String mimeType, boolean video) {
        GalleryItem item = new GalleryItem();
        item.id = id;
        item.mimeType = mimeType;
        item.isVideo = video;
        item.size = 1000;
        item.duration = video ? 2000 : 0;
        return item;
    }

    @Test
    public void eachModeRefusesWhatItCannotTake() {
        SelectionManager selection = new SelectionManager(RuntimeEnvironment.getApplication());
        selection.setMode(SelectionManager.SelectionMode.GIF);
        assertFalse(selection.select(item(1, "image/gif", false)));
        assertFalse(selection.select(item(2, "video/mp4", true)));
        assertTrue(selection.select(item(3, "image/jpeg", false)));

        selection.clearSelection();
        // The collage cap is lowered to 2, so the third JPEG is the first one over it. Because the
        // cap is set through a static call, initAll below restores the presets before later tests
        // run.
        GalleryFilterPresets.setCollageMaxCount(2);
        selection.setMode(SelectionManager.SelectionMode.COLLAGE);
        assertTrue(selection.select(item(4, "image/jpeg", false)));
        assertTrue(selection.select(item(5, "image/jpeg", false)));
        assertFalse(selection.select(item(6, "image/jpeg", false)));
        GalleryFilterPresets.initAll();

        selection.clearSelection();
        selection.setMode(SelectionManager.SelectionMode.SHARE_PHOTO);
        assertFalse(selection.select(item(7, "image/story", false)));
        assertFalse(selection.select(item(8, "video/mp4", true)));
        GalleryItem empty = item(9, "image/jpeg", false);
        empty.size = 0;
        assertFalse(selection.select(empty));
        // The mode changes without clearing. A count of 1 after the video is accepted means
        // nothing from the refused share attempts stayed selected.
        selection.setMode(SelectionManager.SelectionMode.DELETE);
        assertTrue(selection.select(item(10, "video/mp4", true)));
        assertEquals(1, selection.getSelectedCount());
    }

    @Test
    public void aDayOfFourteenPhotosFillsRowsOfSix() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The provider is registered under the MediaStore authority, so the manager's queries
        // reach the files added below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Times start at noon and step back one second per photo, to noon minus 13000 ms, so all
        // fourteen fall on the same calendar day.
        day.set(java.util.Calendar.HOUR_OF_DAY, 12);
        long noon = day.getTimeInMillis();
        for (int i = 0; i < 14; i++) {
            File file = new File(app.getFilesDir(), "p" + i + ".jpg");
            // Writing one byte gives each file a nonzero size.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
            MediaStoreProvider.add(app, file, noon - i * 1000);
        }
        final MediaDataManager manager = MediaDataManager.create(app);
        // A one-element array lets the anonymous listener set a flag that this method can read.
        final boolean[] sorted = new boolean[1];
        manager.setMediaListener(new MediaDataManager.MediaListener() {
            public void onMediaChanged(boolean changed) { }
            // Sorting is started only after loading reports in, so the flag is set only once both
            // steps have run.
            public void onMediaLoaded(boolean changed) { manager.sortItems(); }
            public void onMediaSorted(boolean changed) { sorted[0] = true; }
        });
        manager.scheduleReload();
        // Polls at most 300 times with 10 ms sleeps, about three seconds, and idles the main
        // looper on each pass so that posted callbacks run.
        for (int i = 0; i < 300 && !sorted[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The asserts expect the fourteen photos to fill three sections: the second holds 6 rows,
        // the last holds 2 and still belongs to day group 0.
        assertEquals(3, manager.getSectionCount());
        assertEquals(6, manager.getSection(1).rows.length);
        assertEquals(2, manager.getSection(2).rows.length);
        assertEquals(0, manager.getSection(2).groupIndex);
        assertEquals(13, manager.findItemByIndex(13).index);
        MediaDataManager.destroy(manager);
    }
}
