/*
 * Robolectric tests of the collage flow, run with native graphics so real bitmaps are drawn. The
 * first test builds a media list from two generated photos and picks the first template. It then
 * waits for the collage editor to load the images and checks that Done finishes with RESULT_OK and
 * adds a file to the image storage folder. The second test checks which template is selected after
 * the list is paused and resumed. EditorSupport supplies the app, the generated photos, and the
 * opening, clicking by view name, following started screens and polling.
 */
package com.priralio.pluscamera.obrara.activities;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.click;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.find;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.next;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.open;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Two photos picked in the gallery, a collage template chosen for them, and the collage saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageJobsTest {

    @Test
    public void savesACollageOfThePickedPhotos() throws Exception {
        EditorSupport support = new EditorSupport();
        ArrayList<MediaData> media = new ArrayList<MediaData>();
        for (int i = 0; i < 2; i++) {
            MediaData data = new MediaData();
            // Only the path of each media entry is filled in; the generated photos are named
            // collage0.jpg and collage1.jpg.
            data.path = support.photo("collage" + i + ".jpg").getPath();
            media.add(data);
        }
        SelectCollageActivity select = open(SelectCollageActivity.class,
                new Intent(support.app, SelectCollageActivity.class).putExtra("intent_extra_media_list", media));
        // View names are matched as strings, so "…_image_view_1" is the tile tapped first and
        // "…_image_view_2" another.
        click(select, "select_collage_list_item_image_view_1");
        CollageViewActivity collage = next(select, CollageViewActivity.class);
        // Done is not clicked until the collage holds at least one loaded frame image.
        waitFor(() -> collage.collageView.getFrameImages().size() > 0 && collage.collageView.getFrameImages().get(0) != null);

        File dir = new File(ImageStorage.sDefaultPath);
        // A folder that does not exist yet counts as empty, so the check below still works on a
        // first save.
        int before = dir.exists() ? dir.list().length : 0;
        click(collage, "Done");
        waitFor(collage::isFinishing);
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, org.robolectric.Shadows.shadowOf(collage).getResultCode());
        // At least one new entry, the saved collage, must appear in the folder.
        assertTrue(dir.list().length > before);
    }

    @Test
    public void aTemplateTappedAfterComingBackIsTheOnlyOneSelected() throws Exception {
        EditorSupport support = new EditorSupport();
        // Opened without a media list; only the template tiles are needed here.
        SelectCollageActivity select = open(SelectCollageActivity.class, new Intent(support.app, SelectCollageActivity.class));
        click(select, "select_collage_list_item_image_view_1");
        // The editor opens over the list, and the user comes back from it without saving.
        android.app.Instrumentation device = new android.app.Instrumentation();
        // Pause then resume, the lifecycle the list goes through when a screen opens over it and
        // the user returns.
        device.callActivityOnPause(select);
        device.callActivityOnResume(select);
        // Runs the work that resuming posted before the second tap.
        EditorSupport.idle();

        click(select, "select_collage_list_item_image_view_2");
        // After the second tap only tile 2 is selected, even though tile 1 was selected before the
        // list paused.
        assertTrue(find(select.getWindow().getDecorView(), "select_collage_list_item_image_view_2").isSelected());
        assertFalse(find(select.getWindow().getDecorView(), "select_collage_list_item_image_view_1").isSelected());
    }
}
