/*
 * ImageView that owns the bitmap it is given and recycles the previous one when another bitmap or
 * a resource replaces it. Any Throwable raised while drawing or setting an image is printed and
 * swallowed. When a BitmapProvider is set, it supplies the bitmap actually shown in place of the
 * one passed in.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclableImageView extends ImageView {
    public interface BitmapProvider {
        Bitmap provide();
    }

    private Bitmap bitmap;
    private BitmapProvider provider;

    public RecyclableImageView(Context context) {
        super(context.getApplicationContext());
    }

    public RecyclableImageView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        try {
            // Null or recycled input is ignored and leaves the current image and owned bitmap
            // unchanged.
            if (bitmap == null || bitmap.isRecycled())
                return;

            // The passed bitmap only gates the call: with a provider set, the provider's bitmap is
            // shown and owned instead, and the passed one is not recycled here.
            if (bitmap != null && provider != null)
                bitmap = provider.provide();
            super.setImageBitmap(bitmap);
            // The old bitmap is recycled only after the new one is set, so the view no longer
            // draws it; passing the same bitmap again keeps it.
            if (this.bitmap != null && this.bitmap != bitmap)
                this.bitmap.recycle();
            this.bitmap = bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
            // Switching to a resource ends ownership: the held bitmap is recycled and forgotten.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
