/*
 * Fills the calendar with test events from a dialog's confirm button: it reads a start date, end
 * date and count from the dialog's fields, shows a toast and stops on bad input, then saves that
 * many events with random numeric titles at random instants after the start date.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.event.model.Event;

import java.util.Date;
import java.util.Random;

final class AddClocksListener implements DialogInterface.OnClickListener {

	final Context context;
	
	AddClocksListener(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Dialog dialog2 = (Dialog) dialog;
		EditText startDate = (EditText) dialog2.findViewById(R.id.start_date);
		EditText endDate = (EditText) dialog2.findViewById(R.id.end_date);
		EditText eventCount = (EditText) dialog2.findViewById(R.id.event_count);
		
		Date start = DateTimeUtils.parseDate(startDate.getText().toString(), "yyyy-MM-dd");
		Date end = DateTimeUtils.parseDate(endDate.getText().toString(), "yyyy-MM-dd");
		int count;
		try {
			count = Integer.parseInt(eventCount.getText().toString());
		} catch (NumberFormatException e) {
			count = 0;
		}
		
		// Rejects unparseable dates, an end that is not strictly after the start, and a count that
		// is zero, negative or not a number (non-numbers became 0 above).
		if (start == null || end == null || !end.after(start) || count <= 0) {
			ViewUtils.showToast(context, "输入错误");
			return;
		}
		
		// add events with random titles at random times between start and end
		EventDao dao = DataProviders.getEventDao(context.getApplicationContext());
		final long startMillis = start.getTime();
		final long middleMillis = end.getTime() - startMillis;
		Random r = new Random();
		for (int i = 0; i < count; i++) {
			Event event = new Event();
			event.title = Integer.toString(r.nextInt());
			// The remainder by middleMillis keeps the offset below the span's length; for a 30-day
			// span that bound is 2,592,000,000 ms.
			long offset = Math.abs(r.nextLong()) % middleMillis;
			event.startDate = new Date(startMillis + offset);
			event.type = 1;
			dao.onEventChanged(event);
		}
	}
}
