package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A row of twelve marks, one a sign; the selected sign's mark is lit and carries the sign icon.
 * Moving the selection slides the icon over the marks; tapping a mark reports that sign.
 */
public class ZodiacIndicator extends View {

    public interface OnZodiacItemSelectedListener {
        void onZodiacItemSelected(int itemIndex);
    }

    private static final int COUNT = 12;
    private static final long DURATION = 300;

    private Bitmap grayed;
    private Bitmap lighted;
    private Bitmap icon;
    private Interpolator interpolator;
    private OnZodiacItemSelectedListener listener;
    private int selected;
    private int from;
    private long moveStart;
    private final Rect rect = new Rect();

    public ZodiacIndicator(Context context) {
        super(context);
    }

    public ZodiacIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmaps(Bitmap grayed, Bitmap lighted, Bitmap icon) {
        this.grayed = grayed;
        this.lighted = lighted;
        this.icon = icon;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnZodiacItemSelectedListener(OnZodiacItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the sign at once. */
    public void selectItem(int index) {
        selected = index;
        from = index;
        moveStart = 0;
        invalidate();
    }

    /** Moves the selection from one sign to another, sliding unless immediate. */
    public void moveSelection(int fromIndex, int toIndex, boolean immediate) {
        selected = toIndex;
        from = immediate ? toIndex : fromIndex;
        moveStart = immediate ? 0 : SystemClock.uptimeMillis();
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int index = Math.min(COUNT - 1, Math.max(0, (int) (event.getX() * COUNT / getWidth())));
            if (listener != null) {
                listener.onZodiacItemSelected(index);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int slot = getWidth() / COUNT;
        int h = getHeight();
        for (int i = 0; i < COUNT; i++) {
            Bitmap mark = i == selected ? lighted : grayed;
            if (mark != null) {
                rect.set(i * slot, 0, (i + 1) * slot, h);
                canvas.drawBitmap(mark, null, rect, null);
            }
        }
        float position = selected;
        if (moveStart != 0) {
            float t = (SystemClock.uptimeMillis() - moveStart) / (float) DURATION;
            if (t >= 1) {
                moveStart = 0;
            } else {
                float f = interpolator != null ? interpolator.getInterpolation(t) : t;
                position = from + (selected - from) * f;
                postInvalidate();
            }
        }
        if (icon != null) {
            int left = (int) (position * slot);
            rect.set(left, 0, left + slot, h);
            canvas.drawBitmap(icon, null, rect, null);
        }
    }
}
