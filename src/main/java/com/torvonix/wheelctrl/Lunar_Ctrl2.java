/*
 * Builds a three-wheel lunar date picker: a numeric year wheel over minYear..maxYear, month and
 * day wheels filled with lunar names from string-array resources, and a label showing the weekday.
 * setLunarDate is the one path that moves the wheels. It converts a Gregorian date to lunar fields
 * when asked and clamps to the year range. It rebuilds the month labels when the year's leap month
 * differs and the day labels when the month length differs, then selects items and updates the
 * weekday. Leap months travel as negative month numbers, and getMonth turns the month item back
 * into that encoding. Each constructor loads the name arrays before initView because initView
 * calls setLunarDate, which indexes them.
 */
package com.torvonix.wheelctrl;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvonix.wheel.OnWheelChangedListener;
import com.torvonix.wheel.OnWheelScrollListener;
import com.torvonix.wheel.WheelView;

import java.util.Calendar;

public class Lunar_Ctrl2 extends TimeCtrl {
    public static String tag = "Lunar_Ctrl";
    WheelView yearWheel, monthWheel, dayWheel;
    com.torvonix.adapter.StringWheelAdapter monthAdapter, dayAdapter;

    View container;

    /**
     * Inclusive bounds of the year wheel; the constructor taking minYear and maxYear sets them
     * before initView builds the year adapter.
     */
    private int minYear = 1902;
    private int maxYear = 2035;
    String[] monthLabels, dayLabels;
    /**
     * Leap month of the year currently shown. The code treats a negative value as the leap month's
     * position and 0 as no leap month. It records which month labels are built; the starting value
     * makes the first setLunarDate build them unless getLeapMonth returns -100.
     */
    int leapMonth = -100;
    /**
     * Day count the day adapter was last built for; -1 makes the first setLunarDate build it.
     */
    int lastDayCount = -1;

    /**
     * Prefix placed before the leap month's label.
     */
    String leapMarker;
    String[] lunarMonthNames, lunarDayNames, weekdayNames;

    Calendar calendar = Calendar.getInstance();
    Calendar today = Calendar.getInstance();
    TextView weekLabel;

    public Lunar_Ctrl2(Context context) {
        super(context);
        lunarMonthNames = mContext.getResources()
                .getStringArray(ResArray.lunarMonths);
        lunarDayNames = mContext.getResources()
                .getStringArray(ResArray.lunarDays);
        weekdayNames = mContext.getResources()
                .getStringArray(ResArray.weekdays);

        leapMarker = mContext.getResources().getString(
                ResString.leapMonthPrefix);
        initView();
    }

    public Lunar_Ctrl2(Context context, int minYear, int maxYear) {
        super(context);
        this.minYear = minYear;
        this.maxYear = maxYear;
        lunarMonthNames = mContext.getResources()
                .getStringArray(ResArray.lunarMonths);
        lunarDayNames = mContext.getResources()
                .getStringArray(ResArray.lunarDays);
        weekdayNames = mContext.getResources()
                .getStringArray(ResArray.weekdays);
        leapMarker = mContext.getResources().getString(
                ResString.leapMonthPrefix);
        initView();
    }

    public Lunar_Ctrl2(Context context, AttributeSet attrs) {
        super(context, attrs);
        lunarMonthNames = mContext.getResources()
                .getStringArray(ResArray.lunarMonths);
        lunarDayNames = mContext.getResources()
                .getStringArray(ResArray.lunarDays);
        weekdayNames = mContext.getResources()
                .getStringArray(ResArray.weekdays);
        leapMarker = mContext.getResources().getString(
                ResString.leapMonthPrefix);
        initView();
    }

    // Shows or hides the two indicator views found in the wheel's parent
    static void setIndicatorsVisible(View view, boolean visible) {
        // Does nothing unless the view, its parent and both indicator views are all found; hiding
        // uses INVISIBLE, so the indicators keep their layout space.
        if (view != null) {
            View parent = (View) view.getParent();
            if (parent != null) {
                View top = parent.findViewById(ResId.indicatorTop);
                View bottom = parent.findViewById(ResId.indicatorBottom);
                if (top != null && bottom != null) {
                    int visibility;
                    if (visible) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.INVISIBLE;
                    }
                    top.setVisibility(visibility);
                    bottom.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Called for all three wheels before any month or day adapter exists; resetStyle runs first so
     * the wheelStyle settings replace earlier ones.
     */
    private void styleWheel(WheelView wheel) {
        wheel.setBackgroundResource(android.R.color.transparent);
        wheel.resetStyle();
        wheel.setPrimaryStyle(wheelStyle);
        wheel.setSecondaryStyle(wheelStyle);
        wheel.refresh();
        wheel.applyStyle();
        Resources res = getContext().getResources();
        wheel.setColors(res.getColor(ResColor.wheelPrimary), res
                .getColor(ResColor.wheelSecondary));
    }

    @Override
    protected final void initView() {
        // Inflated directly into this view, so no separate addView is needed.
        LayoutInflater.from(mContext).inflate(
                ResLayout.lunarCtrl, this);

        container = findViewById(ResId.lunarContainer);

        yearWheel = (WheelView) findViewById(ResId.yearWheel);
        monthWheel = (WheelView) findViewById(ResId.monthWheel);
        dayWheel = (WheelView) findViewById(ResId.dayWheel);
        weekLabel = (TextView) findViewById(ResId.weekLabel);

        styleWheel(yearWheel);
        styleWheel(monthWheel);
        styleWheel(dayWheel);

        // Year wheel item i stands for year minYear + i.
        com.torvonix.adapter.NumericWheelAdapter yearAdapter = new com.torvonix.adapter.NumericWheelAdapter(mContext, minYear, maxYear);
        yearWheel.setAdapter(yearAdapter);
        
        yearAdapter.setItemResource(ResLayout.wheelItem);
        
        // Starts on today: lunar is false, so the Gregorian year, zero-based Calendar.MONTH and
        // day go to LunarCalendar and the lunar fields are read back.
        setLunarDate(false, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        // Attached only after the initial setLunarDate, so any change events that setup raises do
        // not reach this listener.
        LunarChangedListener wheelChangeListener = new LunarChangedListener(this);
        
        yearWheel.addChangingListener(wheelChangeListener);
        dayWheel.addChangingListener(wheelChangeListener);
        monthWheel.addChangingListener(wheelChangeListener);
    }

    /**
     * Passes the lunar fields with lunar set to true, so setLunarDate does no conversion.
     */
    public final void setDate(com.torvonix.common.screen.LunarCalendar date) {
        // 801, 802, 803: lunar year, month and day fields
        setLunarDate(true, date.get(801),
                date.get(802),
                date.get(803));
    }

    public final void setChangeListener(OnWheelChangedListener ls) {
        yearWheel.addChangingListener(ls);
        monthWheel.addChangingListener(ls);
        dayWheel.addChangingListener(ls);
    }

    public final void setScrollListener(OnWheelScrollListener ls) {
        yearWheel.addScrollingListener(ls);
        monthWheel.addScrollingListener(ls);
        dayWheel.addScrollingListener(ls);
    }

    /**
     * Synchronized on this control, so two calls cannot interleave their updates of leapMonth,
     * lastDayCount and the adapters. Returns false when the year fell outside minYear..maxYear and
     * was clamped, true otherwise.
     */
    public final synchronized boolean setLunarDate(boolean lunar, int year,
            int month, int day) {

        com.torvonix.common.screen.LunarCalendar c = new com.torvonix.common.screen.LunarCalendar(lunar, year, month, day);
        // With lunar false the arguments were Gregorian; the lunar year, month and day are read
        // back from the converted calendar.
        if (!lunar) {
            year = c.get(801);
            month = c.get(802);
            day = c.get(803);
        }

        boolean valid = true;
        // Above the range the date becomes the last day of month 12 of maxYear, below it month 1
        // day 1 of minYear. c is rebuilt from the clamped lunar date so the weekday label matches
        // the wheels.
        if (year > maxYear) {
            year = maxYear;
            month = 12;
            day = com.torvonix.common.screen.LunarCalendar.getDaysInMonth(maxYear, 12);
            valid = false;
            c = new com.torvonix.common.screen.LunarCalendar(true, year, month, day);
        } else if (year < minYear) {
            year = minYear;
            month = 1;
            day = 1;
            c = new com.torvonix.common.screen.LunarCalendar(true, year, month, day);
            valid = false;
        }

        // After clamping, year lies in range, so the modulo leaves year - minYear unchanged, e.g.
        // 1950 with minYear 1902 gives item 48.
        yearWheel.setCurrentItem((year - minYear)
                % (maxYear - minYear + 1));

        int lp = com.torvonix.common.screen.LunarCalendar.getLeapMonth(year);
        // Month labels depend only on the year's leap month, so they are rebuilt only when it
        // differs from the last shown year's.
        if (leapMonth != lp) {
            leapMonth = lp;
            if (leapMonth == 0)
                monthLabels = new String[12];
            else
                monthLabels = new String[13];
            // j trails i by one after the leap slot. With leapMonth -4, items 0–3 take names 0–3.
            // Item 4 drops j to 3 and shows the marker plus the first character of name 3. Item 5
            // returns to name 4, giving 13 labels.
            for (int i = 0, j = 0; i < monthLabels.length; i++, j++) {
                if (leapMonth != 0 && -leapMonth == i) {
                    monthLabels[i] = leapMarker + lunarMonthNames[--j].charAt(0);
                } else
                    monthLabels[i] = lunarMonthNames[j];

                Log.d(tag, monthLabels[i]);
            }

            monthAdapter = new com.torvonix.adapter.StringWheelAdapter(mContext, monthLabels);
            
            monthAdapter.setItemResource(ResLayout.lunarWheelItem);
            
            monthWheel.setAdapter(monthAdapter);
        }

        // A negative month that is not this year's leap month is treated as the ordinary month of
        // that number.
        if (month != leapMonth && month < 0) {
            month = -month;
        }
        // Maps month to its item around the leap slot. With leapMonth -4, month 3 goes to item 2
        // and month 4 to item 3. The leap month -4 goes to item 4 and month 5 to item 5. Without a
        // leap month, month m goes to item m - 1.
        if (leapMonth != month && (-leapMonth >= month || leapMonth == 0))
            monthWheel.setCurrentItem(month - 1);
        else
            monthWheel.setCurrentItem(Math.abs(month));

        // Reads the month back through getMonth, so the day count is asked for in the same
        // leap-aware encoding the wheel now holds.
        int maxDays = com.torvonix.common.screen.LunarCalendar.getDaysInMonth(year, getMonth());
        // Day labels are the first maxDays entries of lunarDayNames, rebuilt only when the count
        // changes; in both branches day 1 maps to item 0.
        if (lastDayCount != maxDays) {
            dayLabels = new String[maxDays];
            for (int i = 0; i < dayLabels.length; i++) {
                dayLabels[i] = lunarDayNames[i];
            }
            dayAdapter = new com.torvonix.adapter.StringWheelAdapter(mContext, dayLabels);
            dayAdapter.setItemResource(ResLayout.lunarWheelItem);
            dayWheel.setAdapter(dayAdapter);
            dayWheel.setCurrentItem(day - 1);
            lastDayCount = maxDays;
        } else {
            dayWheel.setCurrentItem(day - 1);
        }

        int weekday = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (weekday + 5) % 7 puts Monday at index
        // 0 and Sunday at 6 in weekdayNames.
        weekLabel.setText(weekdayNames[(weekday + 5) % 7]);

        return valid;
    }

    public final int getYear() {
        int year = yearWheel.getCurrentItem();

        // Adds the span while the item is negative, e.g. item -1 with range 1902..2035 becomes 133
        // and returns 2035.
        while (year < 0)
            year += (maxYear - minYear + 1);

        return year + minYear;
    }

    public final int getMonth() {
        int month = monthWheel.getCurrentItem();
        // Inverse of the item mapping in setLunarDate. With leapMonth -4, item 4 returns -4 and
        // items 0–3 return 1–4. Items above 4 return themselves, e.g. item 5 returns 5. Without a
        // negative leap month every item returns item + 1.
        if (leapMonth < 0) {
            if (month == -leapMonth) {
                month = -month;
            } else if (month < -leapMonth) {
                month++;
            }
        } else {
            month++;
        }

        return month;
    }

    public final int getDay() {
        // Item 0 is day 1.
        return dayWheel.getCurrentItem() + 1;
    }

    public final com.torvonix.common.screen.LunarCalendar getDate() {
        // Built with lunar true, so the wheel values, including a negative leap month, are read as
        // a lunar date.
        com.torvonix.common.screen.LunarCalendar r = new com.torvonix.common.screen.LunarCalendar(true, getYear(),
                getMonth(), getDay());
        r.get(Calendar.YEAR);
        return r;
    }

    public final void hideWeekLabel() {
        // GONE removes the label from the layout rather than only hiding it.
        container.findViewById(ResId.weekLabel).setVisibility(
                View.GONE);
    }
}
