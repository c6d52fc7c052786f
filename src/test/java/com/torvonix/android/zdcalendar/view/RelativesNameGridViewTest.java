package com.torvonix.android.zdcalendar.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;

import com.torvonix.android.zdcalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RelativesNameGridViewTest {

    /** The view reads its styleable by the numeric ids ResourceIds holds; the layout names the attrs. */
    @Test
    public void readsColumnsRowHeightAndSpacingFromItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gridColumns, "3")
                .addAttribute(R.attr.gridItemHeight, "20px")
                .addAttribute(R.attr.gridSpacing, "4px")
                .build();
        RelativesNameGridView grid = new RelativesNameGridView(RuntimeEnvironment.getApplication(), attrs);
        for (int i = 0; i < 5; i++) {
            grid.addView(new View(grid.getContext()));
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 300, grid.getMeasuredHeight());

        assertEquals(2 * 24 - 4, grid.getMeasuredHeight());
        View fourth = grid.getChildAt(3);
        assertEquals(0, fourth.getLeft());
        assertEquals(24, fourth.getTop());
        assertEquals(20, fourth.getHeight());
        assertEquals(grid.getChildAt(1).getRight() + 4, grid.getChildAt(2).getLeft());
        assertEquals(300, grid.getChildAt(4).getRight());
    }
}
