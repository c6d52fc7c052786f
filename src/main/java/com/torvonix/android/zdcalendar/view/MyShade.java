package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * The side drawer of the main screen. Its last child is the content; the children below it form
 * the side bar, which the content uncovers by sliding right up to the scroll range. The content
 * follows a horizontal drag and settles open or closed; while open, a tap on the content goes to
 * the adapter instead of the content.
 */
public class MyShade extends FrameLayout {
    private static final int DURATION = 250;

    /**
     * Told when the uncovered content is tapped while the drawer is open.
     */
    public abstract static class ShadeAdapterBase {
        public abstract void onShadeClick();
    }

    /**
     * Told when the drawer has closed.
     */
    public interface ShadeListenerBase {
        void onShadeDismissed();
    }

    /**
     * Told after the drawer has closed, so that the next guide may be shown over the top bar.
     */
    public interface ShadeTopbarListenerBase {
        void onNextGuide();
    }

    private ShadeAdapterBase adapter;
    private ShadeListenerBase shadeListener;
    private ShadeTopbarListenerBase topbarListener;
    /** How far the content slides; -1 (or 0) turns the drawer off. */
    private int scrollRange = -1;
    private int offset;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private int downOffset;
    private final int touchSlop;
    private final Scroller scroller;

    public MyShade(Context context) {
        this(context, null);
    }

    public MyShade(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    public final void setAdapter(ShadeAdapterBase adapter) {
        this.adapter = adapter;
    }

    public final void setShadeListener(ShadeListenerBase listener) {
        this.shadeListener = listener;
    }

    public final void setTopbarListener(ShadeTopbarListenerBase listener) {
        this.topbarListener = listener;
    }

    public final void setScrollRange(int range) {
        scrollRange = range;
        if (range <= 0 && offset != 0) {
            hide();
        } else if (opened) {
            setOffset(range);
        }
    }

    public final boolean isOpened() {
        return opened;
    }

    public final void open() {
        if (scrollRange > 0) {
            opened = true;
            slideTo(scrollRange);
        }
    }

    public final void close() {
        boolean wasOpen = opened || offset != 0;
        opened = false;
        slideTo(0);
        if (wasOpen) {
            notifyClosed();
        }
    }

    public final void toggle() {
        if (opened) {
            close();
        } else {
            open();
        }
    }

    /**
     * Closes at once, without sliding.
     */
    public final void hide() {
        boolean wasOpen = opened || offset != 0;
        scroller.forceFinished(true);
        opened = false;
        setOffset(0);
        if (wasOpen) {
            notifyClosed();
        }
    }

    private void notifyClosed() {
        if (shadeListener != null) {
            shadeListener.onShadeDismissed();
        }
        if (topbarListener != null) {
            topbarListener.onNextGuide();
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private void setOffset(int newOffset) {
        View content = getContent();
        if (content != null && newOffset != offset) {
            content.offsetLeftAndRight(newOffset - offset);
            invalidate();
        }
        offset = newOffset;
    }

    private void slideTo(int target) {
        scroller.forceFinished(true);
        scroller.startScroll(offset, 0, target - offset, 0, DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContent();
        if (content != null && offset != 0) {
            content.offsetLeftAndRight(offset);
        }
    }

    private boolean isOnContent(MotionEvent ev) {
        View content = getContent();
        return content != null && ev.getX() >= content.getLeft();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                // While open, the content only answers to the drawer.
                return opened && isOnContent(ev);
            case MotionEvent.ACTION_MOVE:
                if (scrollRange > 0 && !dragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    boolean towardsOpen = dx > 0 && !opened;
                    boolean towardsClose = dx < 0 && opened;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2
                            && (towardsOpen || towardsClose)) {
                        dragging = true;
                    }
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return opened || scrollRange > 0;
            case MotionEvent.ACTION_MOVE:
                if (scrollRange <= 0) {
                    return false;
                }
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scroller.forceFinished(true);
                    int target = downOffset + (int) (ev.getX() - downX);
                    setOffset(Math.max(0, Math.min(scrollRange, target)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset > scrollRange / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (opened && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (adapter != null) {
                        adapter.onShadeClick();
                    } else {
                        close();
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
