package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.view.EventListView;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.standin.calendar.CalendarProviderStandIn;

import com.torvonix.android.zdclock.database.TestDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Event editor, agenda list and detail page, through their own screens. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
        freshData(app);
    }

    /**
     * An empty database for the test (the stores DataProviders keeps hold the last test's closed
     * one) with the built-in calendars, as ZDCalendarApplication stores them on the first start.
     */
    public static void freshData(Context app) throws Exception {
        TestDb.reset(app);
        forgetStores();
        DataProviders.getCalendarStore(app).refreshFrom(app, true);
    }

    @After
    public void tearDown() throws Exception {
        forgetStores();
    }

    /**
     * Drops the stores DataProviders keeps, which hold this test's database and providers, and the
     * clock logic singletons, which hold this test's application.
     */
    public static void forgetStores() throws Exception {
        for (String name : new String[] {"com.torvonix.android.zdclock.logic.impl.ClockLogicImpl",
                "com.torvonix.android.zdclock.logic.impl.AlarmStore",
                "com.torvonix.android.zdclock.logic.impl.ClockCheckService",
                "com.torvonix.android.zdclock.prefs.AppPreferences"}) {
            ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
        }
        for (Field f : DataProviders.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** Taps a row of the editor, which opens a list panel, and picks the list's row at position. */
    private static void pick(EventEditorActivity editor, int rowId, int position) {
        editor.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) editor.getCurrentPanel().getView().findViewById(R.id.listview);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Saves the editor's event and returns the instance the editor hands back. */
    private static Instance save(EventEditorActivity editor) {
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        return shadowOf(editor).getResultIntent().getParcelableExtra("instance");
    }

    private EventEditorActivity openNewEvent(String title) {
        Intent intent = EventEditorActivity.createNewEventIntent(app, new Date(), null);
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class, intent).setup().get();
        if (title != null) {
            ((EditText) editor.findViewById(R.id.input)).setText(title);
        }
        return editor;
    }

    private List<Instance> nextWeek() {
        SimpleDate today = SimpleDate.today();
        SimpleDate end = SimpleDate.fromMillis(System.currentTimeMillis() + 15L * 86400000L); // two weeks hold two dates whatever the hour
        List<Instance> all = new ArrayList<Instance>();
        for (Map.Entry<SimpleDate, List<Instance>> e : DataProviders.getInstances(app).queryInstances(today, end).entrySet()) {
            all.addAll(e.getValue());
        }
        return all;
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (showsText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the agenda of the main calendar lists a row showing the text, once its loader is done. */
    private boolean agendaShows(String text) throws InterruptedException {
        return agendaRow(Robolectric.buildActivity(EventListActivity.class).setup().get(), text) > 0;
    }

    /** The position of the agenda's row showing the text (-1 for none), once its loader is done. */
    private static int agendaRow(EventListActivity list, String text) throws InterruptedException {
        EventListView view = (EventListView) list.findViewById(R.id.event_list);
        for (int i = 0; i < 50 && list.isLoading(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter adapter = view.getAdapter();
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            if (showsText(adapter.getView(i, null, view), text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void weeklyEventWithReminderIsSavedAndListedInTheAgenda() throws Exception {
        EventEditorActivity editor = openNewEvent("Swimming");
        editor.findViewById(R.id.show_all_edit).performClick();
        pick(editor, R.id.recurrence, 2); // weekly
        pick(editor, R.id.pretime_message, 1); // the first reminder ahead of time
        Instance saved = save(editor);

        assertEquals("Swimming", saved.event.title);
        assertTrue(saved.event.rrule.contains("WEEKLY"));
        assertTrue(saved.event.reminderMillis > 0);
        // weekly: the same event comes back a week later
        List<Long> found = new ArrayList<Long>();
        for (Instance i : nextWeek()) {
            if ("Swimming".equals(i.event.title)) {
                found.add(i.time);
            }
        }
        java.util.Collections.sort(found);
        assertTrue(found.size() >= 2);
        assertEquals(7L * 86400000L, found.get(1) - found.get(0));
        assertTrue(agendaShows("Swimming"));
    }

    @Test
    public void editedEventIsDeletedFromItsDetailPage() throws Exception {
        Instance saved = save(openNewEvent("Dentist"));

        Intent edit = EventEditorActivity.createEditIntent(app, saved.event, DataProviders.getCalendarStore(app).getByUid(saved.event.calendarUid));
        edit.putExtra("instance", saved);
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.input)).setText("Dentist at 9");
        Instance edited = save(editor);
        assertEquals("Dentist at 9", edited.event.title);
        assertTrue(agendaShows("Dentist at 9"));

        Intent detail = new Intent(app, EventDetailActivity.class).putExtra("instance", edited);
        Activity page = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
        assertEquals("Dentist at 9", ((TextView) page.findViewById(R.id.event_info)).getText().toString());
        page.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        for (Instance i : nextWeek()) {
            assertFalse(i.event.title != null && i.event.title.startsWith("Dentist"));
        }
    }

    /** The detail page the intent opens shows the event's title and notes, and its edit menu. */
    private static void assertDetailShows(Intent detail, String title, String notes) {
        StartApp.deviceState(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(LocalClockDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView cards = (ListView) page.findViewById(R.id.listview);
        assertTrue(showsText(cards, title));
        assertTrue(showsText(cards, notes));
        assertNotNull(page.findViewById(R.id.item_edit));
    }

    @Test
    public void detailPageFromTheAgendaAndTheTodoWidgetShowsTheEvent() throws Exception {
        Event event = new Event();
        event.title = "Dentist";
        event.label = "bring the card";
        event.startDate = new Date(System.currentTimeMillis() + 3600000L);
        event.calendarUid = "000000000000000000000000000000c00";
        DataProviders.getProvider(app, 0).onEventChanged(event);

        EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
        int row = agendaRow(list, "Dentist");
        ((ListView) list.findViewById(R.id.event_list)).performItemClick(null, row, row);
        assertDetailShows(shadowOf(list).getNextStartedActivity(), "Dentist", "bring the card");

        // the to-do widget's first row, held in the widget's list as its host holds a collection's
        // rows (flag 2: a collection child); tapping it sends the list's template with its fill-in
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(TodoListWidget.class, R.layout.widget_todo_list));
        ListView content = (ListView) widget.findViewById(R.id.content);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(
                TodoListWidget.TodoListWidgetService.class).onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        final FrameLayout item = new FrameLayout(app);
        content.setAdapter(new ArrayAdapter<String>(app, 0, new String[] {""}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return item;
            }
        });
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);
        RemoteViews first = rows.getViewAt(0);
        ReflectionHelpers.callInstanceMethod(first, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, 2));
        item.addView(first.apply(app, item));
        item.findViewById(R.id.todo_list_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDetailShows(shadowOf((android.app.Application) app).getNextStartedActivity(), "Dentist", "bring the card");
    }

    @Test
    public void editorWithTheReminderPanelOpenSurvivesRotation() {
        Intent intent = EventEditorActivity.createNewEventIntent(app, new Date(), null);
        ActivityController<EventEditorActivity> controller = Robolectric.buildActivity(EventEditorActivity.class, intent).setup();
        controller.get().findViewById(R.id.show_all_edit).performClick();
        controller.get().findViewById(R.id.pretime_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the system rebuilds the open panel from its arguments
        controller.recreate();
        assertNotNull(controller.get().getCurrentPanel().getView().findViewById(R.id.listview));
    }

    @Test
    public void presetPickedForACustomRepeatShowsItsOwnName() throws Exception {
        Event event = new Event();
        event.title = "Watering";
        event.startDate = new Date();
        event.calendarUid = "000000000000000000000000000000c00";
        event.rrule = "FREQ=DAILY;INTERVAL=2"; // custom: the panel lists it first, above the presets
        DataProviders.getProvider(app, 0).onEventChanged(event);
        Intent edit = EventEditorActivity.createEditIntent(app, event, DataProviders.getCalendarStore(app).getByUid(event.calendarUid));
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class, edit).setup().get();
        editor.findViewById(R.id.show_all_edit).performClick();
        pick(editor, R.id.recurrence, 2); // daily, below the custom row
        assertEquals(app.getResources().getStringArray(R.array.frequency_list)[1],
                ((TextView) editor.findViewById(R.id.recurrence)).getText().toString());
    }

    @Test
    public void monthlyEventMovedToAnotherDayRepeatsOnTheNewDay() throws Exception {
        EventEditorActivity editor = openNewEvent("Rent");
        editor.findViewById(R.id.show_all_edit).performClick();
        pick(editor, R.id.recurrence, 3); // monthly
        Instance saved = save(editor);
        String oldRule = saved.event.rrule;
        Calendar start = Calendar.getInstance();
        start.setTime(saved.event.startDate);

        Intent edit = EventEditorActivity.createEditIntent(app, saved.event, DataProviders.getCalendarStore(app).getByUid(saved.event.calendarUid));
        edit.putExtra("instance", saved);
        editor = Robolectric.buildActivity(EventEditorActivity.class, edit).setup().get();
        editor.findViewById(R.id.date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a slow drag of the day wheel back by one day (on the 1st, on by one day)
        View day = editor.getCurrentPanel().getView().findViewById(R.id.solar).findViewById(R.id.day);
        float y = day.getHeight() / 2f;
        float moved = y + (start.get(Calendar.DAY_OF_MONTH) == 1 ? -1 : 1) * day.getHeight() / 5;
        day.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        day.onTouchEvent(MotionEvent.obtain(0, 9000, MotionEvent.ACTION_MOVE, 10, moved, 0));
        day.onTouchEvent(MotionEvent.obtain(0, 18000, MotionEvent.ACTION_UP, 10, moved, 0));
        Instance edited = save(editor);

        start.setTime(edited.event.startDate);
        assertFalse(oldRule.equals(edited.event.rrule));
        assertEquals("FREQ=MONTHLY;BYMONTHDAY=" + start.get(Calendar.DAY_OF_MONTH), edited.event.rrule);
    }

    @Test
    public void eventWithoutTitleIsSavedUntitled() {
        // Nothing stops a save without a title: the event is stored with none.
        Instance saved = save(openNewEvent(null));
        assertNull(saved.event.title);
        boolean found = false;
        for (Instance i : nextWeek()) {
            found |= i.event.title == null;
        }
        assertTrue(found);
    }
}
