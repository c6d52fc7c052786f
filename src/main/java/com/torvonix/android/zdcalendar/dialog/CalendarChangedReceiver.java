/*
 * Receives calendar-changed broadcasts and ignores every other action string. For a matching
 * broadcast, an integer action extra picks how to switch the fragment's calendar. Value 1 picks
 * the neighbour of the calendar with a given uid. Value 0 closes the shade and then switches to a
 * parcelled calendar. Value 2 switches to a parcelled calendar without jumping by default. After
 * the switch, an optional extra dismisses the shade.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.view.MyShade;

final class CalendarChangedReceiver extends BroadcastReceiver {

    final MonthlyCalendarFragment fragment;

    CalendarChangedReceiver(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (!TextUtils.equals("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED", action))
            return;

        // A missing extra gives -1, which matches no case, so only the closeSidebar check at the
        // end runs.
        switch (intent.getIntExtra("CalendarHandleAction", -1)) {

        case 1:

            String calendarUid = intent.getStringExtra("CalendarUid");

            // switch to the calendar next to the one with this uid
            int skipIndex = -1;
            int size = fragment.calendarList.size();

            // The loop never breaks, so with duplicate uids the last match wins. With no match,
            // skipIndex stays -1 and index 0 is chosen.
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(
                        fragment.calendarList.get(i).uid, calendarUid)) {
                    skipIndex = i;
                }
            }

            // Prefers the next calendar and falls back to the previous one at the end of the list.
            // Example: size 3 and skipIndex 2 give 3, which is out of range, so index 1 is used.
            // Size 1 and skipIndex 0 give max(0, -1) = 0.
            int switchToIndex = skipIndex + 1;
            if (switchToIndex >= size)
                switchToIndex = Math.max(0, skipIndex - 1);

            ZCalendar switchTo = fragment.calendarList.get(switchToIndex);
            boolean jumpToCalendar = intent.getBooleanExtra(
                "jumpToCalendar", true);
            fragment.switchCalendar(switchTo, jumpToCalendar);
            break;

        case 0:
            ZCalendar calendar = intent.getParcelableExtra("calendar");

            // Only this case closes the root shade, and it does so before switching.
            MyShade shade = (MyShade) fragment.getActivity().findViewById(R.id.appRootLayout);
            if (shade.isOpened()) {
                shade.close();
            }

            jumpToCalendar = intent.getBooleanExtra(
                "jumpToCalendar", true);
            fragment.switchCalendar(calendar, jumpToCalendar);
            break;

        case 2:
            calendar = intent.getParcelableExtra("calendar");
            // Unlike cases 0 and 1, the jump defaults to false here.
            jumpToCalendar = intent.getBooleanExtra(
                "jumpToCalendar", false);
            fragment.switchCalendar(calendar, jumpToCalendar);
            break;
        }

        if (intent.getBooleanExtra("closeSidebar", false))
            fragment.dismissShade();
    }
}
