/*
 * Drives HorizontalListView through an ArrayAdapter of thirty 100 px items in a 450 px frame. The
 * list is measured and laid out after each change, since no frame loop runs in the test. The
 * visible range, the selection, a drag and a tap are each checked against positions worked out
 * from the 100 px item width.
 */
package com.priralio.pluscamera.obrara.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Thirty items 100 px wide in a list 450 px wide: only the visible ones are laid out, a selection
 * scrolls, a drag moves the list and a tap reports the item under it.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    @Test
    public void showsScrollsAndReportsTaps() {
        String[] items = new String[30];
        for (int i = 0; i < items.length; i++) items[i] = "item " + i;
        HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication());
        list.setListAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view when the list passes one, so a reused cell gets new
                // text.
                TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
                // The fixed 100 by 80 size is what every expected position below is worked out
                // from.
                view.setLayoutParams(new ViewGroup.LayoutParams(100, 80));
                view.setText(getItem(position));
                return view;
            }
        });
        // A one-slot array lets the lambda record the clicked position.
        final int[] clicked = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        layout(list);
        assertEquals(0, list.getFirstVisible());
        // Items 0 to 3 fill x 0 to 399; item 4 starts at 400 and is cut off at 450 but still
        // counts as visible.
        assertEquals(4, list.getLastVisible());
        // Item 6 lies beyond the 450 px edge, so no view exists for it.
        assertNull(list.getViewAtPosition(6));

        list.setSelection(10);
        layout(list);
        // The selected item becomes the first one at the left edge.
        assertEquals(10, list.getFirstVisible());
        assertEquals("item 10", ((TextView) list.getViewAtPosition(10)).getText());

        long t = SystemClock.uptimeMillis();
        // Dragging 200 px to the left over three events moves the content by two 100 px items, so
        // item 12 ends up first.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, 40, 0));
        layout(list);
        assertEquals(12, list.getFirstVisible());

        t = SystemClock.uptimeMillis();
        // With item 12 at x 0, a tap at x 150 lands in the second slot, which holds item 13.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 150, 40, 0));
        // Runs whatever the tap posted to the main looper, advancing its clock by up to 500 ms,
        // before the listener's result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(13, clicked[0]);
    }

    /**
     * Measures at exactly 450 by 80 and lays out at the same size, which makes the list place its
     * children.
     */
    private static void layout(HorizontalListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 450, 80);
    }
}
