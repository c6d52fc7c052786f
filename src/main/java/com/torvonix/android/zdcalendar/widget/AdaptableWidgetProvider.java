/*
 * Widget provider base that hands per-widget work to a WidgetNotifier built by createAdapter.
 * Update broadcasts call notifyWidget for each id, and any broadcast outside the four standard
 * widget lifecycle actions that carries a widget id is passed, intent and all, to that widget's
 * notifyWidgetWithIntent.
 */
package com.torvonix.android.zdcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public abstract class AdaptableWidgetProvider extends AppWidgetProvider
{

    /**
     * Called once per widget id on every update or custom broadcast, so each call builds a fresh
     * notifier.
     */
    public abstract WidgetNotifier createAdapter(Context context, int appWidgetId);

    @Override
    public void onDeleted(Context context, int appWidgetIds[])
    {
        int count = appWidgetIds.length;
        for(int index = 0; index < count; index++)
        {
            int appWidgetId = appWidgetIds[index];
            createAdapter(context, appWidgetId);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Only these four actions go through AppWidgetProvider's own dispatch to onUpdate,
        // onEnabled, onDisabled and onDeleted; every other action takes the branch below.
        if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED) || action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED) || action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
        {
            super.onReceive(context, intent);
        } else
        {
            // -1 stands for a missing id extra, and such broadcasts are dropped without calling
            // any notifier.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if(appWidgetId != -1)
                createAdapter(context, appWidgetId).notifyWidgetWithIntent(context, appWidgetId, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetIds[])
    {
        int count = appWidgetIds.length;
        for(int index = 0; index < count; index++)
        {
            int appWidgetId = appWidgetIds[index];
            createAdapter(context, appWidgetId).notifyWidget(context, appWidgetId);

        }

    }
}
