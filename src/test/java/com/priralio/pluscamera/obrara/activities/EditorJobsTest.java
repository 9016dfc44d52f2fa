/*
 * Robolectric tests that run one editor screen each on a generated 320×240 photo opened in
 * ImagePreviewActivity, with native graphics. The @Before method opens the photo and keeps a copy
 * of the cached bitmap as the baseline. Each test reaches an editor with click and next, brings
 * the result back with returnTo, and then checks the saved or cached bitmap: its size, pixels at
 * known spots, or how many pixels differ from the baseline. drag and dragIn build a finger's move
 * as a down, five evenly spaced moves 20 ms apart and an up. The market test points the app's
 * development API address at an HTTP server on localhost.
 */
package com.priralio.pluscamera.obrara.activities;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.assertSavesAnEdit;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.changed;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.click;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.copy;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.next;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.returnTo;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.save;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.net.InetSocketAddress;

import com.obrara.imageframework.filter.FilterData;
import com.obrara.imageframework.filter.FilterManagerWrapper;
import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.obrara.activities.crop.CropActivity;
import com.sun.net.httpserver.HttpServer;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.views.HorizontalListView;
import com.priralio.pluscamera.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each edit of ImagePreviewActivity's menu run on a photo and saved: the saved file shows the
 * edit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorJobsTest {
    /**
     * The fields are reassigned before every test by openThePhoto.
     */
    private EditorSupport support;
    private ImagePreviewActivity preview;
    private Bitmap original;

    @Before
    public void openThePhoto() throws Exception {
        support = new EditorSupport();
        // The generated photo is 320×240, as the size checks below assume.
        preview = support.preview(support.photo("photo.jpg"));
        // A copy, so the baseline keeps the pixels as opened even if the cache's bitmap is changed
        // or replaced later.
        original = copy(BitmapCache.getInstance().getBitmap());
    }

    @Test
    public void savesThePhotoUnchangedWithoutEdits() throws Exception {
        // Saving with no edit applied.
        Bitmap saved = save(preview);
        assertEquals(320, saved.getWidth());
        // Allows up to 1% of the 76,800 pixels (768) to differ from the baseline, yet still counts
        // as unchanged.
        assertTrue(changed(original, saved) < 320 * 240 / 100);
    }

    @Test
    public void rotatesAQuarterTurn() throws Exception {
        click(preview, "camera_preview_rotate");
        RotateImageActivity rotate = next(preview, RotateImageActivity.class);
        click(rotate, "Rotate");
        click(rotate, "Done");
        returnTo(preview, rotate);
        Bitmap saved = save(preview);
        // A quarter turn gives 240 wide and 320 high.
        assertEquals(240, saved.getWidth());
        assertEquals(320, saved.getHeight());
    }

    @Test
    public void cropsToTheDraggedFrame() throws Exception {
        click(preview, "camera_preview_crop");
        CropActivity crop = next(preview, CropActivity.class);
        View frame = crop.findViewById(com.priralio.pluscamera.R.id.crop_image_view);
        // Scale and offsets of the photo fitted and centred in the crop view. In a 720×960 view,
        // scale = min(2.25, 4) = 2.25, so the photo shows as 720×540 with left 0 and top 210. The
        // corner then moves from (720, 750) to (360, 480).
        float scale = Math.min(frame.getWidth() / 320f, frame.getHeight() / 240f);
        float left = (frame.getWidth() - 320 * scale) / 2, top = (frame.getHeight() - 240 * scale) / 2;
        // The bottom-right corner is dragged to the middle of the photo.
        drag(frame, left + 320 * scale, top + 240 * scale, left + 160 * scale, top + 120 * scale);
        click(crop, "Done");
        returnTo(preview, crop);
        Bitmap saved = save(preview);
        // The corner was dragged to the middle, so about half of each side is kept, within 2
        // pixels.
        assertEquals(160, saved.getWidth(), 2);
        assertEquals(120, saved.getHeight(), 2);
        // The kept top-left part is checked at (10, 10): its red must be above 200 and its blue
        // below 60.
        assertTrue(Color.red(saved.getPixel(10, 10)) > 200 && Color.blue(saved.getPixel(10, 10)) < 60);
    }

    @Test
    public void appliesAFilter() throws Exception {
        click(preview, "camera_preview_filter");
        EditFilterActivity filter = next(preview, EditFilterActivity.class);
        HorizontalListView list = filter.findViewById(com.priralio.pluscamera.R.id.image_preview_filter_list);
        // The list needs more than the original's tile, and the loading view must be gone (null)
        // before the tiles are used.
        waitFor(() -> list.getAdapter().getCount() > 1 && filter.loadingView == null);
        // Each filter's tile shows the photo through that filter.
        waitFor(() -> ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(com.priralio.pluscamera.R.id.ListIcon)).getDrawable()).getBitmap() != null);
        // Finds the "Fade" filter's position by title, so the test does not depend on the order of
        // the list.
        int fade = 0;
        while (!"Fade".equals(filter.filterAdapter.getFilter(fade).mTitle)) fade++;
        // A click on that position; a null view is passed.
        list.performItemClick(null, fade, list.getAdapter().getItemId(fade));
        waitFor(() -> filter.loadingView == null);
        click(filter, "Done");
        returnTo(preview, filter);
        // assertSavesAnEdit also returns the saved bitmap; this test does not need it.
        assertSavesAnEdit(preview, original);
    }

    @Test
    public void flingPastTheOriginalKeepsIt() throws Exception {
        click(preview, "camera_preview_filter");
        EditFilterActivity filter = next(preview, EditFilterActivity.class);
        HorizontalListView list = filter.findViewById(com.priralio.pluscamera.R.id.image_preview_filter_list);
        waitFor(() -> list.getAdapter().getCount() > 1 && filter.loadingView == null);
        // A fling to the right over the photo asks for the filter before the original, which has none.
        View photo = filter.findViewById(com.priralio.pluscamera.R.id.crop_image_view);
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        // The drag runs along the photo's horizontal centre line, in window coordinates.
        int y = at[1] + photo.getHeight() / 2;
        // A drag from 40 px inside the left edge to 40 px inside the right edge, that is,
        // rightwards.
        dragIn(filter, at[0] + 40, y, at[0] + photo.getWidth() - 40, y);
        waitFor(() -> filter.loadingView == null);
        click(filter, "Done");
        returnTo(preview, filter);
        // Back on the original, the save stays within the same 1% tolerance as an unedited photo.
        assertTrue(changed(original, save(preview)) < 320 * 240 / 100);
    }

    @Test
    public void downloadsAFilterFromTheMarket() throws Exception {
        // Port 0 lets the system pick a free port; its number is read back when the API address is
        // set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Atomic because the handler runs on the server's thread while the test reads the count.
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // A context matches every request path that starts with "/market/".
        server.createContext("/market/", exchange -> {
            asked.incrementAndGet();
            // One filter, Id 501, whose Red curve passes through three points.
            byte[] body = ("{\"Result\": [{\"Id\": 501, \"Title\": \"Market warm\", \"Signature\": \"Maker\","
                    + " \"Filter\": {\"Red\": [[0, 0], [128, 170], [255, 255]]}}]}").getBytes();
            // Sends the exact body length before the body; close ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PreferenceUtil.setServerType(AppConstants.SERVER_TYPE_DEV);
        // With the development server type chosen, the app sends its API requests to this local
        // server.
        PreferenceUtil.setDevApiUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // The finally block stops the server even when an assertion fails.
        try {
            click(preview, "camera_preview_filter");
            EditFilterActivity filter = next(preview, EditFilterActivity.class);
            click(filter, "Market");
            MarketFilterListActivity market = next(filter, MarketFilterListActivity.class);
            // The screen is ready once its one entry from the server is listed and its loading has
            // ended.
            waitFor(() -> market.adapter.getCount() == 1 && !EditorSupport.loading(market));
            // Opening the screen asks the market for its list once.
            assertEquals(1, asked.get());
            // Download, then Back, which returns the market screen's result to the filter screen.
            click(market, "Download");
            click(market, "Back");
            returnTo(filter, market);
            // The download is recorded under the filter's Id from the response.
            assertTrue(FilterManagerWrapper.getInstance(market).isDownloadFilter(501));
            // The result intent lists the downloaded filter under "extra_filter_list", with the
            // title the server sent.
            assertEquals("Market warm", ((FilterData) ((java.util.ArrayList<?>) shadowOf(market).getResultIntent()
                    .getSerializableExtra("extra_filter_list")).get(0)).mTitle);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void putsAFrameAroundThePhoto() throws Exception {
        click(preview, "camera_preview_frame");
        EditFrameActivity frame = next(preview, EditFrameActivity.class);
        HorizontalListView list = frame.findViewById(com.priralio.pluscamera.R.id.image_preview_filter_list);
        waitFor(() -> list.getAdapter().getCount() > 1 && frame.loadingView == null);
        // Position 1, the first tile after position 0.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        click(frame, "Done");
        returnTo(preview, frame);
        assertSavesAnEdit(preview, original);
    }

    @Test
    public void placesASticker() throws Exception {
        click(preview, "camera_preview_sticker");
        EditStickerActivity sticker = next(preview, EditStickerActivity.class);
        View pager = sticker.findViewById(com.priralio.pluscamera.R.id.pager);
        // Stickers load asynchronously into the pager; this waits until the first one can be
        // tapped.
        waitFor(() -> EditorSupport.firstSticker(pager) != null);
        EditorSupport.firstSticker(pager).performClick();
        // The tap has placed a sticker once the count is above zero.
        waitFor(() -> sticker.stickerView.getStickerCount() > 0);
        click(sticker, "Done");
        returnTo(preview, sticker);
        // The square sticker stays square in the photo: as tall (column x 163, on the blue half)
        // as twice its right half is wide (row 100).
        Bitmap edited = BitmapCache.getInstance().getBitmap();
        // Counts the red pixels (green below 100 and red above 150) down column 163 and along row
        // 100 from x 160 rightwards. A square sticker 60 tall with a 30-wide right half gives 60
        // against 2 × 30 = 60, within 4.
        int tall = 0, halfWide = 0;
        for (int i = 0; i < 240; i++) tall += Color.green(edited.getPixel(163, i)) < 100 && Color.red(edited.getPixel(163, i)) > 150 ? 1 : 0;
        for (int i = 160; i < 320; i++) halfWide += Color.green(edited.getPixel(i, 100)) < 100 && Color.red(edited.getPixel(i, 100)) > 150 ? 1 : 0;
        assertEquals(2 * halfWide, tall, 4);
        // The saved photo must show the sticker but none of the editor's on-screen handles.
        EditorSupport.savesWithoutHandles(preview, original, sticker.stickerView);
    }

    @Test
    public void writesText() throws Exception {
        click(preview, "camera_preview_text");
        EditTextActivity text = next(preview, EditTextActivity.class);
        click(text, "edit_text_menu_input");
        // Runs the posted work so the input dialog fragment is shown before it is looked up.
        EditorSupport.idle();
        android.app.DialogFragment input = (android.app.DialogFragment) text.getFragmentManager().findFragmentByTag("EditTextFragment");
        ((android.widget.EditText) input.getDialog().findViewById(com.priralio.pluscamera.R.id.edit_text_input_edit_text)).setText("Hello");
        click(text, "Done");
        returnTo(preview, text);
        EditorSupport.savesWithoutHandles(preview, original, text.stickerView);
    }

    @Test
    public void drawsAStroke() throws Exception {
        click(preview, "camera_preview_drawing");
        DrawingEffectActivity drawing = next(preview, DrawingEffectActivity.class);
        // A single stroke across the canvas's middle.
        strokeAcross(drawing, 0);
        click(drawing, "Done");
        returnTo(preview, drawing);
        EditorSupport.savesWithoutHandles(preview, original, drawing.stickerView);
    }

    @Test
    public void undoKeepsTheFirstStrokeWhereDrawn() throws Exception {
        click(preview, "camera_preview_drawing");
        DrawingEffectActivity drawing = next(preview, DrawingEffectActivity.class);
        // Across the photo's upper quarter (y 60 of 240), then its lower quarter; Undo takes the second.
        int quarter = drawing.stickerView.getWidth() * 3 / 16;
        strokeAcross(drawing, -quarter);
        strokeAcross(drawing, quarter);
        click(drawing, "Undo");
        click(drawing, "Done");
        returnTo(preview, drawing);
        // The saved bitmap, already checked to differ from the baseline.
        Bitmap saved = assertSavesAnEdit(preview, original);
        for (int row : new int[] {120, 180})
            assertEquals(0, changed(Bitmap.createBitmap(original, 0, row, 320, 1), Bitmap.createBitmap(saved, 0, row, 320, 1)), 8);
        // The first stroke survives: more than 200 of the 320 pixels in row 60 differ from the
        // baseline.
        assertTrue(changed(Bitmap.createBitmap(original, 0, 60, 320, 1), Bitmap.createBitmap(saved, 0, 60, 320, 1)) > 200);
    }

    /** A finger's stroke across the drawing's canvas, dy below its middle. */
    private static void strokeAcross(DrawingEffectActivity drawing, int dy) {
        // The canvas's window position places the stroke, since dragIn sends window coordinates.
        View canvas = drawing.stickerView;
        int[] at = new int[2];
        canvas.getLocationInWindow(at);
        int y = at[1] + canvas.getHeight() / 2 + dy;
        // Runs from 20 px inside the canvas's left edge to 20 px inside its right edge.
        dragIn(drawing, at[0] + 20, y, at[0] + canvas.getWidth() - 20, y);
    }

    /**
     * Sends events straight to the view, so the coordinates are in the view's own space and no
     * hit-testing happens above it.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Five moves at 20 ms steps. A drag from x 0 to 100 moves through 20, 40, 60, 80 and 100,
        // then lifts at 120 ms.
        for (int i = 1; i <= 5; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Like drag, but through the activity's window, so the coordinates are window positions and
     * hit-testing picks the view under the finger.
     */
    private static void dragIn(android.app.Activity activity, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
