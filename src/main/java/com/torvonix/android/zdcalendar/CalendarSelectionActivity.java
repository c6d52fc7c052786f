/*
 * Lets the user choose which device calendars are selected, shown grouped by account with each
 * calendar's event count. onCreate loads the account-to-calendars map, counts live events per
 * calendar from the events provider, reads the stored selection into selectedIds and then inflates
 * one group per account. loadSelectedIds must run before buildAccountGroups because each entry's
 * check mark is read from selectedIds. Entry clicks go to CalendarEntryClickListener, which is
 * given this activity and can reach selectedIds through its package-private field. Leaving by the
 * back button or key shows a toast with the total event count of the selected calendars, and
 * onPause writes selectedIds back to preferences when it differs from the stored list.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.event.CalendarProvider;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarSelectionActivity extends Activity implements OnClickListener {

    private CalendarLoader calendarManager;
    /**
     * Account name to list of MCalendar, as returned by groupByKey; buildAccountGroups reorders
     * these lists in place.
     */
    private Map accountCalendars;
    /**
     * Calendar id to event count, filled once in onCreate; ids with no entry are treated as 0
     * wherever they are read.
     */
    private Map eventCounts;
    /**
     * Ids of the checked calendars, package-private so the entry click listener can reach it;
     * compared against the stored list to decide whether to save and whether to show the toast.
     */
    Set selectedIds;
    private OnClickListener calendarClickListener =
        new CalendarEntryClickListener(CalendarSelectionActivity.this);

    /**
     * Shows the toast only when the selection differs from the stored list and the
     * ShowImportCalendarToast preference (default true) is on. The total sums eventCounts over
     * every selected id, e.g. ids {3, 5} with counts {3: 12} gives 12 + 0 = 12.
     */
    private void showImportToast() {
        if (hasSelectionChanged()) {
            int total = 0;
            for (Long id : (Set<Long>) selectedIds) {
                Integer count = (Integer) eventCounts.get(id);
                total += (null == count ? 0 : count.intValue());
            }
            if (GlobalPrefs.getGlobalBoolean(this, "ShowImportCalendarToast", true)) {
                ToastUtils.showToastText(this, getString(R.string.import_calendar_success, String.valueOf(total)));
                // The same total is logged to analytics only when the toast is actually shown.
                EventLogger.logKeyValue("新增事件数量", "导入事件", String.valueOf(total));
            }
        }
    }

    private static void addDivider(ViewGroup container, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.setting_divider, container, false);
        container.addView(v);
    }

    /**
     * Inflates one row and tags it with its MCalendar so the single shared click listener can tell
     * rows apart; the check mark starts from selectedIds.
     */
    private void addCalendarEntry(ViewGroup container, LayoutInflater inflater,
            MCalendar calendar, int bgResId) {
        ViewGroup entry = (ViewGroup) inflater.inflate(
                R.layout.calendar_entry, container, false);
        entry.setBackgroundResource(bgResId);
        entry.setTag(calendar);
        entry.setOnClickListener(calendarClickListener);
        TextView name = (TextView) entry.findViewById(R.id.name);
        // A calendar with no display name, or one equal to its account name, is labelled as the
        // default calendar.
        String s = getString(R.string.default_calendar);
        if (!TextUtils.isEmpty(calendar.displayName)
                && !TextUtils.equals(calendar.displayName, calendar.accountName)) {
            s = calendar.displayName;
        }
        // Names over 10 characters keep the first 10 and get the blabla suffix, e.g. a
        // 14-character name shows 10 characters plus the suffix.
        if (s.length() > 10) {
            s = s.substring(0, 10) + getString(R.string.blabla);
        }
        name.setText(s);
        Integer scount = (Integer) eventCounts.get(calendar.id);
        int count = 0;
        if (null != scount) {
            count = scount.intValue();
        }
        // Counts above 99 are capped in the label, e.g. 150 shows as 99+.
        s = ((count > 99) ? "99+" : Integer.toString(count));
        TextView stats = (TextView) entry.findViewById(R.id.count);
        stats.setText(s);
        setCheckedVisible(entry, selectedIds.contains(calendar.id));
        container.addView(entry);
    }

    /**
     * When the SelectCalendarFirstTime flag is true every calendar from loadAll is selected;
     * otherwise ids come from the SelectedCalendars preference and entries that do not parse as a
     * long are skipped.
     */
    private void loadSelectedIds() {
        selectedIds = new HashSet();
        if (GlobalPrefs.getGlobalBoolean(this, "SelectCalendarFirstTime", false)) {
            Iterator iterator = calendarManager.loadAll().iterator();
            while (iterator.hasNext()){
                MCalendar mCalendar = (MCalendar)iterator.next();
                selectedIds.add(mCalendar.id);
            }
        } else {
            for (String id : GlobalPrefs.getStringArrayPref(this, "SelectedCalendars")) {
                try {
                    selectedIds.add(Long.parseLong(id));
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    /**
     * Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so an unchecked row keeps the space of
     * its check mark.
     */
    static void setCheckedVisible(View v, boolean selected) {
        View checked = v.findViewById(R.id.checked);
        checked.setVisibility((selected) ? 0 : 4);
    }

    /**
     * Returns true when the sizes differ or any selected id is missing from the stored strings,
     * e.g. stored ["3", "5"] against {3, 7} has equal sizes but 7 is not found, so true.
     */
    private boolean hasSelectionChanged() {
        String[] persistedIdArray = GlobalPrefs.getStringArrayPref(this, "SelectedCalendars");
        if (persistedIdArray.length != selectedIds.size()) return true;
        for (Long id : (Set<Long>) selectedIds) {
            boolean found = false;
            for (String persistedId : persistedIdArray) {
                if (TextUtils.equals(persistedId, id.toString())) {
                    found = true;
                    break;
                }
            }
            if (!found) return true;
        }
        return false;
    }

    /**
     * Also wires the back button. Accounts with no calendars get no group. Rows get top, center
     * and bottom backgrounds with a divider before each row after the first, or the entire
     * background when the group has one row.
     */
    private void buildAccountGroups() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup groots = (ViewGroup) findViewById(R.id.content);
        for (Iterator iterator = accountCalendars.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String account = (String) entry.getKey();
            List calendars = (List) entry.getValue();
            if (!calendars.isEmpty()) {
                int size = calendars.size();
                // default calendars of the account are moved to the front
                for (int i = 0; i < size; i++) {
                    MCalendar calendar = (MCalendar) calendars.get(i);
                    if (TextUtils.isEmpty(calendar.displayName)
                            || TextUtils.equals(calendar.displayName, calendar.accountName)) {
                        // Removing index i and inserting at 0 shifts the earlier items one place
                        // right, so the next index still points at an unvisited item; e.g. [A, B,
                        // D] with D a default calendar becomes [D, A, B].
                        calendars.remove(i);
                        calendars.add(0, calendar);
                    }
                }
                ViewGroup group = (ViewGroup) inflater.inflate(
                        R.layout.calendar_group, groots, false);
                TextView accountName = (TextView) group.findViewById(R.id.
                        account_name);
                accountName.setText(account);
                ViewGroup list = (ViewGroup) group.findViewById(R.id.calendar_list);
                int count = calendars.size();
                MCalendar firstCalendar = (MCalendar) calendars.get(0);
                if (count == 1) {
                    addCalendarEntry(list, inflater, firstCalendar,
                            R.drawable.setting_entire_selector);
                } else {
                    addCalendarEntry(list, inflater, firstCalendar,
                            R.drawable.setting_top_selector);
                    // For count 2 this loop does not run and the rows are top, divider, bottom;
                    // for count 3 only the middle row gets the center background.
                    for (int l = 1; l < count - 1; l++) {
                        addDivider(list, inflater);
                        addCalendarEntry(list, inflater, (MCalendar) calendars.get(l),
                                R.drawable.setting_center_selector);
                    }

                    addDivider(list, inflater);
                    addCalendarEntry(list, inflater, (MCalendar) calendars.get(count - 1),
                            R.drawable.setting_bottom_selector);

                }
                groots.addView(group);
            }
        }
    }

    /**
     * finish only requests the close, so onPause has not yet saved and showImportToast still
     * compares against the old stored list.
     */
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btnBack:
            finish();
            showImportToast();
            break;
        default:
            break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_selection);
        calendarManager = CalendarLoader.create(this);
        accountCalendars = calendarManager.groupByKey();
        // counts the events that are neither deleted nor cancelled for each calendar
        String[] projection = {"calendar_id"};
        Cursor cursor = getApplicationContext().getContentResolver().query(CalendarProvider.Events.CONTENT_URI,
                projection, "deleted=0 AND (eventStatus IS NULL OR eventStatus!=2)", null, null);
        Map<Long, Integer> counts;
        // With no cursor every calendar shows 0 and the toast total is 0.
        if (cursor == null) {
            counts = Collections.emptyMap();
        } else {
            counts = new HashMap<Long, Integer>();
            // Each row is one event, so three rows with calendar_id 4 leave {4: 3}.
            while (cursor.moveToNext()) {
                long calendarId = cursor.getLong(0);
                Integer count = counts.get(calendarId);
                if (count == null) {
                    count = 0;
                }
                counts.put(calendarId, count.intValue() + 1);
            }
            cursor.close();
        }
        eventCounts = counts;
        loadSelectedIds();
        buildAccountGroups();
    }


    /**
     * The back key shows the toast before the default handling, which closes the activity and
     * later runs onPause.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            showImportToast();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Saves only when the selection differs from the stored list, writing each id as its decimal
     * string; the set's iteration order decides the stored order, which hasSelectionChanged does
     * not depend on.
     */
    protected void onPause() {
        super.onPause();
        if (hasSelectionChanged()) {
            String[] persistedIdArray = new String[selectedIds.size()];
            int k = 0;
            for (Iterator iterator1 = selectedIds.iterator(); iterator1.hasNext();) {
                persistedIdArray[k++] = ((Long) iterator1.next()).toString();
            }
            CalendarHelper.saveSelectedCalendars(getApplicationContext(), persistedIdArray);
        }
    }

    /**
     * Starts the analytics session each time the screen becomes visible; onStop ends it.
     */
    protected void onStart() {
        super.onStart();
        FlurryReporter.initFlurry(this);
    }

    protected void onStop() {
        super.onStop();
        FlurryReporter.endFlurrySession(this);
    }

}
