/*
 * Draws a bitmap inside an oval that fills the drawable's bounds shrunk by a fixed inset. The
 * bitmap is painted through a clamped shader, and each bounds change rescales and moves the
 * shader's local matrix so the bitmap stretches to cover exactly the inset box the oval is drawn
 * in.
 */
package com.torvonix.android.zdcalendar.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class CircleBitmapDrawable extends Drawable {

    private final BitmapShader shader;
    private final Paint paint;
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final int inset;
    private final int bitmapWidth, bitmapHeight;

    public CircleBitmapDrawable(Bitmap bitmap, int inset) {
        // CLAMP repeats the edge pixels instead of tiling; the matrix set in onBoundsChange makes
        // the bitmap cover the oval's box exactly.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        this.inset = inset;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The inset is taken from every side, so bounds of 0,0 to 100,100 with inset 4 give an
        // oval box from 4,4 to 96,96.
        this.bounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        // The scale is independent per axis, so the aspect ratio is not kept: a 100x50 bitmap in a
        // 200x200 inner box gets sx 2 and sy 4.
        final float sx = this.bounds.width() / bitmapWidth;
        final float sy = this.bounds.height() / bitmapHeight;
        matrix.setScale(sx, sy);
        // The translate comes after the scale so the scaled bitmap's top-left corner lands on the
        // inset box's top-left corner.
        matrix.postTranslate(this.bounds.left, this.bounds.top);
        paint.getShader().setLocalMatrix(matrix);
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
