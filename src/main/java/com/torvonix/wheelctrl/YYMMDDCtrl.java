/*
 * Gregorian date picker made of year, month and day wheels plus a weekday label, inflated from one
 * layout. The year, month and day fields set the first selection, and the month is 0-based as in
 * java.util.Calendar. calendar holds the date on display: initView and setDate size the day wheel
 * from its month length and take the weekday label from it. Each wheel gets its own change
 * listener and one shared scroll listener, each built with this control. getYear, getDay and
 * getDate read the wheel positions back.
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
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.adapter.ArrayWheelAdapter;
import com.torvonix.wheelctrl.adapter.LunarWheelAdapter;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

public class YYMMDDCtrl extends TimeCtrl {

    View rootView;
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
    /**
     * Its DAY_OF_WEEK drives the weekday label.
     */
    Calendar calendar = Calendar.getInstance();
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

    public YYMMDDCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        weekdayNames = ctx.getResources().getStringArray(R.array.weekday_name);
        initView();
    }

    public YYMMDDCtrl(Context context) {
        super(context);
        weekdayNames = ctx.getResources().getStringArray(R.array.weekday_name);
        initView();
    }

    public YYMMDDCtrl(Context context, int minYear, int maxYear) {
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
    public YYMMDDCtrl(Context context, int defaultYear, int defaultMonth, int defaultDay) {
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
     * Year to wheel index: with 1902 to 2035 the range is 134 and 2024 gives 122. Years are
     * clamped before this is called.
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
        // Inflated into this view, so the findViewById calls below search the new layout.
        LayoutInflater.from(ctx).inflate(R.layout.wheel_yymmdd_ctrl2, this);

        rootView = findViewById(R.id.yymmddCtrl);
        yearWheel = (WheelView) findViewById(R.id.year);
        monthWheel = (WheelView) findViewById(R.id.month);
        dayWheel = (WheelView) findViewById(R.id.day);
        weekText = (TextView) findViewById(R.id.week_text);

        LunarWheelAdapter yearAdapter = new LunarWheelAdapter(ctx, minYear, maxYear);
        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(ctx, ctx.getResources()
                .getStringArray(R.array.months_of_year_solar));
        // The day adapter runs from 1 to the month's length, so a February 2024 start gives 1 to
        // 29.
        dayCount = calendar.getActualMaximum(Calendar.DATE);
        dayAdapter = new LunarWheelAdapter(ctx, 1, dayCount);

        yearAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);
        monthAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);
        dayAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);

        // Each wheel gets its own change listener, and all three share one scrolling listener;
        // every listener is built with this control.
        YYMMDDYearListener yearListener = new YYMMDDYearListener(this);
        YYMMDDMonthListener monthListener = new YYMMDDMonthListener(this);
        YYMMDDDayListener dayListener = new YYMMDDDayListener(this);
        YYMMDDSharedListener sharedListener = new YYMMDDSharedListener(this);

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
        // The month wheel index equals the 0-based Calendar month.
        monthWheel.setCurrentItem(month);
        monthWheel.invalidateWheel();
        // 添加自定义字体
        monthWheel.setTypeface(typeface);

        styleWheel(dayWheel);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addChangingListener(dayListener);
        dayWheel.addScrollingListener(sharedListener);
        // Days are 1-based and indexes 0-based, so day d sits at index d-1.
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
     * Reads the Calendar year, month and day fields of the date, not its lunar fields.
     */
    public final void setDate(LunarCalendar date) {
        int year = date.get(Calendar.YEAR), month = date.get(Calendar.MONTH), day = date
                .get(Calendar.DAY_OF_MONTH);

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
        // Moving from January (31 days) to February 2023 (28 days) replaces the adapter with 1 to
        // 28; the next change to a 28-day month keeps it.
        int currDayCount = calendar.getActualMaximum(Calendar.DATE);
        if (dayCount != currDayCount) {
            dayCount = currDayCount;
            dayAdapter = new LunarWheelAdapter(ctx, 1, dayCount);
            dayAdapter.setItemResource(R.layout.wheel_picker_item_yymmdd);
            dayWheel.setViewAdapter(dayAdapter);
        }

        // The wheels are positioned after any adapter swap, so the day index refers to the new
        // list.
        yearWheel.setCurrentItem(toWheelIndex(year));
        monthWheel.setCurrentItem(month);
        dayWheel.setCurrentItem(day - 1);

        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        weekText.setText(weekdayNames[(dow + 5) % 7]);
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
     * Turns the year wheel index back into a year through fromWheelIndex.
     */
    public final int getYear() {
        return fromWheelIndex(yearWheel.getCurrentItem());
    }

    public final int getDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    /**
     * The month wheel index is used directly as the 0-based month, and the hour is set to 12 so
     * the returned date sits at noon.
     */
    public final LunarCalendar getDate() {
        LunarCalendar sd = new LunarCalendar(getYear(), monthWheel.getCurrentItem(), getDay());
        sd.set(Calendar.HOUR_OF_DAY, 12);
        sd.getTimeInMillis();
        return sd;
    }
}
