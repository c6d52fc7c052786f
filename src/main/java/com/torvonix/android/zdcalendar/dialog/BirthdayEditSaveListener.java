/*
 * Saves the birthday chosen in the guide and logs it as a self-created birthday event. It passes
 * an encoded form of the date to CalendarUtils.initUserInfo, then closes the guide and enables the
 * birthday calendar.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.common.screen.LunarCalendar;

final class BirthdayEditSaveListener implements View.OnClickListener {
    final GuideManager dialog;

    BirthdayEditSaveListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.birthdayEvent != null) {
            DataProviders.getEventDao(dialog.context).onEventChanged(dialog.birthdayEvent);
            EventLogger.logKeyValue("新增事件数量", "事件类型", "自建生日");
            LunarCalendar birthday = new LunarCalendar(dialog.birthdayEvent.startDate);
            // The second argument is true when ignoreYear is 0 or less, which is the opposite
            // sense of the stored flag.
            String bithday = DateTimeUtils.encodeLunarOrSolar(
                    dialog.birthdayEvent.lunar,
                    dialog.birthdayEvent.ignoreYear <= 0,
                    birthday);
            CalendarUtils.initUserInfo(dialog.context, bithday);
        }
        // These steps run even when no event exists, so the guide always closes and the calendar
        // is enabled, with the flag false as on the other enabling paths.
        dialog.hideGuide();
        dialog.markGuideShown("Birthday", false);
        dialog.enableBirthdayCalendar();
    }
}
