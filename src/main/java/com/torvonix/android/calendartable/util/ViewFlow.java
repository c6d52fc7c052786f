package com.torvonix.android.calendartable.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * A horizontal pager over an adapter that keeps the selected page and its two neighbours loaded.
 * A horizontal drag moves the pages; released, the flow settles on the nearest page, or the next
 * one in the fling's direction, unless the flip guard refuses the flip.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * onPageSelected: a page was put in place by setSelection; onPageChanged: the user flipped to
     * a page, direction 1 forwards and -1 backwards.
     */
    public interface PageChangeListener {
        void onPageSelected(View view, int position);

        void onPageChanged(View view, int position, int direction);
    }

    /**
     * Maps the distance a page still has to travel (pixels) to the duration of its settling
     * animation (milliseconds).
     */
    public interface IndexMapper {
        int scale(int distance);
    }

    /**
     * Asked before a flip away from the given page; direction is true for a flip forwards.
     */
    public interface FlipGuard {
        boolean canFlip(View view, boolean direction);
    }

    private static final int SNAP_VELOCITY = 1000;

    ViewFlowLayoutListener layoutListener;
    int selectedIndex;

    private Adapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(selectedIndex);
        }
    };
    private PageChangeListener pageChangeListener;
    private IndexMapper indexMapper;
    private FlipGuard flipGuard;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float lastMotionX;
    private boolean dragging;
    private boolean touchLocked;
    /** Page index of child 0; the selected page is child selectedIndex - firstIndex. */
    private int firstIndex;
    private int pendingDirection;

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prepares scrolling and applies the selection once the flow has been laid out.
     */
    public void setup() {
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        indexMapper = new ViewFlowIndexDoubler(this);
        layoutListener = new ViewFlowLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setIndexMapper(IndexMapper mapper) {
        indexMapper = mapper;
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller = new Scroller(getContext(), interpolator);
    }

    public void setFlipGuard(FlipGuard guard) {
        flipGuard = guard;
    }

    /**
     * While locked, touches neither start nor continue a drag.
     */
    public void setTouchLocked(boolean locked) {
        touchLocked = locked;
        if (locked && dragging) {
            dragging = false;
            snapToPage(selectedIndex - firstIndex);
        }
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        setSelection(selectedIndex);
    }

    @Override
    public View getSelectedView() {
        int child = selectedIndex - firstIndex;
        return child >= 0 && child < getChildCount() ? getChildAt(child) : null;
    }

    @Override
    public void setSelection(int position) {
        selectedIndex = position;
        pendingDirection = 0;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        selectedIndex = Math.min(position, adapter.getCount() - 1);
        if (scroller != null) {
            scroller.forceFinished(true);
        }
        loadPages(selectedIndex);
        scrollTo((selectedIndex - firstIndex) * getWidth(), 0);
        if (pageChangeListener != null && getSelectedView() != null) {
            pageChangeListener.onPageSelected(getSelectedView(), selectedIndex);
        }
    }

    /**
     * Loads the page at position and its existing neighbours as the children.
     */
    private void loadPages(int position) {
        detachAllViewsFromParent();
        int count = adapter.getCount();
        firstIndex = Math.max(0, position - 1);
        int last = Math.min(count - 1, position + 1);
        for (int i = firstIndex; i <= last; i++) {
            View view = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addViewInLayout(view, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollTo((selectedIndex - firstIndex) * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchLocked || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                dragging = scroller != null && !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                    lastMotionX = ev.getX();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLocked || getChildCount() == 0 || scroller == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (lastMotionX - ev.getX());
                if (!dragging && Math.abs(delta) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    lastMotionX = ev.getX();
                    int max = (getChildCount() - 1) * getWidth();
                    int target = Math.max(0, Math.min(max, getScrollX() + delta));
                    scrollTo(target, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getXVelocity();
                    int current = selectedIndex - firstIndex;
                    int width = getWidth();
                    int child = (getScrollX() + width / 2) / width;
                    if (velocity > SNAP_VELOCITY && current > 0) {
                        child = current - 1;
                    } else if (velocity < -SNAP_VELOCITY && current < getChildCount() - 1) {
                        child = current + 1;
                    }
                    if (child != current && flipGuard != null
                            && !flipGuard.canFlip(getSelectedView(), child > current)) {
                        child = current;
                    }
                    snapToPage(child);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToPage(int child) {
        int current = selectedIndex - firstIndex;
        pendingDirection = child > current ? 1 : child < current ? -1 : 0;
        int delta = child * getWidth() - getScrollX();
        int duration = indexMapper != null ? indexMapper.scale(Math.abs(delta)) : Math.abs(delta) * 2;
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (pendingDirection != 0) {
            int direction = pendingDirection;
            pendingDirection = 0;
            selectedIndex += direction;
            loadPages(selectedIndex);
            scrollTo((selectedIndex - firstIndex) * getWidth(), 0);
            if (pageChangeListener != null && getSelectedView() != null) {
                pageChangeListener.onPageChanged(getSelectedView(), selectedIndex, direction);
            }
        }
    }
}
