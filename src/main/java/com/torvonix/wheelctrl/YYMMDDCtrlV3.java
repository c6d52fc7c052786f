/*
 * Gregorian date picker made of year, month and day wheels plus a weekday label, with an optional
 * ignore-year mode. calendar holds the date on display and drives the day-wheel length and the
 * weekday label; each wheel has its own change listener and all three share one scroll listener
 * built with this control. setIgnoreYear(true) saves the wheel year in pendingYear and hides the
 * year wheel. While the year is ignored, February offers 29 days, setDate leaves the year wheel
 * and weekday alone, and getYear asks DateTimeUtils.getStartYear. Once the mode is off, the next
 * setDate restores the saved year.
 */
package com.torvonix.wheelctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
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

public class YYMMDDCtrlV3 extends TimeCtrl {

    View rootView;
    View ignoreYearView;
    WheelView yearWheel, monthWheel, dayWheel;

    TextView weekText;
    /**
     * Inclusive year bounds; wheel index 0 is minYear.
     */
    int minYear = 1902;
    private int maxYear = 2035;

    LunarWheelAdapter dayAdapter;
    /**
     * Cached number of days in the displayed month; the day adapter is replaced only when this
     * changes.
     */
    int dayCount;
    Calendar calendar = Calendar.getInstance();
    /**
     * Used by setDate to measure the restored year's month without touching calendar.
     */
    Calendar tempCalendar = Calendar.getInstance();
    Calendar extraCalendar = null;
    /**
     * Initial selection, today by default; month is 0-based.
     */
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    Context context;
    String[] weekdayNames;
    boolean ignoreYear;
    /**
     * Year saved by setIgnoreYear(true); 0 means nothing is saved. setDate uses it once and then
     * clears it.
     */
    private int pendingYear = 0;

    public YYMMDDCtrlV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        weekdayNames = ctx.getResources().getStringArray(R.array.weekday_name);
        initView();
    }

    public YYMMDDCtrlV3(Context context) {
        super(context);
        weekdayNames = ctx.getResources().getStringArray(R.array.weekday_name);
        initView();
    }

    public YYMMDDCtrlV3(Context context, int minYear, int maxYear) {
        super(context);
        this.minYear = minYear;
        this.maxYear = maxYear;
        weekdayNames = ctx.getResources().getStringArray(R.array.weekday_name);
        initView();
    }

    /**
     * The given date is set on calendar before initView, so the first day count and weekday come
     * from it; this constructor reads week_of_days rather than weekday_name.
     */
    public YYMMDDCtrlV3(Context context, int defaultYear, int defaultMonth, int defaultDay) {
        super(context);
        year = defaultYear;
        month = defaultMonth;
        day = defaultDay;
        calendar.set(year, month, day);
        weekdayNames = ctx.getResources().getStringArray(R.array.week_of_days);
        initView();
    }

    /**
     * Applies a transparent background, the shared itemStyle for every row and the centre row, and
     * the normal and highlight text colours.
     */
    private void styleWheel(WheelView wheel) {
        wheel.setBackgroundResource(android.R.color.transparent);
        wheel.resetDecorations();
        wheel.setItemStyle(itemStyle);
        wheel.setCenterItemStyle(itemStyle);
        wheel.applyStyle();
        Resources res = getContext().getResources();
        wheel.setTextColors(res.getColor(R.color.wheel_text_normal), res.getColor(R.color.wheel_text_highlight));
    }

    /**
     * Year to wheel index: with 1902 to 2035 the range is 134 and 2024 gives 122.
     */
    private int toWheelIndex(int yearIndex) {
        return (yearIndex - minYear) % (maxYear - minYear + 1);
    }

    /**
     * A negative index is wrapped by adding the range size, so -1 maps to maxYear.
     */
    final int fromWheelIndex(int wheelIndex) {
        int yearIndex = wheelIndex;
        while (yearIndex < 0) {
            yearIndex += (maxYear - minYear + 1);
        }
        return yearIndex + minYear;
    }

    @Override
    protected final void initView() {
        LayoutInflater.from(ctx).inflate(R.layout.wheel_yymmdd_ctrl2, this);

        rootView = findViewById(R.id.yymmddCtrl);
        ignoreYearView = findViewById(R.id.ignore_year); // 在忽略之后显示对应的 view
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        weekText = (TextView) findViewById(R.id.week_text);

        LunarWheelAdapter yearAdapter = new LunarWheelAdapter(ctx, minYear, maxYear);
        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(ctx, ctx.getResources()
                .getStringArray(R.array.months_of_year_solar));
        // The day adapter runs from 1 to the month's length, so a February 2023 start gives 1 to
        // 28.
        dayCount = calendar.getActualMaximum(Calendar.DATE);
        dayAdapter = new LunarWheelAdapter(ctx, 1, dayCount);

        yearAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);
        monthAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);
        dayAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);

        // Each wheel gets its own change listener, and all three share one scrolling listener;
        // every listener is built with this control.
        YYMMDDV3YearListener yearListener = new YYMMDDV3YearListener(this);
        YYMMDDV3MonthListener monthListener = new YYMMDDV3MonthListener(this);
        YYMMDDV3DayListener dayListener = new YYMMDDV3DayListener(this);
        YYMMDDV3SharedListener sharedListener = new YYMMDDV3SharedListener(this);

        Typeface typeface = CalendarUtils.getTypeface(getContext(), "fonts/AvenirLTLight.ttf");


        styleWheel(yearWheel);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.addChangingListener(yearListener);
        yearWheel.addScrollingListener(sharedListener);
        // The starting year is clamped into the range before it becomes an index.
        yearWheel.setCurrentItem(toWheelIndex(Math.max(minYear, Math.min(maxYear, year))));
        yearWheel.invalidateWheel();
        yearWheel.setTypeface(typeface);

        styleWheel(monthWheel);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.addChangingListener(monthListener);
        monthWheel.addScrollingListener(sharedListener);
        monthWheel.setCurrentItem(month);
        monthWheel.invalidateWheel();
        // 添加自定义字体
        monthWheel.setTypeface(typeface);

        styleWheel(dayWheel);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addChangingListener(dayListener);
        dayWheel.addScrollingListener(sharedListener);
        // Day d sits at index d-1.
        dayWheel.setCurrentItem(day - 1);
        dayWheel.invalidateWheel();
        dayWheel.setTypeface(typeface);

        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (dow + 5) % 7 puts
        // Monday at index 0 and Sunday at index 6.
        weekText.setText(weekdayNames[(dow + 5) % 7]);
    }

    /**
     * Column 0 hides the year column, 1 and 2 hide the month or day roller and column, 3 hides the
     * weekday text and roller; any other value does nothing.
     */
    public final void hideColumn(int column) {
        View colView, colName;
        switch (column) {
            case 0:
                colView = rootView.findViewById(R.id.yearColumn);
                colView.setVisibility(View.GONE);
                break;

            case 1:
                // Hide month scroller
                colView = rootView.findViewById(R.id.month_roller);
                colView.setVisibility(View.GONE);
                colName = rootView.findViewById(R.id.monthColumn);
                colName.setVisibility(View.GONE);
                break;

            case 2:
                // Hide day scroller
                colView = rootView.findViewById(R.id.day_roller);
                colView.setVisibility(View.GONE);
                colName = rootView.findViewById(R.id.dayColumn);
                colName.setVisibility(View.GONE);
                break;

            case 3:
                // Hide week text view
                colName = rootView.findViewById(R.id.week_text);
                colName.setVisibility(View.GONE);
                colView = rootView.findViewById(R.id.roller);
                colView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the Calendar year, month and day fields of the date.
     */
    public final void setDate(LunarCalendar date) {
        int year = date.get(Calendar.YEAR), month = date.get(Calendar.MONTH), day = date
                .get(Calendar.DAY_OF_MONTH);
        // The restored year can be shorter in this month, so the day is capped at its length: 29
        // February with a saved year of 2023 becomes 28 February.
        if (!ignoreYear && pendingYear > 0) {
            year = pendingYear;
            pendingYear = 0;
            tempCalendar.set(year, month, 1);
            day = Math.min(day, tempCalendar.getActualMaximum(Calendar.DATE));
        }

        // Years past the range snap to 31 December of maxYear, and years before it snap to 1
        // January of minYear.
        if (year > maxYear) {
            year = maxYear;
            month = 11;
            day = 31;
        } else if (year < minYear) {
            year = minYear;
            month = 0;
            day = 1;
        }

        calendar.set(year, month, day);
        int currDayCount = calendar.getActualMaximum(Calendar.DATE);
        // With the year ignored, February (month 1) always offers 29 days, so 29 February can be
        // picked whatever year the date carries.
        if (ignoreYear && month == 1) {
            currDayCount = 29;
        }
        if (dayCount != currDayCount) {
            dayCount = currDayCount;
            dayAdapter = new LunarWheelAdapter(ctx, 1, dayCount);
            dayAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);
            dayWheel.setViewAdapter(dayAdapter);
        }

        // The wheels are positioned after any adapter swap, so the day index refers to the new
        // list.
        monthWheel.setCurrentItem(month);
        dayWheel.setCurrentItem(day - 1);
        // 忽略年份时不更新年份和星期
        if (!ignoreYear) {
            yearWheel.setCurrentItem(toWheelIndex(year));
            int dow = calendar.get(Calendar.DAY_OF_WEEK);
            weekText.setText(weekdayNames[(dow + 5) % 7]);
        }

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

    public final void setIgnoreYear(boolean ignoreYear) {
        if (ignoreYear) {// 如果是忽略年份，要先记录当前的年份
            // getYear is called before the flag changes, so when the year was not ignored it reads
            // the year wheel.
            pendingYear = getYear();
        }
        this.ignoreYear = ignoreYear;
        // 根据ignoreYear来判断要不要显示年份选择栏
        boolean enabled = !ignoreYear;
        // A new year adapter with a "%02d" format is attached on each call, in both modes.
        LunarWheelAdapter yearAdapter = new LunarWheelAdapter(getContext(), minYear, maxYear,"%02d");
        yearAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setEnabled(enabled);
        yearWheel.setVisibility(enabled?View.VISIBLE:View.GONE);
        // ignoreYearView is shown in place of the year wheel while the year is ignored.
        ignoreYearView.setVisibility(enabled?View.GONE:View.VISIBLE);
    }


    public final int getYear() {

        // In ignore-year mode the month goes to getStartYear 1-based (wheel index plus 1) together
        // with the day; otherwise the year comes from the wheel.
        return ignoreYear ? DateTimeUtils.getStartYear(false, monthWheel.getCurrentItem()+1, getDay()) : fromWheelIndex(yearWheel.getCurrentItem());
    }

    public final int getDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    /**
     * The year comes from getYear, so it follows the ignore-year rule; the month wheel index is
     * the 0-based month, and the hour is set to 12 so the date sits at noon.
     */
    public final LunarCalendar getDate() {
        LunarCalendar sd = new LunarCalendar(getYear(), monthWheel.getCurrentItem(), getDay());
        sd.set(Calendar.HOUR_OF_DAY, 12);
        sd.getTimeInMillis();
        return sd;
    }
}
