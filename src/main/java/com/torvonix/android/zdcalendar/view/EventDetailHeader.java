package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The header of the event detail page: its children drawn over a background bitmap that is
 * scaled to the header's width and cut to its height from the top. The bitmap stays owned by the
 * caller, which recycles it.
 */
public class EventDetailHeader extends RelativeLayout {
    private Bitmap headerBitmap;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    public EventDetailHeader(Context context) {
        this(context, null);
    }

    public EventDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setHeaderBitmap(Bitmap bitmap) {
        headerBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = headerBitmap;
        if (bitmap != null && !bitmap.isRecycled() && getWidth() > 0) {
            float scale = (float) getWidth() / bitmap.getWidth();
            int srcHeight = Math.min(bitmap.getHeight(), (int) (getHeight() / scale));
            src.set(0, 0, bitmap.getWidth(), srcHeight);
            dst.set(0, 0, getWidth(), (int) (srcHeight * scale));
            canvas.drawBitmap(bitmap, src, dst, null);
        }
        super.onDraw(canvas);
    }
}
