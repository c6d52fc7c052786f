/*
 * Draws a layered splash scene (background, hat, cloud, tree, bird, badge and a bottom banner)
 * from bitmaps held in fields, and lets the user drag the scene upward so it slides off the top.
 * onSizeChanged crops the background to the view once and lays out each layer's rectangle; onDraw
 * then paints the layers shifted up by offset and advances any running animation. Touches pass
 * through a GestureDetector to SplashGestureListener, which moves offset while dragging. On
 * release it fires a layer's click listener, springs back, falls away or starts a bounce.
 * startAnimation records start time, endpoints and state; each onDraw turns elapsed time into
 * progress, and applyProgress maps it through the state's interpolator into offset, rotation,
 * alpha or scale and invalidates to request the next frame.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class ShareableSplashView extends FrameLayout {

	/**
	 * Source images for each layer. The background and hat are replaced by resized copies in
	 * onSizeChanged, while the rest are laid out at their own pixel size.
	 */
	private Bitmap backgroundBitmap;
    private Bitmap hatBitmap;
    private Bitmap cloudBitmap;
    private Bitmap treeBitmap;
    private Bitmap birdBitmap;
    private Bitmap badgeBitmap;
    private Bitmap bottomBitmap;

    /**
     * Layout rectangles in unshifted view coordinates, built in onSizeChanged; drawing and hit
     * tests skip a layer whose rect is null.
     */
    private Rect hatRect;
    private Rect cloudRect;
    private Rect treeRect;
    private Rect birdRect;
    private Rect badgeRect;
    private Rect bottomRect;

    /**
     * Fired from handleTouchUp when a tap both starts and ends on the matching layer.
     */
    private View.OnClickListener onHatClickListener;
    private View.OnClickListener onCloudClickListener;
    private View.OnClickListener onTreeClickListener;
    private View.OnClickListener onBirdClickListener;

    private Paint paint;
    /**
     * When true, a tap that did not drag and hit no clickable layer starts the dandelion bounce.
     */
    private boolean dismissable = false;
    private SplashGestureListener gestureListener;
    private GestureDetector gestureDetector;
    /**
     * Cleared on the first dispatchDraw after an action listener is set; only dispatchDraw reads
     * or writes it.
     */
    private boolean firstFrame = true;
	/**
	 * Gates touch handling: onInterceptTouchEvent returns it, and onTouchEvent ignores events
	 * while it is false.
	 */
	private boolean touchEnabled = false;
	private SplashActionListener actionListener;

	/**
	 * Reused on every frame so onDraw and its helpers allocate no Rect, RectF or Matrix; each user
	 * overwrites them before use, so they carry no state between calls.
	 */
	private final Rect scratchSrcRect = new Rect();
    private final Rect scratchDstRect = new Rect();
    private final RectF scratchDstRectF = new RectF();
    private final Matrix scratchMatrix = new Matrix();

    /**
     * Values for state. startAnimation throws for STATE_NORMAL and for STATE_SCROLLING, which the
     * listener sets directly while dragging.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_REACH_TOP = 1;
    static final int STATE_FALL_DOWN = 2;
    static final int STATE_DANDELION = 3;
    static final int STATE_SHAKING = 4;
    static final int STATE_SCROLLING = 5;
    static final int STATE_FADE_OUT = 6;

    // animation variables
    private int state = STATE_NORMAL;
    /**
     * Pixels the scene is shifted up: 0 shows it in place, and getHeight() moves it fully off the
     * top.
     */
    private int offset = 0;
    /**
     * Hat swing angle in degrees, applied about the middle of the hat's top edge.
     */
    private float rotation = 30;
    /**
     * Offset endpoints for the offset-driven animations; applyProgress interpolates between them.
     */
    private int animFrom = 0;
    private int animTo = 0;
    /**
     * Fade-out values: scale shrinks from 1.05 to 1.0 while alpha rises from 0 to 255. onDraw
     * scales layers only while scale is above 1.
     */
    private float scale = 1.0f;
    private int alpha = 255;

    /**
     * Wall-clock start and length in milliseconds; onDraw computes progress as elapsed time
     * divided by animDuration.
     */
    private long animStartTime;
    private long animDuration;
    private boolean animating = false;

    private Interpolator bounceInterpolator = new BounceInterpolator();
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator bounceEaseOutInterpolator = new BounceEaseOutInterpolator();
    private Interpolator oscillatingInterpolator = new OscillatingInterpolator();
    private Interpolator fadeInterpolator = new LinearInterpolator();

    /**
     * Must be true for onSizeChanged to crop the background and lay out the rects; it is cleared
     * after that single pass.
     */
    private boolean sizePending = false;

    /**
     * Until true, onDraw paints only a dark fill and the bottom banner.
     */
    private boolean loaded = false;

    public ShareableSplashView(Context context) {
        super(context);
        init();
    }

    public ShareableSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareableSplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Longer travel takes longer, but grows with the square root. The cast truncates the root
     * before multiplying: distance 200 gives sqrt 14.14, truncated to 14, times 85 = 1190 ms.
     * Distance 0 gives 0.
     */
    private static long durationFor(int distance) {
        return (long) Math.sqrt(distance) * 85;
    }

    /**
     * Maps a 0..1 progress through the current state's interpolator and writes the result into
     * rotation, alpha and scale, or offset, then invalidates so onDraw runs again. States without
     * an interpolator (normal, scrolling) return unchanged.
     */
    private void applyProgress(float progress) {
        Interpolator interpolator;
        switch (state) {
        case STATE_REACH_TOP:
            interpolator = bounceInterpolator;
            break;

        case STATE_FALL_DOWN:
            interpolator = linearInterpolator;
            break;

        case STATE_SHAKING:
            interpolator = oscillatingInterpolator;
            break;

        case STATE_DANDELION:
            interpolator = bounceEaseOutInterpolator;
            break;

        case STATE_FADE_OUT:
            interpolator = fadeInterpolator;
            break;

        default:
            // unexpected
            return;
        }

        if (state == STATE_SHAKING) {
            // The oscillating interpolator returns radians, converted here to degrees, so an
            // amplitude of pi/6 becomes 30 degrees.
            rotation = (float) (interpolator.getInterpolation(progress) * 180 / Math.PI);
        } else if (state == STATE_FADE_OUT) {
            float interpolance = interpolator.getInterpolation(progress);

            // Linear fade: at progress 0.5, alpha is 127 and scale is 1.025.
            alpha = (int) (interpolance * 255) + 0;
            scale = 1.05f - (1.05f - 1.0f) * interpolance;

        } else {
            // The signed distance lets one path move offset up or down. Example: REACH_TOP from
            // 400 to 0 with an interpolated 0.7 gives delta -280 and offset 120.
            int sign = animTo - animFrom;
            int delta = (int) (interpolator.getInterpolation(progress) * sign);
            offset = animFrom + delta;
        }

        // This redraw request keeps the animation running, because the next onDraw applies the
        // next progress.
        invalidate();
    }

    /**
     * from is the starting offset; to is the target state, which picks the end offset and
     * duration. The duration argument is used only by FALL_DOWN and FADE_OUT. state is assigned
     * last, after the switch has chosen the end point.
     */
    private void startAnimation(int from, int to, long duration) {
        animating = true;
        animStartTime = System.currentTimeMillis();
        animFrom = from;

        switch (to) {
        case STATE_REACH_TOP:
            // Springs back to the top; durationFor makes the time grow with the distance.
            animTo = 0;
            animDuration = durationFor(Math.abs(animFrom - animTo));
            break;

        case STATE_FALL_DOWN:
            // Slides the scene fully off the top in the caller's fixed duration.
            animTo = getHeight();
            animDuration = duration;
            break;

        case STATE_DANDELION:
            // Rises to one eighth of the height and settles back. Example: height 1600 gives
            // animTo 200, and starting from 0 the duration is 1.4 * durationFor(200) = 1.4 * 1190
            // = 1666 ms.
            animTo = getHeight() / 8;
            animDuration = (long) (1.4f * durationFor(Math.abs(animFrom - animTo)));
            break;

        case STATE_SHAKING:
            // duration is irrelevant for shaking animation
            animDuration = 2000;
            break;

        case STATE_FADE_OUT:
            alpha = 0; // start from transparent
            scale = 1.05f;
            animDuration = duration;
            break;

        case STATE_NORMAL:
        default:
            // unexpected
            throw new IllegalArgumentException();
        }

        state = to;
        invalidate();
    }

    /**
     * Starts the bounce from offset 0, whatever the current offset is.
     */
    public final void startDandelion() {
        startAnimation(0, STATE_DANDELION, 0);
    }

    /**
     * Slides the scene away from its current offset in 350 ms. A fall already in progress is not
     * restarted.
     */
    public final void collapse() {
        if (state != STATE_FALL_DOWN) {
            startAnimation(offset, STATE_FALL_DOWN, 350);
        }
    }

    public final int getState() {
        return state;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only clears firstFrame once an action listener exists; drawing itself is unchanged.
        if (firstFrame) {
            if (actionListener != null) {
            	this.firstFrame = false;
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Scales src about its own center by the current fade scale into dst. At scale 1.05, a 100x100
     * rect grows 2.5 px on each side.
     */
    private void transformRect(Rect src, RectF dst, Matrix matrix) {
        dst.set(src);
        matrix.setScale(scale, scale, dst.centerX(), dst.centerY());
        matrix.mapRect(dst);
    }

    /**
     * Called after the faded layer is restored, so the banner stays opaque and unscaled during
     * fade-out.
     */
    private void drawBottomBanner(Canvas canvas, int currentOffset) {
        Rect srcRect = scratchSrcRect;
        Rect dstRect = scratchDstRect;

        // bottom
        if (bottomRect != null) {
            srcRect.set(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
            dstRect.set(bottomRect);
            dstRect.top -= currentOffset;
            dstRect.bottom -= currentOffset;
            canvas.drawBitmap(bottomBitmap, srcRect, dstRect, paint);
        }
    }

    /**
     * Draws one layer shifted up by currentOffset. A layer is skipped once rect.bottom -
     * currentOffset reaches the top edge, meaning it has scrolled out of view.
     */
    private void drawLayer(Canvas canvas, Bitmap b, Rect rect, int currentOffset, boolean useScale) {
        if (rect != null && currentOffset < rect.bottom) {
        	final Rect srcRect = scratchSrcRect;
        	final Rect dstRect = scratchDstRect;
        	final RectF dstRectF = scratchDstRectF;
        	final Matrix matrix = scratchMatrix;

            if (rect != null && currentOffset < rect.bottom) {
                srcRect.set(0, 0, b.getWidth(), b.getHeight());

                dstRect.set(rect);
                dstRect.top -= currentOffset;
                dstRect.bottom -= currentOffset;

                if (useScale) {
                    transformRect(dstRect, dstRectF, matrix);
                    canvas.drawBitmap(b, srcRect, dstRectF, paint);
                } else {
                    canvas.drawBitmap(b, srcRect, dstRect, paint);
                }
            }
        }
    }

    private void init() {
        // ViewGroups skip onDraw by default; this makes onDraw run.
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);

        paint = new Paint();
        // Filtering smooths bitmaps drawn at a scaled size.
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);

        gestureListener = new SplashGestureListener();
        // As an inner class, the listener changes this view's state, offset and animations
        // directly.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

	@Override
    protected void onDraw(Canvas canvas) {
		// A local copy makes the null check and every later use see the same bitmap.
		final Bitmap backgroundBitmap = this.backgroundBitmap;
		if (backgroundBitmap == null) {
			return;
		}
		
		if (!loaded) {
			canvas.drawColor(0xFF262626);
			drawBottomBanner(canvas, 0);
			return;
		}

        final Matrix matrix = scratchMatrix;
        // Only the fade-out sets scale above 1, so other states draw layers at unscaled rects.
        final boolean useScale = scale > 1.0f;
        final boolean useOffscreenLayer = state == STATE_FADE_OUT && alpha < 255;
        // During fade-out, everything up to the restore is drawn into a layer composited at alpha
        // over the dark fill, so the scene fades in as one image.
        if (useOffscreenLayer) {
            canvas.drawColor(0xFF262626);
            canvas.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
        }

        int currentOffset = this.offset;
        int width = getWidth();
        int height = getHeight();

        if (width != 0 && height != 0) {
            final Rect srcRect = scratchSrcRect;
            final Rect dstRect = scratchDstRect;
            final RectF dstRectF = scratchDstRectF;
            int bgWidth = backgroundBitmap.getWidth();
            int bgHeight = backgroundBitmap.getHeight();
            if (width > height) {
                // landscape mode
                srcRect.set(0, 0, bgWidth, bgHeight);
                // Landscape draws the whole background and does not follow offset.
                dstRect.set(0, 0, width, height);
            } else {
                // portrait mode
                srcRect.set(0, currentOffset, bgWidth, bgHeight);
                // Portrait crops offset rows from the top of the source and shortens the
                // destination by the same amount, which moves the background up. After
                // onSizeChanged the background's height matches the view's, so rows map one to
                // one: height 1920 and offset 300 draw source rows 300..1920 into 0..1620.
                dstRect.set(0, 0, width, height - currentOffset);
            }

            if (useScale) {
                transformRect(dstRect, dstRectF, matrix);
                canvas.drawBitmap(backgroundBitmap, srcRect, dstRectF, null);
            } else {
                canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, null);
            }

            // hat
            if (hatBitmap != null && currentOffset <= hatBitmap.getHeight()) {
                // The hat is drawn while offset has not passed its height. It is placed at its
                // shifted top-left, then rotated about the middle of its top edge so it swings
                // from there.
                dstRect.set(hatRect);
                dstRect.top -= currentOffset;
                dstRect.bottom -= currentOffset;


                matrix.setTranslate(dstRect.left, dstRect.top);
                matrix.postRotate(rotation, dstRect.centerX(), dstRect.top);
                canvas.drawBitmap(hatBitmap, matrix, null);
            }

            // cloud
            drawLayer(canvas, cloudBitmap, cloudRect, currentOffset, useScale);

            // tree
            drawLayer(canvas, treeBitmap, treeRect, currentOffset, useScale);
            
          // bird
            drawLayer(canvas, birdBitmap, birdRect, currentOffset, useScale);
            
            // badge
            if (badgeRect != null && currentOffset < badgeRect.bottom) {
                // The badge is never scaled, unlike the cloud, tree and bird.
                srcRect.set(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight());
                dstRect.set(badgeRect);
                dstRect.top -= currentOffset;
                dstRect.bottom -= currentOffset;
                canvas.drawBitmap(badgeBitmap, srcRect, dstRect, paint);
            }
           
            if (useOffscreenLayer) {
                canvas.restore();
            }

            drawBottomBanner(canvas, currentOffset);

            // update animation
            if (animating) {
                // Progress is applied after drawing, so this frame shows the previous values and
                // the new ones appear on the next, invalidated frame.
                long duration = System.currentTimeMillis() - animStartTime;
                if (duration >= animDuration) {
                    // Ending at exactly 1.0 reaches the end offset even when frames arrive late,
                    // before every animation value is reset. offset is kept, so after a fall the
                    // scene stays off screen.
                    applyProgress(1.0f);

                    animating = false;
                    animStartTime = animDuration = 0;

                    animFrom = animTo = 0;
                    rotation = 0.0f;
                    alpha = 255;
                    scale = 1.0f;
                    state = STATE_NORMAL;
                } else {
                    applyProgress(duration / (float) animDuration);
                }
            }
        }
    }

    /**
     * Turns gestures into drag offset, layer clicks and release animations. Hit flags are recorded
     * at touch-down, so a click needs both down and up on the same layer.
     */
    private final class SplashGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean hitHat = false;
        private boolean hitCloud = false;
        private boolean hitTree = false;
        private boolean hitBird = false;
        private int downY;
        private boolean scrolling;
        private boolean moved;

        /**
         * Returns a copy grown by a quarter of its width and height on each side: 80x120 becomes
         * 120x180. The input rect is unchanged.
         */
        private Rect enlargeRect(Rect rect) {
            Rect r = new Rect(rect);
            int deltaA = r.width() / 4;
            int deltaB = r.height() / 4;
            r.left -= deltaA;
            r.top -= deltaB;
            r.bottom += deltaB;
            r.right += deltaA;
            return r;
        }

        /**
         * Called from onTouchEvent on up or cancel when the GestureDetector did not handle the
         * event. Click tests use the unshifted layout rects, and the first match in the order hat,
         * cloud, tree, bird wins.
         */
        public boolean handleTouchUp(MotionEvent event) {
            // Leaving SCROLLING first lets the NORMAL check for the dandelion below pass and lets
            // onDown accept the next touch.
            if (state == ShareableSplashView.STATE_SCROLLING) {
                state = ShareableSplashView.STATE_NORMAL;
            }

            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean consumed = true;
            if (hitHat && hatRect != null && hatRect.contains(x, y)
                    && onHatClickListener != null) {
                onHatClickListener.onClick(ShareableSplashView.this);
            } else if (hitCloud && cloudRect != null  && cloudRect.contains(x, y)
                    && onCloudClickListener != null) {
                onCloudClickListener.onClick(ShareableSplashView.this);
            } else if (hitTree && treeRect != null && enlargeRect(treeRect).contains(x, y)
                    && onTreeClickListener != null) {
                onTreeClickListener.onClick(ShareableSplashView.this);
            } else if (hitBird && birdRect != null && enlargeRect(birdRect).contains(x, y)
                    && onBirdClickListener != null) {
                onBirdClickListener.onClick(ShareableSplashView.this);
            } else {
                // automatic decay back to top, dismiss if the splash view hits
                // the bottom
                if (moved) {
                    // A positive delta means the finger moved up. Past 30% of the height the scene
                    // falls away; otherwise it springs back. With height 1000 the threshold is
                    // 300, so 350 falls and 200 returns in 1190 ms. A downward release needs
                    // nothing, since onScroll already held offset at 0.
                    int delta = downY - y;
                    if (delta > getHeight() * 3 / 10) {
                        startAnimation(delta, STATE_FALL_DOWN, 300);
                    } else if (delta > 0) {
                        startAnimation(delta, STATE_REACH_TOP, 0);
                    }
                    moved = false;
                } else {
                    if (dismissable && getState() == ShareableSplashView.STATE_NORMAL) {
                        ShareableSplashView.this.startDandelion();
                    } else {
                        // Reports that the tap did nothing; onTouchEvent still returns true.
                        consumed = false;
                    }
                }
            }

            return consumed;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            // A touch during an animation or drag is not taken as a gesture start, so the hit
            // flags and downY keep their earlier values.
            if (state != STATE_NORMAL) {
                return false;
            } else {
                int x = (int) e.getX();
                int y = (int) e.getY();

                // cache hitHat, hitCloud info
                if (hatRect != null) {
                    hitHat = hatRect.contains(x, y);
                }

                if (cloudRect != null) {
                    hitCloud = cloudRect.contains(x, y);
                }
                if (treeRect != null) {
                    hitTree = enlargeRect(treeRect).contains(x, y);
                }

                if (birdRect != null) {
                    hitBird = enlargeRect(birdRect).contains(x, y);
                }
                
                // onScroll, onFling and handleTouchUp measure drag distance from this y.
                downY = y;
                scrolling = true;

                return true;
            }
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Only a fast upward fling, over 1500 px/s vertically and ending above the down point,
            // throws the scene off. It takes 200 ms, starting from the current drag distance.
            int deltaY = downY - (int) e2.getY();
            if (deltaY > 0 && Math.abs((int) velocityY) > 1500) {
                startAnimation(deltaY, STATE_FALL_DOWN, 200);
                return true;
            }

            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // Marks the gesture as a drag, so release springs back or falls instead of counting as
            // a tap.
            moved = true;
            if (scrolling) {
                state = ShareableSplashView.STATE_SCROLLING;

                int y = (int) e2.getY();
                // offset follows the finger one to one while it is above the down point. Dragging
                // below it pins offset at 0 and redraws only when the value changes.
                int deltaY = downY - y + 0;
                if (deltaY > 0) {
                	offset = deltaY;
                    invalidate();
                } else if (offset != 0){
                	offset = 0;
                    invalidate();
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Damped swing for the hat: a cosine with period 0.57143 of progress, in radians. Its
     * amplitude drops from pi/6 to pi/12 at 3/7 and to pi/24 at 5/7, and it returns 0 once t
     * reaches 1 so the hat comes to rest.
     */
    private static final class OscillatingInterpolator implements Interpolator {

        @Override
        public final float getInterpolation(float t) {
            if (t >= 1)
                return 0;
            else {
                float interval;
                if (t < 3.0f / 7) {
                    interval = (float) Math.PI / 6;
                } else if (t < 5.0f / 7) {
                    interval = (float) Math.PI / 12;
                } else {
                    interval = (float) Math.PI / 24;
                }

                return (float) (interval * Math.cos(2 * Math.PI * t / 0.57143f));
            }
        }
    }

    /**
     * Piecewise parabolas that reach 1, dip to 0.7, 0.9 and 0.95, and return near 1. t is first
     * stretched by 1.1226 so that t = 1 lands in the last arc: 1.1226 - 1.0435 = 0.0791, and 0.95
     * + 8 * 0.0791^2 is about 1.0.
     */
    private static class BounceInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float t) {
            t *= 1.1226f;

            final float value;

            if (t < 0.3535f)
                value = 8 * t * t;
            else if (t < 0.7408f) {
                t = (t - 0.54719f);
                value = 0.7f + 8 * t * t;
            } else if (t < 0.9644f) {
                t = (t - 0.8526f);
                value = 0.9f + 8 * t * t;
            } else {
                t = (t - 1.0435f);
                value = 0.95f + 8 * t * t;
            }

            return value;
        }
    }

    /**
     * Eases out to 1 over the first 22% of time, then plays the bounce inverted, falling from 1
     * back toward 0 with small rebounds. The halves meet at 1 because the bounce starts at 0.
     */
    private static final class BounceEaseOutInterpolator extends BounceInterpolator {

        @Override
        public final float getInterpolation(float t) {
            final float value;
            if (t < 0.22f) {
                t = t / 0.22f;
                value = t * (2.0f - t);
            } else {
                t = (t - 0.22f) / 0.78f;
                value = 1.0f - super.getInterpolation(t);
            }

            return value;
        }
    }

    public interface SplashActionListener {}
    
    /**
     * While touch is enabled, every gesture over this view goes to onTouchEvent rather than to the
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchEnabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // crop and scale the background to the view size
        if (sizePending && w > 0 && h > 0) {

            // Center-crops the background to the view's aspect ratio and scales it to the view
            // size in one createBitmap call, then frees the original. Portrait example: view
            // 1080x1920 and bitmap 1200x1600 give bWidth = 1080*1600/1920 = 900, p = 150 and scale
            // 1.2, for a 1080x1920 result.
            final Bitmap b = backgroundBitmap;
            Rect srcRect = scratchSrcRect;
            int bWidth = b.getWidth();
            int bHeight = b.getHeight();

            int width = getWidth();
            int height = getHeight();
            float scale;

            if (width > height) {
                // landscape mode, see how height scales

                bHeight = height * bWidth / width;
                int p = (b.getHeight() - bHeight) / 2;
                srcRect.set(0, p, bWidth, b.getHeight() - p);
                scale = width / (float) bWidth;
            } else {
                // portrait mode, see how width scales
                bWidth = width * bHeight / height;
                int p = (b.getWidth() - bWidth) / 2;
                srcRect.set(p, 0, b.getWidth() - p, b.getHeight());
                scale = height / (float) bHeight;
            }

            Matrix m = new Matrix();
            m.setScale(scale, scale);
            final Bitmap resized = Bitmap.createBitmap(b, srcRect.left, srcRect.top, bWidth,
                    bHeight, m, true);

            b.recycle();
            backgroundBitmap = resized;

            // scale hat bitmap by zooming
            if (hatBitmap != null) {
                // The hat scales with view height: at 1920 px, a 200x300 hat becomes 384x576. It
                // sits two hat-widths left of the right edge, with a quarter of its height above
                // the top.
                int h1 = getHeight();
                final Bitmap hat = this.hatBitmap;
                int hatWidth = hat.getWidth() * h1 / 1000;
                int hatHeight = hat.getHeight() * h1 / 1000;

                // 1000 is a magic number
                this.hatBitmap = Bitmap.createScaledBitmap(hat, hatWidth, hatHeight, true);
                hat.recycle();

                bWidth = this.hatBitmap.getWidth();
                bHeight = this.hatBitmap.getHeight();
                int offset = bWidth * 2;
                width = getWidth() - offset;
                hatRect = new Rect(width, -bHeight / 4, width + bWidth, -bHeight / 4 + bHeight);
            }

            if (cloudBitmap != null) {
                // The cloud keeps its size. Its right edge sits a third of its width inside the
                // view's right edge, and its top a third of its height below the top.
                int w1 = getWidth();
                int cw = this.cloudBitmap.getWidth();
                int ch = this.cloudBitmap.getHeight();
                int left = w1 - cw / 3;
                int top = ch / 3;
                cloudRect = new Rect(left - cw, top, left, top + ch);
            }

            if (treeBitmap != null) {
                // The tree's bottom sits an eighth of its height above the view bottom, and its
                // left edge an eighth of its width from the left.
                int h1 = getHeight();
                int tw = treeBitmap.getWidth();
                int th = treeBitmap.getHeight();
                int left = tw / 8;
                int top = h1 - th / 8;
                treeRect = new Rect(left, top - th, left + tw, top);
            }

            if (birdBitmap != null) {
                // The bird reuses the tree's box shifted right by 6/5 of its width, so it depends
                // on treeRect from the step above.
                Rect r = new Rect();
                r.set(treeRect);
                r.offset(r.width() * 6 / 5, 0);
                birdRect = r;
            }
            
            if (badgeBitmap != null) {
                // The badge is positioned from the cloud bitmap's size, so it relies on
                // cloudBitmap being set.
                int bw = badgeBitmap.getWidth();
                int bh = badgeBitmap.getHeight();
                int left = cloudBitmap.getWidth() / 3;
                int top = cloudBitmap.getHeight() / 4;
                badgeRect = new Rect(left, top, left + bw, top + bh);
            }

            if (bottomBitmap != null) {
                int bw = bottomBitmap.getWidth();
                int bh = bottomBitmap.getHeight();
                // Centered horizontally and flush with the bottom edge.
                int left = Math.round((getWidth() - bw) / 2.0f);
                int top = getHeight() - bh;
                bottomRect = new Rect(left, top, left + bw, top + bh);
            }

            // Layout runs once; later size changes keep these rects and the already cropped
            // background.
            sizePending = false;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event pass on while touch is off.
        if (!touchEnabled) {
            return false;
        }
        
        // Events during fade-out are consumed with no effect.
        if (state == STATE_FADE_OUT) {
            return true;
        }
        
        // Up and cancel reach handleTouchUp only when the detector did not already handle them,
        // for example through onFling.
        if (!gestureDetector.onTouchEvent(event)) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                gestureListener.handleTouchUp(event);
            }
        }

        // Always true, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
