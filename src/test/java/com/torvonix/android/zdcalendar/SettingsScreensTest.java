package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.widget.MonthlyCalendarAdapter;
import com.torvonix.android.zdcalendar.widget.MonthlyCalendarWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/** The settings screen's choices reach the month renderer and the status bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static SettingsActivity chooseInDialog(int rowId, int item) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(rowId).performClick();
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return activity;
    }

    @Test
    public void mondayAsFirstDayOfWeekMovesTheMonthsFirstColumn() {
        Context context = chooseInDialog(R.id.firstDayOfWeek, 0);
        assertEquals(Calendar.MONDAY, GlobalPrefs.getFirstDayOfWeek(context));

        View month = new MonthlyCalendarAdapter(context, R.style.MonthlyCalendar_BlueWhite, MonthlyCalendarWidget.class)
                .buildViews(context, 1, 2026, Calendar.DECEMBER).apply(context, new FrameLayout(context));
        ViewGroup header = month.findViewById(R.id.week_header);
        assertEquals(DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.MONDAY], ((TextView) header.getChildAt(0)).getText());
        // 1 December 2026 is a Tuesday, so a Monday-first month opens on 30 November
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) month.findViewById(R.id.grid)).getChildAt(0);
        assertEquals("30", ((TextView) firstRow.getChildAt(0).findViewById(R.id.solar)).getText().toString());
        assertEquals("1", ((TextView) firstRow.getChildAt(1).findViewById(R.id.solar)).getText().toString());
    }

    @Test
    public void enablingTheStatusNotificationShowsTheOngoingWeekNotification() {
        Context context = chooseInDialog(R.id.status_notif, 0);
        assertTrue(GlobalPrefs.isEventStatusNotifEnabled(context));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification week = Shadows.shadowOf(manager).getNotification(R.layout.notify_week_view);
        assertNotNull(week);
        assertTrue((week.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
