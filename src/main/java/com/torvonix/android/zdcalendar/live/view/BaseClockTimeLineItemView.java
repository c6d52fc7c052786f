/*
 * Row view for a clock timeline: it inflates one row layout into itself, keeps references to its
 * text, flag and divider views, and offers setters that fill a row. setActiveState switches colors
 * and backgrounds between an active look and a disabled look. On its first run it records each
 * text paint's flags so that a later active call can restore them.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdclock.util.StringUtils;

public abstract class BaseClockTimeLineItemView extends RelativeLayout {
    private final String logTag = "ClockTimeLineItemView";
    protected int mode;

    protected TextView categoryTimeView;
    protected TextView timeView;
    protected TextView alarmTimeView;
    protected TextView titleView;
    protected ImageView dividerView;
    protected View rootView;
    private View newFlagView;
    private ViewGroup rightPart;
    private View disableDividerView;

    /**
     * -1000 marks flags not yet captured; the first call to setActiveState replaces each one with
     * the current paint flags.
     */
    private int titleFlags = -1000;
    private int timeFlags = -1000;
    private int alarmFlags = -1000;

    /**
     * Field initializers run after the super constructor, so getContext() is already set here and
     * the array is loaded before initViews runs.
     */
    private String[] dayDescriptions = getContext().getResources().getStringArray(R.array.time_line_days_des);

    public BaseClockTimeLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The AttributeSet constructor leaves mode at 0.
     */
    public BaseClockTimeLineItemView(Context context, int mode) {
        super(context);
        this.mode = mode;
        initViews();
    }

    /**
     * Inflating with this view as root attaches the layout and returns this view, so rootView is
     * the item itself. Overrides run from the constructor, before a subclass's own field
     * initializers.
     */
    protected void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.clock_time_line_item, this);
        categoryTimeView = (TextView) findViewById(R.id.category_time);
        timeView = (TextView) findViewById(R.id.time);
        alarmTimeView = (TextView) findViewById(R.id.alarm_time);
        titleView = (TextView) findViewById(R.id.title);
        newFlagView = findViewById(R.id.new_flag);
        rightPart = (ViewGroup) findViewById(R.id.right_part);
        dividerView = (ImageView) findViewById(R.id.list_item_divider);
        disableDividerView = findViewById(R.id.disable_list_item_divider);
    }

    /**
     * which indexes the day descriptions array and must be within its bounds. 0 picks the today
     * background; any other value picks the general group background.
     */
    public final void setCategory(int which) {
        if (which == 0) {
            categoryTimeView.setBackgroundResource(R.drawable.today_clock_time_group_bg);
        } else {
            categoryTimeView.setBackgroundResource(R.drawable.clock_time_group_bg);
        }
        categoryTimeView.setText(dayDescriptions[which]);
        categoryTimeView.setVisibility(VISIBLE);
    }

    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public final void setAlarmTime(String alarmTime) {
        alarmTimeView.setText(alarmTime);
    }

    public final void setDividerIndented(boolean indent) {
        // The cast needs the divider's parent in the row layout to be a LinearLayout. indent true
        // sets the left margin to 0, and false sets it to 29 dp.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
        lp.leftMargin = indent ? 0 : CalendarUtils.dpToPx(getContext(), 29.0F);
        dividerView.setLayoutParams(lp);
    }

    public final void hideCategory() {
        categoryTimeView.setVisibility(GONE);
    }

    /**
     * Null or empty text leaves the previous text and visibility as they were.
     */
    public final void setTime(String text) {
        if (StringUtils.isNotEmpty(text)) {
            timeView.setText(text);
            timeView.setVisibility(VISIBLE);
        }
    }

    public final void setNewFlagVisible(boolean visible) {
        // INVISIBLE, not GONE, keeps the flag's space, so the row's layout does not shift.
        newFlagView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setActiveState(boolean active) {
        if (titleFlags == -1000) {
            titleFlags = titleView.getPaint().getFlags();
        }
        if (timeFlags == -1000) {
            timeFlags = timeView.getPaint().getFlags();
        }
        if (alarmFlags == -1000) {
            alarmFlags = alarmTimeView.getPaint().getFlags();
        }
        if (active) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.clock_item_title_color));
            timeView.setTextColor(getContext().getResources().getColor(R.color.clock_item_numberview_color));
            // Restores the flags captured on the first call, undoing paint flags set on these
            // views since then.
            titleView.getPaint().setFlags(titleFlags);
            timeView.getPaint().setFlags(timeFlags);

            rootView.setBackgroundResource(R.drawable.normal_clock_list_item_selector);
            if (disableDividerView != null) {
                disableDividerView.setVisibility(GONE);
            }
        } else {
            titleView.setTextColor(getContext().getResources().getColor(
                    R.color.time_line_clock_item_disable_gray));
            timeView.setTextColor(getContext().getResources().getColor(
                    R.color.time_line_clock_item_disable_gray));
            // The disabled look shows disableDividerView and leaves the paint flags unchanged.
            rootView.setBackgroundResource(R.drawable.disable_clock_list_item_selector);
            disableDividerView.setVisibility(VISIBLE);
        }
    }

}
