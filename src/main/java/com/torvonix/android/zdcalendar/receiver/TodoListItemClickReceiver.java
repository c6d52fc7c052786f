/*
 * Handles taps on the to-do list widget: the "more" item opens the main screen, while a normal
 * item opens the detail screen for the Instance it carries.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;

public class TodoListItemClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing flag counts as false, so the tap is handled as an item tap.
		final boolean isTodoListGetMoreItem = bundle.getBoolean("IsTodoListGetMoreItem", false);
		if (isTodoListGetMoreItem) {
			Intent mainIntent = CalendarUtils.createMainActivityIntent(context);
			// NEW_TASK is needed to start an activity from a receiver context, and SINGLE_TOP
			// reuses the main screen if it is already on top.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mainIntent.setPackage(context.getPackageName());
			// Records the widget class as the source for the main screen.
			mainIntent.putExtra("jumpFrom", TodoListWidget.class.getName());
			context.startActivity(mainIntent);
		} else {
			final Instance instance = bundle.getParcelable("instance");
			// An item without an Instance is ignored, so nothing opens.
			if (instance != null) {
				final Intent detailIntent = EventDetailRouter.createEventDetailIntent(context, instance);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Copies all of the tap's extras, the Instance included, onto the detail intent.
				detailIntent.putExtras(bundle);
				context.startActivity(detailIntent);
			}
		}
	}

}
