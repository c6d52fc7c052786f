/*
 * Opens the event editor to create a new event at the date last computed on the date calculation
 * screen.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.EventEditorActivity;

final class AddEventClickListener implements android.view.View.OnClickListener {
    final DateCalculationFragment fragment;
    AddEventClickListener(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // resultDate is set by calculate(), which onCreateView already runs, so it exists by the
        // first click.
        Intent intent = EventEditorActivity.createNewEventIntent(fragment.getActivity()
                .getApplicationContext(), fragment.resultDate.getTime(), null);
        fragment.startActivity(intent);
    }
}
