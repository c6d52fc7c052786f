/*
 * Receives the date chosen in the birthday picker, stamps it with the stored all-day time, and
 * writes it into GuideManager's birthday event, creating the event on the first pick and updating
 * it on later picks. It then switches the guide view to its confirm-only state and closes the
 * picker dialog that BirthdayPickerOpenListener stored on GuideManager. Finally it relabels the
 * button and sets guideShown, which BirthdayToggleListener reads.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.text.format.DateUtils;
import android.widget.Toast;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.fragment.BirthdayDatePickerDialog;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

final class BirthdayDateSelectedListener implements BirthdayDatePickerDialog.OnDateSetListener {
    final BirthdayPickerOpenListener parent;

    BirthdayDateSelectedListener(BirthdayPickerOpenListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDateSet(LunarCalendar calendar, boolean isLunar, boolean ignoreYear) {
        // Any pick at or after the first value of TimeUtils.getLimits() is refused with a toast
        // and changes nothing.
        if (calendar.getTimeInMillis() >= TimeUtils.getLimits()[0]) {
            Toast.makeText(parent.dialog.context, R.string.wrong_birthday, Toast.LENGTH_SHORT).show();
            return;
        }
        DateTimeUtils.clearTimeOfDay(calendar);
        long delta = GlobalPrefs.allDayEventCache;
        // The cached value is used as a millisecond offset into the day: 34,200,000 gives hour
        // 34,200,000 / 3,600,000 = 9, and getMinuteOfHour supplies the minute.
        int hourOfDay = (int) (delta / DateUtils.HOUR_IN_MILLIS);
        int minute = DateTimeUtils.getMinuteOfHour(delta);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        long millis = calendar.getTimeInMillis();
        if (parent.dialog.birthdayEvent == null) {
            // new
            parent.dialog.birthdayEvent = EventUtils.createBirthdayEvent(
                    parent.dialog.context,
                    millis,
                    isLunar,
                    ignoreYear,
                    0);
        } else {
            // just update
            parent.dialog.birthdayEvent.startDate.setTime(millis);
            parent.dialog.birthdayEvent.lunar = isLunar;
            // Stored as 1 or 0; BirthdayPickerOpenListener and BirthdayEditSaveListener read it
            // back by comparing it with 0.
            parent.dialog.birthdayEvent.ignoreYear = ignoreYear ? 1 : 0;
        }
        GuideManager.showConfirmOnly(parent.view);
        parent.dialog.dialog.dismiss();
        parent.button.setText(parent.dialog.getBirthdayText());
        parent.dialog.guideShown = true;
    }
}
