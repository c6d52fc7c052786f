/*
 * Opens the local calendar selection dialog with the fragment's current selection in its
 * arguments. The dialog is created once and reused. Its arguments bundle is updated before each
 * show, so the dialog always starts from the latest selection.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class CalendarSelectClickListener implements View.OnClickListener {
    final CalendarDisplayFragment fragment;

    CalendarSelectClickListener(final CalendarDisplayFragment displayFragment) {
        fragment = displayFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.selectionDialog == null) {
            fragment.selectionDialog = CalendarSelectionDialogFragment.newInstance();
        }
        fragment.selectionDialog.getArguments()
                .putStringArray("DisplaySelection", fragment.selectedCalendars);
        fragment.selectionDialog.show(fragment.getFragmentManager(), "2130903090");
    }
}
