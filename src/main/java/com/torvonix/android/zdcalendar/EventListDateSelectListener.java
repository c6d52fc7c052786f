/*
 * Updates the event list's title for a newly selected date. It writes the solar date, weekday and
 * lunar date as one styled line, then a description of the day offset from today, and then colours
 * chosen by that offset. The year is left out of the solar text when it equals
 * activity.currentYear.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.view.OnDateSelectedListener;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

final class EventListDateSelectListener implements OnDateSelectedListener {
    final EventListActivity activity;

    EventListDateSelectListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSelected(SimpleDate select) {
        final Context context = activity;
        final String solarStr;
        if (select.getYear() == activity.currentYear) {
            solarStr = CalendarUtils.formatMonthDay(context, select.getMonth(), select.getDay());
        } else {
            solarStr = CalendarUtils.formatYearMonthDay(context, select.getYear(), select.getMonth(), select.getDay());
        }
        LunarCalendar calendarDate = new LunarCalendar(select.getYear(), select.getMonth(), select.getDay());
        final String chineseStr = CalendarUtils.formatLunarDate(context, calendarDate);
        final String weekStr = CalendarUtils.getWeekNameFromCalendar(context, (Calendar) calendarDate);

        SpannableStringBuilder sb = new SpannableStringBuilder(solarStr);
        // The text is laid out as solar, two spaces, weekday, one space, lunar; for example, a
        // five-character solarStr puts the span start at 7, on the first weekday character.
        sb.append("  ").append(weekStr).append(" ").append(chineseStr);
        int spanStart = solarStr.length() + 2;
        int spanEnd = sb.length();
        // Both spans cover the same range, so the weekday and lunar parts share the sub-text
        // colour and size while the solar part keeps the view's own style.
        sb.setSpan(activity.subTextColorSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(activity.subTextSizeSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        activity.dateTitleView.setText(sb);

        // A distance of 0 selects the today colours; a positive value selects the _future
        // background and a negative value the _past background.
        int distance = SimpleDate.daysBetween(SimpleDate.today(), select);
        final String distanceStr = DateTimeUtils.describeDayOffset(context, distance);
        activity.distanceView.setText(distanceStr);

        final int bgColorId;
        final int textColorId;
        if (distance == 0) {
            bgColorId = R.color.event_list_title_bg_today;
            textColorId = R.color.app_text_highlight;
        } else if (distance > 0) {
            bgColorId = R.color.event_list_title_bg_future;
            textColorId = R.color.app_text_normal;
        } else {
            bgColorId = R.color.event_list_title_bg_past;
            textColorId = R.color.app_text_normal;
        }
        activity.titleBar.setBackgroundResource(bgColorId);
        int textColor = context.getResources().getColor(textColorId);
        // The same colour goes to both text views, and only a distance of 0 gets
        // app_text_highlight.
        activity.dateTitleView.setTextColor(textColor);
        activity.distanceView.setTextColor(textColor);
    }
}
