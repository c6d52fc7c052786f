/*
 * Hosts a header view and a taller content view and splits vertical scrolling between them: the
 * container scrolls itself by up to scrollRange to slide the header away, and the content view
 * scrolls by up to contentOverflow. onLayout measures both children and derives these two limits.
 * applyScroll, built on clampScroll, hands a distance to one part and passes the leftover to the
 * other. Drags reach applyScroll through the GestureDetector's onScroll, while flings run a
 * Scroller whose per-frame positions computeScroll turns into deltas. onInterceptTouchEvent
 * decides when the container takes the touch stream from its children.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.torvonix.android.zdcalendar.ResourceIds;

/**
 * FloatHeaderContainer
 * 只有一个HeaderView，和一个contentView
 */
public class FloatHeaderContainer extends ViewGroup {
    private GestureListener gestureListener;
    private GestureDetector gestureDetector;
    /**
     * Y of the last down, or of the move that crossed the slop, used to measure drag distance
     * against touchSlop.
     */
    private int lastTouchY;
    private Scroller scroller;
    private boolean dragging;
    /**
     * Scroller position already applied; computeScroll subtracts it from the current position to
     * get the per-frame delta.
     */
    private int lastScrollY;
    private int touchSlop;

    private View contentView;
    private View headerView;
    private int contentId, headerId, headerOverlap;
    /**
     * Upper limit for the container's own scrollY; contentOverflow is the limit for contentView's
     * scrollY. onLayout recomputes both on every layout.
     */
    private int scrollRange;
    /**
     * Reused output of clampScroll: the new position, then the leftover distance.
     */
    private final int[] scrollResult = new int[2];
    private int contentOverflow;

    public FloatHeaderContainer(Context context) {
        super(context);
        init();
    }

    public FloatHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        //load the style
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.floatHeaderContainer);
        // The constructors taking attributes read the header and content ids. If either view is
        // missing, onFinishInflate throws.
        headerId = a.getResourceId(0, -1);
        contentId = a.getResourceId(1, -1);
        // Index 2 is a dimension that onLayout subtracts from the header height, so at most that
        // much of the header stays on screen once the container is fully scrolled.
        headerOverlap = (int) a.getDimension(2, 0);
        a.recycle();

        init();
    }

    public FloatHeaderContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.floatHeaderContainer, defStyle, 0);
        headerId = a.getResourceId(0, -1);
        contentId = a.getResourceId(1, -1);
        headerOverlap = (int) a.getDimension(2, 0);
        a.recycle();

        init();
    }

    private void init() {
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        scroller = new Scroller(getContext(), new DecelerateInterpolator());

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 将Scroll之后的位置给计算出来..
     * @param currentScroll 当前scroll的值
     * @param scrollRange 最大能够scroll的值
     * @param distance 想要移动的距离
     * @param result 返回的时候，第一个是移动后的位置，第二个是移动后的剩余的distance
     */
    private static void clampScroll(int currentScroll, int scrollRange, int distance, int[] result) {
        // A zero distance leaves the position unchanged with nothing left over.
        if (distance == 0) {
            result[0] = currentScroll;
            result[1] = 0;
        } else {
            // E.g. position 30 with range 50 moved by 40 reaches 70, past the limit, so the result
            // is [50, 20]; position 10 moved by -25 reaches -15, so the result is [0, -15],
            // keeping the leftover's sign.
            int scrolledLeft = currentScroll + distance;

            if (scrolledLeft < 0) {
                currentScroll = 0;
                distance = scrolledLeft;
            } else if (scrolledLeft > scrollRange) {
                currentScroll = scrollRange;
                distance = scrolledLeft - scrollRange;
            } else {
                currentScroll += distance;
                distance = 0;
            }

            result[0] = currentScroll;
            result[1] = distance;
        }
    }

    /**
     * 把距离分配给容器和contentView滚动
     * @param dy 想要移动的距离
     * @return 是否有滚动发生，dy为0时也返回true
     */
    private boolean applyScroll(final int dy) {
        final int existingScroll = getScrollY();
        final int existingInnerScroll = contentView.getScrollY();
        final int newHeaderScroll, newInnerScroll;

        // While the header is not fully hidden, the container consumes the distance first and the
        // content gets the rest. Once the container sits at scrollRange, the content scrolls first
        // and only its leftover moves the container. So scrolling back down returns the content to
        // its top before the header slides back in.
        if (existingScroll < scrollRange) {
            clampScroll(existingScroll, scrollRange, dy, scrollResult);
            newHeaderScroll = scrollResult[0];
            final int remainingY = scrollResult[1];

            clampScroll(existingInnerScroll, contentOverflow, remainingY, scrollResult);
            newInnerScroll = scrollResult[0];

        } else {
            clampScroll(existingInnerScroll, contentOverflow, dy, scrollResult);
            newInnerScroll = scrollResult[0];
            final int remainingY = scrollResult[1];

            clampScroll(existingScroll, scrollRange, remainingY, scrollResult);
            newHeaderScroll = scrollResult[0];
        }

        // Despite its name, this flag tracks the container's own scroll, and the next one tracks
        // contentView.
        boolean innerScrolled = (existingScroll != newHeaderScroll);
        if (innerScrolled) scrollTo(0, newHeaderScroll);

        boolean containerScrolled = (existingInnerScroll != newInnerScroll);
        if (containerScrolled) contentView.scrollTo(0, newInnerScroll);

        // False only when a nonzero distance moved nothing because both parts are at their limits;
        // computeScroll uses this to end a fling, and onScroll returns it as the handled flag.
        return innerScrolled || containerScrolled || dy == 0;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int y = scroller.getCurrY();
            // The Scroller yields absolute positions starting from the scrollY that onFling
            // recorded, so the difference from lastScrollY is this frame's distance.
            int dy = y - lastScrollY;

            // 应用这一帧的滚动
            final boolean scrolledToEnd = !applyScroll(dy);

            // 继续滚动
            postInvalidate();

            // When a frame moves nothing, the fling is stopped and lastScrollY reset; otherwise
            // the position is kept for the next frame's delta.
            if (scrolledToEnd) {
                scroller.abortAnimation();
                lastScrollY = 0;
            } else {
                lastScrollY = y;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        headerView = findViewById(headerId);
        contentView = findViewById(contentId);
        if (headerView == null || contentView == null) {
            throw new RuntimeException("FloatHeaderContainer should contain header view and content view.");
        }
    }

    /**
     * 决定是否截取事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down while a fling is still running stops it and intercepts at once, so that
                // touch only halts the motion and does not reach a child.
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.forceFinished(true);
                }

                // 先交给手势检测器处理一次
                gestureDetector.onTouchEvent(ev);

                lastTouchY = (int) ev.getY();
                break;

            //移动超过touchSlop就认为开始拖动
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();

                // 先交给手势检测器处理一次
                gestureDetector.onTouchEvent(ev);

                final int diffY = Math.abs(y - lastTouchY);
                if (diffY > touchSlop) {
                    dragging = true;
                    lastTouchY = (int) ev.getY();
                }
                break;

            //当我们touchup 或者 cancel的时候就认为touch结束
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }

        // Returning true sends the rest of the gesture to onTouchEvent and a cancel to the child.
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int w = r - l;
        final int h = b - t;

        final int parentWidtHMS = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        final int parentHeightMS = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

        //测定headerView的宽高
        measureChild(headerView, parentWidtHMS, parentHeightMS);
        final int hh = headerView.getMeasuredHeight();

        final int childWidthMS = parentWidtHMS;
        
        //不限制高度，测出contentView的完整高度
        final int childHeightMS = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChild(contentView, childWidthMS, childHeightMS);

        final int ch = contentView.getMeasuredHeight();

        // E.g. container 800, header 200, overlap 50, content 1500: totalRange 900, desiredRange
        // 150, so scrollRange is 150. With content 650, totalRange 50 is the smaller and becomes
        // scrollRange. With totalRange zero or below, the container does not scroll.
        final int totalRange = hh + ch - h;
        final int desiredRange = hh - headerOverlap;

        if (totalRange <= 0) {
            scrollRange = 0;
        } else if (totalRange < desiredRange) {
            scrollRange = totalRange;
        } else {
            scrollRange = desiredRange;
        }

        //headerView 就占据上面的区域
        headerView.layout(0, 0, w, hh);

        //contentView在headerView下面，底边为容器高度加上scrollRange
        contentView.layout(0, hh, w, h + scrollRange);

        //内容超出contentView高度的部分，即contentView自身能滚动的距离
        final int availableHeight = contentView.getHeight();
        // First example: 1500 - 750 leaves 750 for contentView's own scroll; in the second, 650
        // fits in a box of 650, so it is 0.
        contentOverflow = ch > availableHeight ? ch - availableHeight : 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            // Returning true for the down makes onTouchEvent claim the gesture, so later moves and
            // the up reach the detector.
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            final int x = getScrollX();

            final int minX = x;
            final int maxX = x;
            // Horizontal bounds equal the current X, so the fling is vertical only; the wide
            // vertical bounds keep the Scroller from stopping early, and the real limits come from
            // applyScroll ending the fling when nothing moves.
            final int maxY = scrollRange + contentOverflow * 2;
            final int minY = -maxY;

            lastScrollY = getScrollY();

            // The velocity is negated so an upward fling (negative velocityY) increases the
            // position, the same direction as a positive distance in onScroll.
            scroller.fling(x, getScrollY(), 0, (int) -velocityY, minX, maxX, minY, maxY);
            invalidate();

            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	// distanceY is positive when the finger moves up, which raises scrollY and hides the
        	// header first.
        	return applyScroll((int) distanceY);
        }
    }
}
