/*
 * Click handler for a clock background that is not an SDK ad: it logs the click with the card's
 * adId and type 29, then opens the card's jump target.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;

final class ClockBackgroundClickListener implements View.OnClickListener {
    final ClockBackgroundCard card;

    ClockBackgroundClickListener(ClockBackgroundCard card) {
        this.card = card;
    }

    @Override
    public final void onClick(View v) {
        ReportUtils.reportAdClick(card.getContext().getApplicationContext(), card.getCardId(), 0, 1, 29,
                card.schema.position, card.event, -1, card.adId);
        CardJumpHelper.handleCardJump(card.getContext(), v, card.jumpInfo);
    }
}
