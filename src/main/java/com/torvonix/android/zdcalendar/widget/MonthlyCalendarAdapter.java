package com.torvonix.android.zdcalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.widget.RemoteViews;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Renders one monthly calendar widget in one MonthlyCalendar_* style: a title with the month,
 * previous/next buttons, the weekday header from the first day of week and six rows of days with
 * their lunar day; today is marked. The style gives the layout (android:layout), the tab title,
 * icon and description of the configure screen, and the text and background colours.
 */
public class MonthlyCalendarAdapter implements WidgetNotifier
{

    public static final String ACTION_PREV_MONTH = "com.torvonix.android.zdcalendar.widget.ACTION_PREV_MONTH";
    public static final String ACTION_NEXT_MONTH = "com.torvonix.android.zdcalendar.widget.ACTION_NEXT_MONTH";
    public static final String ACTION_TODAY = "com.torvonix.android.zdcalendar.widget.ACTION_TODAY";

    /** Framework attribute ids in ascending order, as obtainStyledAttributes needs them. */
    private static final int STYLE_ATTRS[] = {
        android.R.attr.icon, android.R.attr.description, android.R.attr.colorBackground, android.R.attr.textColor,
        android.R.attr.layout, android.R.attr.title
    };

    public static class Info
    {
        public int iconRes;
        public int description;
    }

    private final int styleId;
    private final Class<?> providerClass;
    private final Info info = new Info();
    private final String title;
    private final int textColor;
    private final int backgroundColor;
    private final int layoutRes;

    public MonthlyCalendarAdapter(Context context, int style, Class<?> providerClass)
    {
        styleId = style;
        this.providerClass = providerClass;
        TypedArray a = context.obtainStyledAttributes(style, STYLE_ATTRS);
        info.iconRes = a.getResourceId(0, 0);
        info.description = a.getResourceId(1, 0);
        backgroundColor = a.getColor(2, 0xffffffff);
        textColor = a.getColor(3, 0xff333333);
        layoutRes = a.getResourceId(4, R.layout.widget_monthly_calendar);
        title = a.getString(5);
        a.recycle();
    }

    public String getTitle()
    {
        return title;
    }

    public Info getInfo()
    {
        return info;
    }

    public int getLayoutRes()
    {
        return layoutRes;
    }

    public int getStyleId()
    {
        return styleId;
    }

    @Override
    public void notifyWidget(Context context, int widgetId)
    {
        SimpleDate month = GlobalPrefs.getWidgetCurrentMonth(context, widgetId);
        render(context, widgetId, month.getYear(), month.getMonth());
    }

    /** args: year, month (0-based), day. */
    @Override
    public void notifyWidgetWithArgs(Context context, int widgetId, Object... args)
    {
        int year = ((Integer)args[0]).intValue();
        int month = ((Integer)args[1]).intValue();
        GlobalPrefs.setWidgetCurrentMonth(context, widgetId, year, month);
        render(context, widgetId, year, month);
    }

    @Override
    public void notifyWidgetWithIntent(Context context, int widgetId, Intent intent)
    {
        SimpleDate month = GlobalPrefs.getWidgetCurrentMonth(context, widgetId);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(month.getYear(), month.getMonth(), 1);
        String action = intent.getAction();
        if(ACTION_PREV_MONTH.equals(action))
            calendar.add(Calendar.MONTH, -1);
        else if(ACTION_NEXT_MONTH.equals(action))
            calendar.add(Calendar.MONTH, 1);
        else if(ACTION_TODAY.equals(action))
            calendar = Calendar.getInstance();
        else
            return;
        notifyWidgetWithArgs(context, widgetId, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private PendingIntent actionIntent(Context context, int widgetId, String action)
    {
        Intent intent = new Intent(context, providerClass);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Builds the views of the given month; the first column is the first day of week setting. */
    public RemoteViews buildViews(Context context, int widgetId, int year, int month)
    {
        String pkg = context.getPackageName();
        RemoteViews views = new RemoteViews(pkg, layoutRes);
        views.setInt(R.id.widget_layout, "setBackgroundColor", backgroundColor);
        views.setTextViewText(R.id.title, year + "-" + (month + 1));
        views.setTextColor(R.id.title, textColor);
        views.setOnClickPendingIntent(R.id.prev, actionIntent(context, widgetId, ACTION_PREV_MONTH));
        views.setOnClickPendingIntent(R.id.next, actionIntent(context, widgetId, ACTION_NEXT_MONTH));
        views.setOnClickPendingIntent(R.id.title, actionIntent(context, widgetId, ACTION_TODAY));

        int firstDay = GlobalPrefs.getFirstDayOfWeek(context);
        String weekdays[] = DateFormatSymbols.getInstance().getShortWeekdays();
        views.removeAllViews(R.id.week_header);
        for(int i = 0; i < 7; i++)
        {
            RemoteViews cell = new RemoteViews(pkg, R.layout.widget_monthly_header_cell);
            cell.setTextViewText(R.id.weekday, weekdays[(firstDay - 1 + i) % 7 + 1]);
            cell.setTextColor(R.id.weekday, textColor);
            views.addView(R.id.week_header, cell);
        }

        Intent intent = CalendarUtils.createMainActivityIntent(context);
        intent.putExtra("jumpFrom", BaseMonthlyCalendarWidget.class.getName());
        views.setOnClickPendingIntent(R.id.grid, PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        SimpleDate today = SimpleDate.today();
        views.removeAllViews(R.id.grid);
        for(int row = 0; row < 6; row++)
        {
            RemoteViews rowViews = new RemoteViews(pkg, R.layout.widget_monthly_row);
            for(int col = 0; col < 7; col++)
            {
                RemoteViews cell = new RemoteViews(pkg, R.layout.widget_monthly_day_cell);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                boolean inMonth = calendar.get(Calendar.MONTH) == month;
                boolean isToday = today.getYear() == calendar.get(Calendar.YEAR) && today.getMonth() == calendar.get(Calendar.MONTH) && today.getDay() == day;
                int color = inMonth ? textColor : (textColor & 0x00ffffff) | 0x66000000;
                cell.setTextViewText(R.id.solar, String.valueOf(day));
                cell.setTextColor(R.id.solar, color);
                cell.setTextViewText(R.id.lunar, new LunarCalendar(calendar).getDisplayText(LunarCalendar.LUNAR_DAY));
                cell.setTextColor(R.id.lunar, color);
                if(isToday)
                    cell.setInt(R.id.day_cell, "setBackgroundResource", R.drawable.widget_today_bg);
                rowViews.addView(R.id.row, cell);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            views.addView(R.id.grid, rowViews);
        }
        return views;
    }

    private void render(Context context, int widgetId, int year, int month)
    {
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, buildViews(context, widgetId, year, month));
    }
}
