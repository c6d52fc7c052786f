/*
 * Click handler that opens the action bar's jump target and logs the click; unlike the like-button
 * handler, it does not check for a listener.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;

final class ActionBarShareClickListener implements View.OnClickListener {
    final CardViewActionBar actionBar;

    ActionBarShareClickListener(CardViewActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public final void onClick(View v) {
        // Navigation uses the bar's jumpInfo and the clicked view, and the report that follows
        // uses ACTION_SHOW with the same card id, type, position and clock fields.
        CardJumpHelper.handleCardJump(actionBar.getContext(), v, actionBar.jumpInfo);
        ReportUtils.reportAdClick(actionBar.getContext(), actionBar.cardId, ReportUtils.ACTION_SHOW,
                ReportUtils.MODE_ON, actionBar.cardType, actionBar.position, actionBar.clock, -1, null);
    }
}
