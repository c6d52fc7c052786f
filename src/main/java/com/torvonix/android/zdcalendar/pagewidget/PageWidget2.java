package com.torvonix.android.zdcalendar.pagewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The almanac's page curl. It shows the current page; a turn lifts its bottom corner and folds it
 * over along a line, uncovering the next page underneath, until the whole page has gone. Turning
 * back lays the previous page down over the current one the same way in reverse. A vertical fling
 * turns a page (up: next, down: previous); a drag from the bottom edge curls the page under the
 * finger and completes the turn when released past the middle.
 */
public class PageWidget2 extends View {

    /**
     * Told when a turn starts (onPageTurning), when the turned page has gone (onPageTurned), and
     * when the animation is over (onAnimationEnd). Bit 0 of flags: the turn jumps to another page
     * index rather than the next day; bit 1: the turn is silent.
     */
    public interface OnPageAnimationListener {
        void onPageTurning(int direction, int flags);

        void onPageTurned(int direction, int flags);

        void onAnimationEnd();
    }

    /**
     * Told before a fling turns the page, so that the owner can prepare the page at the index.
     */
    public interface OnPageFlipListener {
        void onPageFlip(int direction, int index);
    }

    /** 1 for the next page, -1 for the previous one. */
    static int flipDirection = 1;
    /** Pages turned from the first one shown, forwards positive. */
    static int flipIndex;

    static void updateFlipIndex() {
        flipIndex += flipDirection;
    }

    private static final int DURATION = 500;

    boolean flingDisabled;
    OnPageFlipListener pageListener;
    private OnPageAnimationListener animationListener;

    private Bitmap currentPage;
    private Bitmap nextPage;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /** The lifted corner of the turning page; null while no page turns. */
    private PointF corner;
    private int turnDirection;
    private int turnFlags;
    private boolean dragging;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint();
    private final Matrix matrix = new Matrix();

    public PageWidget2(Context context) {
        this(context, null);
    }

    public PageWidget2(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new PageWidgetGestureListener(this));
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    public void setOnPageFlipListener(OnPageFlipListener listener) {
        pageListener = listener;
    }

    public void setOnPageAnimationListener(OnPageAnimationListener listener) {
        animationListener = listener;
    }

    public void setFlingDisabled(boolean disabled) {
        flingDisabled = disabled;
    }

    /**
     * The page shown and the page a turn uncovers (for a turn back: the page laid down).
     */
    public void setBitmaps(Bitmap current, Bitmap next) {
        currentPage = current;
        nextPage = next;
        invalidate();
    }

    public boolean isTurning() {
        return corner != null;
    }

    public void flipToNext() {
        turnPage(1, 0);
    }

    public void flipToPrevious() {
        turnPage(-1, 0);
    }

    /**
     * Animates a whole turn; flags as in OnPageAnimationListener.
     */
    public void turnPage(int direction, int flags) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        startTurn(direction, flags);
        PointF from = corner;
        PointF to = direction > 0 ? new PointF(-getWidth(), -getHeight()) : new PointF(getWidth(), getHeight());
        animateCorner(from, to);
    }

    private void startTurn(int direction, int flags) {
        scroller.forceFinished(true);
        turnDirection = direction;
        turnFlags = flags;
        // A turn forward lifts the bottom-right corner; a turn back brings the previous page's
        // corner down from beyond the top-left.
        corner = direction > 0 ? new PointF(getWidth(), getHeight()) : new PointF(-getWidth(), 0);
        if (animationListener != null) {
            animationListener.onPageTurning(direction, flags);
        }
    }

    private void animateCorner(PointF from, PointF to) {
        scroller.startScroll((int) from.x, (int) from.y, (int) (to.x - from.x), (int) (to.y - from.y), DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (corner != null && !dragging) {
            if (scroller.computeScrollOffset()) {
                corner.set(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
            } else {
                finishTurn();
            }
        }
    }

    private void finishTurn() {
        boolean turned = turnDirection > 0 ? corner.x <= 0 : corner.x >= getWidth();
        corner = null;
        if (turned) {
            // Forwards the uncovered page is now shown; backwards the page laid down is.
            Bitmap shown = nextPage;
            nextPage = currentPage;
            currentPage = shown;
            if (animationListener != null) {
                animationListener.onPageTurned(turnDirection, turnFlags);
            }
        }
        if (animationListener != null) {
            animationListener.onAnimationEnd();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            dragging = false;
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return corner == null;
            case MotionEvent.ACTION_MOVE:
                if (!flingDisabled && corner == null && event.getY() > getHeight() * 2 / 3f) {
                    dragging = true;
                    startTurn(1, 0);
                }
                if (dragging && corner != null) {
                    corner.set(Math.min(event.getX(), getWidth()), Math.min(event.getY(), getHeight()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && corner != null) {
                    dragging = false;
                    boolean complete = event.getActionMasked() == MotionEvent.ACTION_UP && corner.x < getWidth() / 2f;
                    animateCorner(corner, complete ? new PointF(-getWidth(), -getHeight()) : new PointF(getWidth(), getHeight()));
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Bitmap front = turnDirection < 0 && corner != null ? nextPage : currentPage;
        Bitmap back = turnDirection < 0 && corner != null ? currentPage : nextPage;
        if (corner == null) {
            drawPage(canvas, currentPage);
            return;
        }
        drawPage(canvas, back);

        // The fold is the perpendicular bisector of the lifted corner and the page's own corner.
        float ox = w;
        float oy = h;
        float mx = (corner.x + ox) / 2;
        float my = (corner.y + oy) / 2;
        float dx = ox - corner.x;
        float dy = oy - corner.y;
        float length = (float) Math.hypot(dx, dy);
        if (length < 1) {
            drawPage(canvas, front);
            return;
        }
        float nx = dx / length;
        float ny = dy / length;
        // The part of the page on the corner's side of the fold has lifted off.
        float far = (w + h) * 2f;
        path.rewind();
        path.moveTo(mx - ny * far, my + nx * far);
        path.lineTo(mx + ny * far, my - nx * far);
        path.lineTo(mx + ny * far - nx * far, my - nx * far - ny * far);
        path.lineTo(mx - ny * far - nx * far, my + nx * far - ny * far);
        path.close();
        canvas.save();
        canvas.clipPath(path);
        drawPage(canvas, front);
        canvas.restore();

        // The lifted flap lies folded over onto the same side: the page reflected across the
        // fold, seen from behind.
        canvas.save();
        canvas.clipPath(path);
        canvas.clipRect(0, 0, w, h);
        float a = 1 - 2 * nx * nx;
        float b = -2 * nx * ny;
        float d = 1 - 2 * ny * ny;
        float c0 = nx * mx + ny * my;
        matrix.setValues(new float[]{a, b, 2 * nx * c0, b, d, 2 * ny * c0, 0, 0, 1});
        if (front != null) {
            canvas.save();
            canvas.concat(matrix);
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setAlpha(90);
            canvas.drawBitmap(front, null, new android.graphics.Rect(0, 0, w, h), paint);
            paint.setAlpha(255);
            canvas.restore();
        }
        shadowPaint.setShader(new LinearGradient(mx, my, mx - nx * 30, my - ny * 30,
                0x55000000, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawPaint(shadowPaint);
        canvas.restore();
    }

    private void drawPage(Canvas canvas, Bitmap page) {
        if (page != null && !page.isRecycled()) {
            canvas.drawBitmap(page, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
