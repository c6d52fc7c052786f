package com.torvonix.android.zdcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Sends widget callbacks to the WidgetNotifier that createAdapter builds for each widget id.
 */
public abstract class AdaptableWidgetProvider extends AppWidgetProvider
{

    public abstract WidgetNotifier createAdapter(Context context, int i);

    @Override
    public void onDeleted(Context context, int ai[])
    {
        int ai1[] = ai;
        int i = ai1.length;
        for(int j = 0; j < i; j++)
        {
            int k = ai1[j];
            createAdapter(context, k);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // The four standard broadcasts go through AppWidgetProvider's own dispatch. Any other
        // action is passed to the notifier of the widget named in the intent.
        if(s.equals("android.appwidget.action.APPWIDGET_UPDATE") || s.equals("android.appwidget.action.APPWIDGET_ENABLED") || s.equals("android.appwidget.action.APPWIDGET_DISABLED") || s.equals("android.appwidget.action.APPWIDGET_DELETED"))
        {
            super.onReceive(context, intent);
        } else
        {
            // -1 means the intent has no appWidgetId extra, and such intents are ignored.
            int i = intent.getIntExtra("appWidgetId", -1);
            if(i != -1)
                createAdapter(context, i).notifyWidgetWithIntent(context, i, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appwidgetmanager, int ai[])
    {
        int i = ai.length;
        for(int j = 0; j < i; j++)
        {
            int k = ai[j];
            // Each id gets its own notifier from createAdapter, so widgets with different themes
            // render differently.
            createAdapter(context, k).notifyWidget(context, k);
        }

    }
}
