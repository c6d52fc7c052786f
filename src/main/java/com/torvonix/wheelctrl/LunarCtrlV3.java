/*
 * Lunar date picker made of year, month and day wheels plus a weekday label, all inflated from one
 * layout. Every date change goes through updateWheels. That method turns solar input into lunar
 * fields, clamps to the year range, rebuilds the month labels when the leap month changes and the
 * day labels when the month length changes, then positions each wheel. getYear, getMonth and
 * getDay read the positions back, and getMonth decodes the leap slot, so updateWheels must refresh
 * leapMonth and the month wheel before it calls getMonth. setIgnoreYear hides the year wheel and
 * saves the year in pendingYear, which the next setDate restores once year selection is back on.
 */
package com.torvonix.wheelctrl;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.adapter.ArrayWheelAdapter;
import com.torvonix.wheelctrl.adapter.LunarWheelAdapter;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

public class LunarCtrlV3 extends TimeCtrl {

    /**
     * Tag for the debug line that LunarV3ScrollListener logs when a wheel stops scrolling.
     */
    public static String logTag = "Lunar_Ctrl";
    /**
     * When true, updateWheels uses year 1902 for the leap-month and day-count lookups, offers 30
     * days and leaves the weekday label alone, and getDate takes its year from
     * DateTimeUtils.getStartYear instead of the wheel.
     */
    private boolean ignoreYear;
    ArrayWheelAdapter<String> monthAdapter;
    ArrayWheelAdapter<String> dayAdapter;

    /**
     * Labels now shown: monthLabels has 12 entries, or 13 when the year has a leap month;
     * dayLabels has one entry per day of the month.
     */
    String[] monthLabels, dayLabels;

    View rootView;
    View ignoreYearView;
    WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Inclusive year bounds; wheel index 0 is minYear. The third constructor overrides them before
     * initView builds the year adapter and runs the first clamp.
     */
    private int minYear = 1902, maxYear = 2035;
    /**
     * The code reads 0 as no leap month and a negative -n as a leap month placed after month n;
     * the starting value can never match, so the first updateWheels always builds the month
     * labels.
     */
    int leapMonth = -100; // different to any possible "real" leap month
    /**
     * Cached length of the current month; -1 forces the first updateWheels to build the day
     * adapter.
     */
    int dayCount = -1;
    TextView weekText;
    /**
     * Year saved by setIgnoreYear(true); 0 means nothing is saved. setDate uses it once and then
     * clears it.
     */
    private int pendingYear = 0;

    /**
     * Only read by initView, to open the picker on the current date.
     */
    Calendar calendar = Calendar.getInstance();
    String[] monthNames, dayNames, weekdayNames;
    String leapLabel;

    /**
     * The string arrays are loaded before initView because initView calls updateWheels, which
     * reads monthNames, dayNames, weekdayNames and leapLabel.
     */
    public LunarCtrlV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthNames = ctx.getResources().getStringArray(R.array.lunarMonthName);
        dayNames = ctx.getResources().getStringArray(R.array.lunar_days_of_month);
        weekdayNames = ctx.getResources().getStringArray(R.array.weekday_name);
        leapLabel = ctx.getResources().getString(R.string.run);
        initView();
    }

    public LunarCtrlV3(Context context) {
        super(context);
        monthNames = ctx.getResources().getStringArray(R.array.lunarMonthName);
        dayNames = ctx.getResources().getStringArray(R.array.lunar_days_of_month);
        weekdayNames = ctx.getResources().getStringArray(R.array.weekday_name);
        leapLabel = ctx.getResources().getString(R.string.run);
         initView();
    }

    /**
     * The bounds are assigned before initView so the year adapter and the first range clamp use
     * them.
     */
    public LunarCtrlV3(Context context, int minYear, int maxYear) {
        super(context);
        this.minYear = minYear;
        this.maxYear = maxYear;
        monthNames = ctx.getResources().getStringArray(R.array.lunarMonthName);
        dayNames = ctx.getResources().getStringArray(R.array.lunar_days_of_month);
        weekdayNames = ctx.getResources().getStringArray(R.array.weekday_name);
        leapLabel = ctx.getResources().getString(R.string.run);
        initView();
    }

    /**
     * Gives a wheel a transparent background, the shared itemStyle for every row and the centre
     * row, and the normal and highlight text colours.
     */
    private void styleWheel(WheelView wheel) {
        wheel.setBackgroundResource(android.R.color.transparent);
        wheel.resetDecorations();
        wheel.setItemStyle(itemStyle);
        wheel.setCenterItemStyle(itemStyle);
        wheel.invalidateWheel();
        wheel.applyStyle();
        Resources res = getContext().getResources();
        wheel.setTextColors(res.getColor(R.color.wheel_text_normal), res.getColor(R.color.wheel_text_highlight));
    }

    /**
     * 更新年，月，日的选择列表
     *
     * @param lunar 是否使用农历日历
     * @param year 要更新到的年
     * @param month 要更新到的月
     * @param day 要更新到的日
     * @return true:如果按照给定的时间选择列表没有改变;
     * false:如果给定的时间不在范围内，不得不做了更改才能显示当前值的情况
     */
    synchronized final boolean updateWheels(boolean lunar, int year, int month, int day) {
        // Kept for the weekday lookup at the end; the clamping branches replace it with the
        // clamped lunar date.
        LunarCalendar lunarValue = new LunarCalendar(lunar, year, month, day);
        // With solar input, the rest of the method works on the lunar fields computed by
        // LunarCalendar.
        if (!lunar) {
            year = lunarValue.get(LunarCalendar.LUNAR_YEAR);
            month = lunarValue.get(LunarCalendar.LUNAR_MONTH);
            day = lunarValue.get(LunarCalendar.LUNAR_DAY);
        }

        boolean success = true;
        // A year out of range snaps to the nearest end of the range and the method returns false;
        // below the range that gives lunar 1/1 of minYear.
        if (year > maxYear) {
            year = maxYear;
            month = 12;
            // Use the last day of month 12 of the last supported year.
            day = LunarCalendar.getMonthDays(maxYear, 12);
            lunarValue = new LunarCalendar(true, year, month, day);
            success = false;
        } else if (year < minYear) {
            year = minYear;
            month = 1;
            day = 1;
            lunarValue = new LunarCalendar(true, year, month, day);
            success = false;
        }

        // The year wheel is hidden in this mode, so it is not moved, and the fixed year only feeds
        // the leap-month and day-count lookups.
        if (ignoreYear) {
            year = 1902;
        } else {
            // The year is already clamped here, so the modulo leaves the offset unchanged: with
            // 1902 to 2035 the range is 134 and year 2024 gives index 122.
            yearWheel.setCurrentItem((year - minYear) % (maxYear - minYear + 1));
        }

        int currLeapMonth = LunarCalendar.getLeapMonth(year);
        // Rebuilding only when the leap month changes keeps the current month adapter while
        // scrolling inside years with the same layout.
        if (leapMonth != currLeapMonth) {
            leapMonth = currLeapMonth;
            if (leapMonth == 0) {
                monthLabels = new String[12];
            } else {
                monthLabels = new String[13];
            }

            // i indexes monthNames and j indexes labels. With leapMonth -4, labels 0 to 3 are
            // months 1 to 4, label 4 is the leap entry, and i steps back one so labels 5 to 12
            // take months 5 to 12.
            for (int j = 0, i = 0; j < monthLabels.length; ++i, ++j) {
                if (leapMonth != 0 && -leapMonth == j) {
                    // The leap entry is leapLabel plus the first character of the name of the
                    // month it follows.
                    monthLabels[j] = leapLabel + monthNames[i-1].charAt(0);
                    --i;
                } else {
                    monthLabels[j] = monthNames[i];
                }
            }

            monthAdapter = new ArrayWheelAdapter<String>(ctx, monthLabels);
            monthAdapter.setItemResource(R.layout.wheel_picker_item_lunar_chinese);
            monthWheel.setViewAdapter(monthAdapter);
        }
        // A negative month that is not this year's leap month, for example after a year change, is
        // shown as the regular month with that number.
        if (month != leapMonth && month < 0) {
            month = -month;
        }

        // With leapMonth -4, months 3 and 4 go to indexes 2 and 3, leap month -4 goes to index 4
        // and month 5 goes to index 5, one past its number because of the leap entry. With no leap
        // month, month m goes to index m-1.
        if (leapMonth != month && (-leapMonth >= month || leapMonth == 0)) {
            monthWheel.setCurrentItem(month - 1);
        } else {
            monthWheel.setCurrentItem(Math.abs(month));
        }


        // Calculate day picker number and adapter.
        int actualMonth = getMonth();
        int currDayCount = LunarCalendar.getMonthDays(year, actualMonth);
        // In ignore-year mode the day count is fixed, so every day a lunar month can have stays
        // selectable.
        if (ignoreYear) {
            currDayCount = 30;
        }
        if (dayCount != currDayCount) {
            // Takes the first currDayCount names from dayNames, so dayNames must hold at least
            // that many entries.
            dayLabels = new String[currDayCount];
            for (int i = 0; i < dayLabels.length; i++) {
                dayLabels[i] = dayNames[i];
            }
            dayAdapter = new ArrayWheelAdapter<String>(ctx, dayLabels);
            dayAdapter.setItemResource(R.layout.wheel_picker_item_lunar_chinese);
            dayWheel.setViewAdapter(dayAdapter);
            // The position is set after the new adapter is attached.
            dayWheel.setCurrentItem(day - 1);
            dayCount = currDayCount;
        } else {
            dayWheel.setCurrentItem(day - 1);
        }

        if (!ignoreYear) {
            int dow = lunarValue.get(Calendar.DAY_OF_WEEK);
            // (dow + 5) % 7 turns dow 2 into index 0 and dow 1 into index 6.
            weekText.setText(weekdayNames[(dow + 5) % 7]);
        }
        // True when the date was shown as given, false when it was clamped.
        return success;
    }

    @Override
    protected final void initView() {
        // Inflated into this view, so the findViewById calls below search the new layout.
        LayoutInflater.from(ctx).inflate(R.layout.wheel_lunar_ctrl2, this);

        rootView = findViewById(R.id.lunarCtrl);
        ignoreYearView = findViewById(R.id.ignore_year);
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        weekText = (TextView) findViewById(R.id.week_text);

        // 设置各个 Wheel 的样式
        styleWheel(yearWheel);
        styleWheel(monthWheel);
        styleWheel(dayWheel);

        // 添加 ScrollListener 到各个 Wheel
        yearWheel.addScrollingListener(scrollListener);
        monthWheel.addScrollingListener(scrollListener);
        dayWheel.addScrollingListener(scrollListener);

        // The year adapter covers minYear to maxYear, which makes a wheel index equal to year
        // minus minYear.
        LunarWheelAdapter yearAdapter = new LunarWheelAdapter(ctx, minYear, maxYear);
        yearWheel.setViewAdapter(yearAdapter);
        yearAdapter.setItemResource(R.layout.wheel_picker_item_lunar);

        // The first call also builds the month and day adapters and sets leapMonth, using today's
        // solar date from calendar.
        updateWheels(false, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
        // 添加自定义字体
        yearWheel.setTypeface(CalendarUtils.getTypeface(ctx, "fonts/AvenirLTLight.ttf"));
    }

    /**
     * Column 0 hides the year column, 1 and 2 hide the month or day roller and column, 3 hides the
     * weekday roller and text; any other value does nothing.
     */
    public final void hideColumn(int column) {
        View colView, colName, scroller;
        switch (column) {
            case 0:
                colView = rootView.findViewById(R.id.yearColumn);
                colView.setVisibility(View.GONE);
                break;

            case 1:
                scroller = rootView.findViewById(R.id.month_roller);
                scroller.setVisibility(View.GONE);
                colView = rootView.findViewById(R.id.monthColumn);
                colView.setVisibility(View.GONE);
                break;

            case 2:
                scroller = rootView.findViewById(R.id.day_roller);
                scroller.setVisibility(View.GONE);
                colView = rootView.findViewById(R.id.dayColumn);
                colView.setVisibility(View.GONE);
                break;

            case 3:
                colView = rootView.findViewById(R.id.roller);
                colView.setVisibility(View.GONE);
                colName = rootView.findViewById(R.id.week_text);
                colName.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the lunar fields of the date, then moves the wheels through updateWheels in lunar
     * mode.
     */
    public final void setDate(LunarCalendar date) {
        int year = date.get(LunarCalendar.LUNAR_YEAR);
        int month = date.get(LunarCalendar.LUNAR_MONTH);
        int day = date.get(LunarCalendar.LUNAR_DAY);

        // After year selection is turned back on, the year saved by setIgnoreYear(true) replaces
        // the date's year once.
        if (!ignoreYear && pendingYear > 0) {
            year = pendingYear;
            pendingYear = 0;
        }
        updateWheels(true, year, month, day);
    }

    /**
     * The same listener goes on all three wheels, so it hears a change in any column.
     */
    public final void addOnChangeListener(OnWheelChangedListener listener) {
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener);
        dayWheel.addChangingListener(listener);
    }

    public final void addOnScrollListener(OnWheelScrollListener listener) {
        yearWheel.addScrollingListener(listener);
        monthWheel.addScrollingListener(listener);
        dayWheel.addScrollingListener(listener);
    }

    /**
     * 当确定有些情况只考虑月份和日期时就可以用它
     * 此时年份的控件会变成不可用
     * @param ignoreYear 是否忽略选年
     */
    public final void setIgnoreYear(boolean ignoreYear) {

        // getYear is read before the flag changes, so the year comes from the wheel position.
        if (ignoreYear) {// 如果是忽略年份，要先记录当前的年份
            pendingYear = getYear();
        }
        this.ignoreYear = ignoreYear;
        // 根据ignoreYear来判断要不要显示年份选择栏
        boolean enabled = !ignoreYear;
        // A new year adapter with a "%02d" format is attached on each call, in both modes.
        LunarWheelAdapter yearAdapter = new LunarWheelAdapter(getContext(), minYear, maxYear,"%02d");
        yearAdapter.setItemResource(R.layout.wheel_picker_item_lunar);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setEnabled(enabled);
        yearWheel.setVisibility(enabled?View.VISIBLE:View.GONE);
        // ignoreYearView is shown in place of the year wheel while the year is ignored.
        ignoreYearView.setVisibility(enabled? GONE : VISIBLE);

    }

    /**
     * A negative index is wrapped by adding the range size; with 1902 to 2035, index -1 becomes
     * 133, which is 2035.
     */
    public final int getYear() {
        int yearIndex = yearWheel.getCurrentItem();
        while (yearIndex < 0) {
            yearIndex += (maxYear - minYear + 1);
        }
        return yearIndex + minYear;
    }

    /**
     * Turns the wheel index back into a month number, the inverse of the placement in
     * updateWheels: with leapMonth -4, index 4 gives -4, index 2 gives 3 and index 5 gives 5.
     */
    public final int getMonth() {

        final int currMonth = monthWheel.getCurrentItem();
        int actualMonth = currMonth;
        if (leapMonth < 0) {
            if (currMonth == -leapMonth) {
                // The selected month is a leap month
                actualMonth = -currMonth;
            } else if (currMonth < -leapMonth) {
                // Selected month has not moved past the leap month yet.
                actualMonth = currMonth + 1;
            }
        } else {
            // No leap month in the list.
            actualMonth = currMonth + 1;
        }
        return actualMonth;
    }

    /**
     * Days are 1-based, while wheel indexes start at 0.
     */
    public final int getDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    /**
     * Builds a lunar date from the wheel positions; a leap month goes in as its negative value.
     */
    public final LunarCalendar getDate() {
        int year = getYear();
        if (ignoreYear) {
            // In ignore-year mode the wheel year is not used, and DateTimeUtils.getStartYear picks
            // the year from the month and day.
            year = DateTimeUtils.getStartYear(true, getMonth(), getDay());
        }
        LunarCalendar lunar = new LunarCalendar(true, year, getMonth(), getDay());
        lunar.get(Calendar.YEAR);
        return lunar;
    }

    OnWheelScrollListener scrollListener = new LunarV3ScrollListener(this);
}
