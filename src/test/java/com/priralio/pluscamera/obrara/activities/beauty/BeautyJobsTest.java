package com.priralio.pluscamera.obrara.activities.beauty;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.assertSavesAnEdit;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.changed;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.click;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.copy;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.loading;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.next;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.returnTo;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.save;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.EditorSupport;
import com.priralio.pluscamera.obrara.activities.ImagePreviewActivity;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.widget.DiaphragmView;

import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The beauty menu on a photo with a face: each effect is applied, finished, and the photo saved
 * with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BeautyJobsTest {
    private ImagePreviewActivity preview;
    private BeautyEffectActivity beauty;
    private Bitmap original;

    private void open(int faces, int times) throws Exception {
        EditorSupport support = new EditorSupport();
        preview = support.preview(support.photo("face" + faces + ".jpg", faces, times));
        original = copy(BitmapCache.getInstance().getBitmap());
        click(preview, "camera_preview_beauty");
        beauty = next(preview, BeautyEffectActivity.class);
        waitFor(() -> beauty.faces != null && !loading(beauty));
        assertEquals(faces, beauty.faces.length);
    }

    @Before
    public void openBeautyOnAFace() throws Exception {
        open(1, 1);
    }

    /** Finishes the beauty screen and saves: the saved photo differs from the original. */
    private Bitmap saveShowsTheEdit() throws Exception {
        click(beauty, "Done");
        returnTo(preview, beauty);
        return assertSavesAnEdit(preview, original);
    }

    private <T extends Activity> T effect(String button, Class<T> type) throws Exception {
        click(beauty, button);
        return next(beauty, type);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** An automatic effect at its intensity, shown on the screen. */
    private BeautyEffectBaseActivity autoShown(String button, Class<? extends BeautyEffectBaseActivity> type) throws Exception {
        BeautyEffectBaseActivity screen = effect(button, type);
        click(screen, "Auto");
        waitFor(() -> !loading(screen) && changed(original, shown(screen)) > 0);
        // Slim face's Auto shifts five regions one after another.
        if (screen instanceof SlimFaceEffectActivity) waitFor(() -> ((SlimFaceEffectActivity) screen).stepIndex == 0);
        return screen;
    }

    /** An automatic effect, then Done on the effect and on the beauty screen. */
    private Bitmap autoEffect(String button, Class<? extends BeautyEffectBaseActivity> type) throws Exception {
        BeautyEffectBaseActivity screen = autoShown(button, type);
        click(screen, "Done");
        returnTo(beauty, screen);
        return saveShowsTheEdit();
    }

    @Test
    public void autoEnhance() throws Exception {
        click(beauty, "auto_button_layout");
        waitFor(() -> !loading(beauty));
        // The enhanced face is shown over the photo, centred in the photo area as the photo is.
        View face = beauty.findViewById(R.id.face_image_view);
        assertEquals(((View) face.getParent()).getHeight() - face.getBottom(), face.getTop());
        Bitmap saved = saveShowsTheEdit();
        // The eyes grow where they are: each pupil's dark column stays centred on y 110.
        for (int x = 140; x <= 180; x += 40) {
            int top = 110, bottom = 110;
            while (Color.green(saved.getPixel(x, top - 1)) < 60) top--;
            while (Color.green(saved.getPixel(x, bottom + 1)) < 60) bottom++;
            assertEquals(110, (top + bottom) / 2f, 1);
        }
    }

    @Test
    public void bigEyes() throws Exception {
        autoEffect("Big eyes", BigEyeEffectActivity.class);
    }

    @Test
    public void smoothing() throws Exception {
        autoEffect("Smoothing", BlurEffectActivity.class);
    }

    @Test
    public void smoothingSliderKeepsAStrokeByHand() throws Exception {
        BlurEffectActivity screen = effect("Smoothing", BlurEffectActivity.class);
        float s = screen.beautyImageView.getWidth() / 320f;
        drag(screen.beautyImageView, 120 * s, 130 * s, 200 * s, 130 * s);
        waitFor(() -> screen.beautyImageView.getEffectCount() == 1);
        click(screen, "Auto");
        // Each move of the slider replaces the automatic pass (forehead and chin) and keeps the stroke.
        for (float to : new float[] {0.6f, 0.9f}) {
            drag(screen.intensitySeekBar, 0, 1, screen.intensitySeekBar.getWidth() * to, 1);
            waitFor(() -> !loading(screen) && screen.applyCount == 0);
            assertEquals(3, screen.beautyImageView.getEffectCount());
        }
    }

    @Test
    public void darkCircles() throws Exception {
        open(1, 2);
        BeautyEffectBaseActivity screen = autoShown("Dark circles", RemoveDarkEffectActivity.class);
        click(screen, "Done");
        returnTo(beauty, screen);
        click(beauty, "Done");
        returnTo(preview, beauty);
        Bitmap saved = save(preview);
        // The left eye (x 140, y 110, iris radius 6) twice as large, smaller than the screen: the shadow under
        // it (y 122) is lighter, and the iris's lower half (y 110 to 116) as it was.
        assertTrue(Color.green(saved.getPixel(280, 244)) > Color.green(original.getPixel(280, 244)) + 5);
        float lighter = 0;
        for (int y = 220; y < 232; y++)
            for (int x = 270; x <= 290; x++) lighter += (Color.green(saved.getPixel(x, y)) - Color.green(original.getPixel(x, y))) / 252f;
        assertEquals(0, lighter, 3);
    }

    /** From (x, y) by step, the first pixel whose green is at most max: the face's edge (100), the nose's (150). */
    private static int edge(Bitmap photo, int x, int y, int step, int max) {
        while (Color.green(photo.getPixel(x, y)) > max) x += step;
        return x;
    }

    @Test
    public void slimFace() throws Exception {
        open(1, 4);
        Bitmap saved = autoEffect("Slim face", SlimFaceEffectActivity.class);
        // Four times as large: at the jaw (y 143) each edge of the face moves inward by 3% of the face's width or
        // more; the nose (x 159 to 161, y 118 to 140) keeps its place in every row.
        int left = edge(original, 640, 572, -1, 100), right = edge(original, 640, 572, 1, 100), share = (right - left) * 3 / 100;
        assertTrue(edge(saved, 640, 572, -1, 100) - left + " " + share, edge(saved, 640, 572, -1, 100) >= left + share);
        assertTrue(right - edge(saved, 640, 572, 1, 100) + " " + share, edge(saved, 640, 572, 1, 100) <= right - share);
        for (int y = 476; y < 560; y += 8)
            assertEquals(edge(original, 616, y, 1, 150), edge(saved, 616, y, 1, 150), 1);
        // Below the jaw and the dots beside it (y 150 to 185) each edge only goes on inward, with no step back out.
        for (int y = 600; y < 740; y += 4) {
            assertTrue("left " + y, edge(saved, 640, y + 4, -1, 100) >= edge(saved, 640, y, -1, 100));
            assertTrue("right " + y, edge(saved, 640, y + 4, 1, 100) <= edge(saved, 640, y, 1, 100));
        }
    }

    /** The photo with the effect screen's strokes. */
    private static Bitmap shown(BeautyEffectBaseActivity screen) {
        Bitmap shown = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        screen.beautyImageView.drawEffect(new Canvas(shown), true);
        return shown;
    }

    /** A stroke by hand along y turns the photo's pixel (x, y) as turned says; Undo takes it back. */
    private void strokeByHand(String button, Class<? extends BeautyEffectBaseActivity> type, int x0, int x1, int y, int x,
            IntPredicate turned) throws Exception {
        BeautyEffectBaseActivity screen = effect(button, type);
        float s = screen.beautyImageView.getWidth() / 320f;
        drag(screen.beautyImageView, x0 * s, y * s, x1 * s, y * s);
        waitFor(() -> turned.test(shown(screen).getPixel(x, y)));
        click(screen, "Undo");
        assertEquals(0, changed(original, shown(screen)));
        click(screen, "Back");
    }

    @Test
    public void bigEyesAndSlimFaceByHand() throws Exception {
        // Across the left eye: the eye grows over the skin beside it.
        strokeByHand("Big eyes", BigEyeEffectActivity.class, 125, 155, 110, 147, p -> Color.red(p) < 60);
        // From the red background into the left cheek: the cheek's edge is pushed inward.
        strokeByHand("Slim face", SlimFaceEffectActivity.class, 105, 125, 140, 113, p -> Color.green(p) < 60);
    }

    /** Slides the bar to one end; the photo the pass then shows. */
    private static Bitmap slide(SkinToneActivity skin, int id, boolean right) throws Exception {
        View bar = skin.findViewById(id);
        Bitmap before = skin.filteredBitmap;
        float from = right ? 2 : bar.getWidth() - 2;
        drag(bar, from, bar.getHeight() / 2f, bar.getWidth() - from, bar.getHeight() / 2f);
        waitFor(() -> skin.filteredBitmap != before && skin.state == 0);
        return skin.filteredBitmap;
    }

    /** Mean of red less blue. */
    private static float warmth(Bitmap b) {
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) sum += Color.red(b.getPixel(x, y)) - Color.blue(b.getPixel(x, y));
        return (float) sum / (b.getWidth() * b.getHeight());
    }

    @Test
    public void skinTone() throws Exception {
        SkinToneActivity skin = effect("Skin tone", SkinToneActivity.class);
        float warm = warmth(slide(skin, R.id.color_temp_seek_bar, true));
        assertTrue(warm > warmth(slide(skin, R.id.color_temp_seek_bar, false)) + 30);
        slide(skin, R.id.whitening_seek_bar, true);
        click(skin, "Done");
        returnTo(beauty, skin);
        saveShowsTheEdit();
    }

    @Test
    public void mosaic() throws Exception {
        MosaicEffectActivity mosaic = effect("Mosaic", MosaicEffectActivity.class);
        View image = mosaic.findViewById(R.id.crop_image_view);
        drag(image, image.getWidth() * 0.3f, image.getHeight() * 0.5f, image.getWidth() * 0.7f, image.getHeight() * 0.5f);
        click(mosaic, "Done");
        returnTo(beauty, mosaic);
        saveShowsTheEdit();
    }

    @Test
    public void makeUp() throws Exception {
        MakeUpEffectActivity makeUp = effect("Makeup", MakeUpEffectActivity.class);
        ((android.view.ViewGroup) makeUp.findViewById(R.id.cheek_layout)).getChildAt(0).performClick();
        EditorSupport.idle();
        click(makeUp, "Done");
        returnTo(beauty, makeUp);
        // The cheek colour lands below the eyes (y 110, radius 6) and above the mouth (y 150), and is saved.
        Bitmap made = BitmapCache.getInstance().getBitmap();
        int top = 240, bottom = 0;
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 320; x++)
                if (made.getPixel(x, y) != original.getPixel(x, y)) {
                    top = Math.min(top, y);
                    bottom = y;
                }
        assertTrue(top + "-" + bottom, top > 116 && bottom < 160);
        click(beauty, "Done");
        returnTo(preview, beauty);
        assertTrue(Color.blue(save(preview).getPixel(128, 126)) > Color.blue(original.getPixel(128, 126)) + 8);
    }

    @Test
    public void selectFaceMarksAFaceNotFound() throws Exception {
        open(0, 1);
        SelectFaceActivity select = effect("Select face", SelectFaceActivity.class);
        View box = select.findViewById(R.id.crop_image_view);
        float s = box.getWidth() / 320f;
        // The box's left eye (x 140) is dragged next to the edge of the red half, where Big eyes changes it.
        drag(box, 160 * s, 120 * s, 175 * s, 120 * s);
        click(select, "Done");
        returnTo(beauty, select);
        assertEquals(View.VISIBLE, beauty.findViewById(R.id.bottom_menu_layout).getVisibility());
        autoShown("Big eyes", BigEyeEffectActivity.class);
    }

    @Test
    public void reselectFacePicksOneOfTwo() throws Exception {
        open(2, 1);
        ReSelectFaceActivity reselect = next(beauty, ReSelectFaceActivity.class);
        View faces = reselect.findViewById(R.id.face_Select_image_view);
        int[] at = new int[2];
        faces.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        float x = at[0] + faces.getWidth() * 0.75f, y = at[1] + faces.getWidth() * 0.39f;
        reselect.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reselect.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        click(reselect, "Done");
        returnTo(beauty, reselect);
        assertEquals(1, shadowOf(reselect).getResultIntent().getFlags());
    }

    @Test
    public void diaphragmViewIsBuiltAsALayoutBuildsIt() throws Exception {
        // The camera's shutter view, made the way inflation makes a view of a layout, shows its 20 frames.
        DiaphragmView diaphragm = (DiaphragmView) LayoutInflater.from(beauty).createView(DiaphragmView.class.getName(), null,
                Robolectric.buildAttributeSet().build());
        diaphragm.startAnimation();
        assertEquals(20, ((AnimationDrawable) diaphragm.getBackground()).getNumberOfFrames());
    }
}
