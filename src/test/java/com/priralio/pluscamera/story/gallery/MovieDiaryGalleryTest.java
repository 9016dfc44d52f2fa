/*
 * Drives MovieDiaryGalleryActivity under Robolectric with media written by StorySupport. Each test
 * starts the gallery either from an intent or from the story screen, clicks list cells through
 * pick, and then checks one of three things: the intent the gallery starts, the collage screen
 * that intent opens, or the gallery's state after it is destroyed. Every test that picks must
 * first wait until the gallery's data manager reports one loaded key. GalleryActionState,
 * PersonManager and GalleryDataManager are singletons that outlive a single activity. The person
 * test resets the latter two on entry and exit.
 */
package com.priralio.pluscamera.story.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.obrara.imageframework.collage.CollageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.StorySupport;
import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.story.edit.EditStoryCollageActivity;
import com.priralio.pluscamera.story.gallery.folder.FolderContentListView;
import com.priralio.pluscamera.story.gallery.folder.FolderListDataView;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;
import com.priralio.pluscamera.story.setting.person.PersonManager;
import com.priralio.pluscamera.story.story.StoryActivity;

import com.android.providers.media.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The movie diary gallery over photos of today, and a device video in the first test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MovieDiaryGalleryTest {

    /**
     * Starts from the story screen's make button, so the gallery gets the intent the story screen
     * builds rather than one made here.
     */
    @Test
    public void aPickedVideoAndFourPhotosOpenTheEditorWithThem() throws Exception {
        Application app = StorySupport.app();
        StorySupport.photos(app, 6);
        // the newest item: a video of 12 s as the device's encoder writes it, a JPEG key frame a second
        File video = new File(app.getFilesDir(), "DCIM/Camera/video.mp4");
        // The video file is twelve copies of the first photo's bytes; CREATE lets the first write
        // make the file and APPEND adds each later copy to its end.
        byte[] frame = Files.readAllBytes(new File(app.getFilesDir(), "DCIM/Camera/photo0.jpg").toPath());
        for (int i = 0; i < 12; i++) Files.write(video.toPath(), frame, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        // Dating the video a second after now places it after the six photos, so the test expects
        // it among the five cells picked, next to four photos, as the last two assertions check.
        MediaStoreProvider.add(app, video, System.currentTimeMillis() + 1000);
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class).setup().get();
        story.findViewById(R.id.obrara_story_story_make).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so later checks see only
        // what the gallery itself starts.
        Intent intent = shadowOf(story).getNextStartedActivity();
        final MovieDiaryGalleryActivity gallery = Robolectric.buildActivity(MovieDiaryGalleryActivity.class, intent)
                .setup().visible().get();
        pick(gallery, 5);
        // The count includes the video; the split into photos and videos only shows in the
        // editor's extras.
        assertEquals(5, gallery.mediaManager.getSelectedCount());

        gallery.findViewById(R.id.obrara_story_footer_selected_list_actionBtn).performClick();
        // The editor may start after the click returns, so the test polls with peek, which leaves
        // the intent queued for the next line to take.
        StorySupport.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MovieEditMainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(4, ((ArrayList<?>) edit.getSerializableExtra("selected_images")).size());
        // Exactly one video reaches the editor, listed apart from the four photos.
        assertEquals(1, ((ArrayList<?>) edit.getSerializableExtra("selected_vides")).size());
    }

    /**
     * With these two extras and three photos, the edit button leads to EditStoryCollageActivity,
     * which the test builds from the intent the gallery started.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosPickedForAScenarioCollageFillItsFrames() throws Exception {
        Application app = StorySupport.app();
        StorySupport.photos(app, 3);
        Intent intent = new Intent(app, MovieDiaryGalleryActivity.class)
                .putExtra("selectGalleryImageFromActivity", 5).putExtra("needImageCountFromGallery", -1);
        final MovieDiaryGalleryActivity gallery = Robolectric.buildActivity(MovieDiaryGalleryActivity.class, intent)
                .setup().visible().get();
        pick(gallery, 2);
        gallery.findViewById(R.id.obrara_story_footer_selected_list_Edit_Button_layout).performClick();
        EditStoryCollageActivity collage = Robolectric.buildActivity(EditStoryCollageActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        // Running a simulated second of main-looper work lets the collage finish what it posted
        // there, so its frames hold images before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CollageView frames = collage.findViewById(R.id.ratio_image_view);
        // Only the two first frames are checked, one for each picked photo.
        assertNotNull(frames.getFrameImages().get(0));
        assertNotNull(frames.getFrameImages().get(1));
    }

    /**
     * Same flow as the previous test, but the photos are picked on the person tab after the person
     * data has loaded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPersonsPhotosPickedForAScenarioCollageShowInItsFrames() throws Exception {
        Application app = StorySupport.app();
        // Both singletons keep state across tests; starting fresh makes the loaded keys depend on
        // this test's persons only.
        StoryTestSupport.resetSingletons(PersonManager.class, GalleryDataManager.class);
        // the analysis found one person in both photos, and stored each photo with its size
        StorySupport.withPersons(app, 0, 0);
        // as the diary's story screen does when it opens
        GalleryDataManager.getInstance(app).startPersonLoad();
        Intent intent = new Intent(app, MovieDiaryGalleryActivity.class).putExtra("selectGalleryImageFromActivity", 5)
                .putExtra("needImageCountFromGallery", -1).putExtra("editMultiLayer", true);
        final MovieDiaryGalleryActivity gallery = Robolectric.buildActivity(MovieDiaryGalleryActivity.class, intent)
                .setup().visible().get();
        // Waiting for the first load before the tab click keeps the tab switch from racing it.
        StorySupport.waitFor(() -> gallery.galleryDataManager.getKeyCount() == 1);
        gallery.findViewById(R.id.obrara_story_gallery_header_person_btn).performClick();
        // currentTab changes after the click returns, hence the polling.
        StorySupport.waitFor(() -> gallery.currentTab == GalleryFilter.FilterType.PERSON);
        pick(gallery, 2);
        gallery.findViewById(R.id.obrara_story_footer_selected_list_Edit_Button_layout).performClick();
        EditStoryCollageActivity collage = Robolectric.buildActivity(EditStoryCollageActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the (black) photos fill the middle of both frames, as photos picked by date do
        CollageView frames = collage.findViewById(R.id.ratio_image_view);
        // The view is drawn into an ARGB bitmap of its own size so its pixels can be read; the
        // NATIVE graphics mode makes that drawing produce real pixels.
        Bitmap shown = Bitmap.createBitmap(frames.getWidth(), frames.getHeight(), Bitmap.Config.ARGB_8888);
        frames.draw(new Canvas(shown));
        for (RectF frame : frames.getTemplate().getFrames()) {
            // Frame rectangles hold fractions of the view, so centre times bitmap size gives a
            // pixel: a frame spanning 0 to 0.5 across a 720 px wide view has its middle at x 180.
            int middle = shown.getPixel((int) (frame.centerX() * shown.getWidth()), (int) (frame.centerY() * shown.getHeight()));
            // A red channel under 40 counts as dark; the pixel's hex value is the failure message.
            assertTrue(Integer.toHexString(middle), Color.red(middle) < 40);
        }
        // Reset again so the persons loaded here do not reach tests run later in the same process.
        StoryTestSupport.resetSingletons(PersonManager.class, GalleryDataManager.class);
    }

    /**
     * Destroys the gallery, then changes the shared action state. It checks that the three
     * adapters the gallery built keep their old values and that no extra image-loader thread is
     * left.
     */
    @Test
    public void aClosedGalleryNoLongerHearsWhatIsPicked() throws Exception {
        StorySupport.photos(StorySupport.app(), 1);
        // Threads are counted before the gallery opens, so only threads it starts and leaves
        // running change the count.
        long loaders = loaders();
        ActivityController<MovieDiaryGalleryActivity> opened = Robolectric.buildActivity(MovieDiaryGalleryActivity.class).setup();
        MovieDiaryGalleryActivity gallery = opened.get();
        // References kept while the screen is alive let the test read the adapters after the
        // activity is gone.
        GalleryExpandableAdapter list = (GalleryExpandableAdapter) gallery.mainList.getExpandableListAdapter();
        Object folders = ((FolderListDataView) gallery.findViewById(R.id.obrara_story_gallery_folder_list_view)).getDataAdapter();
        Object folder = ((FolderContentListView) gallery.findViewById(R.id.obrara_story_gallery_folder_detail_view)).getFolderAdapter();
        opened.pause().stop().destroy();
        // a later change of what is picked reaches none of the closed screen's lists
        GalleryActionState.getInstance(gallery).setActionMode(GalleryActionState.ActionMode.SELECT_VIDEO);
        // The main list's adapter still reads MAKE_CLIP; the two folder adapters' private fields
        // are read through reflection.
        assertEquals(GalleryActionState.ActionMode.MAKE_CLIP, list.mode);
        assertEquals(GalleryActionState.ActionMode.MAKE_CLIP, ReflectionHelpers.getField(folders, "mode"));
        assertEquals(true, ReflectionHelpers.getField(folder, "showThumbs"));
        // and none of their thumbnail loaders runs on
        assertEquals(loaders, loaders());
    }

    private static long loaders() {
        // Counts live threads named image-loader across the whole JVM, including any left from
        // earlier tests, which is why the test compares two counts rather than expecting zero.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("image-loader")).count();
    }

    /** Clicks the first photos of the list, as a user picks them. */
    private static void pick(MovieDiaryGalleryActivity gallery, int count) throws Exception {
        // Without the loaded key the list has no photo rows to click.
        StorySupport.waitFor(() -> gallery.galleryDataManager.getKeyCount() == 1);
        // An explicit layout at 720 by 1280 px, the configured 360 by 640 dp at xhdpi's factor of
        // 2, gives the list its row children before they are read.
        gallery.mainList.layout(0, 0, 720, 1280);
        int picked = 0;
        // Stops once count cells are clicked; if the laid-out rows hold fewer cells, fewer are
        // picked and the callers' assertions catch it.
        for (int i = 0; i < gallery.mainList.getChildCount() && picked < count; i++) {
            View row = gallery.mainList.getChildAt(i);
            // Rows of other types carry no photo cells.
            if (!(row instanceof GalleryGroupView)) continue;
            for (View cell : ((GalleryGroupView) row).getItemViews()) {
                // the date header row carries cells too, with no position
                if (((RowItemView) cell).getPosition() >= 0 && picked < count) {
                    // the row's photos stand side by side, each whole within the row
                    assertTrue(cell.getX() + cell.getWidth() <= row.getWidth());
                    // The click goes through the cell's own listener, as a tap would, so selection
                    // runs its usual path.
                    cell.performClick();
                    picked++;
                }
            }
        }
    }

    /**
     * Works on GalleryActionState directly, with no activity.
     */
    @Test
    public void pickingKeepsToTheModeAndItsLimits() {
        // The singleton is shared with the other tests; init is called on it before any selection.
        GalleryActionState state = GalleryActionState.getInstance(StorySupport.app()).init();
        // With a limit of 2, a third photo is refused until one is deselected.
        GalleryLimits.setMaxPhotoCount(2);
        state.setActionMode(GalleryActionState.ActionMode.SELECT_PHOTO);
        GalleryImage video = image(1, true);
        // In SELECT_PHOTO mode a video is refused even though the photo limit is unused.
        assertFalse(state.select(video));
        assertTrue(state.select(image(2, false)));
        assertTrue(state.select(image(3, false)));
        assertFalse(state.select(image(4, false)));
        // The deselected item is a new object with id 2, so freeing the slot relies on the state
        // matching items by their fields, not by the instance.
        state.deselect(image(2, false));
        assertTrue(state.select(image(4, false)));
        // Photos 3 and 4 remain, and the refused video never entered the video list.
        assertEquals(2, state.getSelectedImages().size());
        assertEquals(0, state.getSelectedVideos().size());
    }

    /**
     * Builds a bare item; only the id, the video flag and a path unique per id are set.
     */
    private static GalleryImage image(long id, boolean video) {
        GalleryImage image = new GalleryImage();
        image.id = id;
        image.video = video;
        image.path = "/photo" + id;
        return image;
    }
}
