/*
 * When an info card is clicked, reports the card's text through ReportUtils.reportAlarmCard,
 * together with the activity's content and the clock's string form.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.live.view.AbsInfoCardView;

final class InfoCardShareListener implements AbsInfoCardView.TextCallback {
	final LiveDetailActivity activity;

	InfoCardShareListener(LiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCardClicked(String text) {
        ReportUtils.reportAlarmCard(this.activity.content, text,
                this.activity.clock.toString());
    }
}
