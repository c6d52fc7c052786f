package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdclock.util.TimeFormatUtil;

/**
 * Reminder lead time in milliseconds, with a list label and a "custom" summary. Written to a
 * Parcel.
 */
public class PreTimeListPanel$PreTimeSetting implements Parcelable {

    public long timeMillis;
    public String label;
    public String summary;

    public boolean isPreset;

    /**
     * allDay == 1 selects the all-day tables. label is the preset text when the minutes match a
     * table entry, otherwise the "customize" text. summary is always the custom form.
     */
    public static PreTimeListPanel$PreTimeSetting fromEvent(Context context, Event event) {
        PreTimeListPanel$PreTimeSetting currentSetting;
        boolean allDay = event.allDay == 1;
        String[] presets = context.getResources().getStringArray(
                allDay ? R.array.all_day_pretime_list : R.array.remind_pretime_list);
        currentSetting = new PreTimeListPanel$PreTimeSetting();
        currentSetting.timeMillis = event.preTime;
        currentSetting.summary = context.getString(R.string.customize) + "：" + TimeFormatUtil.formatDuration(context, currentSetting.timeMillis);
        // Integer division drops leftover seconds, e.g. 90000 ms counts as 1 minute.
        int presetIndex = indexOfMinutes(allDay, (int) (currentSetting.timeMillis / (1000L * 60L)));
        if (presetIndex >= 0) {
            currentSetting.label = presets[presetIndex];
            currentSetting.isPreset = true;
        } else {
            currentSetting.label = context.getString(R.string.customize);
            currentSetting.isPreset = false;
        }
        return currentSetting;
    }

    /**
     * Returns the first position of minutes in the chosen table, or -1 if it is absent.
     */
    public static int indexOfMinutes(boolean allDay, int minutes) {
        int[] preTimes = allDay ? PreTimeListPanel.ALL_DAY_MINUTES : PreTimeListPanel.REMIND_MINUTES;
        for (int i = 0; i < preTimes.length; i++) {
            if (minutes == preTimes[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Field-by-field copy. The strings are shared between the two objects.
     */
    public final PreTimeListPanel$PreTimeSetting copy() {
        PreTimeListPanel$PreTimeSetting setting = new PreTimeListPanel$PreTimeSetting();
        setting.timeMillis = timeMillis;
        setting.label = label;
        setting.summary = summary;
        setting.isPreset = isPreset;

        return setting;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as timeMillis, label, summary, then isPreset as 1 or 0. They must be read
     * back in this same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(timeMillis);
        parcel.writeString(label);
        parcel.writeString(summary);
        parcel.writeInt(isPreset ? 1 : 0);
    }

    public static final Parcelable.Creator<PreTimeListPanel$PreTimeSetting> CREATOR = new PreTimeSettingCreator();
}
