package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.view.EventListView;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

final class EventListDateListener
  implements EventListView.OnDateChangedListener
{
  final EventListActivity activity;

  EventListDateListener(EventListActivity paramEventListActivity)
  {
    this.activity = paramEventListActivity;
  }

  @Override
  public final void onDateChanged(SimpleDate paramSimpleDate)
  {
    String str3;
    Context localContext = this.activity;
    // The year is left out only when the date is in the activity's current year.
    if (paramSimpleDate.getYear() == this.activity.todayValue)
      str3 = CalendarUtils.formatMonthDay(localContext, paramSimpleDate.getMonth(), paramSimpleDate.getDay());
    else
      str3 = CalendarUtils.formatYearMonthDay(localContext, paramSimpleDate.getYear(), paramSimpleDate.getMonth(), paramSimpleDate.getDay());
    LunarCalendar localLunarCalendar = new LunarCalendar(paramSimpleDate.getYear(), paramSimpleDate.getMonth(), paramSimpleDate.getDay());
    String str1 = CalendarUtils.getLunarMonthDayWithRun(localContext, localLunarCalendar);
    String str2 = CalendarUtils.getWeekNameFromCalendar(localContext, (Calendar)localLunarCalendar);
    SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(str3);
    localSpannableStringBuilder.append("  ").append(str2).append(" ").append(str1);
    // The span starts after the date text and its two spaces. For example, a 6-char date gives i =
    // 8, so only the weekday and lunar text get the smaller, sub-colored style.
    int i = 2 + str3.length();
    int j = localSpannableStringBuilder.length();
    // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
    localSpannableStringBuilder.setSpan(this.activity.boldSpan, i, j, 17);
    localSpannableStringBuilder.setSpan(this.activity.titleSizeSpan, i, j, 17);
    this.activity.floatDateView.setText(localSpannableStringBuilder);
    // k is zero for today, positive for a later date and negative for an earlier one. It picks
    // both the interval text and the title and text colors.
    int k = SimpleDate.daysBetween(SimpleDate.today(), paramSimpleDate);
    String str4 = DateTimeUtils.describeDayOffset(localContext, k);
    this.activity.floatIntervalView.setText(str4);
    int m;
    int i1;
    if (k == 0)
    {
      m = R.color.event_list_title_bg_today;
      i1 = R.color.app_text_highlight;
    }
    else if (k > 0)
    {
      m = R.color.event_list_title_bg_future;
      i1 = R.color.app_text_normal;
    }
    else
    {
      m = R.color.event_list_title_bg_past;
      i1 = R.color.app_text_normal;
    }
    this.activity.floatTitle.setBackgroundResource(m);
    int i2 = localContext.getResources().getColor(i1);
    this.activity.floatDateView.setTextColor(i2);
    this.activity.floatIntervalView.setTextColor(i2);
  }
}
