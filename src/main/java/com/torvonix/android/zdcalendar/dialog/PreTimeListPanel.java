/*
 * Fragment listing how long before an event its reminder fires, with one list for all-day events
 * and one for timed events. A PreTimeSetting holds the chosen lead time in milliseconds with its
 * label and display text. indexOfMinutes maps minutes to a position in the fixed minute tables,
 * whose order must match the string arrays all_day_pretime_list and remind_pretime_list.
 * newInstance stores the settings both in fields and in the argument bundle, and onCreateView
 * reads the bundle when the fields are empty. A lead time that is not a preset gets its own first
 * row, and getValue returns the current setting or, when shouldCopy is set, a copy of the initial
 * one.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.MenstrualPeriodAdapter;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdclock.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PreTimeListPanel extends PickerFragment {

    public static final int[] recurrenceRawIds = {
        R.raw.recurrence_1,
        R.raw.recurrence_2,
        R.raw.recurrence_3,
        R.raw.recurrence_4,
        R.raw.recurrence_5,
        R.raw.recurrence_6,
    };

    /**
     * Minutes for each all-day choice, from the same day to five days before; position i matches
     * string i of all_day_pretime_list.
     */
    static final int[] allDayMinutes = new int[] {
        0,
        24*60,
        2*24*60,
        3*24*60,
        4*24*60,
        5*24*60,
    };

    /**
     * Minutes for the timed-event choices, from 0 through 15, 30 and 60 up to five days; positions
     * match remind_pretime_list, so 30 minutes is index 2.
     */
    static final int[] remindMinutes = new int[] {
        0,
        15,
        30,
        60,
        24*60,
        2*24*60,
        3*24*60,
        4*24*60,
        5*24*60,
    };

    PreTimeSetting initialSetting;
    PreTimeSetting currentSetting;
    boolean allDay;

    boolean shouldCopy;

    public static PreTimeListPanel newInstance(boolean allDay, PreTimeSetting currentSetting, PreTimeSetting initialSetting) {
        PreTimeListPanel instance = new PreTimeListPanel();
        instance.currentSetting = currentSetting;
        instance.initialSetting = initialSetting;
        instance.allDay = allDay;
        // The same values go into the arguments, which the fragment keeps when it is recreated
        // with empty fields.
        Bundle args = new Bundle();
        args.putBoolean("allDay", allDay);
        args.putParcelable("currentSetting", currentSetting);
        args.putParcelable("initialSetting", initialSetting);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores from the arguments only when currentSetting is null.
        if (currentSetting == null && getArguments() != null) {
            Bundle args = getArguments();
            allDay = args.getBoolean("allDay");
            currentSetting = args.getParcelable("currentSetting");
            initialSetting = args.getParcelable("initialSetting");
        }
        View root = inflater.inflate(R.layout.event_setting_layout, container, false);

        TextView titleText = (TextView) root.findViewById(R.id.list_title);
        titleText.setText(R.string.ahead);

        Resources resources = getActivity().getResources();
        List<String> listFixedData = Arrays.asList(resources.getStringArray(allDay ? R.array.all_day_pretime_list : R.array.remind_pretime_list));

        // The division truncates to whole minutes, so 90 seconds become 1 minute; a result of -1
        // means no preset matches.
        int currentIndex = PreTimeSetting.indexOfMinutes(allDay, (int) (currentSetting.millis / DateUtils.MINUTE_IN_MILLIS));
        List<String> listData;
        int selectIndex;
        if (! initialSetting.isPreset) {
            listData = new ArrayList<>();
            listData.add(initialSetting.displayText);
            listData.addAll(listFixedData);
            // The custom row sits at 0, so a preset match moves down one: 60 minutes (index 3)
            // selects row 4, and no match selects the custom row.
            selectIndex = currentIndex >= 0 ? currentIndex + 1 : 0;
        } else {
            // currentIndex may be -1 here if the current setting differs from every preset.
            selectIndex = currentIndex;
            listData = listFixedData;
        }

        ListView listView = (ListView) root.findViewById(R.id.listview);

        MenstrualPeriodAdapter adapter = new MenstrualPeriodAdapter(getActivity(), listData, selectIndex);
        listView.setAdapter(adapter);
        listView.setSelection(selectIndex);
        listView.setOnItemClickListener(new PreTimeItemClickListener(this, adapter));

        return root;
    }

    @Override
    public final Object getValue() {
        if (shouldCopy) {
            // Replaces currentSetting with a fresh copy of initialSetting, so later edits to the
            // result leave initialSetting untouched.
            currentSetting = initialSetting.copy();
        }
        return currentSetting;
    }

    public static class PreTimeSetting implements Parcelable {
        public long millis;
        public String label;
        public String displayText;
        public boolean isPreset;

        public static int indexOfMinutes(boolean allDay, int preTimeMinute) {
            // A linear search that returns the first equal entry or -1. With allDay, 2880 minutes
            // gives 2; the timed table gives 5 for the same value.
            int indexFound = -1;
            int[] dataMinutes = allDay ? allDayMinutes : remindMinutes;
            for (int i = 0; i < dataMinutes.length; i++) {
                if (preTimeMinute == dataMinutes[i]) {
                    indexFound = i;
                    break;
                }
            }
            return indexFound;
        }

        public static PreTimeSetting fromEvent(Context context, Event event) {
            int stringArrayId = event.allDay == 1 ? R.array.all_day_pretime_list : R.array.remind_pretime_list;
            String[] dataText = context.getResources().getStringArray(stringArrayId);

            PreTimeSetting preTimeSetting = new PreTimeSetting();
            preTimeSetting.millis = event.reminderMillis;
            // displayText is always the customize text with the formatted duration, even when a
            // preset matches.
            preTimeSetting.displayText = context.getString(R.string.customize) + "：" + TimeFormatUtils.formatDuration(context, preTimeSetting.millis);
            int preTimeMinute = (int) (preTimeSetting.millis / DateUtils.MINUTE_IN_MILLIS);
            int index = indexOfMinutes(event.allDay == 1, preTimeMinute);
            // A match takes the list's string as the label and marks the setting as a preset;
            // otherwise the label is the customize string. For example, 900000 ms is 15 minutes,
            // which is index 1 in the timed list.
            if (index >= 0) {
                preTimeSetting.label = dataText[index];
                preTimeSetting.isPreset = true;
            } else {
                preTimeSetting.label = context.getString(R.string.customize);
                preTimeSetting.isPreset = false;
            }
            return preTimeSetting;
        }

        public final PreTimeSetting copy() {
            // A field-by-field copy; the strings are shared, which is enough because String is
            // immutable.
            PreTimeSetting copy = new PreTimeSetting();
            copy.millis = millis;
            copy.label = label;
            copy.displayText = displayText;
            copy.isPreset = isPreset;
            return copy;
        }

        @Override
        public Object clone() {
            // Delegates to copy instead of calling super.clone.
            return copy();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Fields are written in this order, with the boolean stored as 1 or 0; CREATOR must
            // read them back in the same order.
            parcel.writeLong(millis);
            parcel.writeString(label);
            parcel.writeString(displayText);
            parcel.writeInt(isPreset ? 1 : 0);
        }

        public static final Parcelable.Creator<PreTimeSetting> CREATOR = new PreTimeSettingCreator();
    }
}
