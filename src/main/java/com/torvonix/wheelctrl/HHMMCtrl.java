/*
 * Hour and minute picker built from two cyclic wheels. initView inflates the layout and fills
 * zero-padded labels "00" to "23" and "00" to "59". It attaches them through adapters, registers
 * the internal change listeners and starts both wheels at item 0. Because each label sits at the
 * index equal to its value, the wheels' current item is the time itself. getHour and getMinute
 * read that index back, and setTime and setCurrentTime write it. currentCalendar, currentHour and
 * currentMinute are read once and are not updated afterwards.
 */
package com.torvonix.wheelctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.wheelctrl.adapter.ArrayWheelAdapter;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

public class HHMMCtrl extends TimeCtrl {
    ArrayWheelAdapter<String> hourAdapter;
    WheelView hourWheel;
    /**
     * Both arrays are sized to cover min through max inclusive, so index 0 holds "00" and index 23
     * holds "23".
     */
    String[] hours = new String[24];
    private final int maxHour = 23;
    private final int maxMinute = 59;
    ArrayWheelAdapter<String> minuteAdapter;
    WheelView minuteWheel;
    String[] minutes = new String[60];
    private final int minHour = 0;
    private final int minMinute = 0;
    Calendar currentCalendar = Calendar.getInstance();
    Calendar selectedCalendar = Calendar.getInstance();
    /**
     * Read once when the control is created.
     */
    int currentHour = this.currentCalendar.get(Calendar.HOUR_OF_DAY);
    int currentMinute = this.currentCalendar.get(Calendar.MINUTE);

    public HHMMCtrl(Context ctx) {
        super(ctx);
        // initView runs after super returns, so the field initializers above, including the label
        // arrays, are already set.
        initView();
    }

    public HHMMCtrl(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView();
    }

    /**
     * Applies the styling shared by both wheels using wheelShadow from TimeCtrl. Cyclic scrolling
     * is enabled separately in initView.
     */
    private void setupWheel(WheelView wheel) {
        wheel.setBackgroundResource(android.R.color.transparent);
        wheel.resetDecorations();
        wheel.setTopShadow(wheelShadow);
        wheel.setBottomShadow(wheelShadow);
        wheel.applyStyle();
        Resources res = getContext().getResources();
        wheel.setTextColors(res.getColor(R.color.wheel_text_normal), res.getColor(R.color.wheel_text_highlight));
    }

    @Override
    protected final void initView() {
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.wheel_hhmm_ctr_forcalendar, null);
        addView(this.contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.hourWheel = (WheelView) findViewById(R.id.hour);
        this.minuteWheel = (WheelView) findViewById(R.id.min);
        HourChangeListener hourChangeListener = new HourChangeListener(this);
        MinuteChangeListener minuteChangeListener = new MinuteChangeListener(this);
        for (int i = this.minHour; i <= this.maxHour; i++) {
            // Values below 10 get a leading zero: 7 becomes "07" and 15 stays "15".
            this.hours[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        for (int i = this.minMinute; i <= this.maxMinute; i++) {
            this.minutes[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        this.hourAdapter = new ArrayWheelAdapter<>(this.context, this.hours);
        this.minuteAdapter = new ArrayWheelAdapter<>(this.context, this.minutes);
        this.hourAdapter.setItemResource(R.layout.wheel_picker_item_hhmm);
        this.minuteAdapter.setItemResource(R.layout.wheel_picker_item_hhmm);
        Typeface typeface = CalendarUtils.getTypeface(this.context, "fonts/AvenirLTLight.ttf");
        setupWheel(this.hourWheel);
        this.hourWheel.setViewAdapter(this.hourAdapter);
        this.hourWheel.addChangingListener(hourChangeListener);
        // Both wheels start at 00:00 rather than at currentHour and currentMinute. A caller sets
        // the real time afterwards.
        this.hourWheel.setCurrentItem(0);
        this.hourWheel.enableCyclic();
        this.hourWheel.setTypeface(typeface);
        setupWheel(this.minuteWheel);
        this.minuteWheel.setViewAdapter(this.minuteAdapter);
        this.minuteWheel.addChangingListener(minuteChangeListener);
        this.minuteWheel.setCurrentItem(0);
        this.minuteWheel.enableCyclic();
        this.minuteWheel.setTypeface(typeface);
    }

    /**
     * Values are passed through unchanged, so the caller must keep the hour within 0 to 23 and the
     * minute within 0 to 59. setTime wraps out-of-range values instead.
     */
    public final void setCurrentTime(int hour, int minute) {
        this.hourWheel.setCurrentItem(hour);
        this.minuteWheel.setCurrentItem(minute);
    }

    /**
     * The listener is added to both wheels alongside the internal hour and minute listeners.
     */
    public final void addWheelChangedListener(OnWheelChangedListener listener) {
        this.hourWheel.addChangingListener(listener);
        this.minuteWheel.addChangingListener(listener);
    }

    public final void addWheelScrollListener(OnWheelScrollListener listener) {
        this.hourWheel.addScrollingListener(listener);
        this.minuteWheel.addScrollingListener(listener);
    }

    /**
     * Returns the wheel index, which equals the hour because of how the labels were filled.
     */
    public final int getHour() {
        return this.hourWheel.getCurrentItem();
    }

    public final void setTime(int hour, int minute) {
        // Negative values are wrapped into the valid range
        while (hour < 0) {
            hour += 24;
        }
        // setTime(-5, 125) adds 24 to give hour 19 and takes 125 % 60 to give minute 5, showing
        // 19:05. An hour of 26 becomes 2.
        int normalizedHour = hour % 24;
        while (minute < 0) {
            minute += 60;
        }
        int normalizedMinute = minute % 60;
        this.hourWheel.setCurrentItem(normalizedHour);
        this.minuteWheel.setCurrentItem(normalizedMinute);
    }

    public final int getMinute() {
        return this.minuteWheel.getCurrentItem();
    }
}
