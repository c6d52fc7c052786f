/*
 * Settings screen for four notification switches (festival, horoscope, all-day events and holiday)
 * and the reminder time for all-day events. Each switch is set from GlobalPrefs and gets its own
 * change listener. Tapping a row goes to one SwitchClickListener that holds all four switches. The
 * hour and minute fields hold the reminder time shown on screen; updateRemindTime and
 * updateAllDayVisibility are not private, so other classes in the package can call them.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.fragment.WheelTimePickerDialog;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;

public class NotifSettingsActivity extends Activity implements View.OnClickListener {

	private WheelTimePickerDialog timeDialog;
	
	/**
	 * Reminder time shown on screen and preset in the picker, in 24-hour hour and minute.
	 */
	int hour;
	int minute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_setting);
		
		long time = GlobalPrefs.getAllDayEventTime(this);
		// The stored time is split by whole hours with integer division, e.g. 30,600,000 ms gives
		// hour 8, and DateTimeUtils supplies the minute.
		hour = (int) (time / DateUtils.HOUR_IN_MILLIS);
		minute =  DateTimeUtils.getMinuteOfHour(time);
		
		// Runs after setContentView because both methods look up views in the layout.
		updateRemindTime();
		updateAllDayVisibility();
		
		TextView topbarTitle = (TextView) findViewById(R.id.topbarTitle);
		topbarTitle.setText(R.string.notif_group);
		
		// festival notif
		SlipSwitch festivalNotifSwitch = ((SlipSwitch) findViewById(R.id.festival_notif_switch));
		festivalNotifSwitch.setChecked(GlobalPrefs.isFestivalNotify(this));
		festivalNotifSwitch.setOnCheckedChangeListener(new FestivalSwitchListener(this));

		// horoscope notif
		SlipSwitch horoscopeSwitch = ((SlipSwitch) findViewById(R.id.horoscope_notif_switch));
		horoscopeSwitch.setChecked(GlobalPrefs.isHoroscopeNotifEnabled(this));
		horoscopeSwitch.setOnCheckedChangeListener(new HoroscopeSwitchListener(this));
		
		// all day events
		SlipSwitch allDaySwitch = ((SlipSwitch) findViewById(R.id.all_day_event_switch));
		allDaySwitch.setChecked(GlobalPrefs.isAllDayEnabled(this));
		allDaySwitch.setOnCheckedChangeListener(new AllDaySwitchListener(this));
		
		// holiday
		SlipSwitch holidaySwitch = ((SlipSwitch) findViewById(R.id.holiday_remind_switch));
		holidaySwitch.setChecked(GlobalPrefs.isHolidayRemindEnabled(this));
		holidaySwitch.setOnCheckedChangeListener(new HolidaySwitchListener(this));
		
		SwitchClickListener switchClickListener = new SwitchClickListener(this, festivalNotifSwitch, horoscopeSwitch, allDaySwitch, holidaySwitch);
		
		findViewById(R.id.festival_notif_layout).setOnClickListener(switchClickListener);
		findViewById(R.id.horoscope_notif_layout).setOnClickListener(switchClickListener);
		findViewById(R.id.all_day_event_layout).setOnClickListener(switchClickListener);
		findViewById(R.id.holiday_remind_layout).setOnClickListener(switchClickListener);
		
		findViewById(R.id.topbarBackBtn).setOnClickListener(this);
		findViewById(R.id.all_day_time_layout).setOnClickListener(this);
	}
	
	final void updateRemindTime() {
		TextView v = (TextView) findViewById(R.id.remind_time);
		v.setText(DateTimeUtils.formatHourMinute(hour, minute));
	}
	
	final void updateAllDayVisibility() {
		// The time row and its divider show when any of horoscope, festival or all-day reminders
		// is on; the holiday switch does not count.
		boolean allDayVisible = GlobalPrefs.isHoroscopeNotifEnabled(this)
				|| GlobalPrefs.isFestivalNotify(this)
				|| GlobalPrefs.isAllDayEnabled(this);
		findViewById(R.id.all_day_time_layout).setVisibility(allDayVisible ? View.VISIBLE : View.GONE);
		findViewById(R.id.all_day_time_divider).setVisibility(allDayVisible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarBackBtn:
			finish();
			break;
			
		case R.id.all_day_time_layout:
			// The dialog is built once, with the time read from prefs; later taps reuse it.
			if(timeDialog == null) {
				WheelTimePickerDialog.TimePickerParams params = new WheelTimePickerDialog.TimePickerParams();
				long time = GlobalPrefs.getAllDayEventTime(this);
				params.hour = (int) (time / DateUtils.HOUR_IN_MILLIS);
				params.minute = DateTimeUtils.getMinuteOfHour(time);
				params.cancelableOnTouchOutside = true;
				params.title = getString(R.string.set_time);
				params.listener = new NotifTimeSetListener(this);
				timeDialog = new WheelTimePickerDialog(this, params);
			}
			timeDialog.show();
			// setTime runs after show with the current fields, so a reopened dialog shows the
			// latest chosen time, not the one it was built with.
			timeDialog.setTime(hour, minute);
			break;

		default:
			break;
		}
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	// EventLogger pause and resume calls are paired with the activity lifecycle.
    	EventLogger.onPause(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	EventLogger.onResume(this);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryReporter.initFlurry(this);
	}
	
	@Override
	protected void onStop() {
		// The Flurry session opened in onStart is closed here.
		FlurryReporter.endFlurrySession(this);
		super.onStop();
	}
}
