/*
 * Fragment that lets the user pick a repeat frequency, a set of weekdays and a reminder offset,
 * driven by a RecurrenceSetting passed in its arguments. onCreate loads the label arrays, rotates
 * the weekday names when the week starts on Monday, and restores the setting. onCreateView wires
 * two SlotSwitch views and a ButtonGroup, then calls updateViews(true) to position them. The
 * static helpers take the panel as a parameter: they convert button positions to Calendar days,
 * report a raw resource id to the listener, and refresh the views without moving the switches.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.config.AppPreferences;
import com.torvonix.android.zdcalendar.util.RawResourceListener;
import com.torvonix.android.zdcalendar.view.ButtonGroup;
import com.torvonix.android.zdcalendar.view.SlotSwitch;

public final class RecurrencePanel
extends BasePanelFragment {
    /**
     * Held only as a field, not in the arguments bundle, so it may be null; notifyRawResource
     * checks for that.
     */
    RawResourceListener listener;
    String[] frequencyNames;
    private String[] weekNames;
    /**
     * True when the preferred first day of the week is 2, which is Calendar.MONDAY. It decides
     * both the label order and the day mapping.
     */
    boolean weekStartsMonday;
    String[] pretimeNames;
    RecurrencePanel$RecurrenceSetting setting;
    ButtonGroup weekdayGroup;
    private SlotSwitch frequencySwitch;
    private SlotSwitch pretimeSwitch;
    private TextView recurrenceMessage;
    private TextView pretimeMessage;
    /**
     * Reminder presets in minutes, parallel to pretime_list: 0, 15, 30, 60, one day (1440) and
     * three days (4320).
     */
    static final int[] intervalMinutes = new int[]{0, 15, 30, 60, 24 * 60, 24 * 60 * 3};

    /**
     * Calendar values for Monday through Friday, used when index 5 has no weekdays yet.
     */
    private final int[] workdayValues = new int[]{2, 3, 4, 5, 6};
    /**
     * One raw resource per frequency position; an index of 6 or more reports nothing.
     */
    public static final int[] recurrenceRawIds = new int[] { R.raw.recurrence_1, R.raw.recurrence_2, R.raw.recurrence_3 ,R.raw.recurrence_4 ,R.raw.recurrence_5 ,R.raw.recurrence_6 };
    /**
     * Linear search for an exact minute match. Any offset not in the list, such as 45, returns -1
     * and is treated as custom.
     */
    public static int findIntervalIndex(int minutes) {
        for (int i = 0; i < intervalMinutes.length; ++i) {
            if (minutes != intervalMinutes[i]) continue;
            return i;
        }
        return -1;
    }

    public static RecurrencePanel newInstance(RecurrencePanel$RecurrenceSetting setting, RawResourceListener listener) {
        RecurrencePanel fragment = new RecurrencePanel();
        Bundle args = new Bundle();
        // The setting goes into the arguments so it is restored with the fragment; onCreate reads
        // it back under the same key.
        args.putParcelable("setting", setting);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    static void notifyRawResource(RecurrencePanel panel, int index) {
        if (panel.listener != null && index < recurrenceRawIds.length) {
            panel.listener.onRawResource(recurrenceRawIds[index]);
        }
    }

    // 将按钮位置换算为 Calendar 的星期值
    static int toCalendarDay(RecurrencePanel panel, int index) {
        // With Sunday first, index 0 gives 1 (Sunday). With Monday first, index 0 gives 2
        // (Monday), index 5 gives 7 (Saturday), and index 6 wraps to 1.
        int day = index + 1;
        if (panel.weekStartsMonday) {
            day = index == 6 ? 1 : day + 1;
        }
        return day;
    }

    static void refreshViews(RecurrencePanel panel) {
        // Passing false updates the messages and the weekday group but leaves both switches where
        // they are.
        panel.updateViews(false);
    }

    private void updateViews(boolean animating) {
        int recurrenceIndex = this.setting.frequencyIndex;
        // Switches are moved only when animating. A negative index resets the frequency switch to
        // position 0 and shows the custom or unsupported text instead.
        if (recurrenceIndex >= 0) {
            if (animating) {
                this.frequencySwitch.setSelection(recurrenceIndex);
            }
            // 8 is View.GONE, 0 is VISIBLE and 4 is INVISIBLE, so the pretime message keeps its
            // space while hidden.
            this.recurrenceMessage.setVisibility(8);
        } else {
            if (animating) {
                this.frequencySwitch.reset();
                this.frequencySwitch.setSelection(0);
            }
            this.recurrenceMessage.setText(this.setting.recurrenceText);
            this.recurrenceMessage.setVisibility(0);
        }
        if (recurrenceIndex == 5) {
            if (this.setting.weekdays == null) {
                this.setting.weekdays = this.workdayValues;
            }
            // Working on a copy keeps the stored Calendar values unchanged. This is the inverse of
            // toCalendarDay: with Monday first, 2 becomes 1 and then 0, while 1 (Sunday) becomes 0
            // and then 6.
            int[] values = (int[])this.setting.weekdays.clone();
            for (int i = 0; i < values.length; ++i) {
                int day = values[i] - 1;
                values[i] = this.weekStartsMonday ? (day == 0 ? 6 : day - 1) : day;
            }
            weekdayGroup.setSelected(values);
            weekdayGroup.setVisibility(0);
        } else {
            weekdayGroup.setVisibility(8);
        }
        int intervalIndex = RecurrencePanel.findIntervalIndex((int)(this.setting.advanceMillis / 60000L));
        if (intervalIndex >= 0) {
            if (animating) {
                this.pretimeSwitch.setSelection(intervalIndex);
            }
            this.pretimeMessage.setVisibility(4);
        } else {
            if (animating) {
                this.pretimeSwitch.reset();
                this.pretimeSwitch.setSelection(0);
            }
            this.pretimeMessage.setText(this.setting.pretimeText);
            this.pretimeMessage.setVisibility(0);
        }
    }

    @Override
    public final Object getSetting() {
        return this.setting;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.frequencyNames = this.getResources().getStringArray(R.array.frequency_list);
        this.weekNames = this.getResources().getStringArray(R.array.weekname);
        this.weekStartsMonday = AppPreferences.getFirstDayOfWeek(this.getActivity()) == 2;
        // Moving the first label to the end lines button positions up with toCalendarDay, where
        // position 6 becomes Calendar day 1.
        if (this.weekStartsMonday) {
            int i;
            int l = this.weekNames.length;
            String sunday = this.weekNames[0];
            for (i = 0; i < l - 1; ++i) {
                this.weekNames[i] = this.weekNames[i + 1];
            }
            this.weekNames[l - 1] = sunday;
        }
        this.pretimeNames = this.getResources().getStringArray(R.array.pretime_list);
        this.setting = (RecurrencePanel$RecurrenceSetting)this.getArguments().getParcelable("setting");
        // Without a parcelled setting, a blank one is used: index 0 and a zero reminder offset,
        // which selects the first preset of each switch.
        if (this.setting == null) {
            this.setting = new RecurrencePanel$RecurrenceSetting();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recurrence_panel, container, false);
        FragmentActivity context = this.getActivity();
        // The four bitmaps are decoded once and shared by both switches.
        Bitmap headDrawable = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_header);
        Bitmap footDrawable = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_footer);
        Bitmap slotDrawable = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_slot);
        Bitmap thumbDrawable = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_thumb);
        this.frequencySwitch = (SlotSwitch)root.findViewById(R.id.frequency);
        this.frequencySwitch.setItems(this.frequencyNames);
        this.frequencySwitch.setBitmaps(slotDrawable, thumbDrawable, headDrawable, footDrawable);
        this.weekdayGroup = (ButtonGroup)root.findViewById(R.id.weekday);
        this.weekdayGroup.setAdapter(new WeekdayAdapter(context, this.weekNames));
        this.weekdayGroup.initButtons(this.weekNames.length, new Integer[0]);
        this.pretimeSwitch = (SlotSwitch)root.findViewById(R.id.pretime);
        this.pretimeSwitch.setItems(this.pretimeNames);
        this.pretimeSwitch.setBitmaps(slotDrawable, thumbDrawable, headDrawable, footDrawable);
        this.recurrenceMessage = (TextView)root.findViewById(R.id.recurrence_message);
        this.pretimeMessage = (TextView)root.findViewById(R.id.pretime_message);
        // Initial positions are set before any selection listener is registered, so the listeners
        // only see changes made afterwards.
        this.updateViews(true);
        this.frequencySwitch.setOnSelectionChangedListener(new FrequencyChangeListener(this));
        this.weekdayGroup.setOnSelectionChangedListener(new WeekdayChangeListener(this));
        this.pretimeSwitch.setOnSelectionChangedListener(new PretimeChangeListener(this));
        return root;
    }

}
