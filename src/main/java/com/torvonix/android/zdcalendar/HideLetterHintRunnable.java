/*
 * Hides the contact picker's letter overlay by setting overrideView to GONE, reversing what the
 * letter listener makes visible.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class HideLetterHintRunnable implements Runnable {

    final SelectContactsActivity activity;

    HideLetterHintRunnable(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.overrideView.setVisibility(View.GONE);
    }
}
