/*
 * Draws a header that paints part of a background bitmap behind its children and then draws the
 * weather child again on top with an adjustable opacity. The weather child is found after
 * inflation and set invisible. dispatchDraw then draws it explicitly through drawChild, gated by
 * childState and alpha.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torvonix.android.zdcalendar.R;

public class AppbarHeader extends FrameLayout {
    /**
     * Opacity applied to the weather view in dispatchDraw: 255 or more draws it directly, 1 to 254
     * draws it through a translucent layer, and 0 or less skips it.
     */
    private int alpha = 255;
    private Paint paint;
    /**
     * Owned by this view: setting a new bitmap recycles the previous one, so callers must not keep
     * drawing a bitmap they have replaced.
     */
    private Bitmap backgroundBitmap;
    private Rect bitmapSrcRect = new Rect();
    private Rect bitmapDestRect = new Rect();
    private View weatherView;
    
    /**
     * Only 0 lets dispatchDraw draw the weather view; any other value leaves it out.
     */
    private int childState = 0;
    
    public AppbarHeader(Context context) {
        super(context);
        initPaint();
    }

    public AppbarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    public AppbarHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
    
    private void initPaint() {
        // ViewGroups skip onDraw by default, and clearing this flag lets onDraw paint the
        // background bitmap.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(20);
    }
    
    public final void setAlpha(int alpha) {
        // No invalidate here, so the new opacity appears only on the next redraw triggered
        // elsewhere.
        this.alpha = alpha;
    }
    
    public final void setBackgroundBitmap(Bitmap bitmap) {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = bitmap;
    }
    
    public final void setChildState(int state) {
        // Redraws only when the value actually changes.
        if (childState != state) {
            childState = state;
            invalidate();
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (childState == 0) {
            if (alpha >= 255) {
                drawChild(canvas, weatherView, getDrawingTime());
            } else if (alpha > 0) {
                // Draws into an offscreen layer bounded by the weather view, and restore
                // composites it at alpha, so alpha 128 gives about half opacity.
                canvas.saveLayerAlpha(weatherView.getLeft(), weatherView.getTop(),
                        weatherView.getRight(), weatherView.getBottom(), alpha, Canvas.ALL_SAVE_FLAG);
                drawChild(canvas, weatherView, getDrawingTime());
                canvas.restore();
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Rect src = bitmapSrcRect;
        Rect dst = bitmapDestRect;
        
        int height = getHeight();
        int width = getWidth();
        
        
        if (backgroundBitmap != null) {
            int bitmapWidth = backgroundBitmap.getWidth();
            int bitmapHeight = backgroundBitmap.getHeight();
            // Centers the source horizontally and takes the bottom rows: a 400 by 500 bitmap in a
            // 300 by 200 view gives source columns 50 to 350 and rows 300 to 500.
            int left = (bitmapWidth - width) / 2;
            int scrollY = getScrollY();
            src.set(left, bitmapHeight - height,  left + width, bitmapHeight);
            // dst starts at scrollY and spans the full height. With scrollY 50 and height 200, 200
            // source rows fill rows 50 to 250.
            dst.set(0, scrollY, width, scrollY + height);
            canvas.drawBitmap(backgroundBitmap, src, dst, null);
        }
    }
    
    @Override
    protected void onFinishInflate() {
        // The layout must contain R.id.weather_view, otherwise the next line throws a
        // NullPointerException.
        weatherView = findViewById(R.id.weather_view);
        weatherView.setVisibility(View.INVISIBLE); 
    }
    
}
