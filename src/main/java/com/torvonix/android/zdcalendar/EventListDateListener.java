package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.view.EventListView;
import com.torvonix.common.screen.LunarCalendar;


final class EventListDateListener
  implements EventListView.OnDateChangedListener
{
  final EventListActivity activity;

  EventListDateListener(EventListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDateChanged(SimpleDate date)
  {
    String dateText;
    Context context = this.activity;
    // The year is left out only when the date is in the activity's current year.
    if (date.getYear() == this.activity.currentYear)
      dateText = CalendarUtils.formatMonthDay(context, date.getMonth(), date.getDay());
    else
      dateText = CalendarUtils.formatYearMonthDay(context, date.getYear(), date.getMonth(), date.getDay());
    LunarCalendar lunar = new LunarCalendar(date.getYear(), date.getMonth(), date.getDay());
    String lunarText = CalendarUtils.getLunarMonthDayWithRun(context, lunar);
    String weekName = CalendarUtils.getWeekNameFromCalendar(context, lunar);
    SpannableStringBuilder title = new SpannableStringBuilder(dateText);
    title.append("  ").append(weekName).append(" ").append(lunarText);
    // The span starts after the date text and its two spaces. For example, a 6-char date gives
    // spanStart = 8, so only the weekday and lunar text get the smaller, sub-colored style.
    int spanStart = 2 + dateText.length();
    int spanEnd = title.length();
    title.setSpan(this.activity.normalSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    title.setSpan(this.activity.titleSizeSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    this.activity.floatDateView.setText(title);
    // The offset is zero for today, positive for a later date and negative for an earlier one. It picks
    // both the interval text and the title and text colors.
    int dayOffset = SimpleDate.daysBetween(SimpleDate.today(), date);
    this.activity.floatIntervalView.setText(DateTimeUtils.describeDayOffset(context, dayOffset));
    int titleBg;
    int textColorId;
    if (dayOffset == 0)
    {
      titleBg = R.color.event_list_title_bg_today;
      textColorId = R.color.app_text_highlight;
    }
    else if (dayOffset > 0)
    {
      titleBg = R.color.event_list_title_bg_future;
      textColorId = R.color.app_text_normal;
    }
    else
    {
      titleBg = R.color.event_list_title_bg_past;
      textColorId = R.color.app_text_normal;
    }
    this.activity.floatTitle.setBackgroundResource(titleBg);
    int textColor = context.getResources().getColor(textColorId);
    this.activity.floatDateView.setTextColor(textColor);
    this.activity.floatIntervalView.setTextColor(textColor);
  }
}
