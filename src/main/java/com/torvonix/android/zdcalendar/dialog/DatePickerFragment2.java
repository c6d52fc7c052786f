/*
 * Shows a date picker with a solar and a lunar wheel panel stacked on top of each other, one
 * visible at a time, plus lunar and ignore-year toggles. newInstance stores the date and flags in
 * arguments and onCreate reads them back. The listener classes in this package read and write the
 * package-private fields. At the end of a scroll, one listener copies the visible panel's date
 * into selectedDate and calls notifyResult. On each value change, another plays a wheel sound
 * unless isUpdating is false. getValue packs the current state into a DatePickerState.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.LunarCtrlV3;
import com.torvonix.wheelctrl.YYMMDDCtrlV3;
import com.torvonix.wheelctrl.wheel.OnWheelChangedListener;
import com.torvonix.wheelctrl.wheel.OnWheelScrollListener;

import java.util.Date;

public final class DatePickerFragment2 extends PickerFragment {
	LunarCalendar selectedDate;
    boolean lunar;
    /**
     * False only while switchPanel sets dates, so that DateWheelChangeListener stays silent for
     * changes the code made itself.
     */
    boolean isUpdating = true;
    
    
	boolean ignoreYear;
	/**
	 * Id of the wheel whose scroll last finished, or -1 after a lunar toggle. It stays 0 until
	 * either happens.
	 */
	int selectedWheel;
	
	ImageView lunarImage;
	ImageView ignoreYearImage;
	private View lunarSwitch;
	private View ignoreYearSwitch;
	YYMMDDCtrlV3 solarPanel;
	LunarCtrlV3 lunarPanel;
	
	/**
	 * Not saved in arguments, so it exists only when it was passed to newInstance.
	 * DateWheelChangeListener checks it for null.
	 */
	SoundPlayer dateSelectListener;

	private OnWheelScrollListener wheelScrollListener = new DateWheelScrollListener(this);
	private OnWheelChangedListener wheelChangeListener = new DateWheelChangeListener(this);
	private View.OnClickListener panelClickListener = new DatePanelClickListener(this);

	public DatePickerFragment2() {
	}

	public static DatePickerFragment2 newInstance(Date date, boolean isLunar, boolean isIgnoreYear, SoundPlayer dateSelectListener) {
		DatePickerFragment2 fragment = new DatePickerFragment2();
		Bundle arguments = new Bundle();
		// Stored as epoch milliseconds; onCreate turns this back into a LunarCalendar.
		arguments.putLong("date", date.getTime());
		arguments.putBoolean("isLunar", isLunar);
		arguments.putBoolean("isIgnoreYear", isIgnoreYear);
		fragment.setArguments(arguments);
		fragment.dateSelectListener = dateSelectListener;
		return fragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		long timeInMillis = arguments.getLong("date");
		selectedDate = new LunarCalendar(new Date(timeInMillis));
		// Missing flags default to solar and to a visible year.
		lunar = arguments.getBoolean("isLunar", false);
		ignoreYear = arguments.getBoolean("isIgnoreYear", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.birthday_date_panel, container, false);

        solarPanel = (YYMMDDCtrlV3) contentView.findViewById(R.id.solar);
        solarPanel.addOnScrollListener(wheelScrollListener);
        solarPanel.addOnChangeListener(wheelChangeListener);
        solarPanel.hideColumn(3);
		solarPanel.setIgnoreYear(ignoreYear);
		
        lunarPanel = (LunarCtrlV3) contentView.findViewById(R.id.lunar);
        lunarPanel.addOnScrollListener(wheelScrollListener);
        lunarPanel.addOnChangeListener(wheelChangeListener);
        lunarPanel.hideColumn(3);
		lunarPanel.setIgnoreYear(ignoreYear);
		
		// Both panels must be assigned before this call, because switchPanel sets one panel's date
		// and hides the other.
		switchPanel(lunar);
		
		lunarSwitch = contentView.findViewById(R.id.lunar_switch);
		ignoreYearSwitch = contentView.findViewById(R.id.ignore_year_switch);
		
		lunarImage = (ImageView) contentView.findViewById(R.id.lunar_image);
		ignoreYearImage = (ImageView) contentView.findViewById(R.id.ignore_year_image);
		
		lunarSwitch.setOnClickListener(panelClickListener);
		ignoreYearSwitch.setOnClickListener(panelClickListener);
		
		setCheckImage(lunarImage, lunar);
		setCheckImage(ignoreYearImage, ignoreYear);

        return contentView;
    }


    static void setCheckImage(ImageView imageView, boolean checked) {
		imageView.setImageResource(checked ? R.drawable.box_checked : R.drawable.box_unchecked);
	}

	/**
	 * INVISIBLE, unlike GONE, keeps the hidden panel's space in the layout. Only the panel being
	 * shown receives selectedDate.
	 */
	void switchPanel(boolean showLunar) {
        // Suppress the wheel sound while the date is set programmatically
        isUpdating  = false;
		if (showLunar) {
			lunarPanel.setDate(selectedDate);
			
			solarPanel.setVisibility(View.INVISIBLE);
			lunarPanel.setVisibility(View.VISIBLE);
		} else {
			solarPanel.setDate(selectedDate);
			
			lunarPanel.setVisibility(View.INVISIBLE);
			solarPanel.setVisibility(View.VISIBLE);
		}
        isUpdating  = true;
	}


	@Override
	public Object getValue() {
		DatePickerState state = new DatePickerState();
        // A new LunarCalendar built from the time, so the caller gets its own object instead of
        // the fragment's live date.
        state.date = new LunarCalendar(selectedDate.getTime());
		state.isIgnoreYear = ignoreYear;
		state.isLunar = lunar;
		state.wheelId = selectedWheel;
		return state;
	}

	/**
	 * Result passed out through getValue; wheelId follows the selectedWheel rules.
	 */
	public final static class DatePickerState {
	    public LunarCalendar date;
		public boolean isLunar, isIgnoreYear;
		public int wheelId;
	}
}
