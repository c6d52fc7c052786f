/*
 * Handles the date picked for the last menstrual time. An accepted date is shown, stored in the
 * calendar's settings, and closes the picker; a rejected one only shows a toast and leaves the
 * picker open.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.fragment.DatePickerDialog;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.common.screen.LunarCalendar;

final class LastMenstrualDateCallback implements DatePickerDialog.OnDateSetListener {
    LastMenstrualDateCallback(MenstrualSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(LunarCalendar date, boolean isSolar) {
        long selectedTime = date.getTimeInMillis();
        long todayBegin = TimeUtils.getDayRange()[0];

        // todayBegin is the first value of TimeUtils.getDayRange(). Any selection at or after that
        // instant is refused.
        if (selectedTime >= todayBegin) {
            ViewUtils.showToast(owner.getActivity(), R.string.last_menstrual_time_error);
            return;
        }
        // Display, storage and dismissal happen only for accepted dates. The key is the same one
        // MenstrualSettingFragment reads when it builds its view.
        owner.showLastMenstrualTime(selectedTime);
        owner.calendar.putSetting("last_menstrual_time", selectedTime);
        owner.lastTimeDialog.dismiss();
    }

    final MenstrualSettingFragment owner;
}
