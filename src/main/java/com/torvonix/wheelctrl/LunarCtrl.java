/*
 * Lunar date picker with year, month and day wheels plus a weekday line. updateDate does the main
 * work. It converts a solar date to lunar when needed and clamps it to minYear through maxYear. It
 * rebuilds the month labels when the year's leap month changes and the day labels when the month
 * length changes, then positions each wheel and shows the weekday. getYear, getMonth and getDay
 * read the wheels back, with a leap month returned as a negative number, and getLunarDate builds a
 * LunarCalendar from them. Every constructor loads the name arrays before initView, which shows
 * today.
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
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.adapter.ArrayWheelAdapter;
import com.torvonix.wheelctrl.adapter.LunarWheelAdapter;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

public class LunarCtrl extends TimeCtrl {
    public static String TAG = "Lunar_Ctrl";
    ArrayWheelAdapter<String> dayAdapter;
    WheelView dayWheel;
    String[] dayLabels;
    /**
     * Both -1 here and -100 for leapMonth differ from any computed value, so the first updateDate
     * call always builds both adapters.
     */
    int dayCount = -1;
    Calendar calendar = Calendar.getInstance();
    String[] lunarDayNames;
    String[] lunarMonthNames;
    View lunarView;
    int leapMonth = -100;
    /**
     * Default year range; only the three-argument constructor replaces it.
     */
    private int maxYear = 2035;
    private int minYear = 1902;
    ArrayWheelAdapter<String> monthAdapter;
    WheelView monthWheel;
    String[] monthLabels;
    /**
     * One scroll listener instance is shared by all three wheels.
     */
    OnWheelScrollListener scrollListener = new LunarScrollListener(this);
    String runLabel;
    Calendar today = Calendar.getInstance();
    TextView weekText;
    String[] weekdayNames;
    WheelView yearWheel;

    public LunarCtrl(Context ctx) {
        super(ctx);
        this.lunarMonthNames = this.context.getResources().getStringArray(R.array.lunarMonthName);
        this.lunarDayNames = this.context.getResources().getStringArray(R.array.lunar_days_of_month);
        this.weekdayNames = this.context.getResources().getStringArray(R.array.weekday_name);
        this.runLabel = this.context.getResources().getString(R.string.run);
        // The name arrays must be loaded before initView, because its updateDate call builds
        // labels and weekday text from them.
        initView();
    }

    public LunarCtrl(Context ctx, int minYear, int maxYear) {
        super(ctx);
        // The range must be set before initView builds the year adapter and clamps today's date.
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.lunarMonthNames = this.context.getResources().getStringArray(R.array.lunarMonthName);
        this.lunarDayNames = this.context.getResources().getStringArray(R.array.lunar_days_of_month);
        this.weekdayNames = this.context.getResources().getStringArray(R.array.weekday_name);
        this.runLabel = this.context.getResources().getString(R.string.run);
        initView();
    }

    public LunarCtrl(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.lunarMonthNames = this.context.getResources().getStringArray(R.array.lunarMonthName);
        this.lunarDayNames = this.context.getResources().getStringArray(R.array.lunar_days_of_month);
        this.weekdayNames = this.context.getResources().getStringArray(R.array.weekday_name);
        this.runLabel = this.context.getResources().getString(R.string.run);
        initView();
    }

    /**
     * Unlike HHMMCtrl, this makes every wheel cyclic.
     */
    private void setupWheel(WheelView wheel) {
        wheel.setBackgroundResource(android.R.color.transparent);
        wheel.resetDecorations();
        wheel.setTopShadow(wheelShadow);
        wheel.setBottomShadow(wheelShadow);
        wheel.enableCyclic();
        wheel.applyStyle();
        Resources res = getContext().getResources();
        wheel.setTextColors(res.getColor(R.color.wheel_text_normal), res.getColor(R.color.wheel_text_highlight));
    }

    @Override
    protected final void initView() {
        // Inflating with this as the root attaches the layout directly to the control.
        LayoutInflater.from(this.context).inflate(R.layout.wheel_lunar_ctrl2, this);
        this.lunarView = findViewById(R.id.lunarCtrl);
        this.yearWheel = (WheelView) findViewById(R.id.year);
        this.monthWheel = (WheelView) findViewById(R.id.month);
        this.dayWheel = (WheelView) findViewById(R.id.day);
        this.weekText = (TextView) findViewById(R.id.week_text);
        setupWheel(this.yearWheel);
        setupWheel(this.monthWheel);
        setupWheel(this.dayWheel);
        this.yearWheel.addScrollingListener(this.scrollListener);
        this.monthWheel.addScrollingListener(this.scrollListener);
        this.dayWheel.addScrollingListener(this.scrollListener);
        // The year adapter spans minYear through maxYear, so an item index is year minus minYear.
        LunarWheelAdapter yearAdapter = new LunarWheelAdapter(this.context, this.minYear, this.maxYear);
        this.yearWheel.setViewAdapter(yearAdapter);
        yearAdapter.setItemResource(R.layout.wheel_picker_item_lunar);
        // Today is passed as a solar date and converted.
        updateDate(false, this.today.get(Calendar.YEAR), this.today.get(Calendar.MONTH), this.today.get(Calendar.DAY_OF_MONTH));
        // Only the year wheel gets this typeface.
        this.yearWheel.setTypeface(CalendarUtils.getTypeface(this.context, "fonts/AvenirLTLight.ttf"));
    }

    /**
     * Column 0 is year, 1 month, 2 day and 3 weekday; any other value does nothing.
     */
    public final void hideColumn(int column) {
        // GONE also frees the column's space. For month, day and weekday the roller view is hidden
        // together with the column.
        switch (column) {
            case 0:
                this.lunarView.findViewById(R.id.yearColumn).setVisibility(View.GONE);
                return;
            case 1:
                this.lunarView.findViewById(R.id.month_roller).setVisibility(View.GONE);
                this.lunarView.findViewById(R.id.monthColumn).setVisibility(View.GONE);
                return;
            case 2:
                this.lunarView.findViewById(R.id.day_roller).setVisibility(View.GONE);
                this.lunarView.findViewById(R.id.dayColumn).setVisibility(View.GONE);
                return;
            case 3:
                this.lunarView.findViewById(R.id.roller).setVisibility(View.GONE);
                this.lunarView.findViewById(R.id.week_text).setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * The lunar fields are passed with isLunar true, so updateDate does not convert them.
     */
    public final void setLunarDate(LunarCalendar date) {
        updateDate(true, date.get(LunarCalendar.LUNAR_YEAR), date.get(LunarCalendar.LUNAR_MONTH), date.get(LunarCalendar.LUNAR_DAY));
    }

    /**
     * The listener is added to all three wheels.
     */
    public final void addWheelChangedListener(OnWheelChangedListener listener) {
        this.yearWheel.addChangingListener(listener);
        this.monthWheel.addChangingListener(listener);
        this.dayWheel.addChangingListener(listener);
    }

    public final void addWheelScrollListener(OnWheelScrollListener listener) {
        this.yearWheel.addScrollingListener(listener);
        this.monthWheel.addScrollingListener(listener);
        this.dayWheel.addScrollingListener(listener);
    }

    /**
     * Returns false when the requested year was outside the range and the date was clamped.
     */
    public final synchronized boolean updateDate(boolean isLunar, int year, int month, int day) {
        LunarCalendar lunarCalendar = new LunarCalendar(isLunar, year, month, day);
        boolean isWithinRange = true;
        if (!isLunar) {
            year = lunarCalendar.get(LunarCalendar.LUNAR_YEAR);
            month = lunarCalendar.get(LunarCalendar.LUNAR_MONTH);
            day = lunarCalendar.get(LunarCalendar.LUNAR_DAY);
        }
        // Above the range the date is clamped to the last day of month 12 of maxYear. Below it the
        // date is clamped to month 1, day 1 of minYear. For example, 1900 with the default range
        // shows 1902-1-1 and returns false.
        if (year > this.maxYear) {
            year = this.maxYear;
            month = 12;
            day = LunarCalendar.getMonthDays(this.maxYear, 12);
            lunarCalendar = new LunarCalendar(true, year, 12, day);
            isWithinRange = false;
        } else if (year < this.minYear) {
            year = this.minYear;
            month = 1;
            day = 1;
            lunarCalendar = new LunarCalendar(true, year, 1, 1);
            isWithinRange = false;
        }
        // After clamping, the modulo leaves the value unchanged, so 2024 with minYear 1902 selects
        // item 122.
        this.yearWheel.setCurrentItem((year - this.minYear) % ((this.maxYear - this.minYear) + 1));
        int newLeap = LunarCalendar.getLeapMonth(year);
        if (this.leapMonth != newLeap) {
            this.leapMonth = newLeap;
            if (this.leapMonth == 0) {
                this.monthLabels = new String[12];
            } else {
                this.monthLabels = new String[13];
            }
            // With getLeapMonth returning -4 there are 13 labels. Indices 0 to 3 get names 0 to 3.
            // Index 4 steps labelIndex back to 3 and gets runLabel plus the first character of
            // name 3. Indices 5 to 12 then get names 4 to 11.
            int index = 0;
            int labelIndex = 0;
            while (index < this.monthLabels.length) {
                if (this.leapMonth == 0 || (-this.leapMonth) != index) {
                    this.monthLabels[index] = this.lunarMonthNames[labelIndex];
                } else {
                    // The leap month repeats the name of the month before it
                    labelIndex--;
                    this.monthLabels[index] = this.runLabel + this.lunarMonthNames[labelIndex].charAt(0);
                }
                index++;
                labelIndex++;
            }
            this.monthAdapter = new ArrayWheelAdapter<>(this.context, this.monthLabels);
            this.monthAdapter.setItemResource(R.layout.wheel_picker_item_lunar_chinese);
            this.monthWheel.setViewAdapter(this.monthAdapter);
        }
        // A negative month that is not this year's leap month is treated as the plain month of
        // that number.
        if (!(month == this.leapMonth || month >= 0)) {
            month = -month;
        }
        // With leapMonth -4, month 3 selects index 2 and month 4 selects index 3. The leap month
        // -4 selects index 4, and month 5 selects index 5. Without a leap month, month m selects
        // index m - 1.
        if (this.leapMonth != month && (-this.leapMonth >= month || this.leapMonth == 0)) {
            this.monthWheel.setCurrentItem(month - 1);
        } else {
            this.monthWheel.setCurrentItem(Math.abs(month));
        }
        // getMonth reads back the wheel that was just positioned, so a leap month gets its own
        // length.
        int daysCount = LunarCalendar.getMonthDays(year, getMonth());
        // The adapter is rebuilt only when the month length differs. Both branches select day - 1
        // because the labels start at day 1.
        if (this.dayCount != daysCount) {
            this.dayLabels = new String[daysCount];
            for (int dayIndex = 0; dayIndex < this.dayLabels.length; dayIndex++) {
                // Takes the first daysCount names, so lunarDayNames must hold at least that many.
                this.dayLabels[dayIndex] = this.lunarDayNames[dayIndex];
            }
            this.dayAdapter = new ArrayWheelAdapter<>(this.context, this.dayLabels);
            this.dayAdapter.setItemResource(R.layout.wheel_picker_item_lunar_chinese);
            this.dayWheel.setViewAdapter(this.dayAdapter);
            this.dayWheel.setCurrentItem(day - 1);
            this.dayCount = daysCount;
        } else {
            this.dayWheel.setCurrentItem(day - 1);
        }
        // Maps DAY_OF_WEEK onto weekdayNames: SUNDAY (1) gives index 6, and MONDAY (2) index 0.
        this.weekText.setText(this.weekdayNames[(lunarCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7]);
        return isWithinRange;
    }

    /**
     * A negative item is brought back into range by adding the range size. With 1902 to 2035 that
     * size is 134, so item -1 becomes 133 and gives 2035.
     */
    public final int getYear() {
        int selected = this.yearWheel.getCurrentItem();
        while (selected < 0) {
            selected += (this.maxYear - this.minYear) + 1;
        }
        return this.minYear + selected;
    }

    // A leap month is returned as a negative month number
    public final int getMonth() {
        // With leapMonth -4, item 2 gives 3, item 4 gives -4 and item 5 gives 5. Items after the
        // leap month already equal their month number. Without a leap month, every item gives item
        // + 1.
        int month = this.monthWheel.getCurrentItem();
        if (this.leapMonth < 0) {
            if (month == (-this.leapMonth)) {
                month = -month;
            } else if (month < (-this.leapMonth)) {
                month++;
            }
        } else {
            month++;
        }
        return month;
    }

    /**
     * Adds one because day labels start at index 0 for day 1.
     */
    public final int getDay() {
        return this.dayWheel.getCurrentItem() + 1;
    }

    public final LunarCalendar getLunarDate() {
        LunarCalendar c = new LunarCalendar(true, getYear(), getMonth(), getDay());
        c.get(Calendar.YEAR);
        return c;
    }
}
