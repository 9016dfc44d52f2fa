package com.priralio.pluscamera.obrara.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrara.imageframework.sticker.StickerView;
import com.priralio.pluscamera.PermissionDialog;
import com.priralio.pluscamera.obrara.storage.BitmapCache;
import com.priralio.pluscamera.obrara.storage.ImageStorage;
import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the editor as a user does: a photo the test makes is opened in ImagePreviewActivity, an
 * edit screen is reached from its menu, acted on, and the edit is saved to a file.
 */
public class EditorSupport {
    public final Context app = RuntimeEnvironment.getApplication();

    public EditorSupport() throws Exception {
        PermissionDialog.allow(PermissionUtils.StoragePermissions);
        // each test is a new process: no storage or sticker package kept from the one before
        StoryTestSupport.resetSingletons(ImageStorage.class, com.priralio.pluscamera.story.edit.sticker.market.StickerManager.class);
    }

    /** A 320x240 photo: red left half, blue right half, a skin-coloured face with dark eyes. */
    public File photo(String name) throws Exception {
        return photo(name, 1);
    }

    /** The photo with no face, one face in the middle or two faces side by side. */
    public File photo(String name, int faces) throws Exception {
        return photo(name, faces, 1);
    }

    /** The photo drawn times as large, as a camera's. */
    public File photo(String name, int faces, int times) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320 * times, 240 * times, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(times, times);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 160, 240, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(160, 0, 320, 240, paint);
        for (int i = 0; i < faces; i++) {
            float cx = faces == 1 ? 160 : 80 + 160 * i;
            paint.setColor(0xFFE0B090);
            canvas.drawOval(cx - 50, 60, cx + 50, 190, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(cx - 20, 110, 6, paint);
            canvas.drawCircle(cx + 20, 110, 6, paint);
            // Shadows under the eyes, and the nose.
            paint.setColor(0xFFB08070);
            canvas.drawOval(cx - 30, 118, cx - 10, 126, paint);
            canvas.drawOval(cx + 10, 118, cx + 30, 126, paint);
            canvas.drawRect(cx - 1, 118, cx + 2, 140, paint);
            // Freckles on the forehead and cheeks.
            paint.setColor(0xFF8B5A3C);
            for (int dot = 0; dot < 6; dot++) {
                canvas.drawCircle(cx - 25 + dot * 10, 80, 2, paint);
                canvas.drawCircle(cx - 35 + dot * 14, 140, 2, paint);
            }
        }
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(done.call());
    }

    public static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Taps the visible view showing the text, or the view with the id name. */
    public static void click(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        assertTrue("no button " + label, view != null && view.performClick());
    }

    public static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000
                && label.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first sticker of the sticker pages. */
    public static View firstSticker(View view) {
        if (view.getTag() instanceof com.obrara.imageanalysis.model.sticker.Sticker) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstSticker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static boolean loading(KiwiBaseActivity activity) {
        return activity.loadingView != null;
    }

    /** The photo opened for editing, decoded into the shared bitmap. */
    public ImagePreviewActivity preview(File photo) throws Exception {
        ImagePreviewActivity preview = open(ImagePreviewActivity.class,
                new Intent(app, ImagePreviewActivity.class).putExtra("extra_image_path", photo.getPath()));
        waitFor(() -> !loading(preview) && BitmapCache.getInstance().getBitmap() != null);
        return preview;
    }

    /** The screen the last tap started, opened with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return open(type, started.intent);
    }

    /** Hands the finished editor's result back to the screen that started it; the editor pauses first. */
    public static void returnTo(Activity from, Activity editor) throws Exception {
        waitFor(editor::isFinishing);
        new android.app.Instrumentation().callActivityOnPause(editor);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves from the preview; the written file decoded. */
    public static Bitmap save(ImagePreviewActivity preview) throws Exception {
        click(preview, "Save");
        waitFor(preview::isFinishing);
        String path = shadowOf(preview).getResultIntent().getStringExtra("extra_image_path");
        assertTrue(new File(path).exists());
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The shared bitmap differs from the original, and the saved photo is nearer the edit than the
     * original (JPEG changes a few pixels). The saved photo.
     */
    public static Bitmap assertSavesAnEdit(ImagePreviewActivity preview, Bitmap original) throws Exception {
        Bitmap edited = copy(BitmapCache.getInstance().getBitmap());
        assertTrue("nothing was edited", changed(original, edited) > 0);
        Bitmap saved = save(preview);
        assertTrue("the saved photo is not the edit", changed(edited, saved) < changed(original, saved));
        return saved;
    }

    /**
     * Saves from the preview: the selected sticker's close and scale handles, drawn on screen at its
     * top-left and bottom-right corners, are not in the saved photo, which keeps the photo's colour there.
     */
    public static void savesWithoutHandles(ImagePreviewActivity preview, Bitmap original, StickerView stickers) throws Exception {
        Rect r = stickers.getStickerBounds().get(stickers.getSelectedStickerIndex());
        Bitmap saved = assertSavesAnEdit(preview, original);
        float sx = (float) saved.getWidth() / stickers.getWidth(), sy = (float) saved.getHeight() / stickers.getHeight();
        for (Point p : new Point[] {new Point(r.left - 8, r.top - 8), new Point(r.right + 8, r.bottom + 8)}) {
            int x = Math.max(0, Math.min(saved.getWidth() - 1, Math.round(p.x * sx)));
            int y = Math.max(0, Math.min(saved.getHeight() - 1, Math.round(p.y * sy)));
            assertEquals(Color.green(original.getPixel(x, y)), Color.green(saved.getPixel(x, y)), 40);
        }
    }

    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Number of pixels whose colour moved by more than 20 in a channel. */
    public static int changed(Bitmap a, Bitmap b) {
        int count = 0;
        for (int y = 0; y < Math.min(a.getHeight(), b.getHeight()); y++)
            for (int x = 0; x < Math.min(a.getWidth(), b.getWidth()); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(q)) > 20 || Math.abs(Color.green(p) - Color.green(q)) > 20
                        || Math.abs(Color.blue(p) - Color.blue(q)) > 20) count++;
            }
        return count;
    }
}
