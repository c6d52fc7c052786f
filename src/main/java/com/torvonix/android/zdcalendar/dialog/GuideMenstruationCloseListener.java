/*
 * Handles the close button on the MC guide card. If the menstrual-cycle calendar has unsaved edits
 * it shows the save prompt. Otherwise it hides the guide, turns it off with the cancel broadcast
 * and logs an analytics event.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class GuideMenstruationCloseListener implements View.OnClickListener {
	final GuideManager guide;

	GuideMenstruationCloseListener(GuideManager guide) {
		this.guide = guide;
	}

	@Override
	public final void onClick(View v) {
		if (guide.hasUnsavedMcChanges()) {
			guide.showSaveMcCalendarDialog();
		} else {
			guide.hideGuide();
			guide.markGuideShown("MC", true);
			EventLogger.logKeyValue("多日历引导", "生理周期", "关闭");
		}
	}
}
