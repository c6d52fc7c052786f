package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 25: a free background picked for a calendar is saved with the calendar. */
@RunWith(RobolectricTestRunner.class)
public class SelectBackgroundTest {

    @Test
    public void pickedBackgroundIsSavedWithTheCalendar() {
        Context context = RuntimeEnvironment.getApplication();
        ZCalendar calendar = new ZCalendar();
        calendar.uid = "background-test";
        calendar.name = "mine";
        DataProviders.getNoteDao(context).insertWithSync(calendar);

        Intent intent = new Intent(context, SelectBackgroundActivity.class).putExtra("calendar", calendar);
        ActivityController<SelectBackgroundActivity> controller = Robolectric.buildActivity(SelectBackgroundActivity.class, intent).setup();
        GridView grid = controller.get().findViewById(R.id.background_selector);
        // row 1 is the free background with id 1
        grid.performItemClick(null, 1, 1);

        assertEquals("1", DataProviders.getNoteDao(context).getByUid("background-test").backgroundUrl);
        assertTrue(controller.get().isFinishing());
    }
}
