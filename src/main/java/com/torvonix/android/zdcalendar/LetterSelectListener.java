/*
 * Side-bar letter handler: scrolls the contact list to the letter's first row and briefly shows
 * the letter in letterView; letters without a section do nothing.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.view.OnLetterSelectedListener;

final class LetterSelectListener implements OnLetterSelectedListener {

    final SelectContactsActivity activity;

    LetterSelectListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLetterSelected(String letter) {
        int position = activity.contactAdapter.getSectionPosition(letter);
        if (position >= 0) {
            activity.listView.setSelection(position);
            activity.letterView.setText(letter);
            activity.letterView.setVisibility(View.VISIBLE);
            // Removing the pending hide first restarts the 700 ms countdown, so rapid letter
            // changes keep the overlay up until 700 ms after the last one.
            activity.handler.removeCallbacks(activity.hideLetterRunnable);
            activity.handler.postDelayed(activity.hideLetterRunnable, 700);
        }
    }
}
