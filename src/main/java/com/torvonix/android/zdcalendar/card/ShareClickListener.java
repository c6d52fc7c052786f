/*
 * Sends a click on the action bar to the bar's jump info, which is read at click time, together
 * with the clicked view.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CardUtils;

final class ShareClickListener implements View.OnClickListener {

    private final CardViewActionBar bar;

    ShareClickListener(CardViewActionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        CardUtils.handleJump(bar.getContext(), v, bar.jumpInfo);
    }

}
