/*
 * Click handler for an SDK ad shown on the clock background. It logs the click first, then passes
 * it to the ad response along with the card's image view.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdcalendar.live.util.ReportUtils;

final class ClockBackgroundAdClickListener implements View.OnClickListener {
    final ClockBackgroundAdListener listener;

    ClockBackgroundAdClickListener(ClockBackgroundAdListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The report carries the card's reportId, and 29 matches the factory's type for
        // ClockBackgroundCard.
        ReportUtils.reportAdClick(listener.card.getContext().getApplicationContext(), listener.card.getCardId(), 0, 1, 29,
                listener.card.schema.position, listener.card.event, -1, listener.card.reportId);
        listener.card.baiduAd.handleClick(listener.card.imageView);
    }
}
