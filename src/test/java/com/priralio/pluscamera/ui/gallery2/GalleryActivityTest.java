/*
 * Exercises the gallery on a 360x640 xhdpi screen with native graphics, over a media store
 * provider that is filled before each test. Tests open the gallery directly or from home and wait
 * for loading by polling the main looper. They then tap cells, tabs and footer buttons, and check
 * the sections, started intents, results and store rows. The store ids of the four items are kept
 * in ids, indexed by the file's number.
 */
package com.priralio.pluscamera.ui.gallery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;
import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.DevicePackage;
import com.priralio.pluscamera.PermissionDialog;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.camera.photo.CameraActivity;
import com.priralio.pluscamera.obrara.activities.GifCameraPreviewActivity;
import com.priralio.pluscamera.obrara.activities.SelectCollageActivity;
import com.priralio.pluscamera.obrara.views.gif.GifDecoderTest;
import com.priralio.pluscamera.obrara.views.gif.GifDecoderView;
import com.priralio.pluscamera.story.StorySupport;
import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.story.setting.person.PersonData;
import com.priralio.pluscamera.story.setting.person.PersonManager;
import com.priralio.pluscamera.story.setting.person.SettingPersonActivity;
import com.priralio.pluscamera.story.story.StoryActivity;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryData;
import com.priralio.pluscamera.ui.settings.anniversary.AnniversaryDatabase;
import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.util.PermissionUtils;
import com.priralio.pluscamera.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The gallery over a media store holding three photos of one day in the camera folder and a video
 * of another day in a second folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    /**
     * ids[i] is the store id of media i.
     */
    private final long[] ids = new long[4];
    /**
     * Kept so a test can pause, stop, restart and resume the same gallery it opened.
     */
    private ActivityController<GalleryActivity> controller;

    @Before
    public void putMediaInTheStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage access is granted before any screen asks for it.
        PermissionDialog.allow(PermissionUtils.StoragePermissions);
        // Registered under MediaStore.AUTHORITY, so the content resolver's media queries reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        java.util.Calendar noon = java.util.Calendar.getInstance();
        // Noon today. Taking up to 2 s off noon stays within today, so the three photos fall into
        // one day's section.
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        // A video's bytes stand for its first frame, which is what the store's thumbnail of it shows.
        for (int i = 0; i < 4; i++) {
            // Files 0 to 2 go in the camera directory and file 3 in Movies under the files
            // directory, so they sit in two folders.
            File dir = i < 3 ? new File(Storage.DIRECTORY) : new File(app.getFilesDir(), "Movies");
            dir.mkdirs();
            File file = new File(dir, "media" + i + (i < 3 ? ".jpg" : ".mp4"));
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
            // Dates: media0 at noon, media1 at noon minus 1 s, media2 at noon minus 2 s, and
            // media3 three days earlier. Sorted newest first, media0 is item 0.
            ids[i] = MediaStoreProvider.add(app, file, noon.getTimeInMillis() - (i < 3 ? i * 1000 : 3 * DAY));
        }
    }

    /**
     * Up to 300 rounds. Each one moves the main looper 100 ms on and sleeps 10 ms of real time so
     * background threads can run. The last check fails the test if the condition never came true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private GalleryActivity open(Intent intent) throws Exception {
        // setup() runs create, start and resume.
        controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        final GalleryActivity activity = controller.get();
        // Waits until all four items are loaded and the list's adapter has rows.
        waitFor(() -> activity.mediaManager.getItemCount() == 4 && activity.dynamicList.getGalleryAdapter().getCount() > 0);
        return activity;
    }

    private GalleryActivity openGallery() throws Exception {
        return open(new Intent(app, GalleryActivity.class));
    }

    /** The part of a grid cell that a finger touches. */
    private View cell(GalleryActivity activity, int row, int item) {
        // List positions count header views, so the row is shifted past them before the cell is
        // looked up.
        return activity.dynamicList.findRowItemView(row + activity.dynamicList.getHeaderViewsCount(), item).findViewById(R.id.rowItemClick);
    }

    /**
     * A linear search over the sections by title, giving null when none matches.
     */
    private static MediaItem titled(GalleryActivity gallery, String title) {
        for (int i = 0; i < gallery.mediaManager.getSectionCount(); i++) {
            if (title.equals(gallery.mediaManager.getSection(i).title)) return gallery.mediaManager.getSection(i);
        }
        return null;
    }

    private GalleryActivity openFromHome() throws Exception {
        PreferenceUtil.setCoachGuideShown(true);
        // Home is started with the package's launch intent, as a launcher would start it.
        Activity home = Robolectric.buildActivity(IndexActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        home.findViewById(R.id.index_gallery).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    @Test
    public void homeOpensTheGalleryGroupedByDate() throws Exception {
        GalleryActivity gallery = openFromHome();
        // One section per day: the three photos, then the video.
        assertEquals(2, gallery.mediaManager.getSectionCount());
        // The first day's section holds the three photos.
        assertEquals(3, gallery.mediaManager.getSection(0).rows.length);
        assertTrue(gallery.mediaManager.getSection(1).rows[0].isVideo);
        // Every item is found by its path (the video is item 3 of 2 sections), and past the last there is none.
        GalleryItem video = gallery.mediaManager.getSection(1).rows[0];
        // The path lookup hands back the very same object.
        assertSame(video, gallery.mediaManager.findItemByPath(video.path));
        assertNull(gallery.mediaManager.getItemSafe(4));
        // The tip over it names what is new: photos and a video.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        TextView tip = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gallery_bubble_contents_popup_textview_message);
        assertEquals("Make a movie diary of your new photos and videos.", tip.getText().toString());
    }

    /** A picture of the left colour on its left half and the right colour on its right half. */
    private static void paint(File file, java.awt.Color left, java.awt.Color right) throws Exception {
        // 64x48 pixels, with columns 0 to 31 in the left colour and 32 to 63 in the right.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = picture.getGraphics();
        graphics.setColor(left);
        graphics.fillRect(0, 0, 32, 48);
        graphics.setColor(right);
        graphics.fillRect(32, 0, 32, 48);
        javax.imageio.ImageIO.write(picture, "jpg", file);
    }

    /** A point of a cell's thumbnail (fractions of its size) as the screen shows it: the fade that a first frame starts has played half a second on. */
    private int pixelOf(GalleryActivity gallery, int row, float x, float y) throws Exception {
        // A cell's parent is its RowItemView, which holds the thumbnail.
        ThumbnailView thumbnail = ((RowItemView) cell(gallery, row, 0).getParent()).getThumbnail();
        // A bitmap key shows that a picture is bound to the thumbnail.
        waitFor(() -> thumbnail.getBitmapKey() != null);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // The first draw starts the fade. After 500 ms on the looper, the second draw shows the
        // picture with the fade played.
        thumbnail.draw(new android.graphics.Canvas(picture));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        thumbnail.draw(new android.graphics.Canvas(picture));
        // Fractions scale to pixels: 0.25 of a width of 100 reads column 25.
        return picture.getPixel((int) (picture.getWidth() * x), (int) (picture.getHeight() * y));
    }

    private static void assertShows(int colour, int red, int green, int blue) {
        // Each channel may be off by less than 60, since JPEG and scaling blur the colours. The
        // message gives the colour in hex.
        assertTrue(Integer.toHexString(colour), Math.abs(android.graphics.Color.red(colour) - red) < 60
                && Math.abs(android.graphics.Color.green(colour) - green) < 60 && Math.abs(android.graphics.Color.blue(colour) - blue) < 60);
    }

    @Test
    public void dateTabCellsShowThePhotoUprightAndTheVideosFirstFrame() throws Exception {
        // The photo is stored turned, as a camera saves it: red left, blue right, and EXIF orientation 6, so red is its top.
        File photo = new File(Storage.DIRECTORY, "media0.jpg");
        // The old date is kept, so the rewritten photo stays the newest.
        long taken = photo.lastModified();
        paint(photo, java.awt.Color.RED, java.awt.Color.BLUE);
        android.media.ExifInterface exif = new android.media.ExifInterface(photo.getPath());
        // Orientation 6 is shown turned 90 degrees clockwise, so the red left half becomes the
        // top. Both points at a quarter of the height should then be red.
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // The rewritten file is added to the store again with its old date.
        MediaStoreProvider.add(app, photo, taken);
        // The video's bytes are all green, so its thumbnail should be green.
        paint(new File(app.getFilesDir(), "Movies/media3.mp4"), java.awt.Color.GREEN, java.awt.Color.GREEN);
        GalleryActivity gallery = openFromHome();
        assertShows(pixelOf(gallery, 0, 0.25f, 0.25f), 255, 0, 0);
        assertShows(pixelOf(gallery, 0, 0.75f, 0.25f), 255, 0, 0);
        // Row 1 item 0 is the video, whose centre should show green.
        assertShows(pixelOf(gallery, 1, 0.5f, 0.5f), 0, 255, 0);
    }

    @Test
    public void cameraThumbnailOpensTheGallerySlidingIn() throws Exception {
        // The extra names the camera as the caller, which makes the gallery slide in.
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("intent_key_class_name", CameraActivity.class.getName());
        GalleryActivity gallery = open(intent);
        // Waits until the root is shown and the transition has ended.
        waitFor(() -> gallery.rootLayout.getVisibility() == View.VISIBLE && !gallery.isTransitioning);
        // Item 0 of row 0 is the newest photo, media0.
        assertEquals(ids[0], gallery.mediaManager.getItem(0, 0).id);
    }

    @Test
    public void folderAndAnniversaryTabsRegroup() throws Exception {
        // An anniversary on today's date, as the anniversary settings store it.
        AnniversaryData birthday = new AnniversaryData();
        birthday.setName("Birthday");
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Calendar months count from 0, and the stored month counts from 1.
        birthday.setMonth(today.get(java.util.Calendar.MONTH) + 1);
        birthday.setDay(today.get(java.util.Calendar.DAY_OF_MONTH));
        AnniversaryDatabase.getInstance(app).insertData(birthday);
        final GalleryActivity gallery = openGallery();

        gallery.findViewById(R.id.btnTabFolder).performClick();
        // The folder tab regroups the items into the camera folder and Movies.
        waitFor(() -> gallery.folderView.getVisibility() == View.VISIBLE && gallery.mediaManager.getGroupCount() == 2);
        // The camera's folder comes first.
        assertEquals(Storage.DIRECTORY, gallery.mediaManager.getGroupHead(0).mimeType);

        gallery.findViewById(R.id.btnTabAnniversary).performClick();
        waitFor(() -> titled(gallery, "Birthday") != null);
        // Only the three photos taken today fall under the anniversary; the video is three days
        // older.
        assertEquals(3, titled(gallery, "Birthday").rows.length);
    }

    @Test
    public void personTabOffersThePersonSettingsThenShowsTheRegisteredPerson() throws Exception {
        // Reset so that no person is stored for this application.
        StoryTestSupport.resetSingletons(PersonManager.class, com.obrara.imageanalysis.face.FaceBinder.class);
        final GalleryActivity gallery = openFromHome();
        // No person is registered: the person tab offers the person settings.
        gallery.findViewById(R.id.btnTabPerson).performClick();
        waitFor(() -> gallery.emptyView.personLayout.getVisibility() == View.VISIBLE);
        gallery.emptyView.findViewById(R.id.obrara_story_gallery_person_intro_button).performClick();
        Intent settings = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SettingPersonActivity.class.getName(), settings.getComponent().getClassName());
        // The gallery is paused and stopped, as it would be while the settings screen is in front.
        controller.pause().stop();

        // There the face analysis stores a face in each of two photos, they are bound to one person, named Mina.
        ImageDatabase analysis = new ImageDatabase(app);
        // Each of the first two picked photos gets one empty face record, which is saved and then
        // bound with associateFaceAt.
        for (FaceInfo photo : StorySupport.picked(app).subList(0, 2)) {
            photo.faces = new ArrayList<FaceRecord>(java.util.Collections.singletonList(new FaceRecord()));
            analysis.saveImage(photo);
            PersonManager.getInstance(app).associateFaceAt(photo, 0, 0);
        }
        // The bound faces make up one person, whose name is set and saved back.
        ArrayList<PersonData> persons = PersonManager.getInstance(app).loadPersons();
        persons.get(0).name = "Mina";
        PersonManager.getInstance(app).saveToFile(persons);
        // The order is restart, then the result, then resume, as Android delivers a result before
        // the activity resumes.
        controller.restart();
        shadowOf(gallery).receiveResult(settings, Activity.RESULT_OK, null);
        controller.resume();
        // The person section's path holds the person's name.
        waitFor(() -> gallery.mediaManager.getSectionCount() == 1 && "Mina".equals(gallery.mediaManager.getSection(0).path));
        assertEquals(2, gallery.mediaManager.getSection(0).rows.length);
        assertEquals(View.GONE, gallery.emptyView.personLayout.getVisibility());
        // A second cell exists, so both of Mina's photos are shown.
        assertNotNull(cell(gallery, 0, 1));
    }

    @Test
    public void tappingAPhotoOpensTheDetailPagerWhichPages() throws Exception {
        final GalleryActivity gallery = openGallery();
        cell(gallery, 0, 0).performClick();
        waitFor(() -> gallery.detailPageView.isShowing());
        ((android.support.v4.view.ViewPager) gallery.findViewById(R.id.vpDetailPager)).setCurrentItem(1, false);
        waitFor(() -> gallery.currentPosition == 1);
        // Back closes the pager while the gallery stays open.
        gallery.onBackPressed();
        waitFor(() -> !gallery.detailPageView.isShowing());
    }

    @Test
    public void aPhotoAddedWhileAwayMovesTheDetailPagerToTheNewest() throws Exception {
        final GalleryActivity gallery = openGallery();
        // The pager opens on the second photo, media1.
        cell(gallery, 0, 1).performClick();
        waitFor(() -> gallery.detailPageView.isShowing() && gallery.currentPosition == 1);
        controller.pause().stop();
        // Another app saves a photo a second newer than the newest.
        File photo = new File(Storage.DIRECTORY, "media4.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Dated a second after media0, so it becomes item 0.
        long added = MediaStoreProvider.add(app, photo, new File(Storage.DIRECTORY, "media0.jpg").lastModified() + 1000);
        // Restarting and resuming reloads the store, which now holds five items.
        controller.restart().resume();
        waitFor(() -> gallery.mediaManager.getItemCount() == 5);
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.vpDetailPager);
        // The pager moves to page 0 to show the newest photo.
        waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals(added, gallery.mediaManager.getItem(0, 0).id);
    }

    @Test
    public void aGifPlaysAgainWhenPagedBackTo() throws Exception {
        // The newest photo is a GIF of two frames.
        File photo = new File(Storage.DIRECTORY, "media0.jpg");
        long taken = photo.lastModified();
        // media0's row is removed from the store, so the GIF takes its place; the file stays on
        // disk.
        app.getContentResolver().delete(MediaStore.Files.getContentUri("external", ids[0]), null, null);
        File gif = new File(Storage.DIRECTORY, "media0.gif");
        // A GIF of a red and a green frame.
        java.nio.file.Files.write(gif.toPath(), GifDecoderTest.gif(new int[] {0xFF0000, 0x00FF00}, 25, false));
        // Added with media0's date, so the GIF is the newest item.
        MediaStoreProvider.add(app, gif, taken);
        final GalleryActivity gallery = openGallery();
        cell(gallery, 0, 0).performClick();
        waitFor(() -> gallery.detailPageView.isShowing());
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.vpDetailPager);
        // Paging away and back makes page 0 show its GIF again.
        pager.setCurrentItem(1, false);
        waitFor(() -> gallery.currentPosition == 1);
        pager.setCurrentItem(0, false);
        waitFor(() -> gallery.currentPosition == 0);
        // Its page shows the GIF's frames again.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                for (int j = 0; page instanceof android.view.ViewGroup && j < ((android.view.ViewGroup) page).getChildCount(); j++) {
                    View child = ((android.view.ViewGroup) page).getChildAt(j);
                    if (child instanceof GifDecoderView && ((GifDecoderView) child).getDrawable() != null) return true;
                }
            }
            return false;
        });
    }

    @Test
    public void selectedItemsAreDeletedAndShared() throws Exception {
        final GalleryActivity gallery = openGallery();
        // Two photos shared through More go to the device's app that takes photos, which answers.
        gallery.findViewById(R.id.ibtnHeaderShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(1).performClick();
        // Choosing that entry puts the gallery into photo-sharing selection.
        assertEquals(SelectionManager.SelectionMode.SHARE_PHOTO, gallery.selectionManager.getMode());
        cell(gallery, 0, 0).performClick();
        cell(gallery, 0, 1).performClick();
        gallery.findViewById(R.id.btnSubSelectAction).performClick();
        // More sends the two photos to DevicePackage.ALBUM as a list of streams.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_list_dialog_default_more_layout).performClick();
        Intent shared = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DevicePackage.ALBUM, shared.getPackage());
        assertEquals(2, shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The result is answered and the looper idled, so the gallery handles it before the next
        // selection.
        shadowOf(gallery).receiveResult(shared, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // A long press starts a selection with this cell, and the plain tap adds the second.
        cell(gallery, 0, 0).performLongClick();
        cell(gallery, 0, 1).performClick();
        assertEquals(2, gallery.selectionManager.getSelectedCount());
        gallery.findViewById(R.id.btnSubSelectAction).performClick();
        // The delete asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_two_button_ok_button).performClick();
        // Deleting two of the three photos leaves one in the first section.
        waitFor(() -> gallery.mediaManager.getSection(0).rows.length == 1);
        // Neither id is left in the store.
        assertEquals(0, app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_id IN (" + ids[0] + "," + ids[1] + ")", null, null).getCount());
    }

    @Test
    public void collageIsEnteredFromTheMenuAndPicksTwoPhotos() throws Exception {
        GalleryActivity menu = openGallery();
        // The collage button starts the collage screen.
        menu.findViewById(R.id.btnFooterCollage).performClick();
        assertEquals(SelectCollageActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // The collage screen asks for as many photos as it has empty frames, as CollageViewPickClickListener does.
        Intent pick = new Intent("com.priralio.pluscamera.intent.action.ACTION_PICK")
                .putExtra("intent_extra_select_mode", SelectionManager.SelectionMode.COLLAGE.getCode())
                .putExtra("intent_extra_select_media_count", 2);
        // The pick action is resolved through the manifest, to check that the gallery answers it.
        ActivityInfo target = app.getPackageManager().resolveActivity(pick, 0).activityInfo;
        assertEquals(GalleryActivity.class.getName(), target.name);
        final GalleryActivity gallery = open(pick.setClassName(app, target.name));
        waitFor(() -> gallery.selectionManager.getMode() == SelectionManager.SelectionMode.COLLAGE);
        cell(gallery, 0, 0).performClick();
        // Cells 0 and 2 are media0 and media2. The result keeps the order they were tapped in, so
        // entry 1 is ids[2].
        cell(gallery, 0, 2).performClick();
        gallery.findViewById(R.id.btnFooterSelectAction).performClick();
        // The select action ends the gallery with the picked list as its result.
        assertTrue(gallery.isFinishing());
        ArrayList<MediaData> result = shadowOf(gallery).getResultIntent().getParcelableArrayListExtra("intent_extra_media_list");
        assertEquals(2, result.size());
        assertEquals(ids[2], result.get(1).id);
    }

    @Test
    public void movieDiaryAndGifAreMadeFromTheGallery() throws Exception {
        GalleryActivity gallery = openGallery();
        gallery.findViewById(R.id.btnFooterMovieDiary).performClick();
        // The movie diary button starts the story list.
        assertEquals(StoryActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // The GIF button starts a selection. Its action starts the GIF preview with the picked
        // items.
        gallery.findViewById(R.id.btnFooterGif).performClick();
        cell(gallery, 0, 0).performClick();
        cell(gallery, 0, 1).performClick();
        gallery.findViewById(R.id.btnFooterSelectAction).performClick();
        Intent gif = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GifCameraPreviewActivity.class.getName(), gif.getComponent().getClassName());
        assertEquals(2, gif.getParcelableArrayListExtra("intent_extra_media_list").size());
    }

    @Test
    public void thumbnailDeleteBroadcastDropsTheDeletedFile() throws Exception {
        final GalleryActivity gallery = openGallery();
        // The video's row is deleted, then the broadcast names its id as an int.
        app.getContentResolver().delete(MediaStore.Files.getContentUri("external", ids[3]), null, null);
        app.sendBroadcast(new Intent("intent_action_delete_thumbnail").putExtra("intent_extra_thumbnail_id", (int) ids[3]));
        // Without the video only one section, of the three photos, is left.
        waitFor(() -> gallery.mediaManager.getSectionCount() == 1);
        assertEquals(3, gallery.mediaManager.getSection(0).rows.length);
    }

    @Test
    public void withoutStorageAccessTheGalleryAsksForItAndCloses() {
        // Storage permissions are denied for this test, after setup granted them.
        shadowOf(app).denyPermissions(PermissionUtils.StoragePermissions);
        // create() alone is enough: the gallery asks for access and finishes during create.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).create().get();
        assertTrue(gallery.isFinishing());
        assertNotNull(shadowOf(gallery).getLastRequestedPermission());
    }
}
