/*
 * Builds a calendar picker from local calendars grouped by account, per-calendar event counts and
 * an initial selection taken from the fragment arguments. It inflates one group per non-empty
 * account, with a checkable row per calendar. Row clicks edit the package-visible selectedIds set
 * through CalendarCheckClickListener, and the Save and Cancel buttons go to
 * CalendarSelectionSaveClickListener. On Save, that listener uses isSelectionChanged to compare
 * the set with the stored preference and posts the result on the event bus. All maps and the set
 * are filled in onCreateDialog, so row building and both listeners depend on it having run first.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Produce;
import com.torvonix.android.common.AppCounter;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.bus.LocalCalendarChangedEvent;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CalendarSelectionDialogFragment extends DialogFragment {

    /**
     * Widest a calendar name may be drawn, in pixels; -1 means not yet computed, and the first row
     * built fills it in.
     */
    private float maxNameWidth = -1;
    private CalendarLoader calendarLoader;
    private Map<String, List<MCalendar>> calendarsByAccount;
    /**
     * Event count per calendar id; an id missing from this map is shown as zero.
     */
    private Map<Long, Integer> eventCounts;
    /**
     * Ids of the checked calendars, shared with and changed by both click listeners.
     */
    Set<Long> selectedIds;

    /**
     * One listener instance serves every row, since it reads the calendar from the tag of the
     * clicked view.
     */
    private View.OnClickListener itemClickListener = new CalendarCheckClickListener(this);

    private static void addDivider(ViewGroup parent, LayoutInflater inflater) {
        parent.addView(inflater.inflate(R.layout.setting_divider, parent, false));
    }

    private void addCalendarEntry(ViewGroup parent, LayoutInflater inflater, MCalendar calendar) {
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.calendar_entry, parent, false);
        // The tag is what CalendarCheckClickListener reads back to find this row's calendar.
        view.setTag(calendar);
        view.setOnClickListener(itemClickListener);
        
        // 日程名称
        TextView name = (TextView)view.findViewById(R.id.name);
        String calendarName;
        // A calendar with no display name, or with a display name equal to its account name, is
        // treated as the account default and labelled with the default_calendar string.
        if (TextUtils.isEmpty(calendar.displayName) || TextUtils.equals(calendar.displayName, calendar.accountName)) {
            calendarName = getString(R.string.default_calendar);
        } else {
            calendarName = calendar.displayName;
        }
        if (maxNameWidth < 0) {
            int[] sizes = AppCounter.getScreenSize(getActivity());
            // Taking the smaller of the two screen sizes gives the same limit in either
            // orientation. For example, 1080 and 1920 give 1080, so names are cut at 648 pixels
            // with a trailing ellipsis.
            int limit = sizes[0] < sizes[1] ? sizes[0] : sizes[1];
            maxNameWidth = limit * 0.6f;
        }
        name.setText(TextUtils.ellipsize(calendarName, name.getPaint(), maxNameWidth, TextUtils.TruncateAt.END));
        
        // 日程数量 
        Integer count = eventCounts.get(calendar.id);
        if(count == null) count = 0;
        String visibleCount;
        // Counts above four digits are capped in the label: 12000 shows as 9999+, while 42 shows
        // as 42.
        if (count > 9999) {
        	visibleCount = "9999+";
        } else {
        	visibleCount = Integer.toString(count);
        }
        ((TextView)view.findViewById(R.id.count)).setText(getString(R.string.brackets_x, visibleCount));
        
        // The initial check mark reflects the selection read from the arguments.
        setChecked(view, selectedIds.contains(calendar.id));
        parent.addView(view);
    }

    /**
     * Static and package-visible so the row click listener can redraw a row; the row must contain
     * an ImageView with the checked id.
     */
    static void setChecked(View view, boolean checked) {
        ImageView image = (ImageView)view.findViewById(R.id.checked);
        image.setImageResource(checked ? R.drawable.simple_checked : R.drawable.simple_unchecked);
    }

    public static CalendarSelectionDialogFragment newInstance() {
        CalendarSelectionDialogFragment fragment = new CalendarSelectionDialogFragment();
        // The arguments start empty. A caller must put a DisplaySelection string array into them
        // before the dialog is created, because onCreateDialog iterates that array directly.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.calendar_selection, null);
        CalendarSelectionDialog selectPickerDialog = new CalendarSelectionDialog(this, getActivity(), contentView);
        
        // These fields must be filled before any row is added, since addCalendarEntry reads
        // eventCounts and selectedIds.
        calendarLoader = CalendarLoader.create(getActivity());
        calendarsByAccount = calendarLoader.groupByKey();
        eventCounts = DataProviders.getAndroidCalendarHandler(getActivity().getApplicationContext()).countByCalendar();
        selectedIds = new HashSet<Long>();
        String[] selectIds = getArguments().getStringArray("DisplaySelection");
        for (String id : selectIds) {
            try {
                // Ids that do not parse as longs are skipped without notice.
                selectedIds.add(Long.parseLong(id));
            } catch (NumberFormatException e) {
            }
        }
        
        CalendarSelectionSaveClickListener saveListener = new CalendarSelectionSaveClickListener(this);
        contentView.findViewById(R.id.save_local).setOnClickListener(saveListener);
        // Both buttons share one listener, which branches on the id of the clicked view.
        contentView.findViewById(R.id.cancel_local).setOnClickListener(saveListener);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        ViewGroup content = (ViewGroup)contentView.findViewById(R.id.content);
        for (Map.Entry<String, List<MCalendar>> entry : calendarsByAccount.entrySet()) {
            String account = entry.getKey();
            List<MCalendar> calendars = entry.getValue();
            if (!calendars.isEmpty()) {
            	
            	// 置顶默认日程，令其出现在队伍的最顶端
        		int size = calendars.size();
        		// Moves each default calendar to the front and keeps the rest in order. Removing
        		// at i and inserting at 0 shifts the earlier items up by one, so index i+1 still
        		// holds the next unvisited item. With [A, D1, B, D2], the list becomes [D1, A, B,
        		// D2] at i=1 and [D2, D1, A, B] at i=3, so the last default found ends up first.
        		// The list inside calendarsByAccount is reordered in place.
        		for (int i = 0; i < size; i ++) {
        			MCalendar calendar = calendars.get(i);
        			if (TextUtils.isEmpty(calendar.displayName) || TextUtils.equals(calendar.displayName, calendar.accountName)) {
        				calendars.remove(i);
        				calendars.add(0, calendar);
        			}
        		}
        		
                ViewGroup calendarGroup = (ViewGroup)layoutInflater.inflate(R.layout.calendar_group, content, false);
                TextView accountName = (TextView)calendarGroup.findViewById(R.id.account_name);
                accountName.setText(account);
                ViewGroup calendarList = (ViewGroup)calendarGroup.findViewById(R.id.calendar_list);
                size = calendars.size();
                MCalendar firstCalendar = calendars.get(0);
                // Rows are separated by dividers, with none before the first row or after the
                // last: three calendars give row, divider, row, divider, row.
                if(size == 1){
                    addCalendarEntry(calendarList, layoutInflater, firstCalendar);
                } else {
                	
                    addCalendarEntry(calendarList, layoutInflater, firstCalendar);
                	
                    for (int i = 1; i < size - 1; i++) {
                        addDivider(calendarList, layoutInflater);
                        addCalendarEntry(calendarList, layoutInflater, calendars.get(i));
                    }
                    addDivider(calendarList, layoutInflater);
                    addCalendarEntry(calendarList, layoutInflater, calendars.get(size -1));
                }
                content.addView(calendarGroup);
            }
        }
        
        // Touching outside closes the dialog without posting any event, the same outcome as
        // Cancel.
        selectPickerDialog.setCanceledOnTouchOutside(true);
        return selectPickerDialog;
    }

    /**
     * Wraps the changed flag and the selected ids, as decimal strings, into the event that the
     * save listener posts.
     */
    @Produce
    public LocalCalendarChangedEvent produceLocalCalendarChangedEvent(boolean changed, String[] ids2) {
        return new LocalCalendarChangedEvent(changed, ids2);
    }

    /**
     * Compares the current selection with the SelectedCalendars preference, not with the
     * DisplaySelection arguments the dialog started from. Different sizes count as changed. With
     * equal sizes, each selected id must appear among the stored strings in its Long.toString
     * form. For example, stored 3 and 5 against a selection of 3 and 7 reports a change, because 7
     * is missing.
     */
    public boolean isSelectionChanged() {
        String[] oldSelectedStrings = GlobalPrefs.getStringArrayPref(getActivity(), "SelectedCalendars");
        boolean selectionChanged;
        if (oldSelectedStrings.length != selectedIds.size()) {
            selectionChanged = true;
        } else {
            selectionChanged = false;
            for (Long newId : selectedIds) {
                String newStr = newId.toString();
                boolean contains = false;
                for (String oldStr : oldSelectedStrings) {
                    if (TextUtils.equals(oldStr, newStr)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    selectionChanged = true;
                    break;
                }
            }
        }
        return selectionChanged;
    }

}
