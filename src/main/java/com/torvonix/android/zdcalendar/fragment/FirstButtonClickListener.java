/*
 * Forwards a click to CalendarFragment.onFirstButtonClicked.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class FirstButtonClickListener implements View.OnClickListener {
    FirstButtonClickListener(CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onFirstButtonClicked();
    }

    final CalendarFragment owner;
}
