/*
 * Draws short-lived sprites over other views: each addSprite call queues a bitmap that moves from
 * a start point to an end point over 500 ms on a decelerating curve, fading out and scaling
 * linearly toward endScale. onDraw draws every live sprite, drops those whose draw reports them
 * finished, and invalidates again while any remain, so the animation runs frame by frame until the
 * list is empty. A sprite with a bitmap calls its FinishListener once, on the frame where its time
 * runs out.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来做悬浮移动动画效果的图层
 */
public class FloatLayer extends View {
    private List<FloatSprite> sprites;
    /**
     * Scratch list reused each frame, so finished sprites are removed after the drawing loop
     * rather than during it.
     */
    private List<FloatSprite> finishedSprites;
    private Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Shared by all sprites; each draw sets its alpha just before drawing.
     */
    private Paint paint;

    public FloatLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        sprites = new ArrayList<FloatSprite>();
        finishedSprites = new ArrayList<FloatSprite>();
        paint = new Paint();
    }
    
    /**
     * 添加一个浮动的sprite
     * @param startX 动画的sprite 的开始位置
     * @param startY 
     * @param endX 动画的sprite 的结束位置，和startX,startY的差值为实际运动的距离
     * @param endY
     * @param bitmap 要绘制的图片
     * @param endScale 结束时的缩放比例
     * @param listener 动画结束时的回调，可以为null
     */
    public final void addSprite(float startX, float startY,
    		float endX, float endY,
    		Bitmap bitmap, float endScale, 
    		FinishListener listener) {
        // The sprite's clock starts here, not at its first draw.
        sprites.add(new FloatSprite(startX, startY, endX, endY, bitmap, endScale, listener));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final List<FloatSprite> finishedSprites = this.finishedSprites;
        for (int i = 0; i < sprites.size(); i++) {
            final FloatSprite sprite = sprites.get(i);
            if (!sprite.draw(canvas)) {
                finishedSprites.add(sprite);
            }
        }

        if (!finishedSprites.isEmpty()) {
            sprites.removeAll(finishedSprites);
            finishedSprites.clear();
        }

        if (!sprites.isEmpty()) {
            // Something is still in motion
            invalidate();
        }
    }

    private final class FloatSprite {
        private float startX;
        private float startY;
        private float currentX;
        private float currentY;
        private float deltaX;
        private float deltaY;
        private Bitmap bitmap;
        private long startTime;
        private long duration;
        private float endScale;

        private boolean running;

        private final Rect srcRect;
        private final RectF dstRect;
        
        private FinishListener listener;

        public FloatSprite(float startX, float startY, float endX, float endY,
                Bitmap bitmap, float endScale, FinishListener listener) {
            duration = 500;
            running = true;

            srcRect = new Rect();
            dstRect = new RectF();

            this.startX = startX;
            this.startY = startY;
            currentX = startX;
            currentY = startY;

            deltaX = endX - startX;
            deltaY = endY - startY;

            this.bitmap = bitmap;

            startTime = System.currentTimeMillis();
            
            this.endScale = endScale;
            
            this.listener = listener;
        }

        private void updatePosition(float time) {
            // Only the position follows the interpolator; alpha and scale use the raw time
            // fraction.
            currentX = startX + interpolator.getInterpolation(time) * deltaX;
            currentY = startY + interpolator.getInterpolation(time) * deltaY;
        }


        public final boolean draw(Canvas canvas) {
            // Without a bitmap the sprite reports finished on its first draw and is removed
            // without calling its listener.
            if (bitmap != null) {
                final long currentTime = System.currentTimeMillis();
                final long elapsedTime = currentTime - startTime;
                // E.g. 250 ms into the 500 ms gives 0.5: alpha 127 and, with endScale 0.5, a scale
                // of 0.75.
                final float normalized = (float) elapsedTime / duration;

                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

                paint.setAlpha((int) (255 * (1 - normalized)));

                final float scale = 1 - (1 - endScale) * normalized;
                // The rectangle uses the position stored on the previous frame; updatePosition
                // below then advances it for the next one.
                dstRect.left = currentX;
                dstRect.top = currentY;
                dstRect.right = currentX + bitmap.getWidth() * scale;
                dstRect.bottom = currentY + bitmap.getHeight() * scale;

                if (running) {
                    // On the frame where time runs out, the final position is stored and the
                    // listener called, but nothing is drawn, and returning false gets the sprite
                    // removed.
                    if (elapsedTime >= duration) {
                        updatePosition(1.0f);
                        running = false;

                        if (listener != null) {
                        	listener.onFinished();
                        }

                    } else {
                        updatePosition(normalized);
                        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                    }
                }

                return running;
            }

            return false;
        }
    }
    
    public static interface FinishListener {
    	void onFinished();
    }
}
