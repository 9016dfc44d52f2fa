/*
 * Opens the diary's edit menu in setUp and follows it into the photo editor, collage, sticker
 * test, market and download screens. Each test checks what those screens show, lay out, return or
 * write to disk. Photos come from EditorSupport and are added to a media store provider registered
 * before the menu opens. The network tests serve a zip built by zipOf and a package list through
 * serve on local HttpServers, and stop them in finally blocks. The collage tests hand photos in as
 * gallery results or intent extras and read placements back from CollageView.
 */
package com.priralio.pluscamera.story.edit;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.click;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.next;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.open;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;
import com.obrara.imageanalysis.edit.AnimationController;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.collage.CollageView;
import com.priralio.pluscamera.DebugSettingActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.EditorSupport;
import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.story.edit.sticker.market.StickerItem;
import com.priralio.pluscamera.story.gallery.MovieDiaryGalleryActivity;
import com.priralio.pluscamera.story.hidden.HiddenMainActivity;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.BitmapPool;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The movie diary's edit menu and its collage, sticker market and sticker test screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoryEditMenuJobsTest {
    private EditorSupport support;
    private EditStoryMainActivity menu;

    @Before
    public void openTheMenu() throws Exception {
        // Resetting the managers and clearing the pool keeps themes, stickers and bitmaps from
        // earlier tests out of this one.
        StoryTestSupport.resetSingletons(ThemeManager.class, StickerManager.class);
        BitmapPool.getInstance().clear();
        support = new EditorSupport();
        // The provider must be registered before the menu opens, because its photo entries look up
        // the latest photo there.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        menu = open(EditStoryMainActivity.class, new Intent(support.app, EditStoryMainActivity.class));
    }

    /** A zip holding the named entries, each a small PNG. */
    private static byte[] zipOf(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry is a blank 8x8 bitmap written as PNG straight into the zip stream.
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, zip);
                zip.closeEntry();
            }
        }
        // The bytes are read only after the try block has closed the zip, so the archive is
        // complete.
        return bytes.toByteArray();
    }

    private static HttpServer serve(String path, byte[] body) throws Exception {
        // Binding loopback to port 0 lets the system pick a free port, which the tests read back
        // with getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request under the path gets status 200 and the whole body, with its length sent
        // first.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void theDiaryGallerysHiddenButtonLeadsToThePhotoEditor() throws Exception {
        File latest = support.photo("latest.jpg");
        // Dated now, so it is the latest photo, and the editor is expected to open on it.
        MediaStoreProvider.add(support.app, latest, System.currentTimeMillis());
        // Volume Up, then the gallery's Hidden button, opens the hidden menu; its Edit opens this menu.
        MovieDiaryGalleryActivity gallery = open(MovieDiaryGalleryActivity.class, new Intent(support.app, MovieDiaryGalleryActivity.class));
        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        click(gallery, "Hidden");
        HiddenMainActivity hidden = next(gallery, HiddenMainActivity.class);
        click(hidden, "Edit");
        EditStoryMainActivity edit = next(hidden, EditStoryMainActivity.class);
        click(edit, "Edit photo");
        EditStoryImageActivity image = next(edit, EditStoryImageActivity.class);
        waitFor(() -> !EditorSupport.loading(image));
        // The editor reached through the hidden menu should hold the latest photo's path.
        assertEquals(latest.getPath(), image.imageData.path);
        // The photo shows: the face in its middle.
        View frame = image.findViewById(R.id.kenburnView);
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shown));
        int face = shown.getPixel(frame.getWidth() / 2, frame.getHeight() / 2 + 60);
        assertTrue(Integer.toHexString(face), Color.red(face) > 200 && Color.green(face) > 150 && Color.blue(face) > 120);
    }

    @Test
    public void thePhotoEditorsStickerAndTextShowItsStartCrop() throws Exception {
        // A photo of 640x480, larger than the analysis thumbnail.
        File photo = support.photo("large.jpg");
        // The photo is scaled to 640x480 and written back over the same file before it is added to
        // the store.
        Bitmap large = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photo.getPath()), 640, 480, true);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            large.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        MediaStoreProvider.add(support.app, photo, System.currentTimeMillis());
        click(menu, "Edit photo");
        EditStoryImageActivity image = next(menu, EditStoryImageActivity.class);
        waitFor(() -> !EditorSupport.loading(image));
        click(image, "Sticker");
        // The photo lies under the stickers in the start crop's 16:9 shape.
        View stickers = next(image, EditStoryStickerActivity.class).findViewById(R.id.sticker_view);
        // At w360dp and xhdpi the screen is 720 px wide, so a 16:9 start crop gives 720 × 9 / 16 =
        // 405 px.
        assertEquals(image.getResources().getDisplayMetrics().widthPixels * 9 / 16, stickers.getLayoutParams().height);
        // This takes the sticker screen's start request off the queue, so the next start read is
        // the text screen's.
        shadowOf(image).getNextStartedActivityForResult();
        click(image, "Text");
        stickers = next(image, EditStoryTextActivity.class).findViewById(R.id.sticker_view);
        assertEquals(image.getResources().getDisplayMetrics().widthPixels * 9 / 16, stickers.getLayoutParams().height);
    }

    @Test
    public void theStickerAndTextScreensOpenedAsTheCollageOpensThemShowTheirFirstPhotoWhole() throws Exception {
        // The collage (StickerLaunchCallback, TextLaunchCallback) hands its photos on without a start crop.
        FaceInfo photo = new FaceInfo(1);
        photo.path = photo.filePath = photo.imagePath = support.photo("frame.jpg").getPath();
        photo.orientation = "0";
        ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>(java.util.Collections.singletonList(photo));
        EditStoryStickerActivity sticker = open(EditStoryStickerActivity.class,
                new Intent(support.app, EditStoryStickerActivity.class).putExtra("editImageData", photos));
        // With no start crop the photo shows whole at 4:3, so the height is 720 × 3 / 4 = 540 px.
        assertEquals(sticker.getResources().getDisplayMetrics().widthPixels * 3 / 4, sticker.findViewById(R.id.sticker_view).getLayoutParams().height);
        EditStoryTextActivity text = open(EditStoryTextActivity.class,
                new Intent(support.app, EditStoryTextActivity.class).putExtra("editImageData", photos));
        assertEquals(text.getResources().getDisplayMetrics().widthPixels * 3 / 4, text.findViewById(R.id.sticker_view).getLayoutParams().height);
    }

    @Test
    public void aPickedTemplateOpensTheCollageWhoseFramesTheGalleryFills() throws Exception {
        click(menu, "Edit collage");
        EditStorySelectCollageActivity select = next(menu, EditStorySelectCollageActivity.class);
        click(select, "select_collage_list_item_image_view_1");
        EditStoryCollageActivity collage = next(select, EditStoryCollageActivity.class);
        EditorSupport.idle();
        // The frame count comes from the chosen template, and the gallery result below supplies
        // exactly that many photos.
        int frames = collage.template.getFrameCount();

        View frame = collage.findViewById(R.id.ratio_image_view);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the centre, 50 ms apart, act as a tap on a frame, which is expected
        // to start the gallery for a result.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, frame.getWidth() / 2f, frame.getHeight() / 2f, 0));
        ShadowActivity.IntentForResult gallery = shadowOf(collage).getNextStartedActivityForResult();
        ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>();
        for (int i = 0; i < frames; i++) {
            photos.add(framePhoto(i));
        }
        // The photos are delivered as that gallery request's result.
        shadowOf(collage).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("editImageData", photos));
        EditorSupport.idle();

        click(collage, "Done");
        Intent result = shadowOf(collage).getResultIntent();
        assertEquals(frames, ((ArrayList<?>) result.getSerializableExtra("editImageData")).size());
        // The template id should be written into the first returned photo's editInfo.
        assertEquals(collage.template.getId(), ((ArrayList<FaceInfo>) result.getSerializableExtra("editImageData")).get(0).editInfo.templateId);
    }

    /** A 320x240 photo in the media store with a fresh placement, as the gallery hands a collage frame on. */
    private FaceInfo framePhoto(int i) throws Exception {
        File file = support.photo("frame" + i + ".jpg");
        // Ids start at 1. mediaId is the id the media store gives the file.
        FaceInfo photo = new FaceInfo(i + 1);
        photo.mediaId = MediaStoreProvider.add(support.app, file, System.currentTimeMillis());
        photo.path = photo.filePath = photo.imagePath = file.getPath();
        photo.width = 320;
        photo.height = 240;
        photo.orientation = "0";
        photo.editInfo = new AnimationController();
        return photo;
    }

    @Test(timeout = 60000)
    public void photosWithAPlacementTakeItWhenTheCollageIsLaidOutAfterItsFirstLoad() throws Exception {
        ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>();
        for (int i = 0; i < 2; i++) {
            FaceInfo photo = framePhoto(i);
            photo.filled = true;
            // The stored placement was made at a width of 360, scale 1.5 and position (20, 10).
            photo.editInfo.width = 360;
            photo.editInfo.scale = 1.5f;
            photo.editInfo.position.x = 20;
            photo.editInfo.position.y = 10;
            photos.add(photo);
        }
        // The screen comes up slowly (its window not yet laid out) when its first load runs.
        ActivityController<EditStoryCollageActivity> controller = Robolectric.buildActivity(EditStoryCollageActivity.class,
                new Intent(support.app, EditStoryCollageActivity.class).putExtra("editImageData", photos)).create().start().resume();
        // Idling 600 ms before visible() lets the first load run before the window is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.visible();
        EditorSupport.idle();
        CollageView frames = controller.get().findViewById(R.id.ratio_image_view);
        // The position should be used as stored.
        assertEquals(new PointF(20, 10), frames.getFrameImagePosition(1));
        // The scale is expected to grow with the view's width against the stored 360. At a width
        // of 720, 1.5 × 720 / 360 = 3.0.
        assertEquals(1.5f * frames.getWidth() / 360, frames.getFrameImageScale(1), 0.001f);
    }

    @Test
    public void aMultiLayerCollageSwitchedToSideBySideFramesFitsItsPhotosToThoseFrames() throws Exception {
        ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>();
        for (int i = 0; i < 2; i++) {
            FaceInfo photo = framePhoto(i);
            photo.filled = true;
            photos.add(photo);
        }
        EditStoryCollageActivity collage = open(EditStoryCollageActivity.class, new Intent(support.app, EditStoryCollageActivity.class)
                .putExtra("editImageData", photos).putExtra("editMultiLayer", true));
        EditorSupport.idle();
        android.view.ViewGroup thumbs = collage.findViewById(R.id.edit_story_collage_thumb_list);
        // one photo above the other, then the two side by side
        thumbs.getChildAt(2).findViewById(R.id.edit_collage_thumb_list_item).performClick();
        EditorSupport.idle();
        thumbs.getChildAt(1).findViewById(R.id.edit_collage_thumb_list_item).performClick();
        // Switching layout should write the new template id into the first photo's editInfo.
        assertEquals(collage.template.getId(), collage.imageDataList.get(0).editInfo.templateId);
        // a 4:3 photo starts as its middle part of the half frame's shape, so it shows enlarged
        CollageView frames = collage.findViewById(R.id.ratio_image_view);
        assertEquals(1.5f, frames.getFrameImageScale(0), 0.01f);
    }

    @Test
    public void theStickerTestShowsTheAnalysedPhoto() throws Exception {
        click(menu, "Sticker test");
        StickerTestActivity test = next(menu, StickerTestActivity.class);
        click(test, "Gallery");
        ShadowActivity.IntentForResult pick = shadowOf(test).getNextStartedActivityForResult();
        // The Gallery button is expected to start a pick request.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        long id = MediaStoreProvider.add(support.app, support.photo("face.jpg"), System.currentTimeMillis());
        Uri photo = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // A media store content URI for a fresh photo is delivered as that pick's result.
        shadowOf(test).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        String shown = ((TextView) test.findViewById(R.id.stickerTextView)).getText().toString();
        // The analysis text should include "Image Size" once the photo has been read.
        assertTrue(shown, shown.contains("Image Size"));
    }

    @Test
    public void theMarketDownloadsAStickerPackage() throws Exception {
        byte[] zip = zipOf("cat1.png", "cat2.png");
        HttpServer files = serve("/cats.zip", zip);
        // The list holds one package, "cats", whose file_path points at the zip server's port.
        String list = "{\"Result\": [{\"id\": \"cats\", \"folder_name\": \"Cats\", \"copyright\": \"Maker\", \"is_purchase\": 0,"
                + " \"file_path\": \"http://127.0.0.1:" + files.getAddress().getPort() + "/cats.zip\", \"count\": 2,"
                + " \"stickers\": [{\"id\": 1, \"image\": \"cat1.png\"}, {\"id\": 2, \"image\": \"cat2.png\"}]}]}";
        // An HttpServer context matches by path prefix, so any request under "/market/" gets the
        // list.
        HttpServer market = serve("/market/", list.getBytes("UTF-8"));
        // The market follows the server settings, as the app's other requests do.
        DebugSettingActivity settings = open(DebugSettingActivity.class, new Intent(support.app, DebugSettingActivity.class));
        // The debug screen chooses server 1 and sets the ubox API URL to the market server, then
        // applies it.
        settings.findViewById(R.id.debug_server1).performClick();
        ((EditText) settings.findViewById(R.id.debug_ubox_api_url)).setText("http://127.0.0.1:" + market.getAddress().getPort());
        settings.findViewById(R.id.debug_set_ubox).performClick();
        try {
            StickerMarketActivity store = open(StickerMarketActivity.class, new Intent(support.app, StickerMarketActivity.class));
            // The wait lasts until the one package has loaded and the screen has stopped loading.
            waitFor(() -> store.marketAdapter.getGroupCount() == 1 && !EditorSupport.loading(store));
            click(store, "Download");
            waitFor(() -> store.stickerDownloaded);
            // The package id is used as the folder inside the sticker directory.
            assertTrue(new File(StickerManager.getInstance(store).getStickerDir() + "/cats/cat2.png").isFile());
            assertTrue(StickerManager.getInstance(store).getDownloadedPackages().contains(store.selectedSticker));
            store.onBackPressed();
            // Leaving the market after a download should report it in the result.
            assertTrue(shadowOf(store).getResultIntent().getBooleanExtra(StickerMarketActivity.EXTRA_KEY_IS_DOWNLOAD_STICKER, false));
        } finally {
            files.stop(0);
            market.stop(0);
        }
    }

    @Test
    public void theDownloadScreenUnpacksAPackageIntoItsOwnFolder() throws Exception {
        // the archive lists a file in a folder without an entry of the folder's own
        HttpServer files = serve("/dogs.zip", zipOf("dog.png", "frames/dog_1.png"));
        try {
            // The package carries only an id and a file path.
            StickerItem dogs = new StickerItem();
            dogs.stickerId = "dogs";
            dogs.filePath = "http://127.0.0.1:" + files.getAddress().getPort() + "/dogs.zip";
            Activity download = open(com.priralio.pluscamera.story.edit.sticker.market.StickerDownloadActivity.class,
                    new Intent(support.app, com.priralio.pluscamera.story.edit.sticker.market.StickerDownloadActivity.class)
                            .putExtra(com.priralio.pluscamera.story.edit.sticker.market.StickerDownloadActivity.EXTRA_STICKER_PACKAGE, dogs));
            // The screen is expected to finish by itself once the download and unpacking are done.
            waitFor(download::isFinishing);
            assertTrue(new File(StickerManager.getInstance(download).getStickerDir() + "/dogs/dog.png").isFile());
            // The nested file must be written under its folder even though the archive has no
            // entry for the folder itself.
            assertTrue(new File(StickerManager.getInstance(download).getStickerDir() + "/dogs/frames/dog_1.png").isFile());
        } finally {
            files.stop(0);
        }
    }
}
