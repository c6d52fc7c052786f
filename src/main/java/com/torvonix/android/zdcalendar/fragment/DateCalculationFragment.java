/*
 * Builds the date calculation screen. From a base date, a day count, a direction and a weekend
 * switch it computes resultDate, then shows its date, weekday, year, zodiac animal and distance
 * from today. The listener classes in this package hold the fragment and write its package-visible
 * fields directly. Those that change the date, direction or weekend option do not call
 * calculate(); the query button does. The static canHideKeyboard flag is shared by those listeners
 * and by every instance of this fragment.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.OptionsDialog;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateCalculationFragment extends BaseTopbarFragment {

    // whether the soft keyboard may currently be hidden by the listeners
    static boolean canHideKeyboard = true;

    /**
     * Starting point of the calculation, today by default; PickDateCallback replaces it.
     */
    LunarCalendar baseDate = new LunarCalendar();

    // count of days
    private int intervalDays = 7;

    // if include weekend or not
    boolean includeWeekend = true;

    // true counts backwards from the base date, false forwards
    boolean pushAhead = false;

    /**
     * Created lazily by BeforeAfterClickListener and reused.
     */
    OptionsDialog optionDialog;

    /**
     * Created lazily by PickDateClickListener and reused for every pick.
     */
    DatePickerDialog datePicker;

    /**
     * Set by the date picker; when true the base date is shown with its Chinese year.
     */
    boolean lunarMode;

    /**
     * Index 0 is push_ahead and index 1 is push_back, read everywhere as pushAhead ? 0 : 1.
     */
    List<String> beforeAfterOptions;

    // ui
    private View rootView;

    private ImageView divider;
    private ImageButton editButton;

    private View dateButton;
    private TextView dateText;
    SlipSwitch weekendSwitch;
    TextView beforeOrAfterText;
    EditText intervalText;
    private Button queryButton;

    private TextView resultText;

    /**
     * Last computed date, a new object on each calculate(); AddEventClickListener reads it.
     */
    LunarCalendar resultDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_date_calculation, container, false);

        // before and after options
        beforeAfterOptions = new ArrayList<String>();
        beforeAfterOptions.add(getString(R.string.push_ahead));
        beforeAfterOptions.add(getString(R.string.push_back));

        setTopbarTitle(rootView, getString(R.string.app_date_calculation));
        bindBackButton(rootView);

        weekendSwitch = (SlipSwitch) rootView.findViewById(R.id.include_weekend);
        beforeOrAfterText = (TextView) rootView.findViewById(R.id.before_or_after);
        beforeOrAfterText.setText(beforeAfterOptions.get(pushAhead ? 0 : 1));

        // init ui
        intervalText = (EditText) rootView
                .findViewById(R.id.intervalText);
        dateButton = rootView.findViewById(R.id.date_btn);
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        queryButton = (Button) rootView.findViewById(R.id.btnQuery);
        resultText = (TextView) rootView.findViewById(R.id.tvResult);
        divider = (ImageView) rootView.findViewById(R.id.ivDivider);
        editButton = (ImageButton) rootView.findViewById(R.id.ibEdit);

        // set listeners
        rootView.findViewById(R.id.include_weekend_layout).setOnClickListener(
                new WeekendToggleListener(this));
        dateButton.setOnClickListener(new PickDateClickListener(this));
        weekendSwitch.setOnCheckedChangeListener(new WeekendSwitchListener(this));

        // includeWeekend starts true, so the switch is set to match.
        weekendSwitch.setChecked(true);

        // The field starts at the default of 7, which calculate() below parses back.
        intervalText.setText(Integer.toString(intervalDays));
        intervalText.setOnFocusChangeListener(new IntervalFocusListener(this));
        intervalText.setOnClickListener(new IntervalClickListener(this));
        intervalText.addTextChangedListener(new IntervalTextWatcher(this));
        rootView.findViewById(R.id.layoutDateCalculation).setOnClickListener(
                new HideKeyboardClickListener(this));

        beforeOrAfterText.setOnClickListener(new BeforeAfterClickListener(this));
        queryButton.setOnClickListener(new QueryClickListener(this));

        editButton.setOnClickListener(new AddEventClickListener(this));

        lunarMode = false;
        updateDateText();
        calculate();
        // The first result is computed before any input. The flag is then cleared, and onResume,
        // which follows onCreateView, sets it back to true.
        canHideKeyboard = false;

        return rootView;
    }

    @Override
    public void onResume() {
        // Re-arms keyboard hiding on every resume, since any listener may have cleared the static
        // flag.
        canHideKeyboard = true;

        super.onResume();
    }

    // reset ui texts.
    final void updateDateText() {
        String date = null;
        Context context = getActivity().getApplicationContext();
        // Only the base-date label changes here; the result text keeps its old value until
        // calculate() runs.
        if (lunarMode) {
            date = CalendarUtils.formatLunarDateWithChineseYear(context, baseDate, false);
        } else {
            date = CalendarUtils.formatLunarDate(context, baseDate);
        }
        dateText.setText(date);
    }

    /**
     * Reads the interval, moves a copy of baseDate by it in calendar days or working days, then
     * fills the result text. An empty field counts as 0 and is rewritten to "0". Text that fails
     * to parse shows a toast and resets both the field and the count to 7.
     */
    final void calculate() {
        if (intervalText.getText().toString().trim().equals("")) {
            intervalDays = 0;
            intervalText.setText("0");
        } else {
            try {
                intervalDays = Integer.parseInt(intervalText.getText().toString());
            } catch (Exception e) {
                ViewUtils.showToast(getActivity().getApplicationContext(), getString(R.string.wrong_toast));
                intervalDays = 7;
                intervalText.setText("");
                intervalText.append(String.valueOf(intervalDays));
            }
        }

        // calculate query date
        resultDate = new LunarCalendar();
        // Copies the base time so that baseDate itself is never moved.
        resultDate.setTimeInMillis(baseDate.getTimeInMillis());
        // pushAhead negates the step; for example, 7 with pushAhead gives -7.
        int step = pushAhead ? -intervalDays : intervalDays;
        if (includeWeekend) {
            resultDate.add(Calendar.DATE, step);
        } else {
            // move by working days only: whole weeks of five working days plus the rest,
            // skipping the weekend the remaining days run into
            Calendar date = resultDate;
            if (step != 0) {
                // Java's % keeps the sign of step, so for step -3 the remainder is -3 and step / 5
                // is 0. Each whole week of 5 working days becomes 7 calendar days.
                int remainder = step % 5;
                int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
                int adjust;
                if (step > 0) {
                    // Going forward from a weekend first moves to Monday: Saturday adds 2 days and
                    // Sunday adds 1.
                    if (dayOfWeek == Calendar.SATURDAY) {
                        adjust = 2;
                        dayOfWeek = Calendar.MONDAY;
                    } else if (dayOfWeek == Calendar.SUNDAY) {
                        adjust = 1;
                        dayOfWeek = Calendar.MONDAY;
                    } else {
                        adjust = 0;
                    }
                    // If the remaining days reach Saturday (7), the weekend is skipped. For
                    // example, Thursday (5) plus 3 gives 8, so adjust is 2 and the result moves 3
                    // + 2 = 5 days to Tuesday.
                    if (dayOfWeek + remainder >= Calendar.SATURDAY) {
                        adjust += 2;
                    }
                } else {
                    // Going backward from a weekend first moves to Friday: Saturday by -1 and
                    // Sunday by -2.
                    if (dayOfWeek == Calendar.SATURDAY) {
                        adjust = -1;
                        dayOfWeek = Calendar.FRIDAY;
                    } else if (dayOfWeek == Calendar.SUNDAY) {
                        adjust = -2;
                        dayOfWeek = Calendar.FRIDAY;
                    } else {
                        adjust = 0;
                    }
                    // If the remaining days fall back to Sunday (1) or before, the weekend is
                    // skipped. For example, Tuesday (3) with -3 gives 0, so adjust is -2 and the
                    // result moves -5 days to Thursday.
                    if (dayOfWeek + remainder <= Calendar.SUNDAY) {
                        adjust -= 2;
                    }
                }
                // For example, step 12 from Monday gives 12 / 5 * 7 = 14 plus remainder 2. Monday
                // (2) + 2 = 4 stays below Saturday, so the result moves 16 days to Wednesday.
                date.add(Calendar.DATE, step / 5 * 7 + remainder + adjust);
            }
        }

        boolean aboveMax = DateTimeUtils.isOutOfRange(resultDate);

        // The divider and add-event button are hidden when daysBetween gives a negative count, the
        // same sign that picks the days-ago text below, or when the date is out of range.
        if (CalendarUtils.daysBetween(resultDate) < 0 || aboveMax) {
            divider.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }

        Context context = getActivity().getApplicationContext();

        // text
        String dateString = CalendarUtils.formatLunarDate(context, resultDate);

        // LUNAR_YEAR is the calendar field holding the Chinese year
        int year = resultDate.get(LunarCalendar.LUNAR_YEAR);
        String chineseYear = Integer.toString(year);

        String dayOfWeek = CalendarUtils.getDayOfWeekName(getActivity(), resultDate);
        String fullDate = CalendarUtils.getLunarMonthDayText(getActivity().getApplicationContext(), resultDate);
        String chineseAnimal = AlmanacUtils.getZodiacAnimal(year);

        // For example, delta 3 fills x_days_later with "3", 0 shows today, and -3 fills x_days_ago
        // with "3".
        long delta = CalendarUtils.daysBetween(resultDate);
        String offsetDays = null;
        if (delta > 0) {
            offsetDays = CalendarUtils.fillTemplate(getString(R.string.x_days_later), String.valueOf(delta));
        } else if (delta == 0) {
            offsetDays = getString(R.string.today);
        } else {
            offsetDays = CalendarUtils.fillTemplate(getString(R.string.x_days_ago), String.valueOf(-delta));
        }

        // The six values fill the result string in this order: date, weekday, year number, animal,
        // lunar month-day text and offset.
        String queryResult = getString(R.string.date_calculation_result, dateString, dayOfWeek,
                chineseYear, chineseAnimal, fullDate, offsetDays);

        resultText.setText(queryResult);
    }
}
