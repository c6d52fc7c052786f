package com.torvonix.android.zdcalendar.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.BirthdayEventDetailActivity;
import com.torvonix.android.zdcalendar.BirthdayEventListActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.DatePickerFragment2;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.common.screen.LunarCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * Job 6: a lunar birthday added in the birthday editor shows in the birthday list with its days to
 * go, and its detail page shows the age and days to go.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthdayEditorTest {

    @Test
    public void lunarBirthdayShowsInListAndDetail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Born on the lunar day that falls ten days from now (lunar year 1990): ten days to go.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 10);
        LunarCalendar lunarSoon = new LunarCalendar(soon.getTime());
        LunarCalendar born = new LunarCalendar(true, 1990,
                lunarSoon.get(LunarCalendar.LUNAR_MONTH), lunarSoon.get(LunarCalendar.LUNAR_DAY));
        // The age counts solar years from the birth date to the next birthday.
        int age = soon.get(Calendar.YEAR) - born.get(Calendar.YEAR);

        // The built-in calendars, as the application seeds them on its first start.
        DataProviders.getNoteDao(app).refreshFrom(app, true);
        ZCalendar calendar = DataProviders.getNoteDao(app).getByUid("000000000000000000000000000000c04");
        Intent intent = BirthdayEventEditorActivity.buildBirthdayIntent(app, born.getTime(), "Mei", calendar, true);
        BirthdayEventEditorActivity editor = Robolectric.buildActivity(BirthdayEventEditorActivity.class, intent)
                .setup().get();
        DatePickerFragment2.DatePickerState state = new DatePickerFragment2.DatePickerState();
        state.date = born;
        state.isLunar = true;
        editor.onPanelResult(6, state);
        editor.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();

        BirthdayEventListActivity list = Robolectric.buildActivity(BirthdayEventListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list);
        for (int i = 0; i < 100 && listView.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, listView.getAdapter().getCount());
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        assertTrue(((TextView) row.findViewById(R.id.name)).getText().toString().contains("Mei"));
        assertTrue(((TextView) row.findViewById(R.id.gap_day)).getText().toString().startsWith("10"));

        listView.performItemClick(row, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(BirthdayEventDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        BirthdayEventDetailActivity detail = Robolectric.buildActivity(BirthdayEventDetailActivity.class, detailIntent)
                .setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.gap_day)).getText().toString().startsWith("10"));
        assertTrue(((TextView) detail.findViewById(R.id.gap_desc)).getText().toString()
                .contains(app.getString(R.string.x_age, age)));
    }
}
