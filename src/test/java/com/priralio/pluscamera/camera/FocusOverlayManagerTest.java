/*
 * Drives FocusOverlayManager through taps and focus results, with a Recorder that counts listener
 * calls. manager() gives it parameters that support auto and continuous-picture with one focus
 * area, a default mode of continuous-picture, and a square 1000 by 1000 preview, so a tap at (750,
 * 250) lies in the right and upper half. Delayed work is run by advancing the main looper's clock
 * with idleFor.
 */
package com.priralio.pluscamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A tap on the preview becomes a focus area in the camera's -1000..1000 space, is focused, and
 * is dropped again a while after focusing ends.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusOverlayManagerTest {

    private static class Recorder implements FocusOverlayManager.Listener {
        /**
         * Each counter goes up by one per call, so the asserts read exact call counts.
         */
        int autoFocus;
        int cancel;
        int setParameters;

        @Override
        public void autoFocus() {
            autoFocus++;
        }

        @Override
        public void cancelAutoFocus() {
            cancel++;
        }

        @Override
        public boolean capture() {
            return false;
        }

        @Override
        public void setFocusParameters() {
            setParameters++;
        }
    }

    /**
     * mirror is passed as the front-camera flag; the main looper passed in is the one the tests
     * later advance with idleFor.
     */
    private FocusOverlayManager manager(Recorder listener, boolean mirror) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Camera.Parameters parameters = Camera.open().getParameters();
        shadowOf(parameters).setSupportedFocusModes("auto", "continuous-picture");
        shadowOf(parameters).setMaxNumFocusAreas(1);
        FocusOverlayManager manager = new FocusOverlayManager(new ComboPreferences(activity),
                new String[]{"continuous-picture"}, parameters, listener, mirror, Looper.getMainLooper());
        manager.setPreviewSize(1000, 1000);
        return manager;
    }

    @Test
    public void tapFocusesThereAndIsDroppedAfterwards() {
        Recorder listener = new Recorder();
        FocusOverlayManager manager = manager(listener, false);
        assertEquals("continuous-picture", manager.getFocusMode());

        manager.onSingleTapUp(750, 250);
        assertEquals(1, listener.setParameters);
        assertEquals(1, listener.autoFocus);
        Rect area = manager.getFocusAreas().get(0).rect;
        // The asserted ranges fix only the quadrant: x in the right part and y in the upper part
        // of the -1000..1000 space.
        assertTrue(area.centerX() > 400 && area.centerY() < -400);
        // While a tapped area is set, the camera focuses once on it.
        assertEquals("auto", manager.getFocusMode());

        manager.onAutoFocus(true, false);
        // Three seconds of looper time pass after a successful focus; by then the area is gone,
        // autofocus has been cancelled once and the default mode is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(manager.getFocusAreas());
        assertEquals(1, listener.cancel);
        assertEquals("continuous-picture", manager.getFocusMode());
    }

    @Test
    public void frontCameraAreaIsMirroredAndTouchModeKeepsIt() {
        Recorder listener = new Recorder();
        FocusOverlayManager manager = manager(listener, true);
        manager.setTouchMode(true);

        manager.onSingleTapUp(750, 250);
        // Mirrored, the same tap lands in the left part.
        assertTrue(manager.getFocusAreas().get(0).rect.centerX() < -400);

        manager.onAutoFocus(false, false);
        // Five seconds pass after a failed focus, longer than the first test's three; in touch
        // mode the area stays and nothing is cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(manager.getFocusAreas() == null);
        assertEquals(0, listener.cancel);
    }
}
