package com.priralio.pluscamera.obrara.activities.beauty;

import static com.priralio.pluscamera.obrara.activities.EditorSupport.assertSavesAnEdit;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.changed;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.click;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.copy;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.loading;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.next;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.returnTo;
import static com.priralio.pluscamera.obrara.activities.EditorSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.EditorSupport;
import com.priralio.pluscamera.obrara.activities.ImagePreviewActivity;
import com.priralio.pluscamera.obrara.storage.BitmapCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    private void open(int faces) throws Exception {
        EditorSupport support = new EditorSupport();
        preview = support.preview(support.photo("face" + faces + ".jpg", faces));
        original = copy(BitmapCache.getInstance().getBitmap());
        click(preview, "camera_preview_beauty");
        beauty = next(preview, BeautyEffectActivity.class);
        waitFor(() -> beauty.faces != null && !loading(beauty));
        assertEquals(faces, beauty.faces.length);
    }

    @Before
    public void openBeautyOnAFace() throws Exception {
        open(1);
    }

    /** Finishes the beauty screen and saves: the saved photo differs from the original. */
    private void saveShowsTheEdit() throws Exception {
        click(beauty, "Done");
        returnTo(preview, beauty);
        assertSavesAnEdit(preview, original);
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

    /** An automatic effect at its intensity, shown on the screen, then Done on the effect and on the beauty screen. */
    private void autoEffect(String button, Class<? extends BeautyEffectBaseActivity> type) throws Exception {
        BeautyEffectBaseActivity screen = effect(button, type);
        click(screen, "Auto");
        waitFor(() -> {
            Bitmap shown = original.copy(Bitmap.Config.ARGB_8888, true);
            screen.beautyImageView.drawEffect(new Canvas(shown), true);
            return !loading(screen) && changed(original, shown) > 0;
        });
        click(screen, "Done");
        returnTo(beauty, screen);
        saveShowsTheEdit();
    }

    @Test
    public void autoEnhance() throws Exception {
        click(beauty, "auto_button_layout");
        waitFor(() -> !loading(beauty));
        saveShowsTheEdit();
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
    public void darkCircles() throws Exception {
        autoEffect("Dark circles", RemoveDarkEffectActivity.class);
    }

    @Test
    public void slimFace() throws Exception {
        autoEffect("Slim face", SlimFaceEffectActivity.class);
    }

    @Test
    public void skinTone() throws Exception {
        SkinToneActivity skin = effect("Skin tone", SkinToneActivity.class);
        View bar = skin.findViewById(R.id.whitening_seek_bar);
        drag(bar, 2, bar.getHeight() / 2f, bar.getWidth() - 2, bar.getHeight() / 2f);
        waitFor(() -> skin.filteredBitmap != null && skin.state == 0);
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
        saveShowsTheEdit();
    }

    @Test
    public void selectFaceMarksAFaceNotFound() throws Exception {
        open(0);
        SelectFaceActivity select = effect("Select face", SelectFaceActivity.class);
        click(select, "Done");
        returnTo(beauty, select);
        assertEquals(View.VISIBLE, beauty.findViewById(R.id.bottom_menu_layout).getVisibility());
    }

    @Test
    public void reselectFacePicksOneOfTwo() throws Exception {
        open(2);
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
}
