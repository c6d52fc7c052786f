/*
 * Draws a bitmap scaled uniformly to cover a fixed width-by-height area, centred so that any
 * overflow is cropped equally on both sides, then draws an overlay drawable on top. The bitmap's
 * placement uses the width and height given at construction, not the bounds; a bounds change only
 * resizes the overlay.
 */
package com.torvonix.android.zdcalendar.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 按照铺满的的drawable.
 */
public final class CoverFitDrawable extends Drawable {

    private Paint paint;
    private Bitmap bitmap;
    private Drawable overlay;
    private int width, height;
    private Matrix matrix = new Matrix();

    public CoverFitDrawable(Bitmap bitmap, Drawable overlay, int width, int height) {
        this.bitmap = bitmap;
        this.overlay = overlay;
        this.width = width;
        this.height = height;
        this.paint = new Paint();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        final Matrix m = this.matrix;
        final int bw = bitmap.getWidth();
        final int bh = bitmap.getHeight();
        final int vw = width;
        final int vh = height;
        float s, dx = 0, dy = 0;

        // Compares aspect ratios by cross-multiplying instead of dividing: the test is true when
        // the bitmap is relatively wider than the area, so the height sets the scale and the
        // horizontal overflow is centred.
        if (bw * vh > vw * bh) {
            s = (float) vh / (float) bh;
            // For a 400x200 bitmap in a 200x200 area: 80000 > 40000, s is 1, and dx is (200 - 400)
            // / 2 = -100, which crops 100 px on each side.
            dx = (vw - bw * s) * 0.5f;
        } else {
            s = (float) vw / (float) bw;
            dy = (vh - bh * s) * 0.5f;
        }
        m.setScale(s, s);
        // Offsets are turned into whole pixels before the translate is applied.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        canvas.drawBitmap(bitmap, m, paint);

        // The overlay is drawn after the bitmap so it sits on top of it.
        overlay.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        overlay.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
