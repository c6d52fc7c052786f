/*
 * Handles the close button on the menstrual-cycle settings panel that showMcConfigure opens. It
 * applies the same rule as the card's close button: prompt to save if the calendar was edited,
 * otherwise hide the guide, turn it off with the cancel broadcast and log analytics.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class MenstruationCloseListener implements View.OnClickListener {
	final GuideManager guide;

	MenstruationCloseListener(GuideManager guide) {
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
