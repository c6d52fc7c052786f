/*
 * Builds a two-wheel hour and minute picker. initView inflates the layout, fills zero-padded label
 * arrays for 0–23 and 0–59, styles both wheels and attaches change and scroll listeners. Each
 * wheel's labels start at 0, so a wheel's current item index is the hour or minute itself. That
 * lets setTime write values straight into the wheels and lets getHour, getMinute and getTime read
 * them straight back. Every constructor ends by calling initView, so the wheels exist before any
 * public method runs, and those methods depend on that.
 */
package com.torvonix.wheelctrl;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvonix.wheel.OnWheelChangedListener;
import com.torvonix.wheel.OnWheelScrollListener;
import com.torvonix.wheel.WheelView;

import java.util.Calendar;

/**
 * 时间控件，返回时间类型为LunarCalendar，有效field: Calendar.HOUR_OF_DAY,
 * Calendar.MINUTE
 * 
 * @see setTime, getTime, setChangeListener, setScrollListener
 */
public class HHMM_CtrlForCalendar extends TimeCtrl {
    public static String tag = com.torvonix.wheelctrl.YYMMDD_Ctrl.class
            .getSimpleName();

    private final int minHour = 0, maxHour = 23;
    private final int minMinute = 0, maxMinute = 59;
    WheelView hourWheel, minuteWheel;
    com.torvonix.adapter.StringWheelAdapter hourAdapter, minuteAdapter;
    /**
     * Sized to match the label loops in initView: 24 hour entries and 60 minute entries.
     */
    String[] hourLabels = new String[24], minuteLabels = new String[60];

    Calendar now, calendar;
    int hour, minute;

    public HHMM_CtrlForCalendar(Context context) {
        super(context);

        now = Calendar.getInstance();
        calendar = Calendar.getInstance();

        // Captures the current hour and minute before initView runs; initView itself starts both
        // wheels at item 0.
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);

        initView();
    }

    public HHMM_CtrlForCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);

        now = Calendar.getInstance();
        calendar = Calendar.getInstance();

        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);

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
     * resetStyle comes first so that wheelStyle, set as both primary and secondary style, replaces
     * earlier settings; initView calls this before each wheel gets its adapter.
     */
    private void styleWheel(WheelView wheel) {
        wheel.setBackgroundResource(android.R.color.transparent);
        wheel.resetStyle();
        wheel.setPrimaryStyle(wheelStyle);
        wheel.setSecondaryStyle(wheelStyle);
        wheel.applyStyle();
        Resources res = getContext().getResources();
        wheel.setColors(res.getColor(ResColor.wheelPrimary), res
                .getColor(ResColor.wheelSecondary));
    }

    @Override
    protected final void initView() {
        // Inflated with no parent, so it is added explicitly below with full width and content
        // height; the findViewById calls that follow need this addView to have happened.
        contentView = LayoutInflater.from(mContext).inflate(
                ResLayout.hhmmCtrl, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, layoutParams);

        hourWheel = (WheelView) findViewById(ResId.hourWheel);
        minuteWheel = (WheelView) findViewById(ResId.minuteWheel);

        HourChangedListener hourChangeListener = new HourChangedListener(this);

        MinuteChangedListener minuteChangeListener = new MinuteChangedListener(this);

        // One scroll listener instance is shared by both wheels.
        HhmmScrollListener scrollListener = new HhmmScrollListener(this);

        for (int i = 0; i <= 23; i++) {
            // Zero-pads single digits, e.g. 7 becomes "07" while 12 stays "12", so item i always
            // shows value i.
            hourLabels[i] = i < 10 ? ("0" + i) : ("" + i);
        }
        for (int i = 0; i <= 59; i++) {
            minuteLabels[i] = i < 10 ? ("0" + i) : ("" + i);
        }

        hourAdapter = new com.torvonix.adapter.StringWheelAdapter(mContext, hourLabels);
        minuteAdapter = new com.torvonix.adapter.StringWheelAdapter(mContext, minuteLabels);
        
        hourAdapter.setItemResource(ResLayout.wheelItem);
        minuteAdapter.setItemResource(ResLayout.wheelItem);
        
        styleWheel(hourWheel);
        hourWheel.setAdapter(hourAdapter);
        hourWheel.addChangingListener(hourChangeListener);
        hourWheel.addScrollingListener(scrollListener);
        // Both wheels start at item 0, which reads as 00:00 until setTime is called.
        hourWheel.setCurrentItem(0);
        hourWheel.refresh();

        styleWheel(minuteWheel);
        minuteWheel.setAdapter(minuteAdapter);
        minuteWheel.addChangingListener(minuteChangeListener);
        minuteWheel.addScrollingListener(scrollListener);
        minuteWheel.setCurrentItem(0);
        minuteWheel.refresh();
    }

    public final void setTime(int hour, int minute) {
        // Wraps out-of-range input instead of rejecting it: hour -1 gives 23 and hour 25 gives 1;
        // minute -5 gives 55 and 130 gives 10. Minutes never carry into the hour.
        while (hour < 0)
            hour += 24;
        hour = hour % 24;
        while (minute < 0)
            minute += 60;
        minute = minute % 60;

        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    public final void setTime(com.torvonix.common.screen.LunarCalendar time) {
        // Only the HOUR_OF_DAY and MINUTE fields of the given calendar are used.
        setTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    public final void setChangeListener(OnWheelChangedListener wl) {
        // Passed to addChangingListener on both wheels, next to the hour and minute listeners that
        // initView already attached.
        hourWheel.addChangingListener(wl);
        minuteWheel.addChangingListener(wl);
    }

    public final void setScrollListener(OnWheelScrollListener wl) {
        hourWheel.addScrollingListener(wl);
        minuteWheel.addScrollingListener(wl);
    }

    public final int getHour() {
        // The item index equals the hour because the labels start at 00.
        return hourWheel.getCurrentItem();
    }

    public final int getMinute() {
        return minuteWheel.getCurrentItem();
    }

    public final com.torvonix.common.screen.LunarCalendar getTime() {
        // A fresh LunarCalendar from the no-argument constructor; only HOUR_OF_DAY and MINUTE are
        // overwritten from the wheels, and other fields stay as that constructor leaves them.
        com.torvonix.common.screen.LunarCalendar result = new com.torvonix.common.screen.LunarCalendar();
        result.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
        result.set(Calendar.MINUTE, minuteWheel.getCurrentItem());

        return result;
    }
}
