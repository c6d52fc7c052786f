/*
 * Lets the user pick an activity from the auspicious_items string array, choose whether it is
 * favoured (yi) or to be avoided (ji), and set a date range, then lists the matching days returned
 * by AlmanacUtils.queryAuspiciousItems. onCreateView parses the array into title/desc maps and
 * sets the defaults: the first entry, yi, and a range from today to seven days later. It then
 * wires the views and both dialogs and renders once. One DatePickerDialog serves both range ends,
 * and isStartDate tells AuspiciousStartDateListener which end to replace, while
 * QueryResultListener changes the activity and the yi/ji choice. Both listeners finish by calling
 * updateResultList, which runs the query again and installs a fresh AuspiciousResultAdapter, whose
 * rows link to the event editor through ResultItemClickListener.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.AuspiciousOptionDialog;
import com.torvonix.android.zdcalendar.notes.AlmanacItem;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuspiciousDayFragment extends BaseTopbarFragment implements View.OnClickListener {

    public static String TAG = "AuspiciousApp";

    private TextView startDateText;
    DatePickerDialog datePicker;
    private TextView endDateText;
    private TextView yiJiText;
    private TextView whatText;
    private TextView resultTitleText;
    private TextView titleDescText;
    private ListView listView;

    /**
     * Each map holds exactly two keys, "title" and "desc", filled in onCreateView and shared with
     * AuspiciousOptionDialog.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    String whatSelected;
    boolean isYi = true;
    boolean useLunar;
    /**
     * Set by onClick just before the shared date picker opens, so the date-set callback knows
     * which end of the range it is replacing.
     */
    boolean isStartDate = true;
    private View startDateView;
    private View endDateView;
    private View queryWhatView;
    AuspiciousOptionDialog selectionDialog;
    LunarCalendar startDate;
    LunarCalendar endDate;

    /**
     * useLunar chooses the formatter for both labels at once, so the start and end labels always
     * use the same mode.
     */
    void updateDateText(){
        if(useLunar){
            startDateText.setText(CalendarUtils.formatLunarWithRun(getActivity(), startDate, false));
            endDateText.setText(CalendarUtils.formatLunarWithRun(getActivity(), endDate, false));
        } else {
            startDateText.setText(CalendarUtils.formatLunarDate(getActivity(), startDate));
            endDateText.setText(CalendarUtils.formatLunarDate(getActivity(), endDate));
        }
    }

    /**
     * Rejects the range with a toast whenever DateTimeUtils.daysBetween(start, end) is zero or
     * negative, so a range whose two ends give a zero day count is refused as well as a reversed
     * one.
     */
    boolean isRangeValid(LunarCalendar start, LunarCalendar end){
        final boolean result;
        final long daysBetween = DateTimeUtils.daysBetween(start, end);
        if(daysBetween <= 0){
            String errorMsg = getString(R.string.error_start_latter_than_end);
            ViewUtils.showToast(getActivity().getApplicationContext(), errorMsg);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    final void updateYiJiText(){
        String yiJiStr;
        if(isYi) {
            yiJiStr = getString(R.string.yichu);
        } else {
            yiJiStr = getString(R.string.jihui);
        }

        yiJiText.setText(yiJiStr);
        whatText.setText(whatSelected);
    }

    /**
     * Both dates are passed to the query as yyyy-MM-dd strings, so only the calendar day counts
     * and the time of day is dropped.
     */
    final void updateResultList() {
        final String startDateFormat = "yyyy-MM-dd";
        final String startDateStr = DateTimeUtils.formatDate(startDate.getTime(), startDateFormat);
        final String endDateStr = DateTimeUtils.formatDate(endDate.getTime(), startDateFormat);
        List<AlmanacItem> results = AlmanacUtils.queryAuspiciousItems(
                getActivity().getApplicationContext(), whatSelected, isYi, startDateStr, endDateStr);


        // The title template receives the activity name and the number of hits, so a query that
        // returns 3 results fills the count slot with "3".
        final String resultTtile = CalendarUtils.fillTemplate(isYi ? getString(R.string.jiri_yi_template) : getString(R.string.jiri_ji_template),
                new String[]{whatSelected, String.valueOf(results.size())});
        resultTitleText.setText(resultTtile);
        // Finds the description whose title matches the current selection, and stops at the first
        // match; if no title matches, the previous description text stays on screen.
        for(Map<String, String> item : dataList){
            String title = item.get("title");
            if(title.equals(whatSelected)){
                String desc = whatSelected + ":" + item.get("desc") + "。";
                titleDescText.setText(desc);
                break;
            }
        }

        // A new adapter is built on every query instead of updating the old one, so the rows
        // always reflect the latest results list.
        AuspiciousResultAdapter adapter = new AuspiciousResultAdapter(results, getActivity()
                .getApplicationContext());
        listView.setAdapter(adapter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_auspicious_day, container, false /*attachToRoot*/);
        setTopbarTitle(view, getString(R.string.app_auspicious_date));
        bindBackButton(view);

        String[] array = getActivity().getApplicationContext().getResources().getStringArray(R.array.auspicious_items);
        // Clearing first keeps entries from being added twice when the view is created again for
        // the same fragment instance.
        dataList.clear();
        for (int i = 0; i < array.length; i++) {
            Map<String, String> item = new HashMap<String, String>(1);
            // Each array entry must contain a colon, or itemText[1] throws; for "A:B:C" only "A"
            // and "B" are kept.
            String[] itemText = array[i].split(":");
            item.put("title", itemText[0]);
            item.put("desc", itemText[1]);
            dataList.add(item);
        }

        isYi = true;
        // Assumes the array is not empty; the first entry becomes the default selection.
        whatSelected = dataList.get(0).get("title");
        startDate = new LunarCalendar(new Date());
        endDate = new LunarCalendar(new Date());
        final int daysOfWeek = 7;
        // The default range is one week long; if today is the 10th, the end date becomes the 17th,
        // which passes isRangeValid.
        endDate.add(Calendar.DAY_OF_MONTH, daysOfWeek);
        startDateText = (TextView) view.findViewById(R.id.tvStartDate);
        endDateText = (TextView) view.findViewById(R.id.tvEndDate);
        yiJiText = (TextView) view.findViewById(R.id.tvYiOrJi);
        whatText = (TextView) view.findViewById(R.id.tvWhat);
        resultTitleText = (TextView) view.findViewById(R.id.tvResultTtile);
        titleDescText = (TextView) view.findViewById(R.id.tvTitleDesc);
        listView = (ListView) view.findViewById(R.id.listAusDays);
        startDateView = view.findViewById(R.id.startDate);
        startDateView.setOnClickListener(this);
        endDateView = view.findViewById(R.id.endDate);
        endDateView.setOnClickListener(this);
        queryWhatView = view.findViewById(R.id.queryWhat);
        queryWhatView.setOnClickListener(this);

        DatePickerDialog.DatePickerOptions dateOptions =
                new DatePickerDialog.DatePickerOptions();
        // The listener reads isStartDate at callback time, so this single callback serves both the
        // start and end pickers.
        dateOptions.callback = new AuspiciousStartDateListener(this);
        dateOptions.title = getString(R.string.set_date);
        dateOptions.lunar = useLunar;
        dateOptions.minYear = 2010;
        dateOptions.maxYear = 2018;
        datePicker = new DatePickerDialog(getActivity(), dateOptions);
        selectionDialog = new AuspiciousOptionDialog(getActivity(), dataList, new QueryResultListener(this));
        // Whatever mode the picker options captured, the first render uses the formatter for
        // useLunar == false.
        useLunar = false;
        updateDateText();
        updateYiJiText();
        updateResultList();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.startDate:
                isStartDate = true;
                // Loads the picker with the current start value and display mode before it is
                // shown, so it opens on that date.
                datePicker.setDate(startDate, useLunar);
                datePicker.show();
                break;
            case R.id.endDate:
                isStartDate = false;
                datePicker.setDate(endDate, useLunar);
                datePicker.show();
                break;
            case R.id.queryWhat:
                selectionDialog.show();
                break;
        }
    }

    /**
     * Binds one row per AlmanacItem; the rows are reached through their edit buttons rather than
     * through item ids.
     */
    final class AuspiciousResultAdapter extends BaseAdapter {
        public AuspiciousResultAdapter(List<AlmanacItem> items, Context context){
            results = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount() {
            return results.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0L;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            AlmanacItem resultItem = results.get(position);
            // Display fields are computed for each bound row; the code reads the keys "date",
            // "solarDate", "weekday", "daysFormToday" and "lunarDate".
            Map<String, Object> displayFields = AlmanacUtils.getDisplayFields(resultItem, getActivity());
            View view = convertView;
            // Reuses a recycled row view when one is given and inflates a new one only when there
            // is none.
            if(view == null){
                view = inflater.inflate(R.layout.auspicious_resultlist_item, null);
            }
            TextView resultText = (TextView)view.findViewById(R.id.tvResult);
            ImageView divider = (ImageView)view.findViewById(R.id.ivDivider);
            ImageButton editBtn = (ImageButton)view.findViewById(R.id.ibEdit);
            Calendar date = (Calendar) displayFields.get("date");
            Calendar today = Calendar.getInstance();
            // Packs a date into one int. For example, 2015-03-10 with MONTH 2 gives
            // 2015*372+2*31+10 = 749652.
            int dayOfYear = date.get(Calendar.YEAR) * 372 + date.get(Calendar.MONTH) * 31 + date.get(Calendar.DAY_OF_MONTH);
            // The multipliers keep the order of calendar dates, since month*31+day never reaches
            // 372, so plain int comparison orders whole days.
            int todayOfYear = today.get(Calendar.YEAR) * 372 + today.get(Calendar.MONTH) * 31 + today.get(Calendar.DAY_OF_MONTH);

            // Only days strictly before today count as passed; a row for today keeps its edit
            // button.
            final boolean isPassed = dayOfYear < todayOfYear;
            if(isPassed){
                divider.setVisibility(View.INVISIBLE);
                editBtn.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
                editBtn.setVisibility(View.VISIBLE);
            }
            String itemStr = getString(R.string.auspicious_result, displayFields.get("solarDate"), displayFields.get("weekday"), displayFields.get("daysFormToday"), displayFields.get("lunarDate"));
            resultText.setText(itemStr);
            // A new listener is attached on every bind, so a recycled view always carries the
            // position of the row it now shows.
            editBtn.setOnClickListener(new ResultItemClickListener(this, position, AuspiciousDayFragment.this));
            return view;
        }

        /**
         * Package-private so that ResultItemClickListener can look up the clicked row's item.
         */
        List<AlmanacItem> results;
        private LayoutInflater inflater;
    }
}
