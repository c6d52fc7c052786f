/*
 * Page provider for the day pager, where each page position is a day number that the fragment
 * converts into a date. Selecting or settling on a page updates the title and day info for that
 * date. State changes 1 and 2 load that day's notes for the selected calendar.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.view.DrawingCachePager;

final class DayPagerListener implements DrawingCachePager.PageProvider {

    final MonthlyCalendarFragment fragment;

    DayPagerListener(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    private void showDateAt(int position) {
        SimpleDate date = MonthlyCalendarFragment.dateOfDayNumber(position);
        fragment.updateTitleDate(date);
        fragment.updateDayInfo(date);
    }

    @Override
    public final void onPageSelected(int position) {
        showDateAt(position);
    }

    @Override
    public final void onPageStateChanged(int position, int state) {
        if (state == 2 || state == 1) {
            fragment.loadNotes(
                MonthlyCalendarFragment.dateOfDayNumber(position),
                fragment.getSelectedCalendar());
        }

        // The week view is redrawn on every state change, not only for states 1 and 2.
        fragment.weekView.invalidate();
    }

    @Override
    public final void onPageSettled(int position) {
        showDateAt(position);
    }
}
