/*
 * Opens SelectBackgroundActivity for the editor's calendar with SaveWhenFinish set to false. It
 * logs an analytics event only when the calendar's category is 1.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.SelectBackgroundActivity;
import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class SelectBackgroundClickListener implements View.OnClickListener {
	final CalendarEditorFragment owner;

	SelectBackgroundClickListener(CalendarEditorFragment owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), SelectBackgroundActivity.class);
        intent.putExtra("calendar", owner.calendar);
        intent.putExtra("SaveWhenFinish", false);
        owner.startActivity(intent);

        // The activity starts whatever the category; only the analytics call depends on it.
        if (owner.calendar.category == 1) {
        	EventLogger.logKeyValue("默认日历行为分布", "日历设置", "背景");
        }
    }
}
