/*
 * Forwards a click on the card's action bar to the bar's listener.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;

final class ActionBarClickListener implements View.OnClickListener {

    private final CardViewActionBar bar;

    ActionBarClickListener(CardViewActionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after construction is still used, and
        // with none the click does nothing.
        if (bar.listener != null) {
            bar.listener.onAction();
        }
    }

}
