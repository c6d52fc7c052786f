package com.torvonix.wheelctrl.wheel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.wheelctrl.adapter.LunarWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final List<String> events = new ArrayList<>();

    private WheelView wheel(int min, int max, boolean cyclic) {
        Context context = RuntimeEnvironment.getApplication();
        WheelView wheel = new WheelView(context);
        LunarWheelAdapter adapter = new LunarWheelAdapter(context, min, max, "%02d");
        adapter.setItemResource(R.layout.wheel_picker_item_hhmm);
        wheel.setViewAdapter(adapter);
        if (cyclic) {
            wheel.enableCyclic();
        }
        wheel.addChangingListener((w, value) -> events.add("changed " + value));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished " + w.getCurrentItem());
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        return wheel;
    }

    /** Drags slowly (no fling) by dy pixels. */
    private static void drag(WheelView wheel, int dy) {
        float y = wheel.getHeight() / 2f;
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 10000, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    @Test
    public void draggingMovesByWholeItemsAndReportsTheSelection() {
        WheelView minutes = wheel(0, 59, false);
        int itemHeight = minutes.getHeight() / 5;
        minutes.setCurrentItem(10);
        events.clear();

        drag(minutes, -2 * itemHeight);
        assertEquals(12, minutes.getCurrentItem());
        assertEquals("[started, changed 12, finished 12]", events.toString());

        // A non-cyclic wheel stops at its first item.
        drag(minutes, 20 * itemHeight);
        assertEquals(0, minutes.getCurrentItem());
    }

    @Test
    public void aCyclicWheelGoesRoundPastItsEnds() {
        WheelView hours = wheel(0, 23, true);
        int itemHeight = hours.getHeight() / 5;
        hours.setCurrentItem(23);
        drag(hours, -itemHeight);
        assertEquals(0, hours.getCurrentItem());
        hours.setCurrentItem(-1);
        assertEquals(23, hours.getCurrentItem());
    }
}
