/*
 * Screen showing zodiac animal details for a date. onCreateView binds the text views, builds the
 * data helper, reads the starting date and lunar flag from the activity's intent, and fills the
 * screen. Tapping the date opens a picker dialog that is created once. Its callback writes date
 * and isLunar back and calls updateDateText and refreshDetails, the two methods that render this
 * state.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ChineseZodiacData;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Date;

public class ZodiacQueryFragment extends BaseTopbarFragment implements View.OnClickListener {

	/**
	 * The current date. The picker callback replaces it with a copy, and it is passed to the
	 * dialog each time the dialog opens.
	 */
	LunarCalendar date;

	boolean isLunar;

	DatePickerDialog dateDialog;

	private View dateView;

	private TextView dateText;

	private TextView tvAnimal;

	private TextView tvSummary;

	private TextView tvCharacter;

	private TextView tvLove;

	private TextView tvBestMate;

	private TextView tvLuck;

	private TextView tvAdvice;

	private ChineseZodiacData almanacHelper;

	private TextView tvProfession;

	// shows the selected date in the chosen calendar
	void updateDateText() {
		Context context = getActivity().getApplicationContext();
		String strShowDate;
		if (isLunar) {
			strShowDate = CalendarUtils.formatLunarWithRun(context, date, false);
		} else {
			strShowDate = CalendarUtils.formatLunarDate(context, date);
		}
		dateText.setText(strShowDate);
	}

	/**
	 * Everything shown comes from the date's LUNAR_YEAR: the detail lookup and the displayed
	 * number and name.
	 */
	final void refreshDetails() {
		LunarCalendar selectedDate = date;
		ChineseZodiacData zodiacHelper = almanacHelper;
		int zodiacIndex = selectedDate.get(LunarCalendar.LUNAR_YEAR);
		// ZodiacDetail is an inner class of ChineseZodiacData, so each detail is created through,
		// and bound to, this helper instance.
		ChineseZodiacData.ZodiacDetail zodiacDetail = zodiacHelper.new ZodiacDetail(zodiacIndex);
		// In lunar mode the header holds only the animal. In solar mode it also carries the lunar
		// year number, the zodiac name for that year, and the lunar month and day.
		if (isLunar) {
			tvAnimal.setText(getString(R.string.shu, zodiacDetail.getAnimal()));
		} else {
			Context context = getActivity().getApplicationContext();
			String lunarDate = CalendarUtils.getLunarMonthDayWithRun(context, selectedDate);
			String zodiacName = AlmanacUtils.getZodiacName(selectedDate.get(LunarCalendar.LUNAR_YEAR));
			tvAnimal.setText(getString(R.string.zodiac_lunar_date, selectedDate.get(LunarCalendar.LUNAR_YEAR), zodiacName, lunarDate,
					zodiacDetail.getAnimal()));
		}
		tvSummary.setText(zodiacDetail.getSummary());
		tvCharacter.setText(zodiacDetail.getCharacter());
		tvLove.setText(zodiacDetail.getLove());
		tvBestMate.setText(zodiacDetail.getBestMate());
		tvLuck.setText(zodiacDetail.getLuck());
		tvAdvice.setText(zodiacDetail.getAdvice());
		tvProfession.setText(zodiacDetail.getProfession());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;

		// A null inflater yields a null view and leaves every field unset, so neither render
		// method may run before a real inflate.
		if (inflater != null) {
			view = inflater.inflate(R.layout.app_chinesezodiac, container, false);

			setTopbarTitle(view, getString(R.string.app_zodiac_query));
			bindBackButton(view);

			dateView = view.findViewById(R.id.date);
			dateView.setOnClickListener(this);

			dateText = (TextView) view.findViewById(R.id.date_text);

			tvAnimal = (TextView) view.findViewById(R.id.tvAnimal);
			tvSummary = (TextView) view.findViewById(R.id.tvSummary);
			tvCharacter = (TextView) view.findViewById(R.id.tvCharacter);
			tvLove = (TextView) view.findViewById(R.id.tvLove);
			tvBestMate = (TextView) view.findViewById(R.id.tvBestmate);
			tvLuck = (TextView) view.findViewById(R.id.tvLuck);
			tvAdvice = (TextView) view.findViewById(R.id.tvAdvice);
			tvProfession = (TextView) view.findViewById(R.id.tvProfession);

			almanacHelper = new ChineseZodiacData(getActivity().getApplicationContext());

			// A missing date extra falls back to a new LunarCalendar, and a missing IsLunar extra
			// falls back to solar mode.
			Date date = (Date) getActivity().getIntent().getSerializableExtra("date");
			isLunar = getActivity().getIntent().getBooleanExtra("IsLunar", false);
			if (date != null) {
				this.date = new LunarCalendar(date);
			} else {
				this.date = new LunarCalendar();
			}
			// Runs last because both methods rely on the views, the helper and the date set above.
			updateDateText();
			refreshDetails();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.date:
			// The dialog is built only once, so its callback and initial lunar option come from
			// the first tap. setDate then passes the current date and mode on every tap, after
			// show.
			if (dateDialog == null) {
				DatePickerDialog.DatePickerOptions options = new DatePickerDialog.DatePickerOptions();
				options.callback = new ZodiacDateSelectListener(this);
				options.title = getString(R.string.set_date);
				options.lunar = isLunar;
				dateDialog = new DatePickerDialog(getActivity(), options);
			}
			dateDialog.show();
			dateDialog.setDate(date, isLunar);
			break;

		default:
			break;
		}
	}
}
