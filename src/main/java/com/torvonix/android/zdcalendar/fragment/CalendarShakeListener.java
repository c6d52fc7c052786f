/*
 * Reacts to a shake by moving the calendar back to today and playing a sound, unless the pager
 * already shows today. Shakes are ignored while the calendar view is turning.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ShakeDetector;

import java.util.Calendar;

final class CalendarShakeListener implements ShakeDetector.ShakeListener {
    final CalendarFragment fragment;
    CalendarShakeListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean isPaused() {
        return fragment.calendarView.isTurning();
    }

    @Override
    public void onShake() {
        // new LunarCalendar() is the current moment, so shaking on today's page does nothing, not
        // even the sound.
        if (!DateTimeUtils.isSameDay(fragment.pager.getCurrentDate(), Calendar
                .getInstance())) {

            fragment.goToDate(new LunarCalendar());

            fragment.soundPlayer.playSoundById(R.raw.shake);
        }
    }
}
