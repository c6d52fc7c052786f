/*
 * Moves the contact list to the first row for a touched index letter and shows that letter in the
 * overlay view, then schedules activity.updateTask on the activity's handler 700 ms later.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.view.LetterListView;

final class ContactsLetterListener implements LetterListView.OnLetterChangedListener {

    final SelectContactsActivity activity;

    ContactsLetterListener(SelectContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onLetterChanged(String letter) {
        int position = activity.adapter.getPositionForLetter(letter);
        // A negative position means no row starts with that letter, so the list, the overlay and
        // the pending task all stay as they were.
        if (position >= 0) {
            activity.listView.setSelection(position);
            activity.overrideView.setText(letter);
            activity.overrideView.setVisibility(View.VISIBLE);

            // Removing the pending task first restarts the 700 ms delay on each new letter, so the
            // task runs only 700 ms after the latest change.
            activity.handler.removeCallbacks(activity.updateTask);
            activity.handler.postDelayed(activity.updateTask, 700);
        }
    }
}
