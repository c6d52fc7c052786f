/*
 * Builds a settings screen for one calendar with three parts: check-mark toggles for three display
 * features stored in the calendar's settings, an optional row summarising which local calendars
 * are shown, and one row for each enabled non-system calendar that can be bound. onCreate must run
 * before onCreateView, because the view code reads the calendar store fetched there. Click
 * listeners in the same package read and write the package-private fields directly. While the
 * fragment is resumed, bus events refresh the local-calendar summary.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.events.EventBus;
import com.torvonix.android.zdcalendar.bus.LocalCalendarChangedEvent;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.List;
import java.util.Set;

public final class CalendarDisplayFragment extends Fragment {

    /**
     * Local calendar ids currently chosen for display. They are loaded from preferences in
     * onCreateView, replaced by bus events and handed to the selection dialog. The field stays
     * null when no local calendar exists.
     */
    String[] selectedCalendars;
    /**
     * Uids of bound calendars, shared by reference with the caller of newInstance and changed by
     * CalendarBindClickListener.
     */
    Set<String> selectedCalendarIds;
    ZCalendar calendar;
    /**
     * Created on first use by CalendarSelectClickListener and reused on later taps.
     */
    DialogFragment selectionDialog;
    /**
     * Set only when the local calendar row is built; updateBindedState writes its label here.
     */
    private TextView bindedStateView;
    private CalendarStore calendarManager;

    /**
     * calendar and selectedCalendarIds are assigned directly and must both be non-null before
     * onCreateView, which reads both.
     */
    public static CalendarDisplayFragment newInstance(ZCalendar calendar,
                                                      Set<String> selectedCalendarIds) {
        CalendarDisplayFragment f = new CalendarDisplayFragment();
        f.calendar = calendar;
        f.selectedCalendarIds = selectedCalendarIds;
        return f;
    }

    /**
     * Maps the loader's filterSelected result to a label: 2 gives the "all" string, 1 gives
     * "partially", and any other value gives "not show". It relies on bindedStateView having been
     * set in onCreateView.
     */
    private void updateBindedState() {
        int state;
        switch (CalendarLoader.create(getActivity()).filterSelected(selectedCalendars)) {
        case 2:
            state = R.string.all;
            break;
        case 1:
            state = R.string.partially;
            break;
        default:
            state = R.string.not_show;
            break;
        }

        bindedStateView.setText(state);
    }

    boolean isFeatureEnabled(String key) {
        return calendar.isSettingEnabled(key);
    }

    /**
     * Switches the ImageView with selectorId inside view between the checked and unchecked
     * drawables; the id must name an ImageView or the cast fails.
     */
    static void setSelectorState(View view, int selectorId, boolean selected) {
        ((ImageView) view.findViewById(selectorId)).setImageResource(
                selected ? R.drawable.simple_checked : R.drawable.simple_unchecked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the returned root is attached to container by the
        // fragment machinery.
        View root = inflater.inflate(R.layout.calendar_setting_for_main, container, false);

        // The first check marks come from the calendar's current settings, and
        // DisplayToggleClickListener flips them later.
        setSelectorState(root, R.id.show_weather_selector, isFeatureEnabled("weather"));
        isFeatureEnabled("festival");
        setSelectorState(root, R.id.show_almanac_selector, isFeatureEnabled("almanac"));
        setSelectorState(root, R.id.show_constellation_selector,
                isFeatureEnabled("constellation"));

        // One listener serves all three rows and tells them apart by the clicked view's id. It
        // keeps root so it can reach the selector icons.
        final DisplayToggleClickListener toggleClickListener
                = new DisplayToggleClickListener(this, root);
        root.findViewById(R.id.show_weather_layout).setOnClickListener(toggleClickListener);
        root.findViewById(R.id.show_almanac_layout).setOnClickListener(toggleClickListener);
        root.findViewById(R.id.show_constellation_layout)
                .setOnClickListener(toggleClickListener);

        List<ZCalendar> bindedCalendars = calendarManager.getEnabledNonSystem();

        LinearLayout displayContainer
                = (LinearLayout) root.findViewById(R.id.child_calendar_display_container);
        final View childTitle = root.findViewById(R.id.child_calendar_subtitle);
        // The local-calendar row is built only when the loader counts at least one local calendar.
        boolean hasLocalCalendar = CalendarLoader.create(getActivity()).count() > 0;
        if (hasLocalCalendar) {
            final LayoutInflater childInflater = LayoutInflater.from(getActivity());
            final View view = childInflater
                    .inflate(R.layout.local_calendar_display_item, displayContainer, false);
            bindedStateView = (TextView) view.findViewById(R.id.binded_state);
            // selectedCalendars must be loaded before updateBindedState, which passes it to
            // filterSelected.
            selectedCalendars = GlobalPrefs.getStringArrayPref(getActivity(), "SelectedCalendars");
            view.setOnClickListener(new CalendarSelectClickListener(this));
            updateBindedState();
            displayContainer.addView(view);
        }
        // The subtitle and the container are hidden together when there is neither a local row nor
        // any bound calendar.
        if (hasLocalCalendar || bindedCalendars.size() > 0) {
            childTitle.setVisibility(View.VISIBLE);
            displayContainer.setVisibility(View.VISIBLE);
        } else {
            childTitle.setVisibility(View.GONE);
            displayContainer.setVisibility(View.GONE);
        }
        // A divider goes before every row except the first one in the container, so when a local
        // row exists even the first bound calendar gets one. For example, one local row and two
        // bound calendars give: local, divider, A, divider, B.
        boolean firstItem = !hasLocalCalendar;
        for (ZCalendar calendar : bindedCalendars) {
            if (!firstItem) {
                displayContainer.addView(LayoutInflater.from(getActivity()).inflate(
                        R.layout.setting_divider, displayContainer, false));
            } else {
                firstItem = false;
            }
            final LayoutInflater childInflater = LayoutInflater.from(getActivity());
            final View view = childInflater
                    .inflate(R.layout.main_calendar_display_item, displayContainer, false);
            view.findViewById(R.id.color_tag)
                    .setBackgroundColor(calendar.color);
            ((TextView) view.findViewById(R.id.cal_name)).setText(calendar.name);
            // Each row's check mark starts from whether its uid is in the shared set.
            final boolean selected = selectedCalendarIds.contains(calendar.uid);
            setSelectorState(view, R.id.bind_main_calendar, selected);
            view.setOnClickListener(new CalendarBindClickListener(this, calendar));
            displayContainer.addView(view);
        }
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies the store that onCreateView queries for enabled non-system calendars.
        calendarManager = DataProviders.getCalendarStore(getActivity());
    }

    /**
     * Bus callback: takes the new selection array and refreshes the label. Receives events only
     * between register in onResume() and unregister in onPause().
     */
    @Subscribe
    public void onLocalCalendarChanged(LocalCalendarChangedEvent event) {
        selectedCalendars = event.localSyncIds;
        updateBindedState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each register here is matched by the unregister in onPause(), so the bus stops delivering to
        // this fragment after onPause().
        EventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this);
    }
}
