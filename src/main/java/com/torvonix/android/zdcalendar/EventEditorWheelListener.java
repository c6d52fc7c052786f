/*
 * Receives results from the event editor's picker panels and applies them to the
 * EventEditorActivity being edited: pre-time, recurrence, date, time or remind type, as selected
 * by the type fixed at construction. For date and time picks it writes the new value into
 * event.startDate and then animates the changed wheel's text into the date or time text through
 * wheelAnimView.playTextAnimation. Each update*Wheel method fills wheelIndexes through
 * EventEditorActivity.access$4100 and reads the wheelOffsets that onResult filled earlier, so that
 * lookup must run first. The animation's callback, a DateWheelCallback or a TimeWheelCallback,
 * refreshes the displayed text.
 */
package com.torvonix.android.zdcalendar;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.dialog.DateSelection;
import com.torvonix.android.zdcalendar.dialog.PreTimeListPanel;
import com.torvonix.android.zdcalendar.dialog.RecurrenceListPanel;
import com.torvonix.android.zdcalendar.dialog.ResultListener;
import com.torvonix.android.zdcalendar.dialog.TimePickResult;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.view.VoidCallback;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

final class EventEditorWheelListener implements ResultListener {
    final EventEditorActivity activity;
    /**
     * Fixed at construction: 2 expects a PreTimeListPanel.PreTimeSetting, 1 a
     * RecurrenceListPanel.RecurrenceSetting, 3 a DateSelection, 4 a TimePickResult, and 5 any
     * object whose toString becomes remindType; any other value makes onResult do nothing.
     */
    private int type;
    /**
     * Two-element buffer that EventEditorActivity.access$4100 fills for the wheel being animated;
     * its entries become the first two arguments of playTextAnimation. It is shared across calls,
     * so it holds only the last wheel looked up.
     */
    private int[] wheelIndexes;
    /**
     * Two-element buffer filled from dateText by access$4200 or from timeText by access$4800, and
     * passed as the third and fourth playTextAnimation arguments; the month, day and minute
     * animations add a horizontal indent to entry 0.
     */
    private int[] wheelOffsets;
    /**
     * Wheel text size in pixels, read once from wheel_text_size_hhmm. Each animation passes the
     * target text size divided by it, so a 48 px time text over a 32 px wheel gives 1.5.
     */
    private float textSize;

    public EventEditorWheelListener(EventEditorActivity activity, int type) {
        this.activity = activity;
        this.type = type;
        wheelIndexes = new int[2];
        wheelOffsets = new int[2];
        textSize = activity.getResources().getDimensionPixelSize(R.dimen.wheel_text_size_hhmm);
    }

    @Override
    public final void onResult(Object data) {
        switch (type) {
            case 2:
                // The panel's setting replaces the activity's pre-time; access$4300 receives the
                // "提前" label and the pre-time option view.
                activity.preTime = ((PreTimeListPanel.PreTimeSetting) data).copy();
                EventEditorActivity.access$7000(activity);
                activity.updatePreTimeView();
                activity.onSettingChanged();
                EventEditorActivity.access$4300(activity, "提前", activity.preTimeOption);
                EventEditorActivity.access$7300(activity);
                break;
            case 1:
                RecurrenceListPanel.RecurrenceSetting setting = ((RecurrenceListPanel.RecurrenceSetting) data).copy();
                // Everything comes from the panel except endDate, which is carried over from the
                // current recurrence, so picking a new pattern keeps the end date already set.
                setting.endDate = this.activity.recurrence.endDate;
                this.activity.recurrence = setting;

                EventEditorActivity.access$4500(activity);
                this.activity.refreshRecurrence();
                this.activity.updateRecurrenceView();
                this.activity.onSettingChanged();

                EventEditorActivity.access$4300(activity, "周期", this.activity.recurrenceOption);
                EventEditorActivity.access$6900(activity);
                break;
            case 3:
                // Any exception, including a ClassCastException from data of another type, ends
                // the method silently; startDate may already have been changed by then.
                try {
                    final DateSelection dateSelection = (DateSelection) data;
                    final LunarCalendar calendarDate = dateSelection.date;
                    int year = calendarDate.get(Calendar.YEAR);
                    int month = calendarDate.get(Calendar.MONTH);
                    int day = calendarDate.get(Calendar.DATE);
                    // The picked year, the month in 0-based Calendar.MONTH form and the day are
                    // merged into the current start time by DateTimeUtils.withDate.
                    long newTime = DateTimeUtils.withDate(activity.event.startDate
                            .getTime(), year, month, day);
                    activity.event.startDate.setTime(newTime);
                    activity.event.lunar = dateSelection.isLunar;
                    EventEditorActivity.access$4300(activity, "日期", activity.dateOption);
                    EventEditorActivity.access$2200(activity);

                    // updateDateWheel, updateMonthWheel and updateDayWheel each set the paint size
                    // back to textSize, so this size lasts only until the first of them runs.
                    activity.textPaint.setColor(activity.getResources().getColor(R.color.editor_text_normal));
                    activity.textPaint.setTextSize(activity.dateText.getTextSize());

                    EventEditorActivity editor = activity;
                    TextView view = activity.dateText;
                    String text = activity.dateText.getText().toString();
                    // Fills wheelOffsets from dateText; this must precede the update*Wheel calls
                    // below, which read those offsets.
                    EventEditorActivity.access$4200(editor, view, wheelOffsets);

                    final VoidCallback refreshCallback = new DateWheelCallback(this);


                    // The year, month or day id animates only that wheel, -1 animates all three,
                    // and any other id animates nothing.
                    switch (dateSelection.changedId) {
                        case R.id.year:
                            updateDateWheel(dateSelection, refreshCallback);
                            break;
                        case R.id.month:
                            updateMonthWheel(dateSelection, refreshCallback);
                            break;
                        case R.id.day:
                            updateDayWheel(dateSelection, refreshCallback);
                            break;
                        case -1:
                            updateDateWheel(dateSelection, refreshCallback);
                            updateMonthWheel(dateSelection, refreshCallback);
                            updateDayWheel(dateSelection, refreshCallback);
                            break;
                    }
                } catch (Exception e) {
                    return;
                }
                break;

            case 4:
                try {
                    final TimePickResult timePick = (TimePickResult) data;
                    final int hour = timePick.time.get(Calendar.HOUR_OF_DAY);
                    final int minute = timePick.time.get(Calendar.MINUTE);

                    int textId = timePick.changedId;

                    // Fills wheelOffsets from timeText before any hour or minute animation reads
                    // them.
                    EventEditorActivity.access$4800(activity, activity.timeText, wheelOffsets);
                    activity.textPaint.setTextSize(textSize);
                    activity.textPaint.setColor(activity.getResources().getColor(R.color.editor_text_normal));
                    activity.textPaint.setAntiAlias(true);

                    long newTime = DateTimeUtils.withTime(activity.event.startDate.getTime(), hour, minute);
                    activity.event.startDate.setTime(newTime);
                    // The event stores all-day as the int 1 or 0, not as a boolean.
                    activity.event.allDay = timePick.allDay ? 1 : 0;
                    EventEditorActivity.access$4300(activity, "时间", activity.timeOption);
                    EventEditorActivity.access$2900(activity);

                    final VoidCallback refreshCallback = new TimeWheelCallback(this);

                    switch (textId) {
                        case R.id.hour:
                            updateHourWheel(hour, refreshCallback);
                            break;
                        case R.id.min:
                            updateMinuteWheel(minute, refreshCallback);
                            break;
                        case -1:
                            // An all-day pick runs no wheel animation; it only updates the time
                            // view and may raise the reminder offset.
                            if (timePick.allDay) {
                                // 用户选择全天，所以设置提醒时间为提前24小时
                                activity.event.allDay = 1;
                                activity.updateTimeView();

                                // Only a positive offset under one day is raised to exactly one
                                // day: for example, a 30-minute offset of 1,800,000 ms becomes
                                // 86,400,000 ms. Zero and offsets of a day or more are kept, and
                                // because the label comes from index 1 of all_day_pretime_list,
                                // that array needs at least two entries.
                                if (activity.preTime.offsetMillis < DateUtils.DAY_IN_MILLIS && activity.preTime.offsetMillis > 0) {
                                    activity.preTime.offsetMillis = DateUtils.DAY_IN_MILLIS;
                                    activity.preTime.text = activity.getResources().getStringArray(R.array.all_day_pretime_list)[1];

                                    EventEditorActivity.access$7000(activity);
                                    activity.updatePreTimeView();
                                }
                            } else {
                                updateHourWheel(hour, refreshCallback);
                                updateMinuteWheel(minute, refreshCallback);
                            }
                    }
                } catch (Exception e) {
                    return;
                }
                break;

            case 5:
                // Null data throws a NullPointerException here, which, unlike in cases 3 and 4, is
                // not caught.
                activity.event.remindType = data.toString();
                EventEditorActivity.access$7400(activity);
                activity.onSettingChanged();
                break;
        }
    }

    /**
     * Animates the hour wheel's text into timeText with no indent. Values below 10 gain a leading
     * zero, so 7 becomes "07".
     */
    private void updateHourWheel(int hour, final VoidCallback refreshCallback) {
        WheelView wheelView = (WheelView) activity.findViewById(R.id.hour);
        String hourText = hour < 10 ? "0" + hour : String.valueOf(hour);

        // Fills wheelIndexes for hourText within this wheel; wheelOffsets must already hold the
        // timeText position from onResult.
        EventEditorActivity.access$4100(activity, wheelView, hourText, wheelIndexes);

        activity.wheelAnimView.playTextAnimation(wheelIndexes[0],
                wheelIndexes[1],
                wheelOffsets[0],
                wheelOffsets[1],
                EventEditorActivity.access$3700(activity, hourText, textSize),
                activity.timeText.getTextSize() / textSize,
                refreshCallback);
    }

    /**
     * Animates the minute wheel's text into timeText, padding to two digits the same way as the
     * hour, so 5 becomes "05".
     */
    private void updateMinuteWheel(int minute, final VoidCallback refreshCallback) {
        WheelView wheelView = (WheelView) activity.findViewById(R.id.min);
        String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);

        EventEditorActivity.access$4100(activity, wheelView, minuteText, wheelIndexes);

        // 需要wheelOffsets[0] + measureText("00:")来调整对齐
        activity.textPaint.setTextSize(activity.timeText.getTextSize());
        float addOffset = activity.textPaint.measureText("00:");

        activity.wheelAnimView.playTextAnimation(wheelIndexes[0],
                wheelIndexes[1],
                wheelOffsets[0] + addOffset,
                wheelOffsets[1],
                EventEditorActivity.access$3700(activity, minuteText, textSize),
                activity.timeText.getTextSize() / textSize,
                refreshCallback);
    }

    /**
     * Animates the year from the lunar or the solar year wheel, whichever matches
     * dateSelection.isLunar, into dateText with no extra indent.
     */
    private void updateDateWheel(DateSelection dateSelection, final VoidCallback refreshCallback) {
        activity.textPaint.setTextSize(textSize);
        // Both calendar panels use the same wheel ids, so this container lookup decides which set
        // of wheels is searched.
        View container = activity.findViewById(dateSelection.isLunar ? R.id.lunar : R.id.solar);
        WheelView wheelView = (WheelView) container.findViewById(R.id.year);
        // 801：农历年
        int selectdIndex = dateSelection.date.get(dateSelection.isLunar ? 801 : Calendar.YEAR);
        String yearText = String.valueOf(selectdIndex);
        EventEditorActivity.access$4100(activity, wheelView, yearText, wheelIndexes);

        activity.wheelAnimView.playTextAnimation(wheelIndexes[0],
                wheelIndexes[1],
                wheelOffsets[0],
                wheelOffsets[1],
                EventEditorActivity.access$3700(activity, yearText, textSize),
                activity.dateText.getTextSize() / textSize,
                refreshCallback);
    }

    private void updateMonthWheel(DateSelection dateSelection, final VoidCallback refreshCallback) {
        View container = activity.findViewById(dateSelection.isLunar ? R.id.lunar : R.id.solar);
        WheelView wheelView = (WheelView) container.findViewById(R.id.month);
        String monthText;
        if (dateSelection.isLunar) {
            // 802：农历月
            int month = dateSelection.date.get(802);
            monthText = CalendarUtils.getLunarMonthName(activity.getApplicationContext(), month);
        } else {
            // Solar months are shown 1-based, so Calendar.MONTH 0 gives "1"; lunar months take
            // their name from CalendarUtils.getLunarMonthName instead.
            monthText = "" + (dateSelection.date.get(Calendar.MONTH) + 1);
        }

        activity.textPaint.setTextSize(textSize);
        EventEditorActivity.access$4100(activity, wheelView, monthText, wheelIndexes);

        // 需要wheelOffsets[0] + measureText("2012-")来调整对齐
        String year = activity.dateText.getText().subSequence(0, 5).toString();
        float indent = EventEditorActivity.access$4600(activity, year, activity.dateText.getTextSize());
        activity.wheelAnimView.playTextAnimation(wheelIndexes[0], wheelIndexes[1], wheelOffsets[0] + indent, wheelOffsets[1], EventEditorActivity.access$3700(activity, monthText, textSize), activity.dateText.getTextSize() / textSize, refreshCallback);
    }

    private void updateDayWheel(DateSelection dateSelection, final VoidCallback refreshCallback) {
        View container = activity.findViewById(dateSelection.isLunar ? R.id.lunar : R.id.solar);
        WheelView dayWheel = (WheelView) container.findViewById(R.id.day);
        String dayText;
        if (dateSelection.isLunar) {
            // 803：农历日
            int day = dateSelection.date.get(803);
            dayText = CalendarUtils.getLunarDayName(activity.getApplicationContext(), day);
        } else {
            // DAY_OF_MONTH is already 1-based, so no adjustment is made here, unlike for the solar
            // month.
            dayText = String.valueOf(dateSelection.date.get(Calendar.DAY_OF_MONTH));
        }
        activity.textPaint.setTextSize(textSize);
        EventEditorActivity.access$4100(activity, dayWheel, dayText, wheelIndexes);

        // 需要wheelOffsets[0] + measureText("2012-02-")来调整对齐
        String year_month = activity.dateText.getText().subSequence(0, 8).toString();
        float indent = EventEditorActivity.access$4600(activity, year_month, activity.dateText.getTextSize());
        activity.wheelAnimView.playTextAnimation(wheelIndexes[0], wheelIndexes[1], wheelOffsets[0] + indent, wheelOffsets[1], EventEditorActivity.access$3700(activity, dayText, textSize), activity.dateText.getTextSize() / textSize, refreshCallback);
    }

}
