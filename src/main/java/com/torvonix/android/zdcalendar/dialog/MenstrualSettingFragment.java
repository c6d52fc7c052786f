/*
 * Fragment that shows and edits three cycle settings held in a ZCalendar: last menstrual time,
 * period length and menstrual days. Tapping a row opens a date picker or one of two bottom list
 * dialogs; each is created on the first tap and kept in a field. The dialogs' listeners write the
 * choice back with calendar.putSetting and refresh the row through the show methods. The static
 * view builders read the current setting to decide which values to list, which one to mark and
 * where to scroll.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.PeriodDaysAdapter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.fragment.DatePickerDialog;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.List;

public final class MenstrualSettingFragment extends Fragment implements View.OnClickListener{
    /**
     * Sets the calendar field directly rather than through fragment arguments. After recreation
     * the field is null, and onCreateView restores it from the saved Bundle instead.
     */
    public static MenstrualSettingFragment newInstance(ZCalendar calendar) {
        MenstrualSettingFragment fragment = new MenstrualSettingFragment();
        fragment.calendar = calendar;

        return fragment;
    }

    /**
     * Same as newInstance, but onCreateView hides the title view.
     */
    public static MenstrualSettingFragment newInstanceWithoutTitle(ZCalendar calendar) {
        MenstrualSettingFragment fragment = new MenstrualSettingFragment();
        fragment.calendar = calendar;
        fragment.showTitle = false;

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }

        // Restores the calendar and title flag from the Bundle written by onSaveInstanceState, but
        // only when the calendar field is unset. A fragment built by a factory keeps its own
        // fields.
        if (calendar == null && savedInstanceState != null) {
            calendar = savedInstanceState.getParcelable("calendar");
            showTitle = savedInstanceState.getBoolean("showTitle");
        }

        View setup = inflater.inflate(R.layout.calendar_setting_for_menstrual, container, false);

        if (!showTitle) {
            setup.findViewById(R.id.menstrual_text).setVisibility(View.GONE);
        }
        lastTimeView = (TextView) setup.findViewById(R.id.last_menstrual_time);
        periodView = (TextView) setup.findViewById(R.id.menstrual_period);
        daysView = (TextView) setup.findViewById(R.id.menstrual_days);

        setup.findViewById(R.id.last_menstrual_time_layout).setOnClickListener(this);
        setup.findViewById(R.id.menstrual_period_layout).setOnClickListener(this);
        setup.findViewById(R.id.menstrual_days_layout).setOnClickListener(this);

        // The casts expect the settings to hold a Long and two Integers. A null value would throw
        // when it is unboxed into the long or int parameter.
        showLastMenstrualTime((Long) calendar.getSetting("last_menstrual_time"));
        showMenstrualPeriod((Integer) calendar.getSetting("menstrual_period"));
        showMenstrualDays((Integer) calendar.getSetting("menstrual_days"));

        return setup;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Keys match the ones read back in onCreateView; the calendar is stored as a Parcelable.
        outState.putParcelable("calendar", calendar);
        outState.putBoolean("showTitle", showTitle);
    }

    /**
     * Builds the period dialog's content. A stored period from 28 to 32 lists only those five
     * values at wrap-content height, with a show_all button to expand the list. Any other period
     * lists 15 to 100 at the fixed dimen height.
     */
    static View createPeriodView(MenstrualSettingFragment owner) {
        View view = LayoutInflater.from(owner.getActivity())
                .inflate(R.layout.select_menstrual_period_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.menstrual_listview);

        Integer period = (Integer) owner.calendar.getSetting("menstrual_period");
        List<Integer> list;
        // Example: period 30 lists 28 to 32 with 30 marked. Period 40 lists 15 to 100 and scrolls
        // to row 40 − 15 = 25, which holds 40.
        if (period >= 28 && period <= 32) {
            list = createRange(28, 32);
            view.findViewById(R.id.show_all).setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listView.setLayoutParams(params);
        } else {
            list = createRange(15, 100);
            view.findViewById(R.id.show_all).setVisibility(View.GONE);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = owner.getResources().getDimensionPixelSize(R.dimen.menstrual_listview_height);
            listView.setLayoutParams(params);
        }
        PeriodDaysAdapter adapter = new PeriodDaysAdapter(owner.getActivity(), list, period);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenstrualPeriodItemClickListener(owner, adapter));
        if (period >= 28 && period <= 32) {
            // Only the short list gets a show_all handler. That listener swaps in the full range
            // and scrolls afterwards.
            view.findViewById(R.id.show_all).setOnClickListener(new ShowAllClickListener(owner, listView, adapter));
        } else {
            // The row index is the value minus 15 because the full list starts at 15.
            listView.setSelection(period - 15);
        }

        return view;
    }

    /**
     * Builds the days dialog's content: values 1 to 14, with the stored days marked and scrolled
     * to index days − 1, so 5 days selects row 4.
     */
    static View createDaysView(MenstrualSettingFragment owner) {
        View view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.select_menstrual_days_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.menstrual_listview);

        Integer days = (Integer) owner.calendar.getSetting("menstrual_days");
        List<Integer> list = createRange(1, 14);
        PeriodDaysAdapter adapter = new PeriodDaysAdapter(owner.getActivity(), list, days);
        listView.setAdapter(adapter);
        listView.setSelection(days - 1);
        listView.setOnItemClickListener(new MenstrualDaysItemClickListener(owner, adapter));

        return view;
    }

    /**
     * Returns start to end inclusive, so createRange(28, 32) yields five values. An end below
     * start gives an empty list.
     */
    static List<Integer> createRange(int start, int end) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = start; i <= end; i++) {
            list.add(i);
        }
        return list;
    }

    @Override
    public final void onClick(View v) {
        CalendarUtils.hideSoftKeyboard(getActivity(), v);
        switch (v.getId()) {
            case R.id.last_menstrual_time_layout:
                // The date picker is built on the first tap only, so its options, including the
                // starting date, come from the setting as read at that moment.
                if (lastTimeDialog == null) {
                    DatePickerDialog.DatePickerOptions options = new DatePickerDialog.DatePickerOptions();
                    options.callback = new LastMenstrualDateCallback(this);
                    long dateTime = (Long) calendar.getSetting("last_menstrual_time");
                    LunarCalendar lunarCalendar = new LunarCalendar();
                    lunarCalendar.setTimeInMillis(dateTime);
                    options.date = lunarCalendar;
                    options.switchVisible = false;
                    options.hideWheel3 = false;
                    options.title = getString(R.string.last_menstrual_time);

                    lastTimeDialog = new DatePickerDialog(getActivity(), options);
                }

                lastTimeDialog.show();
                break;
            case R.id.menstrual_period_layout:
                if (periodDialog == null) {
                    periodDialog = new MenstrualPeriodDialog(this, getActivity());
                }

                periodDialog.show();
                break;
            case R.id.menstrual_days_layout:
                if (daysDialog == null) {
                    daysDialog = new MenstrualDaysDialog(this, getActivity());
                }

                daysDialog.show();
                break;
        }
    }

    /**
     * The pattern yyyy.MM.dd zero-pads the month and day.
     */
    void showLastMenstrualTime(long time) {
        lastTimeView.setText(TimeUtils.formatDate(time, "yyyy.MM.dd"));
    }

    /**
     * Period and days both use the x_day string resource, with the count as its format argument.
     */
    void showMenstrualPeriod(int period) {
        periodView.setText(getString(R.string.x_day, period));
    }

    void showMenstrualDays(int days) {
        daysView.setText(getString(R.string.x_day, days));
    }

    /**
     * Shared with this package's dialogs and listeners, which read and write settings through it.
     */
    ZCalendar calendar;

    private TextView lastTimeView;

    private TextView periodView;

    private TextView daysView;

    /**
     * Cleared by newInstanceWithoutTitle, and saved and restored together with the calendar.
     */
    private boolean showTitle = true;

    /**
     * Each dialog field stays null until its row is first tapped. The date callback and the
     * dismiss tasks reach these fields through the owner reference.
     */
    Dialog lastTimeDialog;

    Dialog periodDialog;

    Dialog daysDialog;
}
