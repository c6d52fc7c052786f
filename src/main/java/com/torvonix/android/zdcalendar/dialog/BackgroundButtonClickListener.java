/*
 * Click handler that puts the owning settings fragment's calendar and a false SaveWhenFinish flag
 * into an Intent for SelectBackgroundActivity, passes it to the fragment's a method, and logs a
 * stats event only when that calendar's category is 1.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.SelectBackgroundActivity;
import com.torvonix.android.zdcalendar.stat.EventStats;

final class BackgroundButtonClickListener implements View.OnClickListener {
	final CalendarSettingFragment owner;

	BackgroundButtonClickListener(CalendarSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(owner.i(),
				            SelectBackgroundActivity.class);
        intent.putExtra("calendar", owner.calendar);
        intent.putExtra("SaveWhenFinish", false);
        
        owner.a(intent);

        if (owner.calendar.category == 1) {
            EventStats.log("默认日历行为分布", "日历设置", "背景");
        }
	}
}
