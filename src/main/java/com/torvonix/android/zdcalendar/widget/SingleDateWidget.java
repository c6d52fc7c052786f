/*
 * Widget provider whose view shows the weekday name and day of month from the default-locale
 * Calendar, and opens the main activity on tap with a jumpFrom extra naming this class. The date
 * is read each time the views are built.
 */
package com.torvonix.android.zdcalendar.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.util.Calendar;

public class SingleDateWidget extends BaseWidget
{

    @Override
    public void onEnabled(Context context)
    {
    }

    @Override
    protected final RemoteViews buildRemoteViews(Context context)
    {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_single_date);
        Calendar calendar = Calendar.getInstance();
        remoteViews.setTextViewText(R.id.weekday, com.torvonix.android.calendartable.util.CalendarUtils.getWeekdayName(calendar, context));
        // The day of month is turned into text through the StringBuilder.
        remoteViews.setTextViewText(R.id.date, (new StringBuilder()).append(calendar.get(Calendar.DAY_OF_MONTH)).toString());
        Intent intent = CalendarUtils.createMainActivityIntent(context);
        intent.putExtra("jumpFrom", SingleDateWidget.class.getName());
        // Request code 0 and flags 0 let the system hand back a matching PendingIntent that
        // already exists, with its original extras; these extras never change from one build to
        // the next.
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, 0, intent, 0));
        return remoteViews;
    }
}
