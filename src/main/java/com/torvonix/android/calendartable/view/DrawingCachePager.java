package com.torvonix.android.calendartable.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * A pager over one page container (its only child) that shows page after page. The provider binds
 * the container to a page; while the user drags, a drawing cache of the container follows the
 * finger and the uncovered strip is left to drawTransition. Released far or fast enough, the
 * pager binds the next (or previous) page and slides it in; otherwise the page slides back.
 */
public class DrawingCachePager extends ViewGroup {
    /** The user has started dragging the page. */
    public static final int STATE_DRAGGING = 1;
    /** The drag was released far enough and the pager moves to the page given. */
    public static final int STATE_FLIPPING = 2;
    /** The pager came to rest on the page given. */
    public static final int STATE_SETTLED = 3;

    private static final int ANIMATION_DURATION = 250;

    /**
     * Binds the page container to a page.
     */
    public interface PageProvider {
        void onPageSelected(int position);

        void onPageStateChanged(int position, int state);

        void onPageSettled(int position);
    }

    /**
     * Follows the page while it moves. onPageScrollStateChanged is told when the pager comes to
     * rest: state 1 if the user swiped to this page, 0 if the page stayed.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(View view, int position, float offset);

        void onPageScrollStateChanged(View view, int position, int state);
    }

    /**
     * Carries the pager to the one-shot listener that captures the drawing cache after layout.
     */
    static final class PagerHolder {
        final DrawingCachePager pager;

        PagerHolder(DrawingCachePager pager) {
            this.pager = pager;
        }
    }

    /** Horizontal distance of the drawn page from its rest position, in pixels. */
    int pageOffset;
    /** When set, touches go straight to the page and the pager does not page. */
    protected boolean passThroughTouch;

    private PageProvider pageProvider;
    private OnPageChangeListener pageChangeListener;
    private int pageCount = 1;
    private int currentPage;
    private int pageMode;
    private Bitmap drawingCache;
    private ValueAnimator animator;
    private boolean dragging;
    private boolean flinging;
    private boolean settling;
    private boolean touchReleased = true;
    private boolean swiped;
    private float downX;
    private float downY;
    private final int touchSlop;
    private final int flingThreshold;
    private VelocityTracker velocityTracker;

    public DrawingCachePager(Context context) {
        this(context, null);
    }

    public DrawingCachePager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingCachePager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        flingThreshold = config.getScaledMinimumFlingVelocity() * 4;
        setWillNotDraw(false);
    }

    public final void setPageProvider(PageProvider provider) {
        pageProvider = provider;
    }

    public final void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public final void setPageCount(int count) {
        pageCount = count;
        if (currentPage >= count) {
            currentPage = Math.max(0, count - 1);
        }
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Binds the container to the page at once; before the first layout this waits for the first
     * pre-draw.
     */
    public final void setCurrentPage(int position) {
        if (getWidth() == 0) {
            currentPage = position;
            getViewTreeObserver().addOnPreDrawListener(new ScrollOnPreDrawListener(this, position));
        } else {
            scrollToPageNow(position);
        }
    }

    /**
     * The layout the container is switched to by its owner (e.g. weekly 0, monthly 1); a running
     * page animation is cut short so the next drag captures the new layout.
     */
    public final void setPageMode(int mode) {
        if (pageMode != mode) {
            pageMode = mode;
            endAnimation();
            requestLayout();
        }
    }

    public final int getPageMode() {
        return pageMode;
    }

    public final View getPageContainer() {
        return getChildAt(0);
    }

    public final void setChildLayoutParams(View child, ViewGroup.LayoutParams params) {
        child.setLayoutParams(params);
        requestLayout();
    }

    public final boolean isScrollable() {
        return !passThroughTouch && isEnabled() && pageCount > 1;
    }

    public final boolean isScrolling() {
        return dragging || flinging || settling;
    }

    public final boolean isFlinging() {
        return flinging;
    }

    public final boolean isSettling() {
        return settling;
    }

    public final boolean isTouchReleased() {
        return touchReleased;
    }

    public final boolean isRtlLayout() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The view that shows the page, once the provider has bound the container to it.
     */
    public View getPageView(int position) {
        return getPageContainer();
    }

    private View selectPage(int position) {
        if (pageProvider != null) {
            pageProvider.onPageSelected(position);
        }
        return getPageView(position);
    }

    /**
     * The offset the page would settle towards if released now: the drag offset carried on by the
     * velocity (pixels per second) when that exceeds the threshold.
     */
    protected int computeSwipeOffset(int velocity, int threshold) {
        int offset = pageOffset;
        if (Math.abs(velocity) > threshold) {
            offset += velocity / 4;
        }
        int width = getWidth();
        return Math.max(-width, Math.min(width, offset));
    }

    /**
     * Draws the strip uncovered by the moving page; direction -1 when the page moves towards the
     * start (revealing the previous page's side), 1 otherwise.
     */
    protected void drawTransition(Canvas canvas, int direction, Rect clipBounds) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getPageContainer();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (child != null && child.getVisibility() != GONE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            height = resolveSize(child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (pageOffset == 0 || drawingCache == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawBitmap(drawingCache, pageOffset, 0, null);
        Rect clip = pageOffset > 0 ? new Rect(0, 0, pageOffset, height)
                : new Rect(width + pageOffset, 0, width, height);
        canvas.save();
        canvas.clipRect(clip);
        drawTransition(canvas, pageOffset > 0 ? -1 : 1, clip);
        canvas.restore();
    }

    /**
     * Captures the container as it is drawn now; the moving page is drawn from this copy.
     */
    final void captureDrawingCache() {
        View child = getPageContainer();
        if (child == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (drawingCache == null || drawingCache.getWidth() != getWidth()
                || drawingCache.getHeight() != getHeight()) {
            drawingCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        drawingCache.eraseColor(0);
        Canvas canvas = new Canvas(drawingCache);
        canvas.translate(child.getLeft(), child.getTop());
        child.draw(canvas);
        invalidate();
    }

    final void scrollToPageNow(int position) {
        endAnimation();
        currentPage = position;
        pageOffset = 0;
        View page = selectPage(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(page, position, 0);
        }
        invalidate();
    }

    /**
     * The page animation has ended: the pager is at rest on the current page.
     */
    final void onPageAnimationEnd() {
        boolean wasSwiped = swiped;
        flinging = false;
        settling = false;
        swiped = false;
        pageOffset = 0;
        animator = null;
        if (pageProvider != null) {
            pageProvider.onPageSettled(currentPage);
            pageProvider.onPageStateChanged(currentPage, STATE_SETTLED);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(getPageContainer(), currentPage, wasSwiped ? 1 : 0);
        }
        invalidate();
    }

    private void endAnimation() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
    }

    private void animateOffset(int from, int to) {
        pageOffset = from;
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new PageOffsetListener(this));
        animator.addListener(new PageAnimationEndListener(this));
        animator.start();
    }

    private boolean hasPage(int position) {
        return position >= 0 && position < pageCount;
    }

    /**
     * The page a drag towards the given side leads to: dragging right shows the previous page
     * (the next one in right-to-left layout).
     */
    private int pageTowards(int offset) {
        int step = offset > 0 ? -1 : 1;
        return currentPage + (isRtlLayout() ? -step : step);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (passThroughTouch || !isEnabled()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchReleased = false;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag(ev);
                    return true;
                }
                return false;
            default:
                touchReleased = true;
                return false;
        }
    }

    private void startDrag(MotionEvent ev) {
        if (!dragging) {
            endAnimation();
            dragging = true;
            downX = ev.getX() - pageOffset;
            captureDrawingCache();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (pageProvider != null) {
                pageProvider.onPageStateChanged(currentPage, STATE_DRAGGING);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (passThroughTouch || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchReleased = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev);
                }
                if (dragging) {
                    int offset = (int) (ev.getX() - downX);
                    if (!hasPage(pageTowards(offset))) {
                        offset = 0;
                    }
                    pageOffset = offset;
                    velocityTracker.computeCurrentVelocity(1000);
                    computeSwipeOffset((int) velocityTracker.getXVelocity(), flingThreshold);
                    if (pageChangeListener != null && getWidth() > 0) {
                        // towards the next page positive, as the indicator and week view read it
                        pageChangeListener.onPageScrolled(getPageContainer(), currentPage,
                                (float) (isRtlLayout() ? pageOffset : -pageOffset) / getWidth());
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchReleased = true;
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    release(ev.getAction() == MotionEvent.ACTION_UP
                            ? computeSwipeOffset(velocity, flingThreshold) : 0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves to the neighbour page when the swipe covers a third of the width towards it, else
     * slides the page back.
     */
    private void release(int swipeOffset) {
        int width = getWidth();
        int target = pageTowards(pageOffset);
        if (pageOffset != 0 && Math.abs(swipeOffset) >= width / 3 && (swipeOffset > 0) == (pageOffset > 0)
                && hasPage(target)) {
            int from = pageOffset > 0 ? pageOffset - width : pageOffset + width;
            flinging = true;
            swiped = true;
            currentPage = target;
            if (pageProvider != null) {
                pageProvider.onPageStateChanged(target, STATE_FLIPPING);
            }
            selectPage(target);
            getViewTreeObserver().addOnPreDrawListener(
                    new OneShotPreDrawListener(new PagerHolder(this), getViewTreeObserver()));
            animateOffset(from, 0);
        } else if (pageOffset != 0) {
            settling = true;
            animateOffset(pageOffset, 0);
        } else {
            onPageAnimationEnd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        endAnimation();
    }
}
