/*
 * Returns the fragment to today on a shake. When the selected date differs from today, it plays a
 * sound, jumps to today and reports the action, labelled by whether the week or the month view is
 * showing.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.util.ShakeDetector;

final class MonthlyDayChangeListener implements ShakeDetector.ShakeListener {

    final MonthlyCalendarFragment owner;

    MonthlyDayChangeListener(MonthlyCalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public final void onShake() {
        SimpleDate selectedDate = owner.getSelectedDate();
        // A shake while today is already selected does nothing, not even the sound.
        if (!SimpleDate.fromCalendar(owner.today).equals(
                selectedDate)) {
            owner.playShakeSound();
            owner.jumpToToday();
            StatsReporter.reportBirthdayImport("摇一摇", owner.calendarSwitcher.isWeekViewShown() ? "\u5468\u89c6\u56fe" : "\u6708\u89c6\u56fe");
        }
    }

    @Override
    public final boolean isPaused() {
        return false;
    }
}
