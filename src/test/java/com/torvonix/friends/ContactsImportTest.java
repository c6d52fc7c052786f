package com.torvonix.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.BirthdayEventDetailActivity;
import com.torvonix.android.zdcalendar.BirthdayEventListActivity;
import com.torvonix.android.zdcalendar.CalendarEditorActivity;
import com.torvonix.android.zdcalendar.CalendarSelectActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.service.RelationshipService;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.standin.contacts.ContactsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend list imports the phone's contacts with birthdays (through RelationshipService
 * and its cache) as yearly birthday events with the contacts' phones; a contact without a birthday
 * is not offered. The birthday list the import opens and each detail page open.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsImportTest {

    @Test
    public void contactsWithBirthdaysBecomeYearlyEvents() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The local broadcast manager an earlier test made posts to that test's main looper.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsProviderStandIn.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        addContact(resolver, "Ann", "+8613800000001", "1988-03-14", true);
        // Bo's number is in the local form of the phone's region (the US under the test).
        addContact(resolver, "Bo", "(650) 555-0102", "--07-09", true);
        // Cy, without a photo, has a birthday today: the head of the birthday list.
        Calendar today = Calendar.getInstance();
        addContact(resolver, "Cy", "+8613800000003",
                String.format("2000-%02d-%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)), false);
        addContact(resolver, "Di", "+8613800000004", null, false);

        DataProviders.getCalendarStore(app).refreshFrom(app, true);
        // The birthday calendar's page (side bar's add cell, then the birthday calendar) and its row.
        CalendarSelectActivity types = Robolectric.buildActivity(CalendarSelectActivity.class).setup().get();
        types.findViewById(R.id.select_birthday_cal).performClick();
        Activity page = Robolectric.buildActivity(CalendarEditorActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.import_contacts).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the Application's own
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();
        Intent refresh = shadowOf(activity).getNextStartedService();
        Robolectric.buildIntentService(RelationshipService.class, refresh).create().handleIntent();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.friends.size());

        activity.findViewById(R.id.finish).performClick();
        List<Clock> clocks = DataProviders.getEventDao(app).getNextAlarmClocks();
        for (int i = 0; i < 100 && clocks.size() < 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            clocks = DataProviders.getEventDao(app).getNextAlarmClocks();
        }
        Map<String, Event> events = new HashMap<String, Event>();
        for (Clock clock : clocks) {
            Event event = new Event();
            assertTrue(RecurrenceManager.getInstance().applyTask(clock, event));
            assertTrue(EventUtils.isBirthdayEvent(event));
            events.put(event.personName, event);
        }
        assertEquals(3, events.size());
        // Found again by their origin, as a later import matches them.
        assertEquals(3, DataProviders.getEventDao(app).getEventsByOrigin("000000000000000000000000000000c04", "contacts").size());
        Calendar ann = Calendar.getInstance();
        ann.setTime(events.get("Ann").startDate);
        assertEquals(1988, ann.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, ann.get(Calendar.MONTH));
        assertEquals(14, ann.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, events.get("Ann").ignoreYear);
        Calendar bo = Calendar.getInstance();
        bo.setTime(events.get("Bo").startDate);
        assertEquals(Calendar.JULY, bo.get(Calendar.MONTH));
        assertEquals(9, bo.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, events.get("Bo").ignoreYear);

        // The birthday list the import opens, and each birthday's detail page, whose call wish
        // dials the contact's number.
        shadowOf(activity).getNextStartedActivity(); // the month page, on the nearest birthday
        BirthdayEventListActivity list = Robolectric.buildActivity(BirthdayEventListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list);
        for (int i = 0; i < 100 && listView.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        Map<String, String> dialed = new HashMap<String, String>();
        for (int i = 0; i < 3; i++) {
            listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, 0);
            BirthdayEventDetailActivity detail = Robolectric.buildActivity(BirthdayEventDetailActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            detail.findViewById(R.id.phone).performClick();
            dialed.put(((TextView) detail.findViewById(R.id.name)).getText().toString(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        assertEquals("tel:13800000001", dialed.get("Ann"));
        assertEquals("tel:6505550102", dialed.get("Bo"));
        assertEquals("tel:13800000003", dialed.get("Cy"));
    }

    private static void addContact(ContentResolver resolver, String name, String phone, String birthday, boolean photo) {
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        addData(resolver, id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null);
        addData(resolver, id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        if (photo) {
            addData(resolver, id, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, null, null);
        }
        if (birthday != null) {
            addData(resolver, id, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, birthday,
                    ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
        }
    }

    private static void addData(ContentResolver resolver, long rawId, String mimetype, String data1, Integer type) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        values.put(ContactsContract.Data.DATA1, data1);
        values.put(ContactsContract.Data.DATA2, type);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }
}
