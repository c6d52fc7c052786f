/*
 * Shows a scrollable month grid: a weekday header above a container of week rows that are reused
 * as a ring, (2r+1)*6 rows for monthRadius r. The months array holds the current month in its
 * middle with r neighbours on each side, and each month owns six consecutive ring rows from its
 * startRow. rowOffset is the current month's startRow, and ScrollContainer.onLayout places the
 * rows relative to it. A vertical drag scrolls the container, and a fling or release snaps it to a
 * month; when that scroll ends, shiftMonths rotates the months, rebinds the rows that moved in and
 * notifies the listeners. setConfig must run before the first layout, and showMonthOf must run
 * before months are read.
 */
package com.torvonix.android.calendartable.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.torvonix.android.calendartable.model.DateRangeListener;
import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.model.DayNode;
import com.torvonix.android.calendartable.util.CalendarUtil;
import com.torvonix.android.calendartable.util.CalendarUtils;
import com.torvonix.android.calendartable.util.GestureController;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.viewlet.ViewletGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends ViewGroup {

    /**
     * Set by setConfig; the layout code reads it directly, so setConfig has to come before the
     * first layout.
     */
    private CalendarConfig config;
    private DateRangeListener rangeListener;

    private GestureController gestureController;
    private GestureHandler gestureHandler;

    /**
     * Column edges in content pixels, daysPerWeek + 1 entries computed in onLayout and shared by
     * reference with the header and every week view; column i spans bounds[i] to bounds[i + 1].
     */
    private int[] columnBounds;

    /**
     * Holds 2 * monthRadius + 1 months; the middle slot is the current month, read through
     * getMonth with offsets from -monthRadius to monthRadius.
     */
    private MonthInfo[] months;
    /**
     * Ring index of the week view that ScrollContainer.onLayout puts at the top; kept equal to the
     * current month's startRow.
     */
    private int rowOffset;

    private WeekView2 headerView;
    /**
     * The ring of week rows; positions into it are taken modulo its size through wrapIndex.
     */
    private ArrayList<WeekView2> weekViews = new ArrayList<WeekView2>();
    private ScrollContainer scrollContainer;

    private CalendarListener listener;

    private int touchSlop;

    /**
     * True from a month shift until the container's next layout; snaps are ignored in between, so
     * a second shift can't start before the rows are repositioned.
     */
    private boolean snapping;

    /**
     * Month sequence numbers (year * 12 + month) that scrolling may not pass, set from minYear and
     * maxYear in setConfig.
     */
    private int minMonthIndex, maxMonthIndex;

    /**
     * Builds the grid data for a 0-based month: the first date shown, the last of the 42 cells,
     * and how many of the six rows hold days of the month.
     */
    private MonthInfo createMonth(int year, int month) {
        MonthInfo info = new MonthInfo();
        info.year = year;
        info.month = month;
        info.sequence = year * 12 + month;

        Calendar calendar = CalendarUtil.getCalendar(year, month);
        // Column of the calendar's date counted from config.firstDayOfWeek, wrapped into 0..6; for
        // example, a Wednesday (4) with Sunday (1) first is column 3.
        int firstDayOfWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK) - config.firstDayOfWeek;
        if (firstDayOfWeek < 0) {
            firstDayOfWeek += config.daysPerWeek;
        }
        // Month day of the first cell in that date's row; for the 1st in column 3 this is -2.
        int firstDayOfMonth = calendar.get(java.util.Calendar.DAY_OF_MONTH) - firstDayOfWeek;
        int daysInMonth = CalendarUtil.getDaysInMonth(calendar.get(java.util.Calendar.YEAR),
                calendar.get(Calendar.MONTH));
        // Steps back whole weeks until the grid's first cell is on or before the 1st, so the 1st
        // falls in the first row.
        while (firstDayOfMonth > 1) {
            firstDayOfMonth -= config.daysPerWeek;
        }
        // Zero or negative shift that moves the calendar back to the grid's first cell (-3 in the
        // example).
        int delta = firstDayOfMonth - calendar.get(java.util.Calendar.DAY_OF_MONTH);
        calendar.add(java.util.Calendar.DAY_OF_YEAR, delta);
        info.startDate = SimpleDate.fromCalendar(calendar);

        int weekCount = 0;
        // Counts rows until the day number passes the month's end: starting from -2 in a 31-day
        // month, the row starts -2, 5, 12, 19 and 26 give 5.
        while (firstDayOfMonth <= daysInMonth) {
            firstDayOfMonth += config.daysPerWeek;
            ++weekCount;
        }
        info.weekCount = weekCount;

        // Moves to the last cell of the fixed six-row grid, 41 days after the first.
        calendar.add(java.util.Calendar.DAY_OF_YEAR, 6 * config.daysPerWeek - 1);
        info.endDate = SimpleDate.fromCalendar(calendar);

        // Every month takes six rows whatever its weekCount is, so month start rows in shiftMonths
        // and showMonthOf lie six rows apart.
        info.rowCount = 6;

        return info;
    }

    /**
     * Moves a date by delta months, carrying whole years: month 11 plus 2 becomes month 1 of the
     * next year. The day is kept as it is, and both callers pass day 1.
     */
    private static void shiftMonth(SimpleDate date, int delta) {
        int year = 0;
        int month = date.getMonth() + delta;
        while (month < 0) {
            --year;
            month += 12;
        }
        while (month >= 12) {
            ++year;
            month -= 12;
        }
        date.set(date.getYear() + year, month, date.getDay());
    }

    /**
     * Rebinds the cell that shows date in its own month's grid and, when force is set, reports the
     * change to the listener with select and notify. Nothing happens for a null date or for a date
     * the range listener has no node for.
     */
    private void updateDate(SimpleDate date, boolean select, boolean force, boolean notify) {
        if (date == null) {
            return;
        }
        DayNode node = rangeListener.getNode(date);
        if (node == null) {
            return;
        }
        DayInfo day = node.getDay();
        //若date对应的cell没有显示，则view为null
        DayCell cell = null;
        LOOP:
        for (MonthInfo month : months) {
            // Only the month whose own year and month match is searched, so the same date shown
            // among a neighbour's leading or trailing cells is left as it is.
            if (date.getYear() != month.year || date.getMonth() != month.month) {
                continue;
            }
            //弥补不显示当月的前一个月的天数offset
            int offset = 0;
            // When the grid starts in the previous month, offset counts those leading cells: a
            // 30-day previous month shown from the 28th gives 3.
            if (month.startDate.getMonth() != date.getMonth()) {
                //min>1,表面当月的第一天不是1号，也就是说显示了前一个month的一部分
                int min = month.startDate.getDay();
                //得到month对应的天数
                int max = CalendarUtil.getDaysInMonth(month.startDate.getYear(), month.startDate.getMonth());
                //max-min+1为显示的前一月的天数，需要加到当月天数前面
                offset += max - min + 1;
            }
            //得到当月的第几天
            int day2 = date.getDay() - 1;
            //offset为加上月之前的天数，所以前一月的天数和偏移天数的和-1才是当前的数组位置
            int index = offset + day2;
            // With seven days per week, index 10 is row 1, column 3 of the month's grid.
            int weekOffset = index / config.daysPerWeek;//数组位置
            int offsetForRow = index % config.daysPerWeek;
            int row = month.startRow + weekOffset;
            cell = getWeekView(row).getCell(offsetForRow);
            break LOOP;
        }

        if (cell != null) {
            //判断当前cell记录的日期与要求刷新的日期是否相同，若相同则执行更新操作
            if (cell.getDay().date.equals(day.date)) {
                cell.bind(getContext(), day);
                cell.getHostView().invalidate();
            }
        }

        if (force && listener != null) {
            listener.onDateChanged(date, select, notify);
        }
    }

    /**
     * Binds the 42 cells of a month's six ring rows in order, walking the range listener's day
     * nodes from the month's startDate; the node chain has to reach 42 days.
     */
    private void layoutMonth(MonthInfo month) {
        DayNode node = rangeListener.getNode(month.startDate);
        // set the month for each day cell
        DayInfo day;
        int lastRow = month.startRow + month.rowCount;
        for (int row = month.startRow; row < lastRow; ++row) {
            WeekView2 weekView = getWeekView(row);
            for (int j = 0; j < config.daysPerWeek; ++j) {
                DayCell cell = weekView.getCell(j);
                cell.setMonth(month);
                cell.setDay(node.getDay());
                day = node.getDay();
                cell.bind(getContext(), day);
                node = node.next();
            }
        }
    }

    /**
     * Makes the month delta positions away the current one, after the container has scrolled to
     * it. Only the sign of delta picks the direction: one end month is dropped with its selection
     * cleared, and a new month is built at the other end in the rows the dropped month used. The
     * layout request at the end then puts the rows back in place with scroll 0.
     */
    private void shiftMonths(int delta) {
        if (delta == 0) {
            return;
        }

        if (delta != 0) {
            int sign;
            if (delta > 0) {
                sign = 1;
                // The month leaving at the front loses its selection mark before its rows are
                // reused.
                clearDate(months[0].selectedDate);
            } else {
                sign = -1;
                clearDate(months[months.length - 1].selectedDate);
            }

            // shift the MonthInfo array
            CalendarUtils.shiftArray(months, -sign);

            // update the month info
            final int monthCount = months.length;
            SimpleDate date = null;
            int startRow;
            if (sign > 0) {
                // After the array shift, the slot before the last holds the former last month, and
                // the new month follows it six rows further on. With 18 rows and months at 12, 0
                // and 6, the new month gets row 12, the rows of the dropped month.
                MonthInfo lastMonth = months[monthCount - sign - 1];
                date = new SimpleDate(lastMonth.year, lastMonth.month, 1);
                startRow = lastMonth.startRow + lastMonth.rowCount;
                for (int i = monthCount - sign; i < monthCount; ++i) {
                    shiftMonth(date, sign);
                    months[i] = createMonth(date.getYear(), date.getMonth());
                    months[i].startRow = wrapIndex(startRow);
                    startRow += months[i].rowCount;
                }
            } else {
                // Moving back, the new first month comes one month before months[1] and six rows
                // before it.
                MonthInfo firstMonth = months[1];
                date = new SimpleDate(firstMonth.year, firstMonth.month, 1);
                startRow = firstMonth.startRow;
                for (int i = -sign - 1; i >= 0; --i) {
                    shiftMonth(date, sign);
                    months[i] = createMonth(date.getYear(), date.getMonth());
                    startRow -= months[i].rowCount;
                    months[i].startRow = wrapIndex(startRow);
                }
            }
        }
        // update the range info for the current month
        MonthInfo first = getMonth(0);
        rangeListener.onRangeChanged(first.startDate, first.endDate);

        // refresh the current grid
        rowOffset = getMonth(0).startRow;

        final int monthCount = months.length;
        // Binds only the month that was just built; the other months keep their bound cells.
        if (delta > 0) {
            for (int i = monthCount - delta; i < monthCount; ++i) {
                layoutMonth(months[i]);
            }
        } else {
            for (int i = -delta - 1; i >= 0; --i) {
                layoutMonth(months[i]);
            }
        }

        if (CalendarUtils.isHardwareAccelerated(scrollContainer)) {
            for (int i = 0; i < scrollContainer.getChildCount(); ++i) {
                scrollContainer.getChildAt(i).invalidate();
            }
        } else {
            scrollContainer.invalidate();
        }

        // The request travels up to the container, whose onLayout repositions the rows for the new
        // rowOffset, resets the scroll to 0 and clears snapping.
        scrollContainer.getChildAt(0).requestLayout();
        snapping = true;

        if (listener != null) {
            // Mode 1 marks a change made by scrolling; showMonthOf sends 0.
            listener.onMonthChanged(getMonth(0), 1);
        }

        if (config.autoSelect) {
            // Carries the selected day over to the new current month and reports it.
            updateDaysForDate(getMonth(0).selectedDate, false);
        }
    }

    /**
     * Selects the day of selectedDate in every loaded month, so each neighbour has the same day
     * number ready. Returns false and changes nothing when selectedDate is outside the current
     * month. Old and new cells are rebound, but only the current month's changes are forced
     * through to the listener, with fromUser as their last argument.
     */
    private boolean updateDaysForDate(SimpleDate selectedDate, boolean fromUser) {
        MonthInfo currentMonth = getMonth(0);
        if (selectedDate.getYear() != currentMonth.year
                || selectedDate.getMonth() != currentMonth.month) {
            return false;
        }

        int day = selectedDate.getDay();
        for (MonthInfo month : months) {
            SimpleDate oldDate = month.selectedDate;
            // a little trick for selecting the last day of the month
            int dayToUse = CalendarUtil.clampDay(month.year, month.month, day);
            SimpleDate displayDate = new SimpleDate(month.year, month.month,
                    dayToUse);
            // Months whose selection already matches are skipped, so repeated calls don't report
            // the change again.
            if (!displayDate.equals(oldDate)) {
                month.selectedDate = displayDate;
                boolean currentMonth2 = (currentMonth == month);
                updateDate(oldDate, false, currentMonth2, fromUser);
                updateDate(displayDate, true, currentMonth2, fromUser);
            }
        }

        return true;
    }

    private void clearDate(SimpleDate date) {
        updateDate(date, false, false, false);
    }

    /**
     * Maps any row number into 0..count-1, negatives included: with 18 rows, -6 gives 12 and 20
     * gives 2. The ring must not be empty, because % by zero throws.
     */
    private int wrapIndex(int index) {
        int count = weekViews.size();
        index %= count;
        if (index < 0) {
            index += count;
        }
        return index;
    }

    /**
     * Turns gesture callbacks into scrolling, snapping and taps. The flags last for one gesture
     * from onDown: horizontal is set once a drag is mostly vertical and is being followed, flung
     * stops any further handling, and handled records that a scroll or fling happened, so the
     * release is not taken as a tap.
     */
    private final class GestureHandler extends GestureController.GestureCallback {

        private int downX, downY;
        private boolean horizontal = false;
        private boolean flung = false;
        private boolean handled = false;

        private void resetGesture() {
            horizontal = false;
            flung = false;
            handled = false;
        }

        /**
         * A positive dy (downward movement) leads to the previous month and anything else to the
         * next; returns false when that month's sequence lies outside
         * minMonthIndex..maxMonthIndex.
         */
        private boolean canSwitchMonth(int dy) {
            if (dy > 0) {
                // check first month
                MonthInfo first = getMonth(-1);
                if (first.sequence < minMonthIndex) {
                    return false;
                }
            } else {
                // check last month
                MonthInfo last = getMonth(1);
                if (last.sequence > maxMonthIndex) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            resetGesture();
            downX = (int) e.getX();
            downY = (int) e.getY();
            return true;
        }

        @Override
        public final boolean onTapUp(MotionEvent e) {
            // check if the gesture was generated by scrolling days
            if (horizontal) {
                scrollContainer.snapToNearest();
                resetGesture();
                return true;
            } else if (!handled && listener != null) {
                final int x = (int) e.getX();
                final int y = (int) e.getY();
                int xdist = Math.abs(x - downX);
                int ydist = Math.abs(y - downY);
                // Movement below the touch slop on both axes counts as a click.
                if (xdist < touchSlop && ydist < touchSlop) {
                    // treat this event as a click event

                    // get the row offset
                    int row = y < config.headerHeight ? -1
                            : (y - config.headerHeight) / config.rowHeight;
                    // get the column offset
                    int column = -1;
                    // The first bound at or to the right of x closes the column: with bounds 0,
                    // 101, 201, an x of 150 stops at i 2, which is column 1. An x of 0 or one past
                    // the last bound leaves -1.
                    for (int i = 0; i < columnBounds.length; ++i) {
                        if (x <= columnBounds[i]) {
                            column = i - 1;
                            break;
                        }
                    }
                    if (row >= 0 && column >= 0) {
                        MonthInfo currentMonth = getMonth(0);
                        row = currentMonth.startRow + row;
                        WeekView2 weekView = getWeekView(row);
                        DayCell cell = weekView.getCell(column);
                        SimpleDate date = cell.getDay().date;
                        // only handle clicks for current month
                        if (date.getMonth() == currentMonth.month) {
                            if (config.autoSelect) {
                                updateDaysForDate(date, true);
                            }
                            resetGesture();
                            return true;
                        }
                    }
                }
            }
            resetGesture();
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent,
                float distanceX, float distanceY) {
            handled = true;
            if (flung) {
                return false;
            }

            // Total vertical movement since the finger went down, not this step's distance.
            final int dy = (int) (currentEvent.getY() - downEvent.getY());
            final boolean limitHit = !canSwitchMonth(dy);
            // While a drag is followed, dragging toward a month past the limits puts the scroll
            // back to 0 and holds it there.
            if (horizontal) {
                if (limitHit) {
                    scrollContainer.scrollTo(0, 0);
                    return true;
                }
            } else {
                final int dx = (int) (currentEvent.getX() - downEvent.getX());
                // The first scroll decides the gesture: a mostly vertical drag within the limits
                // starts following, and anything else sets flung, which drops the rest of the
                // gesture.
                if (!limitHit && Math.abs(dy) >= Math.abs(dx)) {
                    horizontal = true;
                } else {
                    flung = true;
                    return false;
                }
            }

            // Once the drag reaches the container's height of six rows, it snaps and stops
            // following.
            if (Math.abs(dy) < scrollContainer.getHeight()) {
                scrollContainer.scrollBy(0, (int) distanceY);
                return true;
            } else {
                scrollContainer.snapToNearest();
                flung = true;
                return true;
            }
        }

        //飞着，手指一压即成，则执行此方法.日历滚动的关键方法
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            handled = true;
            if (flung) {
                return false;
            }
            // Only a mostly vertical fling within the limits moves a month; a downward fling
            // (positive vy) goes to the previous month.
            if (Math.abs(vy) > Math.abs(vx) && canSwitchMonth((int) vy)) {
                if (horizontal) {
                    // Cleared so that the release after this fling does not also call
                    // snapToNearest.
                    horizontal = false;
                }
                flung = true;
                // shift the view frame
                scrollContainer.snapToMonth(vy > 0 ? -1 : 1);
                return true;
            }
            // Other flings are still consumed.
            return true;
        }
    }

    private final class ScrollContainer extends ViewGroup {

        public ScrollContainer(Context context) {
            super(context);
        }

        /**
         * Created in setConfig; null until then.
         */
        private Scroller scroller;

        /**
         * Month shift to run once the current animation ends; computeScroll or prepareForSnapshot
         * consumes it.
         */
        private int pendingMonthOffset = 0;

        /**
         * Runs on every draw. pendingMonthOffset is reset when the shift is posted so it applies
         * once. The shift runs after this draw: it tells the listeners, which reload their views
         * (the month page's note list), and a list whose data changes in the middle of a draw is
         * drawn with rows its adapter no longer holds.
         */
        @Override
        public final void computeScroll() {
            // While the animation runs, each frame moves the scroll along it and asks for another
            // frame.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                scrollTo(getScrollX(), y);
                postInvalidate();
            } else if (pendingMonthOffset != 0) {
                final int delta = pendingMonthOffset;
                post(new Runnable() {
                    @Override
                    public void run() {
                        shiftMonths(delta);
                    }
                });
                pendingMonthOffset = 0;
            }
        }

        /**
         * Places each ring row by its distance from rowOffset: the first (monthRadius + 1) * 6
         * rows go downward from 0 and the rest go above it. With radius 1, 18 rows and a row
         * height of 70, rows 0..11 after rowOffset sit at 0..770 and rows 12..17 at -420..-70, so
         * the previous month lies just above the current one.
         */
        @Override
        public final void onLayout(boolean changed, int l, int t, int r, int b) {
            final int count = weekViews.size();
            final int rowThreshold = (config.monthRadius + 1) * 6;
            final int hh = config.rowHeight;
            for (int i = 0; i < count; ++i) {
                WeekView2 weekView = weekViews.get(i);
                weekView.setColumnBounds(columnBounds);
                int row = i - rowOffset;
                if (row < 0) {
                    row += count;
                }
                int yOffset;
                if (row >= rowThreshold) {
                    yOffset = (row - count)
                    * hh;
                } else {
                    yOffset = row * hh;
                }
                weekView.layout(0, yOffset, r, yOffset + hh);
            }
            // Returns to scroll 0 because the rows were placed for the current month; together
            // with clearing snapping, this completes a shift.
            scrollTo(getScrollX(), 0);
            snapping = false;
        }

        /**
         * Picks the previous, current or next month by comparing scrollY with the midpoints
         * between their tops. With tops at -420, 0 and 420, a scrollY below -210 picks -1, below
         * 210 picks 0, and anything else picks 1. Does nothing while an animation runs or a shift
         * waits for layout.
         */
        public final void snapToNearest() {
            if (!scroller.isFinished() || snapping) {
                return;
            }

            final int scrollY = getScrollY();
            int firstHeight = getWeekView(getMonth(0).startRow).getTop();
            int lastHeight = getWeekView(getMonth(-1).startRow).getTop();
            int nextHeight = getWeekView(getMonth(1).startRow).getTop();
            int month = 0;
            if (scrollY < (lastHeight + firstHeight) / 2) {
                month = -1;
            } else if (scrollY < (firstHeight + nextHeight) / 2) {
                month = 0;
            } else {
                month = 1;
            }
            snapToMonth(month);
        }

        //根据月数偏移(month)，在指定范围内滚动一段距离。
        public final void snapToMonth(int month) {
            if (!scroller.isFinished() || snapping) {
                return;
            }
            final int scrollY = getScrollY();
            final int dstScrollY = getWeekView(getMonth(month).startRow).getTop();
            // Already in place, so the shift runs at once.
            if (scrollY == dstScrollY) {
                // no scrolling is needed, set month and regenerate grid
                shiftMonths(month);
            } else {
                // smooth scroll to the new month position
                int scrollX = getScrollX();
                int delta = dstScrollY - scrollY;
                // Stored so computeScroll shifts when the animation ends; 0 means no shift.
                pendingMonthOffset = month;
                // Duration is 1.5 ms per pixel, so 420 px takes 630 ms.
                scroller.startScroll(scrollX, scrollY, 0, delta, (int) (Math.abs(delta) * 1.5));
                scrollContainer.invalidate();
            }
        }

    }

    public CalendarView(Context context) {
        super(context);
        initViews();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Creates the empty children only; cells and months come later from setConfig and showMonthOf.
     */
    private void initViews() {
        gestureHandler = new GestureHandler();
        gestureController = new GestureController(getContext(), gestureHandler);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        headerView = new WeekView2(getContext());
        addView(headerView);

        scrollContainer = new ScrollContainer(getContext());
        addView(scrollContainer);
    }

    /**
     * Replaces the header cells with daysPerWeek new instances of headerCellClass made by
     * reflection, which needs an accessible no-argument constructor; failures are rethrown
     * unchecked.
     */
    private void createHeaderCells() {
        ViewletGroup headerViewlet = (ViewletGroup) headerView.getContent();
        headerViewlet.removeAllChildren();

        Class<? extends WeekdayHeaderCell> clazz = config.headerCellClass;
        try {
            for (int i = 0; i < config.daysPerWeek; ++i) {
                headerViewlet.addChild(clazz.newInstance());
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        bindHeaderCells();
    }

    private void bindHeaderCells() {
        int field = config.firstDayOfWeek;
        ViewletGroup headerViewlet = (ViewletGroup) headerView.getContent();
        for (int i = 0; i < config.daysPerWeek; ++i) {
            WeekdayHeaderCell cell = (WeekdayHeaderCell) headerViewlet.getChild(i);
            cell.bindWeekday(getContext(), field);
            // Weekday constants wrap from Saturday to Sunday: starting at Monday (2) gives 2
            // through 7, then 1.
            field = field == Calendar.SATURDAY ? Calendar.SUNDAY : field + 1;
        }
    }

    private void createDayCells() {
        // Week views are (2r+1)*6, for example 18 for radius 1. They are rebuilt only when that
        // count changes; other calls only replace their cells.
        int weekViewCount = (config.monthRadius * 2 + 1) * 6;
        if (weekViews.size() != weekViewCount) {
            scrollContainer.removeAllViews();
            weekViews.clear();
            // A new ring starts with the current month at row 0.
            rowOffset = 0;
            for (int i = 0; i < weekViewCount; ++i) {
                WeekView2 weekView = new WeekView2(getContext());
                weekViews.add(weekView);
                scrollContainer.addView(weekView);
            }
        }

        Class<? extends DayCell> clazz = config.dayCellClass;

        // The fresh cells carry no day until layoutMonth binds them.
        for (WeekView2 weekView : weekViews) {
            ViewletGroup weekViewlet = (ViewletGroup) weekView.getContent();
            weekViewlet.removeAllChildren();

            try {
                for (int i = 0; i < config.daysPerWeek; ++i) {
                    //通过反射生成DayCell
                    weekViewlet.addChild(clazz.newInstance());
                }
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Rebinds every cell to the day it already holds, for when day data changed but the dates did
     * not; cells that were never bound are skipped.
     */
    public final void refreshViews() {
        for (WeekView2 view : weekViews) {
            final int n = view.getCellCount();
            for (int i = 0; i < n; ++i) {
                DayCell cell = (DayCell) view.getCell(i);
                if (cell.getDay() != null) {
                    cell.bind(getContext(), cell.getDay());
                }
            }
        }
        invalidateAll();
    }

    /**
     * Needs months already shown; rebuilds the grid around the selected date, or around the
     * current month's 1st when nothing is selected, so the rows match the new first weekday.
     */
    public final void setFirstDayOfWeek(int firstDayOfWeek) {
        config.firstDayOfWeek = firstDayOfWeek;
        bindHeaderCells();
        SimpleDate date = this.getMonth(0).selectedDate;
        if (date == null) {
            MonthInfo month = getMonth(0);
            date = new SimpleDate(month.year, month.month, 1);
        }
        showMonthOf(date);
    }

    /**
     * A date in another month, or no month shown yet, rebuilds the grid around that date; a date
     * in the current month only moves the selection.
     */
    public final void selectDate(SimpleDate date) {
        if (date == null) {
            return;
        }
        MonthInfo month = getMonth(0);
        if (month == null || date.getYear() != month.year || date.getMonth() != month.month) {
            showMonthOf(date);
        } else if (config.autoSelect) {
            updateDaysForDate(date, false);
        }
    }

    public final void setListener(CalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Applies a configuration and rebuilds only what changed: header cells for a new header class,
     * week rows for a new cell class or radius, the months array for a new radius, and the
     * scroller for a new interpolator. A null dayCellClass throws before the configuration is
     * stored. After a radius change, the months array holds nulls until showMonthOf runs.
     */
    public final void setConfig(CalendarConfig config, DateRangeListener rangeListener) {
        this.rangeListener = rangeListener;

        if (config.dayCellClass == null) {
            throw new IllegalArgumentException();
        }

        CalendarConfig oldConfig = this.config;
        this.config = config;

        if (oldConfig == null) {
            // Sized once from the first config; daysPerWeek is fixed at 7.
            columnBounds = new int[config.daysPerWeek + 1];
        }

        if (oldConfig == null || oldConfig.headerCellClass != config.headerCellClass) {
            createHeaderCells();
        }

        if (oldConfig == null || oldConfig.dayCellClass != config.dayCellClass
                || oldConfig.monthRadius != config.monthRadius) {
            createDayCells();
        }

        if (oldConfig == null || oldConfig.monthRadius != config.monthRadius) {
            months = new MonthInfo[1 + config.monthRadius * 2];
        }

        if (oldConfig == null || oldConfig.scrollInterpolator != config.scrollInterpolator) {
            scrollContainer.scroller = new Scroller(getContext(), config.scrollInterpolator);
        }

        // December of maxYear: 2035 gives 24431, and January of minYear 1902 gives 22824.
        maxMonthIndex = config.maxYear * 12 + 12 - 1;
        minMonthIndex = config.minYear * 12;
    }

    public final CalendarConfig getConfig() {
        return config;
    }

    /**
     * Wraps any row number into the ring, including startRow plus an offset past the end.
     */
    public final WeekView2 getWeekView(int i) {
        return weekViews.get(wrapIndex(i));
    }

    /**
     * Rebuilds every month around the date's month while keeping the current ring position: the
     * center month takes rowOffset, and each neighbour sits six rows further out, wrapped. With
     * radius 1, 18 rows and rowOffset 0, the months get rows 12, 0 and 6. Old selections are
     * cleared before their slots are replaced, the listener hears mode 0, and with autoSelect the
     * date is selected.
     */
    public final void showMonthOf(SimpleDate date) {
        final int offset = config.monthRadius;
        SimpleDate monthTemp = new SimpleDate(date.getYear(), date.getMonth(), 1);

        shiftMonth(monthTemp, -offset);

        for (int i = 0; i < months.length; ++i) {
            if (months[i] != null) {
                clearDate(months[i].selectedDate);
            }
            months[i] = createMonth(monthTemp.getYear(), monthTemp.getMonth());
            shiftMonth(monthTemp, 1);
        }

        MonthInfo center = months[offset];
        rangeListener.onRangeChanged(center.startDate, center.endDate);
        center.startRow = rowOffset;
        layoutMonth(center);

        int startRow0 = rowOffset;
        int startRow1 = rowOffset;
        for (int i = 1; i <= offset; ++i) {
            startRow0 -= months[offset - i].rowCount;
            months[offset - i].startRow = wrapIndex(startRow0);
            layoutMonth(months[offset - i]);

            startRow1 += months[offset + i].rowCount;
            months[offset + i].startRow = wrapIndex(startRow1);
            layoutMonth(months[offset + i]);
        }

        invalidateAll();
        requestLayout();

        if (listener != null) {
            listener.onMonthChanged(getMonth(0), 0);
        }

        if (config.autoSelect) {
            updateDaysForDate(date, false);
        }
    }

    /**
     * i is relative to the center slot and is valid from -monthRadius to monthRadius.
     */
    public final MonthInfo getMonth(int i) {
        return months[months.length / 2 + i];
    }

    /**
     * Brings a running month scroll to its end at once, so that a snapshot of the view shows the
     * month it settles on.
     */
    public final void prepareForSnapshot() {
        Scroller scroller = scrollContainer.scroller;
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
            scrollContainer.scrollTo(scrollContainer.getScrollX(), scroller.getFinalY());
        }
        // Runs the pending shift now; resetting the offset stops computeScroll from posting it
        // again. If computeScroll has already posted the shift, the offset is 0 here and
        // shiftMonths returns at once.
        shiftMonths(scrollContainer.pendingMonthOffset);
        scrollContainer.pendingMonthOffset = 0;
    }

    public final void invalidateAll() {
        invalidate();
        headerView.invalidate();
        for (WeekView2 weekView : weekViews) {
            weekView.invalidate();
        }
    }

    public final List<WeekView2> getWeekViews() {
        return weekViews;
    }

    public final WeekView2 getHeaderView() {
        return headerView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height fits only the current month's weekCount rows below the header, for example 30
        // + 5 * 70 = 380 plus padding, even though the container is six rows tall.
        int h = getPaddingTop() + getPaddingBottom();
        if (config != null && months != null) {
            final MonthInfo current = getMonth(0);
            int hh = config.headerHeight;
            int rh = config.rowHeight;
            h += hh + current.weekCount * rh;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int scrollWidth = r - l - paddingLeft - paddingRight;
        final int hh = config.headerHeight;

        int[] bounds = columnBounds;
        final int days = bounds.length - 1;

        // Splits the width evenly and gives the remainder to the first and last columns: 703 px
        // gives 100 per column with 3 left over, so the bounds are 0, 101, 201, ... 601, 703, the
        // first column is 101 wide and the last is 102.
        int colWidth = scrollWidth / days;
        int colExtra = scrollWidth % days;
        int colPadding = colExtra / 2;

        bounds[0] = 0;
        bounds[1] = bounds[0] + colPadding + colWidth;
        for (int i = 2; i < bounds.length; ++i) {
            bounds[i] = bounds[i - 1] + colWidth;
        }
        bounds[days] = bounds[days - 1] + colWidth + colExtra - colPadding;

        //日历header部分（星期一、二..）layout尺寸
        headerView.setColumnBounds(columnBounds);
        headerView.layout(paddingLeft, paddingTop, r - paddingRight, paddingTop + hh);

        // The container is always six rows tall, one full month grid.
        int scrollHeight = config.rowHeight * 6;
        scrollContainer.measure(MeasureSpec.makeMeasureSpec(scrollWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(scrollHeight, MeasureSpec.EXACTLY));
        //日历内容部分layout尺寸
        scrollContainer.layout(paddingLeft, paddingTop + hh, r - paddingRight, paddingTop + hh
                + scrollHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return gestureController.onTouchEvent(e);
    }

    /**
     * Settings read by CalendarView. setConfig decides what to rebuild by comparing the classes,
     * radius and interpolator with those of the previous config, so changing fields on the config
     * already set rebuilds nothing.
     */
    public static final class CalendarConfig {

        public final int daysPerWeek = 7;
        /**
         * A java.util.Calendar weekday constant; 1 is Sunday.
         */
        public int firstDayOfWeek = 1;

        public Class<? extends DayCell> dayCellClass;
        public Class<? extends WeekdayHeaderCell> headerCellClass;

        public int headerHeight = 30;
        public int rowHeight = 70;

        /**
         * Months loaded on each side of the current one; the ring holds (2r+1)*6 rows.
         */
        public int monthRadius = 1;

        public boolean autoSelect = true;

        /**
         * Scrolling stops at January of minYear and December of maxYear; showMonthOf does not
         * check these limits.
         */
        public int minYear = 1902;
        public int maxYear = 2035;

        public Interpolator scrollInterpolator;

    }

    /**
     * month is 0-based like Calendar.MONTH. startDate and endDate are the first and 42nd cells,
     * which can fall in the neighbouring months.
     */
    public static final class MonthInfo {
        public int year, month;
        public SimpleDate startDate, endDate;
        public SimpleDate selectedDate;
        /**
         * Always 6; weekCount is the number of rows that hold days of the month and sets the
         * measured height.
         */
        public int rowCount;
        public int weekCount;

        /**
         * Ring index of the month's first row.
         */
        int startRow;

        /**
         * year * 12 + month, compared with the scroll limits.
         */
        int sequence;
    }

    /**
     * mode is 0 after showMonthOf and 1 after a scroll shift; onDateChanged gets the select flag
     * and, as its last argument, whether the change came from a tap.
     */
    public static interface CalendarListener {
        void onMonthChanged(MonthInfo month, int mode);
        void onDateChanged(SimpleDate date, boolean selected, boolean current);
    }

}
