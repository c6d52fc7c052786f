/*
 * A lunar-solar converter screen: the user picks a date and a conversion direction, and the
 * fragment shows the converted date, the weekday and the distance from today. The date lives in
 * date, and the direction lives in isSolarToLunar and selectedOption. The date picker and the
 * options dialog are built on first tap. They write back through DatePickerResultListener and
 * ConversionOptionClickListener, which then call updateDateText and updateResult. The edit button
 * opens a new-event editor at the chosen date.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.SingleChoiceAdapter;
import com.torvonix.android.zdcalendar.dialog.OptionsDialog;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LunarSolarConvertFragment extends BaseTopbarFragment implements View.OnClickListener {

    /**
     * True for the first option, solar to lunar; it also makes the date picker open in non-lunar
     * mode.
     */
    boolean isSolarToLunar = true;
    private View dateRow;
    private TextView resultText;
    private View conversionRow;
    private ImageView dividerView;
    private ImageButton editButton;
    List<String> conversionOptions;

    /**
     * Current date, replaced whole by DatePickerResultListener; starts as a new LunarCalendar.
     */
    LunarCalendar date = new LunarCalendar();
    /**
     * Index into conversionOptions; 0 is solar-to-lunar and 1 is the other way.
     */
    int selectedOption;
    private TextView dateText;
    TextView conversionText;
    DatePickerDialog datePickerDialog;
    OptionsDialog optionsDialog;

    /**
     * Builds the result line from date: the lunar string when converting solar to lunar, otherwise
     * a year-month-day string, followed by the weekday and the distance from today. Example: a
     * daysBetween of -3 gives 3 plus the before text, and 0 gives the today text.
     */
    void updateResult() {
        // MONTH counts from 0, so January, stored as 0, shows as 1.
        String solar = date.get(Calendar.YEAR) + getString(R.string.year) + (date.get(Calendar.MONTH) + 1) + getString(R.string.month) + date.get(Calendar.DAY_OF_MONTH) + getString(R.string.day);
        String weekOfDay = CalendarUtils.getDayOfWeekName(getActivity(), date);
        String lunarStr = CalendarUtils.formatLunarWithRun(getActivity(), date, false);
        long betweenDaysLong = CalendarUtils.daysBetween(date);
        String betweenDays;
        if (betweenDaysLong > 0) {
            dividerView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            betweenDays = betweenDaysLong + getString(R.string.after);
        } else if (betweenDaysLong == 0) {
            dividerView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            betweenDays = getString(R.string.today);
        } else {
            dividerView.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            betweenDays = Math.abs(betweenDaysLong) + getString(R.string.before);
        }
        if (DateTimeUtils.isOutOfRange(date)) {
            dividerView.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
        if (isSolarToLunar) {
            resultText.setText(lunarStr + "  " + weekOfDay + "  " + betweenDays);
        } else {
            resultText.setText(solar + "  " + weekOfDay + "  " + betweenDays);
        }
    }

    final void updateDateText() {
        FragmentActivity activity = getActivity();
        // The mode picks the formatter for the date row: formatLunarDate when converting solar to
        // lunar, formatLunarWithRun otherwise.
        String dateStr = isSolarToLunar ? CalendarUtils.formatLunarDate(activity, date)
                : CalendarUtils.formatLunarWithRun(activity, date, false);
        dateText.setText(dateStr);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_lunar_solar_convert, container, false);

        // Order matters: index 0 must be the solar-to-lunar text, to match position == 0 in
        // ConversionOptionClickListener.
        conversionOptions = new ArrayList<String>();
        String yang = getString(R.string.yangzhuanyin);
        conversionOptions.add(new String(yang));
        String yin = getString(R.string.yinzhuanyang);
        conversionOptions.add(new String(yin));
        // Fields outlive view re-creation, so the option follows the current mode rather than
        // always starting at 0.
        selectedOption = isSolarToLunar ? 0 : 1;

        setTopbarTitle(rootView, getString(R.string.app_lunar_solar_conversion));
        bindBackButton(rootView);
        dateRow = rootView.findViewById(R.id.date);
        dateRow.setOnClickListener(this);
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        conversionRow = rootView.findViewById(R.id.yingzhuangyang);
        conversionRow.setOnClickListener(this);
        resultText = (TextView) rootView.findViewById(R.id.tvResult);
        dividerView = (ImageView) rootView.findViewById(R.id.ivDivider);
        editButton = (ImageButton) rootView.findViewById(R.id.ibEdit);
        editButton.setOnClickListener(this);
        conversionText = (TextView) rootView.findViewById(R.id.yingyang);
        conversionText.setText(conversionOptions.get(selectedOption));

        // The views must be bound before these calls, since both write into them.
        updateDateText();
        updateResult();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                // Built once; later taps reuse it, and setDate reloads the current date and mode
                // before showing.
                if (datePickerDialog == null) {
                    DatePickerDialog.DatePickerOptions dateMaker = new DatePickerDialog.DatePickerOptions();
                    dateMaker.date = date;
                    dateMaker.switchVisible = false;
                    // The picker works in lunar mode when the input is a lunar date, that is when
                    // not converting solar to lunar.
                    dateMaker.lunar = !isSolarToLunar;
                    dateMaker.title = getString(R.string.set_date);
                    dateMaker.callback = new DatePickerResultListener(this);
                    datePickerDialog = new DatePickerDialog(getActivity(), dateMaker);
                }
                datePickerDialog.setDate(date, !isSolarToLunar);
                datePickerDialog.show();
                break;
            case R.id.ibEdit:
                // Opens the event editor for a new event at the chosen date's time.
                startActivity(EventEditorActivity.createNewEventIntent(getActivity(), date.getTime(), null));
                break;
            case R.id.yingzhuangyang:
                // Built once; the listener keeps the builder so it can reach the adapter and move
                // the check mark on each pick.
                if (optionsDialog == null) {
                    OptionsDialog.Options optionsBuilder = new OptionsDialog.Options();
                    optionsBuilder.adapter = new SingleChoiceAdapter(getActivity(), conversionOptions, selectedOption);
                    optionsBuilder.title = getString(R.string.app_lunar_solar_conversion);
                    optionsBuilder.listener = new ConversionOptionClickListener(this, optionsBuilder);
                    optionsDialog = new OptionsDialog(getActivity(), optionsBuilder);
                }
                optionsDialog.show();
                break;
        }
    }
}
