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
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetIds[])
    {
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
    }

    public void updateAll(Context context)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        if(appWidgetIds.length > 0)
            appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
    }
}
