package com.torvonix.android.zdcalendar.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.BirthdayEventDetailActivity;
import com.torvonix.android.zdcalendar.BirthdayEventListActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.SelectContactsActivity;
import com.torvonix.android.zdcalendar.dialog.DatePickerFragment2;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.standin.contacts.ContactsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * A lunar birthday added in the birthday editor shows in the birthday list with its days to
 * go, and its detail page shows the days to go without an age (only solar birthdays get one); a
 * contact picked in the editor fills in the name, phone and birthday.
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

        // The built-in calendars, as the application seeds them on its first start.
        DataProviders.getCalendarStore(app).refreshFrom(app, true);
        ZCalendar calendar = DataProviders.getCalendarStore(app).getByUid("000000000000000000000000000000c04");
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
        // the row is titled with the name and age, not as a birthday of today
        assertTrue(((TextView) row.findViewById(R.id.name)).getText().toString().startsWith("Mei"));
        assertTrue(((TextView) row.findViewById(R.id.gap_day)).getText().toString().startsWith("10"));

        listView.performItemClick(row, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(BirthdayEventDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        BirthdayEventDetailActivity detail = Robolectric.buildActivity(BirthdayEventDetailActivity.class, detailIntent)
                .setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.gap_day)).getText().toString().startsWith("10"));
        assertEquals(app.getString(R.string.birthday_detail_gap_desc, "Mei").replace("--", ""),
                ((TextView) detail.findViewById(R.id.gap_desc)).getText().toString());
    }

    @Test
    public void birthdayListOpenedAgainKeepsItsHeaderPicture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 10);
        soon.set(Calendar.YEAR, 1990);
        DataProviders.getCalendarStore(app).refreshFrom(app, true);
        ZCalendar calendar = DataProviders.getCalendarStore(app).getByUid("000000000000000000000000000000c04");
        Intent intent = BirthdayEventEditorActivity.buildBirthdayIntent(app, soon.getTime(), "Mei", calendar, true);
        Robolectric.buildActivity(BirthdayEventEditorActivity.class, intent).setup().get()
                .findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();

        // The list is left and opened again; the header shows the nearest birthday both times.
        for (int open = 0; open < 2; open++) {
            ActivityController<BirthdayEventListActivity> list = Robolectric.buildActivity(BirthdayEventListActivity.class).setup();
            ListView listView = (ListView) list.get().findViewById(R.id.list);
            for (int i = 0; i < 100 && listView.getAdapter() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ImageView header = (ImageView) list.get().findViewById(R.id.next_bg);
            assertFalse(((BitmapDrawable) header.getDrawable()).getBitmap().isRecycled());
            list.pause().stop().destroy();
        }
    }

    @Test
    public void pickedContactFillsTheEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsProviderStandIn.AUTHORITY);
        long raw = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
                new ContentValues()));
        addData(app, raw, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Lan", null);
        addData(app, raw, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+8613800000009",
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        addData(app, raw, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, "1979-05-20",
                ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);

        DataProviders.getCalendarStore(app).refreshFrom(app, true);
        Calendar today = Calendar.getInstance();
        Intent intent = BirthdayEventEditorActivity.newBirthdayIntent(app, today.getTime(),
                DataProviders.getCalendarStore(app).getByUid("000000000000000000000000000000c04"));
        BirthdayEventEditorActivity editor = Robolectric.buildActivity(BirthdayEventEditorActivity.class, intent)
                .setup().get();
        // The grid of relatives' names ends with the contacts entry.
        editor.onPanelResult(9, 0);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(picker.isFinishing());
        editor.onActivityResult(100, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals("Lan", ((EditText) editor.findViewById(R.id.name)).getText().toString());
        assertEquals("13800000009", ((EditText) editor.findViewById(R.id.phone)).getText().toString());
        Calendar born = Calendar.getInstance();
        born.setTime(editor.editingEvent.startDate);
        assertEquals(1979, born.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, born.get(Calendar.MONTH));
        assertEquals(20, born.get(Calendar.DAY_OF_MONTH));
    }

    /** A contact's birthday without a year (--05-20) stays a solar birthday that ignores the year. */
    @Test
    public void pickedBirthdayWithoutAYearIsSolarAndYearless() {
        Context app = RuntimeEnvironment.getApplication();
        DataProviders.getCalendarStore(app).refreshFrom(app, true);
        Intent intent = BirthdayEventEditorActivity.newBirthdayIntent(app, Calendar.getInstance().getTime(),
                DataProviders.getCalendarStore(app).getByUid("000000000000000000000000000000c04"));
        BirthdayEventEditorActivity editor = Robolectric.buildActivity(BirthdayEventEditorActivity.class, intent)
                .setup().get();
        ContactsUtils.BasicInfo info = new ContactsUtils.BasicInfo();
        info.name = "Lan";
        info.birthday = "s-0-4-20"; // the picker's key for --05-20
        editor.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("BasicInfo", info));

        assertFalse(editor.editingEvent.lunar);
        assertEquals(1, editor.editingEvent.ignoreYear);
        assertEquals("05月20日", ((TextView) editor.findViewById(R.id.birthday)).getText().toString());
    }

    private static void addData(Context app, long rawId, String mimetype, String data1, Integer type) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        values.put(ContactsContract.Data.DATA1, data1);
        values.put(ContactsContract.Data.DATA2, type);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }
}
