package com.torvonix.wheelctrl.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.torvonix.wheelctrl.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from an adapter. The current item sits in the middle, the items above
 * and below fade under the shadows. Dragging and flinging move it; when it stops it settles on the
 * nearest item. A cyclic wheel goes round past its last item to the first.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int SETTLE_DURATION = 250;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private boolean cyclic;
    /** Pixels the items are moved from their rest position, positive downwards. */
    private int scrollingOffset;
    private boolean scrollingPerformed;
    private boolean settling;
    private int lastScrollY;
    private float lastTouchY;

    private Drawable topShadow;
    private Drawable bottomShadow;
    private Drawable centerDrawable;
    private Typeface typeface;
    private int textColor = 0xFF999999;
    private int highlightColor = 0xFF000000;
    private int itemStyle;
    private int centerItemStyle;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /** Holds the item views while they are measured and drawn; never attached. */
    private final FrameLayout itemParent;
    private final List<View> itemViews = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        itemParent = new FrameLayout(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                int range = 0x7FFFFFF;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
                settling = false;
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        itemViews.clear();
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return adapter;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void enableCyclic() {
        cyclic = true;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes go round on a cyclic wheel and are clamped on the others.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            currentItem = index;
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onWheelChanged(this, index);
            }
            invalidate();
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        invalidateWheel();
    }

    public void setTextColors(int normalColor, int highlightColor) {
        this.textColor = normalColor;
        this.highlightColor = highlightColor;
        invalidate();
    }

    public void setTopShadow(Drawable shadow) {
        topShadow = shadow;
        invalidate();
    }

    public void setBottomShadow(Drawable shadow) {
        bottomShadow = shadow;
        invalidate();
    }

    /**
     * Text appearance of the items away from the centre.
     */
    public void setItemStyle(int style) {
        itemStyle = style;
    }

    /**
     * Text appearance of the centre item.
     */
    public void setCenterItemStyle(int style) {
        centerItemStyle = style;
    }

    /**
     * Removes the shadows and the centre lines.
     */
    public void resetDecorations() {
        topShadow = null;
        bottomShadow = null;
        centerDrawable = null;
        invalidate();
    }

    /**
     * Puts thin lines above and below the centre item and rebuilds the items with the styles set.
     */
    public void applyStyle() {
        if (centerDrawable == null) {
            centerDrawable = new ColorDrawable(0x33000000);
        }
        invalidateWheel();
    }

    /**
     * Drops the item views so that they are built again from the adapter and the styles.
     */
    public void invalidateWheel() {
        itemViews.clear();
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        if (getItemsCount() > 0) {
            View view = getItemView(0, 0, false);
            int height = view.getMeasuredHeight();
            if (height > 0) {
                return height;
            }
        }
        return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * The view showing the given item, built into slot (one per visible row) and measured.
     */
    private View getItemView(int slot, int index, boolean center) {
        while (itemViews.size() <= slot) {
            itemViews.add(null);
        }
        View view = adapter.getItem(index, itemViews.get(slot), itemParent);
        if (itemViews.get(slot) != view) {
            itemViews.set(slot, view);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            int style = center ? centerItemStyle : itemStyle;
            if (style != 0) {
                text.setTextAppearance(getContext(), style);
            }
            if (typeface != null) {
                text.setTypeface(typeface);
            }
            text.setTextColor(center ? highlightColor : textColor);
        }
        int width = getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight() : 0;
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int count = getItemsCount();
        for (int i = 0; i < count && i < 40; i++) {
            width = Math.max(width, getItemView(0, i, false).getMeasuredWidth());
        }
        int height = getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemViews.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int width = getWidth();
        int height = getHeight();
        if (count > 0) {
            int itemHeight = getItemHeight();
            int centerTop = (height - itemHeight) / 2;
            int half = height / itemHeight / 2 + 1;
            for (int i = -half, slot = 0; i <= half; i++, slot++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                View view = getItemView(slot, index, i == 0);
                canvas.save();
                canvas.translate(getPaddingLeft(), centerTop + i * itemHeight + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
            if (centerDrawable != null) {
                centerDrawable.setBounds(0, centerTop, width, centerTop + 1);
                centerDrawable.draw(canvas);
                centerDrawable.setBounds(0, centerTop + itemHeight - 1, width, centerTop + itemHeight);
                centerDrawable.draw(canvas);
            }
            if (topShadow != null) {
                topShadow.setBounds(0, 0, width, centerTop);
                topShadow.draw(canvas);
            }
            if (bottomShadow != null) {
                canvas.save();
                canvas.rotate(180, width / 2f, height - centerTop / 2f);
                bottomShadow.setBounds(0, height - centerTop, width, height);
                bottomShadow.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY = event.getY();
                    doScroll(delta);
                }
                break;
            default:
                break;
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            settle();
        }
        return true;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Moves the items by delta pixels, stepping the current item for each whole item passed.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        int target = currentItem - steps;
        if (!cyclic) {
            if (target < 0) {
                steps = currentItem;
                target = 0;
                scrollingOffset = Math.min(scrollingOffset, itemHeight / 2 + steps * itemHeight);
            } else if (target >= count) {
                steps = currentItem - count + 1;
                target = count - 1;
                scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2 + steps * itemHeight);
            }
        }
        int offset = scrollingOffset - steps * itemHeight;
        if (target != currentItem) {
            setCurrentItem(target);
        }
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * Scrolls to the nearest item; the scroll listeners hear the end once it is there.
     */
    private void settle() {
        int itemHeight = getItemHeight();
        int target = 0;
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            target = scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
        settling = true;
        lastScrollY = 0;
        if (target != scrollingOffset) {
            scroller.startScroll(0, 0, 0, target - scrollingOffset, SETTLE_DURATION);
            invalidate();
        } else {
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished() || (!settling && Math.abs(scroller.getCurrVelocity()) < 1)) {
                scroller.forceFinished(true);
                if (settling) {
                    finishScrolling();
                } else {
                    settle();
                }
            } else {
                postInvalidate();
            }
        }
    }

    private void finishScrolling() {
        settling = false;
        scrollingOffset = 0;
        invalidate();
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.forceFinished(true);
    }
}
