/*
 * Offers ways to fill a target calendar with birthdays. newInstance sorts local calendars by uid
 * prefix and keeps only the Facebook ones that have not expired. c() registers a local broadcast
 * receiver and builds the dialog, whose views all route to ImportBirthdayClickListener. The
 * receiver sets calendarChanged, f() unregisters the receiver, and p() calls a() once the flag is
 * set.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.ArrayList;
import java.util.List;

public final class ImportBirthdayDialogFragment extends DialogFragment {

	ZCalendar calendar; // 要导入到的日程
	private List<ZCalendar> renrenCalendars; // 本地的人人日程
	List<ZCalendar> facebookCalendars; // 本地的Facebook的日程
	boolean calendarChanged; // 资料是否有改变
	
	private BroadcastReceiver calendarChangeReceiver; // 接收日程或事件改变的广播
	
	public static ImportBirthdayDialogFragment newInstance(Context context, ZCalendar calendar) {
		ImportBirthdayDialogFragment fragment = new ImportBirthdayDialogFragment();
		// All state is assigned to fields directly; nothing is put into the arguments bundle.
		fragment.calendar = calendar;
		fragment.renrenCalendars = new ArrayList<ZCalendar>();
		fragment.facebookCalendars = new ArrayList<ZCalendar>();

		CalendarStore calendarStore = DataProviders.getCalendarStore(context);
		for (ZCalendar entity : calendarStore.getLocal()) {
			// Calendars are split by uid prefix; a uid matching neither prefix is left out of both
			// lists.
			if (entity.uid.startsWith("com.renren")) {
				fragment.renrenCalendars.add(entity);
			} else if (entity.uid.startsWith("com.facebook")) {
				// expires_time is read from the calendar's own third-party entry, keyed by its
				// uid.
				long expires = entity.getThirdParty().getObject(entity.uid).getLong("expires_time");
				// The stored time is in seconds and is scaled to milliseconds before the
				// comparison. With expires_time 4000 and a current time of 5,000,000 ms, 4,000,000
				// is not later, so the calendar is marked inactive and left out of the list.
				if (expires * 1000 > System.currentTimeMillis()) {
					fragment.facebookCalendars.add(entity);
				} else {
					calendarStore.updateStatus(entity, false); // 已过期
				}
			}
		}
		
		return fragment;
	}

	@Override
	public Dialog c() {
		
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(i());
		// Listens on the local broadcast manager for calendar and event change actions, and only
		// sets calendarChanged.
		calendarChangeReceiver = new CalendarChangeReceiver2(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		filter.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
		instance.registerReceiver(calendarChangeReceiver, filter);
		
		LayoutInflater inflater = i().getLayoutInflater();
		View setLayout = inflater.inflate(R.layout.import_birthday_layout, null);
		View.OnClickListener clickListener = new ImportBirthdayClickListener(this);
		setLayout.findViewById(R.id.import_renren).setOnClickListener(clickListener);
		setLayout.findViewById(R.id.import_facebook).setOnClickListener(clickListener);
		setLayout.findViewById(R.id.import_contacts).setOnClickListener(clickListener);
		setLayout.findViewById(R.id.add_birthday_cal).setOnClickListener(clickListener);
		// The root layout also gets the listener, so a tap that misses the buttons reaches the
		// listener's default branch.
		setLayout.setOnClickListener(clickListener);
		ImportBirthdayDialog dialog = new ImportBirthdayDialog(this, i(), setLayout);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public void f() {
		// Unregisters before calling the superclass, and clears the field so that a second call
		// does nothing.
		if (calendarChangeReceiver != null) {
			LocalBroadcastManager.getInstance(i()).unregisterReceiver(calendarChangeReceiver);
			calendarChangeReceiver = null;
		}
		super.f();
	}

	@Override
	public void p() {
		super.p();
		// Acts on changes that arrived through the receiver; the flag is not reset here.
		if (calendarChanged) {
			a();
		}
	}

	
}
