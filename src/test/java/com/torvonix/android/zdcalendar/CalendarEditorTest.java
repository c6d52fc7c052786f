package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A calendar made from the calendar-type screen, then given another colour in its settings. */
@RunWith(RobolectricTestRunner.class)
public class CalendarEditorTest {

    @After
    public void tearDown() throws Exception {
        EventScreensTest.forgetStores();
    }

    /** Opens the colour dialog of the editor and picks the colour at position. */
    private static int pickColour(CalendarEditorActivity editor, int position) {
        editor.findViewById(R.id.select_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.color_gridview);
        int colour = (Integer) grid.getItemAtPosition(position);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return colour;
    }

    /** Each swatch of the colour dialog shows its own colour, not the last one drawn. */
    @Test
    public void colourDialogSwatchesShowTheirOwnColours() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EventScreensTest.freshData(app);
        CalendarEditorActivity editor = Robolectric.buildActivity(CalendarEditorActivity.class, newCalendarIntent()).setup().get();
        editor.findViewById(R.id.select_color).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.color_gridview);
        View first = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, null, grid);
        GradientDrawable swatch = (GradientDrawable) first.findViewById(R.id.color_view).getBackground();
        assertEquals(grid.getItemAtPosition(0), swatch.getColor().getDefaultColor());
    }

    /** The screen that the custom calendar choice opens. */
    private static Intent newCalendarIntent() {
        CalendarSelectActivity types = Robolectric.buildActivity(CalendarSelectActivity.class).setup().get();
        types.findViewById(R.id.select_custom_cal).performClick();
        return shadowOf(types).getNextStartedActivity();
    }

    private static ZCalendar findByName(Context app, String name) {
        for (ZCalendar c : DataProviders.getCalendarStore(app).getByStatus(0)) {
            if (name.equals(c.name)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void newCalendarIsCreatedAndItsColourChanged() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EventScreensTest.freshData(app);
        Intent next = newCalendarIntent();
        assertEquals(CalendarEditorActivity.class.getName(), next.getComponent().getClassName());

        CalendarEditorActivity editor = Robolectric.buildActivity(CalendarEditorActivity.class, next).setup().get();
        ((EditText) editor.findViewById(R.id.name)).setText("Gym");
        int first = pickColour(editor, 0);
        editor.findViewById(R.id.save).performClick();
        ZCalendar saved = findByName(app, "Gym");
        assertNotNull(saved);
        assertEquals(first, saved.color);

        Intent edit = new Intent(app, CalendarEditorActivity.class).putExtra("calendar", saved);
        editor = Robolectric.buildActivity(CalendarEditorActivity.class, edit).setup().get();
        int second = pickColour(editor, 1);
        assertNotEquals(first, second);
        editor.findViewById(R.id.save).performClick();
        assertEquals(second, findByName(app, "Gym").color);
    }

    @Test
    public void turnedEditorHoldsOneEditorAndSaves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EventScreensTest.freshData(app);
        ActivityController<CalendarEditorActivity> controller = Robolectric.buildActivity(CalendarEditorActivity.class,
                newCalendarIntent()).setup();
        // The screen is turned: the activity is made again.
        controller.recreate();
        CalendarEditorActivity editor = controller.get();
        assertEquals(1, editor.getSupportFragmentManager().getFragments().size());
        ((EditText) editor.findViewById(R.id.name)).setText("Run");
        editor.findViewById(R.id.save).performClick();
        assertNotNull(findByName(app, "Run"));
    }

    /** The Google account picker of the calendar-type screen, open while the screen turns, lists its account again. */
    @Test
    public void turnedAccountPickerListsItsAccounts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EventScreensTest.freshData(app);
        ZCalendar account = CalendarShareUtils.loadCalendar(app, CalendarShareUtils.joinKey("com.google", "ann@gmail.com"));
        account.name = "ann@gmail.com";
        DataProviders.getCalendarStore(app).upsert(account);
        ActivityController<CalendarSelectActivity> controller = Robolectric.buildActivity(CalendarSelectActivity.class).setup();
        controller.get().findViewById(R.id.select_google_cal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        DialogFragment picker = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("2");
        assertEquals(1, ((ListView) picker.getDialog().findViewById(R.id.listview)).getCount());
    }

    /** The add-account row of the Google calendar's settings binds the device's Google account and lists it. */
    @Test
    public void addAccountRowBindsTheDevicesGoogleAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EventScreensTest.freshData(app);
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
        Intent settings = new Intent(app, CalendarEditorActivity.class).putExtra("calendar", CalendarHelper.getGoogleCalendar(app));
        CalendarEditorActivity editor = Robolectric.buildActivity(CalendarEditorActivity.class, settings).setup().get();
        ViewGroup rows = (ViewGroup) editor.findViewById(R.id.container);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CalendarShareUtils.joinKey("com.google", "ann@gmail.com"), rows.getChildAt(0).getTag());
    }
}
