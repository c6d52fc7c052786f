/*
 * Builds a three-wheel Gregorian date picker whose year, month and day wheels map to Calendar
 * fields, with a label for the weekday. The constructors pick the starting date (now, or the given
 * year, month and day) and the weekday name array. initView then builds adapters, styles the
 * wheels, attaches listeners and selects the starting items. setDate clamps a date to
 * minYear..maxYear, rebuilds the day adapter when the month length changes and moves the wheels;
 * the getters read them back. Year items pass through toWheelIndex and fromWheelIndex, month items
 * are Calendar.MONTH values from 0, and day items are the day minus 1.
 */
package com.torvonix.wheelctrl;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvonix.wheel.OnWheelChangedListener;
import com.torvonix.wheel.OnWheelScrollListener;
import com.torvonix.wheel.WheelView;

import java.util.Calendar;

/**
 * 日期控件，返回日期为LunarCalendar，有效field: Calendar.YEAR,
 * Calendar.MONTH, Calendar.DAY_OF_MONTH
 * 
 * @see setDate, getDate, setChangeListener, setScrollListener
 */
public class YYMMDD_Ctrl extends TimeCtrl
{
    public static String tag = com.torvonix.wheelctrl.YYMMDD_Ctrl.class
            .getSimpleName();

    WheelView yearWheel, monthWheel, dayWheel;
    com.torvonix.adapter.NumericWheelAdapter dayAdapter;
    /**
     * Length of the month the day adapter was built for; setDate compares against it to decide
     * whether to rebuild the adapter.
     */
    int daysInMonth;

    /**
     * Inclusive year range of the year wheel; the constructor taking minYear and maxYear sets them
     * before initView builds the year adapter.
     */
    int minYear = 1902;
    private int maxYear = 2035;

    /**
     * calendar holds the date the month length and weekday label are taken from, in both initView
     * and setDate.
     */
    Calendar calendar = Calendar.getInstance(),
            today = Calendar.getInstance(),selectedDate = null;
    /**
     * Starting date; month is zero-based as in Calendar.MONTH, since it goes straight to the month
     * wheel.
     */
    int year, month, day;
    String[] weekdayNames;
    TextView weekLabel;
    View container;

    Context context;

    public YYMMDD_Ctrl(Context context)
    {
        super(context);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        weekdayNames = mContext.getResources()
                .getStringArray(ResArray.weekdays);

        initView();
    }

    public YYMMDD_Ctrl(Context context, int minYear, int maxYear)
    {
        super(context);
        this.minYear = minYear;
        this.maxYear = maxYear;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        weekdayNames = mContext.getResources()
                .getStringArray(ResArray.weekdays);

        initView();
    }

    /**
     * month is zero-based because calendar.set and the month wheel both take it that way; this
     * constructor alone uses the alternateWeekdays name array.
     */
    public YYMMDD_Ctrl(Context context, int year, int month, int day)
    {
        super(context);
        this.year = year;
        this.month = month;
        this.day = day;
        calendar.set(year, month, day);

        weekdayNames = mContext.getResources().getStringArray(ResArray.alternateWeekdays);

        initView();
    }

    public YYMMDD_Ctrl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        weekdayNames = mContext.getResources()
                .getStringArray(ResArray.weekdays);

        initView();
    }

    // The month wheel's index is the month itself
    static int indexToMonth(int index)
    {
        return index;
    }

    // Shows or hides the two indicator views found in the wheel's parent
    static void setIndicatorsVisible(View view, boolean visible)
    {
        // Does nothing unless the view, its parent and both indicator views are all found; hiding
        // uses INVISIBLE, so the indicators keep their layout space.
        if (view != null)
        {
            View parent = (View) view.getParent();
            if (parent != null)
            {
                View top = parent.findViewById(ResId.indicatorTop);
                View bottom = parent.findViewById(ResId.indicatorBottom);
                if (top != null && bottom != null)
                {
                    int visibility;
                    if (visible)
                    {
                        visibility = View.VISIBLE;
                    }
                    else
                    {
                        visibility = View.INVISIBLE;
                    }
                    top.setVisibility(visibility);
                    bottom.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Resets the wheel's style, applies wheelStyle as primary and secondary, then sets the colors
     * from resources; initView calls it before each wheel's adapter is set.
     */
    private void styleWheel(WheelView wheel)
    {
        wheel.setBackgroundResource(android.R.color.transparent);
        wheel.resetStyle();
        wheel.setPrimaryStyle(wheelStyle);
        wheel.setSecondaryStyle(wheelStyle);
        wheel.applyStyle();
        Resources res = getContext().getResources();
        wheel.setColors(res.getColor(ResColor.wheelPrimary), res
                .getColor(ResColor.wheelSecondary));
    }

    // The day wheel's index starts at 0 for day 1
    static int indexToDay(int index)
    {
        return index + 1;
    }

    /**
     * Year to wheel item: 2024 with range 1902..2035 (span 134) gives 122. Years past maxYear
     * wrap, e.g. 2036 gives 0, so callers clamp first.
     */
    private int toWheelIndex(int y)
    {
        y -= minYear;
        y = y % (maxYear - minYear + 1);
        return y;
    }

    final int fromWheelIndex(int y)
    {
        // Wheel item to year, wrapping negatives by the span: 122 gives 2024, and -1 becomes 133,
        // which gives 2035.
        while (y < 0)
            y += (maxYear - minYear + 1);
        y += minYear;
        return y;
    }

    @Override
    protected final void initView()
    {
        LayoutInflater.from(mContext).inflate(
                ResLayout.dateCtrl, this);

        container = findViewById(ResId.dateContainer);

        yearWheel = (WheelView) findViewById(ResId.yearWheel);
        monthWheel = (WheelView) findViewById(ResId.monthWheel);
        dayWheel = (WheelView) findViewById(ResId.dayWheel);
        weekLabel = (TextView) findViewById(ResId.weekLabel);

        com.torvonix.adapter.NumericWheelAdapter yearAdapter = new com.torvonix.adapter.NumericWheelAdapter(mContext, minYear, maxYear);
        com.torvonix.adapter.StringWheelAdapter monthAdapter = new com.torvonix.adapter.StringWheelAdapter(mContext, mContext
                .getResources().getStringArray(ResArray.months));
        // Day count of the starting month, e.g. 29 for February 2024, kept in daysInMonth for
        // setDate's comparison.
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayAdapter = new com.torvonix.adapter.NumericWheelAdapter(mContext, 1, daysInMonth);

        yearAdapter.setItemResource(ResLayout.wheelItem);

        monthAdapter.setItemResource(ResLayout.wheelItem);

        dayAdapter.setItemResource(ResLayout.wheelItem);

        // Each wheel gets its own change listener, while one scroll listener is shared by all
        // three.
        YearChangedListener wheelChangeListener = new YearChangedListener(this);

        MonthChangedListener monthChangeListener = new MonthChangedListener(this);

        DayChangedListener dayChangeListener = new DayChangedListener(this);

        DateScrollListener scrollListener = new DateScrollListener(this);

        styleWheel(yearWheel);
        yearWheel.setAdapter(yearAdapter);
        yearWheel.addChangingListener(wheelChangeListener);
        yearWheel.addScrollingListener(scrollListener);
        // Clamped into minYear..maxYear before conversion so an out-of-range starting year does
        // not wrap around.
        yearWheel.setCurrentItem(toWheelIndex(Math.max(minYear, Math.min(maxYear, year))));
        yearWheel.refresh();

        styleWheel(monthWheel);
        monthWheel.setAdapter(monthAdapter);
        monthWheel.addChangingListener(monthChangeListener);
        monthWheel.addScrollingListener(scrollListener);
        monthWheel.setCurrentItem(month);
        monthWheel.refresh();

        styleWheel(dayWheel);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.addChangingListener(dayChangeListener);
        dayWheel.addScrollingListener(scrollListener);
        // Day 1 is item 0.
        dayWheel.setCurrentItem(day - 1);
        dayWheel.refresh();

        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (weekday + 5) % 7 puts Monday at index
        // 0 and Sunday at 6.
        weekLabel.setText(weekdayNames[(weekday + 5) % 7]);
    }

    public final void setDate(com.torvonix.common.screen.LunarCalendar date)
    {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DATE);

        // Out-of-range dates are clamped: above maxYear to 31 December of maxYear (month 11),
        // below minYear to 1 January of minYear (month 0).
        if (year > maxYear)
        {
            year = maxYear;
            month = 11;
            day = 31;
        }
        else if (year < minYear)
        {
            year = minYear;
            month = 0;
            day = 1;
        }

        // calendar then supplies both the new month length and the weekday.
        calendar.set(year, month, day);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day adapter is replaced only when the length changes, e.g. moving from a 31-day
        // January to February 2023 with 28 days.
        if (daysInMonth != maxDays)
        {
            daysInMonth = maxDays;
            dayAdapter = new com.torvonix.adapter.NumericWheelAdapter(mContext, 1, daysInMonth);

            dayAdapter.setItemResource(ResLayout.wheelItem);

            dayWheel.setAdapter(dayAdapter);
        }

        // After clamping, year lies in range, so toWheelIndex does not wrap.
        yearWheel.setCurrentItem(toWheelIndex(year));
        monthWheel.setCurrentItem(month);
        dayWheel.setCurrentItem(day - 1);

        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        weekLabel.setText(weekdayNames[(weekday + 5) % 7]);
    }

    public final void setChangeListener(OnWheelChangedListener wl)
    {
        yearWheel.addChangingListener(wl);
        monthWheel.addChangingListener(wl);
        dayWheel.addChangingListener(wl);
    }

    public final void setScrollListener(OnWheelScrollListener wl)
    {
        yearWheel.addScrollingListener(wl);
        monthWheel.addScrollingListener(wl);
        dayWheel.addScrollingListener(wl);
    }

    public final int getYear()
    {
        return fromWheelIndex(yearWheel.getCurrentItem());
    }

    public final int getMonth()
    {
        // Zero-based like Calendar.MONTH.
        return monthWheel.getCurrentItem();
    }

    public final int getDay()
    {
        return dayWheel.getCurrentItem() + 1;
    }

    public final com.torvonix.common.screen.LunarCalendar getDate()
    {
        // Passes the zero-based month item directly and then sets HOUR_OF_DAY to 12, so the result
        // carries noon as its hour.
        com.torvonix.common.screen.LunarCalendar result = new com.torvonix.common.screen.LunarCalendar(
                getYear(), monthWheel.getCurrentItem(), getDay());
        result.set(Calendar.HOUR_OF_DAY, 12);
        result.getTimeInMillis();
        return result;
    }

    public final void hideWeekLabel()
    {
        // GONE removes the label from the layout rather than only hiding it.
        container.findViewById(ResId.weekLabel).setVisibility(
                View.GONE);
    }
}
