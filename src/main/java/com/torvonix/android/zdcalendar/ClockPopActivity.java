/*
 * Pops up a reminder for the events passed in the "events" extra. It shows today's date and time
 * and the first event's title, or a default text when that title is empty. It also starts the
 * default alarm tone looping for a set duration. eventIndex is advanced to 1 after the first title
 * is shown, leaving the rest to the listeners attached in onCreate. Playback stops on the back key
 * or in onStop.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdclock.logic.impl.AlarmController;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.RingLogic;
import com.torvonix.android.zdclock.logic.impl.error.StrikeSettingException;
import com.torvonix.android.zdclock.model.Ringtone2;

import java.util.ArrayList;
import java.util.Date;

public class ClockPopActivity extends Activity {
	private TextView dateView;
	private TextView timeView;
	TextView contentView;
	private Button doneButton;
	AlarmController alarmController;
	RingLogic clockService;
	ArrayList<Event> events;
	/**
	 * Index of the next event to show in events.
	 */
	int eventIndex;
	private String datePattern;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clock_popup1);
		dateView = (TextView) this.findViewById(R.id.clock_popup_tvDate);
		timeView = (TextView) this.findViewById(R.id.clock_popup_tvTime);
		contentView = (TextView) this.findViewById(R.id.clock_popup_tvContent);
		doneButton = (Button) this.findViewById(R.id.clock_popup_btnDone);
		alarmController = new AlarmController(this);
		alarmController.attach(this);
		contentView.setOnClickListener(new ClockPopClickListener(this));
		doneButton.setOnClickListener(new ClockPopNextClickListener(this));
		doneButton.setOnTouchListener(new ClockPopTouchListener(this));

		final Bundle bundle = getIntent().getExtras();
		// Requires extras holding at least one event; otherwise events.get(0) below throws.
		events = bundle.getParcelableArrayList("events");
		eventIndex = 0;

		Date currentDate = new Date();

		// The pattern is built from localized month and day words. If those strings are "月" and
		// "日", the pattern is M月d日 and March 5 renders as 3月5日.
		datePattern = "M" + getString(R.string.month) + "d" + getString(R.string.day);
		final String date = DateTimeUtils.formatDate(currentDate, datePattern);
		dateView.setText(date);

		final String time = DateTimeUtils.formatDate(currentDate, "HH:mm");
		timeView.setText(time);
		String content = events.get(eventIndex).title;
		if (TextUtils.isEmpty(content)) {
			content = getResources().getString(R.string.remind_event);
		}
		eventIndex++;
		contentView.setText(content);

		clockService = LogicFactory.getRingLogic(this);
		Ringtone2 alarmTone = LogicFactory.getAlarmStore(this).getDefaultAlarm();
		// 响铃时长
		alarmTone.setDuration(15000L);
		// 是否循环响铃
		alarmTone.setLooping(true);
		try {
			clockService.startAlarm(alarmTone);
		} catch (StrikeSettingException ignored) {
			;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding the key stops playback only once. super.onKeyDown
		// still runs after finish().
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (clockService != null){
				clockService.stopPlayback();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops playback when the popup is hidden without using the back key.
		if (clockService != null){
			clockService.stopPlayback();
		}
	}
}
