/*
 * Receives the activity and yi/ji choice from AuspiciousOptionDialog, stores them on the fragment,
 * updates the labels, closes the dialog and runs the query again.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.android.zdcalendar.dialog.AuspiciousOptionDialog;

final class QueryResultListener implements AuspiciousOptionDialog.AuspiciousSelectListener {
    QueryResultListener(AuspiciousDayFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onSelected(String selection, boolean isYi) {
        owner.whatSelected = selection;
        owner.isYi = isYi;
        owner.updateYiJiText();
        owner.selectionDialog.dismiss();
        owner.updateResultList();
    }

    final AuspiciousDayFragment owner;
}
