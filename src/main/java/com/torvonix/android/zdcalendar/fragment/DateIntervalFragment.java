/*
 * Shows the number of days and of working days between a start and an end date, which default to
 * today and seven days later. One date picker serves both ends. The start and end click listeners
 * set selectingStart and load the matching date before showing it, and IntervalDateCallback stores
 * the accepted pick. updateDateText redraws both labels and recomputes the result.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;

import java.util.Calendar;

public class DateIntervalFragment extends BaseTopbarFragment {

    LunarCalendar startDate;
    LunarCalendar endDate;

    // ui
    private TextView startText;
    private TextView endText;

    private View startLayout;
    private View endLayout;

    private TextView resultText;

    boolean lunarMode;

    /**
     * Built once in onCreateView with the start date and this fragment's callback.
     */
    DatePickerDialog datePicker;

    // true while the start date is being picked
    boolean selectingStart = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_date_interval, container, false);

        setTopbarTitle(view, getString(R.string.app_date_interval));

        lunarMode = false;

        bindBackButton(view);
        // init ui.
        startText = (TextView) view.findViewById(R.id.tvStartDate);
        endText = (TextView) view.findViewById(R.id.tvEndDate);
        startLayout = view.findViewById(R.id.llStartDate);
        endLayout = view.findViewById(R.id.llEndDate);
        resultText = (TextView) view.findViewById(R.id.tvResult);

        // start today and end 7 days later by default.
        startDate = new LunarCalendar();
        endDate = new LunarCalendar();
        endDate.add(Calendar.DATE, 7);

        DatePickerDialog.DatePickerOptions options = new DatePickerDialog.DatePickerOptions();
        options.date = startDate;
        options.lunar = lunarMode;
        options.title = getString(R.string.set_date);
        options.callback = new IntervalDateCallback(this);
        datePicker = new DatePickerDialog(getActivity(), options);

        startLayout.setOnClickListener(new StartDateClickListener(this));

        endLayout.setOnClickListener(new EndDateClickListener(this));

        updateDateText();

        return view;
    }

    void updateDateText() {

        if (lunarMode) {
            startText.setText(CalendarUtils.formatLunarDateWithChineseYear(getActivity(),
                    startDate, false));
            endText.setText(CalendarUtils.formatLunarDateWithChineseYear(getActivity(),
                    endDate, false));
        } else {
            startText.setText(CalendarUtils.formatLunarDate(getActivity(),
                    startDate));
            endText.setText(CalendarUtils.formatLunarDate(getActivity(),
                    endDate));
        }

        calculateInterval();
    }

    // calculate date difference
    final void calculateInterval() {
        // c is the day before the end date, taken on a copy so endDate is unchanged; the end day
        // itself is never counted.
        LunarCalendar c = (LunarCalendar) endDate.clone();
        c.add(Calendar.DATE, -1);

        String template = getString(R.string.date_interval_query_result);
        String[] values = new String[2];
        // Counts the days from start through c, both included.
        values[0] = String.valueOf(DateTimeUtils.daysBetween(startDate, c) + 1);

        // working days: five per whole week, plus those in the remaining part week
        Calendar start = startDate;
        // Each whole week gives 5 working days. The weekday numbers of start and c then add the
        // part week, using Calendar numbering from Sunday 1 to Saturday 7.
        int workdays = DateTimeUtils.daysBetween(start, c) / 7 * 5;
        int startDay = start.get(Calendar.DAY_OF_WEEK);
        int endDay = c.get(Calendar.DAY_OF_WEEK);
        // For example, start Monday (2) and c Friday (6) four days later give 0 whole weeks and 6
        // - 2 + 1 = 5; neither end is a weekend, so the count is 5.
        if (startDay < endDay) {
            workdays = endDay - startDay + 1 + workdays;
            if (DateTimeUtils.isWeekend(startDay)) {
                workdays--;
            }
            if (DateTimeUtils.isWeekend(endDay)) {
                workdays--;
            }
        } else if (startDay > endDay) {
            // Here the part week wraps past the weekend. For example, start Friday (6) and c
            // Monday (2) give 7 - 6 + 1 = 2, counting Friday and Monday.
            workdays = 7 - startDay + (endDay - 1) + workdays;
        } else if (startDay < 7 && startDay > 1) {
            workdays++;
        }
        values[1] = String.valueOf(workdays);

        String queryResult = CalendarUtils.fillTemplate(template, values);
        resultText.setText(queryResult);
    }
}
