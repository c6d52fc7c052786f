/*
 * Hides the activity's letterView; LetterSelectListener posts it 700 ms after each letter jump.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class HideLetterRunnable implements Runnable {

    final SelectContactsActivity activity;

    HideLetterRunnable(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.letterView.setVisibility(View.GONE);
    }
}
