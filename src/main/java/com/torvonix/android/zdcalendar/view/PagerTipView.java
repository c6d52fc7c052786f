package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one per page, with the current page's dot highlighted.
 */
public class PagerTipView extends View {
    private int count;
    private int currentIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerTipView(Context context) {
        this(context, null);
    }

    public PagerTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        invalidate();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float radius = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
        float gap = radius * 3;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentIndex ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(x + gap * i, y, radius, paint);
        }
    }
}
