package com.torvonix.android.zdcalendar.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.wheelctrl.HHMMCtrl;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Time picker panel of the event editors: hour and minute wheels and an all-day switch.
 */
public final class TimePanel extends PickerFragment {

    Calendar time;
    boolean allDay;
    int wheelId;
    /** False keeps the panel on all day: the switch is hidden and the wheels stay off. */
    private boolean canSelectTime;

    HHMMCtrl timePicker;
    SoundPlayer soundPlayer;

    /**
     * @param date time to show, not null
     * @param allDay start in all-day mode
     * @param canSelectTime whether the time wheels can be used
     */
    public static TimePanel newInstance(Date date, boolean allDay, boolean canSelectTime, SoundPlayer soundPlayer) {
        TimePanel panel = new TimePanel();
        Bundle bundle = new Bundle();
        bundle.putLong("date", date.getTime());
        bundle.putBoolean("allDay", allDay);
        bundle.putBoolean("canSelectTime", canSelectTime);
        panel.setArguments(bundle);
        panel.soundPlayer = soundPlayer;
        return panel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        time = Calendar.getInstance();
        time.setTimeInMillis(arguments.getLong("date"));
        canSelectTime = arguments.getBoolean("canSelectTime", true);
        allDay = arguments.getBoolean("allDay", false) || !canSelectTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.time_picker_panel, container, false);
        timePicker = (HHMMCtrl) content.findViewById(R.id.time_picker);
        timePicker.setTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        timePicker.addWheelScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Moving a wheel picks a time of day, which ends all-day mode.
                wheelId = wheel.getId();
                readTime();
                if (allDay) {
                    allDay = false;
                    allDaySwitch.setCheckedAnimated(false);
                }
                notifyResult();
            }
        });
        timePicker.addWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onWheelChanged(WheelView wheel, int delta) {
                if (soundPlayer != null) {
                    soundPlayer.playSoundById(R.raw.wheel);
                }
            }
        });

        allDaySwitch = (SlipSwitch) content.findViewById(R.id.all_day_switch);
        allDaySwitch.setLabels(getString(R.string.quantian), getString(R.string.quantian));
        allDaySwitch.setChecked(allDay);
        if (canSelectTime) {
            allDaySwitch.setOnCheckedChangeListener(new SlipSwitch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SlipSwitch switchView, boolean isChecked) {
                    // -1 marks a switch of mode rather than a wheel move.
                    wheelId = -1;
                    allDay = isChecked;
                    readTime();
                    notifyResult();
                }
            });
        } else {
            allDaySwitch.setVisibility(View.INVISIBLE);
            timePicker.setEnabled(false);
        }
        return content;
    }

    private SlipSwitch allDaySwitch;

    void readTime() {
        time.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        time.set(Calendar.MINUTE, timePicker.getMinute());
    }

    @Override
    public Object getValue() {
        TimePickerResult result = new TimePickerResult();
        result.time = (Calendar) time.clone();
        result.allDay = allDay;
        result.wheelId = wheelId;
        return result;
    }

    /** Value handed out by getValue. */
    public static final class TimePickerResult {
        /** Picked time of day (the date part is the one given) */
        public Calendar time;
        /** Whether the event is all day */
        public boolean allDay;
        /** Id of the wheel that moved, -1 for the all-day switch */
        public int wheelId;
    }
}
