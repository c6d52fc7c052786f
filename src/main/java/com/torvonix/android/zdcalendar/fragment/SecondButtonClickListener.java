/*
 * Forwards a click to CalendarFragment.onSecondButtonClicked.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class SecondButtonClickListener implements View.OnClickListener {
    SecondButtonClickListener(CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.onSecondButtonClicked();
    }

    final CalendarFragment owner;
}
