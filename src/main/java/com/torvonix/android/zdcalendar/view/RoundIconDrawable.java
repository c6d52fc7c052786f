package com.torvonix.android.zdcalendar.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A note icon: a disc in the calendar colour with the icon bitmap centred on it, inset by the
 * padding on every side.
 */
final class RoundIconDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int color;
    private final Bitmap icon;
    private final float padding;
    private final RectF iconRect = new RectF();

    RoundIconDrawable(int color, Bitmap icon, float padding) {
        this.color = color;
        this.icon = icon;
        this.padding = padding;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        paint.setColor(color);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        if (icon != null && !icon.isRecycled()) {
            float half = radius - padding;
            iconRect.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half,
                    bounds.exactCenterX() + half, bounds.exactCenterY() + half);
            canvas.drawBitmap(icon, null, iconRect, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return icon != null ? icon.getWidth() + (int) (padding * 2) : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return icon != null ? icon.getHeight() + (int) (padding * 2) : -1;
    }
}
