package com.torvonix.android.zdcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * A widget whose every instance shows the same RemoteViews: each update, and updateAll, pushes
 * buildRemoteViews to all ids of the concrete provider class.
 */
public abstract class BaseWidget extends AppWidgetProvider
{

    protected abstract RemoteViews buildRemoteViews(Context context);

    @Override
    public void onUpdate(Context context, AppWidgetManager appwidgetmanager, int ai[])
    {
        appwidgetmanager.updateAppWidget(ai, buildRemoteViews(context));
    }

    public void updateAll(Context context)
    {
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        int ai[] = appwidgetmanager.getAppWidgetIds(new ComponentName(context, getClass()));
        if(ai.length > 0)
            appwidgetmanager.updateAppWidget(ai, buildRemoteViews(context));
    }
}
