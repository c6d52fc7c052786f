/*
 * Dispatches clicks on the calendar menu buttons. They open the selected calendar's event list (a
 * birthday-specific list for birthday calendars), the calendar editor or background selection, or
 * add an event on the selected date. The fragment's resumed flag acts as a gate: the first
 * accepted click clears it, and later clicks are ignored until something sets it again. The
 * add-event path restores the flag itself when no editor was opened.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.BirthdayEventListActivity;
import com.torvonix.android.zdcalendar.CalendarEditorActivity;
import com.torvonix.android.zdcalendar.EventListActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.SelectBackgroundActivity;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.ContactsBirthdayHelper;

final class CalendarMenuClickListener implements View.OnClickListener {

    final MonthlyCalendarFragment fragment;

    CalendarMenuClickListener(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        // Clicks are dropped while the flag is false. Clearing it on the next line means a second
        // tap returns here before anything else starts.
        if (!fragment.resumed)
            return;

        fragment.resumed = false;

        switch (v.getId()) {
        case R.id.open_event_list: {
                ZCalendar sel = fragment.getSelectedCalendar();
                Intent intent;
                if (CalendarHelper.isBirthdayCalendar(sel)) {
                    intent = new Intent(fragment.appContext,
                        BirthdayEventListActivity.class);
                } else {
                    intent = new Intent(fragment.appContext,
                        EventListActivity.class);
                }
                intent.putExtra("calendar", sel);

                fragment.startActivity(intent);
                StatsReporter.reportDefaultViewMode("列表视图", false);
                StatsReporter.reportCalendarDisplay("列表视图", sel.category);
                break;
            }

        case R.id.calendar_config_btn: {
                ZCalendar sel = fragment.getSelectedCalendar();
                // Category 3 calendars also advance and refresh the new-feature flag on the config
                // button before the editor opens.
                if (sel.category == 3) {
                    ContactsBirthdayHelper.advanceFlagLevel(fragment.appContext,
                        fragment.calendarConfigButton.getId());
                    ContactsBirthdayHelper.updateNewFlag(
                        fragment.appContext,
                        fragment.calendarConfigButton);
                }

                Intent intent = new Intent(fragment.appContext,
                    CalendarEditorActivity.class);

                // Passes the calendar at selectedIndex directly rather than through
                // getSelectedCalendar, which was used above.
                intent.putExtra("calendar",
                        fragment.calendarList.get(fragment.selectedIndex));
                fragment.startActivity(intent);

                StatsReporter.reportDefaultViewMode("日历设置", false);
                break;
            }

        case R.id.choose_bg:
            // Records that the background button was touched and refreshes the flag shown on it,
            // both before the background picker opens.
            GlobalPrefs.putGlobalBoolean(fragment.getActivity(),
                    "TouchChooseBgBtn", true);

            fragment.updateChooseBgFlag();

            Intent intent = new Intent(fragment.appContext,
                    SelectBackgroundActivity.class);

            intent.putExtra("calendar", fragment.getSelectedCalendar());
            fragment.startActivity(intent);
            break;
        case R.id.add_event:
            SimpleDate selDate = fragment.getSelectedDate();
            // A null selected date short-circuits, so addEventAt is not called and success is
            // false.
            boolean success = selDate != null &&
                fragment.addEventAt(
                    selDate.toDate());

            // clicks are accepted again only when no editor was opened
            if (!success)
                fragment.resumed = true;

            StatsReporter.reportDefaultViewMode("点击+", fragment.isWeekMode());
        }
    }
}
