/*
 * Click listener that finishes the SelectContactsActivity it was built with, whichever view was
 * clicked.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final SelectContactsActivity activity;

    FinishClickListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
