/*
 * Drives the story photo editor and its filter, sticker, sticker-market and text screens. It
 * checks both what each screen hands back and the pixels drawn with native graphics. openThePhoto
 * opens the editor on a generated photo for the short tests. The longer tests build a three-photo
 * story with scenario, open its first scene with editFirstScene, edit it, and go back with
 * returnTo. confirm then stores the story, and frame renders the stored JSON with Visualizer, so
 * the edits are checked in the saved movie. Each screen is reached from the one before it through
 * next, so the steps must run in this order.
 */
package com.priralio.pluscamera.story.edit;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.click;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.next;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.open;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.returnTo;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.android.providers.media.MediaStoreProvider;
import com.obrara.imageanalysis.edit.AnimationController;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.model.sticker.Sticker;
import com.obrara.imageframework.filter.FilterData;
import com.obrara.multimedia.canvas.PixelCanvas;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.util.ImageSize;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.EditorSupport;
import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.story.creator.StoryCreator;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.edit.sticker.StickerHistory;
import com.priralio.pluscamera.story.edit.sticker.market.StickerManager;
import com.priralio.pluscamera.story.scenario.ScenarioEditActivity;
import com.priralio.pluscamera.story.scenario.SceneManager;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.story.utils.BitmapPool;
import com.priralio.pluscamera.story.views.HorizontalListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import devserver.DevServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo editors of the movie diary, opened as the scenario screen opens them and acted on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoryEditJobsTest {
    /**
     * A new helper is made for each test; it gives the application context and the photo files.
     */
    private EditorSupport support;
    /**
     * The editor opened in setUp. Tests that build a scenario open their own editors in locals,
     * and in the market test a local shares this name.
     */
    private EditStoryImageActivity image;
    /**
     * Set by scenario to the created story's URI. confirm and frame read its stored JSON, so they
     * work only after scenario has run.
     */
    private Uri story;

    @Before
    public void openThePhoto() throws Exception {
        // The singletons and the bitmap pool are cleared before the editor opens, so its photo and
        // managers belong to this test alone.
        StoryTestSupport.resetSingletons(ThemeManager.class, StickerManager.class, StickerHistory.class, StoryDatabase.class, SceneManager.class);
        BitmapPool.getInstance().clear();
        support = new EditorSupport();
        image = open(EditStoryImageActivity.class, imageIntent(photo("scene.jpg")));
        // Waiting for the pool's bitmap and for loading to end keeps the tests from reading pixels
        // before the photo is in place.
        waitFor(() -> BitmapPool.getInstance().getBitmap() != null && !EditorSupport.loading(image));
    }

    /**
     * The same path goes into path, filePath and imagePath. The 320x240 size makes the photo 4:3,
     * and the empty AnimationController holds the edits.
     */
    private FaceInfo photo(String name) throws Exception {
        File file = support.photo(name);
        FaceInfo info = new FaceInfo(1);
        info.path = info.filePath = info.imagePath = file.getPath();
        info.width = 320;
        info.height = 240;
        info.orientation = "0";
        info.editInfo = new AnimationController();
        return info;
    }

    /** What ScenarioEditActivity sends for an image scene: the photo and its Ken Burns viewports. */
    private Intent imageIntent(FaceInfo info) {
        // The start viewport spans 0.1 to 0.6 on both axes, so half the photo's width and height.
        // The end viewport is the whole photo. The drag test relies on that 0.5 width.
        return new Intent(support.app, EditStoryImageActivity.class)
                .putExtra("editImageData", info)
                .putExtra("startViewPort", new RectF(0.1f, 0.1f, 0.6f, 0.6f))
                .putExtra("endViewPort", new RectF(0f, 0f, 1f, 1f))
                .putExtra("editKenburnSingleFrame", true)
                .putExtra("themeName", "Clean");
    }

    @Test
    public void dragsTheKenBurnsStartAndReturnsIt() throws Exception {
        View frame = image.findViewById(R.id.kenburnView);
        Bitmap screen = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(screen));
        // The drag runs from 35% to 60% across and from 50% to 60% down the frame, moving the
        // start viewport right and down.
        drag(frame, frame.getWidth() * 0.35f, frame.getHeight() * 0.5f, frame.getWidth() * 0.6f, frame.getHeight() * 0.6f);
        frame.draw(new Canvas(screen));
        click(image, "Done");
        Intent result = shadowOf(image).getResultIntent();
        // The result is expected to flag a changed viewport. Its start left edge should move past
        // 0.1, and its width should stay 0.5 within 0.05, so the drag moves the crop without
        // resizing it.
        assertTrue(result.getBooleanExtra("changeViewPort", false));
        RectF start = result.getParcelableExtra("startViewPort");
        assertTrue(start.left > 0.1f);
        assertEquals(0.5f, start.width(), 0.05f);
    }

    @Test
    public void appliesAFilterToThePhoto() throws Exception {
        // A copy is kept because the pool's bitmap is expected to change, and the comparison needs
        // the pixels from before.
        Bitmap before = BitmapPool.getInstance().getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(image, "Filter");
        EditStoryFilterActivity filter = next(image, EditStoryFilterActivity.class);
        long filterId = fade(image, filter);
        // The filter screen returns a list of FaceInfo, and its first entry must carry the id of
        // the filter chosen.
        assertEquals(filterId, ((ArrayList<FaceInfo>) shadowOf(filter).getResultIntent()
                .getSerializableExtra("editImageData")).get(0).editInfo.filterId);
        // Fade lifts the blacks and dims the whites: the blue right half loses brightness.
        assertTrue(Color.blue(BitmapPool.getInstance().getBitmap().getPixel(300, 10)) < Color.blue(before.getPixel(300, 10)) - 15);
    }

    @Test
    public void placesAStickerOnThePhoto() throws Exception {
        placeSticker(image);
        // One sticker shows in the view and is also recorded in the photo's editInfo.
        assertEquals(1, image.stickerView.getStickerCount());
        assertFalse(image.imageData.editInfo.stickers.isEmpty());
    }

    @Test
    public void anAnimatedMarketStickerPlaysOnTheSceneWhenOpenedAgainAndInTheMovie() throws Exception {
        // The server serves the stub data directory and writes uploads to a temporary folder. The
        // two preference calls point the app's requests at its url, and the finally block stops it
        // even when a step fails.
        DevServer server = new DevServer(new File("stubs/devserver/data"), Files.createTempDirectory("uploads").toFile()).start(0);
        PreferenceUtil.setServerType(0);
        PreferenceUtil.setDevApiUrl(server.url());
        try {
            ScenarioEditActivity scenario = scenario();
            EditStoryImageActivity image = editFirstScene(scenario);
            click(image, "Sticker");
            EditStoryStickerActivity sticker = next(image, EditStoryStickerActivity.class);
            click(sticker, "sticker_market_btn");
            StickerMarketActivity market = next(sticker, StickerMarketActivity.class);
            ExpandableListView list = market.findViewById(R.id.sticker_market_list);
            // The market should list two groups before the second one is downloaded.
            waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
            // The second group's row is taken straight from the adapter and its download button
            // clicked. The wait after it ends once StickerManager reports a downloaded package.
            list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.DownloadButton).performClick();
            waitFor(() -> !StickerManager.getInstance(support.app).getDownloadedPackages().isEmpty());
            click(market, "obrara_story_back_layout");
            returnTo(sticker, market);
            // The sticker pages open on the package just downloaded: the bouncing ball.
            waitFor(() -> firstSticker(sticker.findViewById(R.id.pager)) != null);
            firstSticker(sticker.findViewById(R.id.pager)).performClick();
            click(sticker, "Done");
            returnTo(image, sticker);
            // The animated sticker placed from the new package is expected to bring three frames
            // into the editor.
            assertEquals(3, image.stickerView.getAnimationStickerFrameCount());
            // The scene keeps every frame: the photo and sticker screens opened again and the movie play them in turn.
            EditStoryImageActivity again = doneAndOpenAgain(scenario, image, 1);
            assertEquals(3, again.stickerView.getAnimationStickerFrameCount());
            click(again, "Sticker");
            EditStoryStickerActivity stickers = next(again, EditStoryStickerActivity.class);
            // The sticker screen opened again should load the same three frames once its stored
            // stickers are in.
            waitFor(() -> stickers.stickerView.getAnimationStickerFrameCount() == 3);
            click(again, "Done");
            returnTo(scenario, again);
            confirm(scenario);
            // Two times 330 ms apart are sampled at the same point of a 1280x720 frame. The first
            // is expected to hold little green and the later one much, so the sticker shows a
            // different frame at each time.
            int first = frame(990).getPixel(640, 331);
            int third = frame(1320).getPixel(640, 331);
            assertTrue(Integer.toHexString(first) + " " + Integer.toHexString(third), Color.green(first) < 60 && Color.green(third) > 120);
        } finally {
            server.stop();
        }
    }

    @Test
    public void writesTextOnThePhoto() throws Exception {
        writeText(image, "Our trip");
        // The text becomes the first entry of the photo's stickers, carrying the words typed.
        assertEquals("Our trip", image.imageData.editInfo.stickers.get(0).text);
    }

    /** A story made from three photos; its scenario opened as the movie editor opens it. */
    private ScenarioEditActivity scenario() throws Exception {
        // Registering the media store provider lets each generated photo be added and given an id.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ArrayList<FaceInfo> photos = new ArrayList<FaceInfo>();
        for (int i = 0; i < 3; i++) {
            FaceInfo photo = photo("photo" + i + ".jpg");
            // Each photo is dated a second before the previous one, so photo0 is the newest. The
            // returned id is cast to int for FaceInfo.id.
            photo.id = (int) MediaStoreProvider.add(support.app, new File(photo.path), System.currentTimeMillis() - i * 1000);
            // The empty AnimationController that photo gave is removed, so the photos reach the
            // story creator with no edits.
            photo.editInfo = null;
            photos.add(photo);
        }
        // The second list is empty. The story's URI is kept for confirm and frame.
        story = new StoryCreator(support.app).createStory(photos, new ArrayList<FaceInfo>(), "Picnic", false);
        return open(ScenarioEditActivity.class, new Intent(support.app, ScenarioEditActivity.class).setData(story));
    }

    /** Confirms the scenario, which stores the story as it leaves; its first photo, after the opening. */
    private JSONObject confirm(ScenarioEditActivity scenario) throws Exception {
        // After the confirm tap and idling, the pause is called directly because the story is
        // stored as the screen leaves, and the JSON is read straight after.
        click(scenario, "obrara_story_scenario_edit_confirm");
        EditorSupport.idle();
        new Instrumentation().callActivityOnPause(scenario);
        return new JSONObject(StoryDatabase.getInstance(support.app).getJsonString(story))
                .getJSONObject("regions").getJSONArray("scenes").getJSONObject(1);
    }

    /** Taps the scenario's first photo, after the add tile, and opens the photo editor it asks for. */
    private static EditStoryImageActivity editFirstScene(ScenarioEditActivity scenario) throws Exception {
        GridView grid = scenario.findViewById(R.id.obrara_story_scenarioGridView);
        // The child view, position and adapter id of item 1 are passed as a real tap would pass
        // them.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        // Clearing the pool means the wait below is met only by the bitmap this new editor loads,
        // not one left from before.
        BitmapPool.getInstance().clear();
        EditStoryImageActivity edit = next(scenario, EditStoryImageActivity.class);
        waitFor(() -> BitmapPool.getInstance().getBitmap() != null && !EditorSupport.loading(edit));
        return edit;
    }

    @Test
    public void fadeChosenForASceneIsStoredWithItAndShownWhenItIsOpenedAgainAndInTheMovie() throws Exception {
        ScenarioEditActivity scenario = scenario();
        EditStoryImageActivity edit = editFirstScene(scenario);
        click(edit, "Filter");
        long fade = fade(edit, next(edit, EditStoryFilterActivity.class));
        click(edit, "Done");
        returnTo(scenario, edit);
        EditStoryImageActivity again = editFirstScene(scenario);
        // The reopened scene should carry the same filter id the filter screen returned.
        assertEquals(fade, again.imageData.editInfo.filterId);
        // The photo's blue half, sampled at (300, 10), should fall below full blue once the stored
        // fade is applied again.
        assertTrue(Color.blue(BitmapPool.getInstance().getBitmap().getPixel(300, 10)) < 240);
        click(again, "Done");
        returnTo(scenario, again);
        confirm(scenario);
        // The movie, drawn from the stored story as it is saved, shows the blue half faded too.
        int blue = frame(1000).getPixel(1200, 100);
        // The red above 25 and the blue below 240 expect the fade in the rendered movie as well.
        assertTrue(Integer.toHexString(blue), Color.red(blue) > 25 && Color.blue(blue) < 240);
    }

    @Test
    public void aStickerAndThenATextOnOneSceneAreStoredAndShownWhenOpenedAgainAndInTheMovie() throws Exception {
        ScenarioEditActivity scenario = scenario();
        EditStoryImageActivity edit = editFirstScene(scenario);
        placeSticker(edit);
        // The counts passed to doneAndOpenAgain are 1, 2, 3 and 4, because each sticker or text
        // adds one stored entry.
        edit = doneAndOpenAgain(scenario, edit, 1);
        // The heart, placed in the middle of the photo, shows there when the scene is opened again.
        View window = edit.getWindow().getDecorView(), photo = edit.findViewById(R.id.kenburnView);
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        // getLocationInWindow gives the photo view's top-left corner in window pixels; adding half
        // its size reaches the photo's centre on the screen bitmap.
        assertHeart(screen.getPixel(at[0] + photo.getWidth() / 2, at[1] + photo.getHeight() / 2));
        writeText(edit, "Our trip");
        edit = doneAndOpenAgain(scenario, edit, 2);
        // The sticker and text screens opened again keep the stored stickers beside a new one.
        placeSticker(edit);
        edit = doneAndOpenAgain(scenario, edit, 3);
        writeText(edit, "Day two");
        edit = doneAndOpenAgain(scenario, edit, 4);
        click(edit, "Done");
        returnTo(scenario, edit);
        // The effects of the first photo's scene are expected to hold the heart image and both
        // texts.
        String stored = confirm(scenario).getJSONArray("effects").toString();
        assertTrue(stored, stored.contains("\"image_name\":\"obrara_sticker_heart\"") && stored.contains("\"text\":\"Our trip\"")
                && stored.contains("\"text\":\"Day two\""));
        // The movie, drawn from the stored story as it is saved, shows the heart in the middle, above the texts.
        assertHeart(frame(1000).getPixel(640, 230));
    }

    @Test
    public void animatedStickersStayInTheHistoryWhenAStickerIsPickedWhileItHidesThem() throws Exception {
        StickerHistory history = StickerHistory.getInstance(support.app);
        Sticker bounce = new Sticker();
        bounce.path = "bounce_1.png";
        bounce.framePaths = new ArrayList<String>(Arrays.asList("bounce_1.png", "bounce_2.png"));
        // bounce has two frame paths, so the history treats it as animated.
        history.add(bounce);
        // The sticker tabs read the history without animated stickers while only downloaded
        // packages show (StickerManager.setOnlyDownloaded), and a sticker is picked then.
        assertEquals(0, history.getHistory(false).stickers.size());
        Sticker heart = new Sticker();
        heart.path = "obrara_sticker_heart";
        history.add(heart);
        // After the reset, a new instance must still report both stickers with animated ones
        // included, so bounce was not dropped when the heart was added.
        StoryTestSupport.resetSingletons(StickerHistory.class);
        assertEquals(2, StickerHistory.getInstance(support.app).getHistory(true).stickers.size());
    }

    private static void assertHeart(int pixel) {
        // The pixel must have red above 200 and green between 40 and 100. Its hex value is the
        // failure message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) > 40 && Color.green(pixel) < 100);
    }

    /** A frame of the movie of the story as it is stored, the time counted from its first photo, after the opening. */
    private PixelCanvas frame(int time) throws Exception {
        Visualizer movie = new Visualizer();
        movie.load(new JSONObject(StoryDatabase.getInstance(support.app).getJsonString(story)));
        // Adding scene 0's duration skips the opening. With an opening of duration d, frame(1000)
        // renders at d + 1000.
        return movie.renderFrame(new ImageSize(1280, 720), movie.getRegion().getScene(0).getDuration() + time);
    }

    /** Leaves the photo editor with Done and opens the scene again; it shows the stickers stored. */
    private static EditStoryImageActivity doneAndOpenAgain(ScenarioEditActivity scenario, EditStoryImageActivity edit, int stickers) throws Exception {
        click(edit, "Done");
        returnTo(scenario, edit);
        EditStoryImageActivity again = editFirstScene(scenario);
        // The stored stickers and texts load into the reopened editor, and the wait ends once the
        // view holds the expected number of them.
        waitFor(() -> again.stickerView.getStickerCount() == stickers);
        return again;
    }

    @Test
    public void theWholePhotoShowsAndItsDraggedStartIsStoredAndUsed() throws Exception {
        ScenarioEditActivity scenario = scenario();
        EditStoryImageActivity edit = editFirstScene(scenario);
        View window = edit.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The 4:3 photo fills the frame's width: the face in its middle, the red half at its top
        // left, shaded outside the start crop.
        View frame = edit.findViewById(R.id.kenburnView);
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        // A 4:3 photo fitted to width W is 3W/4 tall, so its top lies 3W/8 above the middle. At W
        // = 720 the photo is 540 high and its top is 270 above the middle.
        int middle = at[1] + frame.getHeight() / 2, top = middle - frame.getWidth() * 3 / 8;
        // The face is sampled 60 px below the centre. The corner is sampled 20 px in and 10 px
        // below the photo's top.
        int face = screen.getPixel(frame.getWidth() / 2, middle + 60), corner = screen.getPixel(20, top + 10);
        assertTrue(Integer.toHexString(face), Color.red(face) > 200 && Color.green(face) > 150 && Color.blue(face) > 120);
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 60 && Color.red(corner) < 160 && Color.blue(corner) < 20);
        // The start crop, the photo's 16:9 middle, is dragged down.
        drag(window, frame.getWidth() / 2f, middle, frame.getWidth() / 2f, middle + 100);
        window.draw(new Canvas(screen));
        click(edit, "Done");
        returnTo(scenario, edit);
        EditStoryImageActivity again = editFirstScene(scenario);
        RectF start = again.getIntent().getParcelableExtra("startViewPort");
        RectF end = again.getIntent().getParcelableExtra("endViewPort");
        // A full-width 16:9 crop of a 4:3 photo is (9/16)/(3/4) = 0.75 of its height, with a
        // centred top at 0.125. After the 100 px drag down, the top should pass 0.2 and the height
        // stay above 0.7.
        assertTrue(start.toString(), start.top > 0.2f && start.height() > 0.7f);
        // The end viewport is expected to lie strictly inside the start one vertically.
        assertTrue(end.toString(), end.top > start.top && end.bottom < start.bottom);
    }

    /** Chooses Fade in the filter screen and returns to the photo editor; its filter id. */
    private static long fade(EditStoryImageActivity image, EditStoryFilterActivity filter) throws Exception {
        HorizontalListView list = filter.findViewById(R.id.image_preview_filter_list);
        // The wait ensures the adapter holds more than two items and the screen has finished
        // loading before the titles are scanned.
        waitFor(() -> list.getAdapter().getCount() > 2 && !EditorSupport.loading(filter));
        int fade = 0;
        while (!"Fade".equals(((FilterData) list.getAdapter().getItem(fade)).mTitle)) fade++;
        long filterId = list.getAdapter().getItemId(fade);
        // Passing no view but the position and id picks the filter as a tap on that row would.
        list.performItemClick(null, fade, filterId);
        waitFor(() -> !EditorSupport.loading(filter));
        click(filter, "Done");
        returnTo(image, filter);
        return filterId;
    }

    private static void placeSticker(EditStoryImageActivity image) throws Exception {
        click(image, "Sticker");
        EditStoryStickerActivity sticker = next(image, EditStoryStickerActivity.class);
        View pager = sticker.findViewById(R.id.pager);
        // Sticker pages fill in after the screen opens, so the wait lasts until a view tagged with
        // a Sticker exists.
        waitFor(() -> firstSticker(pager) != null);
        firstSticker(pager).performClick();
        // Done is pressed only once the sticker view holds the picked sticker.
        waitFor(() -> sticker.stickerView.getStickerCount() > 0);
        click(sticker, "Done");
        returnTo(image, sticker);
    }

    private static void writeText(EditStoryImageActivity image, String words) throws Exception {
        click(image, "Text");
        EditStoryTextActivity text = next(image, EditStoryTextActivity.class);
        // Idling after each tap lets the screen and then its input dialog come up before the
        // dialog's field is looked up.
        EditorSupport.idle();
        click(text, "edit_text_menu_input");
        EditorSupport.idle();
        ((EditText) text.textFragment.getDialog().findViewById(R.id.edit_text_input_edit_text)).setText(words);
        click(text, "Done");
        returnTo(image, text);
    }

    /**
     * Searches depth first, checking the view itself before its children in order. It returns the
     * first view tagged with a Sticker, or null when none is.
     */
    private static View firstSticker(View view) {
        if (view.getTag() instanceof com.obrara.imageanalysis.model.sticker.Sticker) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstSticker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Sends a down event, five move events 20 ms apart that each cover a fifth of the way, and an
     * up event at 120 ms. A drag from y 100 to y 200 moves through 120, 140, 160, 180 and 200.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
