/*
 * Lays out children as a grid with a fixed number of columns, equal cells and uniform spacing,
 * with the column count, cell height and spacing read from styled attributes in the constructor.
 * onMeasure reserves enough rows for the child count, and onLayout measures each child to its
 * exact cell size and places it.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendar.ResourceIds;

public class RelativesNameGridView extends ViewGroup {
    private int columns;
    private int itemHeight;
    private int spacing;

    public RelativesNameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.RelativesNameGridView);
        this.columns = a.getInteger(0, 4);
        this.itemHeight = (int) a.getDimension(1, 0);
        this.spacing = (int) a.getDimension(2, 0);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width left after the gaps is split evenly; e.g. 400 px wide, 4 columns and 8 px
        // spacing give (400 - 24) / 4 = 94 px cells.
        int availableWidth = getWidth() - spacing * (columns - 1);
        final int itemWidth = availableWidth / columns;
        final int count = getChildCount();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(this.itemHeight, View.MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            int column = i % columns;
            int left = (itemWidth + spacing) * column;
            int top = (itemHeight + spacing) * (i / columns);
            int right = left + itemWidth;
            int bottom = top + itemHeight;
            View view = getChildAt(i);
            // the last item stretches to the right edge
            if (i == count - 1) {
                // With 5 children in 4 columns, the fifth starts at column 0 of row 1 and spans
                // the whole width.
                right = getWidth();
                widthSpec = View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY);
            }
            view.measure(widthSpec, heightSpec);
            view.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        // Integer division rounds the row count up: 5 children in 4 columns give 4/4 + 1 = 2 rows;
        // with no children (-1)/4 is 0 in Java, so one row is still reserved.
        final int rows = (count - 1) / columns + 1;
        int height = (itemHeight + spacing) * rows - spacing;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

}
