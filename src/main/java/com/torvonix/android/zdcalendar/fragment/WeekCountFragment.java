/*
 * Shows, for a chosen date, its weekday, week number and day of year, using weeks that start on
 * Monday and a first week that needs at least four days. The picker's WeekCountDateListener copies
 * the chosen instant into calendar, so these week settings survive date changes. After each
 * change, updateWeekCount rebuilds the result text. It also shows the edit button, which opens the
 * event editor for that date, only for dates that are not in the past and are within range.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

public class WeekCountFragment extends BaseTopbarFragment implements View.OnClickListener {

    private TextView dateText;
    private View dateView;
    LunarCalendar calendar;
    DatePickerDialog datePicker;
    private TextView resultText;
    private ImageView divider;
    private ImageButton editButton;

    void updateDateText() {
        Context context = getActivity().getApplicationContext();
        String dateTextStr;
        if(useLunar){
            dateTextStr = CalendarUtils.formatLunarWithRun(context, calendar, false);
        } else {
            dateTextStr = CalendarUtils.formatLunarDate(context, calendar);
        }
        dateText.setText(dateTextStr);
    }

    /**
     * The edit button is shown only when CalendarUtils.daysBetween returns zero or more and
     * DateTimeUtils.isOutOfRange is false.
     */
    final void updateWeekCount(){
        long daysFromNow = CalendarUtils.daysBetween(calendar);
        boolean equalToOrAfterToday = daysFromNow >=0 && !DateTimeUtils.isOutOfRange(calendar);
        if(equalToOrAfterToday){
            divider.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        }
        final String dayOfWeekName = CalendarUtils.getDayOfWeekName(getActivity(), calendar);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        // the year the week belongs to may differ from the calendar year at year boundaries
        int resultYear = year;
        // With these week rules, a late-December day can belong to week 1 of the next year, and an
        // early-January day can belong to week 52 or 53 of the previous year, so the reported year
        // moves by one in each case.
        if(weekOfYear == 1 && monthOfYear == Calendar.DECEMBER){
            resultYear += 1;
        } else if(weekOfYear >= 52 && monthOfYear == Calendar.JANUARY){
            resultYear -= 1;
        }
        String template = getString(R.string.week_count_result);

        // The template is filled in this order: weekday name, the year of the week, week number,
        // calendar year and day of year.
        String result = CalendarUtils.fillTemplate(template,
                new String[]{dayOfWeekName,
                        String.valueOf(resultYear),
                        String.valueOf(weekOfYear),
                        String.valueOf(year),
                        String.valueOf(dayOfYear)}
        );

        resultText.setText(result);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_week_count, container, false /*attachToRoot*/);
        String appName = getString(R.string.app_week_count);
        setTopbarTitle(view, appName);
        bindBackButton(view);
        calendar = new LunarCalendar();
        // These settings set how WEEK_OF_YEAR is computed, and the year adjustment in
        // updateWeekCount depends on them.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        // forces the calendar fields to be computed with the new week settings
        calendar.getTimeInMillis();
        dateView = view.findViewById(R.id.date);
        dateView.setOnClickListener(this);
        dateText = (TextView) view.findViewById(R.id.date_text);
        resultText = (TextView) view.findViewById(R.id.tvResult);
        divider = (ImageView) view.findViewById(R.id.ivDivider);
        editButton = (ImageButton) view.findViewById(R.id.ibEdit);
        editButton.setOnClickListener(this);
        // The first render uses the formatter for useLunar == false.
        useLunar = false;
        updateDateText();
        updateWeekCount();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.date:
                // The picker is created once and cached; it is given the fragment's own calendar
                // object as its initial date.
                if(datePicker == null){
                    DatePickerDialog.DatePickerOptions dateOptions =
                            new DatePickerDialog.DatePickerOptions();
                    dateOptions.callback = new WeekCountDateListener(this);
                    dateOptions.lunar = useLunar;
                    dateOptions.date = calendar;
                    dateOptions.title = getString(R.string.set_date);
                    datePicker = new DatePickerDialog(getActivity(), dateOptions);
                }
                datePicker.show();
                // The date and mode are set after the dialog is shown on every open, so it
                // reflects the current calendar, not just the value from creation.
                datePicker.setDate(calendar, useLunar);
                break;
            case R.id.ibEdit:
                Intent intent = EventEditorActivity.createNewEventIntent(
                        getActivity(), calendar.getTime(), null);
                startActivity(intent);
                break;
        }
    }

    boolean useLunar;
}
