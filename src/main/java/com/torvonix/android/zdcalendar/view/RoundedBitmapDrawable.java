/*
 * Draws a rounded rectangle that fills its bounds, in one of two ways. It either fills it with a
 * bitmap stretched through a shader, or fills it with a solid colour and draws an optional bitmap
 * unscaled in the middle. The first constructor sets up the shader fill, the second uses the
 * colour fill, and setColor drops any shader. onBoundsChange refits the shader only while one is
 * set.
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

/**
 * 圆矩形的图片形状.
 */
public final class RoundedBitmapDrawable extends Drawable {

    private BitmapShader shader;
    private Bitmap bitmap;
    private Paint paint;
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    private float radius;
    private int bitmapWidth, bitmapHeight;

    public RoundedBitmapDrawable(Bitmap bitmap, float radius) {
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        this.radius = radius;
        paint.setFilterBitmap(true);
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        // In shader mode the bitmap field stays null, so draw paints only the shaded rounded
        // rectangle.
        this.bitmap = null;
    }

    public RoundedBitmapDrawable(int color, Bitmap bitmap, float radius) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        this.radius = radius;
        paint.setFilterBitmap(true);
        this.shader = null;
        // A null bitmap leaves both sizes at 0, and draw skips it, giving a plain coloured rounded
        // rectangle.
        this.bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
        this.bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
    }

    public void setColor(int color) {
        // The shader must be removed from the paint for the colour to show, because a paint's
        // shader takes over from its colour.
        if (shader != null) {
            this.shader = null;
            paint.setShader(null);
        }
        paint.setColor(color);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.shader = null;
        this.bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
        this.bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
        if (bitmap != null) {
            // The offsets come from the bounds' size: 100x100 bounds and a 40x40 bitmap give left
            // 30 and top 30.
            float left = (bounds.width() - bitmapWidth) / 2;
            float top = (bounds.height() - bitmapHeight) / 2;
            // Passing a null paint means this drawable's alpha and colour filter, which live on
            // paint, do not affect the centred bitmap.
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        if (shader != null) {
            // The scale is independent per axis so the bitmap fills the box exactly: a 50x50
            // bitmap in 200x100 bounds gets sx 4 and sy 2.
            final float sx = this.bounds.width() / bitmapWidth;
            final float sy = this.bounds.height() / bitmapHeight;
            matrix.setScale(sx, sy);
            // The translate comes after the scale so the bitmap's top-left corner lands on the
            // bounds' top-left corner.
            matrix.postTranslate(this.bounds.left, this.bounds.top);
            paint.getShader().setLocalMatrix(matrix);
        }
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
