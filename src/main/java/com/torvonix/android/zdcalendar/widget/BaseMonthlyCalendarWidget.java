package com.torvonix.android.zdcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.format.Time;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.Date;

/**
 * Shared provider for the monthly calendar widgets. The static helpers search for widget ids
 * across every class in widgetClasses.
 */
public class BaseMonthlyCalendarWidget extends AdaptableWidgetProvider
{

    /**
     * Every monthly provider must be listed here, or the static helpers never see its widgets.
     * findWidgetClass falls back to this base class for an id no listed class owns.
     */
    public static final Class<?> widgetClasses[] = {
        MonthlyCalendarWidget.class, MonthlyCalendarWidget4x4.class
    };

    public BaseMonthlyCalendarWidget()
    {
    }

    /**
     * Redraws one widget on the given year, month and day, passed to notifyWidgetWithArgs in that
     * order.
     */
    private static void refreshWidgetView(Context context, int i, int j, int k, int l)
    {
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        Class aclass[] = widgetClasses;
        int i1 = aclass.length;
        // provider class that owns the given widget id
        Class class1 = null;
        // Checks providers in widgetClasses order and keeps the first one whose ids include i.
        for(int j1 = 0; j1 < i1; j1++)
        {
            if(class1 != null)
                break;
            Class class2 = aclass[j1];
            int ai[] = appwidgetmanager.getAppWidgetIds(new ComponentName(context, class2));
            int k1 = ai.length;
            int l1 = 0;
            do
            {
                if(l1 >= k1)
                {
                    class2 = class1;
                    break;
                }
                int i2 = ai[l1];
                if(i2 == i)
                    break;
                l1++;
            } while(true);
            class1 = class2;
        }

        try
        {
            // The provider is created by reflection so that createAdapter passes the concrete
            // subclass through getClass(). This needs a public no-arg constructor, and reflection
            // failures are only printed.
            WidgetNotifier widgetnotifier = ((BaseMonthlyCalendarWidget)class1.newInstance()).createAdapter(context, i);
            Object aobj[] = new Object[3];
            aobj[0] = Integer.valueOf(j);
            aobj[1] = Integer.valueOf(k);
            aobj[2] = Integer.valueOf(l);
            widgetnotifier.notifyWidgetWithArgs(context, i, aobj);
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
     * True when at least one listed provider has a placed widget; it stops at the first one found.
     */
    public static boolean hasWidgets(Context context)
    {
        boolean flag = false;
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        Class aclass[] = widgetClasses;
        int i = aclass.length;
        for(int j = 0; j < i; j++)
        {
            if(appwidgetmanager.getAppWidgetIds(new ComponentName(context, aclass[j])).length > 0)
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * Redraws every widget on its stored focus date, or on today when no date is stored.
     */
    public static void refreshAllStoredDates(Context context)
    {
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        Class aclass[] = widgetClasses;
        int i = aclass.length;
        for(int j = 0; j < i; j++)
        {
            Class class1 = aclass[j];
            int ai[] = appwidgetmanager.getAppWidgetIds(new ComponentName(context, class1));
            int k = ai.length;
            for(int l = 0; l < k; l++)
            {
                int i1 = ai[l];
                SimpleDate simpledate = GlobalPrefs.getWidgetFocusDate(context, i1);
                if(simpledate == null)
                    simpledate = SimpleDate.today();
                refreshWidgetView(context, i1, simpledate.getYear(), simpledate.getMonth(), simpledate.getDay());
            }

        }

    }

    /**
     * Redraws every widget on the current date, whatever focus date is stored.
     */
    public static void refreshAllToday(Context context)
    {
        Time time = new Time();
        time.setToNow();
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        Class aclass[] = widgetClasses;
        int i = aclass.length;
        for(int j = 0; j < i; j++)
        {
            Class class1 = aclass[j];
            int ai[] = appwidgetmanager.getAppWidgetIds(new ComponentName(context, class1));
            int k = ai.length;
            for(int l = 0; l < k; l++)
            {
                int i1 = ai[l];
                SimpleDate simpledate = GlobalPrefs.getWidgetFocusDate(context, i1);
                if(simpledate != null && simpledate.getYear() == time.year && simpledate.getMonth() == time.month)
                {
                    simpledate.getDay();
                    int monthDay = time.monthDay;
                }
                refreshWidgetView(context, i1, time.year, time.month, time.monthDay);
            }

        }

    }

    /**
     * Redraws one widget through notifyWidget, and only when some monthly widget exists.
     */
    public static void updateWidget(Context context, int i)
    {
        if(hasWidgets(context))
        {
            if(GlobalPrefs.getWidgetCurrentMonth(context, i) == null)
                SimpleDate.fromDate(new Date());
            Class class1 = findWidgetClass(context, i);
            try
            {
                WidgetNotifier widgetnotifier = ((BaseMonthlyCalendarWidget)class1.newInstance()).createAdapter(context, i);
                widgetnotifier.notifyWidget(context, i);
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
     * The theme is stored as a style resource name and resolved at runtime, because resource ids
     * can change between builds. A missing or unknown name gives 0, which falls back to BlueWhite.
     */
    @Override
    public final WidgetNotifier createAdapter(Context context, int i)
    {
        int j = 0;
        String s = GlobalPrefs.getWidgetTheme(context, i);
        if(s != null)
            j = context.getResources().getIdentifier(s, "style", context.getPackageName());
        if(j == 0)
            j = R.style.MonthlyCalendar_BlueWhite;
        // getClass() hands the concrete provider class to the adapter.
        return new MonthlyCalendarAdapter(context, j, getClass());
    }

    @Override
    public void onDeleted(Context context, int ai[])
    {
        // Clears the stored per-widget state for each deleted id.
        super.onDeleted(context, ai);
        int i = ai.length;
        for(int j = 0; j < i; j++)
            GlobalPrefs.clearWidgetState(context, ai[j]);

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
     * Returns the listed provider class that owns the id, or this base class when none does.
     */
    public static Class<? extends BaseMonthlyCalendarWidget> findWidgetClass(Context context, int i)
    {
        AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
        Class aclass[] = widgetClasses;
        int j = aclass.length;
        for(int k = 0; k < j; k++)
        {
            Class class1 = aclass[k];
            int ai[] = appwidgetmanager.getAppWidgetIds(new ComponentName(context, class1));
            int l = ai.length;
            for(int i1 = 0; i1 < l; i1++)
                if(ai[i1] == i)
                    return class1;

        }

        return BaseMonthlyCalendarWidget.class;
    }
}
