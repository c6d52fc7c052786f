/*
 * Receives the result of an editor picker and writes it into the activity, choosing the handling
 * by the type given at construction: 1 recurrence, 2 reminder lead time, 4 start time, 5
 * description. Types 1, 2 and 5 store the value, refresh the related text and close the panel;
 * type 4 rewrites the start time and all-day flag. Every result, including unknown types, is
 * finally passed to activity.onPickerResult.
 */
package com.torvonix.android.zdcalendar.template;

import android.app.Dialog;
import android.graphics.Paint;
import android.text.format.DateUtils;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.PreTimeListPanel.PreTimeSetting;
import com.torvonix.android.zdcalendar.dialog.RecurrenceListPanel.RecurrenceSetting;
import com.torvonix.android.zdcalendar.dialog.ResultListener;
import com.torvonix.android.zdcalendar.dialog.TimePickResult;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;

import java.util.Calendar;

final class TemplateEditorPickerCallback implements ResultListener {

    final BaseTemplateEditorActivity activity;
    private int type;

    private int[] selectedTime;

    /**
     * Two-element buffer filled by getViewLocation with the time view's location on each type 4
     * result.
     */
    private int[] tempTime;

    private float textSize;

    public TemplateEditorPickerCallback(BaseTemplateEditorActivity activity,
            int type) {
        this.activity = activity;
        this.type = type;
        selectedTime = new int[2];
        tempTime = new int[2];
        // Text size for the shared textPaint, read once in pixels from the wheel time dimension.
        textSize = activity.getResources().getDimensionPixelSize(R.dimen.wheel_text_size_hhmm);
    }

    @Override
    public final void onResult(Object result) {
        switch(type) {
        case 1:
            // The result is copied before storing, and startTime is carried over from the current
            // recurrence so picking a rule keeps the existing start.
            RecurrenceSetting recurrenceSetting = ((RecurrenceSetting) result).copy();
            recurrenceSetting.startTime = ((BaseTemplateEditorActivity) activity).recurrence.startTime;
            ((BaseTemplateEditorActivity) activity).recurrence = recurrenceSetting;
            BaseTemplateEditorActivity.refreshRepeatSummary(activity);
            BaseTemplateEditorActivity.refreshRepeatText(activity);
            BaseTemplateEditorActivity.refreshRepeatVisibility(activity);
            activity.closePanel();
            break;

        case 2:
            PreTimeSetting preTimeSetting = ((PreTimeSetting) result).copy();
            activity.preTime = preTimeSetting;
            BaseTemplateEditorActivity.refreshPreTimeText(activity);
            BaseTemplateEditorActivity.refreshPreTimeVisibility(activity);
            activity.closePanel();
            break;

        case 4:
            try {
            TimePickResult timeResult = (TimePickResult) result;
            Calendar calendar = timeResult.time;

            BaseTemplateEditorActivity.getViewLocation(activity, activity.timeView, tempTime);
            Paint p = activity.textPaint;
            p.setTextSize(textSize);
            p.setColor(activity.getResources().getColor(R.color.editor_text_normal));
            p.setAntiAlias(true);

            final long beginTime = activity.event.startDate.getTime();

            // Only hour and minute are read from the picked Calendar; its date fields are ignored,
            // and withTime combines them with the current start time.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            long newBeginTime = DateTimeUtils.withTime(beginTime, hour, minute);

            activity.event.startDate.setTime(newBeginTime);
            activity.event.allDay = timeResult.allDay ? 1 : 0;

            // Runs after both the new start time and the all-day flag are stored, so it sees the
            // updated values.
            activity.refreshAlarmTime();

            // Only the positive button adjusts the reminder, and only when all-day was chosen.
            switch(timeResult.button) {
            case Dialog.BUTTON_POSITIVE:
                if (timeResult.allDay) {
                    activity.event.allDay = 1;
                    // an all-day event reminds at least one day ahead
                    if (activity.preTime.timeMillis < DateUtils.DAY_IN_MILLIS
                            && activity.preTime.timeMillis > 0) {
                        // A positive lead time under a day is raised to one day and labelled with
                        // entry 1 of all_day_pretime_list; for example 30 minutes becomes
                        // 86,400,000 ms, while 0 and lead times of a day or more stay as they are.
                        activity.preTime.timeMillis = DateUtils.DAY_IN_MILLIS;
                        activity.preTime.label = activity.getResources().getStringArray(R.array.all_day_pretime_list)[1];
                        BaseTemplateEditorActivity.refreshPreTimeText(activity);
                        BaseTemplateEditorActivity.refreshPreTimeVisibility(activity);
                    }
                }
                break;

            default:
                break;
            }
            } catch (Exception e) {
            }
            break;

        case 5:
            // toString is used, so any result object becomes the description in its string form.
            activity.event.description = result.toString();
            BaseTemplateEditorActivity.refreshDescriptionText(activity);
            activity.closePanel();
            break;
        }

        // Called after the switch for every type, so the activity can react further, including to
        // types the switch does not handle.
        activity.onPickerResult(type, result);
    }

}
