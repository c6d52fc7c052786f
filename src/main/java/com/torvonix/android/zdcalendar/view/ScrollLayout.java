/*
 * Horizontal pager: children are placed side by side, and the layout's own scrollX selects which
 * one is shown. onInterceptTouchEvent claims a horizontal drag once it passes the touch slop, and
 * onTouchEvent then scrolls the content with the finger, clamped between the first and last page.
 * On release it adopts a page the content ends flush with, flings one page by velocity, or snaps
 * by the half-visible rule. Snaps are animated by a Scroller that computeScroll advances;
 * currentPage changes when a snap starts, and pendingScrollX lets onScrollChanged detect arrival.
 * At most pageCount children are laid out or reachable.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.torvonix.android.zdcalendar.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ScrollLayout extends ViewGroup {
    /**
     * PREVSCROLLING marks a drag whose start point failed the limits; its moves are ignored and
     * its release does nothing.
     */
    private static final int NONE_STATE = 0;
    private static final int TOUCH_STATE_PREVSCROLLING = 2;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private int currentPage;
    /**
     * Left edge of the last laid-out page, so the last page can just fill the view.
     */
    private int maxScrollX;
    /**
     * Set to 1 when the deciding move had the finger going right (toward the previous page), else
     * 0.
     */
    private int scrollDirection;
    private float lastTouchX;
    private float lastTouchY;
    private int downX;
    private ScrollCallback listener;

    /**
     * The touch-down x must lie strictly inside these bounds: the outer pair for rightward drags,
     * the inner pair for leftward ones; the defaults let every x through.
     */
    private int outterLeftLimit = Integer.MIN_VALUE;
    private int outterRightLimit = Integer.MAX_VALUE;
    private int leftLimit = Integer.MIN_VALUE;
    private int rightLimit = Integer.MAX_VALUE;
    /**
     * Release speed in px/s above which a page change is forced, however far the drag went.
     */
    private int flingVelocity = 600;
    private int touchState = NONE_STATE;
    private int startPage;
    private int touchSlop;

    /**
     * True until a move in the gesture settles its direction; reset on up or cancel.
     */
    private boolean directionPending = true;
    /**
     * Lets the first full layout jump straight to currentPage without animation.
     */
    private boolean needsInitialScroll = true;
    private boolean scrollToFinger;
    private boolean enabled = true;

    /**
     * Target scrollX of a running snap, or MIN_VALUE when none is awaited.
     */
    private int pendingScrollX = Integer.MIN_VALUE;
    private List<Object> observers = new ArrayList<Object>(3);
    /**
     * A visible view under the touch point vetoes interception, so its own gestures are not turned
     * into page drags.
     */
    private List<View> touchableViews = new ArrayList<View>(3);
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int pageCount;
    private boolean interceptEnabled = true;

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scroller = new Scroller(context);

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ScrollLayout);
        // Attribute 0 is the start page and attribute 1 the page limit, defaulting to 0 and 6.
        this.startPage = a.getInt(0, 0);
        this.pageCount = a.getInt(1, 6);
        a.recycle();
        // The start page is capped at the last page. The first layout clamps it again to the last
        // laid-out child.
        this.currentPage = startPage >= pageCount ? Math.max(0, pageCount - 1) : startPage;
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    // Snaps to a neighbour page once more than half of it is visible, else back to the current one.
    private void snapToPage() {
        int scrollX = getScrollX();
        int leftIndex = currentPage - 1;
        int rightIndex = currentPage + 1;
        View leftView = getChildAt(leftIndex);
        View rightView = getChildAt(rightIndex);
        // getChildAt returns null off either end, so page 0 has no left candidate. With 400 px
        // pages on page 1: scrollX 150 is below page 0's midpoint 200, so the layout goes back to
        // page 0; scrollX 620 puts the right edge at 1020, past page 2's midpoint 1000, so it
        // moves on.
        if (leftView != null && scrollX < leftView.getLeft() + leftView.getWidth() / 2) {
            scrollToPage(leftIndex);
        } else if (rightView != null && scrollX + getWidth() > rightView.getLeft() + rightView.getWidth() / 2) {
            scrollToPage(rightIndex);
        } else {
            scrollToPage(currentPage);
        }
    }

    private void scrollToPage(int index) {
        int i;
        int deltaX;
        int x = getChildCount();
        if (pageCount < x) {
            x = pageCount;
        }
        // The index is clamped to the reachable pages; e.g. index 9 with 3 children and pageCount
        // 6 targets page 2, whose scroll offset is the sum of the measured widths of pages 0 and
        // 1.
        int target = Math.max(0, Math.min(index, x - 1));
        index = 0;
        i = 0;
        while (index < target) {
            i += getChildAt(index).getMeasuredWidth();
            index++;
        }
        // currentPage changes as the animation starts, not when it ends.
        if (currentPage != target) {
            currentPage = target;
        }
        // When the content is already at the target, nothing animates and no arrival notice
        // follows; otherwise a 500 ms scroll starts and its end point is recorded for
        // onScrollChanged.
        if (getScrollX() != i) {
            pendingScrollX = i;
            deltaX = i - getScrollX();
            scroller.startScroll(getScrollX(), 0, deltaX, 0, 500);
            invalidate();
        }
    }

    private static boolean isPointInView(View v, int x, int y) {
        int[] loc = new int[2];
        // Positions are compared in screen coordinates, so callers pass raw event positions; edges
        // count as inside.
        v.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        int right = left + v.getWidth();
        int bottom = top + v.getHeight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Called when a snap lands and when a drag ends flush on a neighbour.
     */
    private void notifyPageSelected(int index) {
        for (Object object : observers) {
            getChildAt(index);
        }
        if (listener != null) {
            getChildAt(index);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and schedules another until
        // computeScrollOffset reports the animation done.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            scrollTo(x, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.enabled) {
            return false;
        }
        int action = event.getAction();
        // Once a drag is under way, further moves are taken without rechecking.
        if (action == MotionEvent.ACTION_MOVE && this.touchState != NONE_STATE) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        for (View v : this.touchableViews) {
            if (v != null && v.getVisibility() == View.VISIBLE && isPointInView(v, (int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // lastTouchX is not updated here, so the delta is measured from the down point:
                // with a 16 px slop, a down at 100 and a move to 80 give 20 and start scrolling. A
                // negative delta means the finger moved right, toward the previous page.
                int deltalX = (int) (this.lastTouchX - x);
                if ((deltalX < 0 && !isWithinOuterLimits(this.downX)) ||
                        (deltalX > 0 && !isWithinNarrowLimits(this.downX))) {
                    this.touchState = NONE_STATE;
                } else if (deltalX < 0 && this.currentPage == 0) {
                    this.touchState = NONE_STATE;
                } else if (deltalX <= 0 || this.currentPage != this.pageCount - 1) {
                    if (Math.abs(deltalX) > this.touchSlop)
                        this.touchState = TOUCH_STATE_SCROLLING;
                } else {
                    this.touchState = NONE_STATE;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = x;
                this.lastTouchY = y;
                this.downX = (int) x;

                // A touch during a running snap stops it and continues as a drag from where the
                // content is.
                touchState = scroller.isFinished() ? NONE_STATE : TOUCH_STATE_SCROLLING;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // A down outside the current page's bounds is claimed at once.
                if (interceptEnabled) {
                    View currentView = getChildAt(currentPage);
                    if (!isPointInView(currentView, (int) event.getRawX(), (int) event.getRawY())) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release while still intercepting snaps by the half-visible rule.
                this.touchState = NONE_STATE;
                this.directionPending = true;
                snapToPage();
                break;
        }
        return this.touchState != NONE_STATE;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A set flag skips this one layout pass entirely.
        if (this.scrollToFinger) {
            this.scrollToFinger = false;
        } else {
            int width = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    // A child declaring more height than the layout is measured to that height, so
                    // it may extend below.
                    if (layoutParams.height > getHeight()) {
                        measureChild(child, width, MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
                    } else {
                        measureChild(child, width, height);
                    }
                }
            }
            int left = 0;
            int unit = 0;
            count = getChildCount();
            // Children past pageCount are measured but never positioned; GONE children take no
            // space.
            if (this.pageCount < count) {
                count = this.pageCount;
            }
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    unit = child.getMeasuredWidth();
                    child.layout(left, 0, left + unit, child.getMeasuredHeight());
                    left += unit;
                }
            }
            // Three 400 px pages give left 1200 and maxScrollX 800; with no children this is 0.
            maxScrollX = left - unit;
            if (this.needsInitialScroll) {
                int dx = 0;
                // The page is clamped to the laid-out count; with no children min gives -1 and max
                // brings it back to 0.
                this.currentPage = Math.max(0, Math.min(this.currentPage, count - 1));
                for (int i = 0; i < this.currentPage; i++) {
                    dx += getChildAt(i).getMeasuredWidth();
                }
                scrollTo(dx, 0);
                needsInitialScroll = false;
            }
        }
    }

    private boolean isWithinNarrowLimits(int x) {
        return x > this.leftLimit && x < this.rightLimit;
    }

    private boolean isWithinOuterLimits(int x) {
        return x > this.outterLeftLimit && x < this.outterRightLimit;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The Scroller finishes exactly on its final x, so the pending target is hit once and the
        // page is announced once.
        if (l == this.pendingScrollX) {
            this.pendingScrollX = Integer.MIN_VALUE;
            this.notifyPageSelected(this.currentPage);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.enabled) {
            return false;
        }
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Delta since the last accepted position: positive means the finger moved left, scrolling
        // toward the next page.
        int deltalX = (int) (this.lastTouchX - x);
        int deltaY = (int) (this.lastTouchY - y);
        // The tracker is created lazily and recycled on release, so each gesture measures only its
        // own movement.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = x;
                this.lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int toPage;
                if (this.directionPending) {
                    int absOffset = Math.abs(deltalX);
                    this.scrollDirection = deltalX < 0 ? 1 : 0;
                    // Mostly vertical moves, or ones under 3 px, leave the gesture undecided;
                    // directionPending stays true, so the next move tries again.
                    if (absOffset < Math.abs(deltaY) || absOffset < 3) {
                        this.touchState = NONE_STATE;
                        break;
                    } else {
                        if (deltalX < 0) {
                            toPage = currentPage - 1;
                        } else {
                            toPage = currentPage + 1;
                        }
                        // With no neighbour on that side, no drag starts.
                        if (toPage < 0 || toPage >= getChildCount()) {
                            this.touchState = NONE_STATE;
                            break;
                        } else {
                            final View fromView = getChildAt(currentPage);
                            final View toView = getChildAt(toPage);
                            for (Object object : this.observers) {
                            }
                            this.directionPending = false;
                            this.touchState = TOUCH_STATE_SCROLLING;
                        }
                    }
                }
                // The limit check uses the down x recorded in onInterceptTouchEvent.
                if ((this.scrollDirection == 1 && !isWithinOuterLimits(this.downX)) ||
                        (this.scrollDirection == 0 && !isWithinNarrowLimits(this.downX))) {
                    this.touchState = TOUCH_STATE_PREVSCROLLING;
                } else {
                    int scrollX = getScrollX();
                    int newScrollX = scrollX + deltalX;
                    // Scroll is clamped to 0..maxScrollX; e.g. scrollX 10 with delta -25 would
                    // reach -15, so it stops at 0. lastTouchX stays unchanged at a clamp, so
                    // pressing on past the edge does not shift the reference point.
                    if (newScrollX <= 0) {
                        scrollBy(-scrollX, 0);
                        return false;
                    } else if (newScrollX >= this.maxScrollX) {
                        scrollBy(this.maxScrollX - scrollX, 0);
                        return false;
                    } else {
                        this.lastTouchX = x;
                        this.lastTouchY = y;
                        scrollBy(deltalX, 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A drag refused by the limits ends without any snap.
                if (this.touchState == TOUCH_STATE_PREVSCROLLING) {
                    return false;
                }
                VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                // Velocity is in pixels per second; positive is a rightward fling.
                int velocityX = (int) velocityTracker.getXVelocity();
                toPage = this.currentPage - 1;
                if (toPage < 0)
                    toPage = 0;
                // Past the last reachable page, nextPage falls back to 0 for the flush test below.
                int nextPage = this.currentPage + 1;
                int count = getChildCount();
                if (pageCount < count) {
                    count = pageCount;
                }
                if (nextPage >= count) {
                    nextPage = 0;
                }
                // A drag ending exactly flush with a neighbour adopts that page with no animation.
                // On page 0 toPage stays 0, so ending at scrollX 0 just reselects page 0.
                if (this.touchState == TOUCH_STATE_SCROLLING && this.getScrollX() == this.getChildAt(toPage).getLeft()) {
                    this.currentPage = toPage;
                    this.notifyPageSelected(toPage);
                } else if (this.touchState == TOUCH_STATE_SCROLLING && this.getScrollX() + this.getWidth() == this.getChildAt(nextPage).getRight()) {
                    this.currentPage = nextPage;
                    this.notifyPageSelected(nextPage);
                } else if (velocityX > this.flingVelocity && this.currentPage > 0) {
                    this.scrollToPage(this.currentPage - 1);
                } else if (velocityX < (-this.flingVelocity) && this.currentPage < this.getChildCount() - 1) {
                    this.scrollToPage(this.currentPage + 1);
                } else {
                    // A slow release falls back to the half-visible rule.
                    this.snapToPage();
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                // State is reset so the next gesture decides its direction afresh.
                this.touchState = NONE_STATE;
                this.directionPending = true;
                break;
        }
        return true;
    }

    public static interface ScrollCallback {
    }
}
