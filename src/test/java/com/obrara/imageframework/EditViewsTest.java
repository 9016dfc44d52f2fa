/*
 * Drives three editing views with hand-built MotionEvents, using no activity. It drags and deletes
 * stickers on a StickerView. It records, undoes and redoes patches on a BeautyEffectImageView
 * while a CosmeticProcessor filter changes one patch in place. It spreads two fingers over a
 * ZoomAndCropImageView inside a FrameLayout and checks that its ScalableViewController scales up.
 */
package com.obrara.imageframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.obrara.imageframework.cosmetic.BeautyEffectImageView;
import com.obrara.imageframework.cosmetic.CosmeticProcessor;
import com.obrara.imageframework.sticker.StickerView;
import com.obrara.imageframework.view.ScalableViewController;
import com.obrara.imageframework.view.ZoomAndCropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The sticker view's gestures, the beauty view's effect history with an in-place effect, and pinch zoom. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Delivers a one-finger event straight to the view's onTouchEvent, skipping dispatch, and
     * recycles it so that it goes back to the event pool.
     */
    private static void touch(android.view.View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void stickerIsAddedCentredDraggedAndDeletedByItsCloseButton() {
        StickerView view = new StickerView(context);
        // With a 400 by 400 layout the view's centre is (200, 200), which is where a new sticker
        // is placed.
        view.layout(0, 0, 400, 400);
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.setCloseButtonLocation(0);
        assertEquals(0, view.addSticker(image));
        assertEquals(200f, view.getStickerX(0), 0.5f);
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        // Dragging from the centre by (50, 60) moves the sticker's centre to (250, 260).
        touch(view, MotionEvent.ACTION_MOVE, 250, 260);
        touch(view, MotionEvent.ACTION_UP, 250, 260);
        assertEquals(250f, view.getStickerX(0), 0.5f);
        assertEquals(260f, view.getStickerY(0), 0.5f);
        // The text sticker gets index 1; the image sticker has no text, and getImageStickerCount
        // counts only the one image sticker.
        assertEquals(1, view.addTextSticker("hello"));
        assertEquals("hello", view.getStickerText(1));
        assertEquals(null, view.getStickerText(0));
        assertEquals(1, view.getImageStickerCount());
        // The text sticker is selected; its close button sits on its top-left corner.
        Rect bounds = view.getStickerBounds().get(1);
        touch(view, MotionEvent.ACTION_DOWN, bounds.left, bounds.top);
        // The press on the corner leaves one sticker out of the two.
        assertEquals(1, view.getStickerCount());
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // A press on empty space at (10, 10) clears the selection, which reads as -1.
        assertEquals(-1, view.getSelectedStickerIndex());
    }

    @Test
    public void beautyEffectsStackAndUndo() {
        BeautyEffectImageView view = new BeautyEffectImageView(context);
        view.layout(0, 0, 200, 200);
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        // A black 20 by 20 source with a single white pixel at (10, 10).
        source.setPixel(10, 10, Color.WHITE);
        view.setSourceBitmap(source);
        assertFalse(view.canUndo());
        // Cropping (5,5)-(15,15) records a 10 by 10 patch as the first effect, so the count goes
        // to 1.
        Bitmap patch = view.cropBitmap(new Rect(5, 5, 15, 15), true);
        assertEquals(1, view.getEffectCount());
        // The processor writes into the recorded patch, so the view shows the result.
        CosmeticProcessor.getInstance(context)
                .applyInPlace(new CosmeticProcessor.FilterRequest("Median2", patch, new float[] {1}, null));
        // Patch pixel (5, 5) is source pixel (10, 10), the lone white point; a median over a black
        // neighbourhood turns it black.
        assertEquals(Color.BLACK, patch.getPixel(5, 5));
        // The view's effect bitmap is the same object the processor wrote into.
        assertEquals(patch, view.getEffectBitmap());
        view.undo();
        assertTrue(view.canRedo());
        assertEquals(0, view.getEffectCount());
        // A new crop after an undo clears the redo history, even though this rectangle reaches
        // past the source's top-left edge.
        view.cropBitmap(new Rect(-5, -5, 3, 3));
        assertFalse(view.canRedo());
        // A region lying wholly outside the 20 by 20 source gives null.
        assertEquals(null, view.getRegionBitmap(new Rect(30, 30, 40, 40)));
        // A tap, delivered as a screen does, records the patch under the brush for the touch listener.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 100, 0));
        // After the tap, the view holds a patch for the touched region.
        assertNotEquals(null, view.getTouchedRegionBitmap());
    }

    /** Two fingers, the second at (x2, y2), as the screen hands them down. */
    private static void fingers(android.view.View view, int action, float x1, float y1, float x2, float y2) {
        // Builds a two-pointer event with ids 0 and 1 and sends it through dispatchTouchEvent, so
        // the parent routes it to the child under the fingers.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x1 : x2;
            at[i].y = i == 0 ? y1 : y2;
        }
        long now = SystemClock.uptimeMillis();
        // After the two pointer arrays come metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void twoFingersSpreadOverTheImageZoomItFromItsFirstScale() {
        FrameLayout screen = new FrameLayout(context);
        ZoomAndCropImageView image = new ZoomAndCropImageView(context);
        ScalableViewController controller = new ScalableViewController(context);
        image.setScalableViewController(controller);
        screen.addView(image, 400, 400);
        // ORing the size with EXACTLY builds the same spec as MeasureSpec.makeMeasureSpec(400,
        // EXACTLY).
        screen.measure(400 | android.view.View.MeasureSpec.EXACTLY, 400 | android.view.View.MeasureSpec.EXACTLY);
        screen.layout(0, 0, 400, 400);
        // The first finger lands at the first scale, on a view that takes no clicks.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
        // Pointer index 1 is shifted into the action, so this is the second finger landing; the
        // two fingers start 100 pixels apart.
        fingers(screen, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        for (int step = 1; step <= 6; step++)
            fingers(screen, MotionEvent.ACTION_MOVE, 150 - 20 * step, 200, 250 + 20 * step, 200);
        assertTrue(controller.getScale() > 1.5f);
    }
}
