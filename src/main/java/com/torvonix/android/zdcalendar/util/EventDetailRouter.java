/*
 * Builds the intent that opens an event occurrence's detail screen. The occurrence travels in the
 * "instance" extra, and EventUtils checks on its event pick the target activity. The caller must
 * start the returned intent; this method only builds it and logs a class name.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvonix.android.zdcalendar.BirthdayEventDetailActivity;
import com.torvonix.android.zdcalendar.EventDetailActivity;
import com.torvonix.android.zdcalendar.LocalClockDetailActivity;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.live.DefaultDetailActivity;

public final class EventDetailRouter {

	public static Intent createEventDetailIntent(Context context, Instance instance) {
		final Event event = instance.event;
		final Intent intent = new Intent();
		intent.putExtra("instance", instance);
		// With single-top, if the target activity is already at the top of the stack, it receives
		// the intent through onNewIntent instead of opening a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		String showClassName;
		// The birthday check runs first, so an event that is both a birthday and in the
		// custom-type calendar opens the birthday screen.
		if (EventUtils.isBirthdayEvent(event)) {
			showClassName = BirthdayEventDetailActivity.class.getSimpleName();
			intent.setClass(context, BirthdayEventDetailActivity.class);
			
		} else if(EventUtils.isCustomTypeEvent(event)) {
			showClassName = DefaultDetailActivity.class.getSimpleName();
			intent.setClass(context, LocalClockDetailActivity.class);
		} else {
			showClassName = EventDetailActivity.class.getSimpleName();
			intent.setClass(context, LocalClockDetailActivity.class);
		}
		
		Log.i("intentClass", showClassName);
		
		return intent;
	}
}
