/*
 * When a background-change broadcast names the same calendar uid as the CalendarEditorFragment's
 * calendar, copies the new background URL onto that calendar object. Only the in-memory calendar
 * changes; nothing is saved here.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class BackgroundChangedReceiver extends BroadcastReceiver {
	final CalendarEditorFragment owner;

	BackgroundChangedReceiver(CalendarEditorFragment owner) {
		this.owner = owner;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.torvonix.android.zdcalendar.action.BACKGROUND_CHANGED".equals(intent.getAction())) {
            String backgroundUrl = intent.getStringExtra("BackgroundUrl");
            String calendarUid = intent.getStringExtra("CalendarUid");
            // An intent without a URL is ignored. TextUtils.equals treats two null uids as equal,
            // so a null uid in the intent matches a calendar whose uid is also null.
            if (backgroundUrl != null) {
            	if (TextUtils.equals(calendarUid, owner.calendar.uid)) {
            		owner.calendar.backgroundUrl = backgroundUrl;
            	}
            }
        }
    }
}
