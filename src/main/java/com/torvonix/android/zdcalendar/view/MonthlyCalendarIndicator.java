/*
 * Draws a horizontally scrollable strip with one text label per calendar and a colored underline
 * beneath the selected one. The underline follows a pager's scroll fraction through
 * onPageScrolled, and tapping a label animates it to that label. setCalendars creates an empty
 * PageItem slot for each calendar. showPosition then computes each label's text, width, left x and
 * badge count, and records the selection and the content width. updateIndicator blends the
 * underline's x, width and color between two items and can scroll the strip to keep the underline
 * in view, and onDraw paints from those fields. showPosition, also reached through onSizeChanged
 * and page-state changes, reads the list given to setCalendars, so that list must be set first.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.util.GestureController;
import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ContactsBirthdayHelper;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.util.TextLayoutHolder;

import java.util.ArrayList;
import java.util.List;

public class MonthlyCalendarIndicator extends View implements DrawingCachePager.OnPageChangeListener {
    OnCalendarSelectedListener listener;
    
    private GestureController gestureDetector;
    
    private Bitmap flagBitmap;
    /**
     * Created lazily in onDraw from the first badge text and reused for every badge, with its text
     * replaced per item.
     */
    private TextLayoutHolder flagText;
    
    private GestureListener gestureListener;
    
    // 指示线高度
    private int lineHeight;
    // 指示线左边空白宽度
    private int lineLeftMargin;
    // 文本间距
    private int textMargin;

    // 文字画笔
    private TextPaint textPaint;
    // 指示线画笔
    private Paint linePaint;
    
    /**
     * Width of a fixed sample string measured once in init; showPosition ellipsizes every calendar
     * name to this width, so no label's text is wider.
     */
    private float maxTextWidth;
    
    // 指示线x坐标
    private int indicatorX;
    // 指示线宽度
    private int indicatorWidth;
    // 指示线颜色
    private int indicatorColor;
    
    // 指示线当前选中位置
    int selectedIndex;

    List<ZCalendar> calendars;
    /**
     * Parallel to calendars by index. setCalendars fills it with empty items, and onDraw skips an
     * item while its text is still null, so labels only appear after showPosition.
     */
    private ArrayList<PageItem> items = new ArrayList<PageItem>();
    
    private final Rect bounds = new Rect();
    private final Point touchPoint = new Point();
    
    /**
     * Sum of all item widths, set by showPosition; the scrollable range is totalWidth minus the
     * view width, floored at 0.
     */
    private int totalWidth;
    Scroller scroller;
    
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so it only
     * receives broadcasts while the view is attached.
     */
    private BroadcastReceiver updateReceiver = new MonthlyIndicatorScrollReceiver(this);

    /**
     * The running tap animation. animateToPosition ends it before starting another, and onTapUp
     * ignores taps while it runs.
     */
    ValueAnimator animator;

    public MonthlyCalendarIndicator(Context context) {
        super(context);
        init();
    }

    public MonthlyCalendarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthlyCalendarIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors: builds the paints, reads the spacing dimensions and
     * creates the gesture controller and the fling scroller.
     */
    private void init() {
        textPaint = DrawUtils.createTextPaint(getContext(), R.style.MonthlyCalendar_IndicatorTextTerm);
        linePaint = new Paint();

        maxTextWidth = textPaint.measureText("Google日历");

        Resources res = getContext().getResources();
        textMargin = res.getDimensionPixelSize(R.dimen.calendar_indicator_text_margin);
        lineHeight = res.getDimensionPixelSize(R.dimen.calendar_indicator_line_height);
        lineLeftMargin = res.getDimensionPixelSize(R.dimen.calendar_indicator_line_left_margin);

        gestureListener = new GestureListener();
        gestureDetector = new GestureController(getContext(), gestureListener);
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
    }

    /**
     * 根据滑动比例刷新指示线位置、宽度和颜色
     */
    private void moveIndicator(int position, float offset) {
        // The sign of offset picks the neighbor: position 2 with offset 0.3 targets 3, with -0.3
        // targets 1, and with 0 targets 2 itself, which makes scale 0 and snaps the underline onto
        // item 2.
        updateIndicator(position, position + (offset > 0 ? 1 : (offset == 0 ? 0 : -1)), offset, true);
    }

    /**
     * 更新指示器位置、宽度和颜色
     *
     * @param from 当前所在的item节点
     * @param to 将要滑动到的item节点
     * @param offset 当前item已经滑动的比例
     * @param updateScrollX 是否更新可滑动的坐标
     */
    final void updateIndicator(int from, int to, float offset, boolean updateScrollX) {
        // Spreads offset over the index distance and avoids dividing by zero when from equals to;
        // from 1 to 3 with offset 0.5 gives scale 0.25.
        float scale = (from == to) ? 0 : offset / Math.abs(to - from);
        float scalePositive = Math.abs(scale);

        final PageItem fromItem = items.get(from);
        final int fromWidth = fromItem.width;
        final PageItem toItem = items.get(to);
        final int toWidth = toItem.width;

        // 所需的指示线宽度=当前比例*相差的宽度+item的宽度
        indicatorWidth = (int) ((toWidth - fromWidth) * scalePositive) + fromWidth;
        // Moving forward, the left edge slides linearly: from x 0 to x 100 at scale 0.5 puts it at
        // 50.
        if (scale >= 0) {
            indicatorX = fromItem.x + (int) ((toItem.x - fromItem.x) * scale);
        } else {
            final int fromRight = fromItem.x + fromWidth;
            final int toRight = toItem.x + toWidth;
            indicatorX = fromRight + (int) ((fromRight - toRight) * scale) - indicatorWidth;
        }

        final int startColor = fromItem.color;
        final int endColor = toItem.color;
        // 每个int包含ARGB四个分量（每个分量占1个byte），按比例逐个分量插值
        final int a = Color.alpha(startColor);
        final int r = Color.red(startColor);
        final int g = Color.green(startColor);
        final int b = Color.blue(startColor);

        // At scalePositive 0 this yields the start color and at 1 the end color; a red channel
        // going from 200 to 100 at 0.5 becomes 150.
        indicatorColor =
                Color.argb(
                        a + (int) ((Color.alpha(endColor) - a) * scalePositive),
                        r + (int) ((Color.red(endColor) - r) * scalePositive),
                        g + (int) ((Color.green(endColor) - g) * scalePositive),
                        b + (int) ((Color.blue(endColor) - b) * scalePositive));

        // The strip only scrolls when the caller asks, so a caller can drive the scroll position
        // on its own.
        if (updateScrollX) {
            final int destX = computeScrollTarget(indicatorX, scale);
            if (destX != getScrollX()) {
                scrollTo(destX, getScrollY());
            }
        }

        invalidate();
    }

    // 计算让指示线保持可见所需的横向滚动位置
    private int computeScrollTarget(int indicatorX, float direction) {
        final int width = getWidth();
        final int totalWidth = this.totalWidth;
        
        int screenX;
        if (totalWidth > width) {
            screenX = indicatorX - lineLeftMargin;
            final int scrollX = getScrollX();
            
            final boolean outLeft = screenX < 0;
            final boolean outRight = screenX + width > totalWidth;
            
            if (outLeft && direction <= 0) {
                screenX = 0;
            } else if (outRight && direction >= 0) {
                screenX = totalWidth - width;
            } else if (outLeft || outRight) {
                screenX = scrollX;
            }
        } else {
            screenX = 0;
        }
        return screenX;
    }
    
    /**
     * Does nothing when position is already selected. It captures the current and target scroll
     * (direction 0 clamps at both ends) and then animates a float from the old index to the new
     * one over 350 ms, handing both indices and both scroll values to the update listener and the
     * position to the end listener.
     */
    public final void animateToPosition(final int position) {
        final int from = selectedIndex;
        if (from == position) {
            return;
        }
        
        // end() finishes the previous animation at its final value before the new one reads
        // selectedIndex and scrollX.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        
        final PageItem item = items.get(position);
        final int toX = item.x;

        final int currentX = getScrollX();
        final int destX = computeScrollTarget(toX, 0);
        final boolean isScrolling = currentX != destX; 
        
        animator = ValueAnimator.ofFloat(new float[] {from, position});
        final ValueAnimator a = animator;
        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(350L);
        
        a.addUpdateListener(new MonthlyIndicatorScrollListener(this, from, position, isScrolling, currentX, destX));
        a.addListener(new MonthlyIndicatorSelectAdapter(this, position));
        a.start();
    }

    @Override
    public final void onPageScrolled(View view, int position, float offset) {
        moveIndicator(position, offset);
    }

    @Override
    public final void onPageScrollStateChanged(View view, int position, int action) {
        showPosition(position);
        invalidate();
    }

    public final void setListener(OnCalendarSelectedListener list) {
        listener = list;
    }

    /**
     * Keeps the list by reference and creates one empty item per calendar; nothing is drawn for
     * them until showPosition runs.
     */
    public final void setCalendars(List<ZCalendar> calendars) {
        this.calendars = calendars;

        items.clear();
        for (int i = 0; i < calendars.size(); ++i) {
            items.add(new PageItem());
        }
    }

    /**
     * Lays the items out left to right, each as wide as its text plus a margin on both sides.
     * Example: margin 10 and text widths 60 and 80 give item 0 at x 0 width 80, item 1 at x 80
     * width 100, and a totalWidth of 180. Any position throws when the list is empty.
     */
    public final void showPosition(int position) {
        if (position < 0 || position >= calendars.size()) {
            throw new IndexOutOfBoundsException("invalid position: " + position);
        }

        final int count = calendars.size();
        final int margin = textMargin;
        final TextPaint textPaint = this.textPaint;
        
        int x = 0;
        for (int i = 0; i < count; i++) {
            final ZCalendar cal = calendars.get(i);
            final PageItem item = items.get(i);

            item.text = TextUtils.ellipsize(cal.name, this.textPaint, maxTextWidth, TextUtils.TruncateAt.END).toString();
            textPaint.getFontMetricsInt(item.metrics);
            item.layout = DrawUtils.makeBoringLayout(item.layout, item.text, textPaint, item.metrics);
            item.width = item.layout.getWidth() + margin * 2;
            item.x = x;
            
            x += item.width;

            item.color = cal.color;
            int flagCount = 0;
            // Only category 3 items can carry a badge. An unselected one shows the helper's new
            // count once the flag level reaches 3. The selected one shows none and advances the
            // flag level instead.
            if (cal.category == 3) {
                if (i != position) {
                    final int flagLevel = ContactsBirthdayHelper.getFlagLevel(getContext());
                    flagCount = flagLevel < 3 ? 0 
                            : ContactsBirthdayHelper.getNewCount(getContext());
                } else {
                    ContactsBirthdayHelper.advanceFlagLevel(getContext(), R.id.calendar_indicator);
                }
            }
            item.flagCount = flagCount;
        }

        // Snaps the underline fields directly onto the selected item before scrolling.
        final PageItem item = items.get(position);
        indicatorX = item.x;
        indicatorWidth = item.width;
        indicatorColor = item.color;
        
        selectedIndex = position;
        totalWidth = x;
        
        // With offset 0 this becomes updateIndicator(position, position, 0, true), so scale is 0
        // and only the scroll is recomputed to bring the selection into view.
        moveIndicator(selectedIndex, 0);
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }

        boolean needInvalidate = false;

        final int x = scroller.getCurrX();
        final int minX = 0;
        final int maxX = Math.max(minX, totalWidth - getWidth());

        int newScrollX;
        if (x <= minX) {
            newScrollX = minX;
        } else if (x < maxX) {
            newScrollX = x;
            needInvalidate = true;
        } else {
            newScrollX = maxX;
        }

        scrollTo(newScrollX, getScrollY());
        postInvalidate();

        if (!needInvalidate) {
            scroller.abortAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter("com.torvonix.android.zdcalendar.action.UPDATE_RELATIONSHIP");
        mgr.registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getContext());
        mgr.unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int h = getHeight();
        final Rect b = bounds;
        for (int i = 0, size = items.size(); i < size; ++i) {
            final PageItem item = items.get(i);
            if (item.text == null) {
                continue;
            }
            b.set(item.x, 0, item.x + item.width, h);
            DrawUtils.drawLayoutAligned(canvas, item.layout, b, Gravity.CENTER);
            
            if (item.flagCount > 0) {
                final int flagCount = item.flagCount;
                // The badge bitmap is decoded once and reused for all items and frames.
                if (flagBitmap == null) {
                    flagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.birthday_new_flag_1);
                }
                
                final int w = flagBitmap.getWidth();
                final int flagHeight = flagBitmap.getHeight();
                // Moves the badge into the item's top-right corner, inset by a quarter of its
                // size: a 40x24 bitmap on an item whose right edge is 200 spans 150 to 190, with
                // top 6 and bottom 30.
                b.right -= w / 4;
                b.top += flagHeight / 4;
                b.left = b.right - w;
                b.bottom = b.top + flagHeight;
                
                canvas.drawBitmap(flagBitmap, b.left, b.top, null);
                
                final String text = CalendarUtils.formatBadgeCount(flagCount);
                if (flagText == null) {
                    final TextPaint textPaint = DrawUtils.createTextPaint(getContext(), R.style.BirthdayFlagText);
                    flagText = new TextLayoutHolder(text, textPaint);

                }
                flagText.setText(text);
                flagText.draw(canvas, b);
            }
        }
        
        // The underline is lineHeight tall along the bottom edge, with the position, width and
        // color computed by updateIndicator.
        b.set(indicatorX, h - lineHeight, indicatorX + indicatorWidth, h);
        linePaint.setColor(indicatorColor);
        canvas.drawRect(b, linePaint);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        showPosition(selectedIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event); 
    }

    /**
     * suppressTap is set by any scroll, so the tap that ends a drag does not also select a label.
     */
    private final class GestureListener extends GestureController.GestureCallback {
        private boolean suppressTap;
        private boolean dragging;

        @Override
        public final boolean onTapUp(MotionEvent e) {
            if (suppressTap) {
                suppressTap = false;
            } else if (animator != null && animator.isRunning()) {
                return true;
            } else {
                final int touchX = touchPoint.x + getScrollX();
                int index = -1;
                for (int i = 0; i < items.size(); ++i) {
                    final PageItem item = items.get(i);
                    if (touchX >= item.x && touchX < item.x + item.width) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    animateToPosition(index);
                }
            }
            return true;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            dragging = true;
            touchPoint.set((int) e.getX(), (int) e.getY());
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {

            final int startY = getScrollY();
            final int startX = getScrollX();
            final int scrollRange = (totalWidth - getWidth()) * 2;
            final int r = scrollRange;
            scroller.fling(startX, startY, (int) -velocityX, 0, -r, r, startY, startY);
            invalidate();

            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {

            suppressTap = true;
            if (dragging) {
                int x = getScrollX();

                // 防止滑出界面
                x += (int) distanceX;
                final int minX = 0;
                final int maxX = Math.max(minX, totalWidth - getWidth());
                if (x <= minX) {
                    x = minX;
                } else if (x >= maxX) {
                    x = maxX;
                }

                if (x != getScrollX()) {
                    scrollTo(x, getScrollY());
                }

                return true;
            }
            return false;
        }
    }

    /**
     * Cached layout for one calendar label, filled by showPosition and read by updateIndicator,
     * onDraw and the tap hit test.
     */
    private final class PageItem {
        // 文字
        String text;
        // 文字布局器
        BoringLayout layout;
        // 文字+间距的宽度
        int width;
        // 文字坐标x
        int x;
        // 指示线颜色
        int color;
        // 文字宽高
        BoringLayout.Metrics metrics = new BoringLayout.Metrics();
        
        /**
         * Badge number shown on the label; 0 shows no badge.
         */
        int flagCount;
    }

    public interface OnCalendarSelectedListener {
        void onCalendarSelected(ZCalendar calendar);
    }
}
