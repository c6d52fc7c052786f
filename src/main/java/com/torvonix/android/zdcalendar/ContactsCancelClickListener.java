/*
 * Closes the contact picker on a click without setting a result here, so a caller that received no
 * earlier result sees RESULT_CANCELED.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class ContactsCancelClickListener implements View.OnClickListener {

    final SelectContactsActivity activity;

    ContactsCancelClickListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
