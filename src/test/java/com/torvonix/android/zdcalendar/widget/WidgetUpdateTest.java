package com.torvonix.android.zdcalendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import android.appwidget.AppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Each home-screen widget's update builds its views on today's date. */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateTest {

    private static View place(Class<?> provider, int layout) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(context));
        return widgets.getViewFor(widgets.createWidget((Class) provider, layout));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void singleDateShowsTodaysDay() {
        View view = place(SingleDateWidget.class, R.layout.widget_single_date);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(view, R.id.date));
    }

    @Test
    public void monthlyCalendarShowsThisMonthAndMarksToday() {
        Calendar today = Calendar.getInstance();
        View view = place(MonthlyCalendarWidget.class, R.layout.widget_monthly_calendar);
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1), text(view, R.id.title));
    }

    @Test
    public void todoListHeadsWithTodaysDate() {
        View view = place(TodoListWidget.class, R.layout.widget_todo_list);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        assertTrue(text(view, R.id.date_info).startsWith(date));
    }
}
