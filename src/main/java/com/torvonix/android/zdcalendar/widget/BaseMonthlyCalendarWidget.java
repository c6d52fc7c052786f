/*
 * Monthly calendar widget provider shared by the providers listed in widgetClasses, plus static
 * helpers that redraw widgets from outside a broadcast. The helpers ask AppWidgetManager for the
 * ids bound to each listed provider, find which provider owns an id, create an instance of that
 * class by reflection and use its createAdapter to get a MonthlyCalendarAdapter styled from the
 * widget's saved theme. Per-widget preferences hold the theme and a focus date, and onDeleted
 * clears them.
 */
package com.torvonix.android.zdcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.format.Time;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.Date;

public class BaseMonthlyCalendarWidget extends AdaptableWidgetProvider
{

    /**
     * Owner lookups scan these classes first to last, and the static helpers see only widgets
     * bound to one of them.
     */
    public static final Class<?> widgetClasses[] = {
        MonthlyCalendarWidget.class, MonthlyCalendarWidget4x4.class
    };

    public BaseMonthlyCalendarWidget()
    {
    }

    /**
     * Redraws one widget at a given date: finds its provider class, instantiates it, and passes
     * year, month and day to notifyWidgetWithArgs. Reflection failures are printed and the widget
     * is left as it was.
     */
    private static void refreshWidgetView(Context context, int appWidgetId, int year, int month, int day)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Class classes[] = widgetClasses;
        int classCount = classes.length;
        // provider class that owns the given widget id
        Class ownerClass = null;
        // Checks providers in widgetClasses order and keeps the first one whose ids include appWidgetId.
        for(int classIndex = 0; classIndex < classCount; classIndex++)
        {
            if(ownerClass != null)
                break;
            Class candidate = classes[classIndex];
            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, candidate));
            int idCount = appWidgetIds.length;
            int idIndex = 0;
            // The do-loop leaves candidate set when appWidgetId is among this class's ids, and
            // otherwise resets it to ownerClass, still null, so ownerClass changes only on a match
            // and the check at the top ends the scan. With id 7 bound to MonthlyCalendarWidget4x4,
            // the first pass leaves null and the second sets the 4x4 class.
            do
            {
                if(idIndex >= idCount)
                {
                    candidate = ownerClass;
                    break;
                }
                if(appWidgetIds[idIndex] == appWidgetId)
                    break;
                idIndex++;
            } while(true);
            ownerClass = candidate;
        }

        try
        {
            // The instance exists only to call createAdapter, which passes getClass() on, so
            // building the owning class rather than this base gives the adapter the widget's
            // concrete provider. newInstance needs a reachable no-argument constructor.
            WidgetNotifier notifier = ((BaseMonthlyCalendarWidget)ownerClass.newInstance()).createAdapter(context, appWidgetId);
            // The notifier gets the date as three Integers in year, month, day order.
            Object args[] = new Object[3];
            args[0] = Integer.valueOf(year);
            args[1] = Integer.valueOf(month);
            args[2] = Integer.valueOf(day);
            notifier.notifyWidgetWithArgs(context, appWidgetId, args);
        }
        catch(InstantiationException instantiationexception)
        {
            instantiationexception.printStackTrace();
            return;
        }
        catch(IllegalAccessException illegalaccessexception)
        {
            illegalaccessexception.printStackTrace();
            return;
        }
    }

    /**
     * Stops at the first listed provider with at least one bound id; returns false only when none
     * of them has any.
     */
    public static boolean hasWidgets(Context context)
    {
        boolean found = false;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Class classes[] = widgetClasses;
        int classCount = classes.length;
        for(int classIndex = 0; classIndex < classCount; classIndex++)
        {
            if(appWidgetManager.getAppWidgetIds(new ComponentName(context, classes[classIndex])).length > 0)
            {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Redraws every widget of the listed providers at its saved focus date, or at today's date
     * when none is saved.
     */
    public static void refreshAllStoredDates(Context context)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Class classes[] = widgetClasses;
        int classCount = classes.length;
        for(int classIndex = 0; classIndex < classCount; classIndex++)
        {
            Class widgetClass = classes[classIndex];
            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
            int idCount = appWidgetIds.length;
            for(int idIndex = 0; idIndex < idCount; idIndex++)
            {
                int appWidgetId = appWidgetIds[idIndex];
                SimpleDate focusDate = GlobalPrefs.getWidgetFocusDate(context, appWidgetId);
                if(focusDate == null)
                    focusDate = SimpleDate.today();
                refreshWidgetView(context, appWidgetId, focusDate.getYear(), focusDate.getMonth(), focusDate.getDay());
            }

        }

    }

    /**
     * Redraws every widget of the listed providers at the current local date.
     */
    public static void refreshAllToday(Context context)
    {
        // Read once before the loops, so all widgets get the same date even if midnight passes
        // mid-loop.
        Time time = new Time();
        time.setToNow();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Class classes[] = widgetClasses;
        int classCount = classes.length;
        for(int classIndex = 0; classIndex < classCount; classIndex++)
        {
            Class widgetClass = classes[classIndex];
            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
            int idCount = appWidgetIds.length;
            for(int idIndex = 0; idIndex < idCount; idIndex++)
            {
                int appWidgetId = appWidgetIds[idIndex];
                SimpleDate focusDate = GlobalPrefs.getWidgetFocusDate(context, appWidgetId);
                if(focusDate != null && focusDate.getYear() == time.year && focusDate.getMonth() == time.month)
                {
                    focusDate.getDay();
                    int monthDay = time.monthDay;
                }
                refreshWidgetView(context, appWidgetId, time.year, time.month, time.monthDay);
            }

        }

    }

    /**
     * Redraws one widget through notifyWidget, with no date arguments, and only when some listed
     * provider has widgets; reflection failures are printed.
     */
    public static void updateWidget(Context context, int appWidgetId)
    {
        if(hasWidgets(context))
        {
            if(GlobalPrefs.getWidgetCurrentMonth(context, appWidgetId) == null)
                SimpleDate.fromDate(new Date());
            Class widgetClass = findWidgetClass(context, appWidgetId);
            try
            {
                WidgetNotifier notifier = ((BaseMonthlyCalendarWidget)widgetClass.newInstance()).createAdapter(context, appWidgetId);
                notifier.notifyWidget(context, appWidgetId);
            }
            catch(InstantiationException instantiationexception)
            {
                instantiationexception.printStackTrace();
            }
            catch(IllegalAccessException illegalaccessexception)
            {
                illegalaccessexception.printStackTrace();
            }
        }
    }

    /**
     * The theme is stored as a style resource name; getIdentifier returns 0 for a name it can't
     * find in this package, so both a missing and an unknown name fall back to
     * MonthlyCalendar_BlueWhite.
     */
    @Override
    public final WidgetNotifier createAdapter(Context context, int appWidgetId)
    {
        int styleId = 0;
        String themeName = GlobalPrefs.getWidgetTheme(context, appWidgetId);
        if(themeName != null)
            styleId = context.getResources().getIdentifier(themeName, "style", context.getPackageName());
        if(styleId == 0)
            styleId = R.style.MonthlyCalendar_BlueWhite;
        return new MonthlyCalendarAdapter(context, styleId, getClass());
    }

    /**
     * Runs the base handling first, then drops each deleted widget's stored state.
     */
    @Override
    public void onDeleted(Context context, int appWidgetIds[])
    {
        super.onDeleted(context, appWidgetIds);
        int count = appWidgetIds.length;
        for(int index = 0; index < count; index++)
            GlobalPrefs.clearWidgetState(context, appWidgetIds[index]);

    }

    @Override
    public void onDisabled(Context context)
    {
    }

    @Override
    public void onEnabled(Context context)
    {
    }

    /**
     * Returns the first listed provider whose bound ids include appWidgetId, or
     * BaseMonthlyCalendarWidget itself when none does, so the result is never null.
     */
    public static Class<? extends BaseMonthlyCalendarWidget> findWidgetClass(Context context, int appWidgetId)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Class classes[] = widgetClasses;
        int classCount = classes.length;
        for(int classIndex = 0; classIndex < classCount; classIndex++)
        {
            Class widgetClass = classes[classIndex];
            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
            int idCount = appWidgetIds.length;
            for(int idIndex = 0; idIndex < idCount; idIndex++)
                if(appWidgetIds[idIndex] == appWidgetId)
                    return widgetClass;


        }

        return BaseMonthlyCalendarWidget.class;
    }
}
