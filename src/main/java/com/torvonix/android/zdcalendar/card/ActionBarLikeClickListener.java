/*
 * Click handler for a card action bar's primary button. It forwards the click to the bar's action
 * listener and then logs it through ReportUtils.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdcalendar.live.util.ReportUtils;

final class ActionBarLikeClickListener implements View.OnClickListener {
    final CardViewActionBar actionBar;

    ActionBarLikeClickListener(CardViewActionBar actionbar) {
        this.actionBar = actionbar;
    }

    @Override
    public final void onClick(View v) {
        // With no listener set, the click does nothing and is not reported. Otherwise the action
        // runs first, then the click is reported with the bar's card id, type, position and clock.
        if (actionBar.listener != null) {
            actionBar.listener.onAction();
            ReportUtils.reportAdClick(actionBar.getContext(), actionBar.cardId, ReportUtils.ACTION_DETAIL_ADD,
                    ReportUtils.MODE_ON, actionBar.cardType, actionBar.position, actionBar.clock, -1, null);
        }
    }
}
